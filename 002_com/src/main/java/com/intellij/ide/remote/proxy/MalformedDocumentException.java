package com.intellij.ide.remote.proxy;

import java.io.IOException;

/**
 * A JSON document that does not have the expected shape.
 */
public class MalformedDocumentException extends IOException {
  public MalformedDocumentException(String message) {
    super(message);
  }
}
