/*
 * Presents one backend settings page and one client page as a single page. Its name and parent
 * come from the backend page, its panel stacks both pages' panels, and modification, apply, reset
 * and disposal pass to both.
 */
package com.jetbrains.thinclient.options

import com.intellij.openapi.options.Configurable
import com.intellij.openapi.options.ex.HierarchicalConfigurable
import javax.swing.JComponent

/** A backend settings page together with a client page added under it: the page shows both, and both apply. */
internal class ThinClientCompositeConfigurableWrapper(private val remote: ThinClientRemoteConfigurable,
                                                      private val child: Configurable) : HierarchicalConfigurable {
  override fun getDisplayName(): String = remote.displayName

  override fun getParentId(): String? = remote.getParentId()

  /**
   * Gives a new wrapper that pairs the same backend page with the given page in place of the
   * current child; null returns this wrapper unchanged.
   */
  override fun addChild(configurable: Configurable?): HierarchicalConfigurable =
    if (configurable == null) this else ThinClientCompositeConfigurableWrapper(remote, configurable)

  /**
   * The backend panel goes on top and the client panel below. A page with no panel is left out, so
   * the result is never null.
   */
  override fun createComponent(): JComponent? {
    val panel = javax.swing.JPanel()
    panel.layout = javax.swing.BoxLayout(panel, javax.swing.BoxLayout.Y_AXIS)
    remote.createComponent()?.let { panel.add(it) }
    child.createComponent()?.let { panel.add(it) }
    return panel
  }

  /**
   * Short-circuits: when the backend page reports a change, the client page is not asked.
   */
  override fun isModified(): Boolean = remote.isModified() || child.isModified()

  override fun apply() {
    remote.apply()
    child.apply()
  }

  override fun reset() {
    remote.reset()
    child.reset()
  }

  /**
   * Releases in the reverse of creation order: the client page first, then the backend page.
   */
  override fun disposeUIResources() {
    child.disposeUIResources()
    remote.disposeUIResources()
  }
}
