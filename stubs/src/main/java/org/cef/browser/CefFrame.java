// Stand-in for the embedded browser's frame: one document of a page.
package org.cef.browser;

public interface CefFrame {
  String getIdentifier();

  String getName();

  boolean isMain();

  String getURL();
}
