// Stand-in for the host's SVG loader: reads the width and height of the SVG root and gives a blank image of that
// size times the scale (this stand-in draws no SVG).
package com.intellij.util;

import java.awt.*;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class SVGLoader {
  private static final Pattern SIZE = Pattern.compile("<svg[^>]*?\\swidth=\"([0-9.]+)[a-z]*\"[^>]*?\\sheight=\"([0-9.]+)[a-z]*\"");

  private SVGLoader() {
  }

  public static Image load(URL url, float scale) throws IOException {
    try (InputStream in = url.openStream()) {
      return load(in, scale);
    }
  }

  public static Image load(InputStream stream, float scale) throws IOException {
    String text = new String(stream.readAllBytes(), StandardCharsets.UTF_8);
    Matcher m = SIZE.matcher(text);
    if (!m.find()) throw new IOException("not an SVG document with a size");
    int w = Math.max(1, Math.round(Float.parseFloat(m.group(1)) * scale));
    int h = Math.max(1, Math.round(Float.parseFloat(m.group(2)) * scale));
    return new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
  }
}
