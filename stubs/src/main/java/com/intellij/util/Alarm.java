// Stand-in for the host's alarm: runs requests after a delay on one daemon thread, until its parent is disposed.
package com.intellij.util;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.util.Disposer;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class Alarm implements Disposable {
  private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor(r -> {
    Thread t = new Thread(r, "Alarm");
    t.setDaemon(true);
    return t;
  });

  public Alarm(Disposable parent) {
    Disposer.register(parent, this);
  }

  public Alarm() {
  }

  public void addRequest(Runnable request, int delayMillis) {
    if (!executor.isShutdown()) executor.schedule(request, delayMillis, TimeUnit.MILLISECONDS);
  }

  public void cancelAllRequests() {
    executor.shutdownNow();
  }

  @Override
  public void dispose() {
    executor.shutdownNow();
  }
}
