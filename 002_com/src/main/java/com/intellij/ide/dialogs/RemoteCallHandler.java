package com.intellij.ide.dialogs;

import com.intellij.ide.core.ProjectContext2;
import com.intellij.ide.core.cache.CacheRecord;

/**
 * The remote calls of a links model: over the cache record and the licence cache, for a project element. Its calls
 * are reached through the reflective runtime.
 */
public class RemoteCallHandler {
  protected final CacheRecord record;
  protected final CacheStore store;
  protected final ProjectContext2 element;

  public RemoteCallHandler(CacheRecord record, CacheStore store, long key, ProjectContext2 element) {
    this.record = record;
    this.store = store;
    this.element = element;
  }
}
