package com.intellij.ide.c.G;

import com.intellij.openapi.ui.DialogWrapper;

/**
 * A control-centre dialog. Its members are reached through the reflective runtime.
 */
public abstract class G8 extends DialogWrapper {
  protected G8() {
    super(true);
  }
}
