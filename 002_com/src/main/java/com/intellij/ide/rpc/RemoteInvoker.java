/*
 * Forwards model-node operations to objects held in fields and to methods that ReflectionHelper
 * finds from a constant id plus a caller-supplied long key. Most forwarding methods receive that
 * key split into an int, a byte and an int, rebuild the long, split it again and pass the parts on
 * with the remaining arguments. resolveEntry turns a node into an EventData by testing a fixed
 * sequence of types, and the static session key and the sign of the key decide which tests run.
 * Every reflected call unwraps InvocationTargetException and rethrows the cause unchecked through
 * rethrow. The message text raised by failWith comes from a table built by the static initializer
 * and decoded on first use by decodeString.
 */
package com.intellij.ide.rpc;

import com.intellij.ide.dialogs.ClientSettings;
import com.intellij.ide.links.ActionHandler;
import com.intellij.ide.links.ContextFlags;
import com.intellij.ide.links.Disposable2;
import com.intellij.ide.links.EditablePresenter;
import com.intellij.ide.links.GroupNode;
import com.intellij.ide.core.dialogs.links.HeaderNode;
import com.intellij.ide.core.dialogs.links.LeafNode;
import com.intellij.ide.core.dialogs.links.LinkNode;
import com.intellij.ide.links.ModelNode;
import com.intellij.ide.core.dialogs.links.ReferenceNode;
import com.intellij.ide.links.Refreshable;
import com.intellij.ide.core.dialogs.links.RootNode;
import com.intellij.ide.links.SelectionListener;
import com.intellij.ide.core.dialogs.links.SeparatorNode;
import com.intellij.ide.links.SettingsModel;
import com.intellij.ide.stats.log.EventData;
import com.intellij.ide.stats.log.EventGroup;
import com.jetbrains.codeWithMe.model.ReflectionHelper;

import java.awt.AWTEvent;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.function.BiFunction;
import java.util.function.Consumer;
import java.util.function.Function;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Subclasses choose the concrete node type M and hand the instance to the constructor; the class
 * itself declares the ModelNode methods it forwards.
 */
public abstract class RemoteInvoker<M extends ModelNode> implements ModelNode {
    /**
     * Set once by the constructor and never reassigned, because it is final.
     */
    protected final M target;
    /**
     * Static, so one value is shared by every instance; currentActionEvent, resolveEntry and
     * failWith branch on whether it is null.
     */
    private static String sessionKey;
    /**
     * Filled once by the static initializer with one entry per decoded chunk; decodeString reads
     * it by index.
     */
    private static final String[] encodedStrings;
    /**
     * Lazy cache with the same four slots as encodedStrings; a slot stays null until decodeString
     * first fills it.
     */
    private static final String[] decodedStrings;

    static {
        // Holds one string per chunk, in the order the chunks are read, and count is the next free
        // slot.
        String[] decoded = new String[4];
        int count = 0;
        // Runs before any other static code, so the session key is non-null unless
        // setSessionKey(null) is called later.
        setSessionKey("");
        String data = "";
        int dataLength = "".length();
        // The char '*' has code 42, which is the length of the first chunk of the first part.
        char chunkLength = '*';
        int position = -1;
        // Combined with a per-position salt to form the XOR mask for every char of the first part.
        int key = 12;
        boolean lastPart = false;
        while (true) {
            // Starts at -1 so that the first increment lands on 0; after each chunk it steps past
            // the char that held the next chunk length.
            position++;
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                // The salt repeats with period 7, so index 8 uses the same salt as index 1, and
                // each char is XORed with key ^ salt.
                int salt = switch (index % 7) {
                    case 0 -> 7;
                    case 1 -> 99;
                    case 2 -> 42;
                    case 3 -> 1;
                    case 4 -> 36;
                    case 5 -> 112;
                    default -> 107;
                };
                chars[index] = (char) (chars[index] ^ (key ^ salt));
            } while (++index < chars.length);
            // Interning makes equal decoded strings share one instance.
            decoded[count++] = new String(chars).intern();
            // each chunk is followed by the length of the next one
            if ((position += chunkLength) < dataLength) {
                chunkLength = data.charAt(position);
                continue;
            }
            // Stops after the second part has been read; until then the loop switches to the
            // second part's data below.
            if (lastPart) {
                break;
            }
            // the second part of the table uses its own data and key
            data = "";
            dataLength = "".length();
            // The char '\t' has code 9, the length of the first chunk of the second part.
            chunkLength = '\t';
            position = -1;
            key = 80;
            lastPart = true;
        }
        // Only the encoded table is filled here; the strings in it are decoded later and cached in
        // decodedStrings.
        encodedStrings = decoded;
        decodedStrings = new String[4];
    }

    protected RemoteInvoker(M target) {
        this.target = target;
    }

    /**
     * Reads a field of this instance that the helper selects from the constant and the key, and
     * casts it to ModelNode; any failure, checked or not, leaves through rethrow.
     */
    public ModelNode resolveTarget(long key) {
        try {
            return (ModelNode) ReflectionHelper.findField(-1033037387039484307L, key).get(this);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Nullable
    protected ActionEvent currentActionEvent(long key) {
        // With a non-null session key the event that AWT is dispatching is returned only when it
        // is an ActionEvent, otherwise null.
        String session = getSessionKey();
        AWTEvent event = EventQueue.getCurrentEvent();
        return session == null || event instanceof ActionEvent ? (ActionEvent) event : null;
    }

    /**
     * Forwards to a method on a delegate field and requires a non-null result. For keyHigh 1,
     * keyMiddle 2 and keyLow 3 the rebuilt key is 0x0000000102000003, and splitting it gives back
     * 1, 2 and 3. Only the low 24 bits of keyLow survive, so keyLow -1 comes back as 16777215,
     * while keyMiddle -1 goes in as 0xFF and comes back as the byte -1.
     */
    @Override
    @NotNull
    public ClientSettings getClientSettings(int keyHigh, byte keyMiddle, int keyLow) {
        try {
            // the three parts form one long key
            long key = (long) keyHigh << 32 | (long) keyMiddle << 56 >>> 32 | (long) keyLow << 40 >>> 40;
            // XOR with zero leaves the key unchanged, so the three parts below are the same bits
            // that the caller passed.
            long mixed = key ^ 0L;
            int high = (int) (mixed >>> 32);
            int middle = (int) (mixed << 32 >>> 56);
            int low = (int) (mixed << 40 >>> 40);
            // The rebuilt key, not the split parts, selects both the delegate field and the
            // method.
            Object delegate = ReflectionHelper.findField(-7873467452926511745L, key).get(this);
            Object[] args = ReflectionHelper.packArguments(high, (byte) middle, low);
            Method method = ReflectionHelper.findMethod(-7651584912718653643L, key);
            ClientSettings settings;
            try {
                settings = (ClientSettings) method.invoke(delegate, args);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }

            // A null result with a positive keyHigh is reported by calling a static method that
            // the helper finds, with argument 0; for keyHigh of zero or below a null passes
            // through despite @NotNull.
            if (keyHigh > 0 && settings == null) {
                Object[] failArgs = ReflectionHelper.packArguments(0);
                Method fail = ReflectionHelper.findMethod(-7864395411691498366L, key);

                try {
                    fail.invoke(null, failArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
            }

            return settings;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Asks a method on this instance for a ClientSettings value and maps it through a static int
     * table to one of two static EventGroup fields.
     */
    @NotNull
    protected EventGroup lookupSelection(long key) {
        try {
            // Unlike the other methods, the parts passed on are taken from the key XORed with a
            // constant, while the helper lookups still use the raw key.
            long mixed = key ^ 0x4bd6dd6c869bL;
            int high = (int) (mixed >>> 32);
            int middle = (int) (mixed << 32 >>> 56);
            int low = (int) (mixed << 40 >>> 40);
            // A static int array indexed by the settings' ordinal(); the value there picks the
            // group below.
            int[] mapping = (int[]) ReflectionHelper.findField(1461294482881942361L, key).get(null);
            Object[] args = ReflectionHelper.packArguments(high, (byte) middle, low);
            Method method = ReflectionHelper.findMethod(1461380283035492254L, key);
            ClientSettings settings;

            try {
                settings = (ClientSettings) method.invoke(this, args);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }

            EventGroup group;
            // A mapped value of 1 or 2 selects a group field, and any other value throws
            // MatchException.
            switch (mapping[settings.ordinal()]) {
                case 1 -> group = (EventGroup) ReflectionHelper.findField(1377469207212148247L, key).get(null);
                case 2 -> group = (EventGroup) ReflectionHelper.findField(1364469564276738202L, key).get(null);
                default -> throw new MatchException(null, null);
            }

            // As in getClientSettings, a null group is reported only for a positive key, this time
            // with argument 1.
            if (key > 0L && group == null) {
                Object[] failArgs = ReflectionHelper.packArguments(1);
                Method fail = ReflectionHelper.findMethod(1461213417540293145L, key);

                try {
                    fail.invoke(null, failArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
            }

            return group;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Passes the key XORed with a constant, together with a field read from this instance, to a
     * static method and returns its result, which may be null.
     */
    @Nullable
    public EventData loadEntry(long key) {
        try {
            Object[] args = ReflectionHelper.packArguments(key ^ 0x17e7c2f33db3L, ReflectionHelper.findField(3102596292351921354L, key).get(this));
            Method method = ReflectionHelper.findMethod(3112303092476977180L, key);

            try {
                return (EventData) method.invoke(null, args);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Nullable
    protected static EventData resolveEntry(@Nullable long key, @Nullable ModelNode node) {
        try {
            // argumentKey goes to the method invoked on the node and convertKey to the static
            // converter; convertKey equals key.
            long argumentKey = key ^ 0x723bad9ac32aL;
            long convertKey = key ^ 0L;
            String session = getSessionKey();
            // each step answers for the type tested by the step before it, then tests the next type;
            // the session value and the sign of the key decide which steps run
            boolean matches = node instanceof RootNode;
            // Runs only when the session key is non-null, and a RootNode is answered here by a
            // static field.
            if (session != null) {
                if (matches) {
                    return (EventData) ReflectionHelper.findField(1645234136213337303L, key).get(null);
                }
                matches = node instanceof LeafNode;
            }

            // Because a skipped step leaves the previous test in matches, the sign of the key
            // changes which type each step answers for. With key 0 and a session, the steps that
            // need key > 0 are skipped, so a GroupNode is answered at the ReferenceNode step and a
            // LinkNode at the SeparatorNode step.
            if (key >= 0L && session != null) {
                if (matches) {
                    return (EventData) ReflectionHelper.findField(1160514356394857844L, key).get(null);
                }
                matches = node instanceof GroupNode;
            }

            if (key > 0L && session != null) {
                if (matches) {
                    return (EventData) ReflectionHelper.findField(1160617928685418842L, key).get(null);
                }
                matches = node instanceof SettingsModel;
            }

            if (key > 0L && session != null) {
                if (matches) {
                    return (EventData) ReflectionHelper.findField(1160617928685418842L, key).get(null);
                }
                matches = node instanceof Refreshable;
            }

            if (key > 0L && session != null) {
                if (matches) {
                    return (EventData) ReflectionHelper.findField(1645160217072224731L, key).get(null);
                }
                matches = node instanceof ReferenceNode;
            }

            if (key >= 0L && session != null) {
                if (matches) {
                    return (EventData) ReflectionHelper.findField(1160556546564230754L, key).get(null);
                }
                matches = node instanceof LinkNode;
            }

            if (key > 0L && session != null) {
                if (matches) {
                    return (EventData) ReflectionHelper.findField(1645342102678393371L, key).get(null);
                }
                matches = node instanceof SeparatorNode;
            }

            if (key >= 0L && session != null) {
                if (matches) {
                    return (EventData) ReflectionHelper.findField(1261174559213689672L, key).get(null);
                }
                matches = node instanceof HeaderNode;
            }

            if (key >= 0L && session != null) {
                if (matches) {
                    return (EventData) ReflectionHelper.findField(1261174559213689672L, key).get(null);
                }
                matches = node instanceof ActionHandler;
            }

            // For the type this step answers for, calls a method on the node with argumentKey and
            // a static field, then passes the returned node and convertKey to a static method that
            // yields the EventData.
            if (key >= 0L && session != null) {
                if (matches) {
                    Object[] args = ReflectionHelper.packArguments(argumentKey, ReflectionHelper.findField(1198569829748734215L, key).get(null));
                    Method method = ReflectionHelper.findMethod(1172225425295799668L, key);
                    Object delegate;
                    try {
                        delegate = method.invoke(node, args);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    Object[] convertArgs = ReflectionHelper.packArguments(convertKey, (ModelNode) delegate);
                    Method convert = ReflectionHelper.findMethod(1621868486034955695L, key);
                    try {
                        return (EventData) convert.invoke(null, convertArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                }
                matches = node instanceof SelectionListener;
            }

            // Keeps the node itself as a fallback result for the key <= 0 return below.
            Object result = node;
            if (session != null) {
                if (matches) {
                    Object[] args = ReflectionHelper.packArguments(argumentKey, ReflectionHelper.findField(1231860556431582328L, key).get(null));
                    Method method = ReflectionHelper.findMethod(1172225425295799668L, key);
                    Object delegate;
                    try {
                        delegate = method.invoke(node, args);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    Object[] convertArgs = ReflectionHelper.packArguments(convertKey, (ModelNode) delegate);
                    Method convert = ReflectionHelper.findMethod(1621868486034955695L, key);
                    try {
                        return (EventData) convert.invoke(null, convertArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                }
                // With a session and a key of zero or below, the chain ends here and returns the
                // node cast to EventData instead of testing EditablePresenter.
                if (key <= 0L) {
                    return (EventData) result;
                }
                matches = node instanceof EditablePresenter;
            }

            // Reached with no session, where matches still holds the RootNode test, or with a
            // positive key after the EditablePresenter test; an unmatched node gives null.
            if (!matches) {
                return null;
            }
            // Same call-then-convert path as the earlier steps, but with its own static field as
            // the second argument.
            Object[] args = ReflectionHelper.packArguments(argumentKey, ReflectionHelper.findField(1203946903115037600L, key).get(null));
            Method method = ReflectionHelper.findMethod(1172225425295799668L, key);
            Object delegate;
            try {
                delegate = method.invoke(node, args);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            result = (ModelNode) delegate;

            Object[] convertArgs = ReflectionHelper.packArguments(convertKey, result);
            Method convert = ReflectionHelper.findMethod(1621868486034955695L, key);
            try {
                result = convert.invoke(null, convertArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            return (EventData) result;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Rebuilds and splits the key as getClientSettings does, then forwards the flags and value to
     * a method on a delegate field, returning nothing.
     */
    @Override
    public void setValue(int keyHigh, ContextFlags contextFlags, byte keyMiddle, int keyLow, Object value) {
        try {
            long key = (long) keyHigh << 32 | (long) keyMiddle << 56 >>> 32 | (long) keyLow << 40 >>> 40;
            long mixed = key ^ 0L;
            int high = (int) (mixed >>> 32);
            int middle = (int) (mixed << 32 >>> 56);
            int low = (int) (mixed << 40 >>> 40);
            Object delegate = ReflectionHelper.findField(-6425582838385213161L, key).get(this);
            Object[] args = ReflectionHelper.packArguments(high, contextFlags, (byte) middle, low, value);
            Method method = ReflectionHelper.findMethod(-6906650071839768358L, key);

            try {
                method.invoke(delegate, args);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Takes the key whole and forwards it unchanged with the flags to a method on a delegate
     * field, returning that method's result.
     */
    @Override
    public Object getValue(long key, ContextFlags contextFlags) {
        try {
            long mixed = key ^ 0L;
            Object delegate = ReflectionHelper.findField(-3055754745252842925L, key).get(this);
            Object[] args = ReflectionHelper.packArguments(mixed, contextFlags);
            Method method = ReflectionHelper.findMethod(-3211375583334943138L, key);

            try {
                return method.invoke(delegate, args);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Forwards the two flag sets and the mapper, with the split key parts kept in the caller's
     * argument order, to a delegate field's method and returns the Disposable2 it gives.
     */
    @Override
    public Disposable2 bindMapped(int keyHigh, ContextFlags source, ContextFlags destination, byte keyMiddle, Function mapper, int keyLow) {
        try {
            long key = (long) keyHigh << 32 | (long) keyMiddle << 56 >>> 32 | (long) keyLow << 40 >>> 40;
            long mixed = key ^ 0L;
            int high = (int) (mixed >>> 32);
            int middle = (int) (mixed << 32 >>> 56);
            int low = (int) (mixed << 40 >>> 40);
            Object delegate = ReflectionHelper.findField(4351216453222505382L, key).get(this);
            Object[] args = ReflectionHelper.packArguments(high, source, destination, (byte) middle, mapper, low);
            Method method = ReflectionHelper.findMethod(4324595598122113087L, key);

            try {
                return (Disposable2) method.invoke(delegate, args);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Same pattern as bindMapped for two sources and a combiner; the argument order passed on
     * matches this method's own parameter order.
     */
    @Override
    public Disposable2 bindCombined(int keyHigh, byte keyMiddle, ContextFlags first, ContextFlags second, int keyLow, ContextFlags destination, BiFunction combiner) {
        try {
            long key = (long) keyHigh << 32 | (long) keyMiddle << 56 >>> 32 | (long) keyLow << 40 >>> 40;
            long mixed = key ^ 0L;
            int high = (int) (mixed >>> 32);
            int middle = (int) (mixed << 32 >>> 56);
            int low = (int) (mixed << 40 >>> 40);
            Object delegate = ReflectionHelper.findField(5559651074872306403L, key).get(this);
            Object[] args = ReflectionHelper.packArguments(high, (byte) middle, first, second, low, destination, combiner);
            Method method = ReflectionHelper.findMethod(5566756070143688285L, key);

            try {
                return (Disposable2) method.invoke(delegate, args);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Forwards the flags and listener with the split key parts and returns the Disposable2 from
     * the delegate method.
     */
    @Override
    public Disposable2 subscribe(int keyHigh, ContextFlags contextFlags, byte keyMiddle, Consumer listener, int keyLow) {
        try {
            long key = (long) keyHigh << 32 | (long) keyMiddle << 56 >>> 32 | (long) keyLow << 40 >>> 40;
            long mixed = key ^ 0L;
            int high = (int) (mixed >>> 32);
            int middle = (int) (mixed << 32 >>> 56);
            int low = (int) (mixed << 40 >>> 40);
            Object delegate = ReflectionHelper.findField(-2585480593673389094L, key).get(this);
            Object[] args = ReflectionHelper.packArguments(high, contextFlags, (byte) middle, listener, low);
            Method method = ReflectionHelper.findMethod(-2673961063994591174L, key);

            try {
                return (Disposable2) method.invoke(delegate, args);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Like getValue, passes the whole key unchanged, here with two flag sets and a listener.
     */
    @Override
    public Disposable2 subscribePair(long key, ContextFlags contextFlags, ContextFlags other, Consumer listener) {
        try {
            long mixed = key ^ 0L;
            Object delegate = ReflectionHelper.findField(5010811354918281805L, key).get(this);
            Object[] args = ReflectionHelper.packArguments(mixed, contextFlags, other, listener);
            Method method = ReflectionHelper.findMethod(4867745306024604518L, key);

            try {
                return (Disposable2) method.invoke(delegate, args);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Never returns normally: it always ends by throwing IllegalStateException, built from a
     * decoded format string and up to two decoded arguments.
     */
    private static void failWith(int variant) {
        long key = 98763911784475L;
        String session = getSessionKey();

        // The first two decodeString arguments derive the cache index and the decoding keys, and
        // the third is the low 32 bits of the local key.
        String format = decodeString(-1138867230 - -(char) -7520, 1138736160 + (char) -8900, (int) key);
        Object[] args = new Object[2];
        args[0] = decodeString(-1138867230 - -(char) -7519, -1138736160 + -(char) -800, (int) key);
        // Without a session key the second argument stays null; with one, variant 1 and every
        // other variant select different strings.
        if (session != null) {
            args[1] = variant == 1
                    ? decodeString(-1138867230 - -(char) -7521, -1138867230 - -(char) -13431, (int) key)
                    : decodeString(-1138867230 - -(char) -7522, -1138867230 - -(char) -17336, (int) key);
        }

        throw new IllegalStateException(String.format(format, args));
    }

    /**
     * Decodes a table entry on first use and caches it, so later calls that reach the same index
     * return the same interned string.
     */
    private static String decodeString(int offset, int first, int second) {
        // Only the low 16 bits of the XOR form the index, which must fall inside the four-entry
        // table.
        int index = (offset ^ second ^ 0xffffce99) & 0xffff;
        if (decodedStrings[index] == null) {
            char[] chars = encodedStrings[index].toCharArray();
            // The low byte of the first encoded char selects a seed from a fixed 256-entry table.
            int seed = switch (chars[0] & 0xff) {
                case 0 -> 36;
                case 1 -> 183;
                case 2 -> 172;
                case 3 -> 236;
                case 4 -> 22;
                case 5 -> 159;
                case 6 -> 227;
                case 7 -> 215;
                case 8 -> 35;
                case 9 -> 222;
                case 10 -> 27;
                case 11 -> 16;
                case 12 -> 153;
                case 13 -> 105;
                case 14 -> 117;
                case 15 -> 0;
                case 16 -> 249;
                case 17 -> 228;
                case 18 -> 158;
                case 19 -> 100;
                case 20 -> 10;
                case 21 -> 37;
                case 22 -> 25;
                case 23 -> 119;
                case 24 -> 31;
                case 25 -> 44;
                case 26 -> 87;
                case 27 -> 193;
                case 28 -> 196;
                case 29 -> 73;
                case 30 -> 24;
                case 31 -> 85;
                case 32 -> 234;
                case 33 -> 90;
                case 34 -> 12;
                case 35 -> 231;
                case 36 -> 178;
                case 37 -> 20;
                case 38 -> 139;
                case 39 -> 14;
                case 40 -> 7;
                case 41 -> 62;
                case 42 -> 55;
                case 43 -> 201;
                case 44 -> 240;
                case 45 -> 46;
                case 46 -> 11;
                case 47 -> 136;
                case 48 -> 195;
                case 49 -> 144;
                case 50 -> 4;
                case 51 -> 205;
                case 52 -> 133;
                case 53 -> 204;
                case 54 -> 9;
                case 55 -> 8;
                case 56 -> 89;
                case 57 -> 166;
                case 58 -> 68;
                case 59 -> 15;
                case 60 -> 239;
                case 61 -> 233;
                case 62 -> 99;
                case 63 -> 33;
                case 64 -> 175;
                case 65 -> 188;
                case 66 -> 199;
                case 67 -> 173;
                case 68 -> 74;
                case 69 -> 248;
                case 70 -> 216;
                case 71 -> 203;
                case 72 -> 187;
                case 73 -> 125;
                case 74 -> 67;
                case 75 -> 132;
                case 76 -> 97;
                case 77 -> 13;
                case 78 -> 18;
                case 79 -> 217;
                case 80 -> 58;
                case 81 -> 192;
                case 82 -> 221;
                case 83 -> 163;
                case 84 -> 110;
                case 85 -> 140;
                case 86 -> 118;
                case 87 -> 156;
                case 88 -> 208;
                case 89 -> 237;
                case 90 -> 226;
                case 91 -> 30;
                case 92 -> 220;
                case 93 -> 96;
                case 94 -> 150;
                case 95 -> 129;
                case 96 -> 26;
                case 97 -> 162;
                case 98 -> 107;
                case 99 -> 64;
                case 100 -> 66;
                case 101 -> 174;
                case 102 -> 155;
                case 103 -> 88;
                case 104 -> 42;
                case 105 -> 131;
                case 106 -> 61;
                case 107 -> 145;
                case 108 -> 229;
                case 109 -> 134;
                case 110 -> 40;
                case 111 -> 242;
                case 112 -> 69;
                case 113 -> 186;
                case 114 -> 80;
                case 115 -> 51;
                case 116 -> 130;
                case 117 -> 32;
                case 118 -> 102;
                case 119 -> 191;
                case 120 -> 63;
                case 121 -> 251;
                case 122 -> 121;
                case 123 -> 41;
                case 124 -> 149;
                case 125 -> 70;
                case 126 -> 160;
                case 127 -> 54;
                case 128 -> 75;
                case 129 -> 161;
                case 130 -> 241;
                case 131 -> 98;
                case 132 -> 81;
                case 133 -> 3;
                case 134 -> 142;
                case 135 -> 86;
                case 136 -> 56;
                case 137 -> 93;
                case 138 -> 143;
                case 139 -> 211;
                case 140 -> 197;
                case 141 -> 189;
                case 142 -> 243;
                case 143 -> 151;
                case 144 -> 255;
                case 145 -> 29;
                case 146 -> 76;
                case 147 -> 147;
                case 148 -> 57;
                case 149 -> 114;
                case 150 -> 176;
                case 151 -> 250;
                case 152 -> 165;
                case 153 -> 244;
                case 154 -> 194;
                case 155 -> 53;
                case 156 -> 219;
                case 157 -> 103;
                case 158 -> 106;
                case 159 -> 109;
                case 160 -> 83;
                case 161 -> 82;
                case 162 -> 49;
                case 163 -> 177;
                case 164 -> 164;
                case 165 -> 38;
                case 166 -> 52;
                case 167 -> 170;
                case 168 -> 168;
                case 169 -> 254;
                case 170 -> 45;
                case 171 -> 79;
                case 172 -> 123;
                case 173 -> 77;
                case 174 -> 48;
                case 175 -> 247;
                case 176 -> 28;
                case 177 -> 72;
                case 178 -> 206;
                case 179 -> 157;
                case 180 -> 95;
                case 181 -> 167;
                case 182 -> 252;
                case 183 -> 135;
                case 184 -> 138;
                case 185 -> 43;
                case 186 -> 230;
                case 187 -> 5;
                case 188 -> 213;
                case 189 -> 127;
                case 190 -> 1;
                case 191 -> 152;
                case 192 -> 232;
                case 193 -> 190;
                case 194 -> 50;
                case 195 -> 224;
                case 196 -> 253;
                case 197 -> 78;
                case 198 -> 47;
                case 199 -> 146;
                case 200 -> 246;
                case 201 -> 84;
                case 202 -> 245;
                case 203 -> 184;
                case 204 -> 137;
                case 205 -> 218;
                case 206 -> 122;
                case 207 -> 112;
                case 208 -> 214;
                case 209 -> 108;
                case 210 -> 182;
                case 211 -> 148;
                case 212 -> 60;
                case 213 -> 126;
                case 214 -> 116;
                case 215 -> 202;
                case 216 -> 124;
                case 217 -> 120;
                case 218 -> 34;
                case 219 -> 198;
                case 220 -> 154;
                case 221 -> 39;
                case 222 -> 212;
                case 223 -> 209;
                case 224 -> 17;
                case 225 -> 223;
                case 226 -> 179;
                case 227 -> 65;
                case 228 -> 169;
                case 229 -> 225;
                case 230 -> 6;
                case 231 -> 71;
                case 232 -> 19;
                case 233 -> 141;
                case 234 -> 113;
                case 235 -> 59;
                case 236 -> 2;
                case 237 -> 115;
                case 238 -> 235;
                case 239 -> 104;
                case 240 -> 111;
                case 241 -> 23;
                case 242 -> 171;
                case 243 -> 185;
                case 244 -> 101;
                case 245 -> 207;
                case 246 -> 238;
                case 247 -> 92;
                case 248 -> 200;
                case 249 -> 210;
                case 250 -> 180;
                case 251 -> 91;
                case 252 -> 181;
                case 253 -> 21;
                case 254 -> 128;
                default -> 94;
            };
            // Takes the low byte of first ^ second minus the seed, wrapped into 0..255; a byte of
            // 5 with a seed of 20 gives -15, which becomes 241.
            int evenKey = ((second ^ first) & 0xff) - seed;
            if (evenKey < 0) {
                evenKey += 256;
            }
            // Same wrap for the second byte of first ^ second, which keys the odd positions.
            int oddKey = (((first ^ second) & 0xffff) >>> 8) - seed;
            if (oddKey < 0) {
                oddKey += 256;
            }
            // Even and odd positions use separate rolling keys, so each half of the string is
            // decoded independently.
            for (int count = 0; count < chars.length; count++) {
                char current = chars[count];
                if (count % 2 == 0) {
                    chars[count] = (char) (current ^ evenKey);
                    // The key is rotated right by 3 within 8 bits and mixed with the char just
                    // decoded; a key of 1 rotates to 32 before the XOR.
                    evenKey = (((evenKey >>> 3) | (evenKey << 5)) ^ chars[count]) & 0xff;
                } else {
                    chars[count] = (char) (current ^ oddKey);
                    oddKey = (((oddKey >>> 3) | (oddKey << 5)) ^ chars[count]) & 0xff;
                }
            }
            // The cache slot is written only after the full string is decoded.
            decodedStrings[index] = new String(chars).intern();
        }
        return decodedStrings[index];
    }

    /**
     * The unchecked cast to T lets any Throwable, checked ones included, leave without being
     * declared; it never returns, and the RuntimeException return type lets callers write throw
     * rethrow(thrown) so the compiler sees the path end.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Returns the shared static value, with no synchronization.
     */
    public static String getSessionKey() {
        return sessionKey;
    }

    /**
     * Changes the value for every instance at once, and so changes which paths the methods above
     * take.
     */
    public static void setSessionKey(String value) {
        sessionKey = value;
    }

    private static MatchException passThrough(MatchException ex) {
        return ex;
    }
}
