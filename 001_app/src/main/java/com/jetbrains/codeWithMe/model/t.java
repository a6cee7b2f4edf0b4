package com.jetbrains.codeWithMe.model;

import app.reflect.MemberResolver;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * The reflective runtime under its short names: c finds a field, d a method (or gives the empty
 * argument list), a boxes arguments. Each hands on to the MemberResolver member with the same
 * behaviour; a lone array or null passed to a stays one argument.
 */
public final class t {
    private t() {
    }

    public static Field c(long id, long key) {
        return MemberResolver.getField(id, key);
    }

    public static Method d(long id, long key) {
        return MemberResolver.getMethod(id, key);
    }

    public static Object[] d() {
        return MemberResolver.emptyArgs();
    }

    public static Object[] a(Object a) {
        return MemberResolver.singleObjectArg(a);
    }

    public static Object[] a(Object a, Object b) {
        return MemberResolver.twoObjectArgs(a, b);
    }

    public static Object[] a(Object a, Object b, Object c) {
        return MemberResolver.threeObjectArgs(a, b, c);
    }

    public static Object[] a(Object a, Object b, Object c, Object d) {
        return MemberResolver.fourObjectArgs(a, b, c, d);
    }

    public static Object[] a(Object a, Object b, Object c, Object d, Object e) {
        return MemberResolver.fiveObjectArgs(a, b, c, d, e);
    }

    public static Object[] a(Object a, Object b, Object c, Object d, Object e, Object f) {
        return MemberResolver.sixObjectArgs(a, b, c, d, e, f);
    }

    public static Object[] a(Object a, Object b, Object c, Object d, Object e, Object f, Object g) {
        return MemberResolver.sevenObjectArgs(a, b, c, d, e, f, g);
    }
}
