// Stand-in for the licence-server client library: why a trial was refused.
package com.jetbrains.ls.responses;

public enum TrialRejectedReason {
  NOT_AVAILABLE
}
