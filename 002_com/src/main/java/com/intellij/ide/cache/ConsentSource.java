package com.intellij.ide.cache;

/**
 * The source of a consent dialog: where the consent is read and stored. Its members are reached through the reflective runtime.
 */
public interface ConsentSource {
}
