package com.intellij.ide.remote.proxy;

/**
 * A licence record that carries a property bag and a description. Its members are reached through the reflective runtime.
 */
public interface DescribedAction {
}
