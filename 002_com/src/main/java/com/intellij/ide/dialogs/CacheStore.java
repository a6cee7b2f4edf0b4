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

  /** The product chosen last: the target the key looks up. */
  default ProjectContext2 getLast(int keyHigh, byte keyMid, int keyLow) {
    return lookupTarget(keyHigh, keyMid, keyLow);
  }

  default String getProductName(com.intellij.ide.licensing.ProjectContext product) {
    return nameOf(product);
  }

  default boolean isSubscriptionAvailable(long key, com.intellij.ide.licensing.ProjectContext product) {
    return containsTarget(key, product);
  }

  /** The product item chosen now, when the current target is one. */
  default com.intellij.ide.remote.ProductItem getCurrentItem(int keyHigh, byte keyMid, int keyLow) {
    return lookupTarget(keyHigh, keyMid, keyLow) instanceof com.intellij.ide.remote.ProductItem item ? item : null;
  }

  default String getTitle(com.intellij.ide.remote.ProductItem item) {
    return nameOf(item);
  }

  /** The licence state of a product: the licence of the cache entry that serves it, if that entry is one. */
  default com.intellij.ide.remote.ProductStatus getStatus(long key, com.intellij.ide.remote.ProductItem item) {
    Object entry = resolveEntry(key, item);
    return new com.intellij.ide.remote.ProductStatus(entry instanceof com.intellij.account.license.LicenseInfo license ? license : null);
  }
}
