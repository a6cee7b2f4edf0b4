package com.intellij.ide.links;

import com.intellij.ide.dialogs.ClientSettings;

/**
 * A model node that holds its own properties, for a licence or session entry.
 */
public abstract class BaseHandle extends PropertyNode {
  protected BaseHandle(int keyHigh, ClientSettings settings, byte keyMid, int keyLow) {
    super(settings);
  }
}
