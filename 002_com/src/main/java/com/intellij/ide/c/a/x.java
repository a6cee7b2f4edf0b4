package com.intellij.ide.c.a;

import com.intellij.ide.c.q;
import com.intellij.ide.license.ProjectEntry;
import com.intellij.ide.remote.proxy.LicensingSession;
import com.intellij.openapi.project.Project;
import com.intellij.ui.LicensingFacade;

import java.io.File;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.function.BiConsumer;

/**
 * The licensed session client of a host product that is not a plug-in of another product: a licensing session of the
 * product, which also keeps whether the product is plug-in based and the plug-ins the product runs.
 */
public class x extends LicensingSession {
  private final boolean pluginBased;
  private final List<?> productPlugins;

  public x(q product, boolean pluginBased, int buildNumber, String version, List<?> productPlugins,
           List<ProjectEntry> backendPlugins, String flsUrl, CompletableFuture<Project> project, long key,
           BiConsumer<Project, Boolean> disconnectHandler, BiConsumer<Project, LicensingFacade> licensingHandler,
           File configDir) {
    super(key, product, buildNumber, version, backendPlugins, flsUrl, project, disconnectHandler, licensingHandler, configDir);
    this.pluginBased = pluginBased;
    this.productPlugins = productPlugins;
  }
}
