package com.intellij.ide.links;

/**
 * The model of a card host: the card to show. Its members are reached through the reflective runtime.
 */
public interface ActionHolder {
}
