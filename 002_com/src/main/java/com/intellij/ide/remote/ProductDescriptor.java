package com.intellij.ide.remote;

/**
 * The description of a paid product that plug-in licensing looks up.
 */
public class ProductDescriptor {
}
