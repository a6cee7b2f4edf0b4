package com.intellij.ide.links;

/**
 * A model node whose items are loaded as a group.
 */
public interface GroupNode extends ModelNode {
  void reloadItems();
}
