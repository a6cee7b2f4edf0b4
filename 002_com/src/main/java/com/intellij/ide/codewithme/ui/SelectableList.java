package com.intellij.ide.codewithme.ui;

import com.intellij.ide.codewithme.ProjectContext2;
import com.intellij.ide.dialogs.CacheStore;
import com.intellij.ui.components.JBList;

import javax.swing.*;

/**
 * The list of the selection panel, over its items model and the licence cache.
 */
public class SelectableList extends JBList<ProjectContext2> {
  protected final CacheStore store;

  public SelectableList(long key, DefaultListModel<ProjectContext2> model, CacheStore store) {
    super(model);
    this.store = store;
  }
}
