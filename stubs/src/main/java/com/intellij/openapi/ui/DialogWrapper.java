// Stand-in for the host's dialog wrapper: a modal dialog with a center panel, a south panel of OK/Cancel buttons,
// an exit code, and the hooks subclasses override. The window is made only when a display is there.
package com.intellij.openapi.ui;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Disposer;

import javax.swing.*;
import javax.swing.border.Border;
import java.awt.*;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class DialogWrapper {
  public static final int OK_EXIT_CODE = 0;
  public static final int CANCEL_EXIT_CODE = 1;
  public static final int CLOSE_EXIT_CODE = CANCEL_EXIT_CODE;

  public enum IdeModalityType { IDE, PROJECT, MODELESS }

  private static final List<DialogWrapper> showing = new ArrayList<>();

  private final Disposable disposable = Disposer.newDisposable();
  private final JPanel contentPanel = new JPanel(new BorderLayout());
  private final Map<Action, JButton> buttons = new HashMap<>();
  private final boolean modal;
  protected Action myOKAction;
  protected Action myCancelAction;
  private String title = "";
  private boolean resizable = true;
  private boolean autoAdjustable = true;
  private Dimension size;
  private int exitCode = CANCEL_EXIT_CODE;
  private JDialog window;

  protected DialogWrapper(boolean canBeParent) {
    this(null, canBeParent, IdeModalityType.IDE);
  }

  /**
   * The project and canBeParent are not used; the host uses them to find the dialog's parent
   * window.
   */
  protected DialogWrapper(Project project, boolean canBeParent, IdeModalityType ideModalityType) {
    this.modal = ideModalityType != IdeModalityType.MODELESS;
    createDefaultActions();
  }

  protected void createDefaultActions() {
    myOKAction = new AbstractAction("OK") {
      @Override
      public void actionPerformed(ActionEvent e) {
        // Goes straight to doOKAction, unlike the host's OK action, which first validates the
        // dialog and stops on any failure.
        doOKAction();
      }
    };
    myCancelAction = new AbstractAction("Cancel") {
      @Override
      public void actionPerformed(ActionEvent e) {
        doCancelAction(e);
      }
    };
  }

  protected abstract JComponent createCenterPanel();

  protected void init() {
    contentPanel.removeAll();
    contentPanel.setBorder(createContentPaneBorder());
    JComponent center = createCenterPanel();
    if (center != null) contentPanel.add(center, BorderLayout.CENTER);
    JComponent south = createSouthPanel();
    if (south != null) contentPanel.add(south, BorderLayout.SOUTH);
  }

  protected Border createContentPaneBorder() {
    return createDefaultBorder();
  }

  protected Border createDefaultBorder() {
    return BorderFactory.createEmptyBorder(8, 12, 8, 12);
  }

  protected JComponent createSouthPanel() {
    JPanel south = new JPanel(new BorderLayout());
    JPanel additional = createSouthAdditionalPanel();
    if (additional != null) south.add(additional, BorderLayout.WEST);
    JPanel row = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    row.add(buttonFor(getOKAction()));
    row.add(buttonFor(getCancelAction()));
    south.add(row, BorderLayout.EAST);
    return south;
  }

  protected JPanel createSouthAdditionalPanel() {
    return null;
  }

  private JButton buttonFor(Action action) {
    return buttons.computeIfAbsent(action, JButton::new);
  }

  protected JButton getButton(Action action) {
    return buttons.get(action);
  }

  protected Action getOKAction() {
    return myOKAction;
  }

  protected Action getCancelAction() {
    return myCancelAction;
  }

  protected ActionListener createCancelAction() {
    return e -> doCancelAction();
  }

  public void setOKButtonText(String text) {
    myOKAction.putValue(Action.NAME, text);
  }

  public void setCancelButtonText(String text) {
    myCancelAction.putValue(Action.NAME, text);
  }

  public JComponent getPreferredFocusedComponent() {
    return null;
  }

  /**
   * Closes whether or not the OK action is enabled; the host's doOKAction closes only when it is.
   */
  protected void doOKAction() {
    close(OK_EXIT_CODE);
  }

  public void doCancelAction(AWTEvent source) {
    doCancelAction();
  }

  public void doCancelAction() {
    close(CANCEL_EXIT_CODE);
  }

  public final void close(int exitCode) {
    close(exitCode, exitCode != CANCEL_EXIT_CODE);
  }

  public void close(int exitCode, boolean isOk) {
    this.exitCode = exitCode;
    synchronized (showing) {
      showing.remove(this);
    }
    if (window != null) {
      window.dispose();
      window = null;
    }
    Disposer.dispose(disposable);
  }

  public int getExitCode() {
    return exitCode;
  }

  public boolean isOK() {
    return exitCode == OK_EXIT_CODE;
  }

  /**
   * Needs no event dispatch thread here, unlike the host, which asserts it.
   */
  public void show() {
    synchronized (showing) {
      showing.add(this);
    }
    if (GraphicsEnvironment.isHeadless()) return;
    window = new JDialog((Frame)null, title, modal);
    window.setContentPane(contentPanel);
    window.setResizable(resizable);
    window.getRootPane().registerKeyboardAction(createCancelAction(), KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
                                                JComponent.WHEN_IN_FOCUSED_WINDOW);
    if (size != null) window.setSize(size); else window.pack();
    JComponent focused = getPreferredFocusedComponent();
    if (focused != null) SwingUtilities.invokeLater(focused::requestFocusInWindow);
    window.setVisible(true);
  }

  public boolean showAndGet() {
    show();
    return isOK();
  }

  /**
   * Gives the last dialog shown and not yet closed, whatever has focus; the host looks at the
   * focused window instead.
   */
  public static DialogWrapper findInstanceFromFocus() {
    synchronized (showing) {
      return showing.isEmpty() ? null : showing.get(showing.size() - 1);
    }
  }

  public void setTitle(String title) {
    this.title = title;
    if (window != null) window.setTitle(title);
  }

  public String getTitle() {
    return title;
  }

  public void setResizable(boolean resizable) {
    this.resizable = resizable;
    if (window != null) window.setResizable(resizable);
  }

  public void setAutoAdjustable(boolean autoAdjustable) {
    this.autoAdjustable = autoAdjustable;
  }

  public void setSize(int width, int height) {
    size = new Dimension(width, height);
    if (window != null) window.setSize(size);
  }

  public Disposable getDisposable() {
    return disposable;
  }

  public JComponent getContentPanel() {
    return contentPanel;
  }

  public Container getContentPane() {
    return contentPanel;
  }

  public JRootPane getRootPane() {
    return window != null ? window.getRootPane() : contentPanel.getRootPane();
  }

  public Window getWindow() {
    return window;
  }

  public boolean isShowing() {
    return window != null && window.isShowing();
  }
}
