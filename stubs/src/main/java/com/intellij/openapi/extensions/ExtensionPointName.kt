// Stand-in for the host's extension point name: the extensions that the descriptors declare under that name.
package com.intellij.openapi.extensions

import com.intellij.ide.plugins.PluginDescriptors
import com.intellij.openapi.application.ApplicationManager

class ExtensionPointName<T : Any>(val name: String) {
  private var beanFactory: ((com.intellij.ide.plugins.DeclaredElement) -> T)? = null

  /** An extension point of beans: each declaration is made into a bean by [beanFactory] from its attributes. */
  constructor(name: String, beanFactory: (com.intellij.ide.plugins.DeclaredElement) -> T) : this(name) {
    this.beanFactory = beanFactory
  }

  /** The extensions declared as `<name implementation="...">`, created once each (or the beans, for a bean point). */
  @Suppress("UNCHECKED_CAST")
  val extensionList: List<T>
    get() = beanFactory?.let { factory -> PluginDescriptors.extensions(name).mapNotNull { runCatching { factory(it) }.getOrNull() } }
    ?: PluginDescriptors.extensions(name).mapNotNull { declared ->
      val className = declared["implementation"] ?: declared["instance"] ?: return@mapNotNull null
      created.getOrPut(className) { ApplicationManager.getApplication().instantiate(Class.forName(className)) } as T
    }

  val extensions: Array<Any> get() = extensionList.toTypedArray<Any>()

  fun findFirstSafe(predicate: (T) -> Boolean): T? = extensionList.firstOrNull { runCatching { predicate(it) }.getOrDefault(false) }

  companion object {
    private val created = java.util.concurrent.ConcurrentHashMap<String, Any>()

    @JvmStatic
    fun <T : Any> create(name: String): ExtensionPointName<T> = ExtensionPointName(name)
  }
}
