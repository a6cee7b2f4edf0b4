// Stand-in for the licence-server client library: a request with its salt and the client's build number.
package com.jetbrains.ls.requests;

public abstract class AbstractRequest {
  private final long salt;
  private String buildNumber;

  protected AbstractRequest(long salt) {
    this.salt = salt;
  }

  public long getSalt() {
    return salt;
  }

  public String getBuildNumber() {
    return buildNumber;
  }

  public void setBuildNumber(String buildNumber) {
    this.buildNumber = buildNumber;
  }
}
