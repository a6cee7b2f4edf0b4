package com.intellij.ide.remote;

/**
 * The details of a remote session.
 */
public class SessionDetails {
}
