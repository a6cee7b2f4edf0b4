package com.intellij.ide.licensing;

/**
 * The licence-cache answer for a product. Its members are reached through the reflective runtime.
 */
public class CacheResult {
}
