package com.intellij.ide.remote.proxy;

/**
 * The licensing settings of remote sessions.
 */
public class SettingsProxy {
}
