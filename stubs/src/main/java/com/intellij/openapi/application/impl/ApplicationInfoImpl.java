// Stand-in for the host's application information, read from system properties ("idea.version.name",
// "idea.version", "idea.subscription.form.id", "idea.subscription.tips", "idea.is.eap").
package com.intellij.openapi.application.impl;

import com.intellij.openapi.application.ex.ApplicationInfoEx;

public class ApplicationInfoImpl extends ApplicationInfoEx {
  private static final ApplicationInfoImpl INSTANCE = new ApplicationInfoImpl();

  public static ApplicationInfoImpl getShadowInstance() {
    return INSTANCE;
  }

  @Override
  public String getVersionName() {
    return System.getProperty("idea.version.name", "Host");
  }

  @Override
  public String getFullVersion() {
    return System.getProperty("idea.version", "1.0");
  }

  @Override
  public String getSubscriptionFormId() {
    return System.getProperty("idea.subscription.form.id");
  }

  /** Whether this is an early-access build ("idea.is.eap"). */
  public boolean isEAP() {
    return Boolean.getBoolean("idea.is.eap");
  }

  @Override
  public boolean areSubscriptionTipsAvailable() {
    return Boolean.getBoolean("idea.subscription.tips");
  }
}
