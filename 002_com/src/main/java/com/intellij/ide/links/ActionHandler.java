package com.intellij.ide.links;

/**
 * A model node that offers a back action and the content to show (the model of the navigation frame).
 */
public interface ActionHandler extends ModelNode {
}
