package com.intellij.ide.remote.proxy;

/**
 * The registry of licensed plug-ins that the licence cache consults.
 */
public class PluginRegistry {
}
