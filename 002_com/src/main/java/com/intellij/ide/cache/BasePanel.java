package com.intellij.ide.cache;

import com.intellij.ide.remote.proxy.ConsentResult;

/**
 * The presenter of a login page over its session: it attaches the result of a login request, tells whether it is
 * ready, cancels what is pending, and tells its listeners.
 */
public abstract class BasePanel {
  protected final ConsentSession session;

  protected BasePanel(ConsentSession session) {
    this.session = session;
  }

  protected abstract void attach(ConsentResult result, long key);

  public abstract boolean isReady(long key);

  public abstract void cancelPending(long key);

  abstract void fireEvent(int keyHigh, byte keyMid, int keyLow);
}
