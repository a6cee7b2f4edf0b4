package com.intellij.ide.codewithme.ui;

import com.intellij.ui.components.JBPanel;

import java.awt.*;

/**
 * A content component of the collaboration panels. The static flags are the obfuscator's opaque flag that callers
 * test; non-null on the normal path.
 */
public abstract class Markers extends JBPanel<Markers> {
  private static int[] flags = new int[0];

  protected Markers(LayoutManager layout) {
    super(layout);
  }

  public static int[] flags() {
    return flags;
  }
}
