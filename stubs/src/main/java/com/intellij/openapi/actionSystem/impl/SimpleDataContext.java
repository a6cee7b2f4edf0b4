// Stand-in for the host's plain data context built from given values.
package com.intellij.openapi.actionSystem.impl;

import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.project.Project;

import java.util.Map;

public final class SimpleDataContext {
  private SimpleDataContext() {
  }

  public static DataContext getProjectContext(Project project) {
    Map<String, Object> values = project == null ? Map.of() : Map.of(CommonDataKeys.PROJECT.getName(), project);
    return values::get;
  }
}
