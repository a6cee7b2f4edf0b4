// Stand-in for the host's scaled dimension (scale 1 here).
package com.intellij.util.ui;

import java.awt.*;

public class JBDimension extends Dimension {
  public JBDimension(int width, int height) {
    super(width, height);
  }
}
