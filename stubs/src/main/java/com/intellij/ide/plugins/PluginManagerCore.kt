// Stand-in for the host's plug-in manager: the enabled plug-ins are the descriptors found on the class path.
package com.intellij.ide.plugins

import com.intellij.openapi.extensions.PluginId
import org.w3c.dom.Element
import java.util.concurrent.CompletableFuture
import javax.xml.parsers.DocumentBuilderFactory

object PluginManagerCore {
  private class ClassPathDescriptor(private val id: PluginId, private val productCode: String?) : IdeaPluginDescriptor {
    override fun getPluginId(): PluginId = id
    override fun getProductCode(): String? = productCode
    override fun toString(): String = id.idString
  }

  fun getEnabledPluginRawList(): CompletableFuture<List<IdeaPluginDescriptor>> = CompletableFuture.supplyAsync {
    PluginManagerCore::class.java.classLoader.getResources("META-INF/plugin.xml").toList().mapNotNull { url ->
      val root = url.openStream().use { DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(it) }.documentElement
      val id = root.getElementsByTagName("id").item(0)?.textContent?.trim()?.takeIf { it.isNotEmpty() } ?: return@mapNotNull null
      val code = (root.getElementsByTagName("product-descriptor").item(0) as Element?)?.getAttribute("code")?.takeIf { it.isNotEmpty() }
      ClassPathDescriptor(PluginId.getId(id), code)
    }
  }

  /** The class-path descriptors are read on request, so the plug-ins count as initialized. */
  @JvmStatic
  fun arePluginsInitialized(): Boolean = true

  @JvmStatic
  fun getPlugins(): Array<IdeaPluginDescriptor> = getEnabledPluginRawList().join().toTypedArray()

  /** True when the host runs from compiled class folders rather than from packaged jars. */
  @JvmStatic
  fun isRunningFromSources(): Boolean =
    PluginManagerCore::class.java.protectionDomain.codeSource?.location?.path?.endsWith(".jar") == false

  /** Whether a plug-in of this id is among those found on the class path. */
  @JvmStatic
  fun isPluginInstalled(id: PluginId): Boolean = getEnabledPluginRawList().join().any { it.pluginId == id }
}
