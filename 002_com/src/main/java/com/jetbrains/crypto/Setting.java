package com.jetbrains.crypto;

/**
 * A login provider: its name, addresses and logos. Its members are reached through the reflective runtime.
 */
public class Setting {
}
