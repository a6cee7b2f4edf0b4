package com.intellij.ide.links;

/**
 * An option of a settings panel. Its members are reached through the reflective runtime.
 */
public class SettingOption {
}
