// Stand-in for the host's popup chooser builder: collects the settings of a popup that lets the user choose items
// from a list, table or tree, and creates that popup.
package com.intellij.openapi.ui.popup;

import com.intellij.openapi.ui.GenericListComponentUpdater;
import com.intellij.openapi.util.Computable;
import com.intellij.ui.ActiveComponent;
import com.intellij.ui.JBSplitter;
import com.intellij.util.Consumer;
import com.intellij.util.Function;
import com.intellij.util.Processor;

import javax.swing.*;
import java.awt.*;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class PopupChooserBuilder<T> implements IPopupChooserBuilder<T> {
  private final JComponent chooserComponent;
  private String title;
  private Consumer<? super T> itemChosenCallback;
  private Consumer<? super Set<? extends T>> itemsChosenCallback;
  private Runnable itemChosenRunnable;
  private Consumer<? super T> itemSelectedCallback;
  private JComponent southComponent;
  private JComponent eastComponent;
  private Processor<? super JBPopup> couldPin;
  private boolean requestFocus = true;
  private boolean resizable;
  private boolean movable;
  private String dimensionServiceKey;
  private boolean useDimensionServiceForXYLocation;
  private ActiveComponent commandButton;
  private boolean modalContext;
  private Dimension minSize;
  private boolean cancelKeyEnabled = true;
  private Computable<Boolean> cancelCallback;
  private boolean cancelOnClickOutside = true;
  private Component settingButton;
  private final List<JBPopupListener> listeners = new ArrayList<>();
  private Function<? super T, String> itemsNamer;
  private boolean filterAlwaysVisible;
  private boolean autoSelectIfEmpty = true;
  private String adText;
  private int adTextAlignment = SwingConstants.LEFT;
  private String accessibleName;
  private int visibleRowCount = 15;
  private boolean closeOnEnter = true;
  private Component[] focusOwners = new Component[0];
  private float alpha;
  private boolean mayBeParent;
  private boolean autoselectOnMouseMove = true;
  private boolean cancelOnWindowDeactivation = true;
  private boolean cancelOnOtherWindowOpen;
  private boolean autoPackHeightOnFiltering = true;
  private JBSplitter contentSplitter;
  private final List<KeyStroke> additionalChooseKeystrokes = new ArrayList<>();

  public PopupChooserBuilder(JList<T> list) {
    chooserComponent = list;
  }

  public PopupChooserBuilder(JTable table) {
    chooserComponent = table;
  }

  public PopupChooserBuilder(JTree tree) {
    chooserComponent = tree;
  }

  public String getTitle() { return title; }

  @Override
  public PopupChooserBuilder<T> setTitle(String title) { this.title = title; return this; }

  @Override
  public IPopupChooserBuilder<T> setItemChosenCallback(Consumer<? super T> callback) { itemChosenCallback = callback; return this; }

  public IPopupChooserBuilder<T> setItemsChosenCallback(Consumer<? super Set<? extends T>> callback) { itemsChosenCallback = callback; return this; }

  public PopupChooserBuilder<T> setItemChosenCallback(Runnable runnable) { itemChosenRunnable = runnable; return this; }

  public PopupChooserBuilder<T> setSouthComponent(JComponent cmp) { southComponent = cmp; return this; }

  public PopupChooserBuilder<T> setCouldPin(Processor<? super JBPopup> callback) { couldPin = callback; return this; }

  public PopupChooserBuilder<T> setRequestFocus(boolean requestFocus) { this.requestFocus = requestFocus; return this; }

  public PopupChooserBuilder<T> setResizable(boolean forceResizable) { resizable = forceResizable; return this; }

  public PopupChooserBuilder<T> setMovable(boolean forceMovable) { movable = forceMovable; return this; }

  public PopupChooserBuilder<T> setDimensionServiceKey(String key) { dimensionServiceKey = key; return this; }

  public PopupChooserBuilder<T> setUseDimensionServiceForXYLocation(boolean use) { useDimensionServiceForXYLocation = use; return this; }

  public PopupChooserBuilder<T> setCommandButton(ActiveComponent commandButton) { this.commandButton = commandButton; return this; }

  public PopupChooserBuilder<T> setModalContext(boolean modalContext) { this.modalContext = modalContext; return this; }

  public PopupChooserBuilder<T> setMinSize(Dimension dimension) { minSize = dimension; return this; }

  public PopupChooserBuilder<T> registerKeyboardAction(KeyStroke keyStroke, ActionListener actionListener) {
    chooserComponent.registerKeyboardAction(actionListener, keyStroke, JComponent.WHEN_FOCUSED);
    return this;
  }

  public PopupChooserBuilder<T> setCancelKeyEnabled(boolean enabled) { cancelKeyEnabled = enabled; return this; }

  public PopupChooserBuilder<T> setCancelCallback(Computable<Boolean> callback) { cancelCallback = callback; return this; }

  public PopupChooserBuilder<T> setCancelOnClickOutside(boolean cancelOnClickOutside) { this.cancelOnClickOutside = cancelOnClickOutside; return this; }

  public PopupChooserBuilder<T> setSettingButton(Component button) { settingButton = button; return this; }

  public PopupChooserBuilder<T> addListener(JBPopupListener listener) { listeners.add(listener); return this; }

  @SuppressWarnings("unchecked")
  public PopupChooserBuilder<T> setFilteringEnabled(Function<Object, String> namer) { itemsNamer = (Function<? super T, String>)(Function<?, String>)namer; return this; }

  public PopupChooserBuilder<T> setNamerForFiltering(Function<? super T, String> namer) { itemsNamer = namer; return this; }

  public PopupChooserBuilder<T> setFilterAlwaysVisible(boolean state) { filterAlwaysVisible = state; return this; }

  public PopupChooserBuilder<T> setAutoSelectIfEmpty(boolean autoSelect) { autoSelectIfEmpty = autoSelect; return this; }

  public IPopupChooserBuilder<T> setSelectionMode(int selection) {
    if (chooserComponent instanceof JList<?> list) list.setSelectionMode(selection);
    if (chooserComponent instanceof JTable table) table.setSelectionMode(selection);
    return this;
  }

  @Override
  @SuppressWarnings("unchecked")
  public IPopupChooserBuilder<T> setSelectedValue(T preselection, boolean shouldScroll) {
    if (chooserComponent instanceof JList<?> list) ((JList<T>)list).setSelectedValue(preselection, shouldScroll);
    return this;
  }

  public IPopupChooserBuilder<T> setItemSelectedCallback(Consumer<? super T> c) { itemSelectedCallback = c; return this; }

  public IPopupChooserBuilder<T> setFont(Font f) { chooserComponent.setFont(f); return this; }

  @SuppressWarnings("unchecked")
  public IPopupChooserBuilder<T> setRenderer(ListCellRenderer<? super T> renderer) {
    if (chooserComponent instanceof JList<?> list) ((JList<T>)list).setCellRenderer(renderer);
    return this;
  }

  /** The host's popup over the chooser component. */
  @Override
  public JBPopup createPopup() {
    // The host builds a shown popup from all these settings, while this stub's popup only lays out
    // the chooser with the south and east components, has no way to show itself, and reads just
    // the title, the choose and cancel callbacks and the listeners.
    return new ChooserPopup<>(this);
  }

  public GenericListComponentUpdater<T> getBackgroundUpdater() { return null; }

  /**
   * Does nothing in this stub, while the host installs hint updating on the chooser component.
   */
  public IPopupChooserBuilder<T> withHintUpdateSupply() { return this; }

  public PopupChooserBuilder<T> addAdditionalChooseKeystroke(KeyStroke keyStroke) { if (keyStroke != null) additionalChooseKeystrokes.add(keyStroke); return this; }

  public PopupChooserBuilder<T> setContentSplitter(JBSplitter splitter) { contentSplitter = splitter; return this; }

  public PopupChooserBuilder<T> setAdText(String ad) { adText = ad; return this; }

  public PopupChooserBuilder<T> setAdText(String ad, int alignment) { adText = ad; adTextAlignment = alignment; return this; }

  public String getAdText() { return adText; }

  public IPopupChooserBuilder<T> setAccessibleName(String title) { accessibleName = title; return this; }

  public int getVisibleRowCount() { return visibleRowCount; }

  public IPopupChooserBuilder<T> setVisibleRowCount(int visibleRowCount) { this.visibleRowCount = visibleRowCount; return this; }

  public PopupChooserBuilder<T> setCloseOnEnter(boolean closeOnEnter) { this.closeOnEnter = closeOnEnter; return this; }

  public PopupChooserBuilder<T> setFocusOwners(Component[] focusOwners) { this.focusOwners = focusOwners; return this; }

  public Function<? super T, String> getItemsNamer() { return itemsNamer; }

  public JComponent getChooserComponent() { return chooserComponent; }

  public PopupChooserBuilder<T> setEastComponent(JComponent cmp) { eastComponent = cmp; return this; }

  public PopupChooserBuilder<T> setAlpha(float alpha) { this.alpha = alpha; return this; }

  public PopupChooserBuilder<T> setMayBeParent(boolean mayBeParent) { this.mayBeParent = mayBeParent; return this; }

  public JComponent getPreferableFocusComponent() { return chooserComponent; }

  protected void addCenterComponentToContentPane(JPanel contentPane, JComponent component) {
    if (contentPane != null && component != null) contentPane.add(component, BorderLayout.CENTER);
  }

  public PopupChooserBuilder<T> setAutoselectOnMouseMove(boolean doAutoSelect) { autoselectOnMouseMove = doAutoSelect; return this; }

  public boolean isAutoselectOnMouseMove() { return autoselectOnMouseMove; }

  public PopupChooserBuilder<T> setCancelOnWindowDeactivation(boolean cancelOnWindowDeactivation) { this.cancelOnWindowDeactivation = cancelOnWindowDeactivation; return this; }

  public IPopupChooserBuilder<T> setCancelOnOtherWindowOpen(boolean cancelOnWindow) { cancelOnOtherWindowOpen = cancelOnWindow; return this; }

  public IPopupChooserBuilder<T> setAutoPackHeightOnFiltering(boolean autoPackHeightOnFiltering) { this.autoPackHeightOnFiltering = autoPackHeightOnFiltering; return this; }

  public boolean isAutoPackHeightOnFiltering() { return autoPackHeightOnFiltering; }

  /** The host's popup made by [createPopup]: shows the chooser component and hands the chosen items on. */
  public static class ChooserPopup<T> implements JBPopup {
    private final PopupChooserBuilder<T> builder;
    private final JPanel content = new JPanel(new BorderLayout());
    private volatile boolean disposed;

    ChooserPopup(PopupChooserBuilder<T> builder) {
      this.builder = builder;
      builder.addCenterComponentToContentPane(content, builder.chooserComponent);
      if (builder.southComponent != null) content.add(builder.southComponent, BorderLayout.SOUTH);
      if (builder.eastComponent != null) content.add(builder.eastComponent, BorderLayout.EAST);
    }

    public String getTitle() { return builder.title; }

    public JComponent getContent() { return content; }

    /** Hands the selected items to the builder's callbacks and closes the popup. */
    @SuppressWarnings("unchecked")
    public void chooseSelected() {
      List<T> selected = new ArrayList<>();
      // Only a list's selection is read, so a table or tree chooser hands no items on, while the
      // host reads their selection too.
      if (builder.chooserComponent instanceof JList<?> list) selected.addAll(((JList<T>)list).getSelectedValuesList());
      if (builder.itemsChosenCallback != null) builder.itemsChosenCallback.consume(new LinkedHashSet<>(selected));
      if (builder.itemChosenCallback != null) for (T item : selected) builder.itemChosenCallback.consume(item);
      if (builder.itemChosenRunnable != null) builder.itemChosenRunnable.run();
      close(true);
    }

    @Override
    public void cancel() {
      if (builder.cancelCallback != null && !Boolean.TRUE.equals(builder.cancelCallback.compute())) return;
      close(false);
    }

    private void close(boolean ok) {
      if (disposed) return;
      disposed = true;
      // Closing only marks the popup disposed and tells the listeners; beforeShown is never called
      // here, while the host calls it before showing the popup.
      for (JBPopupListener listener : builder.listeners) listener.onClosed(this, ok);
    }

    @Override
    public boolean isDisposed() { return disposed; }
  }
}
