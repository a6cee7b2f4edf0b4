package com.intellij.ide.remote.proxy;

import com.intellij.ide.dialogs.CacheScope;
import com.intellij.ide.dialogs.Options;
import com.intellij.ide.remote.ProjectContext;
import com.intellij.ide.remote.SessionDetails;

/**
 * The licensing of one remote session: the product it runs, its cache scope and options, and the client it serves.
 */
public abstract class SessionHandler {
  protected final FeedbackCollector feedback;
  protected final String sessionId;
  protected final ProjectContext projectContext;
  protected final CacheScope cacheScope;
  protected final Options options;
  protected final SessionDetails details;
  protected final String clientId;
  private volatile boolean resetScheduled;

  protected SessionHandler(FeedbackCollector feedback, String sessionId, long key, ProjectContext projectContext,
                           CacheScope cacheScope, Options options, SessionDetails details, String clientId) {
    this.feedback = feedback;
    this.sessionId = sessionId;
    this.projectContext = projectContext;
    this.cacheScope = cacheScope;
    this.options = options;
    this.details = details;
    this.clientId = clientId;
  }

  /** Marks the session's licensing for a fresh check the next time it is asked for. */
  public void scheduleReset(long key, boolean fromProjectComponent) {
    resetScheduled = true;
  }
}
