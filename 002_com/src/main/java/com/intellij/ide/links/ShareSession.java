package com.intellij.ide.links;

/**
 * A share session: the title and the items a share panel shows. Its members are reached through the reflective runtime.
 */
public interface ShareSession {
}
