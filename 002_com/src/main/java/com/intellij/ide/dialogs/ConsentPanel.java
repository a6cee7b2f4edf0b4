package com.intellij.ide.dialogs;

import com.intellij.openapi.Disposable;

import javax.swing.*;
import java.awt.*;

/**
 * The content of the startup licence dialog, over the licence cache; it tells the dialog when it is busy. Its parts
 * are built through the reflective runtime.
 */
public class ConsentPanel extends JPanel implements Disposable {
  protected final CacheStore store;
  protected final DialogHandler dialog;

  public ConsentPanel(CacheStore store, long key, DialogHandler dialog) {
    super(new BorderLayout());
    this.store = store;
    this.dialog = dialog;
  }

  @Override
  public void dispose() {
    removeAll();
  }
}
