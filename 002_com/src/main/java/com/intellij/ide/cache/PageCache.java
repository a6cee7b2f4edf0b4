/*
 * Backs a panel that keeps a listener list, a read-only flag, an optional name and a stored
 * future, and reaches most of its own fields and collaborators through ReflectionHelper lookups
 * made from a fixed 64-bit constant plus the caller's key. Each reflective call unwraps
 * InvocationTargetException so the target's own throwable propagates, and every method passes
 * throwables through rethrow$. Text is held in an encoded table built once in the static
 * initializer and turned into strings on demand by lookupString, which getDescription and fail use
 * for messages. rename and cancelPending may cancel an unfinished stored future before acting, and
 * listeners are notified through notifyListeners and fireEvent.
 */
package com.intellij.ide.cache;

import com.intellij.ide.IdeBundle;
import com.intellij.ide.dialogs.ConsentHolder;
import com.intellij.ide.remote.proxy.CacheException;
import com.intellij.ide.remote.proxy.ConsentFuture;
import com.intellij.ide.remote.proxy.ConsentResult;
import com.intellij.ide.remote.proxy.ListenerList;
import com.jetbrains.codeWithMe.model.ReflectionHelper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collection;
import java.util.concurrent.Future;
import java.util.function.Consumer;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Every public method takes a long key that is handed unchanged to each ReflectionHelper.field or
 * ReflectionHelper.method lookup together with a fixed constant, and most of them also XOR it with
 * a per-method constant to produce extra arguments for the invoked members. Several methods also
 * branch on the sign of key and on whether Markers.flags() returned null, so one call can take
 * different routes for different keys. Lambdas passed to forEach use their own fixed keys instead
 * of the caller's.
 */
public class PageCache extends BasePanel {
    /**
     * Never null once construction finishes, because the constructor sends a null argument to fail
     * before this field is assigned.
     */
    @NotNull
    private final ListenerList<ConsentHolder> listeners;
    private final boolean readOnly;
    @Nullable
    private final String name;
    private boolean closed;
    private Future<?> pending;
    /**
     * Eighteen encoded entries produced by the static initializer; lookupString reads one by index
     * and does not modify this array.
     */
    private static final String[] stringTable;
    /**
     * Same length as stringTable. A slot stays null until lookupString first decodes the matching
     * entry and stores the interned result there, after which the cached string is returned
     * directly.
     */
    private static final String[] stringCache;

    // Decodes the encrypted string table in two passes
    static {
        // decoded receives one string per chunk and count is the next free slot; both passes
        // together fill it, so the chunks across the two data segments have to fit in these
        // eighteen slots.
        String[] decoded = new String[18];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        // The first chunk's length comes from this constant; every later length is read from the
        // data itself, from the character right after the previous chunk.
        char chunkLength = '$';
        // Starting one before zero lets the increment at the top of the loop land on the first
        // character; on later rounds the same increment steps past the length character read at
        // the bottom.
        int position = -1;
        // XOR key for the first data segment; the second segment switches to its own key below,
        // and both are combined with the repeating seven-value mask.
        int xorKey = 17;
        boolean lastBlock = false;
        while (true) {
            position++;
            String chunk = data.substring(position, position + chunkLength);
            char[] chars = chunk.toCharArray();
            // i restarts at zero for every chunk, so the seven-step mask cycle realigns with each
            // chunk's first character.
            int i = 0;
            do {
                int mask;
                // The mask repeats every seven characters by position within the chunk, and each
                // character is XORed with xorKey ^ mask; for the first character of a
                // first-segment chunk that value is 17 ^ 116 = 101.
                switch (i % 7) {
                    case 0:
                        mask = 116;
                        break;
                    case 1:
                        mask = 55;
                        break;
                    case 2:
                        mask = 2;
                        break;
                    case 3:
                        mask = 44;
                        break;
                    case 4:
                        mask = 15;
                        break;
                    case 5:
                        mask = 26;
                        break;
                    default:
                        mask = 48;
                        break;
                }
                chars[i] = (char) (chars[i] ^ (xorKey ^ mask));
                i++;
            } while (i < chars.length);
            // Interning makes each decoded value the canonical instance for its text, so equal
            // strings share one object.
            decoded[count++] = new String(chars).intern();
            // Moves past the chunk just decoded; if data remains, the character there gives the
            // next chunk's length and the loop continues with it.
            if ((position += chunkLength) < dataLength) {
                chunkLength = data.charAt(position);
                continue;
            }
            // Reaching the end of the second segment stops the loop; reaching the end of the first
            // falls through to load the second.
            if (lastBlock) {
                break;
            }
            // Loads the second segment with its own starting length and XOR key, resets position
            // to one before its start, and marks it as the last so its end terminates the loop.
            data = "";
            dataLength = data.length();
            chunkLength = '\u0011';
            position = -1;
            xorKey = 84;
            lastBlock = true;
        }
        // The table is assigned only after both passes complete, and the cache starts empty with
        // the same size so lookupString can index both arrays with one value.
        stringTable = decoded;
        stringCache = new String[18];
    }

    /**
     * Hands the session to BasePanel first and then checks listeners. fail never returns normally,
     * so a null listeners argument leaves the constructor by exception before any field is set;
     * kind 0 reaches the default case of fail's final switch and so selects
     * IllegalArgumentException.
     */
    public PageCache(ConsentSession session, @NotNull ListenerList listeners, boolean readOnly, @Nullable long key, @Nullable String name) {
        super(session);
        if (listeners == null) {
            fail(0);
        }

        this.listeners = listeners;
        this.readOnly = readOnly;
        this.name = name;
    }

    /**
     * Reads a field of this instance through ReflectionHelper, invokes a reflected method on that
     * object with arguments built from key ^ 0x254c39d85d9e, and returns its result cast to
     * String, which may be null. An exception thrown inside the invoked method is unwrapped from
     * InvocationTargetException and rethrown as itself, so callers see the original type rather
     * than the reflection wrapper.
     */
    @Nullable
    public String getLabel(long key) {
        try {
            long derivedKey = key ^ 0x254c39d85d9eL;
            Object target = ReflectionHelper.field(2751600825517928145L, key).get(this);
            Object[] args = ReflectionHelper.args(derivedKey);
            Method method = ReflectionHelper.method(2766398911473113457L, key);
            try {
                return (String) method.invoke(target, args);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Checks result for null and then forwards it to a method resolved on this instance, together
     * with a false flag and key ^ 0x72e0680ebdbc as the last argument.
     */
    @Override
    protected void attach(@NotNull ConsentResult result, long key) {
        try {
            long derivedKey = key ^ 0x72e0680ebdbcL;
            // A null result triggers a static reflected call with the code 1, the same kind of
            // small integer code the constructor passes to fail; if that call returns normally,
            // execution continues to the forwarding step with null.
            if (result == null) {
                Object[] failArgs = ReflectionHelper.args(1);
                Method failMethod = ReflectionHelper.method(-5812563993868186043L, key);
                try {
                    failMethod.invoke(null, failArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
            }

            // The argument order is result, a fixed false, then the derived key; the resolved
            // method has to accept exactly this shape or the reflective invoke fails with
            // IllegalArgumentException.
            Object[] args = ReflectionHelper.args(result, false, derivedKey);
            Method method = ReflectionHelper.method(-5812837543501336368L, key);
            try {
                method.invoke(this, args);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Reads a boolean state from result and uses it to decide which notifications go out. When
     * Markers.flags() is non-null, watchers are refreshed only if that state is false, every
     * listener is then handed result regardless, and for a positive key the state is read again. A
     * true state returns early; otherwise a boolean field of this is set to true and every
     * listener in a reflected collection is called with pendingFlag.
     */
    private void notifyListeners(@NotNull ConsentResult result, boolean pendingFlag, long key) {
        try {
            long derivedKey = key ^ 0x3e8e8eeea556L;
            // The derived key is split into three parts for the reflected state method: high holds
            // bits 32 to 63, middle bits 24 to 31 and low bits 0 to 23. For derivedKey
            // 0x1122334455667788 that gives high 0x11223344, middle 0x55 and low 0x667788, the
            // same layout fireEvent reassembles.
            int high = (int) (derivedKey >>> 32);
            int middle = (int) (derivedKey << 32 >>> 56);
            int low = (int) (derivedKey << 40 >>> 40);
            // Fetched once, so every nullness test in this method sees the same value.
            String[] markers = Markers.flags();
            // The null check on result runs only when markers is non-null and reports through a
            // static reflected call with the code 2.
            if (markers != null && result == null) {
                Object[] failArgs = ReflectionHelper.args(2);
                Method failMethod = ReflectionHelper.method(1362881188897518585L, key);
                try {
                    failMethod.invoke(null, failArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
            }

            // state is the boolean returned by a reflected method invoked on result itself with
            // the three key parts; a null from that method would fail the unboxing cast with a
            // NullPointerException.
            Object[] stateArgs = ReflectionHelper.args(high, (byte) middle, low);
            Method stateMethod = ReflectionHelper.method(1481879170500469212L, key);
            boolean state;
            try {
                state = (Boolean) stateMethod.invoke(result, stateArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }

            Object collection;
            // Two labelled blocks steer the flow: leaving mark, by break or by falling out after
            // the field is set, reloads the listener collection, while leaving update skips that
            // reload so collection keeps whatever it already holds.
            update: {
                mark: {
                    if (markers != null) {
                        // Watchers are refreshed only while state is false; the listener pass
                        // below runs whether or not they were.
                        if (!state) {
                            ((Collection) ReflectionHelper.field(1551698648802138259L, key).get(this)).forEach((Consumer<CacheWatcher>) watcher -> {
                                try {
                                    // The lambda uses its own fixed key rather than the caller's,
                                    // so these lookups resolve the same members whatever key
                                    // notifyListeners received.
                                    long watcherKey = 5445608715618L;
                                    long valueKey = watcherKey ^ 0x4a29e75d051L;
                                    // The value is recomputed for each watcher: a reflected field
                                    // of the enclosing instance is read and a method on it is
                                    // invoked with valueKey before the watcher's own method
                                    // receives the result.
                                    Object source = ReflectionHelper.field(-5689156142580102263L, watcherKey).get(this);
                                    Object[] valueArgs = ReflectionHelper.args(valueKey);
                                    Method valueMethod = ReflectionHelper.method(-5247373056554949880L, watcherKey);
                                    Object value;
                                    try {
                                        value = valueMethod.invoke(source, valueArgs);
                                    } catch (InvocationTargetException e) {
                                        throw e.getTargetException();
                                    }
                                    Object[] watcherArgs = ReflectionHelper.args(value);
                                    Method watcherMethod = ReflectionHelper.method(-5300114374165110223L, watcherKey);
                                    try {
                                        watcherMethod.invoke(watcher, watcherArgs);
                                    } catch (InvocationTargetException e) {
                                        throw e.getTargetException();
                                    }
                                } catch (Throwable thrown) {
                                    throw rethrow$(thrown);
                                }
                            });
                        }

                        ((Collection) ReflectionHelper.field(1551602202446657090L, key).get(this)).forEach((Consumer<CacheListener>) listener -> {
                            try {
                                long listenerKey = 18736785787632L;
                                // Each listener receives a derived value first and result second;
                                // a throwable from one listener leaves forEach, so listeners after
                                // it are not called.
                                Object[] listenerArgs = ReflectionHelper.args(listenerKey ^ 0x3beab791fccL, result);
                                Method listenerMethod = ReflectionHelper.method(1053800339535160272L, listenerKey);
                                try {
                                    listenerMethod.invoke(listener, listenerArgs);
                                } catch (InvocationTargetException e) {
                                    throw e.getTargetException();
                                }
                            } catch (Throwable thrown) {
                                throw rethrow$(thrown);
                            }
                        });
                        collection = markers;
                        // For a positive key the final loop does not run yet: the state is
                        // refreshed from result after the listeners ran and then decides between
                        // returning and the final notification.
                        if (key <= 0L) {
                            break update;
                        }
                        if (collection == null) {
                            break mark;
                        }
                        // Same method and same key parts as the first read; reading again lets the
                        // check below reflect any change the listener calls just made to result.
                        Object[] recheckArgs = ReflectionHelper.args(high, (byte) middle, low);
                        Method recheckMethod = ReflectionHelper.method(1481879170500469212L, key);
                        try {
                            state = (Boolean) recheckMethod.invoke(result, recheckArgs);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                    }

                    // A true state ends the method here, with no final notification and the
                    // boolean field left untouched.
                    if (state) {
                        return;
                    }
                    // The field is set to true before any listener sees pendingFlag, so a listener
                    // reading it during its callback observes the new value.
                    ReflectionHelper.field(1362505641213515414L, key).setBoolean(this, true);
                }
                // Read fresh through the same field constant as the listener pass above rather
                // than reused from it.
                collection = ReflectionHelper.field(1551602202446657090L, key).get(this);
            }

            ((Collection) collection).forEach((Consumer<CacheListener>) listener -> {
                try {
                    // Fixed key again; each listener is called with pendingFlag first and a
                    // derived value second, the opposite order from the earlier pass where the
                    // value came before result.
                    long listenerKey = 78020673458499L;
                    Object[] listenerArgs = ReflectionHelper.args(pendingFlag, listenerKey ^ 0x3e1207bd715eL);
                    Method listenerMethod = ReflectionHelper.method(-3085860449439945409L, listenerKey);
                    try {
                        listenerMethod.invoke(listener, listenerArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                } catch (Throwable thrown) {
                    throw rethrow$(thrown);
                }
            });
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Builds a localized description through IdeBundle.message. It first obtains label from a
     * reflected method on this; then, depending on the sign of key, on Markers.flags() and on
     * label, it formats either a composite message from a title and two table strings, or a
     * message with label as its single parameter, chosen by a reflected boolean flag. A null
     * result with a non-negative key is reported through a static reflected call with the code 3
     * before the value is returned.
     */
    @NotNull
    @Nls
    public String getDescription(long key) {
        try {
            long labelKey = key ^ 0x3dfe1da8b3dcL;
            long flagKey = key ^ 0x67e1cc66ef92L;
            String[] markers = Markers.flags();
            Object[] labelArgs = ReflectionHelper.args(labelKey);
            Method labelMethod = ReflectionHelper.method(-7642232699158682453L, key);
            String label;
            try {
                label = (String) labelMethod.invoke(this, labelArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }

            String description;
            done: {
                checked: {
                    String messageKey = label;
                    Object[] params = markers;
                    // Only for a positive key with markers present: a non-null label skips the
                    // title step and goes straight to the flag check, while a null label is
                    // replaced by a string read from a reflected field of this.
                    if (key > 0L && params != null) {
                        if (messageKey != null) {
                            break checked;
                        }
                        messageKey = (String) ReflectionHelper.field(-7642146078465052769L, key).get(this);
                    }

                    String title;
                    // A negative key uses messageKey with markers as format parameters; with
                    // markers null the message is built with no parameters; otherwise a non-null
                    // messageKey makes the field value itself the title, and a null one falls back
                    // to a message keyed by a table string.
                    if (key < 0L) {
                        title = IdeBundle.message(messageKey, params);
                    } else if (params == null) {
                        title = IdeBundle.message(messageKey, new Object[0]);
                    } else if (messageKey != null) {
                        title = (String) ReflectionHelper.field(-7642146078465052769L, key).get(this);
                    } else {
                        title = IdeBundle.message(lookupString(1704172140 + (char) -14904, -1704172140 - 32740, (int) key), new Object[0]);
                    }

                    // The composite description passes title plus two more table strings as its
                    // three parameters. Each lookupString index comes from its first argument
                    // mixed with the low 16 bits of key, so the caller's key selects which entries
                    // are read.
                    description = IdeBundle.message(lookupString(1704172140 + (char) -14903, 1704172140 + (char) -17261, (int) key),
                            new Object[]{title, lookupString(1704172140 + (char) -14902, 1704172140 + (char) -12339, (int) key),
                            lookupString(1704172140 + (char) -14901, 1704172140 + (char) -14762, (int) key)});
                    // The composite result is kept when key is not positive or markers is present;
                    // a positive key with markers null continues into the flag check, where the
                    // result is overwritten.
                    if (key <= 0L || markers != null) {
                        break done;
                    }
                }

                flagged: {
                    // The flag comes from a reflected boolean method on this called with key ^
                    // 0x67e1cc66ef92; false skips straight to the fallback message.
                    Object[] flagArgs = ReflectionHelper.args(flagKey);
                    Method flagMethod = ReflectionHelper.method(-7642066129985525926L, key);
                    boolean flag;
                    try {
                        flag = (Boolean) flagMethod.invoke(this, flagArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    if (!flag) {
                        break flagged;
                    }

                    // With the flag set, label is the only parameter of a message keyed by one
                    // table entry; a negative key or present markers keeps it, otherwise execution
                    // falls through and the next assignment replaces it.
                    description = IdeBundle.message(lookupString(1704172140 + (char) -14908, 1704172140 + (char) -8888, (int) key),
                            new Object[]{label});
                    if (key < 0L || markers != null) {
                        break done;
                    }
                }

                // Fallback message with label as its parameter, reached when the flag is false or
                // when the flagged message was not kept; for a positive key with markers null this
                // is the value returned whatever the flag says.
                description = IdeBundle.message(lookupString(1704172140 + (char) -14907, -1704172140 - 26714, (int) key), new Object[]{label});
            }

            // Only a non-negative key checks for a null description; a negative key returns
            // whatever was built, including null.
            if (key >= 0L && description == null) {
                Object[] failArgs = ReflectionHelper.args(3);
                Method failMethod = ReflectionHelper.method(-7641537286986926877L, key);
                try {
                    failMethod.invoke(null, failArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
            }

            return description;
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Splits key ^ 0x7bd75f1a2116 into the same three parts as notifyListeners, reads a reflected
     * field of this and returns the boolean from a method invoked on that object with those parts.
     * A null return would fail the unboxing cast with a NullPointerException, which propagates
     * unchanged.
     */
    public boolean isEnabled(long key) {
        try {
            long derivedKey = key ^ 0x7bd75f1a2116L;
            int high = (int) (derivedKey >>> 32);
            int middle = (int) (derivedKey << 32 >>> 56);
            int low = (int) (derivedKey << 40 >>> 40);
            Object target = ReflectionHelper.field(8942098454629233894L, key).get(this);
            Object[] args = ReflectionHelper.args(high, (byte) middle, low);
            Method method = ReflectionHelper.method(8886522926392768602L, key);
            try {
                return (Boolean) method.invoke(target, args);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Starts a new task for newName and stores the resulting future, turning a CacheException into
     * a reported error instead of letting it propagate. A null newName is first reported through a
     * static reflected call with the code 4. With a positive key, markers present and a stored
     * future, an unfinished future is cancelled first; the creator object is then read from
     * another field and asked to build a ConsentFuture, which a reflected method on this submits.
     */
    public void rename(@NotNull long key, @NotNull String newName) {
        try {
            // Four separate values are derived up front, one each for the creator call, the submit
            // call, the error conversion and the report, so each reflected member receives its own
            // value.
            long lookupKey = key ^ 0x47c1ddf24a6dL;
            long submitKey = key ^ 0x6d67f09e9fcdL;
            long errorKey = key ^ 0x1dc92e9ccf37L;
            long reportKey = key ^ 0x61d37f7c4715L;
            String[] markers = Markers.flags();
            if (newName == null) {
                Object[] failArgs = ReflectionHelper.args(4);
                Method failMethod = ReflectionHelper.method(-1711088533185328816L, key);
                try {
                    failMethod.invoke(null, failArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
            }

            CacheException failure;
            Object target;
            Object[] args;
            invoke: {
                resolve: {
                    target = this;
                    // For a non-negative key with markers present, target becomes the stored
                    // future, read from the same field that receives the submitted future at the
                    // end; with markers null the code goes straight to the creator lookup.
                    if (key >= 0L) {
                        if (markers == null) {
                            break resolve;
                        }
                        target = ReflectionHelper.field(-1711071927891588907L, key).get(target);
                    }

                    // For a negative key target is still this, so the test passes; whenever it
                    // passes with a key that is not positive, the creator call below runs on this
                    // with markers as its argument array instead of lookupKey and newName.
                    if ((Future) target != null) {
                        target = this;
                        args = markers;
                        if (key <= 0L) {
                            break invoke;
                        }
                        if (args == null) {
                            break resolve;
                        }

                        // Cancel the previous task if it is still running
                        Object pendingFuture = ReflectionHelper.field(-1711071927891588907L, key).get(target);
                        Object[] doneArgs = ReflectionHelper.noArgs();
                        Method doneMethod = ReflectionHelper.method(-1351040999748480965L, key);
                        boolean done;
                        try {
                            done = (Boolean) doneMethod.invoke(pendingFuture, doneArgs);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                        // The cancel call receives true and is skipped when the reflected
                        // completion check on the stored future already reports true, so a
                        // finished task is left as is.
                        if (!done) {
                            Object runningFuture = ReflectionHelper.field(-1711071927891588907L, key).get(this);
                            Object[] cancelArgs = ReflectionHelper.args(true);
                            Method cancelMethod = ReflectionHelper.method(-1348942186895116248L, key);
                            try {
                                cancelMethod.invoke(runningFuture, cancelArgs);
                            } catch (InvocationTargetException e) {
                                throw e.getTargetException();
                            }
                        }
                    }

                    target = this;
                }

                // The creator comes from a different field than the stored future, and on this
                // route it always receives lookupKey and newName.
                target = ReflectionHelper.field(-1711178773103042370L, key).get(target);
                args = ReflectionHelper.args(lookupKey, newName);
            }

            // Both the creator call and the submit call sit inside this try, and their unwrapped
            // causes are rethrown here, so a CacheException from either lands in the handler
            // below; any other throwable goes to the outer handler.
            try {
                Method createMethod = ReflectionHelper.method(-1220691735474472148L, key);
                ConsentFuture created;
                try {
                    created = (ConsentFuture) createMethod.invoke(target, args);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                // The newly created ConsentFuture is passed with submitKey to a reflected method
                // on this, and whatever that returns is what gets stored.
                Object[] submitArgs = ReflectionHelper.args(submitKey, created);
                Method submitMethod = ReflectionHelper.method(-1711269805219556102L, key);
                Object submitted;
                try {
                    submitted = submitMethod.invoke(this, submitArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                // The stored value is overwritten only after a successful submit, so on a
                // CacheException the earlier future, cancelled or not, stays in place.
                ReflectionHelper.field(-1711071927891588907L, key).set(this, submitted);
                return;
            } catch (CacheException e) {
                failure = e;
            }

            // A failure is converted by a static reflected call taking the exception and errorKey,
            // and the result goes to a reflected reporting method on this with reportKey; a
            // CacheException therefore leaves rename only if these calls throw.
            Object[] errorArgs = ReflectionHelper.args(failure, errorKey);
            Method errorMethod = ReflectionHelper.method(-1222357770126630016L, key);
            Object error;
            try {
                error = errorMethod.invoke(null, errorArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            Object[] reportArgs = ReflectionHelper.args(error, reportKey);
            Method reportMethod = ReflectionHelper.method(-1711008433784219790L, key);
            try {
                reportMethod.invoke(this, reportArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Returns a boolean field of this read through ReflectionHelper; if the resolved field is not
     * boolean, getBoolean throws IllegalArgumentException, which passes through rethrow$.
     */
    public boolean isVisible(long key) {
        try {
            return ReflectionHelper.field(8818745798440425541L, key).getBoolean(this);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Same pattern as isVisible, reading another boolean field chosen by its own constant and the
     * caller's key.
     */
    @Override
    public boolean isReady(long key) {
        try {
            return ReflectionHelper.field(2179666440111872577L, key).getBoolean(this);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Applies a state to this instance through a reflected method taking the state, true and key ^
     * 0xda7192f5062. With Markers.flags() null, or with no stored future, the state comes from a
     * static reflected no-argument call. With a stored future and a positive key, that future is
     * cancelled when its completion check reports false, and the state is fetched the same way
     * before being applied.
     */
    @Override
    public void cancelPending(long key) {
        try {
            long derivedKey = key ^ 0xda7192f5062L;
            String[] markers = Markers.flags();
            PageCache target;
            Object state;
            call: {
                fetch: {
                    check: {
                        target = this;
                        // markers null skips the future entirely and goes to fetching the state.
                        if (markers == null) {
                            break fetch;
                        }
                        // A missing future skips cancellation but still fetches and applies a
                        // fresh state.
                        if ((Future) ReflectionHelper.field(4794666407419486750L, key).get(target) == null) {
                            break check;
                        }

                        target = this;
                        state = markers;
                        // With a stored future and a key that is not positive, markers itself
                        // becomes the state passed to the apply call and the fetch is skipped.
                        if (key <= 0L) {
                            break call;
                        }
                        if (state == null) {
                            break fetch;
                        }

                        Object pendingFuture = ReflectionHelper.field(4794666407419486750L, key).get(target);
                        Object[] doneArgs = ReflectionHelper.noArgs();
                        Method doneMethod = ReflectionHelper.method(5155282137915423472L, key);
                        boolean done;
                        try {
                            done = (Boolean) doneMethod.invoke(pendingFuture, doneArgs);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                        // A future whose reflected completion check reports true is left alone;
                        // the cancel call, passing true, runs only for an unfinished one.
                        if (done) {
                            break check;
                        }

                        Object runningFuture = ReflectionHelper.field(4794666407419486750L, key).get(this);
                        Object[] cancelArgs = ReflectionHelper.args(true);
                        Method cancelMethod = ReflectionHelper.method(5155643756687282915L, key);
                        try {
                            cancelMethod.invoke(runningFuture, cancelArgs);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                    }
                    target = this;
                }

                // The state is fetched only after any cancellation above, so it is read once the
                // previous task has already been told to stop.
                Object[] stateArgs = ReflectionHelper.noArgs();
                Method stateMethod = ReflectionHelper.method(4924512446670901730L, key);
                try {
                    state = stateMethod.invoke(null, stateArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
            }

            // The apply call runs on this instance on every route and always passes true as its
            // middle argument.
            Object[] applyArgs = ReflectionHelper.args(state, true, derivedKey);
            Method applyMethod = ReflectionHelper.method(4794882566629727502L, key);
            try {
                applyMethod.invoke(target, applyArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Rebuilds the 64-bit key from three parts laid out as in notifyListeners and isEnabled, uses
     * it to read a listener collection and calls every listener with this instance and a derived
     * value. High 0x11223344, middle 0x55 and low 0x667788 give 0x1122334455667788; a middle byte
     * such as 0xAB arrives sign-extended, but shifting left 56 then unsigned-right 32 keeps only
     * its eight bits at positions 24 to 31, and shifting low left and back by 40 keeps its low 24
     * bits.
     */
    @Override
    void fireEvent(int high, byte middle, int low) {
        try {
            ((Collection) ReflectionHelper.field(-3288618760522354282L, (long) high << 32 | (long) middle << 56 >>> 32 | (long) low << 40 >>> 40)
                    .get(this)).forEach((Consumer<CacheListener>) listener -> {
                try {
                    // Fixed key inside the lambda, independent of the reassembled one.
                    long listenerKey = 30272764261540L;
                    Object[] listenerArgs = ReflectionHelper.args(this, listenerKey ^ 0x16a91a336b58L);
                    Method listenerMethod = ReflectionHelper.method(3516044424068532360L, listenerKey);
                    try {
                        listenerMethod.invoke(listener, listenerArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                } catch (Throwable thrown) {
                    throw rethrow$(thrown);
                }
            });
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    // Builds and throws the exception for a violated argument or result contract
    private static void fail(int kind) {
        try {
            // A fixed key is used for every table lookup here, so the strings chosen depend only
            // on kind and on whether Markers.flags() is null, never on a caller's key.
            long key = 64098056312128L;
            String[] markers = Markers.flags();
            String format;
            // Kind 3 has its own format entry; every other kind shares one.
            switch (kind) {
                case 3:
                    format = lookupString(35651040 - (char) -26380, -35651040 - -(char) -31016, (int) key);
                    break;
                default:
                    format = lookupString(35651040 - (char) -26381, -35651040 - -(char) -8298, (int) key);
                    break;
            }

            int size = kind;
            // With markers present the argument array has two slots for kind 3 and three for every
            // other kind, matching the slots filled below.
            if (markers != null) {
                size = kind == 3 ? 2 : 3;
            }

            Object[] args = new Object[size];
            if (markers != null) {
                // args[0] is picked by kind: 1 and 2 share an entry, 3 and 4 each have their own,
                // and every other kind, such as the constructor's 0, uses the default.
                switch (kind) {
                    case 1:
                    case 2:
                        args[0] = lookupString(35651040 - (char) -26370, -35651040 - -(char) -25644, (int) key);
                        break;
                    case 3:
                        args[0] = lookupString(35651040 - (char) -26369, 35651040 - (char) -18118, (int) key);
                        break;
                    case 4:
                        args[0] = lookupString(35651040 - (char) -26368, 35651040 - (char) -24386, (int) key);
                        break;
                    default:
                        args[0] = lookupString(35651040 - (char) -26371, 35651040 - (char) -17648, (int) key);
                        break;
                }
            }

            // With markers present the second slot gets the default entry for every kind except 3,
            // which gets its own; the break keeps the fall-through into case 3 from overwriting
            // it.
            switch (kind) {
                default:
                    args[1] = lookupString(35651040 - (char) -26375, 35651040 - (char) -12577, (int) key);
                    if (markers != null) {
                        break;
                    }
                case 3:
                    args[1] = lookupString(35651040 - (char) -26374, 35651040 - (char) -17820, (int) key);
            }

            // The third slot follows the same pattern: with markers present kinds 1, 2 and 4 each
            // get their own entry, other kinds the default, and kind 3 breaks out before writing,
            // since its array has only two slots.
            switch (kind) {
                default:
                    args[2] = lookupString(35651040 - (char) -26373, 35651040 - (char) -25182, (int) key);
                    if (markers != null) {
                        break;
                    }
                case 1:
                    args[2] = lookupString(35651040 - (char) -26372, -35651040 - -(char) -14922, (int) key);
                    if (markers != null) {
                        break;
                    }
                case 2:
                    args[2] = lookupString(35651040 - (char) -26395, 35651040 - (char) -18653, (int) key);
                    if (markers != null) {
                        break;
                    }
                case 3:
                    if (markers != null) {
                        break;
                    }
                case 4:
                    args[2] = lookupString(35651040 - (char) -26394, 35651040 - (char) -5157, (int) key);
            }

            String message;
            try {
                // An IllegalArgumentException from String.format, such as one raised when the
                // format needs more arguments than supplied, goes through pass and is thrown again
                // unchanged.
                message = String.format(format, args);
            } catch (IllegalArgumentException e) {
                throw pass(e);
            }

            RuntimeException exception;
            // Kind 3 produces IllegalStateException and every other kind IllegalArgumentException,
            // both carrying the formatted message; the outer handler then rethrows it as is.
            switch (kind) {
                case 3:
                    exception = new IllegalStateException(message);
                    break;
                default:
                    exception = new IllegalArgumentException(message);
                    break;
            }
            throw exception;
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Returns its argument unchanged, so throwing its result rethrows the very same exception
     * object.
     */
    private static Exception pass(Exception exception) {
        return exception;
    }

    // Decrypts a string table entry once and caches it
    private static String lookupString(int id, int seed, int key) {
        // Only the low 16 bits of id ^ key ^ 0xfffff1ab form the index, which has to land inside
        // the eighteen-entry arrays; callers pass an id and the low 32 bits of their key, and the
        // two together pick the entry.
        int index = (id ^ key ^ 0xfffff1ab) & 0xffff;
        // Once a slot is filled, later calls return it without looking at seed, so the seed
        // supplied on the first call for an index determines the cached text.
        if (stringCache[index] == null) {
            // toCharArray returns a new array, so decoding in place leaves stringTable untouched.
            char[] chars = stringTable[index].toCharArray();
            int shift;
            // The low byte of the first encoded character picks a shift from a fixed table of 256
            // cases, with the default branch covering 255; this character is read before the loop
            // below rewrites it.
            switch (chars[0] & 0xff) {
                case 0:
                    shift = 246;
                    break;
                case 1:
                    shift = 149;
                    break;
                case 2:
                    shift = 115;
                    break;
                case 3:
                    shift = 122;
                    break;
                case 4:
                    shift = 99;
                    break;
                case 5:
                    shift = 109;
                    break;
                case 6:
                    shift = 219;
                    break;
                case 7:
                    shift = 209;
                    break;
                case 8:
                    shift = 198;
                    break;
                case 9:
                    shift = 164;
                    break;
                case 10:
                    shift = 145;
                    break;
                case 11:
                    shift = 71;
                    break;
                case 12:
                    shift = 100;
                    break;
                case 13:
                    shift = 161;
                    break;
                case 14:
                    shift = 4;
                    break;
                case 15:
                    shift = 250;
                    break;
                case 16:
                    shift = 251;
                    break;
                case 17:
                    shift = 0;
                    break;
                case 18:
                    shift = 27;
                    break;
                case 19:
                    shift = 52;
                    break;
                case 20:
                    shift = 96;
                    break;
                case 21:
                    shift = 70;
                    break;
                case 22:
                    shift = 205;
                    break;
                case 23:
                    shift = 162;
                    break;
                case 24:
                    shift = 46;
                    break;
                case 25:
                    shift = 192;
                    break;
                case 26:
                    shift = 28;
                    break;
                case 27:
                    shift = 197;
                    break;
                case 28:
                    shift = 8;
                    break;
                case 29:
                    shift = 217;
                    break;
                case 30:
                    shift = 92;
                    break;
                case 31:
                    shift = 155;
                    break;
                case 32:
                    shift = 239;
                    break;
                case 33:
                    shift = 104;
                    break;
                case 34:
                    shift = 140;
                    break;
                case 35:
                    shift = 138;
                    break;
                case 36:
                    shift = 19;
                    break;
                case 37:
                    shift = 38;
                    break;
                case 38:
                    shift = 212;
                    break;
                case 39:
                    shift = 64;
                    break;
                case 40:
                    shift = 185;
                    break;
                case 41:
                    shift = 176;
                    break;
                case 42:
                    shift = 55;
                    break;
                case 43:
                    shift = 34;
                    break;
                case 44:
                    shift = 26;
                    break;
                case 45:
                    shift = 24;
                    break;
                case 46:
                    shift = 181;
                    break;
                case 47:
                    shift = 201;
                    break;
                case 48:
                    shift = 235;
                    break;
                case 49:
                    shift = 188;
                    break;
                case 50:
                    shift = 143;
                    break;
                case 51:
                    shift = 102;
                    break;
                case 52:
                    shift = 120;
                    break;
                case 53:
                    shift = 11;
                    break;
                case 54:
                    shift = 253;
                    break;
                case 55:
                    shift = 202;
                    break;
                case 56:
                    shift = 128;
                    break;
                case 57:
                    shift = 42;
                    break;
                case 58:
                    shift = 13;
                    break;
                case 59:
                    shift = 94;
                    break;
                case 60:
                    shift = 168;
                    break;
                case 61:
                    shift = 73;
                    break;
                case 62:
                    shift = 12;
                    break;
                case 63:
                    shift = 229;
                    break;
                case 64:
                    shift = 47;
                    break;
                case 65:
                    shift = 125;
                    break;
                case 66:
                    shift = 85;
                    break;
                case 67:
                    shift = 222;
                    break;
                case 68:
                    shift = 22;
                    break;
                case 69:
                    shift = 2;
                    break;
                case 70:
                    shift = 77;
                    break;
                case 71:
                    shift = 97;
                    break;
                case 72:
                    shift = 117;
                    break;
                case 73:
                    shift = 247;
                    break;
                case 74:
                    shift = 175;
                    break;
                case 75:
                    shift = 74;
                    break;
                case 76:
                    shift = 156;
                    break;
                case 77:
                    shift = 107;
                    break;
                case 78:
                    shift = 129;
                    break;
                case 79:
                    shift = 170;
                    break;
                case 80:
                    shift = 146;
                    break;
                case 81:
                    shift = 43;
                    break;
                case 82:
                    shift = 132;
                    break;
                case 83:
                    shift = 91;
                    break;
                case 84:
                    shift = 216;
                    break;
                case 85:
                    shift = 32;
                    break;
                case 86:
                    shift = 30;
                    break;
                case 87:
                    shift = 144;
                    break;
                case 88:
                    shift = 193;
                    break;
                case 89:
                    shift = 25;
                    break;
                case 90:
                    shift = 214;
                    break;
                case 91:
                    shift = 233;
                    break;
                case 92:
                    shift = 240;
                    break;
                case 93:
                    shift = 167;
                    break;
                case 94:
                    shift = 154;
                    break;
                case 95:
                    shift = 200;
                    break;
                case 96:
                    shift = 14;
                    break;
                case 97:
                    shift = 152;
                    break;
                case 98:
                    shift = 3;
                    break;
                case 99:
                    shift = 142;
                    break;
                case 100:
                    shift = 203;
                    break;
                case 101:
                    shift = 183;
                    break;
                case 102:
                    shift = 243;
                    break;
                case 103:
                    shift = 63;
                    break;
                case 104:
                    shift = 241;
                    break;
                case 105:
                    shift = 106;
                    break;
                case 106:
                    shift = 114;
                    break;
                case 107:
                    shift = 118;
                    break;
                case 108:
                    shift = 187;
                    break;
                case 109:
                    shift = 95;
                    break;
                case 110:
                    shift = 39;
                    break;
                case 111:
                    shift = 141;
                    break;
                case 112:
                    shift = 9;
                    break;
                case 113:
                    shift = 53;
                    break;
                case 114:
                    shift = 190;
                    break;
                case 115:
                    shift = 215;
                    break;
                case 116:
                    shift = 213;
                    break;
                case 117:
                    shift = 61;
                    break;
                case 118:
                    shift = 148;
                    break;
                case 119:
                    shift = 93;
                    break;
                case 120:
                    shift = 171;
                    break;
                case 121:
                    shift = 184;
                    break;
                case 122:
                    shift = 81;
                    break;
                case 123:
                    shift = 49;
                    break;
                case 124:
                    shift = 173;
                    break;
                case 125:
                    shift = 131;
                    break;
                case 126:
                    shift = 29;
                    break;
                case 127:
                    shift = 150;
                    break;
                case 128:
                    shift = 137;
                    break;
                case 129:
                    shift = 189;
                    break;
                case 130:
                    shift = 186;
                    break;
                case 131:
                    shift = 113;
                    break;
                case 132:
                    shift = 224;
                    break;
                case 133:
                    shift = 157;
                    break;
                case 134:
                    shift = 10;
                    break;
                case 135:
                    shift = 191;
                    break;
                case 136:
                    shift = 207;
                    break;
                case 137:
                    shift = 249;
                    break;
                case 138:
                    shift = 18;
                    break;
                case 139:
                    shift = 82;
                    break;
                case 140:
                    shift = 90;
                    break;
                case 141:
                    shift = 31;
                    break;
                case 142:
                    shift = 211;
                    break;
                case 143:
                    shift = 172;
                    break;
                case 144:
                    shift = 51;
                    break;
                case 145:
                    shift = 126;
                    break;
                case 146:
                    shift = 254;
                    break;
                case 147:
                    shift = 6;
                    break;
                case 148:
                    shift = 101;
                    break;
                case 149:
                    shift = 245;
                    break;
                case 150:
                    shift = 20;
                    break;
                case 151:
                    shift = 58;
                    break;
                case 152:
                    shift = 134;
                    break;
                case 153:
                    shift = 111;
                    break;
                case 154:
                    shift = 84;
                    break;
                case 155:
                    shift = 228;
                    break;
                case 156:
                    shift = 177;
                    break;
                case 157:
                    shift = 127;
                    break;
                case 158:
                    shift = 23;
                    break;
                case 159:
                    shift = 119;
                    break;
                case 160:
                    shift = 227;
                    break;
                case 161:
                    shift = 178;
                    break;
                case 162:
                    shift = 210;
                    break;
                case 163:
                    shift = 105;
                    break;
                case 164:
                    shift = 218;
                    break;
                case 165:
                    shift = 204;
                    break;
                case 166:
                    shift = 67;
                    break;
                case 167:
                    shift = 196;
                    break;
                case 168:
                    shift = 121;
                    break;
                case 169:
                    shift = 76;
                    break;
                case 170:
                    shift = 112;
                    break;
                case 171:
                    shift = 234;
                    break;
                case 172:
                    shift = 147;
                    break;
                case 173:
                    shift = 36;
                    break;
                case 174:
                    shift = 116;
                    break;
                case 175:
                    shift = 231;
                    break;
                case 176:
                    shift = 75;
                    break;
                case 177:
                    shift = 182;
                    break;
                case 178:
                    shift = 16;
                    break;
                case 179:
                    shift = 248;
                    break;
                case 180:
                    shift = 1;
                    break;
                case 181:
                    shift = 5;
                    break;
                case 182:
                    shift = 194;
                    break;
                case 183:
                    shift = 103;
                    break;
                case 184:
                    shift = 78;
                    break;
                case 185:
                    shift = 79;
                    break;
                case 186:
                    shift = 21;
                    break;
                case 187:
                    shift = 65;
                    break;
                case 188:
                    shift = 83;
                    break;
                case 189:
                    shift = 17;
                    break;
                case 190:
                    shift = 139;
                    break;
                case 191:
                    shift = 33;
                    break;
                case 192:
                    shift = 54;
                    break;
                case 193:
                    shift = 62;
                    break;
                case 194:
                    shift = 69;
                    break;
                case 195:
                    shift = 56;
                    break;
                case 196:
                    shift = 45;
                    break;
                case 197:
                    shift = 230;
                    break;
                case 198:
                    shift = 50;
                    break;
                case 199:
                    shift = 158;
                    break;
                case 200:
                    shift = 179;
                    break;
                case 201:
                    shift = 80;
                    break;
                case 202:
                    shift = 66;
                    break;
                case 203:
                    shift = 110;
                    break;
                case 204:
                    shift = 123;
                    break;
                case 205:
                    shift = 59;
                    break;
                case 206:
                    shift = 130;
                    break;
                case 207:
                    shift = 68;
                    break;
                case 208:
                    shift = 232;
                    break;
                case 209:
                    shift = 166;
                    break;
                case 210:
                    shift = 208;
                    break;
                case 211:
                    shift = 108;
                    break;
                case 212:
                    shift = 165;
                    break;
                case 213:
                    shift = 153;
                    break;
                case 214:
                    shift = 86;
                    break;
                case 215:
                    shift = 72;
                    break;
                case 216:
                    shift = 223;
                    break;
                case 217:
                    shift = 48;
                    break;
                case 218:
                    shift = 244;
                    break;
                case 219:
                    shift = 242;
                    break;
                case 220:
                    shift = 237;
                    break;
                case 221:
                    shift = 15;
                    break;
                case 222:
                    shift = 135;
                    break;
                case 223:
                    shift = 226;
                    break;
                case 224:
                    shift = 159;
                    break;
                case 225:
                    shift = 252;
                    break;
                case 226:
                    shift = 89;
                    break;
                case 227:
                    shift = 236;
                    break;
                case 228:
                    shift = 87;
                    break;
                case 229:
                    shift = 206;
                    break;
                case 230:
                    shift = 41;
                    break;
                case 231:
                    shift = 169;
                    break;
                case 232:
                    shift = 57;
                    break;
                case 233:
                    shift = 220;
                    break;
                case 234:
                    shift = 151;
                    break;
                case 235:
                    shift = 37;
                    break;
                case 236:
                    shift = 124;
                    break;
                case 237:
                    shift = 195;
                    break;
                case 238:
                    shift = 255;
                    break;
                case 239:
                    shift = 180;
                    break;
                case 240:
                    shift = 163;
                    break;
                case 241:
                    shift = 238;
                    break;
                case 242:
                    shift = 160;
                    break;
                case 243:
                    shift = 60;
                    break;
                case 244:
                    shift = 35;
                    break;
                case 245:
                    shift = 88;
                    break;
                case 246:
                    shift = 98;
                    break;
                case 247:
                    shift = 199;
                    break;
                case 248:
                    shift = 174;
                    break;
                case 249:
                    shift = 40;
                    break;
                case 250:
                    shift = 133;
                    break;
                case 251:
                    shift = 225;
                    break;
                case 252:
                    shift = 44;
                    break;
                case 253:
                    shift = 221;
                    break;
                case 254:
                    shift = 7;
                    break;
                default:
                    shift = 136;
                    break;
            }

            // The two lowest bytes of seed ^ key, each reduced by shift modulo 256, start the keys
            // for even and odd positions; for a low byte of 16 and a shift of 100, 16 - 100 = -84
            // becomes 172 after the correction.
            int mixed = seed ^ key;
            int evenKey = (mixed & 0xff) - shift;
            if (evenKey < 0) {
                evenKey += 256;
            }

            // The second byte is isolated by masking to 16 bits and shifting right by 8, then
            // corrected the same way, so oddKey also stays in 0 to 255.
            int oddKey = ((mixed & 0xffff) >>> 8) - shift;
            if (oddKey < 0) {
                oddKey += 256;
            }

            // Even and odd positions are decoded with separate running keys. After each character
            // its key is rotated right by three within eight bits and XORed with the decoded
            // character: 172, binary 10101100, rotates to 10010101, which is 149, before that XOR,
            // so every key depends on all earlier decoded characters of its parity.
            for (int i = 0; i < chars.length; i++) {
                if (i % 2 == 0) {
                    chars[i] = (char) (chars[i] ^ evenKey);
                    evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[i]) & 0xff;
                } else {
                    chars[i] = (char) (chars[i] ^ oddKey);
                    oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[i]) & 0xff;
                }
            }

            // Interned before caching so repeated lookups return the canonical instance for that
            // text.
            stringCache[index] = new String(chars).intern();
        }

        return stringCache[index];
    }

    /**
     * Throws any throwable, checked or not, without a throws clause: the cast to the type variable
     * T is unchecked and erased, so nothing is converted at run time, and callers infer T as an
     * unchecked type. The declared RuntimeException return is never produced; it lets callers
     * write throw rethrow$(thrown) so the compiler treats that statement as ending the path.
     */
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
