package com.intellij.ide.core.dialogs.links;

import com.intellij.icons.AllIcons;
import com.intellij.ide.core.ProjectContext;
import com.intellij.ide.core.TargetContext;
import com.intellij.ide.dialogs.CacheStore;
import com.intellij.ide.core.dialogs.EditorBinding;
import com.intellij.ide.dialogs.ReflectiveDispatcher;
import com.intellij.ide.cache.CardKind;
import com.intellij.ide.core.model.Configuration;
import com.intellij.ide.links.AbstractLinksPanel;
import com.intellij.ide.links.BooleanPredicate;
import com.intellij.ide.links.ContextFlags;
import com.intellij.ide.links.LinkItem;
import com.intellij.ide.links.ModelNode;
import com.intellij.ide.links.Refreshable;
import com.intellij.ide.links.SettingOption;
import com.intellij.ide.links.SettingsModel;
import com.intellij.openapi.util.Pair;
import com.jetbrains.codeWithMe.model.ReflectionHelper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;
import java.util.function.BiFunction;
import java.util.function.Consumer;
import java.util.function.Function;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class SyncTask extends AbstractLinksPanel implements SettingsModel {

  @NotNull
  private static final ContextFlags<@NotNull Boolean> leftFlag;

  @NotNull
  private static final ContextFlags<@NotNull Boolean> activeFlag;

  @Nullable
  private ModelNode listener;

  private static final String[] strings;
  private static final String[] decodedStrings;

  static {
    String[] decoded = new String[11];
    int count = 0;
    String packed = "";
    int packedLength = packed.length();
    char chunkLength = '\u0019';
    int index = -1;
    int mask = 54;
    boolean secondPool = false;
    while (true) {
      index++;
      char[] chars = packed.substring(index, index + chunkLength).toCharArray();
      int position = 0;
      // at least one character is always decoded, as in the packed format
      do {
        int salt;
        switch (position % 7) {
          case 0:
            salt = 61;
            break;
          case 1:
            salt = 84;
            break;
          case 2:
            salt = 115;
            break;
          case 3:
            salt = 98;
            break;
          case 4:
            salt = 91;
            break;
          case 5:
            salt = 17;
            break;
          default:
            salt = 91;
            break;
        }
        chars[position] = (char) (chars[position] ^ (mask ^ salt));
        position++;
      } while (position < chars.length);
      decoded[count++] = new String(chars).intern();
      if ((index += chunkLength) < packedLength) {
        chunkLength = packed.charAt(index);
        continue;
      }
      if (secondPool) {
        break;
      }
      packed = "";
      packedLength = packed.length();
      chunkLength = '\u0006';
      index = -1;
      mask = 72;
      secondPool = true;
    }
    strings = decoded;
    decodedStrings = new String[11];
    leftFlag = new ContextFlags<>();
    activeFlag = new ContextFlags<>();
  }

  SyncTask(@NotNull ProjectContext sourceContext,
           @NotNull TargetContext targetContext,
           @NotNull CacheStore store,
           @NotNull Configuration configuration,
           @NotNull EditorBinding editor,
           long key) {
    super(sourceContext, targetContext, store, configuration, editor, (key ^ 0x738c2d938712L));
    long initKey = key ^ 0x4b654e0a37daL;
    int initHigh = (int) (initKey >>> 32);
    int initMid = (int) (initKey << 32 >>> 56);
    int initLow = (int) (initKey << 40 >>> 40);
    try {
      invoke(ReflectionHelper.args(initHigh, (byte) initMid, initLow),
          ReflectionHelper.method(4891123352657546189L, key), this);
    } catch (Throwable e) {
      throw rethrow(e);
    }
  }

  private void initialize(int keyHigh, byte keyMid, int keyLow) {
    try {
      long key = (long) keyHigh << 32 | (long) keyMid << 56 >>> 32 | (long) keyLow << 40 >>> 40;
      long flagKey = key ^ 0x2242a9ad59aL;
      int flagHigh = (int) (flagKey >>> 32);
      int flagMid = (int) (flagKey << 32 >>> 56);
      int flagLow = (int) (flagKey << 40 >>> 40);
      long sourceKey = key ^ 0xd87d5bbf42bL;
      long titleKey = key ^ 0x52cc02b20903L;
      long linkKey = key ^ 0x10539b0e1429L;
      long filterKey = key ^ 0x1c18b2874f2bL;
      int filterHigh = (int) (filterKey >>> 32);
      int filterMid = (int) (filterKey << 32 >>> 56);
      int filterLow = (int) (filterKey << 40 >>> 40);
      long predicateKey = key ^ 0x6565894f3e6eL;
      int predicateHigh = (int) (predicateKey >>> 32);
      int predicateMid = (int) (predicateKey << 32 >>> 56);
      int predicateLow = (int) (predicateKey << 40 >>> 40);
      long listenerKey = key ^ 0x3b4ef1c0af57L;
      int listenerHigh = (int) (listenerKey >>> 32);
      int listenerMid = (int) (listenerKey << 32 >>> 56);
      int listenerLow = (int) (listenerKey << 40 >>> 40);
      long pairListenerKey = key ^ 0x463737cb36c0L;
      invoke(ReflectionHelper.args(flagHigh,
              ReflectionHelper.field(8463102114846561417L, key).get(null),
              (byte) flagMid, flagLow, Boolean.valueOf(false)),
          ReflectionHelper.method(8495029041669379577L, key), this);
      invoke(ReflectionHelper.args(flagHigh,
              ReflectionHelper.field(8374565338294632353L, key).get(null),
              (byte) flagMid, flagLow, Boolean.valueOf(false)),
          ReflectionHelper.method(8495029041669379577L, key), this);
      invoke(ReflectionHelper.args(flagHigh,
              ReflectionHelper.field(8374594664531449503L, key).get(null),
              (byte) flagMid, flagLow, Boolean.valueOf(false)),
          ReflectionHelper.method(8495029041669379577L, key), this);
      Object defaultFlag = ReflectionHelper.field(8462850684027144946L, key).get(null);
      Object defaultValue = invoke(ReflectionHelper.noArgs(),
          ReflectionHelper.method(8508134801622859873L, key), null);
      invoke(ReflectionHelper.args(flagHigh, defaultFlag, (byte) flagMid, flagLow, defaultValue),
          ReflectionHelper.method(8495029041669379577L, key), this);
      Object source = ReflectionHelper.field(8477097492245310681L, key).get(this);
      Object items = invoke(ReflectionHelper.args(sourceKey),
          ReflectionHelper.method(8373263320793256169L, key), source);
      Object converted = invoke(ReflectionHelper.args(items),
          ReflectionHelper.method(8467677174078744357L, key), null);
      Object mapped = invoke(ReflectionHelper.args((Function<ReflectiveDispatcher, String>) ReflectiveDispatcher::getTitle),
          ReflectionHelper.method(8467698351558028771L, key), converted);
      String joinedTitles = (String) invoke(ReflectionHelper.args(""),
          ReflectionHelper.method(8414926323475603214L, key), mapped);
      ContextFlags linkFlag = (ContextFlags) ReflectionHelper.field(8465739402938525879L, key).get(null);
      String linkText = (String) invoke(ReflectionHelper.args(titleKey,
              decode(196211790 - 18397, 196211790 - 20861, (int) key), new Object[0]),
          ReflectionHelper.method(8552378818836329290L, key), null);
      invoke(ReflectionHelper.args(flagHigh, linkFlag, (byte) flagMid, flagLow,
              new LinkItem(linkText, AllIcons.Ide.External_link_arrow, linkKey, joinedTitles)),
          ReflectionHelper.method(8495029041669379577L, key), this);
      Object itemsFlag = ReflectionHelper.field(8462703015824066154L, key).get(null);
      Object allowedItems = invoke(ReflectionHelper.args(ReflectionHelper.field(8448139527427634206L, key).get(null),
              ReflectionHelper.field(8448233137160192834L, key).get(null),
              ReflectionHelper.field(8448292579878482946L, key).get(null),
              ReflectionHelper.field(8448345306164705594L, key).get(null)),
          ReflectionHelper.method(8394378229934536936L, key), null);
      invoke(ReflectionHelper.args(flagHigh, itemsFlag, (byte) flagMid, flagLow, allowedItems),
          ReflectionHelper.method(8495029041669379577L, key), this);
      invoke(ReflectionHelper.args(filterHigh,
              ReflectionHelper.field(8463136350533827868L, key).get(null),
              ReflectionHelper.field(8462850684027144946L, key).get(null),
              (byte) filterMid,
              (Function<Set, Boolean>) set -> {
                try {
                  long setKey = 55001765348292L;
                  int setFlag = ContextFlags.primaryFlag();
                  boolean result = (Boolean) invoke(ReflectionHelper.noArgs(),
                      ReflectionHelper.method(-9026860156429984985L, setKey), set);
                  if (setFlag == 0) {
                    result = !result;
                  }
                  return result;
                } catch (Throwable e) {
                  throw rethrow(e);
                }
              },
              filterLow),
          ReflectionHelper.method(8450932437815536727L, key), this);
      invoke(ReflectionHelper.args(predicateHigh,
              (byte) predicateMid,
              ReflectionHelper.field(8463102114846561417L, key).get(null),
              ReflectionHelper.field(8478585732873531940L, key).get(null),
              predicateLow,
              ReflectionHelper.field(8462850684027144946L, key).get(null),
              (BiFunction<BooleanPredicate, Set, Boolean>) (predicate, set) -> {
                try {
                  long predicateLambdaKey = 16796384290241L;
                  long checkKey = predicateLambdaKey ^ 0x30fa17639461L;
                  long kindKey = predicateLambdaKey ^ 0x73ef1f1d95bdL;
                  int predicateFlag = ContextFlags.primaryFlag();
                  Object kind = predicate;
                  if (predicateFlag == 0) {
                    if (kind == null) {
                      return false;
                    }
                    if ((Boolean) invoke(ReflectionHelper.args(checkKey),
                        ReflectionHelper.method(-1751720950571591834L, predicateLambdaKey), kind)) {
                      return false;
                    }
                    kind = invoke(ReflectionHelper.args(kindKey),
                        ReflectionHelper.method(-1752249089459580479L, predicateLambdaKey), predicate);
                  }
                  if (kind != (CardKind) ReflectionHelper.field(-1763767018885547002L, predicateLambdaKey).get(null)) {
                    return false;
                  }
                  boolean result = (Boolean) invoke(ReflectionHelper.noArgs(),
                      ReflectionHelper.method(-1963820387289105118L, predicateLambdaKey), set);
                  if (predicateFlag != 0) {
                    return result;
                  }
                  return !result;
                } catch (Throwable e) {
                  throw rethrow(e);
                }
              }),
          ReflectionHelper.method(8449195526940267175L, key), this);
      invoke(ReflectionHelper.args(listenerHigh,
              ReflectionHelper.field(8457116169823960538L, key).get(null),
              (byte) listenerMid,
              (Consumer<Entry>) entry -> {
                try {
                  long entryKey = 107488031436337L;
                  long nodeKeyMix = entryKey ^ 0x6ba98460b6b2L;
                  int nodeHigh = (int) (nodeKeyMix >>> 32);
                  int nodeMid = (int) (nodeKeyMix << 32 >>> 56);
                  int nodeLow = (int) (nodeKeyMix << 40 >>> 40);
                  int entryFlag = ContextFlags.primaryFlag();
                  if (entryFlag == 0 && entry == null) {
                    return;
                  }
                  invoke(ReflectionHelper.args(nodeHigh,
                          ReflectionHelper.field(7832733215684363542L, entryKey).get(null),
                          (byte) nodeMid,
                          (Consumer<ModelNode>) node -> {
                            try {
                              long nodeKey = 50784597795195L;
                              long settingsKey = nodeKey ^ 0x2f7e4a301078L;
                              long resetKey = nodeKey ^ 0x3506e0373b29L;
                              int resetHigh = (int) (resetKey >>> 32);
                              int resetMid = (int) (resetKey << 32 >>> 56);
                              int resetLow = (int) (resetKey << 40 >>> 40);
                              int nodeFlag = ContextFlags.primaryFlag();
                              if (nodeFlag == 0 && node instanceof SettingsModel) {
                                invoke(ReflectionHelper.args(settingsKey),
                                    ReflectionHelper.method(7103853681788391950L, nodeKey), this);
                              } else {
                                invoke(ReflectionHelper.args(resetHigh, (byte) resetMid, resetLow),
                                    ReflectionHelper.method(7103345764417524024L, nodeKey), this);
                              }
                              ReflectionHelper.field(7104365964453131962L, nodeKey).set(this, node);
                            } catch (Throwable e) {
                              throw rethrow(e);
                            }
                          },
                          nodeLow),
                      ReflectionHelper.method(7806503136029363848L, entryKey), entry);
                } catch (Throwable e) {
                  throw rethrow(e);
                }
              },
              listenerLow),
          ReflectionHelper.method(8474859144733706526L, key), this);
      invoke(ReflectionHelper.args(pairListenerKey,
              ReflectionHelper.field(8463102114846561417L, key).get(null),
              ReflectionHelper.field(8374565338294632353L, key).get(null),
              (Consumer<Pair>) pair -> {
                try {
                  long pairKey = 73501277018158L;
                  long checkKey = pairKey ^ 0x894b41c0924L;
                  long applyKey = pairKey ^ 0x54d865170fd8L;
                  int pairFlag = ContextFlags.secondaryFlag();
                  boolean value = (Boolean) pair.getFirst();
                  if (pairFlag != 0) {
                    if (!value) {
                      return;
                    }
                    value = (Boolean) pair.getSecond();
                    if (!value) {
                      return;
                    }
                    value = (Boolean) invoke(ReflectionHelper.args(checkKey,
                            ReflectionHelper.field(-2611249377392920219L, pairKey).get(null)),
                        ReflectionHelper.method(-2710794123932733111L, pairKey), this);
                  }
                  if (!value) {
                    return;
                  }
                  invoke(ReflectionHelper.args(applyKey),
                      ReflectionHelper.method(-2611086269260085271L, pairKey), this);
                } catch (Throwable e) {
                  throw rethrow(e);
                }
              }),
          ReflectionHelper.method(8469639568301202354L, key), this);
    } catch (Throwable e) {
      throw rethrow(e);
    }
  }

  private void updateFlags(long key) {
    try {
      long flagKey = key ^ 0x324fa10dd34dL;
      int flagHigh = (int) (flagKey >>> 32);
      int flagMid = (int) (flagKey << 32 >>> 56);
      int flagLow = (int) (flagKey << 40 >>> 40);
      long lookupKey = key ^ 0x4b039244a009L;
      long kindKey = key ^ 0x7de7d640017fL;
      int flag = ContextFlags.secondaryFlag();
      boolean refreshable = ReflectionHelper.field(8282093644478588610L, key).get(this) instanceof Refreshable;
      ContextFlags lookupFlag = (ContextFlags) ReflectionHelper.field(8282041725087666248L, key).get(null);
      if (flag != 0) {
        invoke(ReflectionHelper.args(flagHigh, lookupFlag, (byte) flagMid, flagLow, Boolean.valueOf(true)),
            ReflectionHelper.method(8301074797698454318L, key), this);
        if (!refreshable) {
          Object defaultFlag = ReflectionHelper.field(8333108125025111077L, key).get(null);
          Object defaultValue = invoke(ReflectionHelper.noArgs(),
              ReflectionHelper.method(8126120926271604406L, key), null);
          invoke(ReflectionHelper.args(flagHigh, defaultFlag, (byte) flagMid, flagLow, defaultValue),
              ReflectionHelper.method(8301074797698454318L, key), this);
        }
        lookupFlag = (ContextFlags) ReflectionHelper.field(8322314179025843443L, key).get(null);
      }
      BooleanPredicate predicate = (BooleanPredicate) invoke(ReflectionHelper.args(lookupKey, lookupFlag),
          ReflectionHelper.method(8308033607845107812L, key), this);
      boolean matches;
      Object kind = predicate;
      if (key > 0L && flag != 0 && kind == null) {
        matches = false;
      } else {
        if (key > 0L && flag != 0) {
          kind = invoke(ReflectionHelper.args(kindKey),
              ReflectionHelper.method(8317247686950454531L, key), predicate);
        }
        matches = kind == (CardKind) ReflectionHelper.field(8306846861337782468L, key).get(null);
      }
      ContextFlags stateFlag = (ContextFlags) ReflectionHelper.field(8281942304714832246L, key).get(null);
      boolean value = matches;
      if (flag != 0) {
        value = !value;
      }
      invoke(ReflectionHelper.args(flagHigh, stateFlag, (byte) flagMid, flagLow, Boolean.valueOf(value)),
          ReflectionHelper.method(8301074797698454318L, key), this);
    } catch (Throwable e) {
      throw rethrow(e);
    }
  }

  private void resetFlag(int keyHigh, byte keyMid, int keyLow) {
    try {
      long key = (long) keyHigh << 32 | (long) keyMid << 56 >>> 32 | (long) keyLow << 40 >>> 40;
      long flagKey = key ^ 0x28370b0af81cL;
      invoke(ReflectionHelper.args((int) (flagKey >>> 32),
              ReflectionHelper.field(6466785787204041497L, key).get(null),
              (byte) (int) (flagKey << 32 >>> 56), (int) (flagKey << 40 >>> 40), Boolean.valueOf(false)),
          ReflectionHelper.method(6368738535583037567L, key), this);
    } catch (Throwable e) {
      throw rethrow(e);
    }
  }

  @Override
  public void updateSet(@NotNull int keyHigh, byte keyMid, @NotNull SettingOption option, int keyLow, boolean enabled) {
    try {
      long key = (long) keyHigh << 32 | (long) keyMid << 56 >>> 32 | (long) keyLow << 40 >>> 40;
      long readKey = key ^ 0x7ec21aab8294L;
      long writeKey = key ^ 0x78e29e2f1d0L;
      int writeHigh = (int) (writeKey >>> 32);
      int writeMid = (int) (writeKey << 32 >>> 56);
      int writeLow = (int) (writeKey << 40 >>> 40);
      int flag = ContextFlags.secondaryFlag();
      Object current = invoke(ReflectionHelper.args(readKey,
              ReflectionHelper.field(5852445797242908344L, key).get(null)),
          ReflectionHelper.method(5895534403629775609L, key), this);
      HashSet set = new HashSet<>((Collection) current);
      if (flag != 0) {
        if (enabled) {
          invoke(ReflectionHelper.args(option), ReflectionHelper.method(5797067560870564826L, key), set);
          if (keyHigh < 0) {
            return;
          }
        } else {
          ((Boolean) invoke(ReflectionHelper.args(option),
              ReflectionHelper.method(5797123706151336681L, key), set)).booleanValue();
        }
      }
      invoke(ReflectionHelper.args(writeHigh,
              ReflectionHelper.field(5852445797242908344L, key).get(null),
              (byte) writeMid, writeLow, set),
          ReflectionHelper.method(5885749848592658867L, key), this);
    } catch (Throwable e) {
      throw rethrow(e);
    }
  }

  @Override
  public void refresh(long key) {
    try {
      long entryKey = key ^ 0x2d7d8592d1f4L;
      long callKey = key ^ 0x31abb3243fd3L;
      int callHigh = (int) (callKey >>> 32);
      int callMid = (int) (callKey << 32 >>> 56);
      int callLow = (int) (callKey << 40 >>> 40);
      int flag = ContextFlags.primaryFlag();
      Entry entry = (Entry) invoke(ReflectionHelper.args(this, entryKey),
          ReflectionHelper.method(-3163723549151386459L, key), null);
      int argument = flag;
      if (key >= 0L) {
        if (flag == 0 && entry == null) {
          return;
        }
        argument = callHigh;
      }
      invoke(ReflectionHelper.args(argument, (byte) callMid, callLow),
          ReflectionHelper.method(-3163687039989535051L, key), entry);
    } catch (Throwable e) {
      throw rethrow(e);
    }
  }

  // Invokes the method reflectively and rethrows whatever the target itself threw.
  private static Object invoke(Object[] arguments, Method method, Object target) throws Throwable {
    try {
      return method.invoke(target, arguments);
    } catch (InvocationTargetException e) {
      throw e.getTargetException();
    }
  }

  private static String decode(int id, int seed, int key) {
    int index = (id ^ key ^ 0xffffdba5) & 0xffff;
    if (decodedStrings[index] == null) {
      char[] chars = strings[index].toCharArray();
      int offset;
      switch (chars[0] & 0xff) {
        case 0:
          offset = 238;
          break;
        case 1:
          offset = 16;
          break;
        case 2:
          offset = 23;
          break;
        case 3:
          offset = 211;
          break;
        case 4:
          offset = 218;
          break;
        case 5:
          offset = 112;
          break;
        case 6:
          offset = 215;
          break;
        case 7:
          offset = 144;
          break;
        case 8:
          offset = 8;
          break;
        case 9:
          offset = 155;
          break;
        case 10:
          offset = 136;
          break;
        case 11:
          offset = 3;
          break;
        case 12:
          offset = 42;
          break;
        case 13:
          offset = 199;
          break;
        case 14:
          offset = 74;
          break;
        case 15:
          offset = 176;
          break;
        case 16:
          offset = 64;
          break;
        case 17:
          offset = 20;
          break;
        case 18:
          offset = 181;
          break;
        case 19:
          offset = 197;
          break;
        case 20:
          offset = 237;
          break;
        case 21:
          offset = 52;
          break;
        case 22:
          offset = 178;
          break;
        case 23:
          offset = 163;
          break;
        case 24:
          offset = 56;
          break;
        case 25:
          offset = 19;
          break;
        case 26:
          offset = 254;
          break;
        case 27:
          offset = 142;
          break;
        case 28:
          offset = 235;
          break;
        case 29:
          offset = 194;
          break;
        case 30:
          offset = 116;
          break;
        case 31:
          offset = 12;
          break;
        case 32:
          offset = 84;
          break;
        case 33:
          offset = 172;
          break;
        case 34:
          offset = 160;
          break;
        case 35:
          offset = 175;
          break;
        case 36:
          offset = 223;
          break;
        case 37:
          offset = 234;
          break;
        case 38:
          offset = 63;
          break;
        case 39:
          offset = 117;
          break;
        case 40:
          offset = 36;
          break;
        case 41:
          offset = 169;
          break;
        case 42:
          offset = 114;
          break;
        case 43:
          offset = 71;
          break;
        case 44:
          offset = 158;
          break;
        case 45:
          offset = 77;
          break;
        case 46:
          offset = 180;
          break;
        case 47:
          offset = 70;
          break;
        case 48:
          offset = 253;
          break;
        case 49:
          offset = 191;
          break;
        case 50:
          offset = 193;
          break;
        case 51:
          offset = 83;
          break;
        case 52:
          offset = 119;
          break;
        case 53:
          offset = 143;
          break;
        case 54:
          offset = 96;
          break;
        case 55:
          offset = 196;
          break;
        case 56:
          offset = 240;
          break;
        case 57:
          offset = 11;
          break;
        case 58:
          offset = 187;
          break;
        case 59:
          offset = 88;
          break;
        case 60:
          offset = 25;
          break;
        case 61:
          offset = 41;
          break;
        case 62:
          offset = 167;
          break;
        case 63:
          offset = 239;
          break;
        case 64:
          offset = 21;
          break;
        case 65:
          offset = 171;
          break;
        case 66:
          offset = 24;
          break;
        case 67:
          offset = 76;
          break;
        case 68:
          offset = 149;
          break;
        case 69:
          offset = 174;
          break;
        case 70:
          offset = 201;
          break;
        case 71:
          offset = 48;
          break;
        case 72:
          offset = 134;
          break;
        case 73:
          offset = 43;
          break;
        case 74:
          offset = 147;
          break;
        case 75:
          offset = 79;
          break;
        case 76:
          offset = 251;
          break;
        case 77:
          offset = 107;
          break;
        case 78:
          offset = 183;
          break;
        case 79:
          offset = 120;
          break;
        case 80:
          offset = 72;
          break;
        case 81:
          offset = 125;
          break;
        case 82:
          offset = 170;
          break;
        case 83:
          offset = 209;
          break;
        case 84:
          offset = 121;
          break;
        case 85:
          offset = 13;
          break;
        case 86:
          offset = 255;
          break;
        case 87:
          offset = 82;
          break;
        case 88:
          offset = 179;
          break;
        case 89:
          offset = 243;
          break;
        case 90:
          offset = 115;
          break;
        case 91:
          offset = 130;
          break;
        case 92:
          offset = 177;
          break;
        case 93:
          offset = 2;
          break;
        case 94:
          offset = 202;
          break;
        case 95:
          offset = 137;
          break;
        case 96:
          offset = 59;
          break;
        case 97:
          offset = 68;
          break;
        case 98:
          offset = 207;
          break;
        case 99:
          offset = 33;
          break;
        case 100:
          offset = 109;
          break;
        case 101:
          offset = 73;
          break;
        case 102:
          offset = 129;
          break;
        case 103:
          offset = 232;
          break;
        case 104:
          offset = 247;
          break;
        case 105:
          offset = 200;
          break;
        case 106:
          offset = 65;
          break;
        case 107:
          offset = 192;
          break;
        case 108:
          offset = 5;
          break;
        case 109:
          offset = 249;
          break;
        case 110:
          offset = 148;
          break;
        case 111:
          offset = 1;
          break;
        case 112:
          offset = 55;
          break;
        case 113:
          offset = 15;
          break;
        case 114:
          offset = 214;
          break;
        case 115:
          offset = 54;
          break;
        case 116:
          offset = 224;
          break;
        case 117:
          offset = 6;
          break;
        case 118:
          offset = 188;
          break;
        case 119:
          offset = 111;
          break;
        case 120:
          offset = 98;
          break;
        case 121:
          offset = 229;
          break;
        case 122:
          offset = 14;
          break;
        case 123:
          offset = 219;
          break;
        case 124:
          offset = 34;
          break;
        case 125:
          offset = 46;
          break;
        case 126:
          offset = 168;
          break;
        case 127:
          offset = 106;
          break;
        case 128:
          offset = 212;
          break;
        case 129:
          offset = 67;
          break;
        case 130:
          offset = 99;
          break;
        case 131:
          offset = 184;
          break;
        case 132:
          offset = 105;
          break;
        case 133:
          offset = 159;
          break;
        case 134:
          offset = 40;
          break;
        case 135:
          offset = 162;
          break;
        case 136:
          offset = 206;
          break;
        case 137:
          offset = 81;
          break;
        case 138:
          offset = 17;
          break;
        case 139:
          offset = 139;
          break;
        case 140:
          offset = 189;
          break;
        case 141:
          offset = 85;
          break;
        case 142:
          offset = 104;
          break;
        case 143:
          offset = 50;
          break;
        case 144:
          offset = 66;
          break;
        case 145:
          offset = 245;
          break;
        case 146:
          offset = 58;
          break;
        case 147:
          offset = 213;
          break;
        case 148:
          offset = 89;
          break;
        case 149:
          offset = 138;
          break;
        case 150:
          offset = 252;
          break;
        case 151:
          offset = 35;
          break;
        case 152:
          offset = 204;
          break;
        case 153:
          offset = 53;
          break;
        case 154:
          offset = 220;
          break;
        case 155:
          offset = 217;
          break;
        case 156:
          offset = 97;
          break;
        case 157:
          offset = 186;
          break;
        case 158:
          offset = 182;
          break;
        case 159:
          offset = 61;
          break;
        case 160:
          offset = 227;
          break;
        case 161:
          offset = 161;
          break;
        case 162:
          offset = 102;
          break;
        case 163:
          offset = 222;
          break;
        case 164:
          offset = 44;
          break;
        case 165:
          offset = 208;
          break;
        case 166:
          offset = 210;
          break;
        case 167:
          offset = 26;
          break;
        case 168:
          offset = 29;
          break;
        case 169:
          offset = 133;
          break;
        case 170:
          offset = 78;
          break;
        case 171:
          offset = 165;
          break;
        case 172:
          offset = 10;
          break;
        case 173:
          offset = 126;
          break;
        case 174:
          offset = 135;
          break;
        case 175:
          offset = 49;
          break;
        case 176:
          offset = 30;
          break;
        case 177:
          offset = 62;
          break;
        case 178:
          offset = 146;
          break;
        case 179:
          offset = 205;
          break;
        case 180:
          offset = 221;
          break;
        case 181:
          offset = 127;
          break;
        case 182:
          offset = 152;
          break;
        case 183:
          offset = 145;
          break;
        case 184:
          offset = 248;
          break;
        case 185:
          offset = 95;
          break;
        case 186:
          offset = 156;
          break;
        case 187:
          offset = 173;
          break;
        case 188:
          offset = 244;
          break;
        case 189:
          offset = 124;
          break;
        case 190:
          offset = 110;
          break;
        case 191:
          offset = 132;
          break;
        case 192:
          offset = 75;
          break;
        case 193:
          offset = 22;
          break;
        case 194:
          offset = 190;
          break;
        case 195:
          offset = 233;
          break;
        case 196:
          offset = 185;
          break;
        case 197:
          offset = 0;
          break;
        case 198:
          offset = 151;
          break;
        case 199:
          offset = 150;
          break;
        case 200:
          offset = 246;
          break;
        case 201:
          offset = 250;
          break;
        case 202:
          offset = 87;
          break;
        case 203:
          offset = 113;
          break;
        case 204:
          offset = 92;
          break;
        case 205:
          offset = 154;
          break;
        case 206:
          offset = 45;
          break;
        case 207:
          offset = 108;
          break;
        case 208:
          offset = 241;
          break;
        case 209:
          offset = 140;
          break;
        case 210:
          offset = 153;
          break;
        case 211:
          offset = 69;
          break;
        case 212:
          offset = 51;
          break;
        case 213:
          offset = 91;
          break;
        case 214:
          offset = 37;
          break;
        case 215:
          offset = 166;
          break;
        case 216:
          offset = 80;
          break;
        case 217:
          offset = 164;
          break;
        case 218:
          offset = 9;
          break;
        case 219:
          offset = 122;
          break;
        case 220:
          offset = 230;
          break;
        case 221:
          offset = 38;
          break;
        case 222:
          offset = 226;
          break;
        case 223:
          offset = 94;
          break;
        case 224:
          offset = 225;
          break;
        case 225:
          offset = 103;
          break;
        case 226:
          offset = 131;
          break;
        case 227:
          offset = 32;
          break;
        case 228:
          offset = 198;
          break;
        case 229:
          offset = 4;
          break;
        case 230:
          offset = 128;
          break;
        case 231:
          offset = 47;
          break;
        case 232:
          offset = 231;
          break;
        case 233:
          offset = 86;
          break;
        case 234:
          offset = 39;
          break;
        case 235:
          offset = 90;
          break;
        case 236:
          offset = 100;
          break;
        case 237:
          offset = 242;
          break;
        case 238:
          offset = 236;
          break;
        case 239:
          offset = 31;
          break;
        case 240:
          offset = 118;
          break;
        case 241:
          offset = 216;
          break;
        case 242:
          offset = 60;
          break;
        case 243:
          offset = 101;
          break;
        case 244:
          offset = 123;
          break;
        case 245:
          offset = 141;
          break;
        case 246:
          offset = 228;
          break;
        case 247:
          offset = 93;
          break;
        case 248:
          offset = 18;
          break;
        case 249:
          offset = 195;
          break;
        case 250:
          offset = 203;
          break;
        case 251:
          offset = 27;
          break;
        case 252:
          offset = 57;
          break;
        case 253:
          offset = 157;
          break;
        case 254:
          offset = 7;
          break;
        default:
          offset = 28;
          break;
      }
      int mixed;
      int evenMask = ((mixed = seed ^ key) & 0xff) - offset;
      if (evenMask < 0) {
        evenMask += 256;
      }
      int oddMask = ((mixed & 0xffff) >>> 8) - offset;
      if (oddMask < 0) {
        oddMask += 256;
      }
      for (int position = 0; position < chars.length; position++) {
        char current = chars[position];
        if (position % 2 == 0) {
          chars[position] = (char) (current ^ evenMask);
          evenMask = ((evenMask >>> 3 | evenMask << 5) ^ chars[position]) & 0xff;
        } else {
          chars[position] = (char) (current ^ oddMask);
          oddMask = ((oddMask >>> 3 | oddMask << 5) ^ chars[position]) & 0xff;
        }
      }
      decodedStrings[index] = new String(chars).intern();
    }
    return decodedStrings[index];
  }

  // Throws a checked exception without declaring it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
