package com.intellij.ide.dialogs;

/**
 * The scope a licence cache belongs to.
 */
public class CacheScope {
}
