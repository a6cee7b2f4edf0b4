// Stand-in for the host's data manager: the data context of a component reads the project put on it (or on an
// ancestor) as client property "project".
package com.intellij.ide;

import com.intellij.openapi.actionSystem.DataContext;

import javax.swing.*;
import java.awt.*;

public class DataManager {
  private static final DataManager INSTANCE = new DataManager();

  public static DataManager getInstance() {
    return INSTANCE;
  }

  public DataContext getDataContext(Component component) {
    return dataId -> {
      for (Component c = component; c != null; c = c.getParent()) {
        if (c instanceof JComponent jc && jc.getClientProperty(dataId) != null) return jc.getClientProperty(dataId);
        if (c instanceof RootPaneContainer rpc && rpc.getRootPane().getClientProperty(dataId) != null) {
          return rpc.getRootPane().getClientProperty(dataId);
        }
      }
      return null;
    };
  }
}
