/*
 * Declares only abstract methods; the abstract default class W implements it. Most methods take
 * the context q and a long key, and many share a name, told apart only by parameter order and
 * types.
 */
package com.intellij.ide.c;

import com.intellij.ide.c.a.cS;

import java.util.List;

/**
 * The texts and actions of the control centre for a context.
 */
public interface l {
  d G(q ctx, boolean bindable, boolean rhs, long slot);

  boolean G_3(q ctx, boolean aValue, long slot, boolean value);

  void G(q ctx, boolean slot, long rhs, boolean key);

  void G(long slot, q ctx);

  void G(q ctx, cS ex, long slot);

  /**
   * Returns a raw List, so its element type is not checked at compile time.
   */
  List G(q ctx, int section, byte rhs, com.intellij.G.W.c aCallback, int type);

  String H(q ctx, long key, boolean rhs);

  String I(q ctx, long kind, boolean product);

  String a(q ctx, long aKind, boolean product);

  String G(q ctx, int extraLines, byte rhs, boolean id, int aTitle);

  String c(long kind, q ctx, boolean append);

  com.intellij.ide.c.G.G0 G(long kind);

  String a(q ctx, long aKind);

  String I(long key, q ctx);

  String H(q ctx, long key);

  String G(long key, q ctx, String caption);

  String G(String value, long key);
}
