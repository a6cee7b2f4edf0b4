package com.intellij.ide.core.dialogs;

/**
 * The addresses of the external links: the primary and the secondary one.
 */
public record LinkInfo(String primaryUrl, String secondaryUrl) {
}
