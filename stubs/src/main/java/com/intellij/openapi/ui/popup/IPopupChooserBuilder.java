// Stand-in for the host's builder of a popup that lets the user choose items from a list, table or tree.
package com.intellij.openapi.ui.popup;

import com.intellij.util.Consumer;

public interface IPopupChooserBuilder<T> {
  IPopupChooserBuilder<T> setTitle(String title);

  IPopupChooserBuilder<T> setItemChosenCallback(Consumer<? super T> callback);

  IPopupChooserBuilder<T> setSelectedValue(T preselection, boolean shouldScroll);

  JBPopup createPopup();
}
