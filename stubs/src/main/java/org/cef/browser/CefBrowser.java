// Stand-in for the embedded browser's browser: one page, known by its identifier.
package org.cef.browser;

public interface CefBrowser {
  int getIdentifier();

  String getURL();

  CefFrame getMainFrame();
}
