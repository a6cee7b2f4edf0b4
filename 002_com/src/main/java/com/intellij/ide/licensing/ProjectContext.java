package com.intellij.ide.licensing;

/**
 * A licensed product as the startup licensing helpers see it.
 */
public class ProjectContext extends com.intellij.ide.remote.ProjectContext2 {
}
