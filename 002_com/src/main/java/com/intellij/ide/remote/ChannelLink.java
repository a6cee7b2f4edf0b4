package com.intellij.ide.remote;

/**
 * A link to the licence channel that a failure message points to.
 */
public class ChannelLink {
}
