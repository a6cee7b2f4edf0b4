package com.intellij.ide.codewithme.ui;

/**
 * The control of an invite banner. Its members are reached through the reflective runtime.
 */
public class InviteControl {
}
