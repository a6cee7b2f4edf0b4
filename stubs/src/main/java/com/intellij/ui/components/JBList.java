// Stand-in for the host's list component.
package com.intellij.ui.components;

import javax.swing.*;

/**
 * A JList whose expandable-items flag is only stored.
 */
public class JBList<E> extends JList<E> {
  private boolean expandableItemsEnabled = true;

  public JBList() {
    super();
  }

  public JBList(ListModel<E> model) {
    super(model);
  }

  public void setExpandableItemsEnabled(boolean enabled) {
    expandableItemsEnabled = enabled;
  }

  public boolean isExpandableItemsEnabled() {
    return expandableItemsEnabled;
  }
}
