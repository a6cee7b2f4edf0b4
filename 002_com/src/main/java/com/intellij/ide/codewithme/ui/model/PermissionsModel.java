package com.intellij.ide.codewithme.ui.model;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.util.Pair;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.function.Consumer;

/**
 * The permissions of a session: the permission items, whether the user owns the session, and the value granted for
 * each role. A listener gets the items and the owner flag on its executor.
 */
public final class PermissionsModel {
  private final Map<Object, Boolean> values = new ConcurrentHashMap<>();
  private final List<?> items;
  private final boolean owner;

  public PermissionsModel(List<?> items, boolean owner) {
    this.items = List.copyOf(items);
    this.owner = owner;
  }

  public void addItemsListener(Disposable scope, Executor executor, Consumer<Pair<List, Boolean>> listener) {
    executor.execute(() -> listener.accept(new Pair<>(items, owner)));
  }

  public boolean getValue(Object role) {
    return values.getOrDefault(role, Boolean.FALSE);
  }

  public void setValue(Object role, boolean value) {
    values.put(role, value);
  }
}
