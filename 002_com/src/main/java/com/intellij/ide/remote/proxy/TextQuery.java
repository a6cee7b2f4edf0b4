package com.intellij.ide.remote.proxy;

/**
 * The query for the text of a licence record. Its members are reached through the reflective runtime.
 */
public class TextQuery {
}
