package com.intellij.ide.dialogs;

import javax.swing.*;
import java.awt.*;

/**
 * A licence message with buttons; its exit code is the index of the chosen button, -1 while none is chosen. Headless,
 * the default button is chosen.
 */
public class LicenseDialog {
  private final Component parent;
  private final String message;
  private final String title;
  private final String[] buttons;
  private final int defaultButton;
  private final Icon icon;
  private int exitCode = -1;

  public LicenseDialog(int keyHigh, byte keyMid, Component parent, String message, String title, String[] buttons, int defaultButton,
                       Icon icon, int keyLow) {
    this.parent = parent;
    this.message = message;
    this.title = title;
    this.buttons = buttons;
    this.defaultButton = defaultButton;
    this.icon = icon;
  }

  public void show() {
    if (GraphicsEnvironment.isHeadless()) {
      exitCode = defaultButton;
      return;
    }
    exitCode = JOptionPane.showOptionDialog(parent, message, title, JOptionPane.DEFAULT_OPTION, JOptionPane.PLAIN_MESSAGE, icon, buttons,
                                            defaultButton >= 0 && defaultButton < buttons.length ? buttons[defaultButton] : null);
  }

  public int getExitCode() {
    return exitCode;
  }
}
