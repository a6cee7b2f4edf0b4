package com.intellij.ide.codewithme.ui;

/**
 * A panel that runs its model's pending action when asked.
 */
public interface ActionListener2 {
  void onAction(int keyHigh, byte keyMid, int keyLow);
}
