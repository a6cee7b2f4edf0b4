package com.intellij.ide.core.dialogs.links;

import com.intellij.ide.links.ModelNode;

/**
 * A kind of node of the links model (separator).
 */
public interface SeparatorNode extends ModelNode {
}
