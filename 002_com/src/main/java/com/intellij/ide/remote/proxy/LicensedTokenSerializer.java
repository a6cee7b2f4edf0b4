package com.intellij.ide.remote.proxy;

import com.intellij.account.model.Action2;

import java.util.Date;

/**
 * A licence record kept as a token issued by a server, with the period it is valid for.
 */
public class LicensedTokenSerializer implements Action2 {
  private final String serverId;
  private final String value;
  private final Date startDate;
  private final Date endDate;

  public LicensedTokenSerializer(int keyHigh, String serverId, String value, Date startDate, byte keyMid, Date endDate, int keyLow) {
    this.serverId = serverId;
    this.value = value;
    this.startDate = startDate;
    this.endDate = endDate;
  }
}
