package com.intellij.platform.split.connection.G

/**
 * The host's product as a client sees it: [x] its product code, [I] its version, [B] its build number, [G] the
 * plugins it runs, [c] whether the product is itself a plugin of another product.
 */
class n(
  private val productCode: String,
  private val version: String,
  private val buildNumber: Int,
  private val plugins: List<Plugin>,
  private val pluginBased: Boolean,
) {
  fun x(): String = productCode

  fun I(): String = version

  fun B(): Int = buildNumber

  fun G(): List<Plugin> = plugins

  fun c(): Boolean = pluginBased

  override fun toString(): String = "$productCode $version"

  /** A plugin of the host's product: [H] its name, [I] its id, [c] its product code, [G] its version. */
  class Plugin(private val name: String, private val id: String, private val productCode: String?, private val version: String) {
    fun H(): String = name

    fun I(): String = id

    fun c(): String? = productCode

    fun G(): String = version
  }
}
