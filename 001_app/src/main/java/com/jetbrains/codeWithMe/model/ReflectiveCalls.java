package com.jetbrains.codeWithMe.model;

import app.reflect.MemberResolver;

import java.lang.reflect.Method;

/**
 * The reflective runtime under the names the startup activity uses: each name hands on to the
 * MemberResolver member with the same behaviour; a lone array or null passed to packArguments
 * stays one argument.
 */
public final class ReflectiveCalls {
    private ReflectiveCalls() {
    }

    public static Method resolveMethod(long id, long key) {
        return MemberResolver.getMethod(id, key);
    }

    public static Object[] packArguments(Object a) {
        return MemberResolver.singleObjectArg(a);
    }
}
