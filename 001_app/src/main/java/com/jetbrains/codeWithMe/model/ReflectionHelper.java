/*
 * Static facade in which each method is a one-line call to MemberResolver, so all lookup and
 * packing rules live there, and changing one MemberResolver member changes every name that calls
 * it. The names fall into three families: Method lookups, Field lookups, and Object[] builders for
 * Method.invoke. Many names are synonyms with identical bodies, and removing or renaming one
 * breaks any caller that uses it. No state is held, so calls may come in any order.
 */
package com.jetbrains.codeWithMe.model;

import app.reflect.MemberResolver;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * The reflective runtime under the names its callers use: every name hands on to the
 * MemberResolver member with the same behaviour. A member is found from a per-member id and the
 * caller's key; arguments are boxed into the Object[] that Method.invoke takes. A lone array or
 * null passed to an args name stays one argument.
 */
public final class ReflectionHelper {
    /**
     * The private constructor keeps the class from being instantiated; every member is static.
     */
    private ReflectionHelper() {
    }

    /**
     * Six method-lookup names follow, method through resolveMethod, and each passes id and key
     * unchanged to MemberResolver.getMethod, so the same pair gives the same result whichever name
     * is used.
     */
    public static Method method(long id, long key) {
        return MemberResolver.getMethod(id, key);
    }

    public static Method findMethod(long id, long key) {
        return MemberResolver.getMethod(id, key);
    }

    public static Method methodOf(long id, long key) {
        return MemberResolver.getMethod(id, key);
    }

    public static Method lookupMethod(long id, long key) {
        return MemberResolver.getMethod(id, key);
    }

    public static Method passesThrough(long id, long key) {
        return MemberResolver.getMethod(id, key);
    }

    public static Method resolveMethod(long id, long key) {
        return MemberResolver.getMethod(id, key);
    }

    /**
     * Six field-lookup names follow, and each passes id and key unchanged to
     * MemberResolver.getField without any checks of its own.
     */
    public static Field field(long id, long key) {
        return MemberResolver.getField(id, key);
    }

    public static Field findField(long id, long key) {
        return MemberResolver.getField(id, key);
    }

    public static Field resolveField(long id, long key) {
        return MemberResolver.getField(id, key);
    }

    public static Field lookupField(long id, long key) {
        return MemberResolver.getField(id, key);
    }

    public static Field fieldOf(long id, long key) {
        return MemberResolver.getField(id, key);
    }

    public static Field fieldFor(long id, long key) {
        return MemberResolver.getField(id, key);
    }

    /**
     * Four names give the argument list for a call with no parameters, and all of them return
     * whatever MemberResolver.emptyArgs gives.
     */
    public static Object[] noArgs() {
        return MemberResolver.emptyArgs();
    }

    public static Object[] emptyArgs() {
        return MemberResolver.emptyArgs();
    }

    public static Object[] emptyArguments() {
        return MemberResolver.emptyArgs();
    }

    public static Object[] invocationArguments() {
        return MemberResolver.emptyArgs();
    }

    /**
     * longArgs and keyArgs(long) are synonyms for a one-long argument list built by
     * MemberResolver.longArgs.
     */
    public static Object[] longArgs(long a) {
        return MemberResolver.longArgs(a);
    }

    public static Object[] keyArgs(long a) {
        return MemberResolver.longArgs(a);
    }

    /**
     * This overload differs from keyArgs(long) only in its parameter types, so a call with an int,
     * a byte and an int picks it; splitKeyArgs is its synonym.
     */
    public static Object[] keyArgs(int a, byte b, int c) {
        return MemberResolver.intByteIntArgs(a, b, c);
    }

    public static Object[] splitKeyArgs(int a, byte b, int c) {
        return MemberResolver.intByteIntArgs(a, b, c);
    }

    /**
     * indexArgs is the only name here for a single int argument.
     */
    public static Object[] indexArgs(int a) {
        return MemberResolver.intArg(a);
    }

    /**
     * keyAssetArgs and keyMarkerArgs build the same long-then-object list, while assetKeyArgs
     * below takes the object first, so the two orders go to different MemberResolver members.
     */
    public static Object[] keyAssetArgs(long a, Object b) {
        return MemberResolver.longObjectArgs(a, b);
    }

    public static Object[] keyMarkerArgs(long a, Object b) {
        return MemberResolver.longObjectArgs(a, b);
    }

    public static Object[] assetKeyArgs(Object a, long b) {
        return MemberResolver.objectLongArgs(a, b);
    }

    /**
     * The array keeps the order int, byte, object, int, and Method.invoke needs that order to
     * match the invoked method's parameters.
     */
    public static Object[] splitKeyAssetArgs(int a, byte b, Object c, int d) {
        return MemberResolver.intByteObjectIntArgs(a, b, c, d);
    }

    /**
     * The args overloads cover one to nine arguments and thirteen, each routed to the
     * MemberResolver member for that count, so a call with ten to twelve arguments matches no args
     * overload.
     */
    public static Object[] args(Object a) {
        return MemberResolver.singleObjectArg(a);
    }

    public static Object[] args(Object a, Object b) {
        return MemberResolver.twoObjectArgs(a, b);
    }

    public static Object[] args(Object a, Object b, Object c) {
        return MemberResolver.threeObjectArgs(a, b, c);
    }

    public static Object[] args(Object a, Object b, Object c, Object d) {
        return MemberResolver.fourObjectArgs(a, b, c, d);
    }

    public static Object[] args(Object a, Object b, Object c, Object d, Object e) {
        return MemberResolver.fiveObjectArgs(a, b, c, d, e);
    }

    public static Object[] args(Object a, Object b, Object c, Object d, Object e, Object f) {
        return MemberResolver.sixObjectArgs(a, b, c, d, e, f);
    }

    public static Object[] args(Object a, Object b, Object c, Object d, Object e, Object f, Object g) {
        return MemberResolver.sevenObjectArgs(a, b, c, d, e, f, g);
    }

    public static Object[] args(Object a, Object b, Object c, Object d, Object e, Object f, Object g, Object h) {
        return MemberResolver.eightObjectArgs(a, b, c, d, e, f, g, h);
    }

    public static Object[] args(Object a, Object b, Object c, Object d, Object e, Object f, Object g, Object h, Object i) {
        return MemberResolver.nineObjectArgs(a, b, c, d, e, f, g, h, i);
    }

    public static Object[] args(Object a, Object b, Object c, Object d, Object e, Object f, Object g, Object h, Object i,
                                Object j, Object k, Object l, Object m) {
        return MemberResolver.thirteenObjectArgs(a, b, c, d, e, f, g, h, i, j, k, l, m);
    }

    /**
     * toArgs covers one to four arguments and reaches the same MemberResolver members as the args
     * overloads of equal count.
     */
    public static Object[] toArgs(Object a) {
        return MemberResolver.singleObjectArg(a);
    }

    public static Object[] toArgs(Object a, Object b) {
        return MemberResolver.twoObjectArgs(a, b);
    }

    public static Object[] toArgs(Object a, Object b, Object c) {
        return MemberResolver.threeObjectArgs(a, b, c);
    }

    public static Object[] toArgs(Object a, Object b, Object c, Object d) {
        return MemberResolver.fourObjectArgs(a, b, c, d);
    }

    /**
     * packArgs covers one to five arguments through those same members.
     */
    public static Object[] packArgs(Object a) {
        return MemberResolver.singleObjectArg(a);
    }

    public static Object[] packArgs(Object a, Object b) {
        return MemberResolver.twoObjectArgs(a, b);
    }

    public static Object[] packArgs(Object a, Object b, Object c) {
        return MemberResolver.threeObjectArgs(a, b, c);
    }

    public static Object[] packArgs(Object a, Object b, Object c, Object d) {
        return MemberResolver.fourObjectArgs(a, b, c, d);
    }

    public static Object[] packArgs(Object a, Object b, Object c, Object d, Object e) {
        return MemberResolver.fiveObjectArgs(a, b, c, d, e);
    }

    /**
     * packArguments covers one to seven arguments; for more, a caller needs args, which goes to
     * nine and thirteen.
     */
    public static Object[] packArguments(Object a) {
        return MemberResolver.singleObjectArg(a);
    }

    public static Object[] packArguments(Object a, Object b) {
        return MemberResolver.twoObjectArgs(a, b);
    }

    public static Object[] packArguments(Object a, Object b, Object c) {
        return MemberResolver.threeObjectArgs(a, b, c);
    }

    public static Object[] packArguments(Object a, Object b, Object c, Object d) {
        return MemberResolver.fourObjectArgs(a, b, c, d);
    }

    public static Object[] packArguments(Object a, Object b, Object c, Object d, Object e) {
        return MemberResolver.fiveObjectArgs(a, b, c, d, e);
    }

    public static Object[] packArguments(Object a, Object b, Object c, Object d, Object e, Object f) {
        return MemberResolver.sixObjectArgs(a, b, c, d, e, f);
    }

    public static Object[] packArguments(Object a, Object b, Object c, Object d, Object e, Object f, Object g) {
        return MemberResolver.sevenObjectArgs(a, b, c, d, e, f, g);
    }
}
