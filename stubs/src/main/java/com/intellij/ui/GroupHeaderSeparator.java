// Stand-in for the host's list group header: a caption over an optional line, with insets.
package com.intellij.ui;

import java.awt.*;

public class GroupHeaderSeparator extends SeparatorWithText {
  private final Insets labelInsets;
  private boolean hideLine;

  public GroupHeaderSeparator(Insets labelInsets) {
    this.labelInsets = labelInsets;
  }

  public void setHideLine(boolean hideLine) {
    this.hideLine = hideLine;
    repaint();
  }

  public boolean isHideLine() {
    return hideLine;
  }

  @Override
  public Dimension getPreferredSize() {
    Dimension d = super.getPreferredSize();
    return new Dimension(d.width + labelInsets.left + labelInsets.right, d.height + labelInsets.top + labelInsets.bottom);
  }
}
