// Stand-in for the host's window manager: the most recently focused window is AWT's focused or active window.
package com.intellij.openapi.wm;

import java.awt.*;

public class WindowManager {
  private static final WindowManager INSTANCE = new WindowManager();

  public static WindowManager getInstance() {
    return INSTANCE;
  }

  public Window getMostRecentFocusedWindow() {
    KeyboardFocusManager kfm = KeyboardFocusManager.getCurrentKeyboardFocusManager();
    Window w = kfm.getFocusedWindow();
    return w != null ? w : kfm.getActiveWindow();
  }
}
