/*
 * Builds its content lazily: the first addNotify sets the padding border, adds a bold header when
 * a title is set, and puts the subclass's content in the centre.
 */
package com.intellij.ide.codewithme.ui;

import com.intellij.util.ui.JBFont;
import com.intellij.util.ui.JBUI;

import javax.swing.*;
import java.awt.*;

/**
 * A collaboration banner: an optional title header over the content panel that the subclass builds. The content is
 * built once, when the banner is first shown.
 */
public abstract class AbstractBannerPanel<T> extends Markers {
  protected final T model;
  private final String title;
  private final long key;
  private boolean built;

  protected AbstractBannerPanel(long key, T model, String title) {
    super(new BorderLayout());
    this.key = key;
    this.model = model;
    this.title = title;
  }

  protected AbstractBannerPanel(T model, long key) {
    this(key, model, null);
  }

  abstract JPanel createContentPanel(long key);

  protected boolean shouldShowHeader() {
    return title != null;
  }

  int getPadding(int keyHigh, byte keyMid, int keyLow) {
    return JBUI.scale(16);
  }

  @Override
  public void addNotify() {
    // A panel can be removed and added again; the flag makes sure the header and content are added
    // only once.
    if (!built) {
      built = true;
      // The key is split into high 32 bits, a byte from bits 24–31 and the low 24 bits, e.g.
      // 0x000000057F000003 gives 5, 127 and 3.
      int padding = getPadding((int)(key >>> 32), (byte)(key << 32 >>> 56), (int)(key << 40 >>> 40));
      setBorder(JBUI.Borders.empty(padding));
      if (shouldShowHeader() && title != null) {
        JLabel header = new JLabel(title);
        header.setFont(JBFont.h1());
        header.setBorder(JBUI.Borders.emptyBottom(8));
        add(header, BorderLayout.NORTH);
      }
      add(createContentPanel(key), BorderLayout.CENTER);
    }
    // Called after the children are added, so they are notified too.
    super.addNotify();
  }
}
