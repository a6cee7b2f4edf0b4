/*
 * The private constructor blocks instances, leaving only the empty companion object as a receiver
 * for companion extensions.
 */
package com.intellij.platform.split.connection.api

public class ReconnectDefaults private constructor() {
  public companion object
}
