package com.jetbrains.codeWithMe.model;

import app.reflect.MemberResolver;

import java.lang.reflect.Method;

/**
 * The reflective runtime under the name the licence check uses: method hands on to the
 * MemberResolver member with the same behaviour.
 */
public final class Reflect {
    private Reflect() {
    }

    public static Method method(long id, long key) {
        return MemberResolver.getMethod(id, key);
    }
}
