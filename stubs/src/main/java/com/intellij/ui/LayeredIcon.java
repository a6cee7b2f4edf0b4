// Stand-in for the host's icon made of layers painted over each other at offsets.
package com.intellij.ui;

import javax.swing.*;
import java.awt.*;

/**
 * Paints its layers in index order at their stored offsets, so higher layers cover lower ones; its
 * size reaches the farthest right and bottom edge of any layer, and empty layers are skipped.
 */
public class LayeredIcon implements Icon {
  private final Icon[] icons;
  private final int[] xs;
  private final int[] ys;

  public LayeredIcon(int layerCount) {
    icons = new Icon[layerCount];
    xs = new int[layerCount];
    ys = new int[layerCount];
  }

  public void setIcon(Icon icon, int layer) {
    setIcon(icon, layer, 0, 0);
  }

  /** Puts the layer at a SwingConstants position (CENTER, NORTH, ..., NORTH_WEST) over the first layer. */
  public void setIcon(Icon icon, int layer, int constraint) {
    Icon base = icons[0] != null && layer != 0 ? icons[0] : icon;
    int dx = base.getIconWidth() - icon.getIconWidth();
    int dy = base.getIconHeight() - icon.getIconHeight();
    int x = switch (constraint) {
      case SwingConstants.NORTH_EAST, SwingConstants.EAST, SwingConstants.SOUTH_EAST -> dx;
      case SwingConstants.CENTER, SwingConstants.NORTH, SwingConstants.SOUTH -> dx / 2;
      default -> 0;
    };
    int y = switch (constraint) {
      case SwingConstants.SOUTH_WEST, SwingConstants.SOUTH, SwingConstants.SOUTH_EAST -> dy;
      case SwingConstants.CENTER, SwingConstants.WEST, SwingConstants.EAST -> dy / 2;
      default -> 0;
    };
    setIcon(icon, layer, x, y);
  }

  public void setIcon(Icon icon, int layer, int x, int y) {
    icons[layer] = icon;
    xs[layer] = x;
    ys[layer] = y;
  }

  @Override
  public void paintIcon(Component c, Graphics g, int x, int y) {
    for (int i = 0; i < icons.length; i++) {
      if (icons[i] != null) icons[i].paintIcon(c, g, x + xs[i], y + ys[i]);
    }
  }

  @Override
  public int getIconWidth() {
    int w = 0;
    for (int i = 0; i < icons.length; i++) if (icons[i] != null) w = Math.max(w, xs[i] + icons[i].getIconWidth());
    return w;
  }

  @Override
  public int getIconHeight() {
    int h = 0;
    for (int i = 0; i < icons.length; i++) if (icons[i] != null) h = Math.max(h, ys[i] + icons[i].getIconHeight());
    return h;
  }
}
