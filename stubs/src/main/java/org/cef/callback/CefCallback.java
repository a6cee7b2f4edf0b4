// Stand-in for the embedded browser's callback that continues or cancels a request.
package org.cef.callback;

public interface CefCallback {
  void Continue();

  void cancel();
}
