package com.intellij.ide.c.G;

import com.intellij.ide.c.l;

/**
 * The default control-centre texts and actions, used where no handler is registered for a context.
 */
public abstract class W implements l {
}
