package com.jetbrains.crypto;

import javax.xml.parsers.DocumentBuilder;

/**
 * An XML parser lent out of the codec's pool; it is reset when given back.
 */
public class DocumentBuilderLease {
  private final DocumentBuilder builder;

  public DocumentBuilderLease(DocumentBuilder builder) {
    this.builder = builder;
  }

  public DocumentBuilder builder(long key) {
    return builder;
  }

  public void release(int keyHigh, byte keyMid, int keyLow) {
    builder.reset();
  }
}
