package com.intellij.ide.cache;

import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;

/**
 * Completes the future of an asynchronous consent request with the answer it gets.
 */
final class ConsentCallback implements Consumer<Object> {
  private final CompletableFuture future;

  ConsentCallback(CompletableFuture future, long key) {
    this.future = future;
  }

  @Override
  public void accept(Object answer) {
    future.complete(answer);
  }
}
