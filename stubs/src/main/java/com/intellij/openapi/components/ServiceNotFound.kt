// Stand-in for the host's error for a requested service that is not registered.
package com.intellij.openapi.components

/** Throws the host's error for [serviceClass], which [componentManager] does not register. */
fun serviceNotFoundError(componentManager: ComponentManager, serviceClass: Class<*>): Nothing =
  throw IllegalStateException("Cannot find service ${serviceClass.name} in $componentManager")
