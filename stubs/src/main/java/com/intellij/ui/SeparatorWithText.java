// Stand-in for the host's horizontal separator with an optional caption.
package com.intellij.ui;

import javax.swing.*;
import java.awt.*;

/**
 * Draws a gray line at mid height, broken around the caption, which sits centered or 4 pixels from
 * the left.
 */
public class SeparatorWithText extends JComponent {
  private String caption;
  private boolean captionCentered = true;

  public void setCaption(String caption) {
    this.caption = caption;
    repaint();
  }

  public String getCaption() {
    return caption;
  }

  public void setCaptionCentered(boolean captionCentered) {
    this.captionCentered = captionCentered;
    repaint();
  }

  @Override
  public Dimension getPreferredSize() {
    FontMetrics fm = getFontMetrics(getFont() != null ? getFont() : new JLabel().getFont());
    return new Dimension(0, caption == null ? 9 : fm.getHeight() + 4);
  }

  @Override
  protected void paintComponent(Graphics g) {
    int y = getHeight() / 2;
    g.setColor(JBColor.GRAY);
    if (caption == null) {
      g.drawLine(0, y, getWidth(), y);
      return;
    }
    FontMetrics fm = g.getFontMetrics();
    int w = fm.stringWidth(caption);
    int x = captionCentered ? (getWidth() - w) / 2 : 4;
    g.drawLine(0, y, Math.max(0, x - 4), y);
    g.drawLine(x + w + 4, y, getWidth(), y);
    g.drawString(caption, x, y + fm.getAscent() / 2);
  }
}
