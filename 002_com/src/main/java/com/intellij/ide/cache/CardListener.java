package com.intellij.ide.cache;

/**
 * Told which card the login panel shows.
 */
@FunctionalInterface
public interface CardListener {
  void cardShown(CardKind kind);
}
