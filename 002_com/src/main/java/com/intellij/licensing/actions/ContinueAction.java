package com.intellij.licensing.actions;

import com.intellij.account.model.Action2;

import java.util.Date;

/**
 * A licence record the user can go on with: what it is called after, when it was issued, and which kind of licence
 * it is.
 */
public abstract class ContinueAction implements Action2 {
  public abstract String getSuffix(long key);

  public abstract Date getDate(long key);

  public abstract boolean isEnabled(long key);

  public abstract boolean isVisible(long key);

  public abstract boolean isInstalled(int keyHigh, byte keyMid, int keyLow);

  public abstract boolean isPaid(long key);

  public abstract boolean isTrial(int keyHigh, byte keyMid, int keyLow);
}
