// Stand-in for the host's scaled UI helpers (scale 1 here): insets, borders, fonts and theme colors.
package com.intellij.util.ui;

import javax.swing.*;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.MatteBorder;
import java.awt.*;
import java.util.function.Supplier;

public final class JBUI {
  private JBUI() {
  }

  /**
   * Returns its argument unchanged; IntelliJ's JBUI.scale multiplies by the user scale factor (8
   * becomes 16 at 200%), so every inset, border and size built from raw numbers below stays
   * unscaled here.
   */
  public static int scale(int i) {
    return i;
  }

  public static JBInsets insets(int top, int left, int bottom, int right) {
    return new JBInsets(top, left, bottom, right);
  }

  public static JBInsets insets(int topBottom, int leftRight) {
    return new JBInsets(topBottom, leftRight, topBottom, leftRight);
  }

  public static JBInsets insets(int all) {
    return new JBInsets(all, all, all, all);
  }

  public static JBInsets insetsTop(int top) {
    return new JBInsets(top, 0, 0, 0);
  }

  public static JBInsets insetsBottom(int bottom) {
    return new JBInsets(0, 0, bottom, 0);
  }

  public static JBInsets emptyInsets() {
    return new JBInsets(0, 0, 0, 0);
  }

  /**
   * IntelliJ gives a JBDimension scaled by the user scale factor; this gives a plain Dimension of
   * exactly the given numbers.
   */
  public static Dimension size(int width, int height) {
    return new Dimension(width, height);
  }

  public static final class Borders {
    private Borders() {
    }

    public static Border empty() {
      return new EmptyBorder(0, 0, 0, 0);
    }

    public static Border empty(int all) {
      return new EmptyBorder(all, all, all, all);
    }

    public static Border empty(int topBottom, int leftRight) {
      return new EmptyBorder(topBottom, leftRight, topBottom, leftRight);
    }

    public static Border empty(int top, int left, int bottom, int right) {
      return new EmptyBorder(top, left, bottom, right);
    }

    public static Border empty(Insets insets) {
      return new EmptyBorder(insets);
    }

    public static Border emptyTop(int top) {
      return new EmptyBorder(top, 0, 0, 0);
    }

    public static Border emptyBottom(int bottom) {
      return new EmptyBorder(0, 0, bottom, 0);
    }

    public static Border emptyLeft(int left) {
      return new EmptyBorder(0, left, 0, 0);
    }

    public static Border emptyRight(int right) {
      return new EmptyBorder(0, 0, 0, right);
    }

    public static Border customLine(Color color) {
      return new MatteBorder(1, 1, 1, 1, color);
    }

    public static Border customLine(Color color, int thickness) {
      return new MatteBorder(thickness, thickness, thickness, thickness, color);
    }

    public static Border customLine(Color color, int top, int left, int bottom, int right) {
      return new MatteBorder(top, left, bottom, right, color);
    }

    public static Border compound(Border outside, Border inside) {
      return new CompoundBorder(outside, inside);
    }
  }

  public static final class Fonts {
    private Fonts() {
    }

    public static JBFont label() {
      return JBFont.label();
    }

    /**
     * The size is used as given, with no scaling as in IntelliJ.
     */
    public static JBFont label(float size) {
      return JBFont.create(JBFont.label().deriveFont(size));
    }

    public static JBFont smallFont() {
      return JBFont.small();
    }
  }

  public static final class CurrentTheme {
    private CurrentTheme() {
    }

    public static final class MainToolbar {
      private MainToolbar() {
      }

      public static final class Dropdown {
        private Dropdown() {
        }

        public static Insets borderInsets() {
          Insets i = UIManager.getInsets("MainToolbar.Dropdown.borderInsets");
          return i != null ? i : new Insets(3, 5, 3, 3);
        }
      }

      public static final class Button {
        private Button() {
        }

        public static JBValue hoverArc() {
          return new JBValue(UIManager.getInt("MainToolbar.Button.hoverArc") > 0 ? UIManager.getInt("MainToolbar.Button.hoverArc") : 8);
        }
      }
    }

    /** A size in the host's unscaled units. */
    public static final class JBValue {
      private final float value;

      public JBValue(float value) {
        this.value = value;
      }

      public float getFloat() {
        return value;
      }

      /**
       * Rounds the stored value with no scaling, unlike IntelliJ's JBValue, whose get() scales it
       * first.
       */
      public int get() {
        return Math.round(value);
      }
    }

    public static final class LicenseDialog {
      private LicenseDialog() {
      }

      public static Color getSeparatorColor() {
        Color c = UIManager.getColor("Separator.foreground");
        return c != null ? c : Color.LIGHT_GRAY;
      }
    }

    public static final class StatusBar {
      private StatusBar() {
      }

      public static final class Widget {
        private Widget() {
        }

        /** The name of the border around a status-bar widget. */
        public static String borderName() {
          return "StatusBar.Widget.border";
        }

        /** The name of the border around an icon status-bar widget. */
        public static String iconBorderName() {
          return "StatusBar.Widget.iconBorder";
        }
      }
    }

    public static final class Popup {
      private Popup() {
      }

      public static final class Selection {
        public static final Supplier<Integer> ARC = () -> 8;
        public static final Supplier<Integer> LEFT_RIGHT_INSET = () -> 12;

        private Selection() {
        }
      }
    }
  }
}
