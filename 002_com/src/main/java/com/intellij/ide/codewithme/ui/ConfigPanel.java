/*
 * Static helpers give each permission section, check box and HTML pane the same transparent,
 * padded look. The instance holds the role names for the selector and the components that take
 * focus.
 */
package com.intellij.ide.codewithme.ui;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.util.Disposer;
import com.intellij.util.concurrency.EdtExecutorService;
import com.intellij.util.ui.JBUI;
import com.intellij.util.ui.SwingHelper;
import com.intellij.util.ui.UIUtil;

import javax.swing.*;
import java.awt.*;
import java.util.List;
import java.util.concurrent.Executor;

/**
 * The session configuration panel that holds the permission sections: the shared look of a section, its check boxes
 * and HTML texts, the role selector and the component focused first.
 */
public class ConfigPanel extends JPanel {
  /**
   * One Disposable shared by every panel of this class, created when the class loads.
   */
  public static final Disposable LISTENER_SCOPE = Disposer.newDisposable();
  /**
   * Runs listener callbacks on the Swing event thread.
   */
  public static final Executor LISTENER_EXECUTOR = EdtExecutorService.getInstance();

  private final List<String> roles;
  JComponent defaultFocusComponent;
  private JComponent preferredFocusComponent;

  public ConfigPanel(List<String> roles, JComponent defaultFocusComponent) {
    super(new BorderLayout());
    // Copied, so later changes to the caller's list do not change the roles; a null element
    // throws.
    this.roles = List.copyOf(roles);
    this.defaultFocusComponent = defaultFocusComponent;
  }

  public static void setupSection(JComponent section) {
    section.setOpaque(false);
    section.setBorder(JBUI.Borders.empty(8, 0));
  }

  public static JCheckBox createCheckBox(String text) {
    JCheckBox box = new JCheckBox(text);
    box.setOpaque(false);
    return box;
  }

  public static JEditorPane createHtmlPane(String html, Font font) {
    JEditorPane pane = new SwingHelper.HtmlViewerBuilder().create();
    // The CSS from the given font and the label colour makes the HTML text match the labels around
    // it.
    pane.setText("<html><head>" + UIUtil.getCssFontDeclaration(font, UIUtil.getLabelForeground(), null, null) + "</head><body>"
                 + html + "</body></html>");
    return pane;
  }

  public Component createRoleSelector() {
    // Each call builds a new combo box from the same roles.
    return new JComboBox<>(roles.toArray(new String[0]));
  }

  public void setPreferredFocusComponent(JComponent component) {
    preferredFocusComponent = component;
  }
}
