// Stand-in for the host's data manager: the data context of a component reads the data providers registered for it
// (or an ancestor), and the data put on them as client properties (the project as "project").
package com.intellij.ide;

import com.intellij.openapi.actionSystem.DataContext;

import javax.swing.*;
import java.awt.*;

public class DataManager {
  private static final DataManager INSTANCE = new DataManager();

  public static DataManager getInstance() {
    return INSTANCE;
  }

  private static final java.util.Map<JComponent, com.intellij.openapi.actionSystem.DataProvider> providers =
    java.util.Collections.synchronizedMap(new java.util.WeakHashMap<>());

  /** Gives [component] and its descendants the data of [provider]. */
  public static void registerDataProvider(JComponent component, com.intellij.openapi.actionSystem.DataProvider provider) {
    providers.put(component, provider);
  }

  public static void removeDataProvider(JComponent component) {
    providers.remove(component);
  }

  public DataContext getDataContext(Component component) {
    return dataId -> {
      for (Component c = component; c != null; c = c.getParent()) {
        com.intellij.openapi.actionSystem.DataProvider provider = c instanceof JComponent jc ? providers.get(jc) : null;
        Object provided = provider == null ? null : provider.getData(dataId);
        if (provided != null) return provided;
        if (c instanceof JComponent jc && jc.getClientProperty(dataId) != null) return jc.getClientProperty(dataId);
        if (c instanceof RootPaneContainer rpc && rpc.getRootPane().getClientProperty(dataId) != null) {
          return rpc.getRootPane().getClientProperty(dataId);
        }
      }
      return null;
    };
  }
}
