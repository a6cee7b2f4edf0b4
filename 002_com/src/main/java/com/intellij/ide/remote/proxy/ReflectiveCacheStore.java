/*
 * Implements a CacheStore that tracks registry entries per ProjectContext2 and answers target,
 * scope, name and entry queries. Almost all field reads and method calls go through
 * ReflectionHelper lookups, each resolved from a numeric id plus a long key. Public methods take a
 * long key, sometimes split into int, byte and int parts, and derive the argument for each
 * reflected call by XORing that key with a fixed constant. The constructor fills a map reached
 * through a reflected field from the host's registry. Cleanup is handed to the application
 * executor, which runs flushPending there between a lock acquire and a release reached through the
 * owner field. Every reflected call unwraps InvocationTargetException, and every method passes
 * failures through rethrow, so callers see the original exception type.
 */
package com.intellij.ide.remote.proxy;

import com.intellij.account.model.Action2;
import com.intellij.ide.remote.CacheContext;
import com.intellij.ide.remote.CacheEntryKey;
import com.intellij.ide.remote.CacheResult;
import com.intellij.ide.remote.ProjectContext2;
import com.intellij.ide.dialogs.CacheScope;
import com.intellij.ide.dialogs.CacheStore;
import com.intellij.openapi.util.NlsContexts;
import com.intellij.util.concurrency.AppExecutorUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.function.Predicate;

import com.jetbrains.codeWithMe.model.ReflectionHelper;
import org.jetbrains.annotations.NotNull;

/**
 * Relies on AbstractCacheStore for its host and purpose state; the fields below hold the owner,
 * scope and context passed in at construction.
 */
final class ReflectiveCacheStore extends AbstractCacheStore implements CacheStore {
  private final ProjectContext2 projectContext;
  private @NotNull final CacheScope scope;
  private final CacheContext context;

  /**
   * Map from a target context to its registry entry. The code here only reads it through reflected
   * field lookups, never by name.
   */
  private final Map<ProjectContext2, RegistryEntry> entries = new HashMap<>();
  /**
   * Package-private copy of the host also handed to the superclass; the constructor reads the
   * host's registry through it.
   */
  final PluginHost host;

  /* package-private */ ReflectiveCacheStore(PluginHost host,
                                             @NotNull ProjectContext2 owner,
                                             long projectId,
                                             @NlsContexts.DetailedDescription CacheScope scope,
                                             @NlsContexts.DetailedDescription CacheContext context,
                                             String purpose) {
    // The superclass must be initialised first, because reflected field reads on this below may
    // resolve to inherited state.
    super(host, purpose);
    this.host = host;
    // Argument for the per-entry context call, derived once from projectId and reused for every
    // registry entry in the loop.
    long entryKey = projectId ^ 0x6602ec28ad72L;
    // Several branches in this class test this table for null. A non-null table cuts loops and
    // lookups short or changes which arguments a call receives.
    String[] table = PluginHost.getStringTable();
    // A null scope is rejected before any field is assigned. Kind 0 takes the default branches of
    // throwIllegalArgument, which use three format arguments and IllegalArgumentException.
    if (scope == null) {
      throwIllegalArgument(0);
    }
    this.projectContext = owner;
    this.scope = scope;
    this.context = context;

    try {
      // Reads the host's registry through a reflected field, keyed by projectId, and treats the
      // result as the collection to iterate.
      Object registry = ReflectionHelper.field(7206299102560863838L, projectId).get(host);
      Object[] iteratorArgs = ReflectionHelper.noArgs();
      Method iteratorMethod = ReflectionHelper.method(7264152050934821898L, projectId);
      Iterator iterator;
      try {
        // The reflected iterator call returns a plain Iterator, so the loop below advances it by
        // reflected hasNext- and next-style calls rather than a for-each.
        iterator = (Iterator) iteratorMethod.invoke(registry, iteratorArgs);
      } catch (InvocationTargetException e) {
        // Unwraps the reflective wrapper so the outer catch rethrows the callee's own exception,
        // not InvocationTargetException.
        throw e.getTargetException();
      }
      // Runs until the iterator reports no more elements. When the table is non-null, the while
      // condition fails after one pass, so at most one entry is copied.
      do {
        Object[] hasNextArgs = ReflectionHelper.noArgs();
        Method hasNextMethod = ReflectionHelper.method(7263368661574657791L, projectId);
        boolean hasNext;
        try {
          hasNext = (Boolean) hasNextMethod.invoke(iterator, hasNextArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        if (!hasNext) {
          // Normal exit from the constructor: the registry has been fully walked.
          return;
        }
        Object[] nextArgs = ReflectionHelper.noArgs();
        Method nextMethod = ReflectionHelper.method(7263401936982127361L, projectId);
        Object next;
        try {
          next = nextMethod.invoke(iterator, nextArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        // Each registry element is cast to RegistryEntry. A different element type fails here with
        // ClassCastException, which rethrow passes on.
        RegistryEntry entry = (RegistryEntry) next;
        Object entryMap = ReflectionHelper.field(7226697959202400282L, projectId).get(this);
        Object[] contextArgs = ReflectionHelper.args(entryKey);
        Method contextMethod = ReflectionHelper.method(7209501007139513567L, projectId);
        Object entryProjectContext;
        try {
          // Asks the entry for its own context using entryKey. That context becomes the map key,
          // so two entries with the same context leave only the later one.
          entryProjectContext = contextMethod.invoke(entry, contextArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        Object[] putArgs = ReflectionHelper.args(entryProjectContext, entry);
        Method putMethod = ReflectionHelper.method(7264180808584936033L, projectId);
        try {
          // Stores entry under its context in the map read through the reflected field just above.
          putMethod.invoke(entryMap, putArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      } while (table == null);
    } catch (Throwable thrown) {
      // Passes any failure on unchanged; rethrow never returns, and the throw only satisfies the
      // compiler.
      throw rethrow(thrown);
    }
  }


  /**
   * Returns the cached target field if set, otherwise computes one through a reflected call on
   * this.
   */
  @Override
  public ProjectContext2 getTarget(long key) {
    try {
      // Splits key XOR a constant into three parts. The high part is bits 32 to 63, the byte is
      // bits 24 to 31, and the low part is bits 0 to 23. For example, 0x5AB123456 gives 5, 0xAB
      // and 0x123456.
      long lookupKey = key ^ 0x65f825fe8a70L;
      int lookupHigh = (int) (lookupKey >>> 32);
      int lookupByte = (int) (lookupKey << 32 >>> 56);
      int lookupLow = (int) (lookupKey << 40 >>> 40);
      String[] table = PluginHost.getStringTable();
      ProjectContext2 target = (ProjectContext2) ReflectionHelper.field(4354750284190103842L, key).get(this);
      // With a non-null table, the stored field is returned even when it is null, and the lookup
      // is skipped.
      if (table != null) {
        return target;
      }
      if (target != null) {
        return target;
      }
      // The byte part is narrowed to a Java byte, so 0xAB arrives as -85. The (int, byte, int)
      // argument shape matches lookupTarget's signature.
      Object[] lookupArgs = ReflectionHelper.args(lookupHigh, (byte) lookupByte, lookupLow);
      Method lookupMethod = ReflectionHelper.method(4354819122400123181L, key);
      try {
        return (ProjectContext2) lookupMethod.invoke(this, lookupArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  /**
   * Reads the scope through a reflected field keyed by key, instead of through the scope field
   * directly.
   */
  @Override
  @NotNull
  public CacheScope getScope(long key) {
    try {
      CacheScope result = (CacheScope) ReflectionHelper.field(-337530022327956040L, key).get(this);
      // A null result triggers a reflected static call with argument 1, but only for positive
      // keys. For zero or negative keys, null is returned silently despite the NotNull annotation.
      if (key > 0L && result == null) {
        Object[] reportArgs = ReflectionHelper.args(1);
        Method reportMethod = ReflectionHelper.method(-337466096422825708L, key);
        try {
          reportMethod.invoke(null, reportArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      return result;
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  /**
   * Always returns null. getTarget reaches a method of this parameter shape when its cached target
   * is null.
   */
  @Override
  public ProjectContext2 lookupTarget(int keyHigh, byte keyByte, int keyLow) {
    return null;
  }

  /**
   * Produces its result in two reflected steps: a values-style call on a source object, then a
   * static call that receives those values and whose return is cast to Collection.
   */
  @Override
  public Collection getValues(long key) {
    try {
      Object source = ReflectionHelper.field(-3954932564375370419L, key).get(this);
      Object[] valuesArgs = ReflectionHelper.noArgs();
      Method valuesMethod = ReflectionHelper.method(-3935531278580836203L, key);
      Object values;
      try {
        values = valuesMethod.invoke(source, valuesArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] copyArgs = ReflectionHelper.args(values);
      Method copyMethod = ReflectionHelper.method(-3935461769740116061L, key);
      try {
        // Static method, so null is passed as the receiver. Its return value, not the source's
        // values view, is what callers get.
        return (Collection) copyMethod.invoke(null, copyArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  /**
   * Builds a CacheResult for target from its registry entry. Returns null when the registry has no
   * entry for it.
   */
  @Override
  public CacheResult resolveEntry(long key, ProjectContext2 target) {
    try {
      // Derives four call arguments from key by XOR: two are split into int, byte and int parts,
      // the others are passed whole.
      long entryKeyLookup = key ^ 0x23f3bd8e30c6L;
      int entryKeyHigh = (int) (entryKeyLookup >>> 32);
      int entryKeyByte = (int) (entryKeyLookup << 32 >>> 56);
      int entryKeyLow = (int) (entryKeyLookup << 40 >>> 40);
      long actionKey = key ^ 0x2a7537e3defeL;
      long dirtyKey = key ^ 0x79117c5fb85L;
      int dirtyHigh = (int) (dirtyKey >>> 32);
      int dirtyByte = (int) (dirtyKey << 32 >>> 56);
      int dirtyLow = (int) (dirtyKey << 40 >>> 40);
      long resultKey = key ^ 0x73acbcd65765L;
      Object registry = ReflectionHelper.field(4447991408708415978L, key).get(this);
      Object[] entryArgs = ReflectionHelper.args(target);
      Method entryMethod = ReflectionHelper.method(4398372493149003550L, key);
      Object found;
      try {
        // Looks target up in the registry read from a reflected field; a null result means target
        // is unknown.
        found = entryMethod.invoke(registry, entryArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      RegistryEntry entry = (RegistryEntry) found;
      if (entry != null) {
        Object[] keyArgs = ReflectionHelper.args(entryKeyHigh, (byte) entryKeyByte, entryKeyLow);
        Method keyMethod = ReflectionHelper.method(4452733984707838662L, key);
        CacheEntryKey entryKey;
        try {
          // Asks the entry for its CacheEntryKey with the split entryKeyLookup parts.
          entryKey = (CacheEntryKey) keyMethod.invoke(entry, keyArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        Object[] actionArgs = ReflectionHelper.args(actionKey);
        Method actionMethod = ReflectionHelper.method(4450500036802526513L, key);
        Object action;
        try {
          // Gets an action object from the entry; the dirty flag below is read from that action,
          // not from the entry.
          action = actionMethod.invoke(entry, actionArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        Object[] dirtyArgs = ReflectionHelper.args(dirtyHigh, (byte) dirtyByte, dirtyLow);
        Method dirtyMethod = ReflectionHelper.method(4449820396410639076L, key);
        boolean dirty;
        try {
          // The boolean from the action becomes the last CacheResult argument. The third argument
          // is always true on this path.
          dirty = (Boolean) dirtyMethod.invoke(action, dirtyArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        // Reached only for a found entry, so a non-null CacheResult always carries a real entry
        // key.
        return new CacheResult(target, entryKey, true, resultKey, dirty);
      }
      return null;
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  /**
   * Answers whether target has a registry entry that passes a reflected check.
   */
  @Override
  public boolean containsTarget(long key, ProjectContext2 target) {
    try {
      long checkKey = key ^ 0x4326097fd5b8L;
      String[] table = PluginHost.getStringTable();
      Object registry = ReflectionHelper.field(5711739528007615252L, key).get(this);
      Object[] entryArgs = ReflectionHelper.args(target);
      Method entryMethod = ReflectionHelper.method(5761357583617142240L, key);
      Object found;
      try {
        found = entryMethod.invoke(registry, entryArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      RegistryEntry entry = (RegistryEntry) found;
      Object[] checkArgs = table;
      // Positive keys return false directly for an unknown target when the table is null, and call
      // the check with checkKey otherwise. Zero or negative keys skip this and pass the table
      // itself as the argument array.
      if (key > 0L) {
        if (table == null && entry == null) {
          return false;
        }
        checkArgs = ReflectionHelper.args(checkKey);
      }
      Method checkMethod = ReflectionHelper.method(5709958641988279273L, key);
      boolean result;
      try {
        // The check is invoked on the entry object, so its boolean decides the answer even when an
        // entry exists.
        result = (Boolean) checkMethod.invoke(entry, checkArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      return result;
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  /**
   * Returns the entries of target's group, falling back to a static empty-list call when no group
   * exists.
   */
  @Override
  @NotNull
  public Collection getEntriesFor(int keyHigh, byte keyByte, ProjectContext2 target, int keyLow) {
    try {
      // The three parts carry one packed long key
      long key = (long) keyHigh << 32 | (long) keyByte << 56 >>> 32 | (long) keyLow << 40 >>> 40;
      // Argument for the group's entries call, used only when keyHigh is non-negative.
      long entriesKey = key ^ 0x3776eb697203L;
      String[] table = PluginHost.getStringTable();
      // Reads the group map through a reflected field and looks target's EntryGroup up in it.
      Object groups = ReflectionHelper.field(-5867493732834123070L, key).get(this);
      Object[] groupArgs = ReflectionHelper.args(target);
      Method groupMethod = ReflectionHelper.method(-5899115806655755210L, key);
      Object found;
      try {
        found = groupMethod.invoke(groups, groupArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      EntryGroup group = (EntryGroup) found;
      Collection result;
      // The empty fallback applies only when keyHigh is non-negative, the table is null and no
      // group was found. In every other case the group itself is queried.
      if (keyHigh >= 0 && table == null && group == null) {
        Object[] emptyArgs = ReflectionHelper.noArgs();
        Method emptyMethod = ReflectionHelper.method(-5845026696551419812L, key);
        try {
          result = (List) emptyMethod.invoke(null, emptyArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      } else {
        // A negative keyHigh sends the table as the argument array instead of a one-element array
        // holding entriesKey.
        Object[] entriesArgs = table;
        if (keyHigh >= 0) {
          entriesArgs = ReflectionHelper.args(entriesKey);
        }
        Method entriesMethod = ReflectionHelper.method(-5850256834269491548L, key);
        try {
          result = (Collection) entriesMethod.invoke(group, entriesArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      // A null result triggers a reflected static call with argument 2 only when keyByte is
      // positive. Because keyByte is a signed byte, values 0x80 to 0xFF count as negative and skip
      // the call.
      if (keyByte > 0 && result == null) {
        Object[] reportArgs = ReflectionHelper.args(2);
        Method reportMethod = ReflectionHelper.method(-5866650065539922736L, key);
        try {
          reportMethod.invoke(null, reportArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      return result;
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  /**
   * Uses a fixed seed instead of a caller-supplied key, so every call resolves the same reflected
   * members.
   */
  @Override
  public String nameOf(ProjectContext2 target) {
    try {
      // All three call arguments below are this seed XORed with their own constants.
      long seed = 108633981024405L;
      long holderKey = seed ^ 0x51cc1be89a02L;
      long nameKey = seed ^ 0x5024eeeaa511L;
      long fallbackKey = seed ^ 0xd37bf7b3a10L;
      String[] table = PluginHost.getStringTable();
      String name = null;
      Object registry = ReflectionHelper.field(8738684391305688342L, seed).get(this);
      Object[] entryArgs = ReflectionHelper.args(target);
      Method entryMethod = ReflectionHelper.method(8788303822930156514L, seed);
      Object found;
      try {
        found = entryMethod.invoke(registry, entryArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      RegistryEntry entry = (RegistryEntry) found;
      // The name is read in two steps, first a holder from the entry and then a String from the
      // holder. This runs only when there is an entry or the table is non-null.
      if (table != null || entry != null) {
        Object[] holderArgs = ReflectionHelper.args(holderKey);
        Method holderMethod = ReflectionHelper.method(8736738691771365837L, seed);
        Object holder;
        try {
          holder = holderMethod.invoke(entry, holderArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        Object[] nameArgs = ReflectionHelper.args(nameKey);
        Method nameMethod = ReflectionHelper.method(8736653064010481708L, seed);
        try {
          name = (String) nameMethod.invoke(holder, nameArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      // With a non-null table, the name from the entry path is returned even when it is null, and
      // the fallback is skipped.
      if (table != null) {
        return name;
      }
      if (name != null) {
        return name;
      }
      // No entry or a null name falls back to a reflected call on target itself, with fallbackKey.
      Object[] fallbackArgs = ReflectionHelper.args(fallbackKey);
      Method fallbackMethod = ReflectionHelper.method(8725363438936751850L, seed);
      try {
        return (String) fallbackMethod.invoke(target, fallbackArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  /**
   * Adds or refreshes the registration for target and always finishes by invoking a reflected
   * CacheResult-returning method on this.
   */
  @Override
  public CacheResult addEntry(int keyHigh, byte keyByte, ProjectContext2 target,
                              int keyLow, CacheEntryKey entryKey) {
    try {
      // The three parts carry one packed long key
      long key = (long) keyHigh << 32 | (long) keyByte << 56 >>> 32 | (long) keyLow << 40 >>> 40;
      // Five arguments are derived from key by XOR: register and refresh are split into three
      // parts, while accept, store, notify and result stay whole.
      long registerKey = key ^ 0x7fa57583aa3dL;
      int registerHigh = (int) (registerKey >>> 32);
      int registerByte = (int) (registerKey << 32 >>> 56);
      int registerLow = (int) (registerKey << 40 >>> 40);
      long acceptKey = key ^ 0x35b1d2a2512aL;
      long storeKey = key ^ 0x3f890edd02afL;
      long notifyKey = key ^ 0x67e18ac18d36L;
      long refreshKey = key ^ 0x670bf60a97ddL;
      int refreshHigh = (int) (refreshKey >>> 32);
      int refreshByte = (int) (refreshKey << 32 >>> 56);
      int refreshLow = (int) (refreshKey << 40 >>> 40);
      long resultKey = key ^ 0x6ba7a080bc3fL;
      String[] table = PluginHost.getStringTable();
      Object registry = ReflectionHelper.field(-9113848339143766571L, key).get(this);
      Object[] entryArgs = ReflectionHelper.args(target);
      Method entryMethod = ReflectionHelper.method(-9136321651586211039L, key);
      Object found;
      try {
        found = entryMethod.invoke(registry, entryArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      RegistryEntry entry = (RegistryEntry) found;
      Object[] resultArgs;
      // A known target with a non-negative keyByte skips registration entirely, and the final call
      // receives the table as its argument array.
      if (entry != null && keyByte >= 0) {
        resultArgs = table;
      } else {
        // Registration runs only for a known target when keyByte is negative and the table is
        // null. An unknown target skips straight to the result call.
        if (entry != null && table == null) {
          Object hostRegistry = ReflectionHelper.field(-9113613371403946505L, key).get(this);
          // The register call receives the entry, entryKey, a null and the split register key in
          // an interleaved order. The null in the fifth slot is passed as is.
          Object[] registerArgs = ReflectionHelper.args(entry, registerHigh, entryKey, (byte) registerByte, null,
                                                        registerLow);
          Method registerMethod = ReflectionHelper.method(-9079964314709726064L, key);
          PluginRegistry registration;
          try {
            registration = (PluginRegistry) registerMethod.invoke(hostRegistry, registerArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
          Object[] acceptArgs = ReflectionHelper.args(acceptKey);
          Method acceptMethod = ReflectionHelper.method(-9089369023702851470L, key);
          boolean accepted;
          try {
            // The accept check on the registration gates the store, notify and refresh steps. A
            // false result leaves the entry unchanged, but a result is still built.
            accepted = (Boolean) acceptMethod.invoke(registration, acceptArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
          if (accepted) {
            // Stores entryKey on the entry with a true flag before the host registry is notified.
            Object[] storeArgs = ReflectionHelper.args(storeKey, entryKey, true);
            Method storeMethod = ReflectionHelper.method(-9109127257941408125L, key);
            try {
              storeMethod.invoke(entry, storeArgs);
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
            // Notify and refresh both re-read the same reflected host-registry field used for
            // registration, in this fixed order after the store.
            Object notifyTarget = ReflectionHelper.field(-9113613371403946505L, key).get(this);
            Object[] notifyArgs = ReflectionHelper.args(notifyKey, true, null);
            Method notifyMethod = ReflectionHelper.method(-9092886347575035855L, key);
            try {
              notifyMethod.invoke(notifyTarget, notifyArgs);
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
            Object refreshTarget = ReflectionHelper.field(-9113613371403946505L, key).get(this);
            Object[] refreshArgs = ReflectionHelper.args(refreshHigh, (byte) refreshByte, refreshLow);
            Method refreshMethod = ReflectionHelper.method(-9079553029671953522L, key);
            try {
              refreshMethod.invoke(refreshTarget, refreshArgs);
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
          }
        }
        // Every path except the known-target, non-negative-byte one passes resultKey and target to
        // the result method.
        resultArgs = ReflectionHelper.args(resultKey, target);
      }
      Method resultMethod = ReflectionHelper.method(-9114492543517028572L, key);
      try {
        return (CacheResult) resultMethod.invoke(this, resultArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  /**
   * Resets every entry key of target's group, then re-adds at most one whose action check fails,
   * with a finish call on the host-side field afterwards.
   */
  @Override
  public void clearEntries(ProjectContext2 target, long key) {
    try {
      // Six arguments are derived from key by XOR. The prepare key is split only into high and low
      // 32-bit halves, the others into the usual int, byte and int parts.
      long lookupKey = key ^ 0x1ee0b4b544a6L;
      int lookupHigh = (int) (lookupKey >>> 32);
      int lookupByte = (int) (lookupKey << 32 >>> 56);
      int lookupLow = (int) (lookupKey << 40 >>> 40);
      long resetKey = key ^ 0xe563c96c925L;
      long prepareKey = key ^ 0x5ede311e844eL;
      int prepareHigh = (int) (prepareKey >>> 32);
      int prepareLow = (int) (prepareKey << 32 >>> 32);
      long checkKey = key ^ 0x1926c8a6f92eL;
      long addKey = key ^ 0x7c5030af6bb1L;
      int addHigh = (int) (addKey >>> 32);
      int addByte = (int) (addKey << 32 >>> 56);
      int addLow = (int) (addKey << 40 >>> 40);
      long finishKey = key ^ 0x1b5bc6a5fc6cL;
      int finishHigh = (int) (finishKey >>> 32);
      int finishByte = (int) (finishKey << 32 >>> 56);
      int finishLow = (int) (finishKey << 40 >>> 40);
      String[] table = PluginHost.getStringTable();
      // The (int, byte, target, int) shape of this self-call matches getEntriesFor, so the keys
      // come from target's group.
      Object[] entriesArgs = ReflectionHelper.args(lookupHigh, (byte) lookupByte, target, lookupLow);
      Method entriesMethod = ReflectionHelper.method(-1570418053735392046L, key);
      Collection entryKeys;
      try {
        entryKeys = (Collection) entriesMethod.invoke(this, entriesArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      try {
        // The labelled blocks below implement two passes over entryKeys with one iterator per
        // pass. Breaking scan ends both passes and leads to the finish call.
        scan:
        {
          Object[] iteratorArgs = ReflectionHelper.noArgs();
          Method iteratorMethod = ReflectionHelper.method(-1533362613904494151L, key);
          Object iterator;
          try {
            iterator = (Iterator) iteratorMethod.invoke(entryKeys, iteratorArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
          // First pass: reset every entry, failures are ignored
          while (true) {
            Object[] hasNextArgs = ReflectionHelper.noArgs();
            Method hasNextMethod = ReflectionHelper.method(-1534971313931540351L, key);
            boolean hasNext;
            try {
              hasNext = (Boolean) hasNextMethod.invoke(iterator, hasNextArgs);
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
            Object current = null;
            boolean exhausted;
            // exhausted records whether the first-pass iterator ran out, so the code below can
            // switch to the second pass.
            if (hasNext) {
              Object[] nextArgs = ReflectionHelper.noArgs();
              Method nextMethod = ReflectionHelper.method(-1534938588509454977L, key);
              try {
                current = nextMethod.invoke(iterator, nextArgs);
              } catch (InvocationTargetException e) {
                throw e.getTargetException();
              }
              exhausted = false;
            } else {
              exhausted = true;
            }
            while (true) {
              Object hasMore = null;
              boolean hasMoreFetched;
              restart:
              {
                if (!exhausted) {
                  CacheEntryKey entry = (CacheEntryKey) current;
                  reset:
                  {
                    // A reset that throws breaks out of the reset block. With a null table,
                    // control then moves on to the next entry key.
                    try {
                      Object[] resetArgs = ReflectionHelper.args(resetKey);
                      Method resetMethod = ReflectionHelper.method(-1563204474481626426L, key);
                      try {
                        resetMethod.invoke(entry, resetArgs);
                      } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                      }
                    } catch (Throwable ignored) {
                      break reset;
                    }
                    hasMore = table;
                    // A negative key jumps straight into the second pass with hasMore already
                    // marked fetched, and hasMore holds the table reference rather than a Boolean.
                    if (key < 0L) {
                      hasMoreFetched = true;
                      break restart;
                    }
                    if (hasMore != null) {
                      hasMoreFetched = false;
                      break restart;
                    }
                  }
                  // Only a non-null table makes a failed or finished reset start the second pass
                  // early. With a null table, the outer loop fetches the next key.
                  if (table != null) {
                    exhausted = true;
                    continue;
                  }
                  break;
                }
                // Once the first iterator is exhausted, a fresh iterator over the same entryKeys
                // collection is requested for the second pass.
                Object[] freshArgs = ReflectionHelper.noArgs();
                Method freshMethod = ReflectionHelper.method(-1533362613904494151L, key);
                try {
                  current = (Iterator) freshMethod.invoke(entryKeys, freshArgs);
                } catch (InvocationTargetException e) {
                  throw e.getTargetException();
                }
                // For positive keys, the fresh iterator replaces the first one and the second pass
                // starts with hasMore not yet fetched.
                if (key <= 0L) {
                  exhausted = false;
                  continue;
                }
                iterator = current;
                hasMoreFetched = false;
              }
              // Second pass: re-add the first entry whose action check fails
              while (true) {
                // hasMore is fetched lazily. The else path at the end of this loop calls hasNext,
                // then the loop comes back here to take the element.
                if (hasMoreFetched) {
                  if ((Boolean) hasMore) {
                    Object[] takeArgs = ReflectionHelper.noArgs();
                    Method takeMethod = ReflectionHelper.method(-1534938588509454977L, key);
                    Object taken;
                    try {
                      taken = takeMethod.invoke(iterator, takeArgs);
                    } catch (InvocationTargetException e) {
                      throw e.getTargetException();
                    }
                    CacheEntryKey entry = (CacheEntryKey) taken;
                    // Each entry key is prepared with the split prepare key before its action is
                    // read, so the action check sees prepared state.
                    Object[] prepareArgs = ReflectionHelper.args(prepareHigh, prepareLow);
                    Method prepareMethod = ReflectionHelper.method(-1555490077875989983L, key);
                    try {
                      prepareMethod.invoke(entry, prepareArgs);
                    } catch (InvocationTargetException e) {
                      throw e.getTargetException();
                    }
                    Object[] actionArgs = ReflectionHelper.noArgs();
                    Method actionMethod = ReflectionHelper.method(-1555090571389716323L, key);
                    Action2 action;
                    try {
                      action = (Action2) actionMethod.invoke(entry, actionArgs);
                    } catch (InvocationTargetException e) {
                      throw e.getTargetException();
                    }
                    // With a non-null table, the method returns after the first prepare, skipping
                    // the check and the finish call.
                    if (table != null) {
                      return;
                    }
                    // For non-negative keys, entries with a null action are skipped; negative keys
                    // call the check even then and pass the table as its arguments.
                    if (key < 0L || action != null) {
                      Object[] checkArgs = table;
                      if (key >= 0L) {
                        checkArgs = ReflectionHelper.args(checkKey);
                      }
                      Method checkMethod = ReflectionHelper.method(-1540796768379767381L, key);
                      boolean satisfied;
                      try {
                        satisfied = (Boolean) checkMethod.invoke(action, checkArgs);
                      } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                      }
                      if (!satisfied) {
                        // The self-call has addEntry's (int, byte, target, int, CacheEntryKey)
                        // shape and receives the unsatisfied entry key.
                        Object[] addArgs = ReflectionHelper.args(addHigh, (byte) addByte, target, addLow, entry);
                        Method addMethod = ReflectionHelper.method(-1570877939287070599L, key);
                        try {
                          addMethod.invoke(this, addArgs);
                        } catch (InvocationTargetException e) {
                          throw e.getTargetException();
                        }
                        // After one re-add, positive keys leave the loop and reach the finish
                        // call; zero or negative keys return without it.
                        if (key > 0L) {
                          break;
                        }
                        return;
                      }
                    }
                    hasMoreFetched = false;
                    continue;
                  }
                  // An exhausted second iterator ends the whole scan.
                  break;
                }
                Object[] moreArgs = ReflectionHelper.noArgs();
                Method moreMethod = ReflectionHelper.method(-1534971313931540351L, key);
                try {
                  hasMore = moreMethod.invoke(iterator, moreArgs);
                } catch (InvocationTargetException e) {
                  throw e.getTargetException();
                }
                hasMoreFetched = true;
              }
              break scan;
            }
          }
        }
      } catch (Throwable failure) {
        // Any failure from either pass still triggers the finish call before the original
        // exception is rethrown.
        Object finishTarget = ReflectionHelper.field(-1570475628655223226L, key).get(this);
        Object[] finishArgs = ReflectionHelper.args(finishHigh, (byte) finishByte, finishLow);
        Method finishMethod = ReflectionHelper.method(-1562873383363039169L, key);
        try {
          finishMethod.invoke(finishTarget, finishArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        throw failure;
      }
      // Normal completion makes the same finish call on the reflected field, with the split finish
      // key.
      Object finishTarget = ReflectionHelper.field(-1570475628655223226L, key).get(this);
      Object[] finishArgs = ReflectionHelper.args(finishHigh, (byte) finishByte, finishLow);
      Method finishMethod = ReflectionHelper.method(-1562873383363039169L, key);
      try {
        finishMethod.invoke(finishTarget, finishArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  /**
   * key is used only to resolve the submit method; force is captured by the task.
   */
  @Override
  public void scheduleCleanup(long key, boolean force) {
    try {
      ExecutorService executor = AppExecutorUtil.getAppExecutorService();
      // The Runnable calls flushPending on an executor thread, so it runs after this method
      // returns and its exceptions never reach this caller.
      Object[] submitArgs = ReflectionHelper.args((Runnable) () -> flushPending(force));
      Method submitMethod = ReflectionHelper.method(-8927687239060159950L, key);
      try {
        // Submits the task to the shared application executor service obtained above.
        submitMethod.invoke(executor, submitArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  /**
   * Runs on the executor thread. It takes a lock from the owner field, optionally filters pending
   * actions, and releases through the owner afterwards.
   */
  private void flushPending(boolean force) {
    try {
      // Like nameOf, uses a fixed seed so each reflected lookup resolves to the same member on
      // every run.
      long seed = 123739602233458L;
      long lockKey = seed ^ 0x6e3e85b964c8L;
      long acquireKey = seed ^ 0x5388aea794f4L;
      long forceKey = seed ^ 0x777c7524e6b7L;
      long filterKey = seed ^ 0x65b8089a2512L;
      long collectKey = seed ^ 0xdd3fab86ac3L;
      long fallbackKey = seed ^ 0x253c4ab32f31L;
      long releaseKey = seed ^ 0xf333d900d65L;
      String[] table = PluginHost.getStringTable();
      Object owner = ReflectionHelper.field(2999945687005404627L, seed).get(this);
      Object[] lockArgs = ReflectionHelper.args(lockKey);
      Method lockMethod = ReflectionHelper.method(3017042776912916639L, seed);
      Object lock;
      try {
        // Gets a lock-like object from the owner and acquires it with acquireKey before any work.
        lock = lockMethod.invoke(owner, lockArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] acquireArgs = ReflectionHelper.args(acquireKey);
      Method acquireMethod = ReflectionHelper.method(3017202917785732571L, seed);
      try {
        acquireMethod.invoke(lock, acquireArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      // handled starts as force. When the table is non-null and filtering is skipped, force alone
      // decides whether the fallback call runs.
      boolean handled = force;
      // A forced flush with a null table makes a single reflected call on the owner and returns,
      // without going through the filter, fallback or release steps below.
      if (table == null && force) {
        Object forceTarget = ReflectionHelper.field(2999945687005404627L, seed).get(this);
        Object[] forceArgs = ReflectionHelper.args(forceKey);
        Method forceMethod = ReflectionHelper.method(2957969298860289943L, seed);
        try {
          forceMethod.invoke(forceTarget, forceArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        return;
      }
      try {
        if (table == null) {
          PluginHost filterHost = (PluginHost) ReflectionHelper.field(2999945687005404627L, seed).get(this);
          Object filterSource = ReflectionHelper.field(2999945687005404627L, seed).get(this);
          // Filters through the owner with isCacheEntry as the predicate and a false flag; the
          // filtered result is then collected by the host.
          Object[] filterArgs = ReflectionHelper.args(filterKey, false,
                                                      (Predicate<Action2>) ReflectiveCacheStore::isCacheEntry);
          Method filterMethod = ReflectionHelper.method(3020673256288014357L, seed);
          Object filtered;
          try {
            filtered = filterMethod.invoke(filterSource, filterArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
          Object[] collectArgs = ReflectionHelper.args(filtered, collectKey);
          Method collectMethod = ReflectionHelper.method(3013627929748852578L, seed);
          Object collected;
          try {
            collected = collectMethod.invoke(filterHost, collectArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
          Object[] emptyArgs = ReflectionHelper.noArgs();
          Method emptyMethod = ReflectionHelper.method(2957849074578731153L, seed);
          try {
            // The boolean from the collected result replaces force as the handled flag.
            handled = (Boolean) emptyMethod.invoke(collected, emptyArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        }
        // An unhandled flush triggers one reflected fallback call on the owner with fallbackKey.
        if (!handled) {
          Object fallbackTarget = ReflectionHelper.field(2999945687005404627L, seed).get(this);
          Object[] fallbackArgs = ReflectionHelper.args(fallbackKey);
          Method fallbackMethod = ReflectionHelper.method(3017374191118819500L, seed);
          try {
            fallbackMethod.invoke(fallbackTarget, fallbackArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        }
      } catch (Throwable failure) {
        // On failure, the release call runs with releaseKey and a second reflected field value,
        // and the original exception is rethrown afterwards.
        Object releaseTarget = ReflectionHelper.field(2999945687005404627L, seed).get(this);
        Object[] releaseArgs = ReflectionHelper.args(releaseKey,
                                                     ReflectionHelper.field(3001240675473675291L, seed).get(this));
        Method releaseMethod = ReflectionHelper.method(3006955293171769269L, seed);
        try {
          releaseMethod.invoke(releaseTarget, releaseArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        throw failure;
      }
      // The normal path makes the same release call, so with a null table and force false, each
      // acquire is paired with one release.
      PluginHost releaseHost = (PluginHost) ReflectionHelper.field(2999945687005404627L, seed).get(this);
      Object[] releaseArgs = ReflectionHelper.args(releaseKey,
                                                   ReflectionHelper.field(3001240675473675291L, seed).get(this));
      Method releaseMethod = ReflectionHelper.method(3006955293171769269L, seed);
      try {
        releaseMethod.invoke(releaseHost, releaseArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  /**
   * Predicate for flushPending. Actions that are not BuildDescriptor instances are kept, and
   * descriptors are kept only when a reflected check on them returns true.
   */
  private static boolean isCacheEntry(Action2 action) {
    try {
      long seed = 99844876321880L;
      long checkKey = seed ^ 0x243f653823bdL;
      String[] table = PluginHost.getStringTable();
      boolean result = action instanceof BuildDescriptor;
      // With a non-null table, the result is just the instanceof test, which inverts the rule for
      // non-descriptors.
      if (table != null) {
        return result;
      }
      // A non-descriptor returns true here, so only descriptors go through the reflected check.
      if (!result) {
        return true;
      }
      BuildDescriptor descriptor = (BuildDescriptor) action;
      Object[] checkArgs = ReflectionHelper.args(checkKey);
      Method checkMethod = ReflectionHelper.method(-4194051420732386350L, seed);
      try {
        result = (Boolean) checkMethod.invoke(descriptor, checkArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      return result;
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  /**
   * Builds a formatted message from strings produced by decodeString and throws it. Kinds 1 and 2
   * become IllegalStateException, and any other kind becomes IllegalArgumentException.
   */
  private static void throwIllegalArgument(int kind) {
    long seed = 120698599371398L;
    String[] table = PluginHost.getStringTable();
    String format;
    switch (kind) {
    case 1:
    case 2:
      // Kinds 1 and 2 share one format string, and every other kind uses a different one. Each
      // decodeString call passes seed as its mask.
      format = decodeString(-1428400860 - 6937, -1428400860 - 8555, (int) seed);
      break;
    default:
      format = decodeString(-1428400860 - 6938, 1428400860 + 14208, (int) seed);
      break;
    }
    // With a null table, the argument count is two for kinds 1 and 2 and three otherwise, matching
    // the slots filled below.
    int size = kind;
    if (table == null) {
      switch (kind) {
      case 1:
      case 2:
        size = 2;
        break;
      default:
        size = 3;
        break;
      }
    }
    Object[] formatArgs = new Object[size];
    if (table == null) {
      switch (kind) {
      case 1:
      case 2:
        formatArgs[0] = decodeString(-1428400860 - 6939, 1428400860 + 18409, (int) seed);
        break;
      default:
        formatArgs[0] = decodeString(-1428400860 - 6940, -1428400860 - -5383, (int) seed);
        break;
      }
    }
    // Slot 1 differs per kind. For kind 1 and the default, a non-null table replaces the first
    // value with kind 2's value.
    switch (kind) {
    case 1:
      formatArgs[1] = decodeString(-1428400860 - 6933, -1428400860 - 15655, (int) seed);
      if (table != null) {
        formatArgs[1] = decodeString(-1428400860 - 6936, 1428400860 - 348, (int) seed);
      }
      break;
    case 2:
      formatArgs[1] = decodeString(-1428400860 - 6936, 1428400860 - 348, (int) seed);
      break;
    default:
      formatArgs[1] = decodeString(-1428400860 - 6934, 1428400860 + 1565, (int) seed);
      if (table != null) {
        formatArgs[1] = decodeString(-1428400860 - 6933, -1428400860 - 15655, (int) seed);
        formatArgs[1] = decodeString(-1428400860 - 6936, 1428400860 - 348, (int) seed);
      }
      break;
    }
    switch (kind) {
    case 1:
    case 2:
      break;
    default:
      formatArgs[2] = decodeString(-1428400860 - 6935, 1428400860 + 5932, (int) seed);
      break;
    }
    // Formatting happens before the exception type is chosen, so a bad format or argument count
    // fails with a formatting exception instead.
    String message = String.format(format, formatArgs);
    RuntimeException error;
    switch (kind) {
    case 1:
    case 2:
      error = new IllegalStateException(message);
      break;
    default:
      error = new IllegalArgumentException(message);
      break;
    }
    throw error;
  }

  /**
   * Decodes one stored string on first use and caches the interned result, so later calls with the
   * same index return the same instance.
   */
  private static String decodeString(int indexKey, int charKey, int mask) {
    // The slot index comes from indexKey and mask XORed with a constant and cut to 16 bits. It
    // must fall inside the eight-slot arrays.
    int idx = ((indexKey ^ mask ^ 0xffffc88c) & 0xffff);
    // The cache has no locking. Two threads may both decode a slot, but each computes the same
    // interned string, so either write gives the same value.
    if (decodedStrings[idx] == null) {
      char[] chars = encodedStrings[idx].toCharArray();
      int key = 0;
      // The low byte of the first stored char selects a starting key from a fixed 256-entry
      // substitution table.
      switch (chars[0] & 0xff) {
      case 0: key = 221; break;
      case 1: key = 137; break;
      case 2: key = 254; break;
      case 3: key = 201; break;
      case 4: key = 228; break;
      case 5: key = 72; break;
      case 6: key = 7; break;
      case 7: key = 25; break;
      case 8: key = 1; break;
      case 9: key = 57; break;
      case 10: key = 131; break;
      case 11: key = 111; break;
      case 12: key = 109; break;
      case 13: key = 128; break;
      case 14: key = 158; break;
      case 15: key = 67; break;
      case 16: key = 211; break;
      case 17: key = 89; break;
      case 18: key = 118; break;
      case 19: key = 243; break;
      case 20: key = 84; break;
      case 21: key = 20; break;
      case 22: key = 124; break;
      case 23: key = 149; break;
      case 24: key = 28; break;
      case 25: key = 176; break;
      case 26: key = 187; break;
      case 27: key = 56; break;
      case 28: key = 148; break;
      case 29: key = 213; break;
      case 30: key = 17; break;
      case 31: key = 65; break;
      case 32: key = 249; break;
      case 33: key = 116; break;
      case 34: key = 11; break;
      case 35: key = 0; break;
      case 36: key = 21; break;
      case 37: key = 182; break;
      case 38: key = 101; break;
      case 39: key = 121; break;
      case 40: key = 123; break;
      case 41: key = 195; break;
      case 42: key = 5; break;
      case 43: key = 139; break;
      case 44: key = 88; break;
      case 45: key = 208; break;
      case 46: key = 50; break;
      case 47: key = 23; break;
      case 48: key = 161; break;
      case 49: key = 251; break;
      case 50: key = 97; break;
      case 51: key = 127; break;
      case 52: key = 175; break;
      case 53: key = 230; break;
      case 54: key = 8; break;
      case 55: key = 43; break;
      case 56: key = 78; break;
      case 57: key = 253; break;
      case 58: key = 252; break;
      case 59: key = 115; break;
      case 60: key = 237; break;
      case 61: key = 178; break;
      case 62: key = 134; break;
      case 63: key = 107; break;
      case 64: key = 73; break;
      case 65: key = 232; break;
      case 66: key = 75; break;
      case 67: key = 168; break;
      case 68: key = 164; break;
      case 69: key = 27; break;
      case 70: key = 185; break;
      case 71: key = 206; break;
      case 72: key = 203; break;
      case 73: key = 114; break;
      case 74: key = 33; break;
      case 75: key = 235; break;
      case 76: key = 47; break;
      case 77: key = 190; break;
      case 78: key = 13; break;
      case 79: key = 250; break;
      case 80: key = 19; break;
      case 81: key = 194; break;
      case 82: key = 133; break;
      case 83: key = 196; break;
      case 84: key = 186; break;
      case 85: key = 126; break;
      case 86: key = 184; break;
      case 87: key = 4; break;
      case 88: key = 234; break;
      case 89: key = 96; break;
      case 90: key = 214; break;
      case 91: key = 59; break;
      case 92: key = 34; break;
      case 93: key = 117; break;
      case 94: key = 130; break;
      case 95: key = 86; break;
      case 96: key = 229; break;
      case 97: key = 140; break;
      case 98: key = 159; break;
      case 99: key = 38; break;
      case 100: key = 181; break;
      case 101: key = 241; break;
      case 102: key = 167; break;
      case 103: key = 238; break;
      case 104: key = 93; break;
      case 105: key = 160; break;
      case 106: key = 113; break;
      case 107: key = 39; break;
      case 108: key = 104; break;
      case 109: key = 70; break;
      case 110: key = 48; break;
      case 111: key = 91; break;
      case 112: key = 16; break;
      case 113: key = 6; break;
      case 114: key = 120; break;
      case 115: key = 188; break;
      case 116: key = 108; break;
      case 117: key = 217; break;
      case 118: key = 135; break;
      case 119: key = 26; break;
      case 120: key = 240; break;
      case 121: key = 224; break;
      case 122: key = 68; break;
      case 123: key = 210; break;
      case 124: key = 62; break;
      case 125: key = 146; break;
      case 126: key = 200; break;
      case 127: key = 61; break;
      case 128: key = 165; break;
      case 129: key = 171; break;
      case 130: key = 166; break;
      case 131: key = 192; break;
      case 132: key = 156; break;
      case 133: key = 227; break;
      case 134: key = 154; break;
      case 135: key = 220; break;
      case 136: key = 71; break;
      case 137: key = 54; break;
      case 138: key = 152; break;
      case 139: key = 205; break;
      case 140: key = 157; break;
      case 141: key = 145; break;
      case 142: key = 36; break;
      case 143: key = 172; break;
      case 144: key = 179; break;
      case 145: key = 198; break;
      case 146: key = 233; break;
      case 147: key = 46; break;
      case 148: key = 199; break;
      case 149: key = 202; break;
      case 150: key = 248; break;
      case 151: key = 92; break;
      case 152: key = 151; break;
      case 153: key = 14; break;
      case 154: key = 63; break;
      case 155: key = 153; break;
      case 156: key = 52; break;
      case 157: key = 45; break;
      case 158: key = 236; break;
      case 159: key = 144; break;
      case 160: key = 74; break;
      case 161: key = 64; break;
      case 162: key = 10; break;
      case 163: key = 105; break;
      case 164: key = 239; break;
      case 165: key = 218; break;
      case 166: key = 60; break;
      case 167: key = 83; break;
      case 168: key = 58; break;
      case 169: key = 231; break;
      case 170: key = 15; break;
      case 171: key = 32; break;
      case 172: key = 87; break;
      case 173: key = 9; break;
      case 174: key = 216; break;
      case 175: key = 110; break;
      case 176: key = 53; break;
      case 177: key = 147; break;
      case 178: key = 29; break;
      case 179: key = 155; break;
      case 180: key = 163; break;
      case 181: key = 119; break;
      case 182: key = 222; break;
      case 183: key = 180; break;
      case 184: key = 183; break;
      case 185: key = 85; break;
      case 186: key = 22; break;
      case 187: key = 150; break;
      case 188: key = 191; break;
      case 189: key = 246; break;
      case 190: key = 94; break;
      case 191: key = 98; break;
      case 192: key = 197; break;
      case 193: key = 106; break;
      case 194: key = 122; break;
      case 195: key = 24; break;
      case 196: key = 125; break;
      case 197: key = 225; break;
      case 198: key = 99; break;
      case 199: key = 215; break;
      case 200: key = 132; break;
      case 201: key = 95; break;
      case 202: key = 255; break;
      case 203: key = 80; break;
      case 204: key = 102; break;
      case 205: key = 245; break;
      case 206: key = 90; break;
      case 207: key = 189; break;
      case 208: key = 2; break;
      case 209: key = 209; break;
      case 210: key = 142; break;
      case 211: key = 81; break;
      case 212: key = 204; break;
      case 213: key = 42; break;
      case 214: key = 219; break;
      case 215: key = 31; break;
      case 216: key = 174; break;
      case 217: key = 207; break;
      case 218: key = 66; break;
      case 219: key = 3; break;
      case 220: key = 76; break;
      case 221: key = 143; break;
      case 222: key = 138; break;
      case 223: key = 49; break;
      case 224: key = 18; break;
      case 225: key = 177; break;
      case 226: key = 226; break;
      case 227: key = 41; break;
      case 228: key = 141; break;
      case 229: key = 247; break;
      case 230: key = 242; break;
      case 231: key = 44; break;
      case 232: key = 212; break;
      case 233: key = 35; break;
      case 234: key = 30; break;
      case 235: key = 82; break;
      case 236: key = 51; break;
      case 237: key = 169; break;
      case 238: key = 37; break;
      case 239: key = 112; break;
      case 240: key = 244; break;
      case 241: key = 79; break;
      case 242: key = 173; break;
      case 243: key = 77; break;
      case 244: key = 223; break;
      case 245: key = 162; break;
      case 246: key = 103; break;
      case 247: key = 136; break;
      case 248: key = 40; break;
      case 249: key = 100; break;
      case 250: key = 170; break;
      case 251: key = 129; break;
      case 252: key = 55; break;
      case 253: key = 69; break;
      case 254: key = 12; break;
      default: key = 193; break;
      }
      // Two running keys come from mask XOR charKey. Its low byte and second byte each have the
      // table key subtracted, modulo 256, so a result of -30 becomes 226.
      int espilon = (mask ^ charKey) & 0xff;
      espilon -= key;
      if (espilon < 0) espilon += 256;
      int zeta = ((mask ^ charKey) & 0xffff) >>> 8;
      zeta -= key;
      if (zeta < 0) zeta += 256;
      // Even positions use the first key and odd positions the second. After each XOR, the key is
      // rotated left by 5 within 8 bits and mixed with the decoded char, so every char depends on
      // the chars decoded before it.
      for (int i = 0; i < chars.length; i++) {
        if (i % 2 == 0) {
          chars[i] ^= espilon;
          espilon = ((espilon << 5) | (espilon >>> 3)) ^ chars[i];
          espilon &= 0xff;
        } else {
          chars[i] ^= zeta;
          zeta = ((zeta << 5) | (zeta >>> 3)) ^ chars[i];
          zeta &= 0xff;
        }
      }
      decodedStrings[idx] = new String(chars).intern();
    }
    return decodedStrings[idx];
  }

  /**
   * Masked strings produced by the static initialiser; decodeString reads them by slot index.
   */
  private static final String[] encodedStrings;
  /**
   * Lazily filled cache of decoded strings, sized to match encodedStrings.
   */
  private static final String[] decodedStrings;

  // Splits the length-prefixed data into chunks and unmasks each one
  static {
    // Holds up to eight chunks across both parts; count is the next free slot.
    String[] decoded = new String[8];
    int count = 0;
    String data = "";
    int dataLength = "".length();
    // The first chunk's length is given here. Each later chunk's length is the char stored just
    // before it.
    char chunkLength = '>';
    int offset = -1;
    int chunkKey = 52;
    boolean lastPart = false;
    while (true) {
      // offset starts at -1, so the increment reaches the first chunk at 0. Later increments skip
      // the length char that the previous step read.
      offset++;
      char[] chars = data.substring(offset, offset + chunkLength).toCharArray();
      int pos = 0;
      do {
        int mix;
        // Each char is XORed with the part's chunk key combined with a seven-step cycle of
        // constants chosen by position, so identical chars at different positions mask
        // differently.
        switch (pos % 7) {
        case 0: mix = 52; break;
        case 1: mix = 89; break;
        case 2: mix = 27; break;
        case 3: mix = 40; break;
        case 4: mix = 55; break;
        case 5: mix = 21; break;
        default: mix = 60; break;
        }
        chars[pos] = (char) (chars[pos] ^ (chunkKey ^ mix));
        pos++;
      } while (pos < chars.length);
      decoded[count++] = new String(chars).intern();
      // Moves past the chunk. If data remains, the next char is read as the following chunk's
      // length.
      if ((offset += chunkLength) < dataLength) {
        chunkLength = data.charAt(offset);
        continue;
      }
      // After the second part is used up, the loop ends and the chunks are published.
      if (lastPart) {
        break;
      }
      // Switches to the second data part with its own first chunk length and chunk key, and marks
      // it as the last part.
      data = "";
      dataLength = "".length();
      chunkLength = '\u001a';
      offset = -1;
      chunkKey = 2;
      lastPart = true;
    }
    encodedStrings = decoded;
    // Every cache slot starts null, so each string is decoded on first request.
    decodedStrings = new String[8];
  }

  /** Throws the given throwable without declaring it. */
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
    // The unchecked cast is erased at run time, so checked exceptions leave without being declared
    // or wrapped. Callers write throw rethrow(t) only to satisfy the compiler.
    throw (T)t;
  }

}
