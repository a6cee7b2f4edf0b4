package com.intellij.ide.links;

/**
 * A model node with a list of items and a selected item.
 */
public interface SelectionListener extends ModelNode {
}
