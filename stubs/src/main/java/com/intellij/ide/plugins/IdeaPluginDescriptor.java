// Stand-in for the host's description of a loaded plug-in.
package com.intellij.ide.plugins;

import com.intellij.openapi.extensions.PluginId;

public interface IdeaPluginDescriptor {
  PluginId getPluginId();

  /** The code of the paid product the plug-in belongs to, or null for a free plug-in. */
  String getProductCode();

  /** Whether the plug-in is enabled; a loaded plug-in is, unless its descriptor says otherwise. */
  default boolean isEnabled() {
    return true;
  }
}
