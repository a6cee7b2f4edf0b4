// Stand-in for the remote-development platform's action ids and presentation models for a client: actions without
// a registered id get a generated one, kept per client session.
package com.jetbrains.rd.actions

import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.Presentation
import com.intellij.openapi.client.ClientAppSession
import com.jetbrains.rd.ide.model.PresentationModel
import java.util.Collections
import java.util.WeakHashMap
import java.util.concurrent.atomic.AtomicInteger

class DynamicActionsIdHolder {
  private val ids: MutableMap<AnAction, String> = Collections.synchronizedMap(WeakHashMap())
  private val counter = AtomicInteger()

  fun getOrCreateId(action: AnAction): String = ids.getOrPut(action) { "dynamic.${action.javaClass.simpleName}.${counter.incrementAndGet()}" }
}

fun Presentation.toModel(action: AnAction, session: ClientAppSession): PresentationModel = PresentationModel(text, description, isEnabled, isVisible)
