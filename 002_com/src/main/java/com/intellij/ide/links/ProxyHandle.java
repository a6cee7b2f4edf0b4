package com.intellij.ide.links;

import com.intellij.account.model.Action2;
import com.intellij.ide.session.ProjectContext;
import com.intellij.ide.session.ProjectContext2;
import com.intellij.ide.session.SessionEntry;
import com.intellij.ide.session.data.DataItem;
import com.intellij.ide.dialogs.CacheStore;
import com.intellij.ide.dialogs.ClientSettings;
import com.jetbrains.codeWithMe.model.ReflectionHelper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.function.BiFunction;
import java.util.function.Consumer;
import java.util.function.Function;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class ProxyHandle extends BaseHandle {
  @NotNull
  protected final ProjectContext context;
  protected final CacheStore cacheStore;
  private boolean overridden;

  protected final BooleanPredicate<Action2> resolveAction(@NotNull ProjectContext2 node) {
    try {
      long key = 25454916512848L;
      long argKey = key ^ 0x164169536442L;
      int flag = ContextFlags.flag();
      if (flag != 0 && node == null) {
        Object[] args = ReflectionHelper.args(4);
        Method method = ReflectionHelper.method(-6312548044268403745L, key);
        try {
          method.invoke(null, args);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      ProjectContext2 target = node;

      Object[] args = ReflectionHelper.args(target,
              ReflectionHelper.field(-5899551400271202467L, key).get(this), argKey);
      Method method = ReflectionHelper.method(-5796082865937563192L, key);
      Object found;
      try {
        found = method.invoke(null, args);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }

      args = ReflectionHelper.args(found);
      method = ReflectionHelper.method(-5899465948218390738L, key);
      try {
        return (BooleanPredicate) method.invoke(null, args);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable t) {
      throw rethrow(t);
    }
  }

  protected static String describe(ProjectContext2 node, @NotNull long key, @NotNull CacheStore store) {
    try {
      int flag = ContextFlags.flag();
      Object result = store;
      if (key >= 0L) {
        if (flag != 0 && result == null) {
          Object[] args = ReflectionHelper.args(7);
          Method method = ReflectionHelper.method(7059173284549249613L, key);
          try {
            method.invoke(null, args);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        }

        Object[] args = ReflectionHelper.args(node);
        Method method = ReflectionHelper.method(7489587828463985081L, key);
        try {
          result = method.invoke(result, args);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      return (String) result;
    } catch (Throwable t) {
      throw rethrow(t);
    }
  }

  protected ProxyHandle(@NotNull ProjectContext context, @NotNull long key, @NotNull ProjectContext2 node,
          @NotNull CacheStore store, @NotNull ClientSettings settings) {
    // each derived key packs three parts: the high 32 bits, the next byte and the low 24 bits
    long superPtr = key ^ 0x27610bdbbbe5L;
    int superInfo = (int) (superPtr >>> 32);
    int superHeader = (int) (superPtr << 32 >>> 56);
    int superOffset = (int) (superPtr << 40 >>> 40);
    long ptr1 = key ^ 0x6e349eaf69ddL;
    long ptr = key ^ 0x1baf4d6d601aL;
    int info = (int) (ptr >>> 32);
    int header = (int) (ptr << 32 >>> 56);
    int offset1 = (int) (ptr << 40 >>> 40);
    long ptr2 = key ^ 0x7ceeeeb88beeL;
    int info2 = (int) (ptr2 >>> 32);
    int header2 = (int) (ptr2 << 32 >>> 56);
    int offset2 = (int) (ptr2 << 40 >>> 40);
    long ptr3 = key ^ 0x22c596371ad7L;
    int info3 = (int) (ptr3 >>> 32);
    int header3 = (int) (ptr3 << 32 >>> 56);
    int offset3 = (int) (ptr3 << 40 >>> 40);
    long ptr4 = key ^ 0x593d570faabL;
    int info4 = (int) (ptr4 >>> 32);
    int header4 = (int) (ptr4 << 32 >>> 56);
    int offset4 = (int) (ptr4 << 40 >>> 40);
    if (context == null) {
      throwError(0);
    }

    if (node == null) {
      throwError(1);
    }

    if (store == null) {
      throwError(2);
    }

    if (settings == null) {
      throwError(3);
    }

    super(superInfo, settings, (byte) superHeader, superOffset);

    try {
      this.context = context;
      this.cacheStore = store;

      Object[] args = ReflectionHelper.args(
              ReflectionHelper.field(-4601847318721976408L, key).get(null), ptr1, null);
      Method method = ReflectionHelper.method(-4598491511676142973L, key);
      try {
        method.invoke(this, args);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }

      args = ReflectionHelper.args(
              ReflectionHelper.field(-4548672431559988224L, key).get(null), ptr1, null);
      method = ReflectionHelper.method(-4598491511676142973L, key);
      try {
        method.invoke(this, args);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }

      args = ReflectionHelper.args(info,
              ReflectionHelper.field(-4601432833442638713L, key).get(null), (byte) header, offset1, null);
      method = ReflectionHelper.method(-4583399515102175111L, key);
      try {
        method.invoke(this, args);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }

      args = ReflectionHelper.args(info2, (byte) header2,
              ReflectionHelper.field(-4599379516356089207L, key).get(null),
              ReflectionHelper.field(-4548672431559988224L, key).get(null), offset2,
              ReflectionHelper.field(-4601847318721976408L, key).get(null),
              (BiFunction<LinkValue, LinkValue, LinkValue>) (first, second) -> {
                try {
                  long lambdaKey = 13811591040002L;
                  int flag = ContextFlags.flag();
                  if (flag == 0) {
                    return second;
                  }
                  // remembers whether the second value took precedence
                  if (second != null) {
                    ReflectionHelper.field(5203796221748714084L, lambdaKey).setBoolean(this, true);
                    return second;
                  }
                  ReflectionHelper.field(5203796221748714084L, lambdaKey).setBoolean(this, false);
                  return first;
                } catch (Throwable t) {
                  throw rethrow(t);
                }
              });
      method = ReflectionHelper.method(-4557208397645109465L, key);
      try {
        method.invoke(this, args);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }

      args = ReflectionHelper.args(info3,
              ReflectionHelper.field(-4599379516356089207L, key).get(null), (byte) header3,
              (Consumer<LinkValue>) value -> {
                try {
                  long lambdaKey = 96386647122807L;
                  long argKey = lambdaKey ^ 0x1133ceca48feL;
                  if (value != null) {
                    return;
                  }
                  ContextFlags state;
                  if (ReflectionHelper.field(-1782648983521544943L, lambdaKey).getBoolean(this)) {
                    state = (ContextFlags) ReflectionHelper.field(-2233350860709362037L, lambdaKey).get(null);
                  } else {
                    state = (ContextFlags) ReflectionHelper.field(-2162676138422039261L, lambdaKey).get(null);
                  }
                  Object[] innerArgs = ReflectionHelper.args(state, argKey, null);
                  Method innerMethod = ReflectionHelper.method(-2229951065145353312L, lambdaKey);
                  try {
                    innerMethod.invoke(this, innerArgs);
                  } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                  }
                } catch (Throwable t) {
                  throw rethrow(t);
                }
              }, offset3);
      method = ReflectionHelper.method(-4603621139617055586L, key);
      try {
        method.invoke(this, args);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }

      args = ReflectionHelper.args(info4,
              ReflectionHelper.field(-4594897981661891363L, key).get(null),
              ReflectionHelper.field(-4598782769823371202L, key).get(null), (byte) header4,
              (Function<ProjectContext2, BooleanPredicate>) this::resolveAction, offset4);
      method = ReflectionHelper.method(-4555487996481791529L, key);
      try {
        method.invoke(this, args);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }

      args = ReflectionHelper.args(info,
              ReflectionHelper.field(-4598716773352310148L, key).get(null), (byte) header, offset1, null);
      method = ReflectionHelper.method(-4583399515102175111L, key);
      try {
        method.invoke(this, args);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }

      args = ReflectionHelper.args(info3,
              ReflectionHelper.field(-4594897981661891363L, key).get(null), (byte) header3,
              (Consumer<BooleanPredicate>) property -> {
                try {
                  long lambdaKey = 15886756899859L;
                  long checkKey = lambdaKey ^ 0x31ce4d671db3L;
                  long valueKey = lambdaKey ^ 0x72db45191c6fL;
                  long setPtr = lambdaKey ^ 0x3d733254ce5dL;
                  int setInfo = (int) (setPtr >>> 32);
                  int setHeader = (int) (setPtr << 32 >>> 56);
                  int setOffset = (int) (setPtr << 40 >>> 40);
                  int mode = ContextFlags.mode();
                  Object current = property;
                  if (mode == 0) {
                    Object[] innerArgs = ReflectionHelper.args(checkKey);
                    Method innerMethod = ReflectionHelper.method(7954098183659232948L, lambdaKey);
                    boolean skip;
                    try {
                      skip = (Boolean) innerMethod.invoke(current, innerArgs);
                    } catch (InvocationTargetException e) {
                      throw e.getTargetException();
                    }
                    if (skip) {
                      return;
                    }

                    innerArgs = ReflectionHelper.args(valueKey);
                    innerMethod = ReflectionHelper.method(7961453234240231443L, lambdaKey);
                    try {
                      current = innerMethod.invoke(property, innerArgs);
                    } catch (InvocationTargetException e) {
                      throw e.getTargetException();
                    }
                  }

                  if (current != null) {
                    Object[] innerArgs = ReflectionHelper.args(setInfo,
                            ReflectionHelper.field(7955949220224947259L, lambdaKey).get(null), (byte) setHeader,
                            setOffset, null);
                    Method innerMethod = ReflectionHelper.method(7936284484408348222L, lambdaKey);
                    try {
                      innerMethod.invoke(this, innerArgs);
                    } catch (InvocationTargetException e) {
                      throw e.getTargetException();
                    }
                  }
                } catch (Throwable t) {
                  throw rethrow(t);
                }
              }, offset3);
      method = ReflectionHelper.method(-4603621139617055586L, key);
      try {
        method.invoke(this, args);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }

      args = ReflectionHelper.args(info4,
              ReflectionHelper.field(-4493993576107983909L, key).get(null),
              ReflectionHelper.field(-4598716773352310148L, key).get(null), (byte) header4,
              (Function<Action2, Runnable>) action -> action != null ? (() -> {
                try {
                  long runKey = 19153885664122L;
                  Object[] runArgs = ReflectionHelper.args(runKey ^ 0x4e9c45bda5L);
                  Method runMethod = ReflectionHelper.method(1678729689864196939L, runKey);
                  try {
                    runMethod.invoke(this, runArgs);
                  } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                  }
                } catch (Throwable t) {
                  throw rethrow(t);
                }
              }) : null, offset4);
      method = ReflectionHelper.method(-4555487996481791529L, key);
      try {
        method.invoke(this, args);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }

      args = ReflectionHelper.args(info,
              ReflectionHelper.field(-4598782769823371202L, key).get(null), (byte) header, offset1, node);
      method = ReflectionHelper.method(-4583399515102175111L, key);
      try {
        method.invoke(this, args);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }

      args = ReflectionHelper.args(info4,
              ReflectionHelper.field(-4553790328495222843L, key).get(null),
              ReflectionHelper.field(-4598782769823371202L, key).get(null), (byte) header4,
              (Function<ProjectContext2, String>) target -> {
                try {
                  long lambdaKey = 4702314804198L;
                  Object[] innerArgs = ReflectionHelper.args(target, lambdaKey ^ 0x792c383bd624L, store);
                  Method innerMethod = ReflectionHelper.method(-5200589265268869473L, lambdaKey);
                  try {
                    return (String) innerMethod.invoke(null, innerArgs);
                  } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                  }
                } catch (Throwable t) {
                  throw rethrow(t);
                }
              }, offset4);
      method = ReflectionHelper.method(-4555487996481791529L, key);
      try {
        method.invoke(this, args);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable t) {
      throw rethrow(t);
    }
  }

  @Nullable
  public static Action2 findAction(@NotNull ProjectContext2 node, @NotNull CacheStore store, long key) {
    try {
      long argKey = key ^ 0x1813bbc0f47bL;
      int mode = ContextFlags.mode();

      if (node == null) {
        Object[] args = ReflectionHelper.args(5);
        Method method = ReflectionHelper.method(-3735941780217469027L, key);
        try {
          method.invoke(null, args);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }

      Object result = store;
      if (mode == 0) {
        if (result == null) {
          Object[] args = ReflectionHelper.args(6);
          Method method = ReflectionHelper.method(-3735941780217469027L, key);
          try {
            method.invoke(null, args);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        }

        Object[] args = ReflectionHelper.args(argKey, node);
        Method method = ReflectionHelper.method(-3888834995982830648L, key);
        Object entries;
        try {
          entries = method.invoke(store, args);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }

        args = ReflectionHelper.args(entries);
        method = ReflectionHelper.method(-3871675365999437597L, key);
        Object stream;
        try {
          stream = method.invoke(null, args);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }

        args = ReflectionHelper.args((Function<SessionEntry, Action2>) entry -> {
          try {
            long entryKey = 100789228486035L;
            Object[] entryArgs = ReflectionHelper.args(entryKey ^ 0x3e133a449af5L);
            Method entryMethod = ReflectionHelper.method(4389479250813487724L, entryKey);
            try {
              return (Action2) entryMethod.invoke(entry, entryArgs);
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
          } catch (Throwable t) {
            throw rethrow(t);
          }
        });
        method = ReflectionHelper.method(-3871549167988223451L, key);
        Object mapped;
        try {
          mapped = method.invoke(stream, args);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }

        args = ReflectionHelper.args(null);
        method = ReflectionHelper.method(-3818521789202145080L, key);
        try {
          result = method.invoke(mapped, args);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      return (Action2) result;
    } catch (Throwable t) {
      throw rethrow(t);
    }
  }

  private void initState(long key) {
    try {
      long key2 = key ^ 0x5b68ed557fd5L;
      long key3 = key ^ 0x2224de1c0c91L;
      int info3 = (int) (key3 >>> 32);
      int header3 = (int) (key3 << 32 >>> 56);
      int offset3 = (int) (key3 << 40 >>> 40);
      Object field1 = ReflectionHelper.field(-6003125495467386794L, key).get(null);

      Object[] args = ReflectionHelper.args(key2, ReflectionHelper.field(-6006347256565524745L, key).get(null));
      Method m = ReflectionHelper.method(-6012304510023858248L, key);
      Object value1;
      try {
        value1 = m.invoke(this, args);
      } catch (InvocationTargetException e1) {
        throw e1.getTargetException();
      }

      args = ReflectionHelper.args((Action2) value1);
      m = ReflectionHelper.method(-6003328017472485983L, key);
      Object value2;
      try {
        value2 = m.invoke(null, args);
      } catch (InvocationTargetException e1) {
        throw e1.getTargetException();
      }

      args = ReflectionHelper.args(info3, field1, (byte) header3, offset3, value2);
      m = ReflectionHelper.method(-5985486320849236750L, key);
      try {
        m.invoke(this, args);
      } catch (InvocationTargetException e1) {
        throw e1.getTargetException();
      }

      args = ReflectionHelper.args(info3,
              ReflectionHelper.field(-6006347256565524745L, key).get(null), (byte) header3, offset3, null);
      m = ReflectionHelper.method(-5985486320849236750L, key);
      try {
        m.invoke(this, args);
      } catch (InvocationTargetException e1) {
        throw e1.getTargetException();
      }
    } catch (Throwable t) {
      throw rethrow(t);
    }
  }

  boolean isSameNode(long key) {
    try {
      long key2 = key ^ 0x1e878dfc7bf5L;
      long key3 = key ^ 0x411f4151d35L;
      int info3 = (int) (key3 >>> 32);
      int header3 = (int) (key3 << 32 >>> 56);
      int offset3 = (int) (key3 << 40 >>> 40);

      Object[] data = ReflectionHelper.args(key2, ReflectionHelper.field(-6303162563137513323L, key).get(null));
      Method m = ReflectionHelper.method(-6291452776792357992L, key);
      Object field;
      try {
        field = m.invoke(this, data);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      ProjectContext2 second = (ProjectContext2) field;

      Object third = ReflectionHelper.field(-6300581306635046414L, key).get(this);
      data = ReflectionHelper.args(info3, (byte) header3, offset3);
      m = ReflectionHelper.method(-6275866635798365769L, key);
      ProjectContext2 fourth;
      try {
        fourth = (ProjectContext2) m.invoke(third, data);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }

      return second.equals(fourth);
    } catch (Throwable t) {
      throw rethrow(t);
    }
  }

  public boolean isEnabled2(long key) {
    try {
      long key2 = key ^ 0x44636ff49ce7L;
      int flag = ContextFlags.flag();

      Object[] a5 = ReflectionHelper.args(key2);
      Method m = ReflectionHelper.method(3776585648043114951L, key);
      boolean manaBool;
      try {
        manaBool = (Boolean) m.invoke(this, a5);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }

      if (key >= 0L && flag != 0) {
        if (!manaBool) {
          return false;
        }

        Object second = ReflectionHelper.field(3776623819480674928L, key).get(this);
        a5 = ReflectionHelper.noArgs();
        m = ReflectionHelper.method(3781393550038319397L, key);
        try {
          manaBool = (Boolean) m.invoke(second, a5);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }

      return manaBool;
    } catch (Throwable t) {
      throw rethrow(t);
    }
  }

  void updateItem(@NotNull int keyHigh, @NotNull DataItem item, byte keyMid, int keyLow) {
    try {
      long packedKey = (long) keyHigh << 32 | (long) keyMid << 56 >>> 32 | (long) keyLow << 40 >>> 40;
      long checkKey = packedKey ^ 0x6cc06a70bd10L;
      long ptr = packedKey ^ 0xb0bd4c5b5a1L;
      int info = (int) (ptr >>> 32);
      int header = (int) (ptr << 32 >>> 56);
      int offset = (int) (ptr << 40 >>> 40);
      int flag = ContextFlags.flag();

      if (item == null) {
        Object[] args = ReflectionHelper.args(8);
        Method method = ReflectionHelper.method(1430594178523019360L, packedKey);
        try {
          method.invoke(null, args);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }

      int firstPart = flag;
      if (keyLow > 0) {
        if (flag != 0) {
          Object[] args = ReflectionHelper.args(checkKey);
          Method method = ReflectionHelper.method(1557691318199050288L, packedKey);
          boolean allowed;
          try {
            allowed = (Boolean) method.invoke(this, args);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
          if (!allowed) {
            return;
          }
        }
        firstPart = info;
      }

      Object[] args = ReflectionHelper.args(firstPart,
              ReflectionHelper.field(1552130994635263645L, packedKey).get(null), (byte) header, offset, item);
      Method method = ReflectionHelper.method(1576100201470096834L, packedKey);
      try {
        method.invoke(this, args);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable t) {
      throw rethrow(t);
    }
  }

  private static void throwError(int then) {
    long ptr = 125417472640001L;
    int what = ContextFlags.flag();

    String mana1 = decode2(-132642840 - -8482, 132642840 - 5202, (int) ptr);

    Object[] args = new Object[3];

    if (what != 0) {
      switch (then) {
        case 1:
          args[0] = decode2(-132642840 - -8480, -132642840 - -9518, (int) ptr);
          break;
        case 2:
          args[0] = decode2(-132642840 - -8481, -132642840 - -18314, (int) ptr);
          break;
        case 3:
          args[0] = decode2(-132642840 - -8486, -132642840 - 889, (int) ptr);
          break;
        case 4:
        case 5:
          args[0] = decode2(-132642840 - -8487, 132642840 - 26773, (int) ptr);
          break;
        case 6:
        case 7:
          args[0] = decode2(-132642840 - -8484, 132642840 - 25559, (int) ptr);
          break;
        case 8:
          args[0] = decode2(-132642840 - -8485, -132642840 - -17561, (int) ptr);
          break;
        default:
          args[0] = decode2(-132642840 - -8483, 132642840 - 14452, (int) ptr);
          break;
      }
    }

    args[1] = decode2(-132642840 - -8474, 132642840 - 23319, (int) ptr);

    if (what != 0) {
      switch (then) {
        case 4:
          args[2] = decode2(-132642840 - -8472, -132642840 - -1218, (int) ptr);
          break;
        case 5:
        case 6:
          args[2] = decode2(-132642840 - -8473, 132642840 - 17091, (int) ptr);
          break;
        case 7:
          args[2] = decode2(-132642840 - -8478, -132642840 - -1613, (int) ptr);
          break;
        case 8:
          args[2] = decode2(-132642840 - -8479, -132642840 - -24249, (int) ptr);
          break;
        default:
          args[2] = decode2(-132642840 - -8475, -132642840 - -13650, (int) ptr);
          break;
      }
    }

    IllegalArgumentException var28 = new IllegalArgumentException(String.format(mana1, args));
    throw var28;
  }

  private static IllegalArgumentException passThrough(IllegalArgumentException var242) {
    return var242;
  }

  private static final String[] encodedStrings9;

  private static final String[] decodedStrings4;

  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T) thrown;
  }

  /**
   * Decodes a string using a rotating key mask and character remapping.
   *
   * @param textAs16Bits  combined with mainKey to select the encoded string (lower 16 bits)
   * @param longRef       combined with mainKey to derive the two starting masks
   * @param mainKey       additional key input (XORed together)
   * @return decoded and interned String
   */
  private static String decode2(int textAs16Bits, int longRef, int mainKey) {
    int index = (textAs16Bits ^ mainKey ^ 0xffffed0b) & 0xffff;

    if (decodedStrings4[index] == null) {
      char[] encodedChars = encodedStrings9[index].toCharArray();

      int charVal = encodedChars[0] & 0xff;
      int translatedBase = switch (charVal) {
        case 0 -> 252;
        case 1 -> 102;
        case 2 -> 174;
        case 3 -> 222;
        case 4 -> 77;
        case 5 -> 7;
        case 6 -> 67;
        case 7 -> 75;
        case 8 -> 164;
        case 9 -> 14;
        case 10 -> 45;
        case 11 -> 104;
        case 12 -> 229;
        case 13 -> 149;
        case 14 -> 103;
        case 15 -> 93;
        case 16 -> 250;
        case 17 -> 127;
        case 18 -> 160;
        case 19 -> 156;
        case 20 -> 64;
        case 21 -> 3;
        case 22 -> 73;
        case 23 -> 145;
        case 24 -> 6;
        case 25 -> 122;
        case 26 -> 4;
        case 27 -> 23;
        case 28 -> 101;
        case 29 -> 179;
        case 30 -> 25;
        case 31 -> 219;
        case 32 -> 152;
        case 33 -> 19;
        case 34 -> 61;
        case 35 -> 8;
        case 36 -> 188;
        case 37 -> 216;
        case 38 -> 220;
        case 39 -> 218;
        case 40 -> 165;
        case 41 -> 239;
        case 42 -> 251;
        case 43 -> 205;
        case 44 -> 236;
        case 45 -> 100;
        case 46 -> 193;
        case 47 -> 119;
        case 48 -> 88;
        case 49 -> 227;
        case 50 -> 18;
        case 51 -> 202;
        case 52 -> 63;
        case 53 -> 42;
        case 54 -> 191;
        case 55 -> 225;
        case 56 -> 207;
        case 57 -> 176;
        case 58 -> 108;
        case 59 -> 98;
        case 60 -> 223;
        case 61 -> 135;
        case 62 -> 54;
        case 63 -> 132;
        case 64 -> 121;
        case 65 -> 20;
        case 66 -> 170;
        case 67 -> 5;
        case 68 -> 94;
        case 69 -> 186;
        case 70 -> 243;
        case 71 -> 15;
        case 72 -> 46;
        case 73 -> 27;
        case 74 -> 195;
        case 75 -> 214;
        case 76 -> 105;
        case 77 -> 180;
        case 78 -> 117;
        case 79 -> 192;
        case 80 -> 111;
        case 81 -> 114;
        case 82 -> 184;
        case 83 -> 97;
        case 84 -> 112;
        case 85 -> 137;
        case 86 -> 232;
        case 87 -> 245;
        case 88 -> 249;
        case 89 -> 163;
        case 90 -> 146;
        case 91 -> 120;
        case 92 -> 32;
        case 93 -> 199;
        case 94 -> 35;
        case 95 -> 134;
        case 96 -> 50;
        case 97 -> 70;
        case 98 -> 9;
        case 99 -> 211;
        case 100 -> 215;
        case 101 -> 181;
        case 102 -> 200;
        case 103 -> 169;
        case 104 -> 58;
        case 105 -> 41;
        case 106 -> 38;
        case 107 -> 78;
        case 108 -> 1;
        case 109 -> 125;
        case 110 -> 238;
        case 111 -> 53;
        case 112 -> 85;
        case 113 -> 240;
        case 114 -> 129;
        case 115 -> 62;
        case 116 -> 253;
        case 117 -> 171;
        case 118 -> 144;
        case 119 -> 81;
        case 120 -> 110;
        case 121 -> 106;
        case 122 -> 237;
        case 123 -> 221;
        case 124 -> 138;
        case 125 -> 40;
        case 126 -> 39;
        case 127 -> 151;
        case 128 -> 89;
        case 129 -> 2;
        case 130 -> 230;
        case 131 -> 24;
        case 132 -> 133;
        case 133 -> 217;
        case 134 -> 244;
        case 135 -> 209;
        case 136 -> 183;
        case 137 -> 22;
        case 138 -> 150;
        case 139 -> 204;
        case 140 -> 17;
        case 141 -> 187;
        case 142 -> 84;
        case 143 -> 74;
        case 144 -> 95;
        case 145 -> 140;
        case 146 -> 13;
        case 147 -> 65;
        case 148 -> 76;
        case 149 -> 159;
        case 150 -> 12;
        case 151 -> 196;
        case 152 -> 82;
        case 153 -> 30;
        case 154 -> 116;
        case 155 -> 44;
        case 156 -> 142;
        case 157 -> 69;
        case 158 -> 96;
        case 159 -> 224;
        case 160 -> 31;
        case 161 -> 86;
        case 162 -> 60;
        case 163 -> 126;
        case 164 -> 124;
        case 165 -> 157;
        case 166 -> 182;
        case 167 -> 189;
        case 168 -> 154;
        case 169 -> 168;
        case 170 -> 21;
        case 171 -> 10;
        case 172 -> 175;
        case 173 -> 90;
        case 174 -> 172;
        case 175 -> 161;
        case 176 -> 49;
        case 177 -> 99;
        case 178 -> 29;
        case 179 -> 128;
        case 180 -> 83;
        case 181 -> 68;
        case 182 -> 213;
        case 183 -> 123;
        case 184 -> 201;
        case 185 -> 107;
        case 186 -> 72;
        case 187 -> 210;
        case 188 -> 208;
        case 189 -> 167;
        case 190 -> 143;
        case 191 -> 115;
        case 192 -> 139;
        case 193 -> 91;
        case 194 -> 26;
        case 195 -> 247;
        case 196 -> 43;
        case 197 -> 71;
        case 198 -> 47;
        case 199 -> 226;
        case 200 -> 59;
        case 201 -> 241;
        case 202 -> 33;
        case 203 -> 136;
        case 204 -> 197;
        case 205 -> 162;
        case 206 -> 130;
        case 207 -> 55;
        case 208 -> 48;
        case 209 -> 92;
        case 210 -> 242;
        case 211 -> 131;
        case 212 -> 147;
        case 213 -> 158;
        case 214 -> 57;
        case 215 -> 155;
        case 216 -> 34;
        case 217 -> 233;
        case 218 -> 66;
        case 219 -> 141;
        case 220 -> 178;
        case 221 -> 173;
        case 222 -> 80;
        case 223 -> 228;
        case 224 -> 87;
        case 225 -> 254;
        case 226 -> 118;
        case 227 -> 248;
        case 228 -> 52;
        case 229 -> 235;
        case 230 -> 36;
        case 231 -> 28;
        case 232 -> 190;
        case 233 -> 37;
        case 234 -> 16;
        case 235 -> 212;
        case 236 -> 203;
        case 237 -> 0;
        case 238 -> 166;
        case 239 -> 198;
        case 240 -> 109;
        case 241 -> 255;
        case 242 -> 185;
        case 243 -> 206;
        case 244 -> 194;
        case 245 -> 177;
        case 246 -> 148;
        case 247 -> 113;
        case 248 -> 11;
        case 249 -> 56;
        case 250 -> 246;
        case 251 -> 79;
        case 252 -> 153;
        case 253 -> 234;
        case 254 -> 231;
        default -> 51;
      };

      int keyMix = longRef ^ mainKey;
      int maskLow = (keyMix & 0xff) - translatedBase;
      if (maskLow < 0) {
        maskLow += 256;
      }
      int maskHigh = ((keyMix & 0xffff) >>> 8) - translatedBase;
      if (maskHigh < 0) {
        maskHigh += 256;
      }

      // even positions use the low mask, odd positions the high mask; each mask rolls on the decoded char
      for (int i = 0; i < encodedChars.length; i++) {
        char currentChar = encodedChars[i];
        if (i % 2 == 0) {
          encodedChars[i] = (char) (currentChar ^ maskLow);
          maskLow = ((maskLow >>> 3 | maskLow << 5) ^ encodedChars[i]) & 0xff;
        } else {
          encodedChars[i] = (char) (currentChar ^ maskHigh);
          maskHigh = ((maskHigh >>> 3 | maskHigh << 5) ^ encodedChars[i]) & 0xff;
        }
      }

      decodedStrings4[index] = new String(encodedChars).intern();
    }

    return decodedStrings4[index];
  }

  static {
    // unpacks the length-prefixed, XOR-masked string table
    String[] strings = new String[14];
    int count = 0;
    String data = "";
    int dataLength = ""
            .length();
    char chunkLength = '>';
    int pos = -1;

    nextChunk:
    while (true) {
      int seed = 78;
      pos++;
      String chunk = data.substring(pos, pos + chunkLength);
      int phase = -1;

      while (true) {
        int currentPhase = phase;
        char[] chars = chunk.toCharArray();
        int charCount = chars.length;
        int index = 0;
        int chunkSeed = seed;
        boolean checkDone = charCount > 1;

        while (true) {
          if (checkDone) {
            if (charCount <= index) {
              String decoded = new String(chars).intern();
              switch (currentPhase) {
                case 0:
                  strings[count++] = decoded;
                  if ((pos += chunkLength) < dataLength) {
                    chunkLength = data.charAt(pos);
                    break;
                  }
                  encodedStrings9 = strings;
                  decodedStrings4 = new String[14];
                  break nextChunk;
                default:
                  strings[count++] = decoded;
                  if ((pos += chunkLength) < dataLength) {
                    chunkLength = data.charAt(pos);
                    continue nextChunk;
                  }
                  data = "";
                  dataLength = ""
                          .length();
                  chunkLength = '\u0007';
                  pos = -1;
                  break;
              }
              seed = 46;
              pos++;
              chunk = data.substring(pos, pos + chunkLength);
              phase = 0;
              break;
            }
            checkDone = false;
            continue;
          }

          int charSeed = chunkSeed;
          int charIndex = index;
          while (true) {
            int key;
            switch (index % 7) {
              case 0:
                key = 74;
                break;
              case 1:
                key = 90;
                break;
              case 2:
                key = 84;
                break;
              case 3:
                key = 73;
                break;
              case 4:
                key = 5;
                break;
              case 5:
                key = 73;
                break;
              default:
                key = 3;
                break;
            }
            chars[charIndex] = (char) (chars[charIndex] ^ (charSeed ^ key));
            index++;
            if (chunkSeed != 0) {
              checkDone = true;
              break;
            }
            charSeed = chunkSeed;
            charIndex = chunkSeed;
          }
        }
      }
    }
  }
}
