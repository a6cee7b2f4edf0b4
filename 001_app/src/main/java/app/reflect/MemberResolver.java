/*
 * Maps pairs of long keys to reflective Class, Field and Method objects, and keeps each result in
 * a shared slot table so the search runs once per slot. decodeString turns a key pair into an
 * 18-bit slot index. While that slot in cachedMembers still holds a String, it XOR-decodes the
 * String into a descriptor in classNames. resolveClass, getField and getMethod read that
 * descriptor, resolve its base-36 type keys through resolveClass, search the class hierarchy, and
 * overwrite the String slot with the found object. The array builders box arguments into Object[],
 * and decryptString is a separate cached XOR decoder over its own 65536-slot tables.
 */
package app.reflect;

import com.intellij.ide.G.p.tx;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Resolves encoded class, field, and method references at runtime.
 * Caches resolved members after first lookup.
 */
public class MemberResolver {

    /**
     * Each slot holds a String while unresolved and a Class, Field or Method after its first
     * lookup; every accessor tests instanceof String to tell the two states apart. The length
     * 262144 is 2^18, which matches the 18 bits decodeString keeps from code >>> 46, so every
     * index it returns is in range.
     */
    private static final Object[] cachedMembers = new Object[262144];
    /**
     * Decoded descriptor per slot, written only by decodeString at the same index as
     * cachedMembers. A non-null entry short-circuits decodeString, so each slot is decoded once
     * and later lookups reuse the text.
     */
    private static final String[] classNames = new String[262144];
    private static final long initKey  = tx.a(1227410962695157170L, 6879276323355566128L, null).a(218549405241460L);
    /**
     * Source strings for decryptString, read at a slot already masked with & 65535, so the 65536
     * length covers every possible slot.
     */
    private static final String[] encryptedStrings = new String[65536];
    /**
     * Decoded results of decryptString, one per slot; null means not yet decoded, so the first
     * call for a slot decodes and interns, and later calls only read.
     */
    private static final String[] decryptedStrings = new String[65536];

    /**
     * Returns the Class for a key pair. If the slot still holds a String, the decoded name goes to
     * Class.forName, which loads through this class's own loader, and the Class replaces the
     * String so later calls take the cast path.
     */
    private static Class resolveClass(long key, long nameKey) {
        int idx = decodeString(key, nameKey);
        Object obj = cachedMembers[idx];
        Class cls;
        // Only the forName branch is guarded: ClassNotFoundException is rethrown as a
        // RuntimeException carrying just its toString text, with no cause; Errors such as
        // ExceptionInInitializerError are not Exceptions and pass through uncaught.
        try {
            if (obj instanceof String) {
                String name = classNames[idx];
                cls = Class.forName(name);
                cachedMembers[idx] = cls;
                return cls;
            }
        } catch (Exception ex) {
            throw new RuntimeException(ex.toString());
        }
        // Non-String slot: the cast returns the cached Class, null if the slot was never filled,
        // and ClassCastException if the slot holds a Field or Method.
        cls = (Class) obj;
        return cls;
    }

    /**
     * Scans only fields declared directly on cls, private ones included, matching the exact name
     * and the type by Class identity, so a field of a subtype, or of a same-named class from
     * another loader, does not match. Returns the first match or null.
     */
    private static Field findField(Class cls, String name, Class type) {
        Field[] fields = cls.getDeclaredFields();
        for (Field f : fields) {
            if (f.getName().equals(name) && f.getType() == type) {
                return f;
            }
        }
        return null;
    }

    /**
     * Depth-first search: cls itself first, then each superinterface in getInterfaces order, each
     * fully searched before the next. Interface fields are implicitly static constants, so this
     * finds inherited constants that findField on the class alone misses.
     */
    private static Field findFieldInInterfaces(Class cls, String name, Class type) {
        Field f = findField(cls, name, type);
        if (f != null) {
            return f;
        }
        Class[] interfaces = cls.getInterfaces();
        if (interfaces != null) {
            for (int i = 0; i < interfaces.length; i++) {
                f = findFieldInInterfaces(interfaces[i], name, type);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    /**
     * Returns the Field named by the key pair. The decoded descriptor is a declaring-class key,
     * char 8, the field name, char 8, then a type key, both keys in base 36 and resolved through
     * resolveClass. The found Field replaces the String in cachedMembers, so a second call returns
     * it without parsing.
     */
    public static Field getField(long key, long nameKey) {
        Object cached;
        int idx = decodeString(key, nameKey);
        Object obj = cachedMembers[idx];
        if (obj instanceof String) {
            String desc = classNames[idx];
            Class<?> declaringClass = null;
            Class<?> fieldType;
            String fieldName;
            // indexOf(8) finds the character with code 8, the separator; without it pos is -1 and
            // substring throws. Example: for abc, char 8, foo, char 8, xyz the class key is
            // parseLong of abc in radix 36 = 10*1296 + 11*36 + 12 = 13368.
            int pos = desc.indexOf(8);
            long classEncoded = Long.parseLong(desc.substring(0, pos), 36);
            declaringClass = resolveClass(classEncoded, 0L);
            int start = pos + 1;
            int end = desc.indexOf(8, start);
            // The name sits between the first and second separators; in the example above that is
            // foo.
            fieldName = desc.substring(start, end);
            start = end + 1;
            // Everything after the second separator is the type key, so a trailing separator would
            // reach parseLong and throw NumberFormatException; in the example xyz gives 33*1296 +
            // 34*36 + 35 = 44027.
            long typeEncoded = Long.parseLong(desc.substring(start), 36);
            fieldType = resolveClass(typeEncoded, 0L);
            // The walk starts at the declaring class from the descriptor, so a field declared on
            // one of its superclasses or interfaces is still found.
            Class<?> current = declaringClass;
            do {
                Field field = findField(current, fieldName, fieldType);
                if (field != null) {
                    cached = field;
                    cachedMembers[idx] = cached;
                    return field;
                }
                // The current class's interfaces are searched before moving up, so a matching
                // field on an interface of a subclass is found before a same-named field in a
                // superclass.
                Class[] interfaces = current.getInterfaces();
                if (interfaces != null) {
                    for (int i = 0; i < interfaces.length; i++) {
                        field = findFieldInInterfaces(interfaces[i], fieldName, fieldType);
                        if (field != null) {
                            cached = field;
                            cachedMembers[idx] = cached;
                            return field;
                        }
                    }
                }
                // The loop ends only after java.lang.Object has been searched, and the test
                // compares class names, not Class identity.
                if (current.getName().equals("java.lang.Object")) {
                    break;
                }
                // getSuperclass is null for interfaces, primitives and Object; Object is stopped
                // by the check above, so null here means the walk began at an interface or
                // primitive, and it continues from the class that the fixed key resolves to.
                current = current.getSuperclass();
                if (current == null) {
                    current = resolveClass(1770048458293822L, 0L);
                }
            } while (true);
            // Reached only when no class up to Object yielded the field. The message lists
            // declaring class, type and name separated by spaces, and the slot keeps its String,
            // so the next call searches again.
            StringBuffer sb = new StringBuffer();
            sb.append("NoSuchFieldException in ").append(declaringClass.getName()).append(' ').append(fieldType.getName()).append(' ').append(fieldName);
            throw new RuntimeException(sb.toString());
        }
        // Fast path for a resolved slot; a slot holding a Class or Method throws
        // ClassCastException here, and an empty slot returns null.
        return (Field) obj;
    }

    /**
     * Matches the exact name, the return type, the parameter count and each parameter Class by
     * identity. Because the return type is compared, a covariant override and its bridge method
     * are told apart. Only methods declared on cls are scanned, in the order getDeclaredMethods
     * gives, which is unspecified.
     */
    private static Method findMethod(Class cls, String name, Class returnType, int paramCount, Class[] paramTypes) {
        Method[] methods = cls.getDeclaredMethods();
        for (Method m : methods) {
            if (!m.getName().equals(name) || m.getReturnType() != returnType) {
                continue;
            }
            Class<?>[] params = m.getParameterTypes();
            // Checking the length first keeps the element loop inside params; paramTypes must hold
            // at least paramCount entries.
            if (params.length != paramCount) {
                continue;
            }
            boolean matched = true;
            for (int i = 0; i < paramCount; i++) {
                if (params[i] != paramTypes[i]) {
                    matched = false;
                    break;
                }
            }
            if (matched) {
                return m;
            }
        }
        return null;
    }

    /**
     * Same depth-first order as findFieldInInterfaces: the interface itself, then each
     * superinterface recursively, returning the first match.
     */
    private static Method findMethodInInterfaces(Class cls, String name, Class returnType, int paramCount, Class[] paramTypes) {
        Method m = findMethod(cls, name, returnType, paramCount, paramTypes);
        if (m != null) {
            return m;
        }
        Class[] interfaces = cls.getInterfaces();
        if (interfaces != null) {
            for (int i = 0; i < interfaces.length; i++) {
                m = findMethodInInterfaces(interfaces[i], name, returnType, paramCount, paramTypes);
                if (m != null) {
                    return m;
                }
            }
        }
        return null;
    }

    /**
     * Returns the Method named by the key pair and caches it in cachedMembers as getField does.
     * The descriptor is a class key, char 8, the name, char 8, then one base-36 type key per
     * parameter and one for the return type, each followed by char 8. Superclass declarations are
     * tried before any interface.
     */
    public static Method getMethod(long key, long nameKey) {
        Object cached;
        int idx = decodeString(key, nameKey);
        Object obj = cachedMembers[idx];
        if (obj instanceof String) {
            String desc = classNames[idx];
            Class<?> declClass = null;
            Class<?> retType = null;
            String methodName;
            int pos2 = desc.indexOf(8);
            long className = Long.parseLong(desc.substring(0, pos2), 36);
            declClass = resolveClass(className, 0L);
            int mark = pos2 + 1;
            pos2 = desc.indexOf(8, mark);
            methodName = desc.substring(mark, pos2);
            // Count the type entries that follow the name; the last one is the return type
            int typeCount = -1;
            // Example: for a, char 8, m, char 8, b, char 8, c, char 8 the name ends at index 3;
            // the loop finds separators at 5 and 7, then gets -1, giving typeCount 2, so one
            // parameter b and return type c. A type without its own trailing separator is not
            // counted.
            mark = pos2;
            do {
                typeCount++;
                mark++;
            } while ((mark = desc.indexOf(8, mark)) > -1);
            // Parameters are one fewer than the counted types, so at least one type entry is
            // required; with none the size is -1 and NegativeArraySizeException is thrown.
            int paramTypes = typeCount - 1;
            Class[] paramTypes2 = new Class[paramTypes];
            int pos = pos2 + 1;
            // retType is overwritten on every pass, so after the loop it holds the last entry, the
            // return type, while only the first paramTypes entries go into the array.
            for (int i = 0; i < typeCount; i++) {
                int pos3 = desc.indexOf(8, pos);
                long typeEnc = Long.parseLong(desc.substring(pos, pos3), 36);
                retType = resolveClass(typeEnc, 0L);
                if (i < paramTypes) {
                    paramTypes2[i] = retType;
                }
                pos = pos3 + 1;
            }
            Method method;
            Class cls = declClass;
            // First pass: declared methods only, from the declaring class up to Object, with the
            // same null-superclass fallback as getField.
            while (true) {
                method = findMethod(cls, methodName, retType, paramTypes, paramTypes2);
                if (method != null) {
                    cached = method;
                    cachedMembers[idx] = cached;
                    return method;
                }
                if (cls.getName().equals("java.lang.Object")) {
                    break;
                }
                cls = cls.getSuperclass();
                if (cls == null) {
                    cls = resolveClass(1770048458293822L, 0L);
                }
            }
            // Second pass restarts at the declaring class and searches each level's interfaces
            // recursively; it runs only when no class in the chain declared a match.
            cls = declClass;
            while (true) {
                Class[] interfaces = cls.getInterfaces();
                if (interfaces != null) {
                    for (int i = 0; i < interfaces.length; i++) {
                        method = findMethodInInterfaces(interfaces[i], methodName, retType, paramTypes, paramTypes2);
                        if (method != null) {
                            cached = method;
                            cachedMembers[idx] = cached;
                            return method;
                        }
                    }
                }
                if (cls.getName().equals("java.lang.Object")) {
                    break;
                }
                cls = cls.getSuperclass();
                if (cls == null) {
                    cls = resolveClass(1770048458293822L, 0L);
                }
            }
            // The message gives declaring class, return type and name, then parameter type names
            // in parentheses; a void method m taking one java.lang.String ends with void
            // m(java.lang.String).
            StringBuffer sb = new StringBuffer();
            sb.append("NoSuchMethodException in ").append(declClass.getName()).append(' ').append(retType.getName()).append(' ').append(methodName).append('(');
            // pos is reused as the counter, and the comma and space go only between names, so
            // there is no trailing separator.
            for (pos = 0; pos < paramTypes; pos++) {
                sb.append(paramTypes2[pos].getName());
                if (pos + 1 < paramTypes) {
                    sb.append(", ");
                }
            }
            sb.append(')');
            throw new RuntimeException(sb.toString());
        }
        // Resolved slot: returned without reparsing, so only the first call per slot pays for the
        // two hierarchy walks.
        return (Method) obj;
    }

    /**
     * Returns a fresh empty array on each call, for a target with no parameters. The builders
     * below keep argument order and box primitives into wrapper objects, the form Method.invoke
     * accepts.
     */
    public static Object[] emptyArgs() {
        return new Object[0];
    }

    /**
     * new Long always allocates a new wrapper, unlike Long.valueOf, so each call yields a distinct
     * object even for equal values.
     */
    public static Object[] longArgs(long a) {
        return new Object[]{new Long(a)};
    }

    /**
     * The middle value stays a Byte: Method.invoke can widen a Byte to an int parameter, but it
     * rejects an Integer for a byte parameter with IllegalArgumentException, so the wrapper type
     * has to match the target.
     */
    public static Object[] intByteIntArgs(int a, byte b, int c) {
        return new Object[]{new Integer(a), new Byte(b), new Integer(c)};
    }

    /**
     * Object arguments are stored as given, so a null reference stays null in the array and
     * reaches the target as null.
     */
    public static Object[] objectLongArgs(Object a, long b) {
        return new Object[]{a, new Long(b)};
    }

    public static Object[] twoObjectArgs(Object a, Object b) {
        return new Object[]{a, b};
    }

    public static Object[] singleObjectArg(Object a) {
        return new Object[]{a};
    }

    /**
     * new Boolean creates a distinct instance rather than Boolean.TRUE or Boolean.FALSE, so an
     * identity comparison against those constants is false even though equals holds.
     */
    public static Object[] booleanArg(boolean a) {
        return new Object[]{new Boolean(a)};
    }

    public static Object[] objectLongObjectArgs(Object a, long b, Object c) {
        return new Object[]{a, new Long(b), c};
    }

    public static Object[] intArg(int a) {
        return new Object[]{new Integer(a)};
    }

    public static Object[] booleanBooleanBooleanIntArgs(boolean a, boolean b, boolean c, int d) {
        return new Object[]{new Boolean(a), new Boolean(b), new Boolean(c), new Integer(d)};
    }

    public static Object[] objectIntArgs(Object a, int b) {
        return new Object[]{a, new Integer(b)};
    }

    public static Object[] objectLongLongObjectArgs(Object a, long b, long c, Object d) {
        return new Object[]{a, new Long(b), new Long(c), d};
    }

    public static Object[] intObjectArgs(int a, Object b) {
        return new Object[]{new Integer(a), b};
    }

    public static Object[] twoBooleanArgs(boolean a, boolean b) {
        return new Object[]{new Boolean(a), new Boolean(b)};
    }

    public static Object[] longObjectArgs(long a, Object b) {
        return new Object[]{new Long(a), b};
    }

    public static Object[] threeObjectArgs(Object a, Object b, Object c) {
        return new Object[]{a, b, c};
    }

    public static Object[] fourObjectArgs(Object a, Object b, Object c, Object d) {
        return new Object[]{a, b, c, d};
    }

    public static Object[] twoIntArgs(int a, int b) {
        return new Object[]{new Integer(a), new Integer(b)};
    }

    public static Object[] objectIntObjectArgs(Object a, int b, Object c) {
        return new Object[]{a, new Integer(b), c};
    }

    public static Object[] sixObjectArgs(Object a, Object b, Object c, Object d, Object e, Object f) {
        return new Object[]{a, b, c, d, e, f};
    }

    public static Object[] objectBooleanArgs(Object a, boolean b) {
        return new Object[]{a, new Boolean(b)};
    }

    /**
     * The Byte rule from intByteIntArgs applies to the second element; the third is stored as
     * passed.
     */
    public static Object[] intByteObjectIntArgs(int a, byte b, Object c, int d) {
        return new Object[]{new Integer(a), new Byte(b), c, new Integer(d)};
    }

    public static Object[] fiveObjectArgs(Object a, Object b, Object c, Object d, Object e) {
        return new Object[]{a, b, c, d, e};
    }

    public static Object[] sevenObjectArgs(Object a, Object b, Object c, Object d, Object e, Object f, Object g) {
        return new Object[]{a, b, c, d, e, f, g};
    }

    public static Object[] eightObjectArgs(Object a, Object b, Object c, Object d, Object e, Object f, Object g, Object h) {
        return new Object[]{a, b, c, d, e, f, g, h};
    }

    public static Object[] nineObjectArgs(Object a, Object b, Object c, Object d, Object e, Object f, Object g, Object h, Object i) {
        return new Object[]{a, b, c, d, e, f, g, h, i};
    }

    /**
     * Thirteen elements in parameter order; Method.invoke checks that the array length equals the
     * target's parameter count.
     */
    public static Object[] thirteenObjectArgs(Object a, Object b, Object c, Object d, Object e, Object f, Object g, Object h, Object i,
                                              Object j, Object k, Object l, Object m) {
        return new Object[]{a, b, c, d, e, f, g, h, i, j, k, l, m};
    }

    /**
     * Decodes the string at a 16-bit slot once and caches it. The slot is (arrayKey ^ seed ^
     * 30831) & 65535, so only the low 16 bits of each input matter. index ^ seed supplies two
     * starting key bytes, and the first stored character picks an offset subtracted from both.
     */
    private static String decryptString(int arrayKey, int index, int seed) {
        int slot = (arrayKey ^ seed ^ 30831) & 65535;
        if (decryptedStrings[slot] == null) {
            // The stored string must be non-null and non-empty, because chars[0] is read next.
            char[] chars = encryptedStrings[slot].toCharArray();
            // Key offset selected by the first character
            int keyBytes;
            // chars[0] & 255 lies in 0..255 and the cases cover 0..254, so only a low byte of 255
            // reaches the default branch.
            switch (chars[0] & 255) {
                case 0:
                    keyBytes = 75;
                    break;
                case 1:
                    keyBytes = 29;
                    break;
                case 2:
                    keyBytes = 101;
                    break;
                case 3:
                    keyBytes = 86;
                    break;
                case 4:
                    keyBytes = 74;
                    break;
                case 5:
                    keyBytes = 12;
                    break;
                case 6:
                    keyBytes = 51;
                    break;
                case 7:
                    keyBytes = 73;
                    break;
                case 8:
                    keyBytes = 106;
                    break;
                case 9:
                    keyBytes = 190;
                    break;
                case 10:
                    keyBytes = 39;
                    break;
                case 11:
                    keyBytes = 141;
                    break;
                case 12:
                    keyBytes = 158;
                    break;
                case 13:
                    keyBytes = 21;
                    break;
                case 14:
                    keyBytes = 250;
                    break;
                case 15:
                    keyBytes = 88;
                    break;
                case 16:
                    keyBytes = 175;
                    break;
                case 17:
                    keyBytes = 70;
                    break;
                case 18:
                    keyBytes = 49;
                    break;
                case 19:
                    keyBytes = 50;
                    break;
                case 20:
                    keyBytes = 108;
                    break;
                case 21:
                    keyBytes = 130;
                    break;
                case 22:
                    keyBytes = 255;
                    break;
                case 23:
                    keyBytes = 164;
                    break;
                case 24:
                    keyBytes = 57;
                    break;
                case 25:
                    keyBytes = 82;
                    break;
                case 26:
                    keyBytes = 28;
                    break;
                case 27:
                    keyBytes = 197;
                    break;
                case 28:
                    keyBytes = 198;
                    break;
                case 29:
                    keyBytes = 231;
                    break;
                case 30:
                    keyBytes = 151;
                    break;
                case 31:
                    keyBytes = 201;
                    break;
                case 32:
                    keyBytes = 6;
                    break;
                case 33:
                    keyBytes = 3;
                    break;
                case 34:
                    keyBytes = 171;
                    break;
                case 35:
                    keyBytes = 18;
                    break;
                case 36:
                    keyBytes = 185;
                    break;
                case 37:
                    keyBytes = 217;
                    break;
                case 38:
                    keyBytes = 234;
                    break;
                case 39:
                    keyBytes = 109;
                    break;
                case 40:
                    keyBytes = 67;
                    break;
                case 41:
                    keyBytes = 167;
                    break;
                case 42:
                    keyBytes = 87;
                    break;
                case 43:
                    keyBytes = 161;
                    break;
                case 44:
                    keyBytes = 121;
                    break;
                case 45:
                    keyBytes = 159;
                    break;
                case 46:
                    keyBytes = 207;
                    break;
                case 47:
                    keyBytes = 69;
                    break;
                case 48:
                    keyBytes = 157;
                    break;
                case 49:
                    keyBytes = 7;
                    break;
                case 50:
                    keyBytes = 193;
                    break;
                case 51:
                    keyBytes = 235;
                    break;
                case 52:
                    keyBytes = 77;
                    break;
                case 53:
                    keyBytes = 34;
                    break;
                case 54:
                    keyBytes = 13;
                    break;
                case 55:
                    keyBytes = 214;
                    break;
                case 56:
                    keyBytes = 0;
                    break;
                case 57:
                    keyBytes = 76;
                    break;
                case 58:
                    keyBytes = 152;
                    break;
                case 59:
                    keyBytes = 126;
                    break;
                case 60:
                    keyBytes = 58;
                    break;
                case 61:
                    keyBytes = 37;
                    break;
                case 62:
                    keyBytes = 254;
                    break;
                case 63:
                    keyBytes = 62;
                    break;
                case 64:
                    keyBytes = 40;
                    break;
                case 65:
                    keyBytes = 182;
                    break;
                case 66:
                    keyBytes = 110;
                    break;
                case 67:
                    keyBytes = 170;
                    break;
                case 68:
                    keyBytes = 228;
                    break;
                case 69:
                    keyBytes = 147;
                    break;
                case 70:
                    keyBytes = 212;
                    break;
                case 71:
                    keyBytes = 81;
                    break;
                case 72:
                    keyBytes = 191;
                    break;
                case 73:
                    keyBytes = 199;
                    break;
                case 74:
                    keyBytes = 72;
                    break;
                case 75:
                    keyBytes = 176;
                    break;
                case 76:
                    keyBytes = 218;
                    break;
                case 77:
                    keyBytes = 17;
                    break;
                case 78:
                    keyBytes = 196;
                    break;
                case 79:
                    keyBytes = 221;
                    break;
                case 80:
                    keyBytes = 45;
                    break;
                case 81:
                    keyBytes = 189;
                    break;
                case 82:
                    keyBytes = 134;
                    break;
                case 83:
                    keyBytes = 168;
                    break;
                case 84:
                    keyBytes = 172;
                    break;
                case 85:
                    keyBytes = 15;
                    break;
                case 86:
                    keyBytes = 227;
                    break;
                case 87:
                    keyBytes = 117;
                    break;
                case 88:
                    keyBytes = 243;
                    break;
                case 89:
                    keyBytes = 38;
                    break;
                case 90:
                    keyBytes = 200;
                    break;
                case 91:
                    keyBytes = 124;
                    break;
                case 92:
                    keyBytes = 149;
                    break;
                case 93:
                    keyBytes = 229;
                    break;
                case 94:
                    keyBytes = 210;
                    break;
                case 95:
                    keyBytes = 237;
                    break;
                case 96:
                    keyBytes = 162;
                    break;
                case 97:
                    keyBytes = 144;
                    break;
                case 98:
                    keyBytes = 173;
                    break;
                case 99:
                    keyBytes = 2;
                    break;
                case 100:
                    keyBytes = 253;
                    break;
                case 101:
                    keyBytes = 211;
                    break;
                case 102:
                    keyBytes = 131;
                    break;
                case 103:
                    keyBytes = 113;
                    break;
                case 104:
                    keyBytes = 85;
                    break;
                case 105:
                    keyBytes = 98;
                    break;
                case 106:
                    keyBytes = 125;
                    break;
                case 107:
                    keyBytes = 154;
                    break;
                case 108:
                    keyBytes = 203;
                    break;
                case 109:
                    keyBytes = 16;
                    break;
                case 110:
                    keyBytes = 92;
                    break;
                case 111:
                    keyBytes = 54;
                    break;
                case 112:
                    keyBytes = 236;
                    break;
                case 113:
                    keyBytes = 122;
                    break;
                case 114:
                    keyBytes = 65;
                    break;
                case 115:
                    keyBytes = 233;
                    break;
                case 116:
                    keyBytes = 155;
                    break;
                case 117:
                    keyBytes = 119;
                    break;
                case 118:
                    keyBytes = 165;
                    break;
                case 119:
                    keyBytes = 174;
                    break;
                case 120:
                    keyBytes = 135;
                    break;
                case 121:
                    keyBytes = 245;
                    break;
                case 122:
                    keyBytes = 205;
                    break;
                case 123:
                    keyBytes = 148;
                    break;
                case 124:
                    keyBytes = 79;
                    break;
                case 125:
                    keyBytes = 238;
                    break;
                case 126:
                    keyBytes = 93;
                    break;
                case 127:
                    keyBytes = 112;
                    break;
                case 128:
                    keyBytes = 26;
                    break;
                case 129:
                    keyBytes = 46;
                    break;
                case 130:
                    keyBytes = 140;
                    break;
                case 131:
                    keyBytes = 14;
                    break;
                case 132:
                    keyBytes = 120;
                    break;
                case 133:
                    keyBytes = 169;
                    break;
                case 134:
                    keyBytes = 146;
                    break;
                case 135:
                    keyBytes = 142;
                    break;
                case 136:
                    keyBytes = 136;
                    break;
                case 137:
                    keyBytes = 96;
                    break;
                case 138:
                    keyBytes = 209;
                    break;
                case 139:
                    keyBytes = 35;
                    break;
                case 140:
                    keyBytes = 59;
                    break;
                case 141:
                    keyBytes = 186;
                    break;
                case 142:
                    keyBytes = 178;
                    break;
                case 143:
                    keyBytes = 24;
                    break;
                case 144:
                    keyBytes = 107;
                    break;
                case 145:
                    keyBytes = 138;
                    break;
                case 146:
                    keyBytes = 184;
                    break;
                case 147:
                    keyBytes = 252;
                    break;
                case 148:
                    keyBytes = 145;
                    break;
                case 149:
                    keyBytes = 41;
                    break;
                case 150:
                    keyBytes = 56;
                    break;
                case 151:
                    keyBytes = 95;
                    break;
                case 152:
                    keyBytes = 133;
                    break;
                case 153:
                    keyBytes = 32;
                    break;
                case 154:
                    keyBytes = 27;
                    break;
                case 155:
                    keyBytes = 47;
                    break;
                case 156:
                    keyBytes = 55;
                    break;
                case 157:
                    keyBytes = 208;
                    break;
                case 158:
                    keyBytes = 192;
                    break;
                case 159:
                    keyBytes = 219;
                    break;
                case 160:
                    keyBytes = 216;
                    break;
                case 161:
                    keyBytes = 137;
                    break;
                case 162:
                    keyBytes = 244;
                    break;
                case 163:
                    keyBytes = 89;
                    break;
                case 164:
                    keyBytes = 19;
                    break;
                case 165:
                    keyBytes = 241;
                    break;
                case 166:
                    keyBytes = 206;
                    break;
                case 167:
                    keyBytes = 204;
                    break;
                case 168:
                    keyBytes = 115;
                    break;
                case 169:
                    keyBytes = 11;
                    break;
                case 170:
                    keyBytes = 64;
                    break;
                case 171:
                    keyBytes = 247;
                    break;
                case 172:
                    keyBytes = 194;
                    break;
                case 173:
                    keyBytes = 52;
                    break;
                case 174:
                    keyBytes = 118;
                    break;
                case 175:
                    keyBytes = 156;
                    break;
                case 176:
                    keyBytes = 84;
                    break;
                case 177:
                    keyBytes = 177;
                    break;
                case 178:
                    keyBytes = 226;
                    break;
                case 179:
                    keyBytes = 1;
                    break;
                case 180:
                    keyBytes = 83;
                    break;
                case 181:
                    keyBytes = 23;
                    break;
                case 182:
                    keyBytes = 232;
                    break;
                case 183:
                    keyBytes = 33;
                    break;
                case 184:
                    keyBytes = 43;
                    break;
                case 185:
                    keyBytes = 188;
                    break;
                case 186:
                    keyBytes = 22;
                    break;
                case 187:
                    keyBytes = 223;
                    break;
                case 188:
                    keyBytes = 66;
                    break;
                case 189:
                    keyBytes = 123;
                    break;
                case 190:
                    keyBytes = 230;
                    break;
                case 191:
                    keyBytes = 60;
                    break;
                case 192:
                    keyBytes = 104;
                    break;
                case 193:
                    keyBytes = 4;
                    break;
                case 194:
                    keyBytes = 150;
                    break;
                case 195:
                    keyBytes = 71;
                    break;
                case 196:
                    keyBytes = 248;
                    break;
                case 197:
                    keyBytes = 183;
                    break;
                case 198:
                    keyBytes = 139;
                    break;
                case 199:
                    keyBytes = 91;
                    break;
                case 200:
                    keyBytes = 30;
                    break;
                case 201:
                    keyBytes = 224;
                    break;
                case 202:
                    keyBytes = 215;
                    break;
                case 203:
                    keyBytes = 105;
                    break;
                case 204:
                    keyBytes = 187;
                    break;
                case 205:
                    keyBytes = 239;
                    break;
                case 206:
                    keyBytes = 166;
                    break;
                case 207:
                    keyBytes = 94;
                    break;
                case 208:
                    keyBytes = 36;
                    break;
                case 209:
                    keyBytes = 181;
                    break;
                case 210:
                    keyBytes = 220;
                    break;
                case 211:
                    keyBytes = 42;
                    break;
                case 212:
                    keyBytes = 90;
                    break;
                case 213:
                    keyBytes = 100;
                    break;
                case 214:
                    keyBytes = 44;
                    break;
                case 215:
                    keyBytes = 63;
                    break;
                case 216:
                    keyBytes = 68;
                    break;
                case 217:
                    keyBytes = 114;
                    break;
                case 218:
                    keyBytes = 103;
                    break;
                case 219:
                    keyBytes = 153;
                    break;
                case 220:
                    keyBytes = 225;
                    break;
                case 221:
                    keyBytes = 180;
                    break;
                case 222:
                    keyBytes = 20;
                    break;
                case 223:
                    keyBytes = 10;
                    break;
                case 224:
                    keyBytes = 240;
                    break;
                case 225:
                    keyBytes = 127;
                    break;
                case 226:
                    keyBytes = 143;
                    break;
                case 227:
                    keyBytes = 179;
                    break;
                case 228:
                    keyBytes = 31;
                    break;
                case 229:
                    keyBytes = 195;
                    break;
                case 230:
                    keyBytes = 61;
                    break;
                case 231:
                    keyBytes = 213;
                    break;
                case 232:
                    keyBytes = 111;
                    break;
                case 233:
                    keyBytes = 242;
                    break;
                case 234:
                    keyBytes = 80;
                    break;
                case 235:
                    keyBytes = 99;
                    break;
                case 236:
                    keyBytes = 128;
                    break;
                case 237:
                    keyBytes = 160;
                    break;
                case 238:
                    keyBytes = 97;
                    break;
                case 239:
                    keyBytes = 8;
                    break;
                case 240:
                    keyBytes = 102;
                    break;
                case 241:
                    keyBytes = 9;
                    break;
                case 242:
                    keyBytes = 132;
                    break;
                case 243:
                    keyBytes = 25;
                    break;
                case 244:
                    keyBytes = 251;
                    break;
                case 245:
                    keyBytes = 249;
                    break;
                case 246:
                    keyBytes = 163;
                    break;
                case 247:
                    keyBytes = 53;
                    break;
                case 248:
                    keyBytes = 246;
                    break;
                case 249:
                    keyBytes = 78;
                    break;
                case 250:
                    keyBytes = 129;
                    break;
                case 251:
                    keyBytes = 116;
                    break;
                case 252:
                    keyBytes = 48;
                    break;
                case 253:
                    keyBytes = 222;
                    break;
                case 254:
                    keyBytes = 202;
                    break;
                default:
                    keyBytes = 5;
                    break;
            }
            // Example with the default offset 5 and index ^ seed = 0x1234: the low byte 0x34 = 52
            // gives 52 - 5 = 47 for even positions.
            int mixed = index ^ seed;
            int nameKey = (mixed & 255) - keyBytes;
            // Adding 256 wraps a negative difference back into 0..255; with offset 200 and byte 52
            // the key is 52 - 200 + 256 = 108.
            if (nameKey < 0) {
                nameKey += 256;
            }
            // & 65535 then >>> 8 takes bits 8..15 of the mix; for 0x1234 that is 0x12 = 18, so
            // offset 5 gives 13 for odd positions.
            int lengthKey = ((mixed & 65535) >>> 8) - keyBytes;
            if (lengthKey < 0) {
                lengthKey += 256;
            }
            // Even and odd positions keep separate running keys, and each key is updated from the
            // character just decoded, so a character's key depends on every earlier character in
            // its lane and decoding must start at index 0.
            for (int i = 0; i < chars.length; i++) {
                if (i % 2 == 0) {
                    chars[i] = (char) (chars[i] ^ nameKey);
                    // (k >>> 3 | k << 5) & 255 rotates the key right by 3 within 8 bits: 47,
                    // 00101111, becomes 11100101, 229, before the XOR. The mask also drops any
                    // bits of a character above 255.
                    nameKey = ((nameKey >>> 3 | nameKey << 5) ^ chars[i]) & 255;
                } else {
                    chars[i] = (char) (chars[i] ^ lengthKey);
                    lengthKey = ((lengthKey >>> 3 | lengthKey << 5) ^ chars[i]) & 255;
                }
            }
            // intern returns the pooled instance, so the cached value is identical to any string
            // literal with the same text.
            decryptedStrings[slot] = new String(chars).intern();
        }
        return decryptedStrings[slot];
    }

    // Decrypts the string slot selected by the key pair once, caches the result and returns the slot index.
    private static int decodeString(long id, long modcount) {
        // Folds modcount in twice: the copy shifted by 48 flips bits in the index region, and the
        // plain copy flips low bits. For modcount 1, bit 48 flips, which is bit 2 of the index, so
        // the slot changes by XOR 4, and bit 0 flips inside the last key group.
        long code = id ^ (modcount << 48 | modcount);
        // The unsigned shift keeps the top 18 bits as a value in 0..262143, never negative, so it
        // always indexes both 262144-length tables.
        int cipherIndex = (int) (code >>> 46);
        // Already decoded: return the index without touching the String still in cachedMembers.
        if (classNames[cipherIndex] != null) {
            return cipherIndex;
        } else {
            Object cipher = cachedMembers[cipherIndex];
            // A null or already resolved slot has nothing to decode, so the index is returned with
            // classNames left null, and the accessors take their non-String path.
            if (!(cipher instanceof String)) {
                return cipherIndex;
            } else {
                int key = 0;
                // Bits 42..47 select an offset for values 0..63, and only 63 reaches default.
                // These bits overlap the two lowest index bits, 46 and 47.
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

                // Six key values come from bits 0..41 in 7-bit groups, highest first: keyIndex 0
                // reads bits 35..41 and keyIndex 5 reads bits 0..6. Each has the offset subtracted
                // and is wrapped into 0..127; a group value of 10 with offset 31 gives 10 - 31 +
                // 128 = 107.
                int[] stringKeys = new int[6];
                for (int keyIndex = 0; keyIndex < 6; keyIndex++) {
                    int keyByte = (int) (code >>> 7 * (5 - keyIndex) & 127L) - key;
                    if (keyByte < 0) {
                        keyByte += 128;
                    }
                    stringKeys[keyIndex] = keyByte;
                }

                char[] chars = ((String) cipher).toCharArray();

                // Characters take the six values in turn, so position 7 uses stringKeys[1]. When
                // the value for a position is 0 the loop breaks, and that character and all later
                // ones stay as stored.
                for (int i = 0; i < chars.length; i++) {
                    int keyInt = stringKeys[i % stringKeys.length];
                    if (keyInt == 0) {
                        break;
                    }
                    chars[i] ^= keyInt;
                }

                // Only classNames receives the decoded text. The original String stays in
                // cachedMembers, because that String is what marks the slot as unresolved for
                // resolveClass, getField and getMethod.
                classNames[cipherIndex] = new String(chars);
                return cipherIndex;
            }
        }
    }
}
