/*
 * Holds a property's name, type, read method and write method as they were given. Only the name
 * and the read method have getters, and their long argument does not affect the result.
 */
package com.jetbrains.crypto;

import java.lang.reflect.Method;

/**
 * A bean property: its name, type and accessor methods.
 */
public class PropertyDescriptor2 {
  private final String name;
  private final Class type;
  private final Method readMethod;
  private final Method writeMethod;

  public PropertyDescriptor2(String name, Class type, long key, Method readMethod, Method writeMethod) {
    this.name = name;
    this.type = type;
    this.readMethod = readMethod;
    this.writeMethod = writeMethod;
  }

  public String getName(long key) {
    return name;
  }

  public Method getReadMethod(long key) {
    return readMethod;
  }
}
