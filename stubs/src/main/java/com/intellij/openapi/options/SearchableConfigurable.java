// Stand-in for the host's settings page that has an id to be found by.
package com.intellij.openapi.options;

public interface SearchableConfigurable extends Configurable {
  String getId();
}
