package com.intellij.ide.remote.proxy;

import com.intellij.ide.dialogs.ApplicationAction;
import com.intellij.openapi.application.ApplicationManager;

import java.util.concurrent.Future;
import javax.swing.SwingUtilities;

/**
 * Runs a licensing step on the event thread once the task it waits for has finished.
 */
public class FutureCompletionTask implements Runnable {
  private final Future<?> task;
  private final ApplicationAction action;

  public FutureCompletionTask(Future<?> task, ApplicationAction action) {
    this.task = task;
    this.action = action;
  }

  @Override
  public void run() {
    if (!task.isDone()) {
      SwingUtilities.invokeLater(this);
      return;
    }
    if (!task.isCancelled()) {
      action.fetchLicenseTicket(ApplicationManager.getApplication());
    }
  }
}
