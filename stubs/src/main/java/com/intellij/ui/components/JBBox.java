// Stand-in for the host's box container.
package com.intellij.ui.components;

import javax.swing.*;

/**
 * A plain Box on the given axis.
 */
public class JBBox extends Box {
  public JBBox(int axis) {
    super(axis);
  }

  public static JBBox createHorizontalBox() {
    return new JBBox(BoxLayout.X_AXIS);
  }

  public static JBBox createVerticalBox() {
    return new JBBox(BoxLayout.Y_AXIS);
  }
}
