// Stand-in for the host's font with size helpers, based on the look-and-feel's label font.
package com.intellij.util.ui;

import javax.swing.*;
import java.awt.*;

public class JBFont extends Font {
  private JBFont(Font font) {
    super(font);
  }

  public static JBFont create(Font font) {
    return font instanceof JBFont f ? f : new JBFont(font);
  }

  public static JBFont label() {
    Font f = UIManager.getFont("Label.font");
    return create(f != null ? f : new Font(Font.DIALOG, Font.PLAIN, 13));
  }

  public static JBFont regular() {
    return label();
  }

  public static JBFont small() {
    return label().lessOn(2f);
  }

  public static JBFont h1() {
    return label().biggerOn(9f).asBold();
  }

  public JBFont asBold() {
    return create(deriveFont(Font.BOLD, getSize2D()));
  }

  public JBFont asPlain() {
    return create(deriveFont(Font.PLAIN, getSize2D()));
  }

  public JBFont biggerOn(float size) {
    return create(deriveFont(getSize2D() + size));
  }

  public JBFont lessOn(float size) {
    return create(deriveFont(getSize2D() - size));
  }
}
