/*
 * Verifies signatures and builds digest stores by name, routing nearly every field access and
 * method call through ReflectionHelper lookups keyed by numeric ids mixed with a caller-supplied
 * key. When the class loads, it decodes a seven-entry string pool, then creates five provider
 * instances and stores each into a static field found by id. Text needed at run time, such as
 * names and error messages, comes from decodeString, which decodes one pool entry on first use and
 * caches it in a parallel array filled by the static initializer. verify drives a Cipher held by a
 * CertStore and a fresh CipherMode through a fixed sequence of calls, then compares the processed
 * signature against an encoding built by MessageDigestAsyncFactory. Failures outside verify are
 * rethrown unchecked through rethrow, while verify turns them into false.
 */
package com.jetbrains.crypto;

import com.jetbrains.codeWithMe.model.ReflectionHelper;
import com.jetbrains.crypto.provider.shaded.lib.asn.EmptyParameters;
import com.jetbrains.crypto.provider.shaded.lib.asn.ObjectId;
import com.jetbrains.crypto.provider.shaded.lib.asn.structure.MessageDigestAsyncFactory;
import com.jetbrains.crypto.provider.shaded.lib.asn.structure.MessageDigestAsyncSpec;
import com.jetbrains.crypto.provider.shaded.lib.core.Cipher;
import com.jetbrains.crypto.provider.shaded.lib.core.digest.Variant1;
import com.jetbrains.crypto.provider.shaded.lib.core.digest.Variant2;
import com.jetbrains.crypto.provider.shaded.lib.core.digest.Variant3;
import com.jetbrains.crypto.provider.shaded.lib.core.digest.Variant4;
import com.jetbrains.crypto.provider.shaded.lib.core.digest.Variant5;
import com.jetbrains.crypto.provider.shaded.lib.core.encoding.CipherMode;
import com.jetbrains.crypto.provider.shaded.lib.core.engine.MacImpl;
import com.jetbrains.crypto.provider.shaded.lib.core.params.IIndependent;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Abstract base whose one abstract member is createSession; the package-private constructor means
 * only classes in this package can extend it, and every other member is a static helper.
 */
public abstract class CryptoProvider {
    /**
     * Volatile, so a write made on one thread is visible to later reads on any other thread
     * without locking.
     */
    private volatile static String cachedString1;
    // Providers are set in static initializer
    public static CryptoProvider tertiary;
    public static CryptoProvider secondary;
    public static CryptoProvider fallback;
    public static CryptoProvider primary;
    public static CryptoProvider quaternary;
    /**
     * Holds the seven encoded entries produced by the static initializer; decodeString reads entry
     * p from it and never writes to it.
     */
    private final static String[] staticStringPool;
    /**
     * Lazy cache parallel to staticStringPool: entry p stays null until decodeString first decodes
     * pool entry p, after which the cached interned string is returned directly.
     */
    private final static String[] decodedStringsBuffer;

    // Decodes the string pool and installs the provider instances
    static {
        try {
            // Paired with every field id in the ReflectionHelper.field calls below, so these ids
            // and this key have to change together.
            long key = 84305402077161L;
            // Exactly seven slots, the same size as decodedStringsBuffer; decoding more than seven
            // chunks would throw ArrayIndexOutOfBoundsException.
            String[] decoded = new String[7];
            int count = 0;
            String packed = "";
            int packedLength = "".length();
            // Only the first chunk length is fixed here; each later length is read from the packed
            // text at the character right after the previous chunk.
            char chunkLength = '!';
            int position = -1;
            // The key is combined with a per-position mask, so each character is XORed with
            // chunkKey ^ mask rather than with either alone.
            int chunkKey = 117;
            boolean secondBatch = false;
            // position starts at -1 and is advanced before each substring, so each chunk begins
            // one character past the length character that announced it.
            position++;
            String chunk = packed.substring(position, position + chunkLength);
            while (true) {
                char[] chars = chunk.toCharArray();
                int index = 0;
                do {
                    int mask;
                    // The mask cycles with period seven over the position inside the chunk;
                    // position 8, for example, uses the same mask as position 1.
                    switch (index % 7) {
                        case 0:
                            mask = 123;
                            break;
                        case 1:
                            mask = 51;
                            break;
                        case 2:
                            mask = 122;
                            break;
                        case 3:
                            mask = 42;
                            break;
                        case 4:
                            mask = 102;
                            break;
                        case 5:
                            mask = 76;
                            break;
                        default:
                            mask = 14;
                            break;
                    }
                    // XOR is its own inverse, so applying the same chunkKey ^ mask again to a
                    // decoded character would give back the packed one.
                    chars[index] = (char) (chars[index] ^ (chunkKey ^ mask));
                    index++;
                } while (index < chars.length);
                // Interning makes equal decoded strings share one instance, so they also compare
                // equal by reference.
                decoded[count++] = new String(chars).intern();
                // If text remains in the current batch, the character at the new position becomes
                // the next chunk length; otherwise the loop switches to the second batch, or stops
                // if it has already done so.
                if ((position += chunkLength) < packedLength) {
                    chunkLength = packed.charAt(position);
                } else if (secondBatch) {
                    break;
                } else {
                    // The second batch has its own chunk length and key
                    packed = "";
                    packedLength = "".length();
                    chunkLength = '\r';
                    position = -1;
                    chunkKey = 73;
                    secondBatch = true;
                }
                position++;
                chunk = packed.substring(position, position + chunkLength);
            }
            // The pool is assigned to the final field only after every chunk is decoded, and class
            // initialization finishes before any other static method of this class can run.
            staticStringPool = decoded;
            // The cache starts with every entry null; its length must equal the pool's because
            // decodeString indexes both arrays with the same p.
            decodedStringsBuffer = new String[7];
            // The five providers are created in the order tertiary, secondary, fallback, primary,
            // quaternary, and each is written with a null target object into the field the id and
            // key select.
            TertiaryProvider tertiaryProvider = new TertiaryProvider();
            ReflectionHelper.field(2048938807292370440L, key).set(null, tertiaryProvider);
            SecondaryProvider secondaryProvider = new SecondaryProvider();
            ReflectionHelper.field(2104339048021727930L, key).set(null, secondaryProvider);
            FallbackProvider fallbackProvider = new FallbackProvider();
            ReflectionHelper.field(2185905512343407394L, key).set(null, fallbackProvider);
            PrimaryProvider primaryProvider = new PrimaryProvider();
            ReflectionHelper.field(2091932781527743556L, key).set(null, primaryProvider);
            QuaternaryProvider quaternaryProvider = new QuaternaryProvider();
            ReflectionHelper.field(1989911924806763257L, key).set(null, quaternaryProvider);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Writes value into the static field selected by the fixed id and the caller's key; any lookup
     * or access failure is rethrown unchecked rather than declared.
     */
    public static void setCachedString(String value, long key) {
        try {
            ReflectionHelper.field(4094147485386116661L, key).set(null, value);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    CryptoProvider() {
    }

    /**
     * Takes its key as three parts (int, byte, int), the same shape as the split keys verify
     * passes to CipherMode and to the init and finish calls, and may throw CryptoException.
     */
    public abstract CertStore createSession(int keyHigh, byte keyMid, String name, String value, int keyLow) throws CryptoException;

    /**
     * Turns pairs of hex digits into bytes, high digit first; the buffer is s.length() / 2 long,
     * so a trailing odd character is never read.
     */
    private static byte[] hexToBytes(long key, String s) throws CryptoException {
        try {
            // The per-digit call receives this derived key, while the method lookup itself still
            // uses the original key.
            long digitKey = key ^ 0x436080dd2c6eL;
            byte[] buffer = new byte[s.length() / 2];
            // flags steers the loop: with a non-negative key and non-null flags, the first
            // completed digit pair returns the buffer before anything is stored in it.
            int[] flags = CryptoException.controlFlags();
            int chunkIdx = 0;
            int bf = 0;
            nextByte:
            while (bf < buffer.length) {
                // chunkIdx grows by one per character read, two per byte, so byte bf is built from
                // characters 2 * bf and 2 * bf + 1.
                Object[] highArgs = ReflectionHelper.args(digitKey, s.charAt(chunkIdx++));
                Method highDigitMethod = ReflectionHelper.method(7476543614509619276L, key);
                int ch;
                try {
                    ch = (Integer) highDigitMethod.invoke(null, highArgs);
                } catch (InvocationTargetException e) {
                    // Unwrapping InvocationTargetException here, and at each invoke below, hands
                    // the caller the invoked method's own exception instead of the reflection
                    // wrapper.
                    throw e.getTargetException();
                }
                do {
                    Object[] lowArgs = ReflectionHelper.args(digitKey, s.charAt(chunkIdx++));
                    Method lowDigitMethod = ReflectionHelper.method(7476543614509619276L, key);
                    int bt;
                    try {
                        bt = (Integer) lowDigitMethod.invoke(null, lowArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    // With a non-negative key and null flags, each pass stores one byte and jumps
                    // back to nextByte; the digits 4 and 15 from "4F" store (4 << 4) + 15 = 79.
                    if (key >= 0L) {
                        if (flags != null) {
                            return buffer;
                        }
                        buffer[bf] = (byte) ((ch << 4) + bt);
                        bf++;
                    }
                    if (flags == null) {
                        continue nextByte;
                    }
                } while (key <= 0L);
                break;
            }
            return buffer;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Returns the numeric value of a hex digit of either case, or throws CryptoException for any
     * other character; with a non-negative key and null flags, the labeled blocks hand a pair
     * (left, right) to the next comparison instead of testing c directly.
     */
    private static int hexDigitValue(long key, char c) throws CryptoException {
        try {
            int[] flags = CryptoException.controlFlags();
            int left;
            char right;
            int[] flagsCheck;
            checkLetters:
            {
                checkRange:
                {
                    belowDigits:
                    {
                        // The digit range is tested as '0' > c and then c > '9'; failing either
                        // moves on to the uppercase test.
                        left = '0';
                        right = c;
                        if (flags != null) {
                            break checkRange;
                        }
                        if (left > right) {
                            break belowDigits;
                        }
                        left = c;
                        right = '9';
                        flagsCheck = flags;
                        if (key < 0L) {
                            break checkLetters;
                        }
                        if (flagsCheck != null) {
                            break checkRange;
                        }
                        if (left > right) {
                            break belowDigits;
                        }
                        // A digit maps to its offset from '0', so '7' gives 7.
                        return c - '0';
                    }
                    // Characters outside '0' to '9' continue with the pair ('A', c), so the next
                    // block first checks 'A' > c.
                    left = 'A';
                    right = c;
                }
                flagsCheck = flags;
            }
            int[] flagsCheck2;
            failure:
            {
                upperDone:
                {
                    upperChecked:
                    {
                        belowUpper:
                        {
                            if (flagsCheck != null) {
                                break upperChecked;
                            }
                            if (left > right) {
                                break belowUpper;
                            }
                            // Once 'A' <= c holds, the second test is c > 'F'; characters outside
                            // 'A' to 'F' move on with the pair ('a', c).
                            left = c;
                            right = 'F';
                            flagsCheck2 = flags;
                            if (key < 0L) {
                                break upperDone;
                            }
                            if (flagsCheck2 != null) {
                                break upperChecked;
                            }
                            if (left > right) {
                                break belowUpper;
                            }
                            // Uppercase letters map to 10 to 15, so 'B' gives 11.
                            return c - 'A' + 10;
                        }
                        left = 'a';
                        right = c;
                    }
                    flagsCheck2 = flags;
                }
                lowerDone:
                {
                    lowerBound:
                    {
                        if (key < 0L) {
                            break lowerDone;
                        }
                        if (flagsCheck2 != null) {
                            break lowerBound;
                        }
                        // 'a' > c here means c lies above '9' but outside both letter ranges, such
                        // as ':' or 'G', and leads to the exception.
                        if (left > right) {
                            break failure;
                        }
                        left = c;
                        right = 'f';
                    }
                    flagsCheck2 = flags;
                }
                result:
                {
                    if (flagsCheck2 != null) {
                        break result;
                    }
                    // c > 'f' means c is past the lowercase range, such as 'g', and also leads to
                    // the exception.
                    if (left > right) {
                        break failure;
                    }
                    // right holds '\n', whose value is 10, so the sum returned is c - 'a' + 10;
                    // 'c' yields 2 + 10 = 12.
                    left = c - 'a';
                    right = '\n';
                }
                return left + right;
            }
            // The message is taken from the string pool with ids mixed with the key; a key that
            // moves the index outside the seven entries throws ArrayIndexOutOfBoundsException
            // instead.
            throw new CryptoException(decodeString(-1558160160 - -17061, 1558160160 - (char) -25587, (int) key));
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Checks a signature over the given data with the digest held by the store
    public static boolean verify(CertStore certStore, int peerKey, IIndependent workPackage,
                                 byte[] publicKey, byte keyShape, byte[] signature, int len) {
        // Packs the inputs into one long: peerKey in bits 32 to 63, the low 8 bits of keyShape in
        // bits 24 to 31 and the low 24 bits of len in bits 0 to 23; peerKey 1, keyShape 2 and len
        // 3 give 0x102000003.
        long key = (long) peerKey << 32 | (long) keyShape << 56 >>> 32 | (long) len << 40 >>> 40;
        // Each step gets its own key, the packed key XORed with a fixed constant.
        long resetKey = key ^ 0xf685beecf47L;
        long updateKey = key ^ 0x745e43e63dd2L;
        long modeKey = key ^ 0xb83a7d4e6c3L;
        // Splitting reverses the packing: bits 32 to 63, bits 24 to 31 and bits 0 to 23 become the
        // int, byte and int arguments that CipherMode and the init and finish calls take.
        int modeKeyHigh = (int) (modeKey >>> 32);
        int modeKeyMid = (int) (modeKey << 32 >>> 56);
        int modeKeyLow = (int) (modeKey << 40 >>> 40);
        long initKey = key ^ 0xa8ad10aaa33L;
        int initKeyHigh = (int) (initKey >>> 32);
        int initKeyMid = (int) (initKey << 32 >>> 56);
        int initKeyLow = (int) (initKey << 40 >>> 40);
        long finishKey = key ^ 0x268cbf9a8379L;
        int finishKeyHigh = (int) (finishKey >>> 32);
        int finishKeyMid = (int) (finishKey << 32 >>> 56);
        int finishKeyLow = (int) (finishKey << 40 >>> 40);
        long processKey = key ^ 0x4d6ba9695455L;
        long specKey = key ^ 0x1198be768af2L;
        long factoryKey = key ^ 0x3bbfb5653fe4L;
        long encodeKey = key ^ 0x6259ca983a56L;
        long compareKey = key ^ 0x477bddc238edL;
        // flags is read once; on the path where it is null, the comparison below runs in full.
        int[] flags = CryptoException.controlFlags();
        try {
            // The Cipher is read from a field of certStore chosen by id, so certStore has to be an
            // instance that carries that field.
            Cipher cipher = (Cipher) ReflectionHelper.field(-8908254328502879246L, key).get(certStore);
            Object[] resetArgs = ReflectionHelper.args(resetKey);
            Method resetMethod = ReflectionHelper.method(-9125246378084829164L, key);
            try {
                // This first call on the cipher takes only resetKey and comes before publicKey is
                // fed in.
                resetMethod.invoke(cipher, resetArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            // Feeds all of publicKey from offset 0; a null publicKey throws here and ends in the
            // outer catch, which returns false.
            Object[] updateArgs = ReflectionHelper.args(publicKey, 0, publicKey.length, updateKey);
            Method updateMethod = ReflectionHelper.method(-9125170994206411089L, key);
            try {
                updateMethod.invoke(cipher, updateArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            // A new CipherMode with a new MacImpl is built on every call, so none of its state is
            // shared between verifications.
            CipherMode cipherMode = new CipherMode(modeKeyHigh, (byte) modeKeyMid, modeKeyLow, new MacImpl());
            // The init call receives the split initKey, false and workPackage; it returns nothing
            // that is used.
            Object[] initArgs = ReflectionHelper.args(initKeyHigh, (byte) initKeyMid, false, initKeyLow, workPackage);
            Method initMethod = ReflectionHelper.method(-9125122346163411047L, key);
            try {
                initMethod.invoke(cipherMode, initArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            Object[] sizeArgs = ReflectionHelper.noArgs();
            Method sizeMethod = ReflectionHelper.method(-9125027802171460587L, key);
            int offset;
            try {
                // The int returned by the cipher sizes plainBytes, which the next call fills
                // starting at offset 0.
                offset = (Integer) sizeMethod.invoke(cipher, sizeArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            byte[] plainBytes = new byte[offset];
            Object[] finishArgs = ReflectionHelper.args(plainBytes, finishKeyHigh, (byte) finishKeyMid, 0, finishKeyLow);
            Method finishMethod = ReflectionHelper.method(-9124931299943229512L, key);
            try {
                finishMethod.invoke(cipher, finishArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            byte[] sign;
            byte[] resultHash;
            // Any Exception while processing the signature or building the expected encoding
            // counts as a mismatch and returns false; Errors reach the outer catch, which also
            // returns false.
            try {
                Object[] processArgs = ReflectionHelper.args(signature, 0, signature.length, processKey);
                Method processMethod = ReflectionHelper.method(-9124916757384986639L, key);
                try {
                    // The signature passes through cipherMode in full, and the result, sign, is
                    // what gets compared with the expected encoding.
                    sign = (byte[]) processMethod.invoke(cipherMode, processArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                // The expected encoding is built from the store's ObjectId, an EmptyParameters
                // value read from a static field and the plainBytes the cipher produced.
                MessageDigestAsyncFactory f = new MessageDigestAsyncFactory(new MessageDigestAsyncSpec(specKey,
                        (ObjectId) ReflectionHelper.field(-8908951702433678901L, key).get(certStore),
                        (EmptyParameters) ReflectionHelper.field(-9125936310187828643L, key)
                        .get(null)), factoryKey, plainBytes);
                // The second argument is a pool string whose index depends on the key.
                Object[] encodeArgs = ReflectionHelper.args(encodeKey,
                        decodeString(-844877220 + -(char) -8983, -844877220 + -(char) -9199, (int) key));
                Method encodeMethod = ReflectionHelper.method(-9125875579561891548L, key);
                try {
                    resultHash = (byte[]) encodeMethod.invoke(f, encodeArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
            } catch (Exception e) {
                return false;
            }
            int l1;
            int l2;
            lengthsChecked:
            {
                sameLength:
                {
                    // On the path where flags is null, equal lengths go to one comparison call, a
                    // sign exactly two bytes shorter than resultHash goes to the byte-by-byte
                    // comparison, and any other difference returns false.
                    l1 = sign.length;
                    l2 = resultHash.length;
                    if (flags != null) {
                        break lengthsChecked;
                    }
                    if (l1 != l2) {
                        break sameLength;
                    }
                    Object[] compareArgs = ReflectionHelper.args(sign, compareKey, resultHash);
                    Method compareMethod = ReflectionHelper.method(-9125810991204246421L, key);
                    try {
                        // The answer comes from a static method chosen by id that receives sign,
                        // compareKey and resultHash.
                        return (Boolean) compareMethod.invoke(null, compareArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                }
                l1 = sign.length;
                if (flags != null) {
                    return (l1 & 1) != 0;
                }
                l2 = resultHash.length - 2;
            }
            if (l1 == l2) {
                // The expected encoding is two bytes longer: shrink its length bytes before comparing
                resultHash[1] -= 2;
                resultHash[3] -= 2;
                // off marks the two bytes of resultHash that sign lacks, using resultHash[3] after
                // its decrement; a stored 9 becomes 7, so off is 11 and hashOffset 13. A byte
                // above 127 reads as negative and makes the indexing below throw, which ends as
                // false.
                int off = 4 + resultHash[3];
                int hashOffset = off + 2;
                // acc ORs together the XOR of every compared pair, so it stays zero only when all
                // pairs match, and a mismatch does not end the loop early.
                int acc = 0;
                int b = 0;
                int check = 0;
                boolean compareHeader;
                hashLoop:
                while (true) {
                    // With null flags and a non-negative len, this loop pairs sign[off + b] with
                    // resultHash[hashOffset + b] over every byte after the skipped two; with off
                    // 11, sign[11] meets resultHash[13].
                    if (b < resultHash.length - hashOffset) {
                        check = acc | sign[off + b] ^ resultHash[hashOffset + b];
                        if (len >= 0) {
                            acc = check;
                            b++;
                            if (flags != null) {
                                compareHeader = false;
                                break hashLoop;
                            }
                            continue hashLoop;
                        }
                        compareHeader = true;
                        break;
                    }
                    // b returns to 0 so the second loop can walk the header bytes from the start.
                    b = 0;
                    compareHeader = false;
                    break;
                }
                // With a positive peerKey and null flags, this loop ORs the XOR of header bytes 0
                // to off - 1 of both arrays into acc, copying b into check as the counter, and
                // returns whether acc is zero.
                while (true) {
                    if (compareHeader) {
                        if (peerKey > 0) {
                            if (check < off) {
                                acc |= sign[b] ^ resultHash[b];
                                b++;
                                if (keyShape >= 0) {
                                    if (flags != null) {
                                        return false;
                                    }
                                }
                                if (flags == null) {
                                    compareHeader = false;
                                    continue;
                                }
                            }
                            check = acc;
                        }
                        if (flags != null) {
                            return (check & 1) != 0;
                        }
                        return check == 0;
                    }
                    check = b;
                    compareHeader = true;
                }
            }
            return false;
        } catch (Throwable t) {
            return false;
        }
    }

    /**
     * Maps a type name to a CertStore holding one of five digest variants and an ObjectId. With a
     * positive realAlg and null flags, candidate names are tried in order from Variant1 to
     * Variant5 and the first match wins, so a name listed twice resolves to the earlier variant; a
     * null or unknown type yields null.
     */
    public static CertStore createByName(String type, long realAlg) {
        try {
            int[] flags = CryptoException.controlFlags();
            boolean matches;
            int[] flagsCheck;
            firstDone:
            {
                firstReload:
                {
                    firstMiss:
                    {
                        // equals is called on the decoded name, so a null type fails to match
                        // instead of throwing.
                        matches = decodeString(587193600 - (char) -17447, -587193600 - -27533, (int) realAlg).equals(type);
                        flagsCheck = flags;
                        if (realAlg < 0L) {
                            break firstDone;
                        }
                        if (flagsCheck != null) {
                            break firstReload;
                        }
                        if (!matches) {
                            break firstMiss;
                        }
                        // A match builds the store from a new digest variant instance and an
                        // ObjectId read, with a null target object, from the field chosen by id
                        // and realAlg.
                        return new CertStore<>(new Variant1(),
                                (ObjectId) ReflectionHelper.field(-789081408282247363L, realAlg).get(null));
                    }
                    // The next candidate name is decoded only after the previous one fails, so
                    // later pool entries are not touched when an earlier name matches.
                    matches = decodeString(587193600 - (char) -17446, 587193600 - 27741, (int) realAlg).equals(type);
                }
                flagsCheck = flags;
            }
            secondDone:
            {
                secondReload:
                {
                    secondMiss:
                    {
                        if (realAlg <= 0L) {
                            break secondDone;
                        }
                        if (flagsCheck != null) {
                            break secondReload;
                        }
                        if (!matches) {
                            break secondMiss;
                        }
                        return new CertStore<>(new Variant2(),
                                (ObjectId) ReflectionHelper.field(-789010253389450851L, realAlg).get(null));
                    }
                    matches = decodeString(587193600 - (char) -17441, -587193600 - -(char) -29481, (int) realAlg)
                            .equals(type);
                }
                flagsCheck = flags;
            }
            lastCheck:
            {
                thirdDone:
                {
                    thirdReload:
                    {
                        thirdMiss:
                        {
                            if (realAlg <= 0L) {
                                break thirdDone;
                            }
                            if (flagsCheck != null) {
                                break thirdReload;
                            }
                            if (!matches) {
                                break thirdMiss;
                            }
                            return new CertStore<>(new Variant3(),
                                    (ObjectId) ReflectionHelper.field(-788351018729850556L, realAlg).get(null));
                        }
                        matches = decodeString(587193600 - (char) -17440, -587193600 - -(char) -17881, (int) realAlg)
                                .equals(type);
                    }
                    if (realAlg < 0L) {
                        break lastCheck;
                    }
                    flagsCheck = flags;
                }
                fourthMiss:
                {
                    if (flagsCheck != null) {
                        break lastCheck;
                    }
                    if (!matches) {
                        break fourthMiss;
                    }
                    return new CertStore<>(new Variant4(),
                            (ObjectId) ReflectionHelper.field(-788297663695018863L, realAlg).get(null));
                }
                matches = decodeString(587193600 - (char) -17443, 587193600 - (char) -15079, (int) realAlg).equals(type);
            }
            // This is the last candidate; a type that matched none of them gets null rather than
            // an exception.
            if (matches) {
                return new CertStore<>(new Variant5(),
                        (ObjectId) ReflectionHelper.field(-788218749107198204L, realAlg).get(null));
            }
            return null;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Decodes an entry of the string pool once and caches it
    private static String decodeString(int id, int lastId, int realAlg) {
        // The index mixes id, realAlg and a fixed constant and keeps the low 16 bits; only results
        // 0 to 6 fit the seven-entry arrays, and any other value throws
        // ArrayIndexOutOfBoundsException.
        int p = (id ^ realAlg ^ 0xffffd05c) & 0xffff;
        // The cache is keyed by p alone, so the lastId and realAlg of the first call for an entry
        // fix its decoded text for every later call with the same p.
        if (decodedStringsBuffer[p] == null) {
            char[] cryptBuffer = staticStringPool[p].toCharArray();
            int mask;
            // The mask comes from a 256-entry table indexed by the low byte of the entry's first
            // character, so it differs from entry to entry.
            switch (cryptBuffer[0] & 0xff) {
                case 0: mask = 153; break;
                case 1: mask = 152; break;
                case 2: mask = 195; break;
                case 3: mask = 131; break;
                case 4: mask = 201; break;
                case 5: mask = 76; break;
                case 6: mask = 14; break;
                case 7: mask = 84; break;
                case 8: mask = 3; break;
                case 9: mask = 119; break;
                case 10: mask = 109; break;
                case 11: mask = 80; break;
                case 12: mask = 214; break;
                case 13: mask = 173; break;
                case 14: mask = 213; break;
                case 15: mask = 125; break;
                case 16: mask = 13; break;
                case 17: mask = 253; break;
                case 18: mask = 234; break;
                case 19: mask = 100; break;
                case 20: mask = 86; break;
                case 21: mask = 207; break;
                case 22: mask = 203; break;
                case 23: mask = 27; break;
                case 24: mask = 237; break;
                case 25: mask = 66; break;
                case 26: mask = 222; break;
                case 27: mask = 251; break;
                case 28: mask = 1; break;
                case 29: mask = 2; break;
                case 30: mask = 245; break;
                case 31: mask = 221; break;
                case 32: mask = 29; break;
                case 33: mask = 171; break;
                case 34: mask = 61; break;
                case 35: mask = 184; break;
                case 36: mask = 170; break;
                case 37: mask = 0; break;
                case 38: mask = 151; break;
                case 39: mask = 51; break;
                case 40: mask = 50; break;
                case 41: mask = 112; break;
                case 42: mask = 178; break;
                case 43: mask = 206; break;
                case 44: mask = 4; break;
                case 45: mask = 210; break;
                case 46: mask = 72; break;
                case 47: mask = 59; break;
                case 48: mask = 22; break;
                case 49: mask = 136; break;
                case 50: mask = 40; break;
                case 51: mask = 225; break;
                case 52: mask = 141; break;
                case 53: mask = 142; break;
                case 54: mask = 85; break;
                case 55: mask = 230; break;
                case 56: mask = 168; break;
                case 57: mask = 43; break;
                case 58: mask = 53; break;
                case 59: mask = 182; break;
                case 60: mask = 41; break;
                case 61: mask = 250; break;
                case 62: mask = 92; break;
                case 63: mask = 96; break;
                case 64: mask = 194; break;
                case 65: mask = 21; break;
                case 66: mask = 149; break;
                case 67: mask = 133; break;
                case 68: mask = 78; break;
                case 69: mask = 33; break;
                case 70: mask = 56; break;
                case 71: mask = 17; break;
                case 72: mask = 249; break;
                case 73: mask = 244; break;
                case 74: mask = 123; break;
                case 75: mask = 248; break;
                case 76: mask = 45; break;
                case 77: mask = 135; break;
                case 78: mask = 204; break;
                case 79: mask = 166; break;
                case 80: mask = 205; break;
                case 81: mask = 243; break;
                case 82: mask = 101; break;
                case 83: mask = 116; break;
                case 84: mask = 105; break;
                case 85: mask = 18; break;
                case 86: mask = 181; break;
                case 87: mask = 118; break;
                case 88: mask = 169; break;
                case 89: mask = 102; break;
                case 90: mask = 165; break;
                case 91: mask = 47; break;
                case 92: mask = 134; break;
                case 93: mask = 228; break;
                case 94: mask = 31; break;
                case 95: mask = 129; break;
                case 96: mask = 130; break;
                case 97: mask = 25; break;
                case 98: mask = 223; break;
                case 99: mask = 46; break;
                case 100: mask = 81; break;
                case 101: mask = 199; break;
                case 102: mask = 94; break;
                case 103: mask = 91; break;
                case 104: mask = 155; break;
                case 105: mask = 143; break;
                case 106: mask = 252; break;
                case 107: mask = 54; break;
                case 108: mask = 233; break;
                case 109: mask = 220; break;
                case 110: mask = 247; break;
                case 111: mask = 197; break;
                case 112: mask = 238; break;
                case 113: mask = 98; break;
                case 114: mask = 226; break;
                case 115: mask = 62; break;
                case 116: mask = 8; break;
                case 117: mask = 74; break;
                case 118: mask = 177; break;
                case 119: mask = 180; break;
                case 120: mask = 122; break;
                case 121: mask = 30; break;
                case 122: mask = 107; break;
                case 123: mask = 23; break;
                case 124: mask = 219; break;
                case 125: mask = 11; break;
                case 126: mask = 28; break;
                case 127: mask = 79; break;
                case 128: mask = 68; break;
                case 129: mask = 183; break;
                case 130: mask = 7; break;
                case 131: mask = 208; break;
                case 132: mask = 117; break;
                case 133: mask = 57; break;
                case 134: mask = 215; break;
                case 135: mask = 212; break;
                case 136: mask = 69; break;
                case 137: mask = 110; break;
                case 138: mask = 138; break;
                case 139: mask = 198; break;
                case 140: mask = 255; break;
                case 141: mask = 108; break;
                case 142: mask = 77; break;
                case 143: mask = 240; break;
                case 144: mask = 16; break;
                case 145: mask = 196; break;
                case 146: mask = 162; break;
                case 147: mask = 87; break;
                case 148: mask = 148; break;
                case 149: mask = 67; break;
                case 150: mask = 37; break;
                case 151: mask = 200; break;
                case 152: mask = 26; break;
                case 153: mask = 160; break;
                case 154: mask = 36; break;
                case 155: mask = 211; break;
                case 156: mask = 235; break;
                case 157: mask = 49; break;
                case 158: mask = 231; break;
                case 159: mask = 192; break;
                case 160: mask = 174; break;
                case 161: mask = 224; break;
                case 162: mask = 20; break;
                case 163: mask = 218; break;
                case 164: mask = 120; break;
                case 165: mask = 209; break;
                case 166: mask = 10; break;
                case 167: mask = 64; break;
                case 168: mask = 90; break;
                case 169: mask = 70; break;
                case 170: mask = 32; break;
                case 171: mask = 144; break;
                case 172: mask = 139; break;
                case 173: mask = 124; break;
                case 174: mask = 189; break;
                case 175: mask = 104; break;
                case 176: mask = 227; break;
                case 177: mask = 89; break;
                case 178: mask = 167; break;
                case 179: mask = 6; break;
                case 180: mask = 146; break;
                case 181: mask = 113; break;
                case 182: mask = 239; break;
                case 183: mask = 83; break;
                case 184: mask = 9; break;
                case 185: mask = 82; break;
                case 186: mask = 161; break;
                case 187: mask = 103; break;
                case 188: mask = 242; break;
                case 189: mask = 99; break;
                case 190: mask = 191; break;
                case 191: mask = 202; break;
                case 192: mask = 190; break;
                case 193: mask = 12; break;
                case 194: mask = 140; break;
                case 195: mask = 42; break;
                case 196: mask = 193; break;
                case 197: mask = 35; break;
                case 198: mask = 95; break;
                case 199: mask = 241; break;
                case 200: mask = 106; break;
                case 201: mask = 186; break;
                case 202: mask = 115; break;
                case 203: mask = 44; break;
                case 204: mask = 111; break;
                case 205: mask = 88; break;
                case 206: mask = 163; break;
                case 207: mask = 93; break;
                case 208: mask = 164; break;
                case 209: mask = 121; break;
                case 210: mask = 185; break;
                case 211: mask = 254; break;
                case 212: mask = 188; break;
                case 213: mask = 19; break;
                case 214: mask = 154; break;
                case 215: mask = 5; break;
                case 216: mask = 132; break;
                case 217: mask = 172; break;
                case 218: mask = 147; break;
                case 219: mask = 246; break;
                case 220: mask = 71; break;
                case 221: mask = 217; break;
                case 222: mask = 156; break;
                case 223: mask = 15; break;
                case 224: mask = 39; break;
                case 225: mask = 159; break;
                case 226: mask = 34; break;
                case 227: mask = 150; break;
                case 228: mask = 55; break;
                case 229: mask = 216; break;
                case 230: mask = 179; break;
                case 231: mask = 232; break;
                case 232: mask = 127; break;
                case 233: mask = 48; break;
                case 234: mask = 158; break;
                case 235: mask = 60; break;
                case 236: mask = 145; break;
                case 237: mask = 63; break;
                case 238: mask = 175; break;
                case 239: mask = 114; break;
                case 240: mask = 73; break;
                case 241: mask = 52; break;
                case 242: mask = 38; break;
                case 243: mask = 137; break;
                case 244: mask = 157; break;
                case 245: mask = 229; break;
                case 246: mask = 24; break;
                case 247: mask = 75; break;
                case 248: mask = 176; break;
                case 249: mask = 236; break;
                case 250: mask = 97; break;
                case 251: mask = 58; break;
                case 252: mask = 65; break;
                case 253: mask = 126; break;
                case 254: mask = 128; break;
                default: mask = 187; break;
            }
            // lastId ^ realAlg yields two starting keys: its low byte minus the mask for even
            // positions and its second byte minus the mask for odd ones, each wrapped into 0 to
            // 255; a low byte of 16 with mask 20 gives 16 - 20 + 256 = 252.
            int mixed = lastId ^ realAlg;
            int evenKey = (mixed & 0xff) - mask;
            if (evenKey < 0) {
                evenKey += 256;
            }
            int oddKey = ((mixed & 0xffff) >>> 8) - mask;
            if (oddKey < 0) {
                oddKey += 256;
            }
            // Each key is updated from the decoded character it produced
            for (int i = 0; i < cryptBuffer.length; i++) {
                if (i % 2 == 0) {
                    cryptBuffer[i] = (char) (cryptBuffer[i] ^ evenKey);
                    // The key is rotated right by three within 8 bits and then XORed with the
                    // character just decoded; a key of 1 rotates to 32 before the XOR. Because
                    // each key depends on earlier output, decoding must run front to back.
                    evenKey = ((evenKey >>> 3 | evenKey << 5) ^ cryptBuffer[i]) & 0xff;
                } else {
                    cryptBuffer[i] = (char) (cryptBuffer[i] ^ oddKey);
                    oddKey = ((oddKey >>> 3 | oddKey << 5) ^ cryptBuffer[i]) & 0xff;
                }
            }
            // Interned before it is cached, so every caller gets the same instance for entry p.
            decodedStringsBuffer[p] = new String(cryptBuffer).intern();
        }
        return decodedStringsBuffer[p];
    }

    /**
     * Throws its argument unchanged: the cast to the type parameter is unchecked and erased, so
     * checked throwables leave without a throws clause, and the RuntimeException return type only
     * lets callers write throw rethrow(t) so the compiler sees that path end.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
