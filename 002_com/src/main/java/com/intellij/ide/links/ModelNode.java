package com.intellij.ide.links;

import com.intellij.ide.dialogs.ClientSettings;

import java.util.function.BiFunction;
import java.util.function.Consumer;
import java.util.function.Function;

/**
 * A node of the panel model: a set of properties, keyed by {@link ContextFlags}, that can be read, written, bound to
 * each other and listened to. The key parts are those of the obfuscated calling convention.
 */
public interface ModelNode {
  ClientSettings getClientSettings(int keyHigh, byte keyMid, int keyLow);

  void setValue(int keyHigh, ContextFlags property, byte keyMid, int keyLow, Object value);

  Object getValue(long key, ContextFlags property);

  Disposable2 bindMapped(int keyHigh, ContextFlags source, ContextFlags destination, byte keyMid, Function mapper, int keyLow);

  Disposable2 bindCombined(int keyHigh, byte keyMid, ContextFlags first, ContextFlags second, int keyLow, ContextFlags destination,
                           BiFunction combiner);

  Disposable2 subscribe(int keyHigh, ContextFlags property, byte keyMid, Consumer listener, int keyLow);

  Disposable2 subscribePair(long key, ContextFlags first, ContextFlags second, Consumer listener);
}
