package com.intellij.ide.remote;

/**
 * What the licence cache holds for one product: the product, the licence source that serves it, and whether that
 * source was found and whether it changed since it was last read.
 */
public class CacheResult {
  private final Object owner;
  private final CacheEntryKey<?> entry;
  private final boolean found;
  private final boolean dirty;

  public CacheResult(int keyHigh, ProjectContext2 context, byte keyMid, int keyLow) {
    this.owner = context;
    this.entry = null;
    this.found = false;
    this.dirty = false;
  }

  public CacheResult(int keyHigh, ProductDescriptor product, byte keyMid, int keyLow) {
    this.owner = product;
    this.entry = null;
    this.found = false;
    this.dirty = false;
  }

  public CacheResult(ProjectContext2 context, CacheEntryKey<?> entry, boolean found, long key, boolean dirty) {
    this.owner = context;
    this.entry = entry;
    this.found = found;
    this.dirty = dirty;
  }
}
