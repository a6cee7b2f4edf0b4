// Stand-in for the host's application-icon loader: the host has no application icon here, so a plain square of the
// asked size stands for it.
package com.intellij.ui;

import com.intellij.ui.scale.ScaleContext;

import javax.swing.*;
import java.awt.*;

public final class AppUIUtil {
  private AppUIUtil() {
  }

  public static Icon loadApplicationIcon(ScaleContext ctx, int size) {
    int scaled = (int)Math.round(size * ctx.getScale());
    return new Icon() {
      @Override
      public void paintIcon(Component c, Graphics g, int x, int y) {
        g.setColor(JBColor.GRAY);
        g.drawRect(x, y, scaled - 1, scaled - 1);
      }

      @Override
      public int getIconWidth() {
        return scaled;
      }

      @Override
      public int getIconHeight() {
        return scaled;
      }
    };
  }

  public static void invokeOnEdt(Runnable runnable) {
    if (javax.swing.SwingUtilities.isEventDispatchThread()) runnable.run();
    else javax.swing.SwingUtilities.invokeLater(runnable);
  }

  /** The fractional-metrics hint of UI text: the system property "ui.fractional.metrics". */
  public static Object getAdjustedFractionalMetricsValue() {
    return Boolean.getBoolean("ui.fractional.metrics") ? java.awt.RenderingHints.VALUE_FRACTIONALMETRICS_ON
                                                       : java.awt.RenderingHints.VALUE_FRACTIONALMETRICS_OFF;
  }
}
