package com.intellij.ide.remote.proxy;

/**
 * A ticket that a ticket request obtained.
 */
public class ComponentDescriptor {
}
