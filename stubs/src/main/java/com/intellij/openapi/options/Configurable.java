// Stand-in for the host's settings page.
package com.intellij.openapi.options;

import com.intellij.openapi.project.Project;

import java.awt.Component;

public interface Configurable extends UnnamedConfigurable {
  String getDisplayName();

  /** A page that shows a component above its content, in the settings dialog's top area. */
  interface TopComponentProvider {
    Component getCenterComponent(TopComponentController controller);
  }

  /** What a top component may change in the settings dialog. */
  interface TopComponentController {
    void setLeftComponent(Component component);

    void showProject(boolean hasProject);

    void setProject(Project project);
  }
}
