package com.intellij.ide.G.p;

/**
 * Key of the obfuscation runtime: two seeds folded into one value, from which a per-use key is
 * derived by mixing in a constant.
 */
public final class tx {
    private final long key;

    private tx(long key) {
        this.key = key;
    }

    // The third argument is the caller's context; the runtime passes null.
    public static tx a(long seed, long salt, Object context) {
        return new tx(seed ^ salt);
    }

    public long a(long constant) {
        return key ^ constant;
    }
}
