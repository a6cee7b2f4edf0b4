package com.intellij.ide.c;

/**
 * The descriptor of a product or project context, as the control centre and the client connection pass it. Its members are reached through the reflective runtime.
 */
public class q extends com.intellij.ide.remote.ProjectContext2 {
}
