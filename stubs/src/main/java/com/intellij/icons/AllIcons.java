// Stand-in for the host's icon set: each icon is a blank square of the host's size (16 px), one object per name.
package com.intellij.icons;

import javax.swing.*;
import java.awt.*;

public final class AllIcons {
  private AllIcons() {
  }

  private static Icon icon(String name) {
    return new Icon() {
      @Override
      public void paintIcon(Component c, Graphics g, int x, int y) {
      }

      @Override
      public int getIconWidth() {
        return 16;
      }

      @Override
      public int getIconHeight() {
        return 16;
      }

      @Override
      public String toString() {
        return name;
      }
    };
  }

  public static final class Toolwindows {
    public static final Icon ToolWindowProject = icon("Toolwindows.ToolWindowProject");
  }

  public static final class Debugger {
    public static final Icon Console = icon("Debugger.Console");
  }

  public static final class General {
    public static final Icon ContextHelp = icon("General.ContextHelp");
    public static final Icon SuccessLogin = icon("General.SuccessLogin");
    public static final Icon NotificationWarning = icon("General.NotificationWarning");
    public static final Icon ArrowRight = icon("General.ArrowRight");
    public static final Icon ArrowDown = icon("General.ArrowDown");
  }

  public static final class Actions {
    public static final Icon Back = icon("Actions.Back");
  }

  public static final class Ide {
    public static final Icon External_link_arrow = icon("Ide.External_link_arrow");
  }

  public static final class Plugins {
    public static final Icon PluginLogo = icon("Plugins.PluginLogo");
    public static final Icon Disabled = icon("Plugins.Disabled");
  }
}
