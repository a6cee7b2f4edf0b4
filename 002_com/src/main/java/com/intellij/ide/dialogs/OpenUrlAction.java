package com.intellij.ide.dialogs;

/**
 * The owner of an open-URL button: it opens the address and closes its popup. Its members are reached through the reflective runtime.
 */
public class OpenUrlAction {
}
