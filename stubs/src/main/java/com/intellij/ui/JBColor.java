// Stand-in for the host's theme-aware color: a light and a dark variant; the light one is used.
package com.intellij.ui;

import java.awt.*;

/**
 * Unlike the IDE's JBColor, which switches to the dark variant under a dark theme, this one only
 * keeps the dark color for getDarkVariant.
 */
public class JBColor extends Color {
  public static final JBColor GRAY = new JBColor(Color.GRAY, Color.GRAY);
  public static final JBColor gray = GRAY;
  public static final JBColor PINK = new JBColor(Color.PINK, Color.PINK);
  public static final JBColor RED = new JBColor(Color.RED, Color.RED);
  public static final JBColor MAGENTA = new JBColor(Color.MAGENTA, Color.MAGENTA);
  public static final Color PanelBackground = namedColor("Panel.background", Color.WHITE);
  private final Color dark;

  public JBColor(Color regular, Color dark) {
    super(regular.getRGB(), true);
    this.dark = dark;
  }

  public JBColor(int rgb, int darkRgb) {
    this(new Color(rgb), new Color(darkRgb));
  }

  public Color getDarkVariant() {
    return dark;
  }

  public static JBColor namedColor(String propertyName, Color defaultColor) {
    Color c = javax.swing.UIManager.getColor(propertyName);
    Color used = c != null ? c : defaultColor;
    return new JBColor(used, used);
  }

  public static Color background() {
    Color c = javax.swing.UIManager.getColor("Panel.background");
    return c != null ? c : Color.WHITE;
  }

  public static Color foreground() {
    Color c = javax.swing.UIManager.getColor("Label.foreground");
    return c != null ? c : Color.BLACK;
  }

  public static Color border() {
    return GRAY;
  }
}
