// Stand-in for the host's panel.
package com.intellij.ui.components;

import javax.swing.*;
import java.awt.*;

public class JBPanel<T extends JBPanel> extends JPanel {
  public JBPanel() {
    super();
  }

  public JBPanel(LayoutManager layout) {
    super(layout);
  }
}
