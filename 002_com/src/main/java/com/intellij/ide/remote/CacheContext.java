package com.intellij.ide.remote;

/**
 * The context a licence cache reports its changes to.
 */
public class CacheContext {
}
