package com.intellij.ide.core.dialogs;

/**
 * The editor that a links settings panel is bound to. Its members are reached through the reflective runtime.
 */
public class EditorBinding {
}
