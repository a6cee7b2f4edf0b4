package com.intellij.ide.links;

/**
 * The handle of a model subscription or binding: disposing it ends the subscription.
 */
@FunctionalInterface
public interface Disposable2 {
  void dispose();
}
