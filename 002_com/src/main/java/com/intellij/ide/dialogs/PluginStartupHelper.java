package com.intellij.ide.dialogs;

import com.intellij.account.model.Action2;
import com.intellij.ide.licensing.CacheResult;
import com.intellij.ide.licensing.ProjectContext;
import com.intellij.ide.licensing.ProjectContext2;
import com.intellij.ide.stats.log.EventContext;
import com.intellij.ide.gdpr.localConsents.LocalConsentOptions;
import com.intellij.ide.gdpr.trace.TraceConsentManager;
import com.intellij.ide.plugins.IdeaPluginDescriptor;
import com.intellij.ide.plugins.PluginManager;
import com.intellij.openapi.application.Application;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.impl.ApplicationInfoImpl;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.platform.ide.bootstrap.StartupUtil;
import com.intellij.util.containers.ContainerUtil;

import java.awt.Frame;
import java.awt.Window;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.function.Function;
import java.util.function.Supplier;

import com.jetbrains.codeWithMe.model.ReflectionHelper;

import kotlinx.coroutines.CompletableDeferred;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.annotations.Unmodifiable;

// Startup checks whose calls are dispatched through reflective lookups keyed by long ids.
public final class PluginStartupHelper {
    @NotNull
    public static final ProjectContext2 instance;
    private static final String[] encodedStrings;
    private static final String[] decodedStrings;

    static {
        try {
            long key = 39604862798541L;
            long instanceKey = key ^ 0x6148a3a61637L;
            String[] strings = new String[26];
            int count = 0;
            String blob = "";
            int blobLength = ""
                    .length();
            char chunkLength = '\u0004';
            int position = -1;
            int chunkKey = 123;
            boolean secondBlob = false;
            // Each chunk is prefixed by its length; the second blob uses another key
            while (true) {
                position++;
                char[] chars = blob.substring(position, position + chunkLength).toCharArray();
                int index = 0;
                do {
                    int mask;
                    switch (index % 7) {
                        case 0:
                            mask = 112;
                            break;
                        case 1:
                            mask = 16;
                            break;
                        case 2:
                            mask = 11;
                            break;
                        case 3:
                            mask = 59;
                            break;
                        case 4:
                            mask = 123;
                            break;
                        case 5:
                            mask = 2;
                            break;
                        default:
                            mask = 51;
                            break;
                    }
                    chars[index] = (char) (chars[index] ^ (chunkKey ^ mask));
                    index++;
                } while (chars.length > index);
                strings[count++] = new String(chars).intern();
                if ((position += chunkLength) < blobLength) {
                    chunkLength = blob.charAt(position);
                    continue;
                }
                if (secondBlob) {
                    break;
                }
                blob = "";
                blobLength = ""
                        .length();
                chunkLength = '\u0018';
                position = -1;
                chunkKey = 76;
                secondBlob = true;
            }
            encodedStrings = strings;
            decodedStrings = new String[26];
            Object[] args = ReflectionHelper.toArgs(decodeString(969393720 - 27862, 969393720 - 22712, (int) key),
                    instanceKey, decodeString(969393720 - 27851, 969393720 - (char) -15644, (int) key));
            Method method = ReflectionHelper.findMethod(5195699506758303178L, key);
            ProjectContext2 created;
            try {
                created = (ProjectContext2) method.invoke(null, args);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            instance = created;
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    public static void runStartupHandler(long key, CacheStore store) {
        try {
            long lockKey = key ^ 0x4640d3865801L;
            long handlerKey = key ^ 0x38e8a621791bL;
            int handlerKey1 = (int) (handlerKey >>> 32);
            int handlerKey2 = (int) (handlerKey << 32 >>> 56);
            int handlerKey3 = (int) (handlerKey << 40 >>> 40);
            long releaseKey = key ^ 0xe5096aae034L;
            Object[] acquireArgs = ReflectionHelper.toArgs(lockKey);
            Method acquireMethod = ReflectionHelper.findMethod(-5674673242217696763L, key);
            try {
                acquireMethod.invoke(null, acquireArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            try {
                String expected = decodeString(-451536150 - 30649, -451536150 - 15927, (int) key);
                Object[] propertyArgs = ReflectionHelper.toArgs(decodeString(-451536150 - 30650, -451536150 - 25109, (int) key));
                Method propertyMethod = ReflectionHelper.findMethod(-5670024838267407165L, key);
                String actual;
                try {
                    actual = (String) propertyMethod.invoke(null, propertyArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                Object handler = expected.equalsIgnoreCase(actual) ? new MatchedStartupHandler() : new DefaultStartupHandler();
                Object[] runArgs = ReflectionHelper.toArgs(handlerKey1, store, (byte) handlerKey2, handlerKey3);
                Method runMethod = ReflectionHelper.findMethod(-5598540522510009225L, key);
                try {
                    runMethod.invoke(handler, runArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
            } finally {
                Object[] lockArgs = ReflectionHelper.toArgs(lockKey);
                Method lockMethod = ReflectionHelper.findMethod(-5674673242217696763L, key);
                Object lock;
                try {
                    lock = lockMethod.invoke(null, lockArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                Object[] releaseArgs = ReflectionHelper.toArgs(releaseKey);
                Method releaseMethod = ReflectionHelper.findMethod(-5674980808078746725L, key);
                try {
                    releaseMethod.invoke(lock, releaseArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
            }
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    public static boolean hasVisibleFrame(long key) {
        Window[] windows = Window.getWindows();
        ProjectContext[] states = NotificationHelper.getStates();
        int i = 0;
        while (i < windows.length) {
            Window window = windows[i];
            if (key > 0L) {
                if (states == null) {
                    break;
                }
                if (window instanceof Frame && window.isVisible()) {
                    return true;
                }
                i++;
            }
            if (states == null) {
                break;
            }
        }
        return false;
    }

    public static boolean isInitialStartPending(long key) {
        ProjectContext[] states = NotificationHelper.getStates();
        CompletableDeferred isInitialStart = StartupUtil.isInitialStart;
        if (key >= 0L && states != null && isInitialStart == null) {
            return false;
        }
        boolean completed = isInitialStart.isCompleted();
        if (states == null) {
            return completed;
        }
        return !completed;
    }

    public static boolean isCurrentService(@NotNull long key, @NotNull ProjectContext2 context) {
        try {
            ProjectContext[] states = NotificationHelper.getStates();
            Object current = states;
            if (key > 0L) {
                if (states != null && context == null) {
                    // reports the missing argument
                    Object[] errorArgs = ReflectionHelper.toArgs(0);
                    Method errorMethod = ReflectionHelper.findMethod(-2923114060230204697L, key);
                    try {
                        errorMethod.invoke(null, errorArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                }
                current = ReflectionHelper.findField(-2926592236551409474L, key).get(null);
            }
            return context == (ProjectContext2) current;
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    public static boolean matchesSelection(@NotNull long key, @NotNull ProjectContext2 context, @NotNull CacheStore store) {
        try {
            long selectionKey = key ^ 0x1e28997a1f4bL;
            ProjectContext[] states = NotificationHelper.getStates();
            if (context == null) {
                Object[] errorArgs = ReflectionHelper.toArgs(1);
                Method errorMethod = ReflectionHelper.findMethod(453787931329475524L, key);
                try {
                    errorMethod.invoke(null, errorArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
            }
            if (key > 0L && store == null) {
                Object[] errorArgs = ReflectionHelper.toArgs(2);
                Method errorMethod = ReflectionHelper.findMethod(453787931329475524L, key);
                try {
                    errorMethod.invoke(null, errorArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
            }
            String expected = decodeString(-94894680 + -(char) -4491, -94894680 + -(char) -16891, (int) key);
            Object[] propertyArgs = ReflectionHelper.toArgs(decodeString(-94894680 + -(char) -4490,
                    -95025750 - -(char) -665, (int) key));
            Method propertyMethod = ReflectionHelper.findMethod(382840913257251011L, key);
            String actual;
            try {
                actual = (String) propertyMethod.invoke(null, propertyArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            boolean matches = expected.equalsIgnoreCase(actual);
            if (states == null) {
                return matches;
            }
            if (matches) {
                return true;
            }
            Object[] selectionArgs = ReflectionHelper.toArgs(context, store, selectionKey);
            Method selectionMethod = ReflectionHelper.findMethod(488755048113303516L, key);
            boolean selected;
            try {
                selected = (Boolean) selectionMethod.invoke(null, selectionArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            return selected;
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    public static boolean compareWith(@NotNull ProjectContext2 context, @NotNull CacheStore store, long key) {
        try {
            long productKey = key ^ 0x72a7f759ac18L;
            int productKey1 = (int) (productKey >>> 32);
            int productKey2 = (int) (productKey << 32 >>> 56);
            int productKey3 = (int) (productKey << 40 >>> 40);
            long matchKey = key ^ 0x674006815545L;
            ProjectContext[] states = NotificationHelper.getStates();
            if (context == null) {
                Object[] errorArgs = ReflectionHelper.toArgs(3);
                Method errorMethod = ReflectionHelper.findMethod(1803466872494664847L, key);
                try {
                    errorMethod.invoke(null, errorArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
            }
            if (key >= 0L && store == null) {
                Object[] errorArgs = ReflectionHelper.toArgs(4);
                Method errorMethod = ReflectionHelper.findMethod(1803466872494664847L, key);
                try {
                    errorMethod.invoke(null, errorArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
            }
            Object[] productArgs = ReflectionHelper.toArgs(productKey1, (byte) productKey2, productKey3);
            Method productMethod = ReflectionHelper.findMethod(1858528958644979866L, key);
            ProjectContext2 stored;
            try {
                stored = (ProjectContext2) productMethod.invoke(store, productArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            boolean result = context.equals(stored);
            if (key >= 0L && states != null) {
                if (result) {
                    return false;
                }
                Object[] matchArgs = ReflectionHelper.toArgs(matchKey, context);
                Method matchMethod = ReflectionHelper.findMethod(1804349076760163754L, key);
                try {
                    result = (Boolean) matchMethod.invoke(store, matchArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
            }
            if (states == null) {
                return result;
            }
            return !result;
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    public static boolean checkRequest(@NotNull ProjectContext2 context, @NotNull int key1, byte key2, @NotNull CacheStore store, int key3) {
        try {
            long key = (long) key1 << 32 | (long) key2 << 56 >>> 32 | (long) key3 << 40 >>> 40;
            long lookupKey = key ^ 0x768e88dc9361L;
            long checkKey = key ^ 0x1fb38cc8f7a4L;
            int checkKey1 = (int) (checkKey >>> 32);
            int checkKey2 = (int) (checkKey << 32 >>> 56);
            int checkKey3 = (int) (checkKey << 40 >>> 40);
            ProjectContext[] states = NotificationHelper.getStates();
            if (context == null) {
                Object[] errorArgs = ReflectionHelper.toArgs(5);
                Method errorMethod = ReflectionHelper.findMethod(-5918435701583964075L, key);
                try {
                    errorMethod.invoke(null, errorArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
            }
            Object[] lookupArgs = states;
            if (key2 < 0) {
                if (states != null && store == null) {
                    Object[] errorArgs = ReflectionHelper.toArgs(6);
                    Method errorMethod = ReflectionHelper.findMethod(-5918435701583964075L, key);
                    try {
                        errorMethod.invoke(null, errorArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                }
                lookupArgs = ReflectionHelper.toArgs(lookupKey, context);
            }
            Method lookupMethod = ReflectionHelper.findMethod(-5975577751648103214L, key);
            CacheResult result;
            try {
                result = (CacheResult) lookupMethod.invoke(store, lookupArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            Object[] checkArgs = states;
            if (key2 <= 0) {
                if (states != null && result == null) {
                    return false;
                }
                checkArgs = ReflectionHelper.toArgs(checkKey1, (byte) checkKey2, checkKey3);
            }
            Method checkMethod = ReflectionHelper.findMethod(-5869984329586020756L, key);
            boolean matched;
            try {
                matched = (Boolean) checkMethod.invoke(result, checkArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            return matched;
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    @NotNull
    static EventContext resolveComponent(@NotNull int key1, byte key2, int key3, @NotNull CacheStore store) {
        try {
            long key = (long) key1 << 32 | (long) key2 << 56 >>> 32 | (long) key3 << 40 >>> 40;
            long productKey = key ^ 0xd69721923c8L;
            int productKey1 = (int) (productKey >>> 32);
            int productKey2 = (int) (productKey << 32 >>> 56);
            int productKey3 = (int) (productKey << 40 >>> 40);
            long lookupKey = key ^ 0x44c69bbfa86bL;
            long statusKey = key ^ 0xc2f151de491L;
            long actionKey = key ^ 0x380b0e003364L;
            long firstCheckKey = key ^ 0x6c29fc99cf68L;
            int firstCheckKey1 = (int) (firstCheckKey >>> 32);
            int firstCheckKey2 = (int) (firstCheckKey << 32 >>> 56);
            int firstCheckKey3 = (int) (firstCheckKey << 40 >>> 40);
            long secondCheckKey = key ^ 0x40adf7c738f0L;
            long thirdCheckKey = key ^ 0x4e75a743e15aL;
            int thirdCheckKey1 = (int) (thirdCheckKey >>> 32);
            int thirdCheckKey2 = (int) (thirdCheckKey << 32 >>> 56);
            int thirdCheckKey3 = (int) (thirdCheckKey << 40 >>> 40);
            long fourthCheckKey = key ^ 0x1859f0239113L;
            long fifthCheckKey = key ^ 0x7fdadf6d48c8L;
            ProjectContext[] states = NotificationHelper.getStates();
            if (states != null && store == null) {
                Object[] errorArgs = ReflectionHelper.toArgs(7);
                Method errorMethod = ReflectionHelper.findMethod(-7577503880368741537L, key);
                try {
                    errorMethod.invoke(null, errorArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
            }
            Object[] productArgs = ReflectionHelper.toArgs(productKey1, (byte) productKey2, productKey3);
            Method productMethod = ReflectionHelper.findMethod(-7630595358538660022L, key);
            ProjectContext2 product;
            try {
                product = (ProjectContext2) productMethod.invoke(store, productArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            Object found = product;
            if (key3 >= 0) {
                if (product == null) {
                    EventContext fallback = (EventContext) ReflectionHelper.findField(-7577319808142885083L, key).get(null);
                    if (fallback != null) {
                        return fallback;
                    }
                    Object[] errorArgs = ReflectionHelper.toArgs(8);
                    Method errorMethod = ReflectionHelper.findMethod(-7577503880368741537L, key);
                    try {
                        errorMethod.invoke(null, errorArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    return fallback;
                }
                Object[] lookupArgs = ReflectionHelper.toArgs(lookupKey, product);
                Method lookupMethod = ReflectionHelper.findMethod(-7631268230720737320L, key);
                try {
                    found = lookupMethod.invoke(store, lookupArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
            }
            CacheResult cacheResult = (CacheResult) found;
            if (key3 > 0 && states != null && cacheResult == null) {
                EventContext fallback = (EventContext) ReflectionHelper.findField(-7577319808142885083L, key).get(null);
                if (fallback != null) {
                    return fallback;
                }
                Object[] errorArgs = ReflectionHelper.toArgs(9);
                Method errorMethod = ReflectionHelper.findMethod(-7577503880368741537L, key);
                try {
                    errorMethod.invoke(null, errorArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                return fallback;
            }
            Object[] actionArgs = states;
            if (key2 <= 0) {
                if (states != null) {
                    Object[] statusArgs = ReflectionHelper.toArgs(statusKey);
                    Method statusMethod = ReflectionHelper.findMethod(-7672282299965239588L, key);
                    boolean status;
                    try {
                        status = (Boolean) statusMethod.invoke(cacheResult, statusArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    if (status) {
                        EventContext fallback = (EventContext) ReflectionHelper.findField(-7577389034186344074L, key).get(null);
                        if (fallback != null) {
                            return fallback;
                        }
                        Object[] errorArgs = ReflectionHelper.toArgs(10);
                        Method errorMethod = ReflectionHelper.findMethod(-7577503880368741537L, key);
                        try {
                            errorMethod.invoke(null, errorArgs);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                        return fallback;
                    }
                }
                actionArgs = ReflectionHelper.toArgs(actionKey);
            }
            Method actionMethod = ReflectionHelper.findMethod(-7675376181202705411L, key);
            Action2 action;
            try {
                action = (Action2) actionMethod.invoke(cacheResult, actionArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            Object[] checkArgs = states;
            if (key2 < 0) {
                if (states != null && action == null) {
                    EventContext fallback = (EventContext) ReflectionHelper.findField(-7577319808142885083L, key).get(null);
                    if (fallback != null) {
                        return fallback;
                    }
                    Object[] errorArgs = ReflectionHelper.toArgs(11);
                    Method errorMethod = ReflectionHelper.findMethod(-7577503880368741537L, key);
                    try {
                        errorMethod.invoke(null, errorArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    return fallback;
                }
                checkArgs = ReflectionHelper.toArgs(firstCheckKey1, (byte) firstCheckKey2, firstCheckKey3);
            }
            Method checkMethod = ReflectionHelper.findMethod(-7633246476799989220L, key);
            boolean flag;
            try {
                flag = (Boolean) checkMethod.invoke(action, checkArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            if (key1 >= 0 && states != null) {
                if (flag) {
                    EventContext fallback = (EventContext) ReflectionHelper.findField(-7578298607031002474L, key).get(null);
                    if (fallback != null) {
                        return fallback;
                    }
                    Object[] errorArgs = ReflectionHelper.toArgs(12);
                    Method errorMethod = ReflectionHelper.findMethod(-7577503880368741537L, key);
                    try {
                        errorMethod.invoke(null, errorArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    return fallback;
                }
                Object[] secondArgs = ReflectionHelper.toArgs(secondCheckKey);
                Method secondMethod = ReflectionHelper.findMethod(-7633327518517331289L, key);
                try {
                    flag = (Boolean) secondMethod.invoke(action, secondArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
            }
            if (key3 >= 0 && states != null) {
                if (flag) {
                    EventContext fallback = (EventContext) ReflectionHelper.findField(-7578231217178969424L, key).get(null);
                    if (fallback != null) {
                        return fallback;
                    }
                    Object[] errorArgs = ReflectionHelper.toArgs(13);
                    Method errorMethod = ReflectionHelper.findMethod(-7577503880368741537L, key);
                    try {
                        errorMethod.invoke(null, errorArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    return fallback;
                }
                Object[] thirdArgs = ReflectionHelper.toArgs(thirdCheckKey1, (byte) thirdCheckKey2, thirdCheckKey3);
                Method thirdMethod = ReflectionHelper.findMethod(-7633435037878555445L, key);
                try {
                    flag = (Boolean) thirdMethod.invoke(action, thirdArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
            }
            if (key2 <= 0 && states != null) {
                if (flag) {
                    EventContext fallback = (EventContext) ReflectionHelper.findField(-7578176782774320664L, key).get(null);
                    if (fallback != null) {
                        return fallback;
                    }
                    Object[] errorArgs = ReflectionHelper.toArgs(14);
                    Method errorMethod = ReflectionHelper.findMethod(-7577503880368741537L, key);
                    try {
                        errorMethod.invoke(null, errorArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    return fallback;
                }
                Object[] fourthArgs = ReflectionHelper.toArgs(fourthCheckKey);
                Method fourthMethod = ReflectionHelper.findMethod(-7632855792597581351L, key);
                try {
                    flag = (Boolean) fourthMethod.invoke(action, fourthArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
            }
            if ((key2 > 0 || key3 >= 0) && states != null) {
                if (flag) {
                    EventContext fallback = (EventContext) ReflectionHelper.findField(-7578030436095565309L, key).get(null);
                    if (fallback != null) {
                        return fallback;
                    }
                    Object[] errorArgs = ReflectionHelper.toArgs(15);
                    Method errorMethod = ReflectionHelper.findMethod(-7577503880368741537L, key);
                    try {
                        errorMethod.invoke(null, errorArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    return fallback;
                }
                Object[] fifthArgs = ReflectionHelper.toArgs(fifthCheckKey);
                Method fifthMethod = ReflectionHelper.findMethod(-7633319261787274830L, key);
                try {
                    flag = (Boolean) fifthMethod.invoke(action, fifthArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
            }
            if (flag) {
                EventContext fallback = (EventContext) ReflectionHelper.findField(-7578145203123886032L, key).get(null);
                if (fallback != null) {
                    return fallback;
                }
                Object[] errorArgs = ReflectionHelper.toArgs(16);
                Method errorMethod = ReflectionHelper.findMethod(-7577503880368741537L, key);
                try {
                    errorMethod.invoke(null, errorArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                return fallback;
            }
            EventContext result = (EventContext) ReflectionHelper.findField(-7578419572107092944L, key).get(null);
            if (key3 > 0 && result == null) {
                Object[] errorArgs = ReflectionHelper.toArgs(17);
                Method errorMethod = ReflectionHelper.findMethod(-7577503880368741537L, key);
                try {
                    errorMethod.invoke(null, errorArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
            }
            return result;
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    public static boolean checkApplicationMode(int key1, byte key2, int key3) {
        try {
            long key = (long) key1 << 32 | (long) key2 << 56 >>> 32 | (long) key3 << 40 >>> 40;
            long modeKey = key ^ 0x2fa7cb1ea1beL;
            int modeKey1 = (int) (modeKey >>> 32);
            int modeKey2 = (int) (modeKey << 32 >>> 56);
            int modeKey3 = (int) (modeKey << 40 >>> 40);
            ProjectContext[] states = NotificationHelper.getStates();
            Application application = ApplicationManager.getApplication();
            Object[] stateArgs = ReflectionHelper.noArgs();
            Method stateMethod = ReflectionHelper.findMethod(585618518078984019L, key);
            boolean active;
            try {
                active = (Boolean) stateMethod.invoke(application, stateArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            if (states == null) {
                return active;
            }
            if (!active) {
                return true;
            }
            Object[] modeArgs = ReflectionHelper.toArgs(modeKey1, (byte) modeKey2, modeKey3);
            Method modeMethod = ReflectionHelper.findMethod(822972644654262938L, key);
            int mode;
            try {
                mode = (Integer) modeMethod.invoke(null, modeArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            return mode != 0;
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    public static boolean isRegistered(@NotNull long key, @NotNull ProjectContext2 context) {
        try {
            long registryKey = key ^ 0x4a6089f0da07L;
            long lookupKey = key ^ 0x20e740cde45dL;
            if (context == null) {
                Object[] errorArgs = ReflectionHelper.toArgs(18);
                Method errorMethod = ReflectionHelper.findMethod(5284433528594955486L, key);
                try {
                    errorMethod.invoke(null, errorArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
            }
            Object[] registryArgs = ReflectionHelper.toArgs(registryKey);
            Method registryMethod = ReflectionHelper.findMethod(5402013169760495077L, key);
            Object registry;
            try {
                registry = registryMethod.invoke(null, registryArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            Object[] lookupArgs = ReflectionHelper.toArgs(registry, lookupKey, context);
            Method lookupMethod = ReflectionHelper.findMethod(5264592866033652087L, key);
            try {
                return (Boolean) lookupMethod.invoke(null, lookupArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    public static boolean checkPermission(@Nullable ProjectContext rulesCache, @NotNull long key, @NotNull ProjectContext2 context) {
        try {
            long productKey = key ^ 0x1750c25f4c8L;
            int productKey1 = (int) (productKey >>> 32);
            int productKey2 = (int) (productKey << 32 >>> 56);
            int productKey3 = (int) (productKey << 40 >>> 40);
            long permissionKey = key ^ 0x42ceab0567c8L;
            ProjectContext[] states = NotificationHelper.getStates();
            if (states != null && context == null) {
                Object[] errorArgs = ReflectionHelper.toArgs(19);
                Method errorMethod = ReflectionHelper.findMethod(-5977626164651550589L, key);
                try {
                    errorMethod.invoke(null, errorArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
            }
            Object[] productArgs = ReflectionHelper.toArgs(productKey1, (byte) productKey2, productKey3);
            Method productMethod = ReflectionHelper.findMethod(-5979055711089470540L, key);
            boolean allowed;
            try {
                allowed = (Boolean) productMethod.invoke(context, productArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            if (states == null) {
                return allowed;
            }
            if (!allowed) {
                return false;
            }
            Object[] permissionArgs = states;
            if (key > 0L) {
                if (rulesCache == null) {
                    return false;
                }
                permissionArgs = ReflectionHelper.toArgs(permissionKey);
            }
            Method permissionMethod = ReflectionHelper.findMethod(-5884105519347646297L, key);
            boolean denied;
            try {
                denied = (Boolean) permissionMethod.invoke(rulesCache, permissionArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            return !denied;
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    @Nls
    @NotNull
    static String buildVersionLabel(@NotNull CacheStore cacheStore, long key) {
        try {
            long productKey = key ^ 0x379ea21ad784L;
            int productKey1 = (int) (productKey >>> 32);
            int productKey2 = (int) (productKey << 32 >>> 56);
            int productKey3 = (int) (productKey << 40 >>> 40);
            long messageKey = key ^ 0x4acc0921e99L;
            ProjectContext[] states = NotificationHelper.getStates();
            Object value = cacheStore;
            if (states != null) {
                if (cacheStore == null) {
                    Object[] errorArgs = ReflectionHelper.toArgs(20);
                    Method errorMethod = ReflectionHelper.findMethod(7105403309329602323L, key);
                    try {
                        errorMethod.invoke(null, errorArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                }
                Object[] productArgs = ReflectionHelper.toArgs(productKey1, (byte) productKey2, productKey3);
                Method productMethod = ReflectionHelper.findMethod(7086017111000937222L, key);
                Object product;
                try {
                    product = productMethod.invoke(cacheStore, productArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                Object[] wrapArgs = ReflectionHelper.toArgs(product);
                Method wrapMethod = ReflectionHelper.findMethod(7068801926682751167L, key);
                Object wrapped;
                try {
                    wrapped = wrapMethod.invoke(null, wrapArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                Object[] mapArgs = ReflectionHelper.toArgs((Function<ProjectContext2, String>) context -> {
                    try {
                        long lambdaKey = 102348537698603L;
                        Object[] nameArgs = ReflectionHelper.toArgs(context);
                        Method nameMethod = ReflectionHelper.findMethod(-7270643724875293360L, lambdaKey);
                        try {
                            return (String) nameMethod.invoke(cacheStore, nameArgs);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                    } catch (Throwable undeclared) {
                        throw sneakyThrow(undeclared);
                    }
                });
                Method mapMethod = ReflectionHelper.findMethod(7068708207348611705L, key);
                Object mapped;
                try {
                    mapped = mapMethod.invoke(wrapped, mapArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                Object[] defaultArgs = ReflectionHelper.toArgs((Supplier<String>) () -> ApplicationInfoImpl.getShadowInstance()
                        .getVersionName());
                Method defaultMethod = ReflectionHelper.findMethod(7105297352484886681L, key);
                try {
                    value = defaultMethod.invoke(mapped, defaultArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
            }
            String label = (String) value;
            int length = StringUtil.isEmptyOrSpaces(label) ? 1 : 0;
            if (states != null) {
                if (length != 0) {
                    String fallback = decodeString(913164690 + (char) -21936, 913164690 + 26978, (int) key);
                    if (key <= 0L) {
                        return fallback;
                    }
                    Object[] fallbackArgs = ReflectionHelper.toArgs(messageKey, fallback, new Object[0]);
                    Method fallbackMethod = ReflectionHelper.findMethod(7001533201716896976L, key);
                    try {
                        fallback = (String) fallbackMethod.invoke(null, fallbackArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    if (fallback != null) {
                        return fallback;
                    }
                    Object[] errorArgs = ReflectionHelper.toArgs(21);
                    Method errorMethod = ReflectionHelper.findMethod(7105403309329602323L, key);
                    try {
                        errorMethod.invoke(null, errorArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    return fallback;
                }
                if (key <= 0L) {
                    if (label != null) {
                        return label;
                    }
                    Object[] errorArgs = ReflectionHelper.toArgs(22);
                    Method errorMethod = ReflectionHelper.findMethod(7105403309329602323L, key);
                    try {
                        errorMethod.invoke(null, errorArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    return label;
                }
                length = label.length();
            }
            int maxLength = 25;
            int formatId = length;
            int formatMask = maxLength;
            if (key > 0L) {
                // long labels are cut to 24 characters plus a suffix
                if (length > maxLength) {
                    label = label.substring(0, 24) + decodeString(913164690 + (char) -21935, 913164690 + (char) -27716, (int) key);
                }
                formatId = 913164690 + (char) -21938;
                formatMask = -913164690 + -(char) -21560;
            }
            String result = decodeString(formatId, formatMask, (int) key);
            if (key <= 0L) {
                return result;
            }
            if (states == null) {
                Object[] errorArgs = ReflectionHelper.toArgs(1);
                Method errorMethod = ReflectionHelper.findMethod(7105403309329602323L, key);
                try {
                    errorMethod.invoke(null, errorArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                return result;
            }
            Object[] formatArgs = new Object[1];
            formatArgs[0] = label;
            Object[] messageArgs = ReflectionHelper.toArgs(messageKey, result, formatArgs);
            Method messageMethod = ReflectionHelper.findMethod(7001533201716896976L, key);
            try {
                result = (String) messageMethod.invoke(null, messageArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            if (result != null) {
                return result;
            }
            Object[] errorArgs = ReflectionHelper.toArgs(22);
            Method errorMethod = ReflectionHelper.findMethod(7105403309329602323L, key);
            try {
                errorMethod.invoke(null, errorArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            return result;
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    @NotNull
    public static @Unmodifiable List getDisabledPaidPlugins(int key1, byte key2, int key3) {
        try {
            long key = (long) key1 << 32 | (long) key2 << 56 >>> 32 | (long) key3 << 40 >>> 40;
            try {
                List plugins = ContainerUtil.filter(PluginManager.getPlugins(), (IdeaPluginDescriptor descriptor) -> {
                    ProjectContext[] states = NotificationHelper.getStates();
                    if (states != null && descriptor.isEnabled()) {
                        return false;
                    }
                    return descriptor.getProductCode() != null;
                });
                if (plugins == null) {
                    Object[] errorArgs = ReflectionHelper.toArgs(23);
                    Method errorMethod = ReflectionHelper.findMethod(-3520375960280073555L, key);
                    try {
                        errorMethod.invoke(null, errorArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                }
                return plugins;
            } catch (IllegalArgumentException e) {
                throw passThrough(e);
            }
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    public static void enableTraceConsentIfAllowed(int key1, byte key2, int key3) {
        ProjectContext[] states = NotificationHelper.getStates();
        TraceConsentManager manager = TraceConsentManager.getInstance();
        try {
            if (states != null && manager == null) {
                return;
            }
            if (manager.canCollectTraceConsent()) {
                LocalConsentOptions.INSTANCE.setTraceDataCollectionNonComPermission(true);
            }
        } catch (IllegalArgumentException e) {
            throw passThrough(e);
        }
    }

    // Builds the message for an invalid argument or state and throws it
    private static void throwFormattedError(int errorType) {
        long key = 90634381136612L;
        ProjectContext[] states = NotificationHelper.getStates();
        boolean stateError;
        switch (errorType) {
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
            case 21:
            case 22:
            case 23:
                stateError = true;
                break;
            default:
                stateError = false;
                break;
        }
        String template = stateError
                ? decodeString(1981254120 - 2210, 1981254120 + 25344, (int) key)
                : decodeString(1981254120 - 2211, 1981254120 + 29562, (int) key);
        int argCount = errorType;
        if (states != null) {
            argCount = stateError ? 2 : 3;
        }
        Object[] args = new Object[argCount];
        if (states != null) {
            switch (errorType) {
                case 2:
                case 4:
                case 6:
                case 7:
                case 20:
                    args[0] = decodeString(1981254120 - 2216, -1981254120 - 4276, (int) key);
                    break;
                case 8:
                case 9:
                case 10:
                case 11:
                case 12:
                case 13:
                case 14:
                case 15:
                case 16:
                case 17:
                case 21:
                case 22:
                case 23:
                    args[0] = decodeString(1981254120 - 2215, 1981254120 + 2612, (int) key);
                    break;
                case 18:
                case 19:
                    args[0] = decodeString(1981254120 - 2214, -1981254120 - 29279, (int) key);
                    break;
                default:
                    args[0] = decodeString(1981254120 - 2209, -1981254120 - 16469, (int) key);
                    break;
            }
        }
        // Without states each case falls through to the next one
        switch (errorType) {
            default:
                args[1] = decodeString(1981254120 - 2213, -1981254120 - 7881, (int) key);
                if (states != null) {
                    break;
                }
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
                args[1] = decodeString(1981254120 - 2188, 1981254120 + 13885, (int) key);
                if (states != null) {
                    break;
                }
            case 21:
            case 22:
                args[1] = decodeString(1981254120 - 2187, 1981254120 + 26334, (int) key);
                if (states != null) {
                    break;
                }
            case 23:
                args[1] = decodeString(1981254120 - 2186, -1981254120 - 12827, (int) key);
        }
        switch (errorType) {
            default:
                args[2] = decodeString(1981254120 - 2185, -1981254120 - 21150, (int) key);
                if (states != null) {
                    break;
                }
            case 1:
            case 2:
                args[2] = decodeString(1981254120 - 2192, 1981254120 + 29310, (int) key);
                if (states != null) {
                    break;
                }
            case 3:
            case 4:
                args[2] = decodeString(1981254120 - 2191, 1981254120 + 5264, (int) key);
                if (states != null) {
                    break;
                }
            case 5:
            case 6:
                args[2] = decodeString(1981254120 - 2190, 1981254120 + 29314, (int) key);
                if (states != null) {
                    break;
                }
            case 7:
                args[2] = decodeString(1981254120 - 2189, -1981254120 - 15900, (int) key);
                if (states != null) {
                    break;
                }
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
            case 21:
            case 22:
            case 23:
                if (states != null) {
                    break;
                }
            case 18:
            case 19:
                args[2] = decodeString(1981254120 - 2196, 1981254120 + 6521, (int) key);
                if (states != null) {
                    break;
                }
            case 20:
                args[2] = decodeString(1981254120 - 2195, -1981254120 - 7127, (int) key);
        }
        String errorMessage = String.format(template, args);
        throw stateError ? new IllegalStateException(errorMessage) : new IllegalArgumentException(errorMessage);
    }

    private static IllegalArgumentException passThrough(IllegalArgumentException e) {
        return e;
    }

    private static String decodeString(int seed, int index, int total) {
        int slot = (seed ^ total ^ 0x13a8) & 0xffff;
        if (decodedStrings[slot] == null) {
            char[] chars = encodedStrings[slot].toCharArray();
            int tableKey;
            switch (chars[0] & 0xff) {
                case 0: tableKey = 13; break;
                case 1: tableKey = 116; break;
                case 2: tableKey = 131; break;
                case 3: tableKey = 7; break;
                case 4: tableKey = 97; break;
                case 5: tableKey = 192; break;
                case 6: tableKey = 200; break;
                case 7: tableKey = 149; break;
                case 8: tableKey = 47; break;
                case 9: tableKey = 111; break;
                case 10: tableKey = 137; break;
                case 11: tableKey = 14; break;
                case 12: tableKey = 199; break;
                case 13: tableKey = 53; break;
                case 14: tableKey = 170; break;
                case 15: tableKey = 110; break;
                case 16: tableKey = 107; break;
                case 17: tableKey = 251; break;
                case 18: tableKey = 35; break;
                case 19: tableKey = 114; break;
                case 20: tableKey = 214; break;
                case 21: tableKey = 31; break;
                case 22: tableKey = 101; break;
                case 23: tableKey = 189; break;
                case 24: tableKey = 87; break;
                case 25: tableKey = 219; break;
                case 26: tableKey = 185; break;
                case 27: tableKey = 181; break;
                case 28: tableKey = 6; break;
                case 29: tableKey = 77; break;
                case 30: tableKey = 229; break;
                case 31: tableKey = 57; break;
                case 32: tableKey = 59; break;
                case 33: tableKey = 175; break;
                case 34: tableKey = 49; break;
                case 35: tableKey = 79; break;
                case 36: tableKey = 23; break;
                case 37: tableKey = 32; break;
                case 38: tableKey = 56; break;
                case 39: tableKey = 52; break;
                case 40: tableKey = 113; break;
                case 41: tableKey = 30; break;
                case 42: tableKey = 148; break;
                case 43: tableKey = 9; break;
                case 44: tableKey = 238; break;
                case 45: tableKey = 141; break;
                case 46: tableKey = 29; break;
                case 47: tableKey = 123; break;
                case 48: tableKey = 70; break;
                case 49: tableKey = 196; break;
                case 50: tableKey = 75; break;
                case 51: tableKey = 172; break;
                case 52: tableKey = 206; break;
                case 53: tableKey = 61; break;
                case 54: tableKey = 254; break;
                case 55: tableKey = 203; break;
                case 56: tableKey = 48; break;
                case 57: tableKey = 235; break;
                case 58: tableKey = 146; break;
                case 59: tableKey = 205; break;
                case 60: tableKey = 143; break;
                case 61: tableKey = 28; break;
                case 62: tableKey = 106; break;
                case 63: tableKey = 4; break;
                case 64: tableKey = 212; break;
                case 65: tableKey = 128; break;
                case 66: tableKey = 1; break;
                case 67: tableKey = 232; break;
                case 68: tableKey = 216; break;
                case 69: tableKey = 249; break;
                case 70: tableKey = 228; break;
                case 71: tableKey = 248; break;
                case 72: tableKey = 83; break;
                case 73: tableKey = 102; break;
                case 74: tableKey = 173; break;
                case 75: tableKey = 78; break;
                case 76: tableKey = 186; break;
                case 77: tableKey = 166; break;
                case 78: tableKey = 74; break;
                case 79: tableKey = 179; break;
                case 80: tableKey = 93; break;
                case 81: tableKey = 24; break;
                case 82: tableKey = 140; break;
                case 83: tableKey = 187; break;
                case 84: tableKey = 138; break;
                case 85: tableKey = 158; break;
                case 86: tableKey = 234; break;
                case 87: tableKey = 54; break;
                case 88: tableKey = 84; break;
                case 89: tableKey = 164; break;
                case 90: tableKey = 120; break;
                case 91: tableKey = 38; break;
                case 92: tableKey = 221; break;
                case 93: tableKey = 162; break;
                case 94: tableKey = 224; break;
                case 95: tableKey = 171; break;
                case 96: tableKey = 34; break;
                case 97: tableKey = 68; break;
                case 98: tableKey = 8; break;
                case 99: tableKey = 63; break;
                case 100: tableKey = 22; break;
                case 101: tableKey = 242; break;
                case 102: tableKey = 69; break;
                case 103: tableKey = 159; break;
                case 104: tableKey = 194; break;
                case 105: tableKey = 147; break;
                case 106: tableKey = 118; break;
                case 107: tableKey = 197; break;
                case 108: tableKey = 80; break;
                case 109: tableKey = 191; break;
                case 110: tableKey = 98; break;
                case 111: tableKey = 43; break;
                case 112: tableKey = 25; break;
                case 113: tableKey = 76; break;
                case 114: tableKey = 144; break;
                case 115: tableKey = 50; break;
                case 116: tableKey = 247; break;
                case 117: tableKey = 51; break;
                case 118: tableKey = 245; break;
                case 119: tableKey = 215; break;
                case 120: tableKey = 139; break;
                case 121: tableKey = 134; break;
                case 122: tableKey = 218; break;
                case 123: tableKey = 90; break;
                case 124: tableKey = 243; break;
                case 125: tableKey = 5; break;
                case 126: tableKey = 244; break;
                case 127: tableKey = 174; break;
                case 128: tableKey = 86; break;
                case 129: tableKey = 26; break;
                case 130: tableKey = 145; break;
                case 131: tableKey = 45; break;
                case 132: tableKey = 255; break;
                case 133: tableKey = 183; break;
                case 134: tableKey = 62; break;
                case 135: tableKey = 18; break;
                case 136: tableKey = 16; break;
                case 137: tableKey = 177; break;
                case 138: tableKey = 58; break;
                case 139: tableKey = 152; break;
                case 140: tableKey = 213; break;
                case 141: tableKey = 126; break;
                case 142: tableKey = 72; break;
                case 143: tableKey = 112; break;
                case 144: tableKey = 155; break;
                case 145: tableKey = 65; break;
                case 146: tableKey = 44; break;
                case 147: tableKey = 115; break;
                case 148: tableKey = 17; break;
                case 149: tableKey = 250; break;
                case 150: tableKey = 119; break;
                case 151: tableKey = 161; break;
                case 152: tableKey = 231; break;
                case 153: tableKey = 71; break;
                case 154: tableKey = 36; break;
                case 155: tableKey = 207; break;
                case 156: tableKey = 91; break;
                case 157: tableKey = 0; break;
                case 158: tableKey = 127; break;
                case 159: tableKey = 202; break;
                case 160: tableKey = 165; break;
                case 161: tableKey = 253; break;
                case 162: tableKey = 125; break;
                case 163: tableKey = 208; break;
                case 164: tableKey = 132; break;
                case 165: tableKey = 42; break;
                case 166: tableKey = 20; break;
                case 167: tableKey = 142; break;
                case 168: tableKey = 103; break;
                case 169: tableKey = 94; break;
                case 170: tableKey = 239; break;
                case 171: tableKey = 237; break;
                case 172: tableKey = 190; break;
                case 173: tableKey = 27; break;
                case 174: tableKey = 252; break;
                case 175: tableKey = 108; break;
                case 176: tableKey = 180; break;
                case 177: tableKey = 117; break;
                case 178: tableKey = 201; break;
                case 179: tableKey = 176; break;
                case 180: tableKey = 15; break;
                case 181: tableKey = 153; break;
                case 182: tableKey = 11; break;
                case 183: tableKey = 46; break;
                case 184: tableKey = 160; break;
                case 185: tableKey = 163; break;
                case 186: tableKey = 89; break;
                case 187: tableKey = 188; break;
                case 188: tableKey = 130; break;
                case 189: tableKey = 195; break;
                case 190: tableKey = 19; break;
                case 191: tableKey = 209; break;
                case 192: tableKey = 60; break;
                case 193: tableKey = 95; break;
                case 194: tableKey = 225; break;
                case 195: tableKey = 230; break;
                case 196: tableKey = 168; break;
                case 197: tableKey = 211; break;
                case 198: tableKey = 64; break;
                case 199: tableKey = 81; break;
                case 200: tableKey = 204; break;
                case 201: tableKey = 151; break;
                case 202: tableKey = 226; break;
                case 203: tableKey = 3; break;
                case 204: tableKey = 193; break;
                case 205: tableKey = 92; break;
                case 206: tableKey = 217; break;
                case 207: tableKey = 105; break;
                case 208: tableKey = 136; break;
                case 209: tableKey = 184; break;
                case 210: tableKey = 82; break;
                case 211: tableKey = 104; break;
                case 212: tableKey = 167; break;
                case 213: tableKey = 135; break;
                case 214: tableKey = 129; break;
                case 215: tableKey = 233; break;
                case 216: tableKey = 236; break;
                case 217: tableKey = 124; break;
                case 218: tableKey = 2; break;
                case 219: tableKey = 182; break;
                case 220: tableKey = 198; break;
                case 221: tableKey = 241; break;
                case 222: tableKey = 66; break;
                case 223: tableKey = 240; break;
                case 224: tableKey = 178; break;
                case 225: tableKey = 122; break;
                case 226: tableKey = 41; break;
                case 227: tableKey = 246; break;
                case 228: tableKey = 169; break;
                case 229: tableKey = 210; break;
                case 230: tableKey = 33; break;
                case 231: tableKey = 222; break;
                case 232: tableKey = 67; break;
                case 233: tableKey = 156; break;
                case 234: tableKey = 40; break;
                case 235: tableKey = 55; break;
                case 236: tableKey = 73; break;
                case 237: tableKey = 96; break;
                case 238: tableKey = 154; break;
                case 239: tableKey = 37; break;
                case 240: tableKey = 223; break;
                case 241: tableKey = 157; break;
                case 242: tableKey = 227; break;
                case 243: tableKey = 39; break;
                case 244: tableKey = 88; break;
                case 245: tableKey = 109; break;
                case 246: tableKey = 99; break;
                case 247: tableKey = 12; break;
                case 248: tableKey = 133; break;
                case 249: tableKey = 21; break;
                case 250: tableKey = 150; break;
                case 251: tableKey = 220; break;
                case 252: tableKey = 10; break;
                case 253: tableKey = 100; break;
                case 254: tableKey = 121; break;
                default: tableKey = 85; break;
            }
            int mixed = index ^ total;
            int evenKey = (mixed & 0xff) - tableKey;
            if (evenKey < 0) {
                evenKey += 256;
            }
            int oddKey = ((mixed & 0xffff) >>> 8) - tableKey;
            if (oddKey < 0) {
                oddKey += 256;
            }
            // even and odd positions use separate rolling keys
            for (int i = 0; i < chars.length; i++) {
                if (i % 2 == 0) {
                    chars[i] = (char) (chars[i] ^ evenKey);
                    evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[i]) & 0xff;
                } else {
                    chars[i] = (char) (chars[i] ^ oddKey);
                    oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[i]) & 0xff;
                }
            }
            decodedStrings[slot] = new String(chars).intern();
        }
        return decodedStrings[slot];
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }
}
