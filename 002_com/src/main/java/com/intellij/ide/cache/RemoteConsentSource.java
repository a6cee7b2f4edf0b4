package com.intellij.ide.cache;

import com.intellij.ide.remote.proxy.ActionHost;
import com.intellij.ide.remote.proxy.AppInfoProvider;

/**
 * The consent source of the remote host: its action host and application information.
 */
public final class RemoteConsentSource implements ConsentSource {
  private final ActionHost actionHost;
  private final AppInfoProvider appInfoProvider;

  public RemoteConsentSource(ActionHost actionHost, AppInfoProvider appInfoProvider) {
    this.actionHost = actionHost;
    this.appInfoProvider = appInfoProvider;
  }
}
