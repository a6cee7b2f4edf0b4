package com.intellij.ide.core.dialogs.links;

import com.intellij.ide.links.ModelNode;

/**
 * A kind of node of the links model (header).
 */
public interface HeaderNode extends ModelNode {
}
