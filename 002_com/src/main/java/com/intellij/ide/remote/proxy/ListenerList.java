package com.intellij.ide.remote.proxy;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A list of listeners that may change while it is walked.
 */
public class ListenerList<T> extends CopyOnWriteArrayList<T> {
}
