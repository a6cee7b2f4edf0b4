// Stand-in for the host's animated busy icon: a spinner painted by frame.
package com.intellij.ui;

import javax.swing.*;
import java.awt.*;

/**
 * Unlike the host's animated icon, this paints a grey arc and repaints nothing.
 */
public class AnimatedIcon implements Icon {
  @Override
  public void paintIcon(Component c, Graphics g, int x, int y) {
    int frame = (int)((System.currentTimeMillis() / 125) % 8);
    Graphics2D g2 = (Graphics2D)g.create();
    g2.setColor(JBColor.GRAY);
    g2.fillArc(x + 2, y + 2, getIconWidth() - 4, getIconHeight() - 4, frame * 45, 90);
    g2.dispose();
  }

  @Override
  public int getIconWidth() {
    return 16;
  }

  @Override
  public int getIconHeight() {
    return 16;
  }

  public static class Default extends AnimatedIcon {
    public static final AnimatedIcon INSTANCE = new Default();
  }
}
