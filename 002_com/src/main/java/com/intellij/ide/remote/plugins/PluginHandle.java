package com.intellij.ide.remote.plugins;

/**
 * A paid plug-in as plug-in licensing knows it.
 */
public class PluginHandle {
}
