package com.intellij.ide.links;

/**
 * A model node that can refresh what it shows.
 */
public interface Refreshable extends ModelNode {
}
