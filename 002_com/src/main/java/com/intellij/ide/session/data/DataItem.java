package com.intellij.ide.session.data;

/**
 * An item of session data shown by a licence-entry node. Its members are reached through the reflective runtime.
 */
public class DataItem {
}
