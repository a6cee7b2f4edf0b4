/*
 * Keeps one value for each property key in a concurrent map and one copy-on-write listener list
 * for each key. setValue notifies only on a real change, and subscribe replays the current value.
 * Both binding methods are built on subscribe, so they also fire at once for sources that already
 * hold a value.
 */
package com.intellij.ide.links;

import com.intellij.ide.dialogs.ClientSettings;
import com.intellij.openapi.util.Pair;

import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BiFunction;
import java.util.function.Consumer;
import java.util.function.Function;

/**
 * The property store behind the model nodes that keep their own properties ({@link AbstractLinksPanel},
 * {@link BaseHandle}): a value per property, listeners told of each change (and of the current value when they
 * subscribe), and bindings built on the listeners.
 */
abstract class PropertyNode implements ModelNode {
  private final ClientSettings settings;
  private final Map<ContextFlags, Object> values = new ConcurrentHashMap<>();
  private final Map<ContextFlags, List<Consumer>> listeners = new ConcurrentHashMap<>();

  PropertyNode(ClientSettings settings) {
    this.settings = settings;
  }

  @Override
  public ClientSettings getClientSettings(int keyHigh, byte keyMid, int keyLow) {
    return settings;
  }

  @Override
  public void setValue(int keyHigh, ContextFlags property, byte keyMid, int keyLow, Object value) {
    // A null value removes the key instead of storing it, because ConcurrentHashMap rejects null
    // values; getValue then returns null.
    Object old = value == null ? values.remove(property) : values.put(property, value);
    // Setting an equal value again, or null on an absent key, notifies no one.
    if (Objects.equals(old, value)) return;
    for (Consumer listener : listeners.getOrDefault(property, List.of())) {
      listener.accept(value);
    }
  }

  @Override
  public Object getValue(long key, ContextFlags property) {
    return values.get(property);
  }

  @Override
  public Disposable2 subscribe(int keyHigh, ContextFlags property, byte keyMid, Consumer listener, int keyLow) {
    // The list is created on the first subscribe and kept after every listener leaves;
    // copy-on-write lets a listener unsubscribe during a notification loop.
    List<Consumer> list = listeners.computeIfAbsent(property, k -> new CopyOnWriteArrayList<>());
    list.add(listener);
    Object current = values.get(property);
    // An unset property sends nothing now; the listener first hears of it on its first set.
    if (current != null) listener.accept(current);
    return () -> list.remove(listener);
  }

  @Override
  public Disposable2 bindMapped(int keyHigh, ContextFlags source, ContextFlags destination, byte keyMid, Function mapper, int keyLow) {
    return subscribe(keyHigh, source, keyMid, value -> setValue(keyHigh, destination, keyMid, keyLow, mapper.apply(value)), keyLow);
  }

  @Override
  public Disposable2 bindCombined(int keyHigh, byte keyMid, ContextFlags first, ContextFlags second, int keyLow, ContextFlags destination,
                                  BiFunction combiner) {
    // Both sources are read from the map instead of taking the changed value, so a change to
    // either recomputes from the current pair. Binding can run the combiner twice at once, with
    // null for any source not yet set.
    Consumer update = ignored -> setValue(keyHigh, destination, keyMid, keyLow, combiner.apply(values.get(first), values.get(second)));
    Disposable2 a = subscribe(keyHigh, first, keyMid, update, keyLow);
    Disposable2 b = subscribe(keyHigh, second, keyMid, update, keyLow);
    return () -> {
      a.dispose();
      b.dispose();
    };
  }

  @Override
  public Disposable2 subscribePair(long key, ContextFlags first, ContextFlags second, Consumer listener) {
    Consumer update = ignored -> listener.accept(new Pair<>(values.get(first), values.get(second)));
    Disposable2 a = subscribe(0, first, (byte)0, update, 0);
    Disposable2 b = subscribe(0, second, (byte)0, update, 0);
    return () -> {
      a.dispose();
      b.dispose();
    };
  }
}
