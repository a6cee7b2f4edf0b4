package com.intellij.ide.c.G.c;

import com.intellij.ide.c.G.GK;
import com.intellij.util.containers.ContainerUtil;

import com.jetbrains.codeWithMe.model.t;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.BiFunction;
import java.util.function.Consumer;
import java.util.function.Supplier;

import org.jetbrains.annotations.NotNull;

@SuppressWarnings("unused")
public class Gx extends Gr implements GD {

  private final Map<com.intellij.ide.c.G.g, Gl> s;
  private final u B;
  private boolean n;
  private static final String[] b;
  private static final String[] d;

  // Unpacks the encrypted string table; every part is preceded by its length.
  static {
    String[] parts = new String[22];
    int count = 0;
    String packed = "";
    int packedLength = packed.length();
    char partLength = '\u0012';
    int position = -1;
    int salt = 11;
    boolean lastBlock = false;
    while (true) {
      position++;
      char[] chars = packed.substring(position, position + partLength).toCharArray();
      int index = 0;
      do {
        int mask;
        switch (index % 7) {
          case 0: mask = 89; break;
          case 1: mask = 116; break;
          case 2: mask = 104; break;
          case 3: mask = 109; break;
          case 4: mask = 76; break;
          case 5: mask = 23; break;
          default: mask = 43; break;
        }
        chars[index] = (char) (chars[index] ^ (salt ^ mask));
        index++;
      } while (index < chars.length);
      parts[count++] = new String(chars).intern();
      if ((position += partLength) < packedLength) {
        partLength = packed.charAt(position);
        continue;
      }
      if (lastBlock) {
        break;
      }
      lastBlock = true;
      packed = "";
      packedLength = packed.length();
      partLength = '\n';
      position = -1;
      salt = 112;
    }
    b = parts;
    d = new String[22];
  }

  public Gx(
    @NotNull com.intellij.ide.c.W projectContext,
    @NotNull com.intellij.ide.c.q container,
    @NotNull com.intellij.ide.c.G.Gk cacheStore,
    @NotNull List nodes,
    long decryptKey
  ) throws IllegalAccessException {
    super(
      projectContext, decryptKey ^ 0x2ba7bfa798e3L, container, cacheStore, (GK) t.c(6354834731611798130L, decryptKey).get(null)
    );
    long verifyKey = decryptKey ^ 0x62945cb895d2L;
    long mapKey = decryptKey ^ 0x157e48eb4f47L;
    long findKey = decryptKey ^ 0x471ef00a6672L;
    long setupKey = decryptKey ^ 0x77370f695940L;
    long hookKey = decryptKey ^ 0x96229908234L;
    int hookHigh = (int) (hookKey >>> 32);
    int hookByte = (int) (hookKey << 32 >>> 56);
    int hookLow = (int) (hookKey << 40 >>> 40);
    long nodeKey = decryptKey ^ 0x96229908234L;
    int nodeHigh = (int) (nodeKey >>> 32);
    int nodeByte = (int) (nodeKey << 32 >>> 56);
    int nodeLow = (int) (nodeKey << 40 >>> 40);
    int flow = G_.c();
    // Members are reached through keyed reflective lookups.
    try {
      t.c(6351470468295072117L, decryptKey).setBoolean(this, false);

      Object[] verifyArgs = t.a(verifyKey, nodes);
      Method verifyMethod = t.d(6350929339701525154L, decryptKey);
      try {
        verifyMethod.invoke(this, verifyArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }

      Object[] mapArgs = t.a(mapKey, nodes);
      Method mapMethod = t.d(6351003974663180529L, decryptKey);
      Map map;
      try {
        map = (Map) mapMethod.invoke(this, mapArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      s = map;

      Object[] findArgs = t.a(findKey, nodes, u.class);
      Method findMethod = t.d(6351066759787620098L, decryptKey);
      Object found;
      try {
        found = findMethod.invoke(this, findArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] errorArgs = t.a((Supplier<IllegalStateException>) () -> {
        long messageKey = 7806439803241L;
        String owner = String.valueOf(container);
        return new IllegalStateException(a(1810732050 - 505, 1810732050 + 2986, (int) messageKey) + owner
          + a(1810732050 - 503, 1810732050 + 13047, (int) messageKey));
      });
      Method orElseMethod = t.d(6351160747054620894L, decryptKey);
      Object controller;
      try {
        controller = orElseMethod.invoke(found, errorArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      B = (u) controller;

      Object[] setupArgs = t.a(container, cacheStore, setupKey);
      Method setupMethod = t.d(6350639525740456450L, decryptKey);
      try {
        setupMethod.invoke(this, setupArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }

      Object[] hookArgs = t.a(hookHigh, t.c(6350774948881183543L, decryptKey).get(null), (byte) hookByte,
        (Consumer<Gl>) node -> {
          try {
            long lambdaKey = 115452922210552L;
            long callKey = lambdaKey ^ 0x1b9a6002d1b9L;
            Object[] attachArgs = t.a(node, (int) (callKey >>> 32),
              (byte) (int) (callKey << 32 >>> 56), (int) (callKey << 40 >>> 40));
            Method attachMethod = t.d(-6169835663952119066L, lambdaKey);
            try {
              attachMethod.invoke(this, attachArgs);
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
          } catch (Throwable undeclared) {
            throw rethrow$(undeclared);
          }
        }, hookLow);
      Method hookMethod = t.d(6412999774823441533L, decryptKey);
      try {
        hookMethod.invoke(this, hookArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }

      Object[] iteratorArgs = t.d();
      Method iteratorMethod = t.d(6620707820103273252L, decryptKey);
      Iterator iterator;
      try {
        iterator = (Iterator) iteratorMethod.invoke(nodes, iteratorArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      while (true) {
        Object[] hasNextArgs = t.d();
        Method hasNextMethod = t.d(6621032738848872913L, decryptKey);
        boolean hasNext;
        try {
          hasNext = (Boolean) hasNextMethod.invoke(iterator, hasNextArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        if (!hasNext) {
          break;
        }
        Object[] nextArgs = t.d();
        Method nextMethod = t.d(6621066568039730223L, decryptKey);
        Object next;
        try {
          next = nextMethod.invoke(iterator, nextArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        Gl node = (Gl) next;

        Object[] listenArgs = t.a(nodeHigh, t.c(6400316462847001541L, decryptKey).get(null), (byte) nodeByte,
          (Consumer<com.intellij.ide.c.c.l>) item -> {
            try {
              long lambdaKey = 84921369857042L;
              long callKey = lambdaKey ^ 0x7e3d92c12e5cL;
              Object[] handleArgs = t.a((int) (callKey >>> 32),
                t.c(-8181013174852561568L, lambdaKey).get(null),
                (byte) (int) (callKey << 32 >>> 56), (int) (callKey << 40 >>> 40), item);
              Method handleMethod = t.d(-8204964792959537601L, lambdaKey);
              try {
                handleMethod.invoke(this, handleArgs);
              } catch (InvocationTargetException e) {
                throw e.getTargetException();
              }
            } catch (Throwable undeclared) {
              throw rethrow$(undeclared);
            }
          }, nodeLow);
        Method listenMethod = t.d(6399659009970862606L, decryptKey);
        try {
          listenMethod.invoke(node, listenArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }

        if (decryptKey > 0L && flow == 0) {
          return;
        }
        if (flow == 0) {
          break;
        }
      }

      Object[] scopeArgs = t.a(hookHigh, t.c(6400452883840460464L, decryptKey).get(null), (byte) hookByte,
        (Consumer<com.intellij.ide.c.G.h>) scope -> nodes.forEach((Consumer<Gl>) node -> {
          try {
            long lambdaKey = 76739966630299L;
            long callKey = lambdaKey ^ 0x76cab4a7dbd5L;
            Object[] scopeCallArgs = t.a((int) (callKey >>> 32),
              t.c(8934788987390936476L, lambdaKey).get(null),
              (byte) (int) (callKey << 32 >>> 56), (int) (callKey << 40 >>> 40), scope);
            Method scopeCallMethod = t.d(8931711807139568399L, lambdaKey);
            try {
              scopeCallMethod.invoke(node, scopeCallArgs);
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
          } catch (Throwable undeclared) {
            throw rethrow$(undeclared);
          }
        }), hookLow);
      Method scopeMethod = t.d(6412999774823441533L, decryptKey);
      try {
        scopeMethod.invoke(this, scopeArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable undeclared) {
      throw rethrow$(undeclared);
    }
  }

  private void G(@NotNull long decryptKey, @NotNull List nodes) {
    try {
      long ownerKey = decryptKey ^ 0x2bd09d3b1e6fL;
      int flow = G_.c();
      Object owner = nodes;
      if (flow != 0) {
        Object[] ownerArgs = t.a(ownerKey, t.c(-3666881877297152753L, decryptKey).get(null));
        Method ownerMethod = t.d(-3662991791862127102L, decryptKey);
        try {
          owner = ownerMethod.invoke(this, ownerArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      com.intellij.ide.c.q project = (com.intellij.ide.c.q) owner;

      Object[] checkArgs = t.d();
      Method checkMethod = t.d(-3532528725354548300L, decryptKey);
      boolean matches;
      try {
        matches = (Boolean) checkMethod.invoke(nodes, checkArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }

      if (decryptKey > 0L && flow != 0) {
        if (matches) {
          String name = String.valueOf(project);
          throw new IllegalStateException(a(-1890029400 - -(char) -23703, 1890029400 - (char) -18423, (int) decryptKey)
            + name + a(-1890029400 - -(char) -23704, 1889898330 + (char) -974, (int) decryptKey));
        }
        matches = ContainerUtil.exists(nodes, node -> (Gl) node instanceof u);
      }

      if (flow != 0) {
        if (!matches) {
          String name = String.valueOf(project);
          throw new IllegalStateException(a(-1890029400 - -(char) -23701, 1890029400 - (char) -14258, (int) decryptKey)
            + name + a(-1890029400 - -(char) -23702, -1889898330 + -(char) -3793, (int) decryptKey));
        }
        matches = ContainerUtil.exists(nodes, node -> (Gl) node instanceof n);
      }

      if (!matches) {
        String name = String.valueOf(project);
        throw new IllegalStateException(a(-1890029400 - -(char) -23699, -1890029400 - -(char) -22264, (int) decryptKey)
          + name + a(-1890029400 - -(char) -23700, 1890029400 - (char) -17413, (int) decryptKey));
      }
    } catch (Throwable undeclared) {
      throw rethrow$(undeclared);
    }
  }

  private void G_5(@NotNull com.intellij.ide.c.q context, @NotNull com.intellij.ide.c.G.Gk store, long decryptKey) {
    try {
      long resolverKey = decryptKey ^ 0x207e5e764a4dL;
      int resolverHigh = (int) (resolverKey >>> 32);
      int resolverByte = (int) (resolverKey << 32 >>> 56);
      int resolverLow = (int) (resolverKey << 40 >>> 40);
      long fillKey = decryptKey ^ 0x473ffda3a1b9L;
      int fillHigh = (int) (fillKey >>> 32);
      int fillByte = (int) (fillKey << 32 >>> 56);
      int fillLow = (int) (fillKey << 40 >>> 40);
      long ownerKey = decryptKey ^ 0x411d92fd3e4dL;
      long textKey = decryptKey ^ 0x422b98df0a91L;
      long addKey = decryptKey ^ 0x4570a4f6c950L;
      long childrenKey = decryptKey ^ 0x3931f978839dL;
      int childrenHigh = (int) (childrenKey >>> 32);
      int childrenByte = (int) (childrenKey << 32 >>> 56);
      int childrenLow = (int) (childrenKey << 40 >>> 40);
      long childKey = decryptKey ^ 0x7e5526f9db74L;
      int childHigh = (int) (childKey >>> 32);
      int childByte = (int) (childKey << 32 >>> 56);
      int childLow = (int) (childKey << 40 >>> 40);
      long listenerKey = decryptKey ^ 0x7e5526f9db74L;
      int listenerHigh = (int) (listenerKey >>> 32);
      int listenerByte = (int) (listenerKey << 32 >>> 56);
      int listenerLow = (int) (listenerKey << 40 >>> 40);
      int check = G_.G();

      if (decryptKey >= 0L) {
        Object[] resolverArgs = t.a(resolverHigh, (byte) resolverByte,
          t.c(99654356708256375L, decryptKey).get(null),
          t.c(115114683445081470L, decryptKey).get(null), resolverLow,
          t.c(99469037574445520L, decryptKey).get(null),
          (BiFunction<Y, com.intellij.ide.c.G.g, Gl>) (holder, scope) -> {
            try {
              long lambdaKey = 52304390681193L;
              long callKey = lambdaKey ^ 0x533bb9390215L;
              int lambdaCheck = G_.G();
              Object[] valueArgs = t.a(callKey);
              Method valueMethod = t.d(8072388318662624873L, lambdaKey);
              Object value;
              try {
                value = valueMethod.invoke(holder, valueArgs);
              } catch (InvocationTargetException e) {
                throw e.getTargetException();
              }
              if (lambdaCheck == 0) {
                if (value != null) {
                  return (u) t.c(8142010312386003306L, lambdaKey).get(this);
                }
                Object handlers = t.c(8142400053716254289L, lambdaKey).get(this);
                Object[] lookupArgs = t.a(scope);
                Method lookupMethod = t.d(8289471723628957982L, lambdaKey);
                try {
                  value = lookupMethod.invoke(handlers, lookupArgs);
                } catch (InvocationTargetException e) {
                  throw e.getTargetException();
                }
              }
              return (Gl) value;
            } catch (Throwable undeclared) {
              throw rethrow$(undeclared);
            }
          });
        Method resolverMethod = t.d(99879134597047940L, decryptKey);
        try {
          resolverMethod.invoke(this, resolverArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }

      G_ gate = (G_) t.c(99395728454745403L, decryptKey).get(null);
      Object handlers = t.c(99578478918602703L, decryptKey).get(this);
      Object[] keysArgs = t.d();
      Method keysMethod = t.d(169856107435578284L, decryptKey);
      Set keys;
      try {
        keys = (Set) keysMethod.invoke(handlers, keysArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] fillArgs = t.a(fillHigh, gate, (byte) fillByte, fillLow, new ArrayList(keys));
      Method fillMethod = t.d(128109582117364186L, decryptKey);
      try {
        fillMethod.invoke(this, fillArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] defaultArgs = t.a(fillHigh, t.c(99469037574445520L, decryptKey).get(null), (byte) fillByte, fillLow,
        t.c(176041780924299396L, decryptKey).get(null));
      Method defaultMethod = t.d(128109582117364186L, decryptKey);
      try {
        defaultMethod.invoke(this, defaultArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }

      Object[] ownerArgs = t.a(ownerKey);
      Method ownerMethod = t.d(137882604706387422L, decryptKey);
      com.intellij.ide.c.q owner;
      try {
        owner = (com.intellij.ide.c.q) ownerMethod.invoke(store, ownerArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }

      if (context == owner) {
        Object[] textArgs = t.a(textKey);
        Method textMethod = t.d(132646439072799989L, decryptKey);
        String text;
        try {
          text = (String) textMethod.invoke(store, textArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }

        Object children = text;
        if (decryptKey >= 0L) {
          if (children != null) {
            Object[] addArgs = t.a(t.c(107103519157251491L, decryptKey).get(null), text, addKey, new P[0]);
            Method addMethod = t.d(108318697884980142L, decryptKey);
            try {
              addMethod.invoke(this, addArgs);
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
          }
          Object[] childrenArgs = t.a(childrenHigh, (byte) childrenByte, childrenLow);
          Method childrenMethod = t.d(99528289285103226L, decryptKey);
          try {
            children = childrenMethod.invoke(this, childrenArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        }

        Object[] iteratorArgs = t.d();
        Method iteratorMethod = t.d(189447606844346980L, decryptKey);
        Iterator iterator;
        try {
          iterator = (Iterator) iteratorMethod.invoke(children, iteratorArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        do {
          Object[] hasNextArgs = t.d();
          Method hasNextMethod = t.d(189948352597115025L, decryptKey);
          boolean hasNext;
          try {
            hasNext = (Boolean) hasNextMethod.invoke(iterator, hasNextArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
          if (!hasNext) {
            return;
          }
          Object[] nextArgs = t.d();
          Method nextMethod = t.d(189916176968602991L, decryptKey);
          Object next;
          try {
            next = nextMethod.invoke(iterator, nextArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
          Gl child = (Gl) next;

          Object[] childArgs = t.a(childHigh, t.c(107103519157251491L, decryptKey).get(null), (byte) childByte,
            (Consumer<x>) builder -> {
              try {
                long lambdaKey = 38209570640094L;
                long callKey = lambdaKey ^ 0x11c185363290L;
                Object[] acceptArgs = t.a((int) (callKey >>> 32),
                  t.c(-7902175864478335350L, lambdaKey).get(null),
                  (byte) (int) (callKey << 32 >>> 56), (int) (callKey << 40 >>> 40), builder);
                Method acceptMethod = t.d(-7874905018621054390L, lambdaKey);
                try {
                  acceptMethod.invoke(child, acceptArgs);
                } catch (InvocationTargetException e) {
                  throw e.getTargetException();
                }
              } catch (Throwable undeclared) {
                throw rethrow$(undeclared);
              }
            }, childLow);
          Method childMethod = t.d(126094632133836093L, decryptKey);
          try {
            childMethod.invoke(this, childArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }

          Object[] listenerArgs = t.a(listenerHigh, t.c(107103519157251491L, decryptKey).get(null), (byte) listenerByte,
            (Consumer<x>) builder -> {
              try {
                long lambdaKey = 94548725898235L;
                long callKey = lambdaKey ^ 0x66fc09ec39b5L;
                Object[] acceptArgs = t.a((int) (callKey >>> 32),
                  t.c(-7390226845880257105L, lambdaKey).get(null),
                  (byte) (int) (callKey << 32 >>> 56), (int) (callKey << 40 >>> 40), builder);
                Method acceptMethod = t.d(-7364789194333193770L, lambdaKey);
                try {
                  acceptMethod.invoke(this, acceptArgs);
                } catch (InvocationTargetException e) {
                  throw e.getTargetException();
                }
              } catch (Throwable undeclared) {
                throw rethrow$(undeclared);
              }
            }, listenerLow);
          Method listenerMethod = t.d(112678782616838990L, decryptKey);
          try {
            listenerMethod.invoke(child, listenerArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        } while (check == 0);
      }
    } catch (Throwable undeclared) {
      throw rethrow$(undeclared);
    }
  }

  @NotNull
  private List G_6(int keyHigh, byte keyByte, int keyLow) {
    try {
      long decryptKey = (long) keyHigh << 32 | (long) keyByte << 56 >>> 32 | (long) keyLow << 40 >>> 40;
      Object handlers = t.c(-9008044604459643822L, decryptKey).get(this);
      Object[] sizeArgs = t.d();
      Method sizeMethod = t.d(-9100710473657634691L, decryptKey);
      int size;
      try {
        size = (Integer) sizeMethod.invoke(handlers, sizeArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      ArrayList children = new ArrayList<>(size + 1);

      Object[] addArgs = t.a(t.c(-9007945134297697431L, decryptKey).get(this));
      Method addMethod = t.d(-9057878050401088925L, decryptKey);
      try {
        addMethod.invoke(children, addArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }

      Object currentHandlers = t.c(-9008044604459643822L, decryptKey).get(this);
      Object[] valuesArgs = t.d();
      Method valuesMethod = t.d(-9136220837404258569L, decryptKey);
      Object values;
      try {
        values = valuesMethod.invoke(currentHandlers, valuesArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] addAllArgs = t.a(values);
      Method addAllMethod = t.d(-9007804387566982472L, decryptKey);
      try {
        addAllMethod.invoke(children, addAllArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }

      return children;
    } catch (Throwable undeclared) {
      throw rethrow$(undeclared);
    }
  }

  @Override
  public void r(long decryptKey) {
    try {
      long ownerKey = decryptKey ^ 0x115492fe5f8eL;
      long updateKey = decryptKey ^ 0x6818a1b72ccaL;
      int updateHigh = (int) (updateKey >>> 32);
      int updateByte = (int) (updateKey << 32 >>> 56);
      int updateLow = (int) (updateKey << 40 >>> 40);
      int flow = G_.c();
      Object[] ownerArgs = t.a(ownerKey, t.c(-8287286490570425106L, decryptKey).get(null));
      Method ownerMethod = t.d(-8301459181904877597L, decryptKey);
      Object owner;
      try {
        owner = ownerMethod.invoke(this, ownerArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      com.intellij.ide.c.q project = (com.intellij.ide.c.q) owner;

      if (flow == 0 || project == null) {
        return;
      }

      Object kind = t.c(-8292297797047650291L, decryptKey).get(null);
      Object[] childrenArgs = t.a(project);
      Method childrenMethod = t.d(-8353150532254213488L, decryptKey);
      Object children;
      try {
        children = childrenMethod.invoke(this, childrenArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] updateArgs = t.a(updateHigh, kind, (byte) updateByte, updateLow, children);
      Method updateMethod = t.d(-8308000177630122839L, decryptKey);
      try {
        updateMethod.invoke(this, updateArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable undeclared) {
      throw rethrow$(undeclared);
    }
  }

  private void c(Gl node, int keyHigh, byte keyByte, int keyLow) {
    try {
      long decryptKey = (long) keyHigh << 32 | (long) keyByte << 56 >>> 32 | (long) keyLow << 40 >>> 40;
      long stateKey = decryptKey ^ 0x38d777f5a84bL;
      long acceptKey = decryptKey ^ 0x2f712a915cb9L;
      long testKey = decryptKey ^ 0x4d263b8f08e1L;
      long listKey = decryptKey ^ 0xe3333f1093dL;
      long attachKey = decryptKey ^ 0x4ed617dffec9L;
      int flow = G_.c();

      boolean proceed = t.c(8922340248657771139L, decryptKey).getBoolean(this);
      if (flow != 0) {
        if (proceed) {
          return;
        }
        proceed = node instanceof n;
      }
      if (!proceed) {
        return;
      }
      n container = (n) node;

      Object[] stateArgs = t.a(stateKey, t.c(8877817448888856600L, decryptKey).get(null));
      Method stateMethod = t.d(8873742992716897813L, decryptKey);
      Object state;
      try {
        state = stateMethod.invoke(node, stateArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      if (state != (D) t.c(8876803301469379340L, decryptKey).get(null)) {
        return;
      }

      Object source = container;
      if (flow != 0) {
        Object[] acceptArgs = t.a(acceptKey, source);
        Method acceptMethod = t.d(8923323713502036579L, decryptKey);
        boolean accepted;
        try {
          accepted = (Boolean) acceptMethod.invoke(null, acceptArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        if (!accepted) {
          return;
        }
        Object[] sourceArgs = t.a(stateKey, t.c(8877729610780934351L, decryptKey).get(null));
        Method sourceMethod = t.d(8873742992716897813L, decryptKey);
        try {
          source = sourceMethod.invoke(node, sourceArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      Y holder = (Y) source;

      Object value = holder;
      boolean useValue = false;
      if (keyLow > 0) {
        if (flow != 0) {
          Object[] testArgs = t.a(testKey);
          Method testMethod = t.d(8876839849399585766L, decryptKey);
          boolean done;
          try {
            done = (Boolean) testMethod.invoke(value, testArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
          if (done) {
            return;
          }
          Object[] listArgs = t.a(listKey);
          Method listMethod = t.d(8876242336849202497L, decryptKey);
          try {
            value = listMethod.invoke(holder, listArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        }
        useValue = keyHigh <= 0;
      }

      boolean attach;
      if (useValue) {
        attach = (Boolean) value;
      } else if (flow != 0 && value == null) {
        attach = true;
      } else {
        if (flow != 0) {
          Object[] listArgs = t.a(listKey);
          Method listMethod = t.d(8876242336849202497L, decryptKey);
          try {
            value = listMethod.invoke(holder, listArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        }
        List list = (List) value;
        Object[] checkArgs = t.d();
        Method checkMethod = t.d(8709395228121777552L, decryptKey);
        try {
          value = checkMethod.invoke(list, checkArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        attach = (Boolean) value;
      }
      if (!attach) {
        return;
      }

      Object[] attachArgs = t.a(attachKey);
      Method attachMethod = t.d(8918790153710077520L, decryptKey);
      try {
        attachMethod.invoke(container, attachArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      t.c(8922340248657771139L, decryptKey).setBoolean(this, true);
    } catch (Throwable undeclared) {
      throw rethrow$(undeclared);
    }
  }

  private static boolean G(@NotNull long decryptKey, @NotNull com.intellij.ide.c.G.g holder) {
    try {
      long sourceKey = decryptKey ^ 0x17a65d64f4f2L;
      long testKey = decryptKey ^ 0x6257111e5458L;
      long kindKey = decryptKey ^ 0x214219605584L;
      int check = G_.G();

      Object source = holder;
      if (check == 0) {
        Object[] sourceArgs = t.a(sourceKey, t.c(2847840682765737992L, decryptKey).get(null));
        Method sourceMethod = t.d(2854421579940610732L, decryptKey);
        try {
          source = sourceMethod.invoke(holder, sourceArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      Y model = (Y) source;

      Object value = model;
      if (decryptKey > 0L && check == 0 && value == null) {
        return false;
      }
      if (check == 0) {
        Object[] testArgs = t.a(testKey);
        Method testMethod = t.d(2849074040150153055L, decryptKey);
        boolean skip;
        try {
          skip = (Boolean) testMethod.invoke(value, testArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        if (skip) {
          return false;
        }
        Object[] kindArgs = t.a(kindKey);
        Method kindMethod = t.d(2852907294583116280L, decryptKey);
        try {
          value = kindMethod.invoke(model, kindArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      return value == (com.intellij.ide.c.H.H) t.c(2863310319755410495L, decryptKey).get(null);
    } catch (Throwable undeclared) {
      throw rethrow$(undeclared);
    }
  }

  private Map G_7(@NotNull long decryptKey, @NotNull List nodes) {
    try {
      long findKey = decryptKey ^ 0x5260b8e12935L;
      LinkedHashMap map = new LinkedHashMap<>();

      Object[] groupArgs = t.a(findKey, nodes, GQ.class);
      Method groupFind = t.d(1685631520356034629L, decryptKey);
      Object group;
      try {
        group = groupFind.invoke(this, groupArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] groupPutArgs = t.a((Consumer<Gl>) node -> {
        try {
          long lambdaKey = 18929032763817L;
          Object[] putArgs = t.a(t.c(1747193812869598320L, lambdaKey).get(null), node);
          Method putMethod = t.d(1801324030800643665L, lambdaKey);
          try {
            putMethod.invoke(map, putArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        } catch (Throwable undeclared) {
          throw rethrow$(undeclared);
        }
      });
      Method groupEach = t.d(1704524341217981226L, decryptKey);
      try {
        groupEach.invoke(group, groupPutArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }

      Object[] syncArgs = t.a(findKey, nodes, n.class);
      Method syncFind = t.d(1685631520356034629L, decryptKey);
      Object sync;
      try {
        sync = syncFind.invoke(this, syncArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] syncPutArgs = t.a((Consumer<Gl>) node -> {
        try {
          long lambdaKey = 76429664977277L;
          Object[] putArgs = t.a(t.c(70752113526946318L, lambdaKey).get(null), node);
          Method putMethod = t.d(12316857775251077L, lambdaKey);
          try {
            putMethod.invoke(map, putArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        } catch (Throwable undeclared) {
          throw rethrow$(undeclared);
        }
      });
      Method syncEach = t.d(1704524341217981226L, decryptKey);
      try {
        syncEach.invoke(sync, syncPutArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }

      Object[] otherArgs = t.a(findKey, nodes, R.class);
      Method otherFind = t.d(1685631520356034629L, decryptKey);
      Object other;
      try {
        other = otherFind.invoke(this, otherArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] otherPutArgs = t.a((Consumer<Gl>) node -> {
        try {
          long lambdaKey = 21921473955911L;
          Object[] putArgs = t.a(t.c(687204074959227256L, lambdaKey).get(null), node);
          Method putMethod = t.d(653466634984511423L, lambdaKey);
          try {
            putMethod.invoke(map, putArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        } catch (Throwable undeclared) {
          throw rethrow$(undeclared);
        }
      });
      Method otherEach = t.d(1704524341217981226L, decryptKey);
      try {
        otherEach.invoke(other, otherPutArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }

      return map;
    } catch (Throwable undeclared) {
      throw rethrow$(undeclared);
    }
  }

  private Optional G(long decryptKey, List nodes, Class type) {
    try {
      Object[] wrapArgs = t.a((Gl) ContainerUtil.find(nodes, node -> type.isAssignableFrom(((Gl) node).getClass())));
      Method wrapMethod = t.d(4508752714536053812L, decryptKey);
      try {
        return (Optional) wrapMethod.invoke(null, wrapArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable undeclared) {
      throw rethrow$(undeclared);
    }
  }

  // Decodes an entry of the string table once and caches it.
  private static String a(int index, int seed, int key) {
    int slot = (index ^ key ^ 0xffffdb74) & 0xffff;
    if (d[slot] == null) {
      char[] chars = b[slot].toCharArray();
      int shift;
      switch (chars[0] & 0xff) {
        case 0: shift = 213; break;
        case 1: shift = 118; break;
        case 2: shift = 92; break;
        case 3: shift = 13; break;
        case 4: shift = 52; break;
        case 5: shift = 7; break;
        case 6: shift = 99; break;
        case 7: shift = 138; break;
        case 8: shift = 235; break;
        case 9: shift = 14; break;
        case 10: shift = 243; break;
        case 11: shift = 109; break;
        case 12: shift = 46; break;
        case 13: shift = 141; break;
        case 14: shift = 148; break;
        case 15: shift = 33; break;
        case 16: shift = 216; break;
        case 17: shift = 183; break;
        case 18: shift = 19; break;
        case 19: shift = 215; break;
        case 20: shift = 8; break;
        case 21: shift = 42; break;
        case 22: shift = 217; break;
        case 23: shift = 221; break;
        case 24: shift = 1; break;
        case 25: shift = 197; break;
        case 26: shift = 87; break;
        case 27: shift = 40; break;
        case 28: shift = 169; break;
        case 29: shift = 200; break;
        case 30: shift = 0; break;
        case 31: shift = 23; break;
        case 32: shift = 161; break;
        case 33: shift = 68; break;
        case 34: shift = 186; break;
        case 35: shift = 93; break;
        case 36: shift = 74; break;
        case 37: shift = 84; break;
        case 38: shift = 95; break;
        case 39: shift = 96; break;
        case 40: shift = 60; break;
        case 41: shift = 225; break;
        case 42: shift = 140; break;
        case 43: shift = 252; break;
        case 44: shift = 214; break;
        case 45: shift = 81; break;
        case 46: shift = 104; break;
        case 47: shift = 196; break;
        case 48: shift = 218; break;
        case 49: shift = 31; break;
        case 50: shift = 180; break;
        case 51: shift = 209; break;
        case 52: shift = 182; break;
        case 53: shift = 78; break;
        case 54: shift = 41; break;
        case 55: shift = 114; break;
        case 56: shift = 223; break;
        case 57: shift = 232; break;
        case 58: shift = 6; break;
        case 59: shift = 150; break;
        case 60: shift = 137; break;
        case 61: shift = 79; break;
        case 62: shift = 108; break;
        case 63: shift = 3; break;
        case 64: shift = 155; break;
        case 65: shift = 59; break;
        case 66: shift = 231; break;
        case 67: shift = 107; break;
        case 68: shift = 103; break;
        case 69: shift = 166; break;
        case 70: shift = 153; break;
        case 71: shift = 44; break;
        case 72: shift = 135; break;
        case 73: shift = 210; break;
        case 74: shift = 36; break;
        case 75: shift = 127; break;
        case 76: shift = 66; break;
        case 77: shift = 69; break;
        case 78: shift = 54; break;
        case 79: shift = 27; break;
        case 80: shift = 203; break;
        case 81: shift = 241; break;
        case 82: shift = 88; break;
        case 83: shift = 159; break;
        case 84: shift = 253; break;
        case 85: shift = 251; break;
        case 86: shift = 242; break;
        case 87: shift = 199; break;
        case 88: shift = 163; break;
        case 89: shift = 5; break;
        case 90: shift = 165; break;
        case 91: shift = 250; break;
        case 92: shift = 47; break;
        case 93: shift = 172; break;
        case 94: shift = 177; break;
        case 95: shift = 120; break;
        case 96: shift = 146; break;
        case 97: shift = 191; break;
        case 98: shift = 236; break;
        case 99: shift = 189; break;
        case 100: shift = 226; break;
        case 101: shift = 32; break;
        case 102: shift = 188; break;
        case 103: shift = 212; break;
        case 104: shift = 147; break;
        case 105: shift = 21; break;
        case 106: shift = 73; break;
        case 107: shift = 152; break;
        case 108: shift = 86; break;
        case 109: shift = 124; break;
        case 110: shift = 58; break;
        case 111: shift = 116; break;
        case 112: shift = 181; break;
        case 113: shift = 123; break;
        case 114: shift = 132; break;
        case 115: shift = 240; break;
        case 116: shift = 174; break;
        case 117: shift = 233; break;
        case 118: shift = 106; break;
        case 119: shift = 111; break;
        case 120: shift = 156; break;
        case 121: shift = 219; break;
        case 122: shift = 145; break;
        case 123: shift = 142; break;
        case 124: shift = 255; break;
        case 125: shift = 175; break;
        case 126: shift = 229; break;
        case 127: shift = 26; break;
        case 128: shift = 205; break;
        case 129: shift = 185; break;
        case 130: shift = 128; break;
        case 131: shift = 143; break;
        case 132: shift = 72; break;
        case 133: shift = 30; break;
        case 134: shift = 228; break;
        case 135: shift = 119; break;
        case 136: shift = 171; break;
        case 137: shift = 83; break;
        case 138: shift = 129; break;
        case 139: shift = 211; break;
        case 140: shift = 63; break;
        case 141: shift = 207; break;
        case 142: shift = 202; break;
        case 143: shift = 64; break;
        case 144: shift = 149; break;
        case 145: shift = 112; break;
        case 146: shift = 192; break;
        case 147: shift = 85; break;
        case 148: shift = 57; break;
        case 149: shift = 11; break;
        case 150: shift = 222; break;
        case 151: shift = 224; break;
        case 152: shift = 12; break;
        case 153: shift = 67; break;
        case 154: shift = 234; break;
        case 155: shift = 20; break;
        case 156: shift = 245; break;
        case 157: shift = 105; break;
        case 158: shift = 198; break;
        case 159: shift = 237; break;
        case 160: shift = 48; break;
        case 161: shift = 178; break;
        case 162: shift = 134; break;
        case 163: shift = 4; break;
        case 164: shift = 173; break;
        case 165: shift = 179; break;
        case 166: shift = 158; break;
        case 167: shift = 139; break;
        case 168: shift = 25; break;
        case 169: shift = 100; break;
        case 170: shift = 254; break;
        case 171: shift = 113; break;
        case 172: shift = 82; break;
        case 173: shift = 17; break;
        case 174: shift = 75; break;
        case 175: shift = 38; break;
        case 176: shift = 55; break;
        case 177: shift = 190; break;
        case 178: shift = 56; break;
        case 179: shift = 130; break;
        case 180: shift = 89; break;
        case 181: shift = 144; break;
        case 182: shift = 110; break;
        case 183: shift = 34; break;
        case 184: shift = 160; break;
        case 185: shift = 80; break;
        case 186: shift = 49; break;
        case 187: shift = 201; break;
        case 188: shift = 76; break;
        case 189: shift = 195; break;
        case 190: shift = 65; break;
        case 191: shift = 53; break;
        case 192: shift = 157; break;
        case 193: shift = 43; break;
        case 194: shift = 168; break;
        case 195: shift = 249; break;
        case 196: shift = 77; break;
        case 197: shift = 117; break;
        case 198: shift = 131; break;
        case 199: shift = 193; break;
        case 200: shift = 45; break;
        case 201: shift = 154; break;
        case 202: shift = 70; break;
        case 203: shift = 176; break;
        case 204: shift = 94; break;
        case 205: shift = 9; break;
        case 206: shift = 206; break;
        case 207: shift = 184; break;
        case 208: shift = 15; break;
        case 209: shift = 248; break;
        case 210: shift = 97; break;
        case 211: shift = 37; break;
        case 212: shift = 194; break;
        case 213: shift = 51; break;
        case 214: shift = 136; break;
        case 215: shift = 122; break;
        case 216: shift = 61; break;
        case 217: shift = 167; break;
        case 218: shift = 24; break;
        case 219: shift = 101; break;
        case 220: shift = 18; break;
        case 221: shift = 90; break;
        case 222: shift = 238; break;
        case 223: shift = 50; break;
        case 224: shift = 91; break;
        case 225: shift = 230; break;
        case 226: shift = 39; break;
        case 227: shift = 121; break;
        case 228: shift = 28; break;
        case 229: shift = 71; break;
        case 230: shift = 126; break;
        case 231: shift = 29; break;
        case 232: shift = 247; break;
        case 233: shift = 16; break;
        case 234: shift = 204; break;
        case 235: shift = 244; break;
        case 236: shift = 239; break;
        case 237: shift = 10; break;
        case 238: shift = 162; break;
        case 239: shift = 115; break;
        case 240: shift = 187; break;
        case 241: shift = 22; break;
        case 242: shift = 164; break;
        case 243: shift = 102; break;
        case 244: shift = 246; break;
        case 245: shift = 98; break;
        case 246: shift = 151; break;
        case 247: shift = 125; break;
        case 248: shift = 208; break;
        case 249: shift = 227; break;
        case 250: shift = 133; break;
        case 251: shift = 62; break;
        case 252: shift = 170; break;
        case 253: shift = 2; break;
        case 254: shift = 35; break;
        default: shift = 220; break;
      }
      int mix = seed ^ key;
      int evenMask = (mix & 0xff) - shift;
      if (evenMask < 0) {
        evenMask += 256;
      }
      int oddMask = ((mix & 0xffff) >>> 8) - shift;
      if (oddMask < 0) {
        oddMask += 256;
      }
      for (int i = 0; i < chars.length; i++) {
        if (i % 2 == 0) {
          chars[i] = (char) (chars[i] ^ evenMask);
          evenMask = ((evenMask >>> 3 | evenMask << 5) ^ chars[i]) & 0xff;
        } else {
          chars[i] = (char) (chars[i] ^ oddMask);
          oddMask = ((oddMask >>> 3 | oddMask << 5) ^ chars[i]) & 0xff;
        }
      }
      d[slot] = new String(chars).intern();
    }
    return d[slot];
  }

  // Rethrows any throwable without declaring it.
  private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
