package com.intellij.ide.remote;

/**
 * A source of the current licence state.
 */
public interface LicenseProvider {
}
