package com.intellij.ide.remote.proxy;

import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A list of listeners that may change while it is walked.
 */
public class ListenerList<T> implements Iterable<T> {
  private final CopyOnWriteArrayList<T> listeners = new CopyOnWriteArrayList<>();

  public void add(T listener) {
    listeners.add(listener);
  }

  public void remove(T listener) {
    listeners.remove(listener);
  }

  @Override
  public Iterator<T> iterator() {
    return listeners.iterator();
  }
}
