package com.intellij.ide.remote;

/**
 * The licence state a licence provider reports.
 */
public class LicenseState {
}
