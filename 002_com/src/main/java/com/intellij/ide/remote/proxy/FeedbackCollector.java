package com.intellij.ide.remote.proxy;

/**
 * Collects what a remote session reports back.
 */
public class FeedbackCollector {
}
