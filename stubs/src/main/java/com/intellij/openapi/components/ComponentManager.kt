// Stand-in for the host's component manager: the application and each project hold their services here,
// created on first request from the classes that the plug-in descriptors register.
package com.intellij.openapi.components

import com.intellij.ide.plugins.PluginDescriptors
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.Dispatchers
import java.util.concurrent.ConcurrentHashMap

abstract class ComponentManager(private val serviceEp: String) : ComponentManagerEx {
  /** The scope that services of this container get and that ends with it. */
  val coroutineScope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

  private val services = ConcurrentHashMap<Class<*>, Any>()

  /** This container's message bus; it also delivers to the listeners its descriptors' section declares. */
  val messageBus: com.intellij.util.messages.MessageBus by lazy {
    com.intellij.util.messages.MessageBus(this, if (serviceEp == "com.intellij.applicationService") "applicationListeners" else "projectListeners")
  }

  /** The service registered for [serviceClass] (by its interface or implementation), created on first request. */
  fun <T : Any> getService(serviceClass: Class<T>): T? {
    services[serviceClass]?.let { return serviceClass.cast(it) }
    val declared = PluginDescriptors.extensions(serviceEp).firstOrNull {
      (it["serviceInterface"] ?: it["serviceImplementation"]) == serviceClass.name && servesHere(it)
    } ?: return null
    synchronized(services) {
      services[serviceClass]?.let { return serviceClass.cast(it) }
      val instance = instantiate(Class.forName(declared["serviceImplementation"]!!, true, serviceClass.classLoader))
      services[serviceClass] = instance
      return serviceClass.cast(instance)
    }
  }

  /** Whether this container serves [declared]: a per-client service (`client="..."`) is served by client sessions. */
  protected open fun servesHere(declared: com.intellij.ide.plugins.DeclaredElement): Boolean = declared["client"] == null

  /** As [getService]; a class the host serves itself (a Kotlin object such as the project manager) is served too. */
  override suspend fun <T : Any> getServiceAsync(serviceClass: Class<T>): T =
    getService(serviceClass) ?: serviceClass.cast(instantiate(serviceClass))

  /** Creates [aClass] as the host does: a Kotlin object is taken as it is, else the constructor that takes the most
   *  of this container and its coroutine scope. */
  fun instantiate(aClass: Class<*>): Any {
    runCatching { aClass.getField("INSTANCE").get(null) }.getOrNull()?.let { return it }
    val available = listOf<Any>(this, coroutineScope)
    val constructor = aClass.declaredConstructors
      .filter { c -> c.parameterTypes.all { p -> available.any { p.isInstance(it) } } }
      .maxByOrNull { it.parameterCount }
      ?: throw IllegalStateException("no constructor of ${aClass.name} that the host can call")
    constructor.isAccessible = true
    return constructor.newInstance(*constructor.parameterTypes.map { p -> available.first { p.isInstance(it) } }.toTypedArray())
  }
}

inline fun <reified T : Any> ComponentManager.service(): T =
  getService(T::class.java) ?: throw IllegalStateException("service ${T::class.java.name} is not registered")

inline fun <reified T : Any> ComponentManager.serviceOrNull(): T? = getService(T::class.java)
