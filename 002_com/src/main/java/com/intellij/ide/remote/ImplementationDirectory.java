package com.intellij.ide.remote;

/**
 * The directory a licence source chain takes its base entry from.
 */
public class ImplementationDirectory {
}
