package com.intellij.ide.dialogs;

/**
 * The side of a collaboration session a panel or model node belongs to.
 */
public enum ClientSettings {
  HOST,
  GUEST
}
