package com.intellij.ide.remote.proxy;

import com.intellij.ide.plugins.IdeaPluginDescriptor;
import com.intellij.ide.plugins.PluginManagerCore;
import com.intellij.ide.remote.BuildInfoSource;
import com.intellij.ide.remote.CacheContext;
import com.intellij.ide.remote.CacheResult;
import com.intellij.ide.remote.ConfirmModel;
import com.intellij.ide.remote.ProductDescriptor;
import com.intellij.ide.remote.ProjectContext;
import com.intellij.ide.remote.ProjectEvent;
import com.intellij.ide.dialogs.ApplicationAction;
import com.intellij.ide.dialogs.UiDialogHandler;
import com.intellij.ide.remote.plugins.PluginHandle;
import com.intellij.ide.remote.plugins.ProductHandle;
import com.intellij.openapi.application.ApplicationNamesInfo;
import com.intellij.openapi.extensions.PluginId;
import com.intellij.openapi.util.Key;
import com.intellij.util.SmartList;

import com.jetbrains.codeWithMe.model.ReflectionHelper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.Future;
import java.util.function.Function;
import java.util.function.Supplier;

import javax.swing.SwingUtilities;

import kotlinx.coroutines.Deferred;
import kotlinx.coroutines.GlobalScope;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PluginBridge extends ProjectContext {
  public static final Key<String> DATA_KEY;
  private CacheResult session;
  private BuildInfoSource provider;
  private UiDialogHandler factory;
  private final ConcurrentMap<String, StringTable> cache;
  private static final String[] encodedStrings;
  private static final String[] decodedStrings;

  // Unpacks the encrypted string table in two sections, each part prefixed by its length.
  static {
    long seed = 33922663666326L;
    String[] parts = new String[16];
    int count = 0;
    String packed = "";
    int packedLength = ""
        .length();
    char partLength = '\u0005';
    int offset = -1;
    int xorKey = 70;
    boolean lastSection = false;
    while (true) {
      offset++;
      char[] chars = packed.substring(offset, offset + partLength).toCharArray();
      int position = 0;
      do {
        int mix;
        switch (position % 7) {
          case 0:
            mix = 77;
            break;
          case 1:
            mix = 112;
            break;
          case 2:
            mix = 126;
            break;
          case 3:
            mix = 14;
            break;
          case 4:
            mix = 25;
            break;
          case 5:
            mix = 59;
            break;
          default:
            mix = 66;
            break;
        }
        chars[position] = (char) (chars[position] ^ (xorKey ^ mix));
        position++;
      } while (position < chars.length);
      parts[count++] = new String(chars).intern();
      offset += partLength;
      if (offset < packedLength) {
        partLength = packed.charAt(offset);
        continue;
      }
      if (lastSection) {
        break;
      }
      packed = "";
      packedLength = ""
          .length();
      partLength = '\u001c';
      offset = -1;
      xorKey = 19;
      lastSection = true;
    }
    encodedStrings = parts;
    decodedStrings = new String[16];
    DATA_KEY = Key.create(decodeString(-1011991470 - -18006, 1011991470 - (char) -20226, (int) seed));
  }

  public PluginBridge() {
    long key = 67379252624095L;
    long lookupKey = key ^ 0x3753e3b72304L;
    int lookupHigh = (int) (lookupKey >>> 32);
    int lookupMid = (int) (lookupKey << 32 >>> 56);
    int lookupLow = (int) (lookupKey << 40 >>> 40);
    long sourceKey = key ^ 0x8696368368aL;
    long sessionKey = key ^ 0x2b8a5c68db7dL;
    int sessionHigh = (int) (sessionKey >>> 32);
    int sessionMid = (int) (sessionKey << 32 >>> 56);
    int sessionLow = (int) (sessionKey << 40 >>> 40);
    long nameKey = key ^ 0x52bd1ac8b85aL;
    long handleKey = key ^ 0x6fb87c1430b1L;
    long factoryKey = key ^ 0x330ab73aef99L;
    int factoryHigh = (int) (factoryKey >>> 32);
    int factoryMid = (int) (factoryKey << 32 >>> 56);
    int factoryLow = (int) (factoryKey << 40 >>> 40);
    try {
      String[] flags = StringTable.loadStrings();
      cache = new ConcurrentHashMap<>();
      BridgeHook hook = new BridgeHook();
      ReflectionHelper.field(-325684314082796965L, key).set(null, hook);
      Object[] args = ReflectionHelper.args(lookupHigh, (byte) lookupMid,
          ApplicationNamesInfo.getInstance().getLowercaseProductName(), lookupLow);
      Method method = ReflectionHelper.method(-359522463251432466L, key);
      ProductDescriptor product;
      try {
        product = (ProductDescriptor) method.invoke(null, args);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      resolved: {
        try {
          if (flags != null) {
            return;
          }
          if (product != null) {
            break resolved;
          }
        } catch (IllegalStateException e) {
          throw unwrap(e);
        }
        product = (ProductDescriptor) ReflectionHelper.field(-359484789817678502L, key).get(null);
      }
      provider = new DefaultBuildInfoSource(product, sourceKey);
      session = new CacheResult(sessionHigh, product, (byte) sessionMid, sessionLow);
      Object[] nameArgs = ReflectionHelper.args(nameKey);
      Method nameMethod = ReflectionHelper.method(-334136793723896672L, key);
      String name;
      try {
        name = (String) nameMethod.invoke(product, nameArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      factory = new UiDialogHandler(factoryHigh, (byte) factoryMid, new ProductHandle(handleKey, name), factoryLow);
      ReflectionHelper.field(-340463133525941251L, key).setBoolean(this, true);
    } catch (Throwable e) {
      throw sneakyThrow(e);
    }
  }

  public static synchronized PluginBridge getInstance(long nonce) {
    try {
      long checkKey = nonce ^ 0x1da802932b70L;
      long existingKey = nonce ^ 0x62a1839ada4eL;
      long registerKey = nonce ^ 0xb9360f2b4bcL;
      String[] flags = StringTable.loadStrings();
      ProjectContext context;
      lookup: {
        try {
          Object[] args = ReflectionHelper.args(checkKey);
          Method method = ReflectionHelper.method(5338022268403394395L, nonce);
          boolean registered;
          try {
            registered = (Boolean) method.invoke(null, args);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
          if (registered) {
            Object[] existingArgs = ReflectionHelper.args(existingKey);
            Method existingMethod = ReflectionHelper.method(5385995755056293292L, nonce);
            try {
              context = (ProjectContext) existingMethod.invoke(null, existingArgs);
              break lookup;
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
          }
        } catch (IllegalStateException e) {
          throw unwrap(e);
        }
        Object[] args = ReflectionHelper.args(registerKey, new PluginBridge());
        Method method = ReflectionHelper.method(5337896730516136279L, nonce);
        try {
          context = (ProjectContext) method.invoke(null, args);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      ProjectContext result = context;
      try {
        if (flags != null) {
          return (PluginBridge) result;
        }
        if (!(result instanceof PluginBridge)) {
          return null;
        }
      } catch (IllegalStateException e) {
        throw unwrap(e);
      }
      return (PluginBridge) result;
    } catch (Throwable e) {
      throw sneakyThrow(e);
    }
  }

  public StringTable findOrCreate(long nonce, String classId, Function weaver) {
    try {
      Object entries = ReflectionHelper.field(-7498182686846541872L, nonce).get(this);
      Object[] args = ReflectionHelper.args(classId, weaver);
      Method method = ReflectionHelper.method(-7497861544514917743L, nonce);
      Object result;
      try {
        result = method.invoke(entries, args);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      return (StringTable) result;
    } catch (Throwable e) {
      throw sneakyThrow(e);
    }
  }

  public StringTable find(String discriminator, long nonce) {
    try {
      Object entries = ReflectionHelper.field(-1407846136010677161L, nonce).get(this);
      Object[] args = ReflectionHelper.args(discriminator);
      Method method = ReflectionHelper.method(-1408155046219727105L, nonce);
      Object result;
      try {
        result = method.invoke(entries, args);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      return (StringTable) result;
    } catch (Throwable e) {
      throw sneakyThrow(e);
    }
  }

  public StringTable obtain(String identity, long nonce) {
    try {
      long releaseKey = nonce ^ 0x5e23959c6a5bL;
      String[] flags = StringTable.loadStrings();
      Object entries = ReflectionHelper.field(5561208761847956748L, nonce).get(this);
      Object[] args = ReflectionHelper.args(identity);
      Method method = ReflectionHelper.method(5561624978682783759L, nonce);
      Object result;
      try {
        result = method.invoke(entries, args);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      StringTable entry = (StringTable) result;
      try {
        if (flags != null) {
          return entry;
        }
        if (entry == null) {
          return entry;
        }
      } catch (IllegalStateException e) {
        throw unwrap(e);
      }
      try {
        Object[] releaseArgs = ReflectionHelper.args(releaseKey);
        Method releaseMethod = ReflectionHelper.method(5561586561568076685L, nonce);
        try {
          releaseMethod.invoke(entry, releaseArgs);
          return entry;
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      } catch (IllegalStateException e) {
        throw unwrap(e);
      }
    } catch (Throwable e) {
      throw sneakyThrow(e);
    }
  }

  @Override
  @NotNull
  public Iterable listEntries(int keyHigh, byte keyMid, int keyLow) {
    try {
      long nonce = (long) keyHigh << 32 | (long) keyMid << 56 >>> 32 | (long) keyLow << 40 >>> 40;
      try {
        Object[] args = ReflectionHelper.noArgs();
        Method method = ReflectionHelper.method(392719382853327821L, nonce);
        List list;
        try {
          list = (List) method.invoke(null, args);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        if (keyMid < 0 && list == null) {
          Object[] errorArgs = ReflectionHelper.args(0);
          Method errorMethod = ReflectionHelper.method(363720382904434923L, nonce);
          try {
            errorMethod.invoke(null, errorArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        }
        return list;
      } catch (IllegalStateException e) {
        throw unwrap(e);
      }
    } catch (Throwable e) {
      throw sneakyThrow(e);
    }
  }

  @Override
  public boolean isActive(long nonce) {
    try {
      String[] flags = StringTable.loadStrings();
      try {
        Object target = ReflectionHelper.field(-8681793642270421083L, nonce).get(this);
        Object[] args = ReflectionHelper.noArgs();
        Method method = ReflectionHelper.method(-8667109973448102845L, nonce);
        boolean active;
        try {
          active = (Boolean) method.invoke(target, args);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        if (flags == null) {
          active = !active;
        }
        return active;
      } catch (IllegalStateException e) {
        throw unwrap(e);
      }
    } catch (Throwable e) {
      throw sneakyThrow(e);
    }
  }

  @Override
  public void handleEvent(@Nullable int type, @Nullable byte transfer, @Nullable String verifier, @Nullable String args, ProjectEvent inputs, int callback) {
  }

  @Override
  public void checkListener(@NotNull int key, byte session, @NotNull CacheContext registry, int encoding) {
    try {
      long nonce = (long) key << 32 | (long) session << 56 >>> 32 | (long) encoding << 40 >>> 40;
      try {
        if (registry == null) {
          Object[] args = ReflectionHelper.args(1);
          Method method = ReflectionHelper.method(-2411820681294816416L, nonce);
          try {
            method.invoke(null, args);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        }
        return;
      } catch (IllegalStateException e) {
        throw unwrap(e);
      }
    } catch (Throwable e) {
      throw sneakyThrow(e);
    }
  }

  @Override
  public ConfirmModel getConfirmModel(long nonce) {
    try {
      Object[] args = ReflectionHelper.args(ReflectionHelper.field(3139970666654592237L, nonce).get(this));
      Method method = ReflectionHelper.method(3140010254952413994L, nonce);
      try {
        return (ConfirmModel) method.invoke(this, args);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable e) {
      throw sneakyThrow(e);
    }
  }

  private ConfirmModel createWrapper(UiDialogHandler delegate) {
    return new ReflectiveProxy(this, delegate);
  }

  @Override
  @NotNull
  public CacheResult findHandler(long nonce) {
    try {
      long entryKey = nonce ^ 0L;
      String[] flags = StringTable.loadStrings();
      Object entries = ReflectionHelper.field(-2420051906480417205L, nonce).get(this);
      Object[] valuesArgs = ReflectionHelper.noArgs();
      Method valuesMethod = ReflectionHelper.method(-2419971413905945595L, nonce);
      Object values;
      try {
        values = valuesMethod.invoke(entries, valuesArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] iteratorArgs = ReflectionHelper.noArgs();
      Method iteratorMethod = ReflectionHelper.method(-2384274635859393048L, nonce);
      Iterator iterator;
      try {
        iterator = (Iterator) iteratorMethod.invoke(values, iteratorArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object first;
      found: {
        empty: {
          try {
            first = iterator;
            Object[] hasNextArgs = flags;
            if (nonce > 0L) {
              if (hasNextArgs != null) {
                break found;
              }
              hasNextArgs = ReflectionHelper.noArgs();
            }
            Method hasNextMethod = ReflectionHelper.method(-2385900981770969904L, nonce);
            boolean hasNext;
            try {
              hasNext = (Boolean) hasNextMethod.invoke(first, hasNextArgs);
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
            if (!hasNext) {
              break empty;
            }
          } catch (IllegalStateException e) {
            throw unwrap(e);
          }
          try {
            Object[] nextArgs = ReflectionHelper.noArgs();
            Method nextMethod = ReflectionHelper.method(-2385797887609960146L, nonce);
            try {
              first = nextMethod.invoke(iterator, nextArgs);
              break found;
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
          } catch (IllegalStateException e) {
            throw unwrap(e);
          }
        }
        try {
          CacheResult fallback = (CacheResult) ReflectionHelper.field(-2419881951765413330L, nonce).get(this);
          if (nonce > 0L && fallback == null) {
            Object[] errorArgs = ReflectionHelper.args(3);
            Method errorMethod = ReflectionHelper.method(-2420016113789543539L, nonce);
            try {
              errorMethod.invoke(null, errorArgs);
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
          }
          return fallback;
        } catch (IllegalStateException e) {
          throw unwrap(e);
        }
      }
      StringTable entry = (StringTable) first;
      try {
        Object[] args = ReflectionHelper.args(entryKey);
        Method method = ReflectionHelper.method(-2434710151763211903L, nonce);
        CacheResult result;
        try {
          result = (CacheResult) method.invoke(entry, args);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        if (nonce >= 0L && result == null) {
          Object[] errorArgs = ReflectionHelper.args(2);
          Method errorMethod = ReflectionHelper.method(-2420016113789543539L, nonce);
          try {
            errorMethod.invoke(null, errorArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        }
        return result;
      } catch (IllegalStateException e) {
        throw unwrap(e);
      }
    } catch (Throwable e) {
      throw sneakyThrow(e);
    }
  }

  @Override
  public String getDescription(long nonce) {
    try {
      long ownerKey = nonce ^ 0x2bb75bcd60b9L;
      long detailKey = nonce ^ 0x69c105ae785eL;
      long textKey = nonce ^ 0x5f97971878f7L;
      Object[] args = ReflectionHelper.args(ownerKey);
      Method method = ReflectionHelper.method(4300040051119211080L, nonce);
      Object owner;
      try {
        owner = method.invoke(this, args);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] detailArgs = ReflectionHelper.args(detailKey);
      Method detailMethod = ReflectionHelper.method(4253409157395373629L, nonce);
      Object detail;
      try {
        detail = detailMethod.invoke(owner, detailArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] textArgs = ReflectionHelper.args(textKey);
      Method textMethod = ReflectionHelper.method(4319485794111863821L, nonce);
      String text;
      try {
        text = (String) textMethod.invoke(detail, textArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      return text + decodeString(-2042201670 + -(char) -28819, 2042201670 + (char) -10962, (int) nonce);
    } catch (Throwable e) {
      throw sneakyThrow(e);
    }
  }

  @Override
  @NotNull
  public BuildInfoSource findProvider(long nonce) {
    try {
      long entryKey = nonce ^ 0L;
      String[] flags = StringTable.loadStrings();
      Object entries = ReflectionHelper.field(6563740062298395446L, nonce).get(this);
      Object[] valuesArgs = ReflectionHelper.noArgs();
      Method valuesMethod = ReflectionHelper.method(6563892559905081720L, nonce);
      Object values;
      try {
        values = valuesMethod.invoke(entries, valuesArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] iteratorArgs = ReflectionHelper.noArgs();
      Method iteratorMethod = ReflectionHelper.method(6599026392322605205L, nonce);
      Iterator iterator;
      try {
        iterator = (Iterator) iteratorMethod.invoke(values, iteratorArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object first;
      found: {
        empty: {
          try {
            first = iterator;
            Object[] hasNextArgs = flags;
            if (nonce >= 0L) {
              if (hasNextArgs != null) {
                break found;
              }
              hasNextArgs = ReflectionHelper.noArgs();
            }
            Method hasNextMethod = ReflectionHelper.method(6601919580161481133L, nonce);
            boolean hasNext;
            try {
              hasNext = (Boolean) hasNextMethod.invoke(first, hasNextArgs);
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
            if (!hasNext) {
              break empty;
            }
          } catch (IllegalStateException e) {
            throw unwrap(e);
          }
          try {
            Object[] nextArgs = ReflectionHelper.noArgs();
            Method nextMethod = ReflectionHelper.method(6601951760289369171L, nonce);
            try {
              first = nextMethod.invoke(iterator, nextArgs);
              break found;
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
          } catch (IllegalStateException e) {
            throw unwrap(e);
          }
        }
        try {
          BuildInfoSource fallback = (BuildInfoSource) ReflectionHelper.field(6563461620558273384L, nonce).get(this);
          if (nonce >= 0L && fallback == null) {
            Object[] errorArgs = ReflectionHelper.args(5);
            Method errorMethod = ReflectionHelper.method(6563795766386351856L, nonce);
            try {
              errorMethod.invoke(null, errorArgs);
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
          }
          return fallback;
        } catch (IllegalStateException e) {
          throw unwrap(e);
        }
      }
      StringTable entry = (StringTable) first;
      try {
        Object[] args = ReflectionHelper.args(entryKey);
        Method method = ReflectionHelper.method(6611199357874667561L, nonce);
        BuildInfoSource result;
        try {
          result = (BuildInfoSource) method.invoke(entry, args);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        if (nonce >= 0L && result == null) {
          Object[] errorArgs = ReflectionHelper.args(4);
          Method errorMethod = ReflectionHelper.method(6563795766386351856L, nonce);
          try {
            errorMethod.invoke(null, errorArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        }
        return result;
      } catch (IllegalStateException e) {
        throw unwrap(e);
      }
    } catch (Throwable e) {
      throw sneakyThrow(e);
    }
  }

  @Override
  @NotNull
  public Deferred loadPluginsAsync(int mouse, byte keyboard, int realm) {
    try {
      long nonce = (long) mouse << 32 | (long) keyboard << 56 >>> 32 | (long) realm << 40 >>> 40;
      long asyncKey = nonce ^ 0x1b3143e0260fL;
      try {
        Object[] args = ReflectionHelper.args(asyncKey, GlobalScope.INSTANCE, (Supplier<List>) () -> {
          try {
            long lambdaKey = 4613306812088L;
            long loadKey = lambdaKey ^ 0x11ea35db9133L;
            int loadHigh = (int) (loadKey >>> 32);
            int loadMid = (int) (loadKey << 32 >>> 56);
            int loadLow = (int) (loadKey << 40 >>> 40);
            long awaitKey = lambdaKey ^ 0x6a76ba4e2365L;
            int awaitHigh = (int) (awaitKey >>> 32);
            int awaitMid = (int) (awaitKey << 32 >>> 56);
            int awaitLow = (int) (awaitKey << 40 >>> 40);
            String[] flags = StringTable.loadStrings();
            SmartList list = new SmartList();
            Object entries = ReflectionHelper.field(-8690811316606136507L, lambdaKey).get(this);
            Object[] valuesArgs = ReflectionHelper.noArgs();
            Method valuesMethod = ReflectionHelper.method(-8690612019985115893L, lambdaKey);
            Object values;
            try {
              values = valuesMethod.invoke(entries, valuesArgs);
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
            Object[] iteratorArgs = ReflectionHelper.noArgs();
            Method iteratorMethod = ReflectionHelper.method(-8653828989377979162L, lambdaKey);
            Iterator iterator;
            try {
              iterator = (Iterator) iteratorMethod.invoke(values, iteratorArgs);
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
            while (true) {
              Object[] hasNextArgs = ReflectionHelper.noArgs();
              Method hasNextMethod = ReflectionHelper.method(-8652077850770520610L, lambdaKey);
              boolean hasNext;
              try {
                hasNext = (Boolean) hasNextMethod.invoke(iterator, hasNextArgs);
              } catch (InvocationTargetException e) {
                throw e.getTargetException();
              }
              if (!hasNext) {
                break;
              }
              Object[] nextArgs = ReflectionHelper.noArgs();
              Method nextMethod = ReflectionHelper.method(-8652039623601237984L, lambdaKey);
              Object next;
              try {
                next = nextMethod.invoke(iterator, nextArgs);
              } catch (InvocationTargetException e) {
                throw e.getTargetException();
              }
              StringTable entry = (StringTable) next;
              Object[] loadArgs = ReflectionHelper.args(loadHigh, (byte) loadMid, loadLow);
              Method loadMethod = ReflectionHelper.method(-8714319861019976352L, lambdaKey);
              Deferred entryResult;
              try {
                entryResult = (Deferred) loadMethod.invoke(entry, loadArgs);
              } catch (InvocationTargetException e) {
                throw e.getTargetException();
              }
              try {
                Object[] awaitArgs = ReflectionHelper.args(awaitHigh, entryResult, (byte) awaitMid, awaitLow);
                Method awaitMethod = ReflectionHelper.method(-8683876785014968196L, lambdaKey);
                try {
                  awaitMethod.invoke(null, awaitArgs);
                } catch (InvocationTargetException e) {
                  throw e.getTargetException();
                }
                if (flags != null) {
                  return list;
                }
                Object[] addArgs = ReflectionHelper.args(entryResult.getCompleted());
                Method addMethod = ReflectionHelper.method(-8712395524202705445L, lambdaKey);
                try {
                  addMethod.invoke(list, addArgs);
                } catch (InvocationTargetException e) {
                  throw e.getTargetException();
                }
                if (flags == null) {
                  continue;
                }
              } catch (IllegalStateException e) {
                throw unwrap(e);
              }
              break;
            }
            return list;
          } catch (Throwable e) {
            throw sneakyThrow(e);
          }
        });
        Method method = ReflectionHelper.method(1609397078003290553L, nonce);
        Deferred deferred;
        try {
          deferred = (Deferred) method.invoke(null, args);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        if (keyboard > 0 && deferred == null) {
          Object[] errorArgs = ReflectionHelper.args(6);
          Method errorMethod = ReflectionHelper.method(1609833985691915184L, nonce);
          try {
            errorMethod.invoke(null, errorArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        }
        return deferred;
      } catch (IllegalStateException e) {
        throw unwrap(e);
      }
    } catch (Throwable e) {
      throw sneakyThrow(e);
    }
  }

  public static void scheduleCallback(long nonce, @NotNull Future task, @NotNull ApplicationAction callback) {
    try {
      try {
        if (nonce <= 0L) {
          return;
        }
        if (callback == null) {
          Object[] args = ReflectionHelper.args(7);
          Method method = ReflectionHelper.method(3467521600924202488L, nonce);
          try {
            method.invoke(null, args);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        }
      } catch (IllegalStateException e) {
        throw unwrap(e);
      }
      SwingUtilities.invokeLater(new FutureCompletionTask(task, callback));
    } catch (Throwable e) {
      throw sneakyThrow(e);
    }
  }

  @NotNull
  static Iterator filterEnabledPlugins(@NotNull Collection descriptors, long nonce) {
    try {
      String[] flags = StringTable.loadStrings();
      Object enabled;
      loaded: {
        checked: {
          try {
            enabled = descriptors;
            if (flags != null) {
              break loaded;
            }
            if (enabled != null) {
              break checked;
            }
          } catch (IllegalStateException e) {
            throw unwrap(e);
          }
          try {
            Object[] errorArgs = ReflectionHelper.args(8);
            Method errorMethod = ReflectionHelper.method(-8185472601849590912L, nonce);
            try {
              errorMethod.invoke(null, errorArgs);
              break checked;
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
          } catch (IllegalStateException e) {
            throw unwrap(e);
          }
        }
        CompletableFuture enabledPluginRawList = PluginManagerCore.INSTANCE.getEnabledPluginRawList();
        Object[] joinArgs = ReflectionHelper.noArgs();
        Method joinMethod = ReflectionHelper.method(-8184282204247276440L, nonce);
        try {
          enabled = joinMethod.invoke(enabledPluginRawList, joinArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      List enabledPlugins = (List) enabled;
      Object[] streamArgs = ReflectionHelper.noArgs();
      Method streamMethod = ReflectionHelper.method(-8183799864390738425L, nonce);
      Object stream;
      try {
        stream = streamMethod.invoke(descriptors, streamArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] mapArgs = ReflectionHelper.args((Function<PluginHandle, PluginId>) handle -> {
        try {
          long handleKey = 20489430070683L;
          Object[] idArgs = ReflectionHelper.args(handleKey ^ 0x2169c97baed1L);
          Method idMethod = ReflectionHelper.method(8383527852088270011L, handleKey);
          try {
            return (PluginId) idMethod.invoke(handle, idArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        } catch (Throwable e) {
          throw sneakyThrow(e);
        }
      });
      Method mapMethod = ReflectionHelper.method(-8179500993234248348L, nonce);
      Object mapped;
      try {
        mapped = mapMethod.invoke(stream, mapArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] collectorArgs = ReflectionHelper.noArgs();
      Method collectorMethod = ReflectionHelper.method(-8185752530387110593L, nonce);
      Object collector;
      try {
        collector = collectorMethod.invoke(null, collectorArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] collectArgs = ReflectionHelper.args(collector);
      Method collectMethod = ReflectionHelper.method(-8182144197123617265L, nonce);
      Object collected;
      try {
        collected = collectMethod.invoke(mapped, collectArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Set knownIds = (Set) collected;
      ArrayList result = new ArrayList<>(descriptors);
      Object[] iteratorArgs = ReflectionHelper.noArgs();
      Method iteratorMethod = ReflectionHelper.method(-8147725254647947736L, nonce);
      Iterator iterator;
      try {
        iterator = (Iterator) iteratorMethod.invoke(enabledPlugins, iteratorArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      while (true) {
        Object[] hasNextArgs = ReflectionHelper.noArgs();
        Method hasNextMethod = ReflectionHelper.method(-8147381635700798243L, nonce);
        boolean hasNext;
        try {
          hasNext = (Boolean) hasNextMethod.invoke(iterator, hasNextArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        Iterator current = null;
        boolean finished;
        if (hasNext) {
          current = iterator;
          finished = false;
        } else {
          finished = true;
        }
        while (true) {
          if (finished) {
            Object[] resultArgs = ReflectionHelper.noArgs();
            Method resultMethod = ReflectionHelper.method(-8147725254647947736L, nonce);
            try {
              current = (Iterator) resultMethod.invoke(result, resultArgs);
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
            if (nonce < 0L) {
              finished = false;
              continue;
            }
          } else if (nonce > 0L && flags == null) {
            Object[] nextArgs = ReflectionHelper.noArgs();
            Method nextMethod = ReflectionHelper.method(-8147348910341629661L, nonce);
            Object next;
            try {
              next = nextMethod.invoke(current, nextArgs);
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
            IdeaPluginDescriptor descriptor = (IdeaPluginDescriptor) next;
            Object[] containsArgs = ReflectionHelper.args(descriptor.getPluginId());
            Method containsMethod = ReflectionHelper.method(-8180237837351353397L, nonce);
            boolean known;
            try {
              known = (Boolean) containsMethod.invoke(knownIds, containsArgs);
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
            if (!known) {
              String productCode = descriptor.getProductCode();
              try {
                if (productCode != null) {
                  Object[] convertArgs = ReflectionHelper.args(descriptor);
                  Method convertMethod = ReflectionHelper.method(-8182656291418571854L, nonce);
                  Object converted;
                  try {
                    converted = convertMethod.invoke(null, convertArgs);
                  } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                  }
                  Object[] addArgs = ReflectionHelper.args(converted);
                  Method addMethod = ReflectionHelper.method(-8208847199262554920L, nonce);
                  try {
                    addMethod.invoke(result, addArgs);
                  } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                  }
                }
              } catch (IllegalStateException e) {
                throw unwrap(e);
              }
            }
            if (flags != null) {
              finished = true;
              continue;
            }
            break;
          }
          try {
            if (nonce >= 0L && current == null) {
              Object[] errorArgs = ReflectionHelper.args(9);
              Method errorMethod = ReflectionHelper.method(-8185472601849590912L, nonce);
              try {
                errorMethod.invoke(null, errorArgs);
              } catch (InvocationTargetException e) {
                throw e.getTargetException();
              }
            }
            return current;
          } catch (IllegalStateException e) {
            throw unwrap(e);
          }
        }
      }
    } catch (Throwable e) {
      throw sneakyThrow(e);
    }
  }

  private static void throwError(int step) {
    long seed = 63809870622122L;
    String[] flags = StringTable.loadStrings();
    String format;
    switch (step) {
      case 1:
      case 7:
      case 8:
        format = decodeString(458482860 + 22762, -458482860 - 31072, (int) seed);
        break;
      default:
        format = decodeString(458482860 + 22763, -458482860 - 24765, (int) seed);
        break;
    }

    int size = step;
    if (flags == null) {
      switch (step) {
        case 1:
        case 7:
        case 8:
          size = 3;
          break;
        default:
          size = 2;
          break;
      }
    }

    Object[] args = new Object[size];
    if (flags == null) {
      switch (step) {
        case 1:
        case 7:
          args[0] = decodeString(458482860 + 22756, -458482860 - 28539, (int) seed);
          break;
        case 8:
          args[0] = decodeString(458482860 + 22759, 458482860 + (char) -31623, (int) seed);
          break;
        default:
          args[0] = decodeString(458482860 + 22757, -458482860 + -(char) -31969, (int) seed);
          break;
      }
    }

    // With the flags set, each branch falls through to the following ones.
    switch (step) {
      default:
        args[1] = decodeString(458482860 + 22758, 458482860 + 27784, (int) seed);
        if (flags == null) {
          break;
        }
      case 1:
      case 7:
      case 8:
        args[1] = decodeString(458482860 + 22769, 458482860 + (char) -31952, (int) seed);
        if (flags == null) {
          break;
        }
      case 2:
      case 3:
        args[1] = decodeString(458482860 + 22768, 458482860 + 26309, (int) seed);
        if (flags == null) {
          break;
        }
      case 4:
      case 5:
        args[1] = decodeString(458482860 + 22771, 458482860 + (char) -26624, (int) seed);
        if (flags == null) {
          break;
        }
      case 6:
        args[1] = decodeString(458482860 + 22770, 458482860 + 24171, (int) seed);
        if (flags == null) {
          break;
        }
      case 9:
        args[1] = decodeString(458482860 + 22765, -458482860 + -(char) -30622, (int) seed);
    }

    switch (step) {
      default:
        if (flags == null) {
          break;
        }
      case 1:
        args[2] = decodeString(458482860 + 22764, -458482860 + -(char) -25984, (int) seed);
        if (flags == null) {
          break;
        }
      case 7:
        args[2] = decodeString(458482860 + 22767, -458482860 - 16846, (int) seed);
        if (flags == null) {
          break;
        }
      case 8:
        args[2] = decodeString(458482860 + 22766, -458482860 - 14193, (int) seed);
    }

    RuntimeException error;
    String message = String.format(format, args);
    switch (step) {
      case 1:
      case 7:
      case 8:
        error = new IllegalArgumentException(message);
        break;
      default:
        error = new IllegalStateException(message);
        break;
    }
    throw error;
  }

  private static IllegalStateException unwrap(IllegalStateException e) {
    return e;
  }

  // Decrypts the string at the index derived from the arguments and caches it.
  private static String decodeString(int seed, int salt, int mask) {
    int index = (seed ^ mask ^ 0xffffd03f) & 0xffff;
    if (decodedStrings[index] == null) {
      char[] chars = encodedStrings[index].toCharArray();
      int shift;
      switch (chars[0] & 0xff) {
        case 0:
          shift = 61;
          break;
        case 1:
          shift = 219;
          break;
        case 2:
          shift = 80;
          break;
        case 3:
          shift = 197;
          break;
        case 4:
          shift = 10;
          break;
        case 5:
          shift = 212;
          break;
        case 6:
          shift = 220;
          break;
        case 7:
          shift = 38;
          break;
        case 8:
          shift = 89;
          break;
        case 9:
          shift = 167;
          break;
        case 10:
          shift = 90;
          break;
        case 11:
          shift = 83;
          break;
        case 12:
          shift = 97;
          break;
        case 13:
          shift = 4;
          break;
        case 14:
          shift = 7;
          break;
        case 15:
          shift = 107;
          break;
        case 16:
          shift = 252;
          break;
        case 17:
          shift = 142;
          break;
        case 18:
          shift = 189;
          break;
        case 19:
          shift = 208;
          break;
        case 20:
          shift = 200;
          break;
        case 21:
          shift = 84;
          break;
        case 22:
          shift = 51;
          break;
        case 23:
          shift = 158;
          break;
        case 24:
          shift = 160;
          break;
        case 25:
          shift = 63;
          break;
        case 26:
          shift = 92;
          break;
        case 27:
          shift = 119;
          break;
        case 28:
          shift = 118;
          break;
        case 29:
          shift = 60;
          break;
        case 30:
          shift = 248;
          break;
        case 31:
          shift = 222;
          break;
        case 32:
          shift = 17;
          break;
        case 33:
          shift = 58;
          break;
        case 34:
          shift = 239;
          break;
        case 35:
          shift = 11;
          break;
        case 36:
          shift = 207;
          break;
        case 37:
          shift = 237;
          break;
        case 38:
          shift = 203;
          break;
        case 39:
          shift = 81;
          break;
        case 40:
          shift = 117;
          break;
        case 41:
          shift = 100;
          break;
        case 42:
          shift = 250;
          break;
        case 43:
          shift = 185;
          break;
        case 44:
          shift = 20;
          break;
        case 45:
          shift = 141;
          break;
        case 46:
          shift = 13;
          break;
        case 47:
          shift = 251;
          break;
        case 48:
          shift = 132;
          break;
        case 49:
          shift = 52;
          break;
        case 50:
          shift = 227;
          break;
        case 51:
          shift = 24;
          break;
        case 52:
          shift = 30;
          break;
        case 53:
          shift = 169;
          break;
        case 54:
          shift = 181;
          break;
        case 55:
          shift = 172;
          break;
        case 56:
          shift = 213;
          break;
        case 57:
          shift = 122;
          break;
        case 58:
          shift = 2;
          break;
        case 59:
          shift = 253;
          break;
        case 60:
          shift = 111;
          break;
        case 61:
          shift = 242;
          break;
        case 62:
          shift = 67;
          break;
        case 63:
          shift = 171;
          break;
        case 64:
          shift = 139;
          break;
        case 65:
          shift = 31;
          break;
        case 66:
          shift = 121;
          break;
        case 67:
          shift = 112;
          break;
        case 68:
          shift = 231;
          break;
        case 69:
          shift = 175;
          break;
        case 70:
          shift = 226;
          break;
        case 71:
          shift = 241;
          break;
        case 72:
          shift = 124;
          break;
        case 73:
          shift = 57;
          break;
        case 74:
          shift = 196;
          break;
        case 75:
          shift = 129;
          break;
        case 76:
          shift = 87;
          break;
        case 77:
          shift = 116;
          break;
        case 78:
          shift = 69;
          break;
        case 79:
          shift = 145;
          break;
        case 80:
          shift = 101;
          break;
        case 81:
          shift = 243;
          break;
        case 82:
          shift = 9;
          break;
        case 83:
          shift = 177;
          break;
        case 84:
          shift = 6;
          break;
        case 85:
          shift = 68;
          break;
        case 86:
          shift = 147;
          break;
        case 87:
          shift = 72;
          break;
        case 88:
          shift = 225;
          break;
        case 89:
          shift = 191;
          break;
        case 90:
          shift = 102;
          break;
        case 91:
          shift = 22;
          break;
        case 92:
          shift = 74;
          break;
        case 93:
          shift = 170;
          break;
        case 94:
          shift = 195;
          break;
        case 95:
          shift = 33;
          break;
        case 96:
          shift = 235;
          break;
        case 97:
          shift = 245;
          break;
        case 98:
          shift = 166;
          break;
        case 99:
          shift = 161;
          break;
        case 100:
          shift = 53;
          break;
        case 101:
          shift = 94;
          break;
        case 102:
          shift = 43;
          break;
        case 103:
          shift = 14;
          break;
        case 104:
          shift = 62;
          break;
        case 105:
          shift = 76;
          break;
        case 106:
          shift = 135;
          break;
        case 107:
          shift = 39;
          break;
        case 108:
          shift = 218;
          break;
        case 109:
          shift = 168;
          break;
        case 110:
          shift = 233;
          break;
        case 111:
          shift = 5;
          break;
        case 112:
          shift = 26;
          break;
        case 113:
          shift = 202;
          break;
        case 114:
          shift = 159;
          break;
        case 115:
          shift = 48;
          break;
        case 116:
          shift = 146;
          break;
        case 117:
          shift = 194;
          break;
        case 118:
          shift = 188;
          break;
        case 119:
          shift = 77;
          break;
        case 120:
          shift = 238;
          break;
        case 121:
          shift = 240;
          break;
        case 122:
          shift = 110;
          break;
        case 123:
          shift = 106;
          break;
        case 124:
          shift = 154;
          break;
        case 125:
          shift = 36;
          break;
        case 126:
          shift = 115;
          break;
        case 127:
          shift = 34;
          break;
        case 128:
          shift = 163;
          break;
        case 129:
          shift = 148;
          break;
        case 130:
          shift = 54;
          break;
        case 131:
          shift = 99;
          break;
        case 132:
          shift = 255;
          break;
        case 133:
          shift = 182;
          break;
        case 134:
          shift = 137;
          break;
        case 135:
          shift = 82;
          break;
        case 136:
          shift = 41;
          break;
        case 137:
          shift = 127;
          break;
        case 138:
          shift = 71;
          break;
        case 139:
          shift = 151;
          break;
        case 140:
          shift = 223;
          break;
        case 141:
          shift = 204;
          break;
        case 142:
          shift = 205;
          break;
        case 143:
          shift = 42;
          break;
        case 144:
          shift = 214;
          break;
        case 145:
          shift = 104;
          break;
        case 146:
          shift = 93;
          break;
        case 147:
          shift = 221;
          break;
        case 148:
          shift = 65;
          break;
        case 149:
          shift = 49;
          break;
        case 150:
          shift = 246;
          break;
        case 151:
          shift = 47;
          break;
        case 152:
          shift = 198;
          break;
        case 153:
          shift = 95;
          break;
        case 154:
          shift = 215;
          break;
        case 155:
          shift = 123;
          break;
        case 156:
          shift = 37;
          break;
        case 157:
          shift = 228;
          break;
        case 158:
          shift = 98;
          break;
        case 159:
          shift = 155;
          break;
        case 160:
          shift = 28;
          break;
        case 161:
          shift = 165;
          break;
        case 162:
          shift = 136;
          break;
        case 163:
          shift = 254;
          break;
        case 164:
          shift = 144;
          break;
        case 165:
          shift = 176;
          break;
        case 166:
          shift = 91;
          break;
        case 167:
          shift = 211;
          break;
        case 168:
          shift = 201;
          break;
        case 169:
          shift = 56;
          break;
        case 170:
          shift = 29;
          break;
        case 171:
          shift = 234;
          break;
        case 172:
          shift = 44;
          break;
        case 173:
          shift = 109;
          break;
        case 174:
          shift = 79;
          break;
        case 175:
          shift = 105;
          break;
        case 176:
          shift = 199;
          break;
        case 177:
          shift = 180;
          break;
        case 178:
          shift = 152;
          break;
        case 179:
          shift = 12;
          break;
        case 180:
          shift = 236;
          break;
        case 181:
          shift = 164;
          break;
        case 182:
          shift = 232;
          break;
        case 183:
          shift = 50;
          break;
        case 184:
          shift = 216;
          break;
        case 185:
          shift = 134;
          break;
        case 186:
          shift = 149;
          break;
        case 187:
          shift = 184;
          break;
        case 188:
          shift = 179;
          break;
        case 189:
          shift = 27;
          break;
        case 190:
          shift = 45;
          break;
        case 191:
          shift = 209;
          break;
        case 192:
          shift = 32;
          break;
        case 193:
          shift = 19;
          break;
        case 194:
          shift = 96;
          break;
        case 195:
          shift = 75;
          break;
        case 196:
          shift = 120;
          break;
        case 197:
          shift = 88;
          break;
        case 198:
          shift = 193;
          break;
        case 199:
          shift = 40;
          break;
        case 200:
          shift = 173;
          break;
        case 201:
          shift = 125;
          break;
        case 202:
          shift = 192;
          break;
        case 203:
          shift = 247;
          break;
        case 204:
          shift = 113;
          break;
        case 205:
          shift = 206;
          break;
        case 206:
          shift = 126;
          break;
        case 207:
          shift = 143;
          break;
        case 208:
          shift = 55;
          break;
        case 209:
          shift = 46;
          break;
        case 210:
          shift = 73;
          break;
        case 211:
          shift = 130;
          break;
        case 212:
          shift = 183;
          break;
        case 213:
          shift = 131;
          break;
        case 214:
          shift = 156;
          break;
        case 215:
          shift = 3;
          break;
        case 216:
          shift = 114;
          break;
        case 217:
          shift = 174;
          break;
        case 218:
          shift = 128;
          break;
        case 219:
          shift = 186;
          break;
        case 220:
          shift = 1;
          break;
        case 221:
          shift = 59;
          break;
        case 222:
          shift = 86;
          break;
        case 223:
          shift = 21;
          break;
        case 224:
          shift = 244;
          break;
        case 225:
          shift = 153;
          break;
        case 226:
          shift = 187;
          break;
        case 227:
          shift = 16;
          break;
        case 228:
          shift = 23;
          break;
        case 229:
          shift = 133;
          break;
        case 230:
          shift = 64;
          break;
        case 231:
          shift = 178;
          break;
        case 232:
          shift = 157;
          break;
        case 233:
          shift = 8;
          break;
        case 234:
          shift = 35;
          break;
        case 235:
          shift = 78;
          break;
        case 236:
          shift = 217;
          break;
        case 237:
          shift = 249;
          break;
        case 238:
          shift = 140;
          break;
        case 239:
          shift = 103;
          break;
        case 240:
          shift = 224;
          break;
        case 241:
          shift = 66;
          break;
        case 242:
          shift = 70;
          break;
        case 243:
          shift = 210;
          break;
        case 244:
          shift = 138;
          break;
        case 245:
          shift = 18;
          break;
        case 246:
          shift = 108;
          break;
        case 247:
          shift = 229;
          break;
        case 248:
          shift = 0;
          break;
        case 249:
          shift = 85;
          break;
        case 250:
          shift = 162;
          break;
        case 251:
          shift = 25;
          break;
        case 252:
          shift = 15;
          break;
        case 253:
          shift = 230;
          break;
        case 254:
          shift = 190;
          break;
        default:
          shift = 150;
          break;
      }
      int offset = shift;
      int combined;
      int evenKey = ((combined = salt ^ mask) & 0xff) - offset;
      if (evenKey < 0) {
        evenKey += 256;
      }
      int oddKey = ((combined & 0xffff) >>> 8) - offset;
      if (oddKey < 0) {
        oddKey += 256;
      }
      for (int position = 0; position < chars.length; position++) {
        int parity = position % 2;
        char c = chars[position];
        if (parity == 0) {
          chars[position] = (char) (c ^ evenKey);
          evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[position]) & 0xff;
        } else {
          chars[position] = (char) (c ^ oddKey);
          oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[position]) & 0xff;
        }
      }
      decodedStrings[index] = new String(chars).intern();
    }
    return decodedStrings[index];
  }

  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
