package com.intellij.ide.license;

/**
 * One licence configuration entry of a product.
 */
public class ProjectEntry {
}
