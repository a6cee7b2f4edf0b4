// Stand-in for the embedded browser's request: URL, method, headers and body.
package org.cef.network;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps request data in plain fields, unlike JCEF, whose CefRequest is abstract and native-backed.
 */
public class CefRequest {
  private String url;
  private String method = "GET";
  private final Map<String, String> headers = new HashMap<>();
  private CefPostData postData;

  public String getURL() { return url; }

  public void setURL(String url) { this.url = url; }

  public String getMethod() { return method; }

  public void setMethod(String method) { this.method = method; }

  public CefPostData getPostData() { return postData; }

  public void setPostData(CefPostData postData) { this.postData = postData; }

  public void getHeaderMap(Map<String, String> headerMap) { headerMap.putAll(headers); }

  public void setHeaderMap(Map<String, String> headerMap) {
    headers.clear();
    headers.putAll(headerMap);
  }
}
