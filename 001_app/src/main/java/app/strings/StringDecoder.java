package app.strings;

/**
 * Keeps decoded text in classNames and the stored strings in cachedMembers, both indexed by the
 * same slot.
 */
public class StringDecoder {
    private static final String[] classNames;
    private static final Object[] cachedMembers;

    // Decrypts the string slot selected by the key pair once, caches the result and returns the slot index.
    private static int decodeString(long id, long modcount) {
        // Shift binds tighter than OR, so modcount fills both the low bits and bits 48 and up. For
        // example, modcount 3 gives the mask 0x0003000000000003.
        long code = id ^ (modcount << 48 | modcount);
        // The unsigned shift keeps the top 18 bits, so the index is never negative and falls in
        // 0..262143. It must still be below the array length.
        int cipherIndex = (int) (code >>> 46);
        // A slot that is already decoded returns at once, so each slot is decoded at most once.
        if (classNames[cipherIndex] != null) {
            return cipherIndex;
        } else {
            Object cipher = cachedMembers[cipherIndex];
            // A slot whose cached member is not a String is left without decoded text.
            if (!(cipher instanceof String)) {
                return cipherIndex;
            } else {
                int key = 0;
                // Bits 42..47 give a selector from 0 to 63. The cases cover 0..62 and default
                // takes 63, so key is always set to a value from 0 to 63.
                switch((int)(code >>> 42 & 63L)) {
                    case 0:
                        key = 10;
                        break;
                    case 1:
                        key = 52;
                        break;
                    case 2:
                        key = 58;
                        break;
                    case 3:
                        key = 51;
                        break;
                    case 4:
                        key = 62;
                        break;
                    case 5:
                        key = 20;
                        break;
                    case 6:
                        key = 41;
                        break;
                    case 7:
                        key = 54;
                        break;
                    case 8:
                        key = 45;
                        break;
                    case 9:
                        key = 60;
                        break;
                    case 10:
                        key = 38;
                        break;
                    case 11:
                        key = 47;
                        break;
                    case 12:
                        key = 30;
                        break;
                    case 13:
                        key = 27;
                        break;
                    case 14:
                        key = 17;
                        break;
                    case 15:
                        key = 34;
                        break;
                    case 16:
                        key = 33;
                        break;
                    case 17:
                        key = 37;
                        break;
                    case 18:
                        key = 53;
                        break;
                    case 19:
                        key = 0;
                        break;
                    case 20:
                        key = 3;
                        break;
                    case 21:
                        key = 48;
                        break;
                    case 22:
                        key = 22;
                        break;
                    case 23:
                        key = 1;
                        break;
                    case 24:
                        key = 25;
                        break;
                    case 25:
                        key = 46;
                        break;
                    case 26:
                        key = 6;
                        break;
                    case 27:
                        key = 39;
                        break;
                    case 28:
                        key = 12;
                        break;
                    case 29:
                        key = 11;
                        break;
                    case 30:
                        key = 50;
                        break;
                    case 31:
                        key = 19;
                        break;
                    case 32:
                        key = 42;
                        break;
                    case 33:
                        key = 55;
                        break;
                    case 34:
                        key = 26;
                        break;
                    case 35:
                        key = 56;
                        break;
                    case 36:
                        key = 36;
                        break;
                    case 37:
                        key = 61;
                        break;
                    case 38:
                        key = 18;
                        break;
                    case 39:
                        key = 23;
                        break;
                    case 40:
                        key = 7;
                        break;
                    case 41:
                        key = 16;
                        break;
                    case 42:
                        key = 57;
                        break;
                    case 43:
                        key = 29;
                        break;
                    case 44:
                        key = 43;
                        break;
                    case 45:
                        key = 14;
                        break;
                    case 46:
                        key = 44;
                        break;
                    case 47:
                        key = 49;
                        break;
                    case 48:
                        key = 9;
                        break;
                    case 49:
                        key = 13;
                        break;
                    case 50:
                        key = 2;
                        break;
                    case 51:
                        key = 5;
                        break;
                    case 52:
                        key = 21;
                        break;
                    case 53:
                        key = 24;
                        break;
                    case 54:
                        key = 4;
                        break;
                    case 55:
                        key = 35;
                        break;
                    case 56:
                        key = 28;
                        break;
                    case 57:
                        key = 8;
                        break;
                    case 58:
                        key = 63;
                        break;
                    case 59:
                        key = 32;
                        break;
                    case 60:
                        key = 40;
                        break;
                    case 61:
                        key = 15;
                        break;
                    case 62:
                        key = 59;
                        break;
                    default:
                        key = 31;
                }

                int[] stringKeys = new int[6];
                for (int keyIndex = 0; keyIndex < 6; keyIndex++) {
                    // The six 7-bit fields are read from bits 35..41 down to bits 0..6. The key is
                    // then subtracted modulo 128. For example, a field of 5 with key 10 gives -5,
                    // which becomes 123.
                    int keyByte = (int) (code >>> 7 * (5 - keyIndex) & 127L) - key;
                    if (keyByte < 0) {
                        keyByte += 128;
                    }
                    stringKeys[keyIndex] = keyByte;
                }

                char[] chars = ((String) cipher).toCharArray();

                for (int i = 0; i < chars.length; i++) {
                    // The six key bytes repeat, so chars 0 and 6 use the same key byte.
                    int keyInt = stringKeys[i % stringKeys.length];
                    // A zero key byte stops decoding, and the remaining chars are kept as stored.
                    // If the first key byte is zero, the whole string comes back unchanged.
                    if (keyInt == 0) {
                        break;
                    }
                    chars[i] ^= keyInt;
                }

                // Only this line writes classNames. A later call with a code that has the same top
                // 18 bits hits the check above.
                classNames[cipherIndex] = new String(chars);
                return cipherIndex;
            }
        }
    }
}
