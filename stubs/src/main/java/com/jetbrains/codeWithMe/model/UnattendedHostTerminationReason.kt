// Stand-in for the protocol's reasons an unattended host ends a client's session.
package com.jetbrains.codeWithMe.model

enum class UnattendedHostTerminationReason { RESTARTED, EXIT, DISCONNECTED }
