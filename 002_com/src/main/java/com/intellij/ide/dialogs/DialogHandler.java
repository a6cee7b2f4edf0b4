package com.intellij.ide.dialogs;

import javax.swing.*;

/**
 * The startup licence dialog as its controller drives it.
 */
public interface DialogHandler {
  void showDialog(int keyHigh, byte keyMid, int keyLow);

  void setBusy(long key, boolean busy);

  void setLabelText(int keyHigh, String text, byte keyMid, int keyLow);

  JButton getOkButton();
}
