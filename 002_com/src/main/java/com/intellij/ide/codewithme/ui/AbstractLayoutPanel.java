package com.intellij.ide.codewithme.ui;

import com.intellij.ide.dialogs.ClientSettings;
import com.intellij.ide.links.ModelNode;
import com.intellij.ui.components.JBPanel;

/**
 * A collaboration panel laid out for a model node and a kind of client. Subclasses refresh their content in the
 * hooks, which the panel model calls through the reflective runtime.
 */
public abstract class AbstractLayoutPanel<T extends ModelNode> extends JBPanel<AbstractLayoutPanel<T>> {
  protected final ModelNode model;
  protected final ClientSettings settings;
  protected final long key;

  protected AbstractLayoutPanel(long key, ClientSettings settings, ModelNode model) {
    this.key = key;
    this.settings = settings;
    this.model = model;
  }

  void refresh(long key) {
  }

  void handleEvent(long key) {
  }
}
