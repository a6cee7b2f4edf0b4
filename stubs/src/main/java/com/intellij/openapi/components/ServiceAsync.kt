// Stand-in for the host's service lookup from coroutines.
package com.intellij.openapi.components

suspend inline fun <reified T : Any> ComponentManager.serviceAsync(): T = getServiceAsync(T::class.java)
