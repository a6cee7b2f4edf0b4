package com.intellij.ide.dialogs;

import org.jetbrains.annotations.Nullable;

import com.jetbrains.codeWithMe.model.ReflectionHelper;

class UserCredentials implements ConsentHolder {
    final String userId;
    final String login;

    UserCredentials(String userId, String login) {
        this.userId = userId;
        this.login = login;
    }

    @Override
    public @Nullable String getUserId() {
        try {
            return (String) ReflectionHelper.findField(-9081514514074991469L, 43693351208181L).get(this);
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    @Override
    public @Nullable String findUserName(long flags) {
        return null;
    }

    @Override
    public @Nullable String getLogin(int offset, byte mask, int length) {
        try {
            return (String) ReflectionHelper.findField(8667297187689889871L, (long) offset << 32 | ((long) mask) << 56 >>> 32 | (long) length << 40 >>> 40).get(this);
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    @Override
    public @Nullable String findUserLogin(long flags) {
        return null;
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }
}
