package com.intellij.ide.dialogs;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.jetbrains.codeWithMe.model.ReflectionHelper;

public abstract class ReflectiveDispatcher {
    public abstract String resolveCode(int offset, byte mask, int length);

    public abstract String describeEntry(@NotNull long flags, @NotNull String id);

    public abstract String buildKey(String code, int offset, byte mask, int length);

    public String invokeMethod(String code, long flags) {
        try {
            long argFlags = flags ^ 0x57f95a9783d1L;
            Object[] args = ReflectionHelper.packArgs(code, (int) (argFlags >>> 32), (byte) (int) (argFlags << 32 >>> 56), (int) (argFlags << 40 >>> 40));
            Method method = ReflectionHelper.findMethod(-4134488907774407037L, flags);
            try {
                return (String) method.invoke(this, args);
            } catch (InvocationTargetException invocationTargetException) {
                throw invocationTargetException.getTargetException();
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    public String getDefaultLabel(int offset, byte mask, int length) {
        long flags = (long) offset << 32 | ((long) mask) << 56 >>> 32 | (long) length << 40 >>> 40;
        return defaultLabel;
    }

    public abstract String execute(@Nullable String id, @NotNull long flags, @NotNull @Nullable String label1, @Nullable String label2);

    public abstract String applyOption(@NotNull long flags, @NotNull String optionValue);

    public abstract String getTitle();

    public abstract String getName();

    public abstract String getDescription(long flags);

    private static final String defaultLabel;

    static {
        char[] chars = "".toCharArray();
        int i = 0;
        // XOR-decodes the label; the first character is decoded before the length is checked
        do {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 17;
                    break;
                case 1:
                    mask = 70;
                    break;
                case 2:
                    mask = 32;
                    break;
                case 3:
                    mask = 107;
                    break;
                case 4:
                    mask = 89;
                    break;
                case 5:
                    mask = 107;
                    break;
                default:
                    mask = 76;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (42 ^ mask));
            i++;
        } while (i < chars.length);
        defaultLabel = new String(chars).intern();
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }
}
