package com.intellij.ide.links;

/**
 * A model node whose values the user edits.
 */
public interface EditablePresenter extends ModelNode {
}
