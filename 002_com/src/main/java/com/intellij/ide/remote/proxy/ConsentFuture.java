package com.intellij.ide.remote.proxy;

import java.util.concurrent.CompletableFuture;

/**
 * The pending answer to a consent or login request.
 */
public class ConsentFuture extends CompletableFuture<ConsentResult> {
}
