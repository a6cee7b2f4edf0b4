package com.intellij.ide.remote.proxy;

/**
 * The query for the name of a licence record. Its members are reached through the reflective runtime.
 */
public class NameQuery {
}
