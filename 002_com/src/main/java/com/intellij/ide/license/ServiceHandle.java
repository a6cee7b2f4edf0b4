/*
 * Turns each dispatcher call into a page address: the site root, then the URL-encoded service
 * name, then the call's string arguments as more encoded path segments. The title, name and
 * description calls all return the bare service name instead.
 */
package com.intellij.ide.license;

import com.intellij.ide.dialogs.ReflectiveDispatcher;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * The pages the licensing dialogs of one product link to. They live under the licence site's address, the setting
 * {@code licensing.site.url} (this machine by default).
 */
public class ServiceHandle extends ReflectiveDispatcher {
  private final String serviceName;
  /**
   * Read once for each new handle, so a later change to the system property leaves existing
   * handles as they were.
   */
  private final String siteUrl = System.getProperty("licensing.site.url", "http://127.0.0.1/");

  public ServiceHandle(long key, String serviceName) {
    this.serviceName = serviceName;
  }

  private String page(String... segments) {
    StringBuilder url = new StringBuilder(siteUrl.endsWith("/") ? siteUrl : siteUrl + "/");
    url.append(URLEncoder.encode(serviceName, StandardCharsets.UTF_8));
    for (String segment : segments) {
      url.append('/').append(URLEncoder.encode(String.valueOf(segment), StandardCharsets.UTF_8));
    }
    return url.toString();
  }

  @Override
  public String resolveCode(int offset, byte mask, int length) {
    return page();
  }

  @Override
  public String describeEntry(long flags, String id) {
    return page(id);
  }

  @Override
  public String buildKey(String code, int offset, byte mask, int length) {
    return page(code);
  }

  @Override
  public String execute(String id, long flags, String label1, String label2) {
    return page(id, label1, label2);
  }

  @Override
  public String applyOption(long flags, String optionValue) {
    return page(optionValue);
  }

  @Override
  public String getTitle() {
    return serviceName;
  }

  @Override
  public String getName() {
    return serviceName;
  }

  @Override
  public String getDescription(long flags) {
    return serviceName;
  }
}
