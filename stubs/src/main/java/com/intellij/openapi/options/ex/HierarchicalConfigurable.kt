// Stand-in for the host's settings page placed under a parent page, which may take child pages.
package com.intellij.openapi.options.ex

import com.intellij.openapi.options.Configurable

interface HierarchicalConfigurable : Configurable {
  fun getParentId(): String?

  /** The page with [configurable] added as a child. */
  fun addChild(configurable: Configurable?): HierarchicalConfigurable
}

/** A settings page with a weight that orders it among its siblings. */
interface Weighted {
  fun getWeight(): Int
}
