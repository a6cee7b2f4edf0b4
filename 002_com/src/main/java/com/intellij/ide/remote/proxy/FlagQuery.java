package com.intellij.ide.remote.proxy;

/**
 * The query for a flag of a licence record. Its members are reached through the reflective runtime.
 */
public class FlagQuery {
}
