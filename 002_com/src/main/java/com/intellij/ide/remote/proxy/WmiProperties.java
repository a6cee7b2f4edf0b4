package com.intellij.ide.remote.proxy;

/**
 * The properties the machine-id code reads from the computer-system-product WMI class.
 */
public enum WmiProperties {
  Name, Vendor
}
