package com.intellij.ide.remote.proxy;

import com.intellij.account.model.Action2;
import com.intellij.ide.remote.BuildInfoSource;
import com.intellij.ide.remote.CacheEntryKey;
import com.intellij.ide.remote.FolderEntry;
import com.intellij.ide.remote.ImplementationDirectory;
import com.intellij.openapi.diagnostic.Logger;
import com.jetbrains.codeWithMe.model.ReflectionHelper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.function.Predicate;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class EntryProxy {
    @NotNull
    private final BuildInfoSource owner;
    @NotNull
    private final Collection<CacheEntryKey<?>> entries;
    @Nullable
    private volatile CacheEntryKey<?> cachedEntry;
    final PluginHost host;
    private static final String[] encryptedStrings;
    private static final String[] decodedStrings;

    EntryProxy(@NotNull long key, @NotNull PluginHost host, BuildInfoSource buildInfoSource) {
        this(host, EntryProxy.requireSource(buildInfoSource), key ^ 0x68d6154fbfccL, List.of(
                new TicketSession(key ^ 0x2615a852cffdL, buildInfoSource, host),
                new StateRoot(key ^ 0x2b015ee8b60L, host, buildInfoSource),
                new TokenRefresher(buildInfoSource, (int) ((key ^ 0x14823b7399b0L) >>> 32),
                        (byte) (int) ((key ^ 0x14823b7399b0L) << 32 >>> 56),
                        (int) ((key ^ 0x14823b7399b0L) << 40 >>> 40), host),
                new Marker2(key ^ 0x31a9e5d892d7L, buildInfoSource)));
    }

    private static BuildInfoSource requireSource(BuildInfoSource buildInfoSource) {
        if (buildInfoSource == null) {
            EntryProxy.throwISE(0);
        }
        return buildInfoSource;
    }

    private static void throwISE(int index) {
        long key = 42269850756621L;
        String[] flags = PluginHost.getFlags();
        String format;
        switch (index) {
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
                format = EntryProxy.decodeString(-1217378160 - 3887, 1217378160 + 17582, (int) key);
                break;
            default:
                format = EntryProxy.decodeString(-1217378160 - 3888, -1217378160 - 5661, (int) key);
                break;
        }
        int size = index;
        if (flags == null) {
            switch (index) {
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                case 8:
                    size = 2;
                    break;
                default:
                    size = 3;
                    break;
            }
        }
        Object[] arguments = new Object[size];
        if (flags == null) {
            switch (index) {
                default:
                    arguments[0] = EntryProxy.decodeString(-1217378160 - 3882, -1217378160 - 12092, (int) key);
                    if (flags == null) {
                        break;
                    }
                case 2:
                    arguments[0] = EntryProxy.decodeString(-1217378160 - 3881, 1217378160 + 5338, (int) key);
                    if (flags == null) {
                        break;
                    }
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                case 8:
                    arguments[0] = EntryProxy.decodeString(-1217378160 - 3884, -1217378160 - -5558, (int) key);
                    break;
            }
        }
        // without flags every case falls through to the last one
        switch (index) {
            default:
                arguments[1] = EntryProxy.decodeString(-1217378160 - 3883, -1217378160 - -12948, (int) key);
                if (flags == null) {
                    break;
                }
            case 3:
                arguments[1] = EntryProxy.decodeString(-1217378160 - 3878, 1217378160 + 14214, (int) key);
                if (flags == null) {
                    break;
                }
            case 4:
                arguments[1] = EntryProxy.decodeString(-1217378160 - 3877, 1217378160 + 13624, (int) key);
                if (flags == null) {
                    break;
                }
            case 5:
                arguments[1] = EntryProxy.decodeString(-1217378160 - 3880, -1217378160 - -8443, (int) key);
                if (flags == null) {
                    break;
                }
            case 6:
                arguments[1] = EntryProxy.decodeString(-1217378160 - 3879, 1217378160 + 15311, (int) key);
                if (flags == null) {
                    break;
                }
            case 7:
                arguments[1] = EntryProxy.decodeString(-1217378160 - 3874, -1217378160 - -3837, (int) key);
                if (flags == null) {
                    break;
                }
            case 8:
                arguments[1] = EntryProxy.decodeString(-1217378160 - 3873, 1217378160 + 7319, (int) key);
                break;
        }
        switch (index) {
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
                break;
            default:
                arguments[2] = EntryProxy.decodeString(-1217378160 - 3876, -1217378160 - 14084, (int) key);
                break;
        }
        String message = String.format(format, arguments);
        RuntimeException exception;
        switch (index) {
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
                exception = new IllegalStateException(message);
                break;
            default:
                exception = new IllegalArgumentException(message);
                break;
        }
        throw exception;
    }

    private static boolean isRootEntry(CacheEntryKey entry) {
        long key = 69554280583253L;
        String[] flags = PluginHost.getFlags();
        return flags != null ? entry instanceof TicketSession : !(entry instanceof TicketSession);
    }

    private static boolean isLeafEntry(CacheEntryKey entry) {
        long key = 31679712330844L;
        String[] flags = PluginHost.getFlags();
        return flags != null ? entry instanceof StateRoot : !(entry instanceof StateRoot);
    }

    protected EntryProxy(@NotNull PluginHost host, @NotNull BuildInfoSource buildInfoSource, long key, Collection collection) {
        try {
            long sourceKey = key ^ 0x406f800cf3a1L;
            long primaryKey = key ^ 0x6726612eae3bL;
            long secondaryKey = key ^ 0x2dbf76c87680L;
            long emptyKey = key ^ 0xb10c6086437L;
            String[] flags = PluginHost.getFlags();
            if (buildInfoSource == null) {
                EntryProxy.throwISE(1);
            }
            if (collection == null) {
                EntryProxy.throwISE(2);
            }
            this.host = host;
            this.owner = buildInfoSource;
            // calls are dispatched by id through ReflectionHelper
            Object[] infoArgs = ReflectionHelper.args(sourceKey);
            Method infoMethod = ReflectionHelper.method(-5694787738703538750L, key);
            Object info;
            try {
                info = infoMethod.invoke(buildInfoSource, infoArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            Object[] checkArgs = ReflectionHelper.args(primaryKey);
            Method checkMethod = ReflectionHelper.method(-5738923352069198618L, key);
            boolean enabled;
            try {
                enabled = (Boolean) checkMethod.invoke(info, checkArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            if (flags == null) {
                if (!enabled) {
                    Object[] streamArgs = ReflectionHelper.noArgs();
                    Method streamMethod = ReflectionHelper.method(-5738894295557103567L, key);
                    Object stream;
                    try {
                        stream = streamMethod.invoke(collection, streamArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    Object[] filterArgs = ReflectionHelper.args((Predicate<CacheEntryKey>) EntryProxy::isRootEntry);
                    Method filterMethod = ReflectionHelper.method(-5739588123605565531L, key);
                    Object filtered;
                    try {
                        filtered = filterMethod.invoke(stream, filterArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    Object[] collectArgs = ReflectionHelper.noArgs();
                    Method collectMethod = ReflectionHelper.method(-5738825143736687987L, key);
                    try {
                        collection = (List) collectMethod.invoke(filtered, collectArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                }
                Object[] recheckInfoArgs = ReflectionHelper.args(sourceKey);
                Method recheckInfoMethod = ReflectionHelper.method(-5694787738703538750L, key);
                Object recheckInfo;
                try {
                    recheckInfo = recheckInfoMethod.invoke(buildInfoSource, recheckInfoArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                Object[] recheckArgs = ReflectionHelper.args(secondaryKey);
                Method recheckMethod = ReflectionHelper.method(-5738741774226370958L, key);
                try {
                    enabled = (Boolean) recheckMethod.invoke(recheckInfo, recheckArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
            }
            if (!enabled) {
                Object[] streamArgs = ReflectionHelper.noArgs();
                Method streamMethod = ReflectionHelper.method(-5738894295557103567L, key);
                Object stream;
                try {
                    stream = streamMethod.invoke(collection, streamArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                Object[] filterArgs = ReflectionHelper.args((Predicate<CacheEntryKey>) EntryProxy::isLeafEntry);
                Method filterMethod = ReflectionHelper.method(-5739588123605565531L, key);
                Object filtered;
                try {
                    filtered = filterMethod.invoke(stream, filterArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                Object[] collectArgs = ReflectionHelper.noArgs();
                Method collectMethod = ReflectionHelper.method(-5738825143736687987L, key);
                try {
                    collection = (List) collectMethod.invoke(filtered, collectArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
            }
            Collection result;
            try {
                Object[] lastInfoArgs = ReflectionHelper.args(sourceKey);
                Method lastInfoMethod = ReflectionHelper.method(-5694787738703538750L, key);
                Object lastInfo;
                try {
                    lastInfo = lastInfoMethod.invoke(buildInfoSource, lastInfoArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                Object[] emptyCheckArgs = ReflectionHelper.args(emptyKey, lastInfo);
                Method emptyCheckMethod = ReflectionHelper.method(-5739208032998715300L, key);
                boolean useEmpty;
                try {
                    useEmpty = (Boolean) emptyCheckMethod.invoke(null, emptyCheckArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                if (useEmpty) {
                    Object[] emptyArgs = ReflectionHelper.noArgs();
                    Method emptyMethod = ReflectionHelper.method(-5751586484839731568L, key);
                    try {
                        result = (List) emptyMethod.invoke(null, emptyArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                } else {
                    result = collection;
                }
            } catch (IllegalArgumentException e) {
                throw EntryProxy.unwrap(e);
            }
            this.entries = result;
        } catch (Throwable thrown) {
            throw EntryProxy.sneakyThrow(thrown);
        }
    }

    @Nullable
    public CacheEntryKey getEntryAt(int keyHigh, byte keyByte, int keyLow) {
        try {
            return (CacheEntryKey) ReflectionHelper.field(970803802754497157L,
                    (long) keyHigh << 32 | (long) keyByte << 56 >>> 32 | (long) keyLow << 40 >>> 40).get(this);
        } catch (Throwable thrown) {
            throw EntryProxy.sneakyThrow(thrown);
        }
    }

    public void setEntry(@Nullable long key, @Nullable CacheEntryKey entry, boolean notify) {
        try {
            // derived keys are split into the (int, byte, int) form the callees expect
            long applyKey = key ^ 0x5bcb2c2d8ab3L;
            int applyKeyHigh = (int) (applyKey >>> 32);
            int applyKeyByte = (int) (applyKey << 32 >>> 56);
            int applyKeyLow = (int) (applyKey << 40 >>> 40);
            long reporterKey = key ^ 0x528c3ec3a88aL;
            long nameKey = key ^ 0x2133bf344a12L;
            long reportKey = key ^ 0x605825b33467L;
            long clientKey = key ^ 0x77e077f8a7a3L;
            long refreshKey = key ^ 0x19be202d258eL;
            int refreshKeyHigh = (int) (refreshKey >>> 32);
            int refreshKeyByte = (int) (refreshKey << 32 >>> 56);
            int refreshKeyLow = (int) (refreshKey << 40 >>> 40);
            long stateKey = key ^ 0x19be202d258eL;
            int stateKeyHigh = (int) (stateKey >>> 32);
            int stateKeyByte = (int) (stateKey << 32 >>> 56);
            int stateKeyLow = (int) (stateKey << 40 >>> 40);
            String[] flags = PluginHost.getFlags();
            CacheEntryKey previous = (CacheEntryKey) ReflectionHelper.field(-8994098336095783725L, key).get(this);
            CacheEntryKey current;
            replaced: {
                String[] checkFlags;
                compare: {
                    keepCurrent: {
                        noNotify: {
                            boolean shouldNotify;
                            notifyCheck: {
                                ReflectionHelper.field(-8994098336095783725L, key).set(this, entry);
                                shouldNotify = notify;
                                if (flags != null) {
                                    break notifyCheck;
                                }
                                if (!shouldNotify) {
                                    break noNotify;
                                }
                                current = entry;
                                checkFlags = flags;
                                if (key >= 0L) {
                                    if (checkFlags == null) {
                                        shouldNotify = current instanceof FolderEntry;
                                        break notifyCheck;
                                    }
                                    break keepCurrent;
                                }
                                break compare;
                            }
                            if (shouldNotify) {
                                Object[] dataArgs = ReflectionHelper.noArgs();
                                Method dataMethod = ReflectionHelper.method(-8974136371334360701L, key);
                                Action2 data;
                                try {
                                    data = (Action2) dataMethod.invoke(entry, dataArgs);
                                } catch (InvocationTargetException e) {
                                    throw e.getTargetException();
                                }
                                try {
                                    FolderEntry folder = (FolderEntry) entry;
                                    Object[] applyArgs = ReflectionHelper.args(applyKeyHigh, data, (byte) applyKeyByte, applyKeyLow);
                                    Method applyMethod = ReflectionHelper.method(-8997779647639064786L, key);
                                    try {
                                        applyMethod.invoke(folder, applyArgs);
                                    } catch (InvocationTargetException e) {
                                        throw e.getTargetException();
                                    }
                                } catch (ProtocolException failure) {
                                    Logger logger = (Logger) ReflectionHelper.field(-8976889472520350643L, key).get(null);
                                    String message = failure.getMessage();
                                    if (flags == null) {
                                        if (message == null) {
                                            message = EntryProxy.decodeString(-745526160 - 20186, -745526160 - 23647, (int) key);
                                        } else {
                                            message = failure.getMessage();
                                        }
                                    }
                                    logger.error(EntryProxy.decodeString(-745526160 - 20185, -745526160 + -(char) -27790, (int) key)
                                            + message, failure);
                                    Object reporterSource = ReflectionHelper.field(-8997880904476054157L, key).get(this);
                                    Object[] reporterArgs = ReflectionHelper.args(reporterKey);
                                    Method reporterMethod = ReflectionHelper.method(-8971935906570364647L, key);
                                    Object reporter;
                                    try {
                                        reporter = reporterMethod.invoke(reporterSource, reporterArgs);
                                    } catch (InvocationTargetException e) {
                                        throw e.getTargetException();
                                    }
                                    Object[] nameArgs = ReflectionHelper.args(nameKey);
                                    Method nameMethod = ReflectionHelper.method(-8976503335116618817L, key);
                                    Object name;
                                    try {
                                        name = nameMethod.invoke(this, nameArgs);
                                    } catch (InvocationTargetException e) {
                                        throw e.getTargetException();
                                    }
                                    Object[] reportArgs = ReflectionHelper.args(name, failure, reportKey);
                                    Method reportMethod = ReflectionHelper.method(-8997696990436738567L, key);
                                    try {
                                        reportMethod.invoke(reporter, reportArgs);
                                    } catch (InvocationTargetException e) {
                                        throw e.getTargetException();
                                    }
                                }
                            }
                        }
                        current = previous;
                    }
                    if (key < 0L) {
                        break replaced;
                    }
                    checkFlags = flags;
                }
                if (checkFlags != null) {
                    break replaced;
                }
                if (current == entry) {
                    return;
                }
                current = previous;
            }
            // release the replaced entry according to its type
            boolean matches;
            String[] typeFlags;
            refresherCheck: {
                stateCheck: {
                    clientSkipped: {
                        matches = current instanceof BaseClient2;
                        typeFlags = flags;
                        if (key < 0L) {
                            break refresherCheck;
                        }
                        if (typeFlags != null) {
                            break stateCheck;
                        }
                        if (!matches) {
                            break clientSkipped;
                        }
                        BaseClient2 client = (BaseClient2) previous;
                        Object[] clientArgs = ReflectionHelper.args(clientKey);
                        Method clientMethod = ReflectionHelper.method(-8997736770306899708L, key);
                        try {
                            clientMethod.invoke(client, clientArgs);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                        if (flags != null) {
                            break clientSkipped;
                        }
                        return;
                    }
                    matches = previous instanceof TokenRefresher;
                }
                typeFlags = flags;
            }
            stateBlock: {
                refresherSkipped: {
                    refresherNone: {
                        if (key <= 0L) {
                            break stateBlock;
                        }
                        if (typeFlags != null) {
                            break refresherSkipped;
                        }
                        if (!matches) {
                            break refresherNone;
                        }
                        TokenRefresher refresher = (TokenRefresher) previous;
                        Object[] refreshArgs = ReflectionHelper.args(refreshKeyHigh, null, (byte) refreshKeyByte, refreshKeyLow);
                        Method refreshMethod = ReflectionHelper.method(-8991896549892221971L, key);
                        try {
                            refreshMethod.invoke(refresher, refreshArgs);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                        if (flags == null) {
                            return;
                        }
                    }
                    matches = previous instanceof StateRoot;
                }
                typeFlags = flags;
            }
            CacheEntryKey target;
            markerBlock: {
                stateSkipped: {
                    stateNone: {
                        if (typeFlags != null) {
                            break stateSkipped;
                        }
                        if (!matches) {
                            break stateNone;
                        }
                        StateRoot state = (StateRoot) previous;
                        Object[] stateArgs = ReflectionHelper.args(stateKeyHigh, null, (byte) stateKeyByte, stateKeyLow);
                        Method stateMethod = ReflectionHelper.method(-8980980595473963292L, key);
                        try {
                            stateMethod.invoke(state, stateArgs);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                        if (flags == null) {
                            return;
                        }
                    }
                    target = previous;
                    if (key < 0L) {
                        return;
                    }
                    if (flags != null) {
                        break markerBlock;
                    }
                    matches = target instanceof Marker2;
                }
                if (!matches) {
                    return;
                }
                target = previous;
            }
            Marker2 marker = (Marker2) target;
            Object[] markerArgs = ReflectionHelper.args(stateKeyHigh, null, (byte) stateKeyByte, stateKeyLow);
            Method markerMethod = ReflectionHelper.method(-8980980595473963292L, key);
            try {
                markerMethod.invoke(marker, markerArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
        } catch (Throwable thrown) {
            throw EntryProxy.sneakyThrow(thrown);
        }
    }

    @NotNull
    public String getName(long key) {
        try {
            long baseKey = key ^ 0x6d211225f68eL;
            long nameKey = key ^ 0x6eb2903c7ce0L;
            try {
                Object[] baseArgs = ReflectionHelper.args(baseKey);
                Method baseMethod = ReflectionHelper.method(4607536272906551075L, key);
                Object base;
                try {
                    base = baseMethod.invoke(this, baseArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                Object[] nameArgs = ReflectionHelper.args(nameKey);
                Method nameMethod = ReflectionHelper.method(4604601129316530202L, key);
                String name;
                try {
                    name = (String) nameMethod.invoke(base, nameArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                if (key > 0L && name == null) {
                    Object[] errorArgs = ReflectionHelper.args(4);
                    Method errorMethod = ReflectionHelper.method(4589900466639837375L, key);
                    try {
                        errorMethod.invoke(null, errorArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                }
                return name;
            } catch (IllegalArgumentException e) {
                throw EntryProxy.unwrap(e);
            }
        } catch (Throwable thrown) {
            throw EntryProxy.sneakyThrow(thrown);
        }
    }

    @NotNull
    public String getTitle() {
        try {
            long key = 133700991701786L;
            long baseKey = key ^ 0x15f0dca61bf1L;
            long titleKey = key ^ 0x7a6b3f6ff467L;
            try {
                Object[] baseArgs = ReflectionHelper.args(baseKey);
                Method baseMethod = ReflectionHelper.method(-3274617181742984612L, key);
                Object base;
                try {
                    base = baseMethod.invoke(this, baseArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                Object[] titleArgs = ReflectionHelper.args(titleKey);
                Method titleMethod = ReflectionHelper.method(-3283642824207973382L, key);
                String title;
                try {
                    title = (String) titleMethod.invoke(base, titleArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                if (title == null) {
                    Object[] errorArgs = ReflectionHelper.args(5);
                    Method errorMethod = ReflectionHelper.method(-3256697408340068928L, key);
                    try {
                        errorMethod.invoke(null, errorArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                }
                return title;
            } catch (IllegalArgumentException e) {
                throw EntryProxy.unwrap(e);
            }
        } catch (Throwable thrown) {
            throw EntryProxy.sneakyThrow(thrown);
        }
    }

    @Nullable
    public Action2 findChild(long key) {
        try {
            long entryKey = key ^ 0xc2be1b160fcL;
            int entryKeyHigh = (int) (entryKey >>> 32);
            int entryKeyByte = (int) (entryKey << 32 >>> 56);
            int entryKeyLow = (int) (entryKey << 40 >>> 40);
            String[] flags = PluginHost.getFlags();
            Object[] entryArgs = ReflectionHelper.args(entryKeyHigh, (byte) entryKeyByte, entryKeyLow);
            Method entryMethod = ReflectionHelper.method(7922225575629771516L, key);
            CacheEntryKey entry;
            try {
                entry = (CacheEntryKey) entryMethod.invoke(this, entryArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            Object[] childArgs = flags;
            if (key > 0L) {
                if (flags == null && entry == null) {
                    return null;
                }
                childArgs = ReflectionHelper.noArgs();
            }
            Method childMethod = ReflectionHelper.method(7917061455882567465L, key);
            try {
                return (Action2) childMethod.invoke(entry, childArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
        } catch (Throwable thrown) {
            throw EntryProxy.sneakyThrow(thrown);
        }
    }

    public CacheEntryKey findEntryOfType(int keyHigh, Class type, byte keyByte, int keyLow) {
        try {
            long key = (long) keyHigh << 32 | (long) keyByte << 56 >>> 32 | (long) keyLow << 40 >>> 40;
            long entriesKey = key ^ 0x870da7f10e5L;
            String[] flags = PluginHost.getFlags();
            Object[] entriesArgs = ReflectionHelper.args(entriesKey);
            Method entriesMethod = ReflectionHelper.method(-3735303363847869374L, key);
            Object allEntries;
            try {
                allEntries = entriesMethod.invoke(this, entriesArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            Object[] iteratorArgs = ReflectionHelper.noArgs();
            Method iteratorMethod = ReflectionHelper.method(-3677110802185676807L, key);
            Iterator iterator;
            try {
                iterator = (Iterator) iteratorMethod.invoke(allEntries, iteratorArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            Object found;
            search:
            while (true) {
                Object[] hasNextArgs = ReflectionHelper.noArgs();
                Method hasNextMethod = ReflectionHelper.method(-3678721409199042879L, key);
                boolean hasNext;
                try {
                    hasNext = (Boolean) hasNextMethod.invoke(iterator, hasNextArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                if (!hasNext) {
                    return null;
                }
                Object[] nextArgs = ReflectionHelper.noArgs();
                Method nextMethod = ReflectionHelper.method(-3678617795371099329L, key);
                Object next;
                try {
                    next = nextMethod.invoke(iterator, nextArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                CacheEntryKey candidate = (CacheEntryKey) next;
                CacheEntryKey match;
                matched: {
                    notMatched: {
                        found = type;
                        if (keyHigh < 0) {
                            break search;
                        }
                        match = candidate;
                        if (flags != null) {
                            break matched;
                        }
                        if (!((Class) found).isAssignableFrom(match.getClass())) {
                            break notMatched;
                        }
                        found = type;
                        match = candidate;
                        break matched;
                    }
                    if (flags != null) {
                        return null;
                    }
                    continue;
                }
                found = ((Class) found).cast(match);
                break;
            }
            return (CacheEntryKey) found;
        } catch (Throwable thrown) {
            throw EntryProxy.sneakyThrow(thrown);
        }
    }

    @NotNull
    public ImplementationDirectory getBaseEntry(long key) {
        try {
            long directoryKey = key ^ 0x35c510af8ac7L;
            try {
                Object source = ReflectionHelper.field(-3948994896004505370L, key).get(this);
                Object[] directoryArgs = ReflectionHelper.args(directoryKey);
                Method directoryMethod = ReflectionHelper.method(-3918561499967116124L, key);
                ImplementationDirectory directory;
                try {
                    directory = (ImplementationDirectory) directoryMethod.invoke(source, directoryArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                if (key > 0L && directory == null) {
                    Object[] errorArgs = ReflectionHelper.args(3);
                    Method errorMethod = ReflectionHelper.method(-3946007564477370831L, key);
                    try {
                        errorMethod.invoke(null, errorArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                }
                return directory;
            } catch (IllegalArgumentException e) {
                throw EntryProxy.unwrap(e);
            }
        } catch (Throwable thrown) {
            throw EntryProxy.sneakyThrow(thrown);
        }
    }

    @NotNull
    public Date getTimestamp(long key) {
        try {
            long baseKey = key ^ 0x750470428894L;
            long timestampKey = key ^ 0x392da6bc4ea5L;
            try {
                Object[] baseArgs = ReflectionHelper.args(baseKey);
                Method baseMethod = ReflectionHelper.method(-6189980154914480161L, key);
                Object base;
                try {
                    base = baseMethod.invoke(this, baseArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                Object[] timestampArgs = ReflectionHelper.args(timestampKey);
                Method timestampMethod = ReflectionHelper.method(-6167113539131128284L, key);
                Date timestamp;
                try {
                    timestamp = (Date) timestampMethod.invoke(base, timestampArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                if (key >= 0L && timestamp == null) {
                    Object[] errorArgs = ReflectionHelper.args(6);
                    Method errorMethod = ReflectionHelper.method(-6166896876877247129L, key);
                    try {
                        errorMethod.invoke(null, errorArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                }
                return timestamp;
            } catch (IllegalArgumentException e) {
                throw EntryProxy.unwrap(e);
            }
        } catch (Throwable thrown) {
            throw EntryProxy.sneakyThrow(thrown);
        }
    }

    @NotNull
    public BuildInfoSource getOwner(long key) {
        try {
            try {
                BuildInfoSource buildInfoSource = (BuildInfoSource) ReflectionHelper.field(2517547259210943268L,
                        key).get(this);
                if (key >= 0L && buildInfoSource == null) {
                    Object[] errorArgs = ReflectionHelper.args(7);
                    Method errorMethod = ReflectionHelper.method(2521649597030761971L, key);
                    try {
                        errorMethod.invoke(null, errorArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                }
                return buildInfoSource;
            } catch (IllegalArgumentException e) {
                throw EntryProxy.unwrap(e);
            }
        } catch (Throwable thrown) {
            throw EntryProxy.sneakyThrow(thrown);
        }
    }

    @NotNull
    public Collection getEntries(long key) {
        try {
            try {
                Collection collection = (Collection) ReflectionHelper.field(-2550332232278599376L, key)
                        .get(this);
                if (key > 0L && collection == null) {
                    Object[] errorArgs = ReflectionHelper.args(8);
                    Method errorMethod = ReflectionHelper.method(-2551926380710823016L, key);
                    try {
                        errorMethod.invoke(null, errorArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                }
                return collection;
            } catch (IllegalArgumentException e) {
                throw EntryProxy.unwrap(e);
            }
        } catch (Throwable thrown) {
            throw EntryProxy.sneakyThrow(thrown);
        }
    }

    private static Exception unwrap(Exception exception) {
        return exception;
    }

    // looks up an entry of the string table and decodes it on first use
    private static String decodeString(int id, int seed, int key) {
        int index = (id ^ key ^ 0x5f6f) & 0xffff;
        if (decodedStrings[index] == null) {
            char[] chars = encryptedStrings[index].toCharArray();
            int offset;
            switch (chars[0] & 0xff) {
                case 0: offset = 92; break;
                case 1: offset = 178; break;
                case 2: offset = 228; break;
                case 3: offset = 129; break;
                case 4: offset = 67; break;
                case 5: offset = 184; break;
                case 6: offset = 78; break;
                case 7: offset = 131; break;
                case 8: offset = 7; break;
                case 9: offset = 211; break;
                case 10: offset = 206; break;
                case 11: offset = 75; break;
                case 12: offset = 84; break;
                case 13: offset = 65; break;
                case 14: offset = 230; break;
                case 15: offset = 142; break;
                case 16: offset = 73; break;
                case 17: offset = 11; break;
                case 18: offset = 29; break;
                case 19: offset = 244; break;
                case 20: offset = 195; break;
                case 21: offset = 98; break;
                case 22: offset = 24; break;
                case 23: offset = 143; break;
                case 24: offset = 198; break;
                case 25: offset = 180; break;
                case 26: offset = 173; break;
                case 27: offset = 35; break;
                case 28: offset = 163; break;
                case 29: offset = 162; break;
                case 30: offset = 255; break;
                case 31: offset = 194; break;
                case 32: offset = 144; break;
                case 33: offset = 3; break;
                case 34: offset = 154; break;
                case 35: offset = 107; break;
                case 36: offset = 82; break;
                case 37: offset = 239; break;
                case 38: offset = 133; break;
                case 39: offset = 199; break;
                case 40: offset = 70; break;
                case 41: offset = 31; break;
                case 42: offset = 213; break;
                case 43: offset = 34; break;
                case 44: offset = 62; break;
                case 45: offset = 46; break;
                case 46: offset = 104; break;
                case 47: offset = 204; break;
                case 48: offset = 13; break;
                case 49: offset = 214; break;
                case 50: offset = 126; break;
                case 51: offset = 182; break;
                case 52: offset = 115; break;
                case 53: offset = 146; break;
                case 54: offset = 9; break;
                case 55: offset = 81; break;
                case 56: offset = 171; break;
                case 57: offset = 52; break;
                case 58: offset = 109; break;
                case 59: offset = 119; break;
                case 60: offset = 48; break;
                case 61: offset = 50; break;
                case 62: offset = 250; break;
                case 63: offset = 102; break;
                case 64: offset = 234; break;
                case 65: offset = 183; break;
                case 66: offset = 57; break;
                case 67: offset = 37; break;
                case 68: offset = 15; break;
                case 69: offset = 110; break;
                case 70: offset = 209; break;
                case 71: offset = 169; break;
                case 72: offset = 152; break;
                case 73: offset = 28; break;
                case 74: offset = 125; break;
                case 75: offset = 2; break;
                case 76: offset = 89; break;
                case 77: offset = 192; break;
                case 78: offset = 207; break;
                case 79: offset = 148; break;
                case 80: offset = 36; break;
                case 81: offset = 197; break;
                case 82: offset = 77; break;
                case 83: offset = 200; break;
                case 84: offset = 94; break;
                case 85: offset = 85; break;
                case 86: offset = 117; break;
                case 87: offset = 134; break;
                case 88: offset = 130; break;
                case 89: offset = 156; break;
                case 90: offset = 205; break;
                case 91: offset = 224; break;
                case 92: offset = 69; break;
                case 93: offset = 243; break;
                case 94: offset = 137; break;
                case 95: offset = 118; break;
                case 96: offset = 191; break;
                case 97: offset = 43; break;
                case 98: offset = 185; break;
                case 99: offset = 252; break;
                case 100: offset = 41; break;
                case 101: offset = 168; break;
                case 102: offset = 253; break;
                case 103: offset = 20; break;
                case 104: offset = 170; break;
                case 105: offset = 59; break;
                case 106: offset = 174; break;
                case 107: offset = 106; break;
                case 108: offset = 219; break;
                case 109: offset = 53; break;
                case 110: offset = 223; break;
                case 111: offset = 153; break;
                case 112: offset = 247; break;
                case 113: offset = 208; break;
                case 114: offset = 121; break;
                case 115: offset = 249; break;
                case 116: offset = 147; break;
                case 117: offset = 60; break;
                case 118: offset = 18; break;
                case 119: offset = 33; break;
                case 120: offset = 157; break;
                case 121: offset = 49; break;
                case 122: offset = 220; break;
                case 123: offset = 76; break;
                case 124: offset = 161; break;
                case 125: offset = 74; break;
                case 126: offset = 96; break;
                case 127: offset = 232; break;
                case 128: offset = 58; break;
                case 129: offset = 179; break;
                case 130: offset = 22; break;
                case 131: offset = 167; break;
                case 132: offset = 10; break;
                case 133: offset = 138; break;
                case 134: offset = 23; break;
                case 135: offset = 26; break;
                case 136: offset = 19; break;
                case 137: offset = 245; break;
                case 138: offset = 149; break;
                case 139: offset = 181; break;
                case 140: offset = 5; break;
                case 141: offset = 80; break;
                case 142: offset = 111; break;
                case 143: offset = 45; break;
                case 144: offset = 151; break;
                case 145: offset = 6; break;
                case 146: offset = 21; break;
                case 147: offset = 227; break;
                case 148: offset = 86; break;
                case 149: offset = 40; break;
                case 150: offset = 210; break;
                case 151: offset = 127; break;
                case 152: offset = 113; break;
                case 153: offset = 0; break;
                case 154: offset = 116; break;
                case 155: offset = 202; break;
                case 156: offset = 88; break;
                case 157: offset = 87; break;
                case 158: offset = 172; break;
                case 159: offset = 233; break;
                case 160: offset = 124; break;
                case 161: offset = 241; break;
                case 162: offset = 248; break;
                case 163: offset = 215; break;
                case 164: offset = 64; break;
                case 165: offset = 177; break;
                case 166: offset = 160; break;
                case 167: offset = 246; break;
                case 168: offset = 32; break;
                case 169: offset = 103; break;
                case 170: offset = 54; break;
                case 171: offset = 212; break;
                case 172: offset = 141; break;
                case 173: offset = 226; break;
                case 174: offset = 68; break;
                case 175: offset = 63; break;
                case 176: offset = 176; break;
                case 177: offset = 100; break;
                case 178: offset = 123; break;
                case 179: offset = 25; break;
                case 180: offset = 8; break;
                case 181: offset = 14; break;
                case 182: offset = 235; break;
                case 183: offset = 61; break;
                case 184: offset = 175; break;
                case 185: offset = 30; break;
                case 186: offset = 16; break;
                case 187: offset = 155; break;
                case 188: offset = 145; break;
                case 189: offset = 189; break;
                case 190: offset = 47; break;
                case 191: offset = 140; break;
                case 192: offset = 66; break;
                case 193: offset = 165; break;
                case 194: offset = 136; break;
                case 195: offset = 218; break;
                case 196: offset = 56; break;
                case 197: offset = 231; break;
                case 198: offset = 229; break;
                case 199: offset = 139; break;
                case 200: offset = 17; break;
                case 201: offset = 159; break;
                case 202: offset = 158; break;
                case 203: offset = 193; break;
                case 204: offset = 38; break;
                case 205: offset = 95; break;
                case 206: offset = 196; break;
                case 207: offset = 83; break;
                case 208: offset = 90; break;
                case 209: offset = 187; break;
                case 210: offset = 128; break;
                case 211: offset = 166; break;
                case 212: offset = 240; break;
                case 213: offset = 216; break;
                case 214: offset = 135; break;
                case 215: offset = 236; break;
                case 216: offset = 254; break;
                case 217: offset = 27; break;
                case 218: offset = 242; break;
                case 219: offset = 225; break;
                case 220: offset = 108; break;
                case 221: offset = 132; break;
                case 222: offset = 190; break;
                case 223: offset = 201; break;
                case 224: offset = 221; break;
                case 225: offset = 99; break;
                case 226: offset = 222; break;
                case 227: offset = 12; break;
                case 228: offset = 79; break;
                case 229: offset = 237; break;
                case 230: offset = 91; break;
                case 231: offset = 164; break;
                case 232: offset = 72; break;
                case 233: offset = 150; break;
                case 234: offset = 188; break;
                case 235: offset = 93; break;
                case 236: offset = 112; break;
                case 237: offset = 114; break;
                case 238: offset = 122; break;
                case 239: offset = 4; break;
                case 240: offset = 238; break;
                case 241: offset = 39; break;
                case 242: offset = 251; break;
                case 243: offset = 101; break;
                case 244: offset = 51; break;
                case 245: offset = 42; break;
                case 246: offset = 217; break;
                case 247: offset = 44; break;
                case 248: offset = 186; break;
                case 249: offset = 97; break;
                case 250: offset = 1; break;
                case 251: offset = 105; break;
                case 252: offset = 55; break;
                case 253: offset = 120; break;
                case 254: offset = 203; break;
                default: offset = 71; break;
            }
            int mixed = seed ^ key;
            int evenKey = (mixed & 0xff) - offset;
            if (evenKey < 0) {
                evenKey += 256;
            }
            int oddKey = ((mixed & 0xffff) >>> 8) - offset;
            if (oddKey < 0) {
                oddKey += 256;
            }
            for (int position = 0; position < chars.length; position++) {
                if (position % 2 == 0) {
                    chars[position] = (char) (chars[position] ^ evenKey);
                    evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[position]) & 0xff;
                } else {
                    chars[position] = (char) (chars[position] ^ oddKey);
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

    // fills the encrypted string table from two packed blocks
    static {
        String[] strings = new String[15];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = '\u0003';
        int position = -1;
        int key = 118;
        boolean lastBlock = false;
        while (true) {
            position++;
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int charIndex = 0;
            do {
                int mask;
                switch (charIndex % 7) {
                    case 0:
                        mask = 117;
                        break;
                    case 1:
                        mask = 26;
                        break;
                    case 2:
                        mask = 90;
                        break;
                    case 3:
                        mask = 62;
                        break;
                    case 4:
                        mask = 86;
                        break;
                    case 5:
                        mask = 39;
                        break;
                    default:
                        mask = 22;
                        break;
                }
                chars[charIndex] = (char) (chars[charIndex] ^ (key ^ mask));
                charIndex++;
            } while (charIndex < chars.length);
            strings[count++] = new String(chars).intern();
            if ((position += chunkLength) < dataLength) {
                chunkLength = data.charAt(position);
                continue;
            }
            if (lastBlock) {
                break;
            }
            data = "";
            dataLength = "".length();
            chunkLength = '\n';
            position = -1;
            key = 71;
            lastBlock = true;
        }
        encryptedStrings = strings;
        decodedStrings = new String[15];
    }
}
