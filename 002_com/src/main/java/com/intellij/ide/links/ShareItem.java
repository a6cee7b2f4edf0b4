package com.intellij.ide.links;

import java.util.concurrent.CompletionStage;

/**
 * An item of a share session: what its button does.
 */
public interface ShareItem {
  CompletionStage<?> perform();
}
