package com.intellij.ide.remote.proxy;

import com.intellij.ide.remote.BuildInfoSource;
import com.intellij.ide.remote.CacheContext;
import com.intellij.ide.remote.CacheResult;
import com.intellij.ide.remote.ConfirmModel;
import com.intellij.ide.remote.ProjectContext2;
import com.intellij.ide.dialogs.ApplicationAction;
import com.intellij.ide.dialogs.UiDialogHandler;
import com.intellij.ide.license.LicenseInfo;
import com.intellij.ide.license.ProjectEntry;
import com.intellij.ide.license.ServiceHandle;
import com.intellij.openapi.application.Application;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.ModalityState;
import com.intellij.openapi.project.Project;
import com.intellij.ui.LicensingFacade;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collection;
import java.util.Iterator;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.function.BiConsumer;
import java.util.function.Function;

import kotlinx.coroutines.Deferred;
import kotlinx.coroutines.GlobalScope;

import org.jetbrains.annotations.NotNull;

import com.jetbrains.codeWithMe.model.ReflectionHelper;

public class LicensingSession extends PluginHost {
   private final CacheResult state;
   private final BuildInfoSource options;
   private final ConfirmModel connection;
   private final BiConsumer<? super Project, Boolean> callback;
   private final BiConsumer<? super Project, ? super LicensingFacade> facadeCallback;
   private final Future<? extends Project> projectFuture;
   private final ProjectContext2 projectContext;
   private final String nameBuilder;
   private final File file;
   private final Collection<ProjectEntry> entries;
   private final String ticket;
   private volatile boolean closed;
   private static final String[] decryptedStrings;
   private static final String[] decryptCache;

   // Unpacks the string table; decodeString finishes each entry on first use.
   static {
      String[] strings = new String[13];
      int count = 0;
      String data = "";
      int length = data.length();
      char chunk = '\u0015';
      int pos = -1;

      decode:
      while (true) {
         int seed = 65;
         pos++;
         String part = data.substring(pos, pos + chunk);
         int stage = -1;
         while (true) {
            char[] chars = part.toCharArray();
            int index = 0;
            do {
               int mask;
               switch (index % 7) {
                  case 0: mask = 48; break;
                  case 1: mask = 14; break;
                  case 2: mask = 40; break;
                  case 3: mask = 42; break;
                  case 4: mask = 90; break;
                  case 5: mask = 91; break;
                  default: mask = 120; break;
               }
               chars[index] = (char) (chars[index] ^ (seed ^ mask));
               index++;
            } while (index < chars.length);
            String decoded = new String(chars).intern();
            switch (stage) {
               case 0:
                  strings[count++] = decoded;
                  if ((pos += chunk) < length) {
                     chunk = data.charAt(pos);
                     break;
                  }
                  decryptedStrings = strings;
                  decryptCache = new String[13];
                  break decode;
               default:
                  strings[count++] = decoded;
                  if ((pos += chunk) < length) {
                     chunk = data.charAt(pos);
                     continue decode;
                  }
                  data = "";
                  length = data.length();
                  chunk = '\u0006';
                  pos = -1;
                  break;
            }
            seed = 127;
            pos++;
            part = data.substring(pos, pos + chunk);
            stage = 0;
         }
      }
   }

   public LicensingSession(long l, ProjectContext2 projectContext2, int i, String stringB, Collection licenseConfigLoaderExtension, String ticket, Future project, BiConsumer<? super Project, Boolean> callback2, @NotNull BiConsumer<? super Project, ? super LicensingFacade> facadeCallback, @NotNull File file2) {
      super(new LazyValue(() -> null), l ^ 0x680cbd004735L);
      long sessionKey = l ^ 0x1d3f1d8d7ac3L;
      long stateKey = l ^ 0x5f48d32f75dbL;
      int stateHigh = (int) (stateKey >>> 32);
      int stateMid = (int) (stateKey << 32 >>> 56);
      int stateLow = (int) (stateKey << 40 >>> 40);
      long nameKey = l ^ 0x267f958f16fcL;
      long handleKey = l ^ 0x1b7af3539e17L;
      long handlerKey = l ^ 0x47c8387d413fL;
      int handlerHigh = (int) (handlerKey >>> 32);
      int handlerMid = (int) (handlerKey << 32 >>> 56);
      int handlerLow = (int) (handlerKey << 40 >>> 40);

      try {
         ReflectionHelper.field(6256344968888742339L, l).setBoolean(this, true);
         this.projectContext = projectContext2;
         this.ticket = ticket;
         Object[] entryArgs = ReflectionHelper.args(licenseConfigLoaderExtension);
         Method copyEntries = ReflectionHelper.method(6184867228886237972L, l);
         Collection copiedEntries;
         try {
            copiedEntries = (Collection) copyEntries.invoke(null, entryArgs);
         } catch (InvocationTargetException e) {
            throw e.getTargetException();
         }
         this.entries = copiedEntries;
         this.projectFuture = project;
         this.nameBuilder = stringB;
         this.file = file2;
         this.options = new ProjectSession(sessionKey, projectContext2, stringB, i);
         this.state = new CacheResult(stateHigh, projectContext2, (byte) stateMid, stateLow);
         Object[] nameArgs = ReflectionHelper.args(nameKey);
         Method nameOf = ReflectionHelper.method(6195436421314335238L, l);
         String serviceName;
         try {
            serviceName = (String) nameOf.invoke(projectContext2, nameArgs);
         } catch (InvocationTargetException e) {
            throw e.getTargetException();
         }
         this.connection = new UiDialogHandler(handlerHigh, (byte) handlerMid, new ServiceHandle(handleKey, serviceName), handlerLow);
         this.callback = callback2;
         this.facadeCallback = facadeCallback;
      } catch (Throwable e) {
         throw sneakyThrow(e);
      }
   }

   @Override
   protected boolean isClosed(long l) {
      try {
         return ReflectionHelper.field(8932116941080190181L, l).getBoolean(this);
      } catch (Throwable e) {
         throw sneakyThrow(e);
      }
   }

   @Override
   public ConfirmModel getConnection(long l) {
      try {
         return (ConfirmModel) ReflectionHelper.field(2943153818094171678L, l).get(this);
      } catch (Throwable e) {
         throw sneakyThrow(e);
      }
   }

   @Override
   @NotNull
   public CacheResult getState(long l) {
      try {
         CacheResult cached = (CacheResult) ReflectionHelper.field(-2513732068319038835L, l).get(this);
         return cached;
      } catch (Throwable e) {
         throw sneakyThrow(e);
      }
   }

   @Override
   public String getTicketName(long l) {
      try {
         Object[] formatArgs = ReflectionHelper.args(l ^ 0x53848f4644a5L, decodeString(2042201670 + (char) -28562, -2042201670 + -(char) -6158, (int) l), new Object[]{});
         Method format = ReflectionHelper.method(4257632767260770028L, l);
         try {
            return (String) format.invoke(null, formatArgs);
         } catch (InvocationTargetException e) {
            throw e.getTargetException();
         }
      } catch (Throwable e) {
         throw sneakyThrow(e);
      }
   }

   @Override
   @NotNull
   public BuildInfoSource getOptions(long l) {
      try {
         BuildInfoSource cached = (BuildInfoSource) ReflectionHelper.field(6368272444891265511L, l).get(this);
         return cached;
      } catch (Throwable e) {
         throw sneakyThrow(e);
      }
   }

   @Override
   protected final boolean isReady(int i, byte b, int i1) {
      return false;
   }

   @Override
   public void dispatch(@NotNull int i, byte b, @NotNull CacheContext statusContext, int statusXV) {
      try {
         long key = (long) i << 32 | (long) b << 56 >>> 32 | (long) statusXV << 40 >>> 40;
         long entriesKey = key ^ 0x645193d2fc5bL;
         long collectKey = key ^ 0x3a4f0934d23bL;
         long emptyKey = key ^ 0x50c43c3efa4cL;
         long delayKey = key ^ 0x651c5fdd310L;
         long scheduleKey = key ^ 0x1f25cf68c5f4L;
         long contextKey = key ^ 0x4314321c17b0L;
         long actionKey = key ^ 0x61585f6fee98L;
         String[] flags = PluginHost.flowFlags();
         try {
            Object[] startArgs = ReflectionHelper.noArgs();
            Method start = ReflectionHelper.method(-2395205621643000143L, key);
            try {
               start.invoke(statusContext, startArgs);
            } catch (InvocationTargetException e) {
               throw e.getTargetException();
            }
         } finally {
            Object[] iterableArgs = ReflectionHelper.args(entriesKey, (Iterable<Object>) () -> {
               try {
                  long iterKey = 46163576802728L;
                  Object[] sourceArgs = ReflectionHelper.args(ReflectionHelper.field(-3529632108496118830L, iterKey).get(this), iterKey ^ 0x2756f0544213L);
                  Method source = ReflectionHelper.method(-3728765355732438204L, iterKey);
                  Object entrySource;
                  try {
                     entrySource = source.invoke(null, sourceArgs);
                  } catch (InvocationTargetException ex) {
                     throw ex.getTargetException();
                  }
                  Object[] mapArgs = ReflectionHelper.args(entrySource, (Function<ProjectEntry, RegistryEntry>) h -> {
                     try {
                        long entryKey = 32533072574363L;
                        long infoKey = entryKey ^ 0x6fdb1993acbeL;
                        return new RegistryEntry(entryKey ^ 0x700f527dbb4L, this, h,
                              new LicenseInfo(h, (int) (infoKey >>> 32),
                                    (String) ReflectionHelper.field(-777050419879862942L, entryKey).get(this),
                                    (File) ReflectionHelper.field(-776985741425512885L, entryKey).get(this),
                                    (byte) (int) (infoKey << 32 >>> 56), (int) (infoKey << 40 >>> 40)));
                     } catch (Throwable ex) {
                        throw sneakyThrow(ex);
                     }
                  });
                  Method map = ReflectionHelper.method(-3743655830602385875L, iterKey);
                  try {
                     return (Iterator) map.invoke(null, mapArgs);
                  } catch (InvocationTargetException ex) {
                     throw ex.getTargetException();
                  }
               } catch (Throwable ex) {
                  throw sneakyThrow(ex);
               }
            });
            Method setEntries = ReflectionHelper.method(-2408497070275848486L, key);
            try {
               setEntries.invoke(this, iterableArgs);
            } catch (InvocationTargetException e) {
               throw e.getTargetException();
            }
            Object[] collectArgs = ReflectionHelper.args(collectKey, true, null);
            Method collect = ReflectionHelper.method(-2395130339048609988L, key);
            Collection sessions;
            try {
               sessions = (Collection) collect.invoke(this, collectArgs);
            } catch (InvocationTargetException e) {
               throw e.getTargetException();
            }
            ReflectionHelper.field(-2395214957225654663L, key).setBoolean(this, true);
            Object current = sessions;
            boolean empty = false;
            if (flags == null) {
               Object[] emptyArgs = ReflectionHelper.noArgs();
               Method isEmpty = ReflectionHelper.method(-2390814538832052453L, key);
               try {
                  empty = (Boolean) isEmpty.invoke(sessions, emptyArgs);
               } catch (InvocationTargetException e) {
                  throw e.getTargetException();
               }
               if (empty) {
                  Object[] idleArgs = ReflectionHelper.args(emptyKey, ReflectionHelper.field(-2391648936507735275L, key).get(null));
                  Method idle = ReflectionHelper.method(-2408433906512222052L, key);
                  try {
                     idle.invoke(this, idleArgs);
                  } catch (InvocationTargetException e) {
                     throw e.getTargetException();
                  }
               } else {
                  Object scheduler = ReflectionHelper.field(-2395597686187340512L, key).get(this);
                  Object[] delayArgs = ReflectionHelper.args(delayKey);
                  Method delay = ReflectionHelper.method(-2395509821050523029L, key);
                  long delayMillis;
                  try {
                     delayMillis = (Long) delay.invoke(null, delayArgs);
                  } catch (InvocationTargetException e) {
                     throw e.getTargetException();
                  }
                  // the delay is clamped to 5 s .. 15 min
                  Object[] scheduleArgs = ReflectionHelper.args(Math.min(Math.max(5000L, delayMillis), 900000L), scheduleKey, this);
                  Method schedule = ReflectionHelper.method(-2388240621512617196L, key);
                  try {
                     schedule.invoke(scheduler, scheduleArgs);
                  } catch (InvocationTargetException e) {
                     throw e.getTargetException();
                  }
                  Object[] iteratorArgs = ReflectionHelper.noArgs();
                  Method iterator = ReflectionHelper.method(-2448754038431185659L, key);
                  Object sessionIterator;
                  try {
                     sessionIterator = iterator.invoke(sessions, iteratorArgs);
                  } catch (InvocationTargetException e) {
                     throw e.getTargetException();
                  }
                  Object[] nextArgs = ReflectionHelper.noArgs();
                  Method next = ReflectionHelper.method(-2445757501228938813L, key);
                  try {
                     current = next.invoke(sessionIterator, nextArgs);
                  } catch (InvocationTargetException e) {
                     throw e.getTargetException();
                  }
               }
            }
            if (!empty) {
               RegistryEntry entry = (RegistryEntry) current;
               Object[] contextArgs = ReflectionHelper.args(contextKey);
               Method contextOf = ReflectionHelper.method(-2391569864072651235L, key);
               Object entryResult;
               try {
                  entryResult = contextOf.invoke(entry, contextArgs);
               } catch (InvocationTargetException e) {
                  throw e.getTargetException();
               }
               ProjectContext2 entryContext = (ProjectContext2) entryResult;
               Object[] actionArgs = ReflectionHelper.args(actionKey, ReflectionHelper.field(-2453648396428956159L, key).get(this), (ApplicationAction) application -> {
                  try {
                     long callKey = 63704310885791L;
                     Object[] callArgs = ReflectionHelper.args(application, entryContext, null, callKey ^ 0xc26d422bde0L);
                     Method call = ReflectionHelper.method(3192529711801172926L, callKey);
                     try {
                        call.invoke(this, callArgs);
                     } catch (InvocationTargetException ex) {
                        throw ex.getTargetException();
                     }
                  } catch (Throwable ex) {
                     throw sneakyThrow(ex);
                  }
               });
               Method run = ReflectionHelper.method(-2395918488394874321L, key);
               try {
                  run.invoke(null, actionArgs);
               } catch (InvocationTargetException e) {
                  throw e.getTargetException();
               }
            }
         }
      } catch (Throwable e) {
         throw sneakyThrow(e);
      }
   }

   @Override
   protected final void resetSession(long l) {
      try {
         Object[] notifyArgs = ReflectionHelper.args(false, l ^ 0x618f6a126021L);
         Method notify = ReflectionHelper.method(-3715810880818793825L, l);
         try {
            notify.invoke(this, notifyArgs);
         } catch (InvocationTargetException e) {
            throw e.getTargetException();
         }
      } catch (Throwable e) {
         throw sneakyThrow(e);
      }
   }

   @Override
   protected final void activateSession(int i, byte b, int i1) {
      try {
         long key = (long) i << 32 | (long) b << 56 >>> 32 | (long) i1 << 40 >>> 40;
         Object[] notifyArgs = ReflectionHelper.args(true, key ^ 0x5a10a48ab713L);
         Method notify = ReflectionHelper.method(1971717021143623085L, key);
         try {
            notify.invoke(this, notifyArgs);
         } catch (InvocationTargetException e) {
            throw e.getTargetException();
         }
      } catch (Throwable e) {
         throw sneakyThrow(e);
      }
   }

   private void notifyProject(boolean active, long l) {
      String[] flags = PluginHost.flowFlags();
      try {
         Object future = ReflectionHelper.field(-6030976530384068674L, l).get(this);
         Object[] waitArgs = ReflectionHelper.args(10L, TimeUnit.MILLISECONDS);
         Method get = ReflectionHelper.method(-5836162633100779110L, l);
         Object result;
         try {
            result = get.invoke(future, waitArgs);
         } catch (InvocationTargetException e) {
            throw e.getTargetException();
         }
         Project project = (Project) result;
         if (flags == null && project == null) {
            return;
         }
         if (!project.isDisposed()) {
            Application application = ApplicationManager.getApplication();
            if (flags == null && application == null) {
               return;
            }
            Object[] laterArgs = ReflectionHelper.args((Runnable) () -> {
               try {
                  long runKey = 53142887873712L;
                  if (!project.isDisposed()) {
                     Object consumer = ReflectionHelper.field(4475108095408284199L, runKey).get(this);
                     Object[] acceptArgs = ReflectionHelper.args(project, Boolean.valueOf(active));
                     Method accept = ReflectionHelper.method(4455770897577429866L, runKey);
                     try {
                        accept.invoke(consumer, acceptArgs);
                     } catch (InvocationTargetException ex) {
                        throw ex.getTargetException();
                     }
                  }
               } catch (Throwable ex) {
                  throw sneakyThrow(ex);
               }
            }, ModalityState.nonModal());
            Method invokeLater = ReflectionHelper.method(-5802842075773027663L, l);
            try {
               invokeLater.invoke(application, laterArgs);
            } catch (InvocationTargetException e) {
               throw e.getTargetException();
            }
         }
      } catch (Throwable ignored) {
         // failures are ignored
      }
   }

   @Override
   @NotNull
   public Deferred checkDeferred(int i, byte b, int i1) {
      try {
         long key = (long) i << 32 | (long) b << 56 >>> 32 | (long) i1 << 40 >>> 40;
         long superKey = key ^ 0L;
         int high = (int) (superKey >>> 32);
         int mid = (int) (superKey << 32 >>> 56);
         int low = (int) (superKey << 40 >>> 40);
         long continuationKey = key ^ 0x4493f710e61dL;
         String[] flags = PluginHost.flowFlags();
         Deferred deferred = super.checkDeferred(high, (byte) mid, low);
         Object tracked = ReflectionHelper.field(1523018690387961553L, key).get(this);
         Object[] checkArgs = ReflectionHelper.noArgs();
         Method check = ReflectionHelper.method(1650305777173277596L, key);
         boolean flag;
         try {
            flag = (Boolean) check.invoke(tracked, checkArgs);
         } catch (InvocationTargetException e) {
            throw e.getTargetException();
         }
         if (flags == null) {
            if (!flag) {
               return deferred;
            }
            Object trackedAgain = ReflectionHelper.field(1523018690387961553L, key).get(this);
            Object[] recheckArgs = ReflectionHelper.noArgs();
            Method recheck = ReflectionHelper.method(1613206872982888141L, key);
            try {
               flag = (Boolean) recheck.invoke(trackedAgain, recheckArgs);
            } catch (InvocationTargetException e) {
               throw e.getTargetException();
            }
         }
         if (flag) {
            return deferred;
         }
         Object[] mapArgs = ReflectionHelper.args(GlobalScope.INSTANCE, deferred, (Function<Object, Object>) value -> {
            try {
               long valueKey = 5282853714843L;
               String[] valueFlags = PluginHost.flowFlags();
               if (valueFlags != null) {
                  return value;
               }
               if (value instanceof LicensingFacade) {
                  try {
                     Object pending = ReflectionHelper.field(8733263061573208769L, valueKey).get(this);
                     Object[] getArgs = ReflectionHelper.noArgs();
                     Method get = ReflectionHelper.method(8826752960674885444L, valueKey);
                     Object loaded;
                     try {
                        loaded = get.invoke(pending, getArgs);
                     } catch (InvocationTargetException ex) {
                        throw ex.getTargetException();
                     }
                     Project project = (Project) loaded;
                     Application application = ApplicationManager.getApplication();
                     Object[] laterArgs = ReflectionHelper.args((Runnable) () -> {
                        try {
                           long acceptKey = 140171845837366L;
                           Object consumer = ReflectionHelper.field(2350024516812093160L, acceptKey).get(this);
                           Object[] acceptArgs = ReflectionHelper.args(project, (LicensingFacade) value);
                           Method accept = ReflectionHelper.method(2544634047041132012L, acceptKey);
                           try {
                              accept.invoke(consumer, acceptArgs);
                           } catch (InvocationTargetException error) {
                              throw error.getTargetException();
                           }
                        } catch (Throwable error) {
                           throw sneakyThrow(error);
                        }
                     }, ModalityState.any());
                     Method invokeLater = ReflectionHelper.method(8793079635496300494L, valueKey);
                     try {
                        invokeLater.invoke(application, laterArgs);
                     } catch (InvocationTargetException ex) {
                        throw ex.getTargetException();
                     }
                  } catch (Throwable ignored) {
                     // failures are ignored, the value is passed on unchanged
                  }
               }
               return value;
            } catch (Throwable ex) {
               throw sneakyThrow(ex);
            }
         }, continuationKey);
         Method map = ReflectionHelper.method(1613310661437007338L, key);
         try {
            return (Deferred) map.invoke(null, mapArgs);
         } catch (InvocationTargetException e) {
            throw e.getTargetException();
         }
      } catch (Throwable e) {
         throw sneakyThrow(e);
      }
   }

   @Override
   protected void onClose(long l) {
      try {
         long stopKey = l ^ 0xb4fd218e65dL;
         long superKey = l ^ 0L;
         try {
            ReflectionHelper.field(2594209510912099088L, l).setBoolean(this, false);
            Object[] stopArgs = ReflectionHelper.args(ReflectionHelper.field(2824551228872328557L, l).get(this), stopKey);
            Method stop = ReflectionHelper.method(2839810091072598018L, l);
            try {
               stop.invoke(null, stopArgs);
            } catch (InvocationTargetException e) {
               throw e.getTargetException();
            }
         } finally {
            super.onClose(superKey);
         }
      } catch (Throwable e) {
         throw sneakyThrow(e);
      }
   }

   private static String decodeString(int sv1, int sv2, int sv3) {
      int localSv = (sv1 ^ sv3 ^ 11462) & 65535;
      if (decryptCache[localSv] == null) {
         char[] decoded = decryptedStrings[localSv].toCharArray();
         int key;
         switch (decoded[0] & 0xFF) {
             case 0: key = 70; break;
             case 1: key = 102; break;
             case 2: key = 29; break;
             case 3: key = 27; break;
             case 4: key = 50; break;
             case 5: key = 57; break;
             case 6: key = 91; break;
             case 7: key = 4; break;
             case 8: key = 156; break;
             case 9: key = 203; break;
             case 10: key = 116; break;
             case 11: key = 166; break;
             case 12: key = 125; break;
             case 13: key = 240; break;
             case 14: key = 185; break;
             case 15: key = 190; break;
             case 16: key = 183; break;
             case 17: key = 178; break;
             case 18: key = 119; break;
             case 19: key = 194; break;
             case 20: key = 63; break;
             case 21: key = 58; break;
             case 22: key = 61; break;
             case 23: key = 105; break;
             case 24: key = 110; break;
             case 25: key = 163; break;
             case 26: key = 78; break;
             case 27: key = 62; break;
             case 28: key = 161; break;
             case 29: key = 239; break;
             case 30: key = 76; break;
             case 31: key = 206; break;
             case 32: key = 243; break;
             case 33: key = 8; break;
             case 34: key = 158; break;
             case 35: key = 211; break;
             case 36: key = 188; break;
             case 37: key = 127; break;
             case 38: key = 226; break;
             case 39: key = 60; break;
             case 40: key = 236; break;
             case 41: key = 25; break;
             case 42: key = 242; break;
             case 43: key = 77; break;
             case 44: key = 89; break;
             case 45: key = 130; break;
             case 46: key = 95; break;
             case 47: key = 247; break;
             case 48: key = 159; break;
             case 49: key = 17; break;
             case 50: key = 148; break;
             case 51: key = 120; break;
             case 52: key = 248; break;
             case 53: key = 142; break;
             case 54: key = 184; break;
             case 55: key = 134; break;
             case 56: key = 114; break;
             case 57: key = 67; break;
             case 58: key = 143; break;
             case 59: key = 100; break;
             case 60: key = 167; break;
             case 61: key = 104; break;
             case 62: key = 59; break;
             case 63: key = 202; break;
             case 64: key = 172; break;
             case 65: key = 227; break;
             case 66: key = 199; break;
             case 67: key = 34; break;
             case 68: key = 201; break;
             case 69: key = 1; break;
             case 70: key = 75; break;
             case 71: key = 21; break;
             case 72: key = 74; break;
             case 73: key = 51; break;
             case 74: key = 138; break;
             case 75: key = 39; break;
             case 76: key = 44; break;
             case 77: key = 53; break;
             case 78: key = 107; break;
             case 79: key = 16; break;
             case 80: key = 182; break;
             case 81: key = 56; break;
             case 82: key = 189; break;
             case 83: key = 101; break;
             case 84: key = 129; break;
             case 85: key = 73; break;
             case 86: key = 171; break;
             case 87: key = 3; break;
             case 88: key = 9; break;
             case 89: key = 238; break;
             case 90: key = 23; break;
             case 91: key = 244; break;
             case 92: key = 218; break;
             case 93: key = 19; break;
             case 94: key = 192; break;
             case 95: key = 181; break;
             case 96: key = 0; break;
             case 97: key = 106; break;
             case 98: key = 128; break;
             case 99: key = 165; break;
             case 100: key = 121; break;
             case 101: key = 37; break;
             case 102: key = 224; break;
             case 103: key = 46; break;
             case 104: key = 15; break;
             case 105: key = 220; break;
             case 106: key = 173; break;
             case 107: key = 216; break;
             case 108: key = 155; break;
             case 109: key = 40; break;
             case 110: key = 229; break;
             case 111: key = 82; break;
             case 112: key = 187; break;
             case 113: key = 92; break;
             case 114: key = 208; break;
             case 115: key = 150; break;
             case 116: key = 176; break;
             case 117: key = 231; break;
             case 118: key = 93; break;
             case 119: key = 54; break;
             case 120: key = 124; break;
             case 121: key = 18; break;
             case 122: key = 175; break;
             case 123: key = 103; break;
             case 124: key = 111; break;
             case 125: key = 24; break;
             case 126: key = 112; break;
             case 127: key = 65; break;
             case 128: key = 191; break;
             case 129: key = 195; break;
             case 130: key = 154; break;
             case 131: key = 219; break;
             case 132: key = 204; break;
             case 133: key = 64; break;
             case 134: key = 84; break;
             case 135: key = 193; break;
             case 136: key = 108; break;
             case 137: key = 250; break;
             case 138: key = 136; break;
             case 139: key = 246; break;
             case 140: key = 11; break;
             case 141: key = 6; break;
             case 142: key = 144; break;
             case 143: key = 118; break;
             case 144: key = 28; break;
             case 145: key = 209; break;
             case 146: key = 113; break;
             case 147: key = 80; break;
             case 148: key = 145; break;
             case 149: key = 49; break;
             case 150: key = 98; break;
             case 151: key = 33; break;
             case 152: key = 146; break;
             case 153: key = 131; break;
             case 154: key = 241; break;
             case 155: key = 88; break;
             case 156: key = 109; break;
             case 157: key = 126; break;
             case 158: key = 207; break;
             case 159: key = 87; break;
             case 160: key = 66; break;
             case 161: key = 174; break;
             case 162: key = 48; break;
             case 163: key = 90; break;
             case 164: key = 205; break;
             case 165: key = 71; break;
             case 166: key = 255; break;
             case 167: key = 170; break;
             case 168: key = 162; break;
             case 169: key = 2; break;
             case 170: key = 140; break;
             case 171: key = 69; break;
             case 172: key = 68; break;
             case 173: key = 251; break;
             case 174: key = 153; break;
             case 175: key = 213; break;
             case 176: key = 177; break;
             case 177: key = 135; break;
             case 178: key = 115; break;
             case 179: key = 32; break;
             case 180: key = 179; break;
             case 181: key = 200; break;
             case 182: key = 52; break;
             case 183: key = 42; break;
             case 184: key = 234; break;
             case 185: key = 14; break;
             case 186: key = 7; break;
             case 187: key = 254; break;
             case 188: key = 210; break;
             case 189: key = 215; break;
             case 190: key = 85; break;
             case 191: key = 38; break;
             case 192: key = 252; break;
             case 193: key = 10; break;
             case 194: key = 117; break;
             case 195: key = 5; break;
             case 196: key = 13; break;
             case 197: key = 249; break;
             case 198: key = 123; break;
             case 199: key = 41; break;
             case 200: key = 81; break;
             case 201: key = 122; break;
             case 202: key = 22; break;
             case 203: key = 232; break;
             case 204: key = 222; break;
             case 205: key = 31; break;
             case 206: key = 225; break;
             case 207: key = 147; break;
             case 208: key = 79; break;
             case 209: key = 35; break;
             case 210: key = 237; break;
             case 211: key = 12; break;
             case 212: key = 223; break;
             case 213: key = 186; break;
             case 214: key = 230; break;
             case 215: key = 221; break;
             case 216: key = 152; break;
             case 217: key = 97; break;
             case 218: key = 94; break;
             case 219: key = 235; break;
             case 220: key = 228; break;
             case 221: key = 83; break;
             case 222: key = 26; break;
             case 223: key = 141; break;
             case 224: key = 198; break;
             case 225: key = 137; break;
             case 226: key = 245; break;
             case 227: key = 43; break;
             case 228: key = 151; break;
             case 229: key = 214; break;
             case 230: key = 47; break;
             case 231: key = 30; break;
             case 232: key = 72; break;
             case 233: key = 36; break;
             case 234: key = 20; break;
             case 235: key = 55; break;
             case 236: key = 168; break;
             case 237: key = 160; break;
             case 238: key = 133; break;
             case 239: key = 132; break;
             case 240: key = 217; break;
             case 241: key = 197; break;
             case 242: key = 253; break;
             case 243: key = 99; break;
             case 244: key = 86; break;
             case 245: key = 139; break;
             case 246: key = 164; break;
             case 247: key = 233; break;
             case 248: key = 169; break;
             case 249: key = 149; break;
             case 250: key = 180; break;
             case 251: key = 212; break;
             case 252: key = 157; break;
             case 253: key = 196; break;
             case 254: key = 45; break;
             default: key = 96; break;
         }
         int key1 = (sv2 ^ sv3) & 255;
         key1 -= key;
         if (key1 < 0) {
            key1 += 256;
         }

         int key2 = ((sv2 ^ sv3) & 65535) >>> 8;
         key2 -= key;
         if (key2 < 0) {
            key2 += 256;
         }

         for (int i = 0; i < decoded.length; i++) {
            if (i % 2 == 0) {
               decoded[i] = (char) (decoded[i] ^ key1);
               key1 = (((key1 >>> 3) | (key1 << (8 - 3))) ^ decoded[i]) & 255;
            } else {
               decoded[i] = (char) (decoded[i] ^ key2);
               key2 = (((key2 >>> 3) | (key2 << (8 - 3))) ^ decoded[i]) & 255;
            }
         }

         decryptCache[localSv] = new String(decoded).intern();
      }

      return decryptCache[localSv];
   }

   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
