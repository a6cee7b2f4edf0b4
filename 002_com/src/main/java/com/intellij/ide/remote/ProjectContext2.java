package com.intellij.ide.remote;

/**
 * A licensed product as the licensing code sees it; also the key of the licence cache.
 */
public class ProjectContext2 {
}
