// Stand-in for the host's popup listener: told before a popup shows and when it closes.
package com.intellij.openapi.ui.popup;

public interface JBPopupListener {
  default void beforeShown(JBPopup popup) {
  }

  default void onClosed(JBPopup popup, boolean ok) {
  }
}
