package com.intellij.ide.codewithme.ui.cards;

import com.intellij.ide.cache.CardKind;
import com.intellij.ide.dialogs.ClientSettings;
import com.intellij.ide.links.ActionHolder;
import com.intellij.ide.links.BooleanPredicate;
import com.intellij.ui.components.JBPanel;
import com.jetbrains.codeWithMe.model.ReflectionHelper;

import java.awt.CardLayout;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.function.Consumer;

import javax.swing.JComponent;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class InviteBlock<T extends JBPanel<?>> extends AbstractCardHost<ActionHolder> {
    @NotNull
    private final T panel;
    @NotNull
    private final JComponent body;
    @Nullable
    private final JComponent overlay;
    @Nullable
    private final Consumer<BooleanPredicate<CardKind>> listener;
    private final boolean visible;
    private static final String[] strings;
    private static final String[] stringCache;

    InviteBlock(
        int keyHigh,
        @NotNull
        ClientSettings settings,
        @NotNull
        ActionHolder holder,
        @NotNull
        JBPanel panel,
        @NotNull
        JComponent body,
        byte keyMid,
        @Nullable
        JComponent overlay,
        int keyLow,
        @Nullable
        Consumer listener,
        boolean visible
    ) {
        super(holder, InviteBlock.key(keyHigh, settings, holder, panel, body, keyMid, keyLow));
        this.panel = (T) panel;
        this.body = body;
        this.overlay = overlay;
        this.listener = listener;
        this.visible = visible;
    }

    // Checks the required arguments before the super call and packs the key parts.
    private static long key(int keyHigh, ClientSettings settings, ActionHolder holder, JBPanel panel, JComponent body, byte keyMid, int keyLow) {
        long key = ((long) keyHigh << 32 | (long) keyMid << 56 >>> 32 | (long) keyLow << 40 >>> 40) ^ 0x45220f9d2cd1L;
        if (settings == null) {
            throwError(0);
        }
        if (holder == null) {
            throwError(1);
        }
        if (panel == null) {
            throwError(2);
        }
        if (body == null) {
            throwError(3);
        }
        return key;
    }

    @Override
    void initLayout(long key) {
        try {
            long unpacked = key ^ 0x243b1c456327L;
            int high = (int) (unpacked >>> 32);
            int mid = (int) (unpacked << 32 >>> 56);
            int low = (int) (unpacked << 40 >>> 40);
            int[] flags = AbstractCardHost.flowFlags();
            CardLayout cardLayout = new CardLayout();
            setLayout(cardLayout);
            try {
                add(((CardKind) ReflectionHelper.field(-5052884228100722559L, key).get(null)).name(),
                        (JBPanel) ReflectionHelper.field(-4630983388764400187L, key).get(this));
                if (flags != null && ReflectionHelper.field(-4630902498795184946L, key).getBoolean(this)) {
                    JComponent component = (JComponent) ReflectionHelper.field(-4630840486820274715L, key).get(this);
                    if (key > 0L) {
                        if (component != (JBPanel) ReflectionHelper.field(-4630983388764400187L, key).get(this)) {
                            add(((CardKind) ReflectionHelper.field(-5052768117037882781L, key).get(null)).name(),
                                    (JComponent) ReflectionHelper.field(-4630840486820274715L, key).get(this));
                        }
                        component = (JComponent) ReflectionHelper.field(-4646572771202973819L, key).get(this);
                        if (component != null) {
                            add(decodeString(432793140 - 2396, -432793140 - -5518, (int) key),
                                    (JComponent) ReflectionHelper.field(-4646572771202973819L, key).get(this));
                        }
                    }
                }
            } catch (IllegalArgumentException e) {
                throw unwrap(e);
            }
            ActionHolder holder = (ActionHolder) ReflectionHelper.field(-5099074462090517484L, key).get(this);
            Object[] arguments = ReflectionHelper.args(high,
                    ReflectionHelper.field(-5054758724781277612L, key).get(null), (byte) mid,
                    (Consumer<BooleanPredicate>) value -> {
                try {
                    long lambdaKey = 70109658446089L;
                    long testKey = lambdaKey ^ 0x7f0cae08a9L;
                    long showKey = lambdaKey ^ 0x3f1edbd35eL;
                    int showHigh = (int) (showKey >>> 32);
                    int showMid = (int) (showKey << 32 >>> 56);
                    int showLow = (int) (showKey << 40 >>> 40);
                    long kindKey = lambdaKey ^ 0x436a04d00975L;
                    int[] lambdaFlags = AbstractCardHost.flowFlags();
                    boolean matched = false;
                    if (lambdaFlags != null) {
                        Object[] testArgs = ReflectionHelper.args(testKey);
                        Method test = ReflectionHelper.method(8897023338612755374L, lambdaKey);
                        try {
                            matched = (Boolean) test.invoke(value, testArgs);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                    }
                    if (matched) {
                        Object[] showArgs;
                        if ((JComponent) ReflectionHelper.field(9018774077014506792L, lambdaKey).get(this) != null) {
                            showArgs = ReflectionHelper.args(this, cardLayout,
                                    decodeString(-1387769160 - -(char) -13380, -1387769160 - -(char) -11593, (int) lambdaKey),
                                    ReflectionHelper.field(9018774077014506792L, lambdaKey).get(this), showHigh,
                                    ReflectionHelper.field(9013579880525913699L, lambdaKey).getBoolean(this), (byte) showMid, showLow);
                        } else {
                            showArgs = ReflectionHelper.args(this, cardLayout,
                                    ((CardKind) ReflectionHelper.field(8884930277833650732L, lambdaKey).get(null)).name(),
                                    ReflectionHelper.field(9013498044992477032L, lambdaKey).get(this), showHigh,
                                    ReflectionHelper.field(9013579880525913699L, lambdaKey).getBoolean(this), (byte) showMid, showLow);
                        }
                        Method show = ReflectionHelper.method(9018828893825156040L, lambdaKey);
                        try {
                            show.invoke(null, showArgs);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                    } else {
                        Object result = value;
                        if (lambdaFlags != null) {
                            Object[] kindArgs = ReflectionHelper.args(kindKey);
                            Method kindMethod = ReflectionHelper.method(8892060843920788745L, lambdaKey);
                            try {
                                result = kindMethod.invoke(value, kindArgs);
                            } catch (InvocationTargetException e) {
                                throw e.getTargetException();
                            }
                        }
                        CardKind kind = (CardKind) result;
                        if (kind != null) {
                            switch (((int[]) ReflectionHelper.field(9018880963194505787L, lambdaKey).get(null))[kind.ordinal()]) {
                                case 1: {
                                    Object[] showArgs = ReflectionHelper.args(this, cardLayout,
                                            ((CardKind) ReflectionHelper.field(8884930277833650732L, lambdaKey).get(null)).name(),
                                            ReflectionHelper.field(9013498044992477032L, lambdaKey).get(this), showHigh,
                                            ReflectionHelper.field(9013579880525913699L, lambdaKey).getBoolean(this), (byte) showMid, showLow);
                                    Method show = ReflectionHelper.method(9018828893825156040L, lambdaKey);
                                    try {
                                        show.invoke(null, showArgs);
                                    } catch (InvocationTargetException e) {
                                        throw e.getTargetException();
                                    }
                                    if (lambdaFlags != null) {
                                        break;
                                    }
                                }
                                // falls through without flags
                                case 2: {
                                    Object[] showArgs;
                                    if (lambdaFlags != null
                                            && (JComponent) ReflectionHelper.field(9013640810168999752L, lambdaKey).get(this)
                                            != (JBPanel) ReflectionHelper.field(9013498044992477032L, lambdaKey).get(this)) {
                                        showArgs = ReflectionHelper.args(this, cardLayout,
                                                ((CardKind) ReflectionHelper.field(8885012420134396110L, lambdaKey).get(null)).name(),
                                                ReflectionHelper.field(9013640810168999752L, lambdaKey).get(this), showHigh,
                                                ReflectionHelper.field(9013579880525913699L, lambdaKey).getBoolean(this), (byte) showMid, showLow);
                                    } else {
                                        showArgs = ReflectionHelper.args(this, cardLayout,
                                                ((CardKind) ReflectionHelper.field(8884930277833650732L, lambdaKey).get(null)).name(),
                                                ReflectionHelper.field(9013498044992477032L, lambdaKey).get(this), showHigh,
                                                ReflectionHelper.field(9013579880525913699L, lambdaKey).getBoolean(this), (byte) showMid, showLow);
                                    }
                                    Method show = ReflectionHelper.method(9018828893825156040L, lambdaKey);
                                    try {
                                        show.invoke(null, showArgs);
                                    } catch (InvocationTargetException e) {
                                        throw e.getTargetException();
                                    }
                                    break;
                                }
                                default:
                                    break;
                            }
                        }
                    }
                    Consumer consumer = (Consumer) ReflectionHelper.field(9018958852699216354L, lambdaKey).get(this);
                    if (lambdaFlags != null) {
                        if (consumer == null) {
                            return;
                        }
                        consumer = (Consumer) ReflectionHelper.field(9018958852699216354L, lambdaKey).get(this);
                    }
                    Object[] acceptArgs = ReflectionHelper.args(value);
                    Method accept = ReflectionHelper.method(8682118996069085964L, lambdaKey);
                    try {
                        accept.invoke(consumer, acceptArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                } catch (Throwable t) {
                    throw sneakyThrow(t);
                }
            }, low);
            Method method = ReflectionHelper.method(-5061189808405800163L, key);
            try {
                method.invoke(holder, arguments);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    @NotNull
    JBPanel getPanel(long key) {
        try {
            try {
                JBPanel panel = (JBPanel) ReflectionHelper.field(-5671023512439514318L, key).get(this);
                if (key > 0L && panel == null) {
                    Object[] arguments = ReflectionHelper.args(4);
                    Method method = ReflectionHelper.method(-5660435829936761850L, key);
                    try {
                        method.invoke(null, arguments);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                }
                return panel;
            } catch (IllegalArgumentException e) {
                throw unwrap(e);
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    private static void showCard(@NotNull JComponent component, @NotNull CardLayout cardLayout, @NotNull String value, @NotNull JComponent comp, int keyHigh, boolean visible, byte keyMid, int keyLow) {
        try {
            long key = (long) keyHigh << 32 | (long) keyMid << 56 >>> 32 | (long) keyLow << 40 >>> 40;
            int[] flags = AbstractCardHost.flowFlags();
            try {
                if (component == null) {
                    Object[] arguments = ReflectionHelper.args(5);
                    Method method = ReflectionHelper.method(-5875494115542447358L, key);
                    try {
                        method.invoke(null, arguments);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                }
                if (keyLow > 0 && cardLayout == null) {
                    Object[] arguments = ReflectionHelper.args(6);
                    Method method = ReflectionHelper.method(-5875494115542447358L, key);
                    try {
                        method.invoke(null, arguments);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                }
                if (keyLow >= 0 && value == null) {
                    Object[] arguments = ReflectionHelper.args(7);
                    Method method = ReflectionHelper.method(-5875494115542447358L, key);
                    try {
                        method.invoke(null, arguments);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                }
                if (keyMid <= 0 && comp == null) {
                    Object[] arguments = ReflectionHelper.args(8);
                    Method method = ReflectionHelper.method(-5875494115542447358L, key);
                    try {
                        method.invoke(null, arguments);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                }
                if (keyMid >= 0) {
                    return;
                }
                if (visible) {
                    cardLayout.show(component, value);
                    if (flags != null) {
                        return;
                    }
                }
                component.removeAll();
                component.add(value, comp);
                component.revalidate();
                component.repaint();
            } catch (IllegalArgumentException e) {
                throw unwrap(e);
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    // Builds the message for the given argument index and throws it.
    private static void throwError(int index) {
        long key = 102482023504691L;
        int[] flags = AbstractCardHost.flowFlags();
        String format;
        switch (index) {
            case 4:
                format = decodeString(-191100060 + -(char) -12520, 191100060 + (char) -13507, (int) key);
                break;
            default:
                format = decodeString(-191100060 + -(char) -12521, 191100060 + (char) -8341, (int) key);
                break;
        }
        int size = index;
        if (flags != null) {
            size = index == 4 ? 2 : 3;
        }
        Object[] args = new Object[size];
        if (flags != null) {
            switch (index) {
                case 1:
                    args[0] = decodeString(-191100060 + -(char) -12518, -191100060 + -(char) -14208, (int) key);
                    break;
                case 2:
                    args[0] = decodeString(-191100060 + -(char) -12517, -191100060 + -(char) -28726, (int) key);
                    break;
                case 3:
                    args[0] = decodeString(-191100060 + -(char) -12516, 191231130 - (char) -1593, (int) key);
                    break;
                case 4:
                    args[0] = decodeString(-191100060 + -(char) -12515, -191100060 + -(char) -5209, (int) key);
                    break;
                case 5:
                    args[0] = decodeString(-191100060 + -(char) -12514, 191100060 + (char) -17175, (int) key);
                    break;
                case 6:
                    args[0] = decodeString(-191100060 + -(char) -12513, -191100060 + -(char) -17528, (int) key);
                    break;
                case 7:
                    args[0] = decodeString(-191100060 + -(char) -12512, -191100060 + -(char) -11323, (int) key);
                    break;
                case 8:
                    args[0] = decodeString(-191100060 + -(char) -12511, -191231130 - -(char) -357, (int) key);
                    break;
                default:
                    args[0] = decodeString(-191100060 + -(char) -12519, -191100060 + -(char) -1030, (int) key);
                    break;
            }
        }
        switch (index) {
            case 4:
                args[1] = decodeString(-191100060 + -(char) -12509, -191231130 - -(char) -2146, (int) key);
                break;
            default:
                args[1] = decodeString(-191100060 + -(char) -12510, 191100060 + (char) -4729, (int) key);
                if (flags == null) {
                    args[1] = decodeString(-191100060 + -(char) -12509, -191231130 - -(char) -2146, (int) key);
                }
                break;
        }
        switch (index) {
            case 4:
                if (flags == null) {
                    args[2] = decodeString(-191100060 + -(char) -12539, 191100060 + (char) -20394, (int) key);
                }
                break;
            case 5:
            case 6:
            case 7:
            case 8:
                args[2] = decodeString(-191100060 + -(char) -12539, 191100060 + (char) -20394, (int) key);
                break;
            default:
                args[2] = decodeString(-191100060 + -(char) -12508, 191100060 + (char) -26262, (int) key);
                if (flags == null) {
                    args[2] = decodeString(-191100060 + -(char) -12539, 191100060 + (char) -20394, (int) key);
                }
                break;
        }
        String message = String.format(format, args);
        RuntimeException exception;
        switch (index) {
            case 4:
                exception = new IllegalStateException(message);
                break;
            default:
                exception = new IllegalArgumentException(message);
                break;
        }
        throw exception;
    }

    private static IllegalArgumentException unwrap(final IllegalArgumentException ex) {
        return ex;
    }

    // Decrypts the table entry selected by the arguments and caches it.
    private static String decodeString(int index, int seed, int key) {
        int slot = (index ^ key ^ 0x677c) & 0xffff;
        if (stringCache[slot] == null) {
            char[] chars = strings[slot].toCharArray();
            int offset;
            switch (chars[0] & 0xff) {
                case 0: offset = 178; break;
                case 1: offset = 171; break;
                case 2: offset = 132; break;
                case 3: offset = 197; break;
                case 4: offset = 161; break;
                case 5: offset = 32; break;
                case 6: offset = 119; break;
                case 7: offset = 163; break;
                case 8: offset = 158; break;
                case 9: offset = 108; break;
                case 10: offset = 242; break;
                case 11: offset = 230; break;
                case 12: offset = 136; break;
                case 13: offset = 167; break;
                case 14: offset = 112; break;
                case 15: offset = 93; break;
                case 16: offset = 115; break;
                case 17: offset = 60; break;
                case 18: offset = 248; break;
                case 19: offset = 249; break;
                case 20: offset = 22; break;
                case 21: offset = 107; break;
                case 22: offset = 118; break;
                case 23: offset = 229; break;
                case 24: offset = 198; break;
                case 25: offset = 98; break;
                case 26: offset = 180; break;
                case 27: offset = 15; break;
                case 28: offset = 139; break;
                case 29: offset = 3; break;
                case 30: offset = 16; break;
                case 31: offset = 37; break;
                case 32: offset = 23; break;
                case 33: offset = 174; break;
                case 34: offset = 214; break;
                case 35: offset = 203; break;
                case 36: offset = 17; break;
                case 37: offset = 20; break;
                case 38: offset = 206; break;
                case 39: offset = 154; break;
                case 40: offset = 209; break;
                case 41: offset = 235; break;
                case 42: offset = 13; break;
                case 43: offset = 77; break;
                case 44: offset = 48; break;
                case 45: offset = 110; break;
                case 46: offset = 177; break;
                case 47: offset = 58; break;
                case 48: offset = 201; break;
                case 49: offset = 72; break;
                case 50: offset = 186; break;
                case 51: offset = 46; break;
                case 52: offset = 55; break;
                case 53: offset = 170; break;
                case 54: offset = 176; break;
                case 55: offset = 193; break;
                case 56: offset = 125; break;
                case 57: offset = 195; break;
                case 58: offset = 89; break;
                case 59: offset = 216; break;
                case 60: offset = 200; break;
                case 61: offset = 83; break;
                case 62: offset = 233; break;
                case 63: offset = 64; break;
                case 64: offset = 122; break;
                case 65: offset = 218; break;
                case 66: offset = 25; break;
                case 67: offset = 90; break;
                case 68: offset = 117; break;
                case 69: offset = 219; break;
                case 70: offset = 140; break;
                case 71: offset = 165; break;
                case 72: offset = 212; break;
                case 73: offset = 87; break;
                case 74: offset = 82; break;
                case 75: offset = 11; break;
                case 76: offset = 241; break;
                case 77: offset = 9; break;
                case 78: offset = 109; break;
                case 79: offset = 41; break;
                case 80: offset = 103; break;
                case 81: offset = 97; break;
                case 82: offset = 211; break;
                case 83: offset = 142; break;
                case 84: offset = 199; break;
                case 85: offset = 5; break;
                case 86: offset = 81; break;
                case 87: offset = 126; break;
                case 88: offset = 78; break;
                case 89: offset = 127; break;
                case 90: offset = 231; break;
                case 91: offset = 45; break;
                case 92: offset = 92; break;
                case 93: offset = 244; break;
                case 94: offset = 169; break;
                case 95: offset = 184; break;
                case 96: offset = 94; break;
                case 97: offset = 44; break;
                case 98: offset = 101; break;
                case 99: offset = 191; break;
                case 100: offset = 215; break;
                case 101: offset = 111; break;
                case 102: offset = 254; break;
                case 103: offset = 253; break;
                case 104: offset = 59; break;
                case 105: offset = 189; break;
                case 106: offset = 226; break;
                case 107: offset = 148; break;
                case 108: offset = 245; break;
                case 109: offset = 4; break;
                case 110: offset = 181; break;
                case 111: offset = 228; break;
                case 112: offset = 162; break;
                case 113: offset = 51; break;
                case 114: offset = 71; break;
                case 115: offset = 172; break;
                case 116: offset = 50; break;
                case 117: offset = 236; break;
                case 118: offset = 223; break;
                case 119: offset = 65; break;
                case 120: offset = 70; break;
                case 121: offset = 179; break;
                case 122: offset = 204; break;
                case 123: offset = 86; break;
                case 124: offset = 220; break;
                case 125: offset = 63; break;
                case 126: offset = 175; break;
                case 127: offset = 24; break;
                case 128: offset = 234; break;
                case 129: offset = 43; break;
                case 130: offset = 131; break;
                case 131: offset = 62; break;
                case 132: offset = 238; break;
                case 133: offset = 29; break;
                case 134: offset = 151; break;
                case 135: offset = 192; break;
                case 136: offset = 75; break;
                case 137: offset = 137; break;
                case 138: offset = 74; break;
                case 139: offset = 147; break;
                case 140: offset = 190; break;
                case 141: offset = 146; break;
                case 142: offset = 251; break;
                case 143: offset = 202; break;
                case 144: offset = 210; break;
                case 145: offset = 31; break;
                case 146: offset = 61; break;
                case 147: offset = 144; break;
                case 148: offset = 38; break;
                case 149: offset = 53; break;
                case 150: offset = 68; break;
                case 151: offset = 79; break;
                case 152: offset = 237; break;
                case 153: offset = 40; break;
                case 154: offset = 141; break;
                case 155: offset = 255; break;
                case 156: offset = 225; break;
                case 157: offset = 34; break;
                case 158: offset = 14; break;
                case 159: offset = 85; break;
                case 160: offset = 73; break;
                case 161: offset = 138; break;
                case 162: offset = 222; break;
                case 163: offset = 247; break;
                case 164: offset = 76; break;
                case 165: offset = 95; break;
                case 166: offset = 205; break;
                case 167: offset = 2; break;
                case 168: offset = 104; break;
                case 169: offset = 224; break;
                case 170: offset = 42; break;
                case 171: offset = 194; break;
                case 172: offset = 30; break;
                case 173: offset = 173; break;
                case 174: offset = 47; break;
                case 175: offset = 56; break;
                case 176: offset = 49; break;
                case 177: offset = 159; break;
                case 178: offset = 36; break;
                case 179: offset = 91; break;
                case 180: offset = 145; break;
                case 181: offset = 150; break;
                case 182: offset = 33; break;
                case 183: offset = 134; break;
                case 184: offset = 84; break;
                case 185: offset = 183; break;
                case 186: offset = 217; break;
                case 187: offset = 26; break;
                case 188: offset = 120; break;
                case 189: offset = 239; break;
                case 190: offset = 121; break;
                case 191: offset = 143; break;
                case 192: offset = 164; break;
                case 193: offset = 0; break;
                case 194: offset = 207; break;
                case 195: offset = 123; break;
                case 196: offset = 69; break;
                case 197: offset = 6; break;
                case 198: offset = 243; break;
                case 199: offset = 168; break;
                case 200: offset = 188; break;
                case 201: offset = 10; break;
                case 202: offset = 149; break;
                case 203: offset = 19; break;
                case 204: offset = 35; break;
                case 205: offset = 156; break;
                case 206: offset = 133; break;
                case 207: offset = 8; break;
                case 208: offset = 155; break;
                case 209: offset = 196; break;
                case 210: offset = 128; break;
                case 211: offset = 160; break;
                case 212: offset = 88; break;
                case 213: offset = 39; break;
                case 214: offset = 185; break;
                case 215: offset = 129; break;
                case 216: offset = 105; break;
                case 217: offset = 240; break;
                case 218: offset = 114; break;
                case 219: offset = 96; break;
                case 220: offset = 250; break;
                case 221: offset = 21; break;
                case 222: offset = 57; break;
                case 223: offset = 252; break;
                case 224: offset = 28; break;
                case 225: offset = 227; break;
                case 226: offset = 157; break;
                case 227: offset = 27; break;
                case 228: offset = 100; break;
                case 229: offset = 106; break;
                case 230: offset = 18; break;
                case 231: offset = 208; break;
                case 232: offset = 1; break;
                case 233: offset = 246; break;
                case 234: offset = 187; break;
                case 235: offset = 135; break;
                case 236: offset = 80; break;
                case 237: offset = 102; break;
                case 238: offset = 232; break;
                case 239: offset = 130; break;
                case 240: offset = 152; break;
                case 241: offset = 113; break;
                case 242: offset = 67; break;
                case 243: offset = 221; break;
                case 244: offset = 7; break;
                case 245: offset = 182; break;
                case 246: offset = 12; break;
                case 247: offset = 213; break;
                case 248: offset = 99; break;
                case 249: offset = 124; break;
                case 250: offset = 54; break;
                case 251: offset = 66; break;
                case 252: offset = 52; break;
                case 253: offset = 153; break;
                case 254: offset = 166; break;
                default: offset = 116; break;
            }
            int mixed = seed ^ key;
            int even = (mixed & 0xff) - offset;
            if (even < 0) {
                even += 256;
            }
            int odd = ((mixed & 0xffff) >>> 8) - offset;
            if (odd < 0) {
                odd += 256;
            }
            for (int i = 0; i < chars.length; i++) {
                char c = chars[i];
                if (i % 2 == 0) {
                    chars[i] = (char) (c ^ even);
                    even = ((even >>> 3 | even << 5) ^ chars[i]) & 0xff;
                } else {
                    chars[i] = (char) (c ^ odd);
                    odd = ((odd >>> 3 | odd << 5) ^ chars[i]) & 0xff;
                }
            }
            stringCache[slot] = new String(chars).intern();
        }
        return stringCache[slot];
    }

    @SuppressWarnings("unchecked")
    private static <E extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws E {
        throw (E) thrown;
    }

    // Decrypts the string table chunk by chunk.
    static {
        String[] table = new String[17];
        int index = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = '\n';
        int position = -1;
        outer:
        while (true) {
            int salt = 18;
            String chunk = data.substring(++position, position + chunkLength);
            int phase = -1;
            while (true) {
                char[] chars = chunk.toCharArray();
                int i = 0;
                do {
                    int mask;
                    switch (i % 7) {
                        case 0:
                            mask = 104;
                            break;
                        case 1:
                            mask = 58;
                            break;
                        case 2:
                            mask = 47;
                            break;
                        case 3:
                            mask = 59;
                            break;
                        case 4:
                            mask = 93;
                            break;
                        case 5:
                            mask = 17;
                            break;
                        default:
                            mask = 83;
                            break;
                    }
                    chars[i] = (char) (chars[i] ^ (salt ^ mask));
                    i++;
                } while (i < chars.length);
                String decoded = new String(chars).intern();
                table[index++] = decoded;
                if (phase == 0) {
                    if ((position += chunkLength) >= dataLength) {
                        break outer;
                    }
                    chunkLength = data.charAt(position);
                } else {
                    if ((position += chunkLength) < dataLength) {
                        chunkLength = data.charAt(position);
                        continue outer;
                    }
                    data = "";
                    dataLength = "".length();
                    chunkLength = '\u0006';
                    position = -1;
                }
                salt = 15;
                chunk = data.substring(++position, position + chunkLength);
                phase = 0;
            }
        }
        strings = table;
        stringCache = new String[17];
    }
}
