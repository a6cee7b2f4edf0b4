package com.intellij.ide.dialogs;

import com.intellij.ide.remote.CacheEntryKey;
import com.intellij.ide.remote.CacheResult;
import com.intellij.ide.remote.ProjectContext2;

import java.util.Collection;

/**
 * The licence cache: for each licensed product, the licence sources that serve it.
 */
public interface CacheStore {
  ProjectContext2 getTarget(long key);

  CacheScope getScope(long key);

  ProjectContext2 lookupTarget(int keyHigh, byte keyMid, int keyLow);

  Collection getValues(long key);

  CacheResult resolveEntry(long key, ProjectContext2 target);

  boolean containsTarget(long key, ProjectContext2 target);

  Collection getEntriesFor(int keyHigh, byte keyMid, ProjectContext2 target, int keyLow);

  String nameOf(ProjectContext2 target);

  CacheResult addEntry(int keyHigh, byte keyMid, ProjectContext2 target, int keyLow, CacheEntryKey entryKey);

  void clearEntries(ProjectContext2 target, long key);

  void scheduleCleanup(long key, boolean force);
}
