// Stand-in for the host's HTML fragment builder: text, raw HTML and elements with attributes and children.
package com.intellij.openapi.util.text;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class HtmlChunk {
  public static HtmlChunk text(String text) {
    return new HtmlChunk() {
      @Override
      public void appendTo(StringBuilder sb) {
        sb.append(text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"));
      }
    };
  }

  public static HtmlChunk raw(String html) {
    return new HtmlChunk() {
      @Override
      public void appendTo(StringBuilder sb) {
        sb.append(html);
      }
    };
  }

  public static Element tag(String name) {
    return new Element(name, new LinkedHashMap<>(), List.of());
  }

  public static Element body() {
    return tag("body");
  }

  public static Element html() {
    return tag("html");
  }

  public static Element div() {
    return tag("div");
  }

  public abstract void appendTo(StringBuilder sb);

  public Element wrapWith(Element element) {
    return element.child(this);
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    appendTo(sb);
    return sb.toString();
  }

  public static final class Element extends HtmlChunk {
    private final String tag;
    private final Map<String, String> attributes;
    private final List<HtmlChunk> children;

    private Element(String tag, Map<String, String> attributes, List<HtmlChunk> children) {
      this.tag = tag;
      this.attributes = attributes;
      this.children = children;
    }

    public Element attr(String name, String value) {
      Map<String, String> a = new LinkedHashMap<>(attributes);
      a.put(name, value);
      return new Element(tag, a, children);
    }

    public Element child(HtmlChunk chunk) {
      List<HtmlChunk> c = new ArrayList<>(children);
      c.add(chunk);
      return new Element(tag, attributes, c);
    }

    public Element addText(String text) {
      return child(text(text));
    }

    public Element addRaw(String html) {
      return child(raw(html));
    }

    @Override
    public void appendTo(StringBuilder sb) {
      sb.append('<').append(tag);
      attributes.forEach((k, v) -> sb.append(' ').append(k).append("=\"").append(v.replace("\"", "&quot;")).append('"'));
      sb.append('>');
      for (HtmlChunk c : children) c.appendTo(sb);
      sb.append("</").append(tag).append('>');
    }
  }
}
