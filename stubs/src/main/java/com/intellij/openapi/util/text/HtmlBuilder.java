// Stand-in for the host's HTML builder: a sequence of chunks.
package com.intellij.openapi.util.text;

import java.util.ArrayList;
import java.util.List;

public final class HtmlBuilder {
  private final List<HtmlChunk> chunks = new ArrayList<>();

  public HtmlBuilder append(HtmlChunk chunk) {
    chunks.add(chunk);
    return this;
  }

  public HtmlBuilder append(String text) {
    return append(HtmlChunk.text(text));
  }

  /** A line break. */
  public HtmlBuilder br() {
    return append(HtmlChunk.raw("<br/>"));
  }

  public HtmlChunk toFragment() {
    String html = toString();
    return HtmlChunk.raw(html);
  }

  public HtmlChunk.Element wrapWith(HtmlChunk.Element element) {
    HtmlChunk.Element result = element;
    for (HtmlChunk c : chunks) result = result.child(c);
    return result;
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    for (HtmlChunk c : chunks) c.appendTo(sb);
    return sb.toString();
  }
}
