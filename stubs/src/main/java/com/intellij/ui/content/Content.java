// Stand-in for the host's content of a tool window: a component shown under a display name.
package com.intellij.ui.content;

import javax.swing.JComponent;

public interface Content {
  String getDisplayName();

  JComponent getComponent();
}
