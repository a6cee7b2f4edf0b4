// Stand-in for the host's remote behaviour of actions: where an action runs in a split (client and backend) IDE.
package com.intellij.openapi.actionSystem.remoting

enum class ActionRemoteBehavior { FrontendOnly, BackendOnly, FrontendThenBackend, Duplicated }

interface ActionRemoteBehaviorSpecification {
  val behavior: ActionRemoteBehavior?
}

/** An action that the client merges with its own action of the same [mergeId]. */
interface ActionWithMergeId {
  val mergeId: String
}
