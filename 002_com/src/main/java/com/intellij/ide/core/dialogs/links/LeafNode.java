package com.intellij.ide.core.dialogs.links;

import com.intellij.ide.links.ModelNode;

/**
 * A kind of node of the links model (leaf).
 */
public interface LeafNode extends ModelNode {
}
