// Stand-in for the host's data provider of a component: gives data by id, or null.
package com.intellij.openapi.actionSystem;

@FunctionalInterface
public interface DataProvider {
  Object getData(String dataId);
}
