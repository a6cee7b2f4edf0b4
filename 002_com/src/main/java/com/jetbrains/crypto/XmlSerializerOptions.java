package com.jetbrains.crypto;

/**
 * What the XML codec writes of an object.
 */
public class XmlSerializerOptions {
}
