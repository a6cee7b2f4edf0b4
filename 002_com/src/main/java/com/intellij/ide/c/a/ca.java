/*
 * Turns dynamic plugin load and unload events into deferred, batched updates on the outer
 * instance. Each callback calls a static handle with 0 or 1 on a null descriptor, maps the plugin
 * id to an object and passes it on, with a key derived by XOR, through handles whose argument
 * lists match c and then G(long, Set, long). Those steps look up a delay and schedule
 * snapshotPlugins only when a flag call returns false. snapshotPlugins resets the flag, copies and
 * empties the pending set under its lock, and hands the copy to the private G(long, Set). That
 * method guards the update with a busy flag, a readiness check and a state check, and hands the
 * set back for a retry when the update cannot run.
 */
package com.intellij.ide.c.a;

import com.intellij.ide.plugins.DynamicPluginListener;
import com.intellij.ide.plugins.IdeaPluginDescriptor;
import com.intellij.openapi.extensions.PluginId;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import com.jetbrains.codeWithMe.model.t;
import org.jetbrains.annotations.NotNull;

// Fields and methods are reached through reflective handles that t resolves from key pairs.
public class ca implements DynamicPluginListener {
  /**
   * Both AtomicBoolean flags start false, so the first event after construction finds no flag set,
   * if these are the flag objects the handles below reach.
   */
  private final AtomicBoolean G;
  private final AtomicBoolean I_2;
  /**
   * Final and assigned once, from a static handle given a fresh empty HashSet; snapshotPlugins
   * locks on the set object it reads, so that object must not be replaced.
   */
  private final Set<PluginId> c;
  final I this$0;

  /**
   * Any Throwable, including the callee's own exception taken out of InvocationTargetException, is
   * rethrown unchecked, so a failing set factory aborts construction with its original exception.
   */
  protected ca(long key, I outer) {
    try {
      this$0 = outer;
      G = new AtomicBoolean(false);
      I_2 = new AtomicBoolean(false);
      // The array from t.a becomes the invoke argument list, here holding a single new empty
      // HashSet.
      Object[] args = t.a(new HashSet());
      Method method = t.d(49603535537042267L, key);
      Set set;
      try {
        // The null receiver means the resolved method must be static; Method.invoke throws
        // NullPointerException for an instance method given a null receiver.
        set = (Set) method.invoke(null, args);
      } catch (InvocationTargetException e) {
        // Rethrowing the target exception means callers see the same exception type that a direct
        // call would raise, not the reflection wrapper.
        throw e.getTargetException();
      }
      c = set;
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  @Override
  public void pluginLoaded(@NotNull IdeaPluginDescriptor descriptor) {
    try {
      long key = 121279728093939L;
      // Each callee gets its own key: this method's constant XOR a fixed mask, rather than the
      // caller's key itself.
      long changeKey = key ^ 0x38485e2c2327L;
      // The 0 passed here, against 1 in pluginUnloaded, matches the caller values that G(int)
      // tells apart. If the handle returned normally, getPluginId below would throw
      // NullPointerException.
      if (descriptor == null) {
        Object[] args = t.a(0);
        Method method = t.d(-8630527467870812864L, key);
        try {
          method.invoke(null, args);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      // The object returned for the plugin id is passed on unchecked as the second argument of the
      // next call.
      Object[] args = t.a(descriptor.getPluginId());
      Method method = t.d(-8578955939142636758L, key);
      Object pluginIds;
      try {
        pluginIds = method.invoke(null, args);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] changeArgs = t.a(changeKey, pluginIds);
      Method changeMethod = t.d(-8632052098080035684L, key);
      try {
        // Invoked on this, so the target is an instance method; the (long, Object) argument list
        // fits c(long, Set) and the private G(long, Set).
        changeMethod.invoke(this, changeArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  @Override
  public void pluginUnloaded(@NotNull IdeaPluginDescriptor descriptor, boolean isUpdate) {
    try {
      long key = 52304515015453L;
      long changeKey = key ^ 0x7997e5390ac9L;
      if (descriptor == null) {
        // Passing 1 makes G(int) choose its caller-1 third message argument, where 0 from
        // pluginLoaded falls to the default.
        Object[] args = t.a(1);
        Method method = t.d(-6785669953168462674L, key);
        try {
          method.invoke(null, args);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      Object[] args = t.a(descriptor.getPluginId());
      Method method = t.d(-6836696396847267132L, key);
      Object pluginIds;
      try {
        pluginIds = method.invoke(null, args);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] changeArgs = t.a(changeKey, pluginIds);
      Method changeMethod = t.d(-6783956479824951950L, key);
      try {
        changeMethod.invoke(this, changeArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  /**
   * Asks an object held in a field for a delay for this set. It then passes the set, the delay and
   * a derived key to an instance method whose argument list matches G(long, Set, long).
   */
  void c(long key, Set set) {
    try {
      long nextKey = key ^ 0x29dbf693f76aL;
      Object target = t.c(-6119363415390142771L, key).get(this);
      Object[] args = t.a(set);
      Method method = t.d(-6116469270593625964L, key);
      long delay;
      try {
        // The cast result is unboxed to long, so a null return from the handle throws
        // NullPointerException here.
        delay = (Long) method.invoke(target, args);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] nextArgs = t.a(nextKey, set, delay);
      Method nextMethod = t.d(-6064601778585917762L, key);
      try {
        nextMethod.invoke(this, nextArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  /**
   * Decides whether to schedule snapshotPlugins. Example with flowGuard null: set check true and
   * flag call false schedules; set check true and flag call true does nothing; set check false
   * returns before the flag is touched.
   */
  void G(long key, Set set, long delay) {
    try {
      long scheduleKey = key ^ 0x589a8ee38df2L;
      // With a non-null flowGuard both the early return and the flag call are skipped, and a false
      // set check alone leads to scheduling.
      String[] flowGuard = I.G_21();
      boolean result;
      Object target = t.c(6663292230484932840L, key).get(this);
      Object[] args = t.a(set);
      Method method = t.d(6663268352442567727L, key);
      try {
        // Boolean unboxing: a null return throws NullPointerException.
        result = (Boolean) method.invoke(target, args);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      if (flowGuard == null) {
        if (!result) {
          return;
        }
        Object flag = t.c(6663468970358615940L, key).get(this);
        Object[] flagArgs = t.a(true);
        Method flagMethod = t.d(6905417614924800145L, key);
        try {
          result = (Boolean) flagMethod.invoke(flag, flagArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      if (!result) {
        // The static handle receives the delay, snapshotPlugins as a Runnable to run later, and
        // the derived key, in that order.
        Object[] scheduleArgs = t.a(delay, (Runnable) this::snapshotPlugins, scheduleKey);
        Method scheduleMethod = t.d(6673027543635973562L, key);
        try {
          scheduleMethod.invoke(null, scheduleArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  /**
   * Runs one update with the set unless the set is empty, the busy flag call returns true, the
   * readiness check fails or the outer state is not the expected D object. The last three cases
   * set retry, and the finally block hands the set back through a handle when key is positive.
   */
  private void G(long key, Set set) {
    try {
      long checkKey = key ^ 0x2cb72b0318adL;
      long updateKey = key ^ 0x7fd8dca2c414L;
      long retryKey = key ^ 0x5afa5c071485L;
      String[] flowGuard = I.G_21();
      boolean empty;
      // t.d() with no arguments supplies the empty argument list for the no-arg call on the set.
      Object[] emptyArgs = t.d();
      Method emptyMethod = t.d(-4886660157816887886L, key);
      try {
        empty = (Boolean) emptyMethod.invoke(set, emptyArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      // With flowGuard null, an empty set returns before the try block, so neither the flag reset
      // nor the finally retry runs.
      if (flowGuard == null) {
        if (empty) {
          return;
        }
        empty = false;
      }
      // On the normal path empty was forced to false, so retry starts false.
      boolean retry = empty;
      try {
        Object busyFlag = t.c(-4640639128002661371L, key).get(this);
        Object[] busyArgs = t.a(true);
        Method busyMethod = t.d(-4883155876040047746L, key);
        boolean busy;
        try {
          busy = (Boolean) busyMethod.invoke(busyFlag, busyArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        // A true result from the busy flag call means this call does no work and only sets retry;
        // the flag is left as it is.
        if (flowGuard != null || busy) {
          retry = busy;
        } else {
          // The busy flag is cleared afterwards, also when the update fails.
          boolean resetBusy = true;
          try {
            Object[] checkArgs = t.a(checkKey);
            Method checkMethod = t.d(-4641447336625471833L, key);
            boolean ready;
            try {
              // A false result from the static readiness check skips the update and sets retry,
              // while the busy flag is still reset below.
              ready = (Boolean) checkMethod.invoke(null, checkArgs);
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
            if (!ready) {
              retry = true;
            } else {
              I outer = (I) t.c(-4641243504970749368L, key).get(this);
              Object[] updateArgs = flowGuard;
              boolean stale = false;
              // The state check runs only when key is non-negative.
              if (key >= 0L) {
                Object state = t.c(-4856410486170876246L, key).get(outer);
                Object[] stateArgs = t.d();
                Method stateMethod = t.d(-4883347977349457113L, key);
                Object current;
                try {
                  current = stateMethod.invoke(state, stateArgs);
                } catch (InvocationTargetException e) {
                  throw e.getTargetException();
                }
                // This is a reference comparison: the state must be the very D object held in a
                // static field, not an equal one; any other object marks the pass stale.
                if (current != (D) t.c(-4856445092694120373L, key).get(null)) {
                  stale = true;
                } else {
                  outer = (I) t.c(-4641243504970749368L, key).get(this);
                  updateArgs = t.a(set, updateKey);
                }
              }
              if (stale) {
                retry = true;
              } else {
                Method updateMethod = t.d(-4640540839874481215L, key);
                try {
                  updateMethod.invoke(outer, updateArgs);
                } catch (InvocationTargetException e) {
                  throw e.getTargetException();
                }
                // For a key of zero or below, the busy flag stays set after a successful update;
                // only positive keys clear it here.
                if (key <= 0L) {
                  resetBusy = false;
                }
              }
            }
          } catch (Throwable e) {
            Object flag = t.c(-4640639128002661371L, key).get(this);
            Object[] flagArgs = t.a(false);
            Method flagMethod = t.d(-4840449690460221753L, key);
            try {
              flagMethod.invoke(flag, flagArgs);
            } catch (InvocationTargetException e1) {
              throw e1.getTargetException();
            }
            // The original Throwable is rethrown after the reset, so the failure still reaches the
            // outer catch and sneakyThrow.
            throw e;
          }
          if (resetBusy) {
            Object flag = t.c(-4640639128002661371L, key).get(this);
            Object[] flagArgs = t.a(false);
            Method flagMethod = t.d(-4840449690460221753L, key);
            try {
              flagMethod.invoke(flag, flagArgs);
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
          }
        }
      } finally {
        // Being in finally, the retry also runs if resetting the flag throws after retry was set,
        // and an exception from the retry call replaces any exception already propagating. Keys of
        // zero or below never retry.
        if (key > 0L && retry) {
          Object[] retryArgs = t.a(retryKey, set);
          Method retryMethod = t.d(-4641336634637477058L, key);
          try {
            retryMethod.invoke(this, retryArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        }
      }
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  /**
   * Scheduled as a Runnable by G(long, Set, long); it takes everything collected so far and runs
   * one update over the whole batch.
   */
  private void snapshotPlugins() {
    try {
      long key = 35937532983831L;
      long updateKey = key ^ 0x2c50fad48746L;
      // The flag is reset before the copy, so an event arriving during the copy can schedule a
      // fresh run rather than wait, provided this is the flag G(long, Set, long) checks.
      Object flag = t.c(4093836692053576493L, key).get(this);
      Object[] flagArgs = t.a(false);
      Method flagMethod = t.d(4293453225608907137L, key);
      try {
        flagMethod.invoke(flag, flagArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      HashSet snapshot;
      // Copy and clear happen under one lock on the same final set object, so an id added by code
      // holding that lock cannot fall between them and be lost. The update then runs outside the
      // lock on the private copy.
      synchronized ((Set) t.c(4094224560527563841L, key).get(this)) {
        snapshot = new HashSet<>((Set) t.c(4094224560527563841L, key).get(this));
        Object pending = t.c(4094224560527563841L, key).get(this);
        Object[] clearArgs = t.d();
        Method clearMethod = t.d(4098170335695821075L, key);
        try {
          clearMethod.invoke(pending, clearArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      // The (key, set) argument list matches the private G(long, Set), which returns at once when
      // the copy is empty.
      Object[] updateArgs = t.a(updateKey, snapshot);
      Method updateMethod = t.d(4098232426249455075L, key);
      try {
        updateMethod.invoke(this, updateArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  /**
   * Never returns normally: it builds a message from three cached strings and throws
   * IllegalArgumentException. With flowGuard null, caller 1 selects one third argument and any
   * other value selects the other.
   */
  private static void G(int caller) {
    long key = 20780965177651L;
    String[] flowGuard = I.G_21();
    // decodeString XORs the first argument with (int) key and a mask to pick the cache slot; the
    // second argument seeds the two character keys.
    String format = decodeString(1913359860 + 32349, 1913359860 + (char)-24801, (int) key);
    Object[] args = new Object[3];
    args[0] = decodeString(1913359860 + 32348, 1913359860 + (char)-13844, (int) key);
    args[1] = decodeString(1913359860 + 32351, -1913359860 + -(char)-27585, (int) key);
    if (flowGuard == null) {
      switch (caller) {
        case 1:
          args[2] = decodeString(1913359860 + 32353, 1913359860 + (char)-27712, (int) key);
          break;
        default:
          args[2] = decodeString(1913359860 + 32350, 1913359860 + (char)-23065, (int) key);
          break;
      }
    }
    throw new IllegalArgumentException(String.format(format, args));
  }

  // Decrypts one entry of the string table and caches it.
  private static String decodeString(int nameTypeIndex, int bearerProtocolIndex, int isCircuitSwitchIndex)
  {
    // Only the low 16 bits are kept, and the slot must fall within the five-entry tables or the
    // array access throws ArrayIndexOutOfBoundsException.
    int switchIndex = (nameTypeIndex ^ isCircuitSwitchIndex ^ 0x2562) & 0xFFFF;
    int sizeKeyHigh;
    int sizeKeyLow;
    int sizeKey;
    // Each slot is decoded once; later calls return the cached interned string.
    if (decodedStrings[switchIndex] == null)
    {
      char[] chars = encodedStrings[switchIndex].toCharArray();
      // The low byte of the first encoded character selects a per-string value from a fixed lookup
      // that covers every byte value; both starting keys are offset by it.
      switch (chars[0] & 0xFF)
      {
      case  0: 
        sizeKey = 122;
        break;
      case  1: 
        sizeKey = 224;
        break;
      case  2: 
        sizeKey = 186;
        break;
      case  3: 
        sizeKey = 242;
        break;
      case  4: 
        sizeKey = 127;
        break;
      case  5: 
        sizeKey = 238;
        break;
      case  6: 
        sizeKey = 165;
        break;
      case  7: 
        sizeKey = 14;
        break;
      case  8: 
        sizeKey = 248;
        break;
      case  9: 
        sizeKey = 209;
        break;
      case  10: 
        sizeKey = 112;
        break;
      case  11: 
        sizeKey = 66;
        break;
      case  12: 
        sizeKey = 131;
        break;
      case  13: 
        sizeKey = 86;
        break;
      case  14: 
        sizeKey = 10;
        break;
      case  15: 
        sizeKey = 212;
        break;
      case  16: 
        sizeKey = 32;
        break;
      case  17: 
        sizeKey = 49;
        break;
      case  18: 
        sizeKey = 57;
        break;
      case  19: 
        sizeKey = 15;
        break;
      case  20: 
        sizeKey = 199;
        break;
      case  21: 
        sizeKey = 143;
        break;
      case  22: 
        sizeKey = 92;
        break;
      case  23: 
        sizeKey = 154;
        break;
      case  24: 
        sizeKey = 157;
        break;
      case  25: 
        sizeKey = 215;
        break;
      case  26: 
        sizeKey = 16;
        break;
      case  27: 
        sizeKey = 61;
        break;
      case  28: 
        sizeKey = 141;
        break;
      case  29: 
        sizeKey = 43;
        break;
      case  30: 
        sizeKey = 44;
        break;
      case  31: 
        sizeKey = 246;
        break;
      case  32: 
        sizeKey = 79;
        break;
      case  33: 
        sizeKey = 177;
        break;
      case  34: 
        sizeKey = 19;
        break;
      case  35: 
        sizeKey = 243;
        break;
      case  36: 
        sizeKey = 193;
        break;
      case  37: 
        sizeKey = 175;
        break;
      case  38: 
        sizeKey = 150;
        break;
      case  39: 
        sizeKey = 41;
        break;
      case  40: 
        sizeKey = 75;
        break;
      case  41: 
        sizeKey = 179;
        break;
      case  42: 
        sizeKey = 37;
        break;
      case  43: 
        sizeKey = 107;
        break;
      case  44: 
        sizeKey = 229;
        break;
      case  45: 
        sizeKey = 207;
        break;
      case  46: 
        sizeKey = 17;
        break;
      case  47: 
        sizeKey = 45;
        break;
      case  48: 
        sizeKey = 47;
        break;
      case  49: 
        sizeKey = 168;
        break;
      case  50: 
        sizeKey = 138;
        break;
      case  51: 
        sizeKey = 220;
        break;
      case  52: 
        sizeKey = 72;
        break;
      case  53: 
        sizeKey = 102;
        break;
      case  54: 
        sizeKey = 108;
        break;
      case  55: 
        sizeKey = 124;
        break;
      case  56: 
        sizeKey = 121;
        break;
      case  57: 
        sizeKey = 222;
        break;
      case  58: 
        sizeKey = 241;
        break;
      case  59: 
        sizeKey = 98;
        break;
      case  60: 
        sizeKey = 55;
        break;
      case  61: 
        sizeKey = 76;
        break;
      case  62: 
        sizeKey = 198;
        break;
      case  63: 
        sizeKey = 128;
        break;
      case  64: 
        sizeKey = 97;
        break;
      case  65: 
        sizeKey = 51;
        break;
      case  66: 
        sizeKey = 20;
        break;
      case  67: 
        sizeKey = 149;
        break;
      case  68: 
        sizeKey = 174;
        break;
      case  69: 
        sizeKey = 35;
        break;
      case  70: 
        sizeKey = 233;
        break;
      case  71: 
        sizeKey = 42;
        break;
      case  72: 
        sizeKey = 132;
        break;
      case  73: 
        sizeKey = 142;
        break;
      case  74: 
        sizeKey = 100;
        break;
      case  75: 
        sizeKey = 183;
        break;
      case  76: 
        sizeKey = 231;
        break;
      case  77: 
        sizeKey = 200;
        break;
      case  78: 
        sizeKey = 53;
        break;
      case  79: 
        sizeKey = 31;
        break;
      case  80: 
        sizeKey = 38;
        break;
      case  81: 
        sizeKey = 8;
        break;
      case  82: 
        sizeKey = 74;
        break;
      case  83: 
        sizeKey = 39;
        break;
      case  84: 
        sizeKey = 255;
        break;
      case  85: 
        sizeKey = 94;
        break;
      case  86: 
        sizeKey = 144;
        break;
      case  87: 
        sizeKey = 136;
        break;
      case  88: 
        sizeKey = 152;
        break;
      case  89: 
        sizeKey = 104;
        break;
      case  90: 
        sizeKey = 115;
        break;
      case  91: 
        sizeKey = 182;
        break;
      case  92: 
        sizeKey = 230;
        break;
      case  93: 
        sizeKey = 88;
        break;
      case  94: 
        sizeKey = 36;
        break;
      case  95: 
        sizeKey = 211;
        break;
      case  96: 
        sizeKey = 29;
        break;
      case  97: 
        sizeKey = 245;
        break;
      case  98: 
        sizeKey = 52;
        break;
      case  99: 
        sizeKey = 77;
        break;
      case  100: 
        sizeKey = 96;
        break;
      case  101: 
        sizeKey = 120;
        break;
      case  102: 
        sizeKey = 202;
        break;
      case  103: 
        sizeKey = 60;
        break;
      case  104: 
        sizeKey = 105;
        break;
      case  105: 
        sizeKey = 62;
        break;
      case  106: 
        sizeKey = 217;
        break;
      case  107: 
        sizeKey = 93;
        break;
      case  108: 
        sizeKey = 68;
        break;
      case  109: 
        sizeKey = 170;
        break;
      case  110: 
        sizeKey = 126;
        break;
      case  111: 
        sizeKey = 46;
        break;
      case  112: 
        sizeKey = 228;
        break;
      case  113: 
        sizeKey = 34;
        break;
      case  114: 
        sizeKey = 119;
        break;
      case  115: 
        sizeKey = 206;
        break;
      case  116: 
        sizeKey = 148;
        break;
      case  117: 
        sizeKey = 26;
        break;
      case  118: 
        sizeKey = 25;
        break;
      case  119: 
        sizeKey = 237;
        break;
      case  120: 
        sizeKey = 101;
        break;
      case  121: 
        sizeKey = 249;
        break;
      case  122: 
        sizeKey = 156;
        break;
      case  123: 
        sizeKey = 173;
        break;
      case  124: 
        sizeKey = 160;
        break;
      case  125: 
        sizeKey = 24;
        break;
      case  126: 
        sizeKey = 251;
        break;
      case  127: 
        sizeKey = 6;
        break;
      case  128: 
        sizeKey = 91;
        break;
      case  129: 
        sizeKey = 106;
        break;
      case  130: 
        sizeKey = 23;
        break;
      case  131: 
        sizeKey = 71;
        break;
      case  132: 
        sizeKey = 82;
        break;
      case  133: 
        sizeKey = 219;
        break;
      case  134: 
        sizeKey = 205;
        break;
      case  135: 
        sizeKey = 208;
        break;
      case  136: 
        sizeKey = 221;
        break;
      case  137: 
        sizeKey = 83;
        break;
      case  138: 
        sizeKey = 56;
        break;
      case  139: 
        sizeKey = 134;
        break;
      case  140: 
        sizeKey = 139;
        break;
      case  141: 
        sizeKey = 5;
        break;
      case  142: 
        sizeKey = 89;
        break;
      case  143: 
        sizeKey = 194;
        break;
      case  144: 
        sizeKey = 99;
        break;
      case  145: 
        sizeKey = 218;
        break;
      case  146: 
        sizeKey = 1;
        break;
      case  147: 
        sizeKey = 65;
        break;
      case  148: 
        sizeKey = 64;
        break;
      case  149: 
        sizeKey = 234;
        break;
      case  150: 
        sizeKey = 12;
        break;
      case  151: 
        sizeKey = 116;
        break;
      case  152: 
        sizeKey = 155;
        break;
      case  153: 
        sizeKey = 223;
        break;
      case  154: 
        sizeKey = 250;
        break;
      case  155: 
        sizeKey = 28;
        break;
      case  156: 
        sizeKey = 239;
        break;
      case  157: 
        sizeKey = 176;
        break;
      case  158: 
        sizeKey = 181;
        break;
      case  159: 
        sizeKey = 30;
        break;
      case  160: 
        sizeKey = 247;
        break;
      case  161: 
        sizeKey = 133;
        break;
      case  162: 
        sizeKey = 167;
        break;
      case  163: 
        sizeKey = 216;
        break;
      case  164: 
        sizeKey = 7;
        break;
      case  165: 
        sizeKey = 210;
        break;
      case  166: 
        sizeKey = 113;
        break;
      case  167: 
        sizeKey = 13;
        break;
      case  168: 
        sizeKey = 184;
        break;
      case  169: 
        sizeKey = 153;
        break;
      case  170: 
        sizeKey = 48;
        break;
      case  171: 
        sizeKey = 123;
        break;
      case  172: 
        sizeKey = 90;
        break;
      case  173: 
        sizeKey = 189;
        break;
      case  174: 
        sizeKey = 213;
        break;
      case  175: 
        sizeKey = 130;
        break;
      case  176: 
        sizeKey = 63;
        break;
      case  177: 
        sizeKey = 11;
        break;
      case  178: 
        sizeKey = 147;
        break;
      case  179: 
        sizeKey = 232;
        break;
      case  180: 
        sizeKey = 164;
        break;
      case  181: 
        sizeKey = 40;
        break;
      case  182: 
        sizeKey = 192;
        break;
      case  183: 
        sizeKey = 67;
        break;
      case  184: 
        sizeKey = 129;
        break;
      case  185: 
        sizeKey = 190;
        break;
      case  186: 
        sizeKey = 59;
        break;
      case  187: 
        sizeKey = 87;
        break;
      case  188: 
        sizeKey = 0;
        break;
      case  189: 
        sizeKey = 171;
        break;
      case  190: 
        sizeKey = 178;
        break;
      case  191: 
        sizeKey = 110;
        break;
      case  192: 
        sizeKey = 236;
        break;
      case  193: 
        sizeKey = 240;
        break;
      case  194: 
        sizeKey = 252;
        break;
      case  195: 
        sizeKey = 187;
        break;
      case  196: 
        sizeKey = 204;
        break;
      case  197: 
        sizeKey = 117;
        break;
      case  198: 
        sizeKey = 244;
        break;
      case  199: 
        sizeKey = 172;
        break;
      case  200: 
        sizeKey = 114;
        break;
      case  201: 
        sizeKey = 70;
        break;
      case  202: 
        sizeKey = 111;
        break;
      case  203: 
        sizeKey = 191;
        break;
      case  204: 
        sizeKey = 162;
        break;
      case  205: 
        sizeKey = 166;
        break;
      case  206: 
        sizeKey = 226;
        break;
      case  207: 
        sizeKey = 80;
        break;
      case  208: 
        sizeKey = 27;
        break;
      case  209: 
        sizeKey = 103;
        break;
      case  210: 
        sizeKey = 135;
        break;
      case  211: 
        sizeKey = 84;
        break;
      case  212: 
        sizeKey = 201;
        break;
      case  213: 
        sizeKey = 33;
        break;
      case  214: 
        sizeKey = 188;
        break;
      case  215: 
        sizeKey = 225;
        break;
      case  216: 
        sizeKey = 4;
        break;
      case  217: 
        sizeKey = 109;
        break;
      case  218: 
        sizeKey = 163;
        break;
      case  219: 
        sizeKey = 180;
        break;
      case  220: 
        sizeKey = 158;
        break;
      case  221: 
        sizeKey = 18;
        break;
      case  222: 
        sizeKey = 58;
        break;
      case  223: 
        sizeKey = 21;
        break;
      case  224: 
        sizeKey = 125;
        break;
      case  225: 
        sizeKey = 78;
        break;
      case  226: 
        sizeKey = 140;
        break;
      case  227: 
        sizeKey = 137;
        break;
      case  228: 
        sizeKey = 50;
        break;
      case  229: 
        sizeKey = 185;
        break;
      case  230: 
        sizeKey = 227;
        break;
      case  231: 
        sizeKey = 22;
        break;
      case  232: 
        sizeKey = 151;
        break;
      case  233: 
        sizeKey = 146;
        break;
      case  234: 
        sizeKey = 253;
        break;
      case  235: 
        sizeKey = 95;
        break;
      case  236: 
        sizeKey = 159;
        break;
      case  237: 
        sizeKey = 197;
        break;
      case  238: 
        sizeKey = 195;
        break;
      case  239: 
        sizeKey = 203;
        break;
      case  240: 
        sizeKey = 81;
        break;
      case  241: 
        sizeKey = 254;
        break;
      case  242: 
        sizeKey = 54;
        break;
      case  243: 
        sizeKey = 235;
        break;
      case  244: 
        sizeKey = 3;
        break;
      case  245: 
        sizeKey = 73;
        break;
      case  246: 
        sizeKey = 196;
        break;
      case  247: 
        sizeKey = 161;
        break;
      case  248: 
        sizeKey = 169;
        break;
      case  249: 
        sizeKey = 2;
        break;
      case  250: 
        sizeKey = 214;
        break;
      case  251: 
        sizeKey = 9;
        break;
      case  252: 
        sizeKey = 69;
        break;
      case  253: 
        sizeKey = 85;
        break;
      case  254: 
        sizeKey = 118;
        break;
      default: 
        sizeKey = 145;
      }
      int size = sizeKey;
      // The low key starts as the low byte of bearerProtocolIndex ^ isCircuitSwitchIndex minus the
      // looked-up value, wrapped into 0..255. Example: a byte of 16 with a looked-up value of 20
      // gives -4, then 252.
      sizeKeyLow = (bearerProtocolIndex ^ isCircuitSwitchIndex) & 0xFF;
      sizeKeyLow -= size;
      // The high key does the same with the second byte, taken by masking to 16 bits and shifting
      // right by 8.
      sizeKeyHigh = (bearerProtocolIndex ^ isCircuitSwitchIndex) & 0xFFFF;
      sizeKeyHigh >>>= 8;
      sizeKeyHigh -= size;
      if (sizeKeyLow < 0) {
        sizeKeyLow += 256;}
      if (sizeKeyHigh < 0) {
        sizeKeyHigh += 256;}
      for (int i = 0; i < chars.length; i++)
      {
        // Even positions use the low key and odd positions the high key, so the two keys change
        // independently.
        if (i % 2 == 0)
        {
          chars[i] ^= sizeKeyLow;
          // The key is rotated right by three bits within a byte, mixed with the decoded character
          // and masked back to 8 bits. Example: 0x41 rotates to 0x28, and a decoded 0x61 gives
          // 0x28 ^ 0x61 = 0x49.
          sizeKeyLow = sizeKeyLow >>> 3 | sizeKeyLow << 5;
          sizeKeyLow ^= chars[i];
          sizeKeyLow &= 0xFF;
        }
        else
        {
          chars[i] ^= sizeKeyHigh;
          sizeKeyHigh = sizeKeyHigh >>> 3 | sizeKeyHigh << 5;
          sizeKeyHigh ^= chars[i];
          sizeKeyHigh &= 0xFF;
        }
      }
      // Interning lets equal decoded strings share one instance.
      decodedStrings[switchIndex] = new String(chars).intern();
    }
    return decodedStrings[switchIndex];
  }

  /**
   * Relies on erasure: the cast to T is unchecked, so any Throwable, checked or not, leaves
   * without a throws clause at the call site. The RuntimeException return type lets callers write
   * throw sneakyThrow(x), though it never returns.
   */
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }

  /**
   * Encoded form of each string, filled once by the static initializer.
   */
  private static final String[] encodedStrings;
  /**
   * Lazy cache with the same indexes as encodedStrings; a null entry means that slot is not yet
   * decoded.
   */
  private static final String[] decodedStrings;
  // Unpacks the encrypted string table from two length-prefixed parts.
  static {
    // Room for exactly five entries; a sixth chunk would throw ArrayIndexOutOfBoundsException.
    String[] table = new String[5];
    int count = 0;
    String packed = "";
    int packedLength = packed.length();
    // Length of the first chunk of the first part; each later chunk length is read from the
    // character after the previous chunk.
    char chunkLength = '>';
    int offset = -1;
    int seed = 125;
    boolean lastPart = false;
    while (true) {
      // Starting at -1, the increment places the first chunk at index 0, and later it skips the
      // length character. Example: a chunk at 0..4 leaves offset 5, charAt(5) gives the next
      // length, and the next chunk starts at 6.
      offset++;
      String chunk = packed.substring(offset, offset + chunkLength);
      char[] chars = chunk.toCharArray();
      int index = 0;
      // The do-while touches index 0 before testing the length, so every chunk must be non-empty.
      do {
        int mask;
        // Each character is XORed with seed ^ one of seven masks chosen by index modulo 7, so the
        // mask pattern repeats every seven characters.
        switch (index % 7) {
          case 0:
            mask = 13;
            break;
          case 1:
            mask = 97;
            break;
          case 2:
            mask = 113;
            break;
          case 3:
            mask = 71;
            break;
          case 4:
            mask = 62;
            break;
          case 5:
            mask = 21;
            break;
          default:
            mask = 23;
            break;
        }
        chars[index] = (char) (chars[index] ^ (seed ^ mask));
        index++;
      } while (index < chars.length);
      table[count++] = new String(chars).intern();
      offset += chunkLength;
      if (offset < packedLength) {
        chunkLength = packed.charAt(offset);
        continue;
      }
      // Only the second part sets lastPart, so reaching its end leaves the loop; the end of the
      // first part instead loads the second part's chunk length and seed and restarts offset at
      // -1.
      if (lastPart) {
        break;
      }
      packed = "";
      packedLength = packed.length();
      chunkLength = '\f';
      offset = -1;
      seed = 73;
      lastPart = true;
    }
    encodedStrings = table;
    // Sized like encodedStrings so that every slot decodeString can reach has a cache entry.
    decodedStrings = new String[5];
  }
}
