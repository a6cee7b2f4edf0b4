package com.intellij.ide.remote.proxy;

/**
 * What plug-in licensing hooks into the host when it starts.
 */
public class BridgeHook {
}
