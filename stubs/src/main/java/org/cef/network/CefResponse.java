// Stand-in for the embedded browser's response: status, MIME type and headers.
package org.cef.network;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Keeps response data in plain fields, unlike JCEF, whose CefResponse is abstract and
 * native-backed.
 */
public class CefResponse {
  private int status;
  private String mimeType;
  private final Map<String, String> headers = new LinkedHashMap<>();

  private String statusText;
  private org.cef.handler.CefLoadHandler.ErrorCode error = org.cef.handler.CefLoadHandler.ErrorCode.ERR_NONE;

  public String getStatusText() {
    return statusText;
  }

  public void setStatusText(String statusText) {
    this.statusText = statusText;
  }

  public org.cef.handler.CefLoadHandler.ErrorCode getError() {
    return error;
  }

  public void setError(org.cef.handler.CefLoadHandler.ErrorCode error) {
    this.error = error;
  }

  /**
   * Returns a copy, whereas JCEF's getHeaderMap takes a map argument and fills it.
   */
  public Map<String, String> getHeaderMap() {
    return new LinkedHashMap<>(headers);
  }

  public void setHeaderMap(Map<String, String> headerMap) {
    headers.clear();
    headers.putAll(headerMap);
  }

  public int getStatus() { return status; }

  public void setStatus(int status) { this.status = status; }

  public String getMimeType() { return mimeType; }

  public void setMimeType(String mimeType) { this.mimeType = mimeType; }

  public String getHeaderByName(String name) { return headers.get(name); }

  public void setHeaderByName(String name, String value, boolean overwrite) {
    if (overwrite || !headers.containsKey(name)) headers.put(name, value);
  }
}
