package com.intellij.ide.codewithme.ui.model;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.util.Pair;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;
import java.util.function.Consumer;

/**
 * The permissions of a session: the permission items, whether the user owns the session, and the value granted for
 * each role. Listeners get the items and the owner flag on their executor, now and after each change, until their
 * scope is disposed.
 */
public final class PermissionsModel {
  private final Map<Object, Boolean> values = new ConcurrentHashMap<>();
  private final List<Runnable> listeners = new CopyOnWriteArrayList<>();
  private volatile List<?> items;
  private volatile boolean owner;

  public PermissionsModel(List<?> items, boolean owner) {
    this.items = List.copyOf(items);
    this.owner = owner;
  }

  public void setItems(List<?> items, boolean owner) {
    this.items = List.copyOf(items);
    this.owner = owner;
    for (Runnable listener : listeners) listener.run();
  }

  public void addItemsListener(Disposable scope, Executor executor, Consumer<Pair<List, Boolean>> listener) {
    Runnable notify = () -> executor.execute(() -> listener.accept(new Pair<>(items, owner)));
    listeners.add(notify);
    Disposer.register(scope, () -> listeners.remove(notify));
    notify.run();
  }

  public boolean getValue(Object role) {
    return values.getOrDefault(role, Boolean.FALSE);
  }

  public void setValue(Object role, boolean value) {
    values.put(role, value);
  }
}
