/*
 * Supplies a new DOM parser on each call to get, and each parser comes from its own factory,
 * configured before the builder is made.
 */
package com.jetbrains.crypto;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import java.util.function.Supplier;

/**
 * Makes the XML parser of the licence-server codec; it reads no external entities.
 */
public class DocumentBuilderProvider implements Supplier<DocumentBuilder> {
  @Override
  public DocumentBuilder get() {
    try {
      DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
      // Secure processing makes the parser apply its limits on entity expansion and other
      // resources.
      factory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
      factory.setExpandEntityReferences(false);
      return factory.newDocumentBuilder();
    }
    catch (ParserConfigurationException e) {
      // Supplier.get cannot throw checked exceptions, so the configuration failure is wrapped in
      // an unchecked one.
      throw new IllegalStateException(e);
    }
  }
}
