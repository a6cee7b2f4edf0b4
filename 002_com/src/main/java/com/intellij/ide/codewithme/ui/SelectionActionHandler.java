package com.intellij.ide.codewithme.ui;

/**
 * A panel that runs its model's pending action for the selected item when asked.
 */
public interface SelectionActionHandler {
  void fireSelectionAction(int keyHigh, byte keyMid, int keyLow);
}
