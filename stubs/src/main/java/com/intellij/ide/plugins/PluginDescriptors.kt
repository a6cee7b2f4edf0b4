// Stand-in for the host's plug-in loading: reads every part's META-INF/plugin.xml from the class path and keeps
// what the descriptors declare (services, extensions, actions, listeners), for the launcher and the host stand-ins.
package com.intellij.ide.plugins

import org.w3c.dom.Element
import javax.xml.parsers.DocumentBuilderFactory

/** One declared element: its qualified name (e.g. `com.intellij.appStarter`) and its attributes. */
class DeclaredElement(val name: String, val attributes: Map<String, String>) {
  operator fun get(attribute: String): String? = attributes[attribute]
}

object PluginDescriptors {
  /** Extensions by qualified extension-point name, services included (`com.intellij.applicationService`, ...). */
  val extensions: Map<String, List<DeclaredElement>> get() = loaded.first

  /** `<actions>`, `<applicationListeners>` and `<projectListeners>` entries, by their section name. */
  val sections: Map<String, List<DeclaredElement>> get() = loaded.second

  private val loaded by lazy { read() }

  fun extensions(qualifiedName: String): List<DeclaredElement> = extensions[qualifiedName].orEmpty()

  fun section(name: String): List<DeclaredElement> = sections[name].orEmpty()

  private fun read(): Pair<Map<String, List<DeclaredElement>>, Map<String, List<DeclaredElement>>> {
    val extensions = LinkedHashMap<String, MutableList<DeclaredElement>>()
    val sections = LinkedHashMap<String, MutableList<DeclaredElement>>()
    val urls = PluginDescriptors::class.java.classLoader.getResources("META-INF/plugin.xml")
    for (url in urls) {
      val root = url.openStream().use { DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(it) }.documentElement
      for (section in root.children()) {
        when (section.tagName) {
          "extensions" -> {
            val ns = section.getAttribute("defaultExtensionNs").ifEmpty { "com.intellij" }
            for (e in section.children()) {
              extensions.getOrPut("$ns.${e.tagName}") { ArrayList() }.add(DeclaredElement("$ns.${e.tagName}", e.attributeMap()))
            }
          }
          "actions", "applicationListeners", "projectListeners" ->
            for (e in section.children()) {
              sections.getOrPut(section.tagName) { ArrayList() }.add(DeclaredElement(e.tagName, e.attributeMap()))
            }
        }
      }
    }
    return extensions to sections
  }

  private fun Element.children(): List<Element> =
    (0 until childNodes.length).map { childNodes.item(it) }.filterIsInstance<Element>()

  private fun Element.attributeMap(): Map<String, String> =
    (0 until attributes.length).associate { attributes.item(it).nodeName to attributes.item(it).nodeValue }
}
