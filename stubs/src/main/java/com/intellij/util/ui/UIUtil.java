// Stand-in for the host's look-and-feel helpers, read from the Swing UIManager.
package com.intellij.util.ui;

import javax.swing.*;
import java.awt.*;

public final class UIUtil {
  private UIUtil() {
  }

  private static Color color(String key, Color fallback) {
    Color c = UIManager.getColor(key);
    return c != null ? c : fallback;
  }

  public static boolean isUnderDarcula() {
    Color bg = color("Panel.background", Color.WHITE);
    return (bg.getRed() + bg.getGreen() + bg.getBlue()) / 3 < 128;
  }

  public static Color getListBackground() {
    return color("List.background", Color.WHITE);
  }

  /**
   * The focused flag is ignored in this stub, so every selected row gets List.selectionBackground,
   * unlike the host, whose selection background depends on whether the list has focus.
   */
  public static Color getListBackground(boolean selected, boolean focused) {
    return selected ? color("List.selectionBackground", new Color(0x2675bf)) : getListBackground();
  }

  /**
   * The focused flag is ignored here as well, while the host picks the selection foreground
   * according to focus.
   */
  public static Color getListForeground(boolean selected, boolean focused) {
    return selected ? color("List.selectionForeground", Color.WHITE) : color("List.foreground", Color.BLACK);
  }

  public static Color getLabelForeground() {
    return color("Label.foreground", Color.BLACK);
  }

  public static Color getLabelDisabledForeground() {
    return color("Label.disabledForeground", Color.GRAY);
  }

  public static String getCssFontDeclaration(Font font, Color fgColor, Color linkColor, String liImg) {
    StringBuilder sb = new StringBuilder("<style>body, div, td, p {font-family:'").append(font.getFamily())
      .append("'; font-size:").append(font.getSize()).append("pt;");
    if (fgColor != null) sb.append(" color:").append(toHex(fgColor)).append(';');
    sb.append("}");
    if (linkColor != null) sb.append(" a {color:").append(toHex(linkColor)).append(";}");
    if (liImg != null) sb.append(" li {list-style-image:url(").append(liImg).append(");}");
    return sb.append("</style>").toString();
  }

  private static String toHex(Color c) {
    return String.format("#%02x%02x%02x", c.getRed(), c.getGreen(), c.getBlue());
  }

  /** The index of the mnemonic character in [text] shown without its marker ('&' or '_' before the character), or -1. */
  public static int getDisplayMnemonicIndex(String text) {
    int index = text.indexOf('&');
    if (index < 0) index = text.indexOf('_');
    return index >= 0 && index < text.length() - 1 ? index : -1;
  }

  /** [text] without its mnemonic marker. */
  public static String removeMnemonic(String text) {
    int index = getDisplayMnemonicIndex(text);
    return index < 0 ? text : text.substring(0, index) + text.substring(index + 1);
  }

  public static com.intellij.util.containers.UiTraverser uiTraverser(Component root) {
    return new com.intellij.util.containers.UiTraverser(root);
  }

  /** Lays out [component] and everything in it. */
  public static void layoutRecursively(Component component) {
    component.doLayout();
    if (component instanceof Container container) {
      for (Component child : container.getComponents()) layoutRecursively(child);
    }
  }

  public static Color toAlpha(Color color, int alpha) {
    Color c = color != null ? color : Color.BLACK;
    return new Color(c.getRed(), c.getGreen(), c.getBlue(), Math.max(0, Math.min(255, alpha)));
  }

  public static void setCursor(Component component, Cursor cursor) {
    if (component.getCursor() != cursor) component.setCursor(cursor);
  }

  public static void invokeLaterIfNeeded(Runnable runnable) {
    if (javax.swing.SwingUtilities.isEventDispatchThread()) runnable.run();
    else javax.swing.SwingUtilities.invokeLater(runnable);
  }

  /** [font], or a logical font of the same style and size when it cannot show wide (CJK) characters. */
  public static Font getFontWithFallback(Font font) {
    return font.canDisplay('\u4e00') ? font : new Font(Font.DIALOG, font.getStyle(), font.getSize()).deriveFont(font.getSize2D());
  }
}
