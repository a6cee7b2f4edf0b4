package com.intellij.ide.remote;

import kotlinx.coroutines.Deferred;

/**
 * The licensing of one group of products (the IDE itself, or its paid plug-ins): its entries, its handler, its
 * prompts and its licence source.
 */
public abstract class ProjectContext {
  /** The obfuscator's opaque flag that the account code sets; the licensing code reads it through the reflective runtime. */
  private static ProjectContext[] instances;

  public static void setInstances(ProjectContext[] value) {
    instances = value;
  }

  public abstract Iterable listEntries(int keyHigh, byte keyMid, int keyLow);

  public abstract boolean isActive(long key);

  public abstract void handleEvent(int keyHigh, byte keyMid, String verifier, String args, ProjectEvent event, int keyLow);

  public abstract void checkListener(int keyHigh, byte keyMid, CacheContext context, int keyLow);

  public abstract ConfirmModel getConfirmModel(long key);

  public abstract CacheResult findHandler(long key);

  public abstract String getDescription(long key);

  public abstract BuildInfoSource findProvider(long key);

  public abstract Deferred loadPluginsAsync(int keyHigh, byte keyMid, int keyLow);
}
