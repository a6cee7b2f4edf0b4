package com.intellij.ide.cache;

/**
 * The mode of the login panel (how the user signs in). Its members are reached through the reflective runtime.
 */
public class InviteBlock {
}
