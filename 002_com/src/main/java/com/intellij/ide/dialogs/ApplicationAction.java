package com.intellij.ide.dialogs;

import com.intellij.openapi.application.Application;

/**
 * A licensing step that runs on the application thread.
 */
@FunctionalInterface
public interface ApplicationAction {
  void fetchLicenseTicket(Application application);

  /** Runs the step again after a failure; a step that cannot be retried does nothing. */
  default void retryTicket(long key) {
  }
}
