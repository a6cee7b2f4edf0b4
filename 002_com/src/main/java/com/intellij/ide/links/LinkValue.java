package com.intellij.ide.links;

/**
 * A value of a licence-entry node property. Its members are reached through the reflective runtime.
 */
public class LinkValue {
}
