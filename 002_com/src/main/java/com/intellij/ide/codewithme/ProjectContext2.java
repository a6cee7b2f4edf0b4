package com.intellij.ide.codewithme;

/**
 * An item of the collaboration selection list. Its members are reached through the reflective runtime.
 */
public class ProjectContext2 {
}
