// Stand-in for the host's trace-data consent manager: a consent may be asked for only on the
// "idea.trace.consent.allowed" system property.
package com.intellij.ide.gdpr.trace;

public final class TraceConsentManager {
  private static final TraceConsentManager INSTANCE = new TraceConsentManager();

  public static TraceConsentManager getInstance() {
    return INSTANCE;
  }

  public boolean canCollectTraceConsent() {
    return Boolean.getBoolean("idea.trace.consent.allowed");
  }
}
