// Stand-in for the host's settings page.
package com.intellij.openapi.options;

import com.intellij.openapi.project.Project;

import java.awt.Component;

public interface Configurable extends UnnamedConfigurable {
  String getDisplayName();

  /** A page that shows a component above its content, in the settings dialog's top area. */
  interface TopComponentProvider {
    default boolean isAvailable() {
      return true;
    }

    Component getCenterComponent(TopComponentController controller);
  }

  /** What a top component may change in the settings dialog. */
  interface TopComponentController {
    void setLeftComponent(Component component);

    void showProject(boolean hasProject);

    void setProject(Project project);

    default void showProgress(boolean start) {
    }
  }

  /** A page that may be of the application or of a project. */
  interface VariableProjectAppLevel {
    boolean isProjectLevel();
  }

  /** A page shown without a scroll pane. */
  interface NoScroll {
  }

  /** A page shown without a margin. */
  interface NoMargin {
  }

  /** A page that tells whether it stands for a page of a given class. */
  interface ClassCastChecker {
    <T> boolean tryToCast(Class<T> type);
  }
}
