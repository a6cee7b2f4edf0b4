/*
 * Tests how ReflectionHelper resolves JDK methods and fields from text descriptors kept in
 * MemberResolver's static tables, and tests its argument-packing helpers. Each test writes class
 * names and member descriptors into slots of the classNames table through reflection and sets the
 * matching cachedMembers slot. It clears every slot it used afterwards. A member id combined with
 * a per-call key selects a slot, and a resolved member is returned again, as the same object, on a
 * later call. A lookup that fails raises a RuntimeException whose message names the exception and
 * the member's signature.
 */
package com.jetbrains.codeWithMe.model;

import app.reflect.MemberResolver;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import java.io.PrintStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

/**
 * The member table is hidden; each test puts plain descriptors for JDK members into a few slots
 * of it through reflection (a slot with a name already set is not decoded) and clears them again.
 */
class ReflectionHelperTest {
    /**
     * The separator placed between the parts of a descriptor.
     */
    private static final char SEP = 8;
    // the fixed key MemberResolver substitutes when a class has no superclass
    private static final int OBJECT_SLOT = (int) (1770048458293822L >>> 46);
    private final List<Integer> used = new ArrayList<>();

    /**
     * Reads a private static array of MemberResolver by field name; the array returned is the
     * table itself, so writes change resolver state for the whole JVM.
     */
    private static Object[] table(String name) throws Exception {
        Field f = MemberResolver.class.getDeclaredField(name);
        f.setAccessible(true);
        return (Object[]) f.get(null);
    }

    /**
     * Stores the text in classNames, sets the matching cachedMembers entry and records the slot so
     * clear can reset it.
     */
    private void put(int slot, String text) throws Exception {
        table("classNames")[slot] = text;
        table("cachedMembers")[slot] = "";
        used.add(slot);
    }

    /** Puts a class into a slot and returns its base-36 key as written in descriptors. */
    private String cls(int slot, String name) throws Exception {
        // The key is the slot shifted up to bit 46, written in base 36 as descriptors expect.
        put(slot, name);
        return Long.toString((long) slot << 46, 36);
    }

    /** The per-member id that, with the caller's key, reaches the slot. */
    private static long id(int slot, long key) {
        // XORs the slot shifted to bit 46 with the key repeated at bit 48 and bit 0; XOR with that
        // same mask again gives back slot << 46. For slot 10 and key 7 the mask is 7 << 48 | 7.
        return ((long) slot << 46) ^ (key << 48 | key);
    }

    @AfterEach
    void clear() throws Exception {
        // Sets every touched slot to null in both tables, so no descriptor carries over into later
        // tests.
        for (int slot : used) {
            table("classNames")[slot] = null;
            table("cachedMembers")[slot] = null;
        }
    }

    @Test
    void resolvesMethodAndFieldFromDescriptorsAndInvokesWithPackedArgs() throws Exception {
        String string = cls(1, "java.lang.String");
        String system = cls(2, "java.lang.System");
        String printStream = cls(3, "java.io.PrintStream");
        long key = 0x2F1L;
        // A method descriptor: owner, name, return type, then each parameter type, every part
        // followed by SEP.
        put(10, string + SEP + "concat" + SEP + string + SEP + string + SEP);
        // A field descriptor: owner, name and type, with no separator after the type.
        put(11, system + SEP + "out" + SEP + printStream);

        Method concat = ReflectionHelper.method(id(10, key), key);
        assertEquals(String.class.getMethod("concat", String.class), concat);
        assertSame(concat, t.d(id(10, key), key), "resolved once, then cached in the slot");
        // args("b") wraps the single argument in an Object[] for invoke.
        assertEquals("ab", concat.invoke("a", ReflectionHelper.args("b")));

        Field out = ReflectionHelper.field(id(11, key), key);
        assertSame(System.out, out.get(null));
        assertSame(out, t.c(id(11, key), key));
    }

    @Test
    void searchesSuperclassesAndFromAnInterfaceReachesObject() throws Exception {
        String string = cls(1, "java.lang.String");
        String list = cls(4, "java.util.ArrayList");
        String runnable = cls(5, "java.lang.Runnable");
        put(OBJECT_SLOT, "java.lang.Object");
        // ArrayList gets toString from a superclass, so the search must climb the superclass chain
        // to match what getMethod returns.
        put(12, list + SEP + "toString" + SEP + string + SEP);
        // Runnable has no superclass, so the search falls back to OBJECT_SLOT, which holds
        // java.lang.Object, and finds Object.toString.
        put(13, runnable + SEP + "toString" + SEP + string + SEP);

        assertEquals(ArrayList.class.getMethod("toString"), ReflectionHelper.findMethod(id(12, 7), 7));
        assertEquals(Object.class.getMethod("toString"), ReflectionHelper.methodOf(id(13, 7), 7));
    }

    @Test
    void missingMembersGiveTheirExceptionMessages() throws Exception {
        String string = cls(1, "java.lang.String");
        String system = cls(2, "java.lang.System");
        String printStream = cls(3, "java.io.PrintStream");
        put(OBJECT_SLOT, "java.lang.Object");
        // String has no method shout with these parameters, so resolving it fails.
        put(14, string + SEP + "shout" + SEP + string + SEP + printStream + SEP + string + SEP);
        put(15, system + SEP + "loud" + SEP + printStream);

        RuntimeException m = assertThrows(RuntimeException.class, () -> ReflectionHelper.lookupMethod(id(14, 3), 3));
        assertEquals("NoSuchMethodException in java.lang.String java.lang.String shout(java.lang.String, java.io.PrintStream)",
                m.getMessage());
        RuntimeException f = assertThrows(RuntimeException.class, () -> ReflectionHelper.findField(id(15, 3), 3));
        assertEquals("NoSuchFieldException in java.lang.System java.io.PrintStream loud", f.getMessage());
        // a failure is not cached: the slot still holds its descriptor and fails again
        assertThrows(RuntimeException.class, () -> t.c(id(15, 3), 3));
    }

    @Test
    void packsArgumentsInOrderAndKeepsALoneArrayOrNullAsOneArgument() {
        // A lone array is not spread out as varargs; it stays a single argument.
        Object[] lone = ReflectionHelper.args(new PrintStream[0]);
        assertEquals(1, lone.length);
        assertInstanceOf(PrintStream[].class, lone[0]);
        // A null argument packs to one null element.
        assertArrayEquals(new Object[]{null}, ReflectionHelper.toArgs(null));
        assertArrayEquals(new Object[]{null}, t.a(null));
        // Mixed arguments keep their order and their boxed types.
        assertArrayEquals(new Object[]{7, (byte) 2, "x", 9}, ReflectionHelper.splitKeyAssetArgs(7, (byte) 2, "x", 9));
        // keyArgs widens the int 5 to a Long.
        assertArrayEquals(new Object[]{5L}, ReflectionHelper.keyArgs(5));
        // Thirteen arguments keep their order and their boxed types.
        assertArrayEquals(new Object[]{1, 2L, "3", 4, 5, 6, 7, 8, 9, 10, 11, 12, 13},
                ReflectionHelper.args(1, 2L, "3", 4, 5, 6, 7, 8, 9, 10, 11, 12, 13));
        assertEquals(0, ReflectionHelper.noArgs().length);
        assertNotSame(ReflectionHelper.noArgs(), t.d(), "a fresh array each call");
    }
}
