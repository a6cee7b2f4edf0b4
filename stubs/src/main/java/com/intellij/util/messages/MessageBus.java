// Stand-in for the host's message bus: subscribers of a topic receive what is published to it, and so do the
// listeners that the plug-in descriptors declare for the topic (created by the bus's owner on first delivery).
package com.intellij.util.messages;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class MessageBus {
  private final Map<Topic<?>, List<Object>> subscribers = new ConcurrentHashMap<>();
  private final Map<Topic<?>, List<Object>> declared = new ConcurrentHashMap<>();
  private final com.intellij.openapi.components.ComponentManager owner;
  private final String listenersSection;

  public MessageBus() {
    this(null, null);
  }

  /** A bus of [owner] that also delivers to the listeners declared in the descriptors' [listenersSection]. */
  public MessageBus(com.intellij.openapi.components.ComponentManager owner, String listenersSection) {
    this.owner = owner;
    this.listenersSection = listenersSection;
  }

  private List<Object> declaredListeners(Topic<?> topic) {
    if (owner == null) return List.of();
    return declared.computeIfAbsent(topic, t -> {
      List<Object> result = new java.util.ArrayList<>();
      for (var element : com.intellij.ide.plugins.PluginDescriptors.INSTANCE.section(listenersSection)) {
        if (t.getListenerClass().getName().equals(element.get("topic"))) {
          try {
            result.add(owner.instantiate(Class.forName(element.get("class"), true, t.getListenerClass().getClassLoader())));
          }
          catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
          }
        }
      }
      return result;
    });
  }

  public <L> void subscribe(Topic<L> topic, L handler) {
    subscribers.computeIfAbsent(topic, k -> new CopyOnWriteArrayList<>()).add(handler);
  }

  @SuppressWarnings("unchecked")
  public <L> L syncPublisher(Topic<L> topic) {
    Class<L> type = topic.getListenerClass();
    return (L)Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
      if (method.getDeclaringClass() == Object.class) {
        return switch (method.getName()) {
          case "hashCode" -> System.identityHashCode(proxy);
          case "equals" -> proxy == args[0];
          default -> "publisher of " + topic;
        };
      }
      List<Object> handlers = new java.util.ArrayList<>(declaredListeners(topic));
      handlers.addAll(subscribers.getOrDefault(topic, List.of()));
      for (Object handler : handlers) {
        try {
          method.invoke(handler, args);
        }
        catch (java.lang.reflect.InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      return null;
    });
  }

  /** A connection whose subscriptions end when it is disconnected or [parentDisposable] is disposed. */
  public MessageBusConnection connect(com.intellij.openapi.Disposable parentDisposable) {
    MessageBusConnection connection = connect();
    com.intellij.openapi.util.Disposer.register(parentDisposable, connection);
    return connection;
  }

  /** A connection whose subscriptions end when it is disconnected. */
  public MessageBusConnection connect() {
    return new MessageBusConnection(this);
  }

  void unsubscribe(Topic<?> topic, Object handler) {
    List<Object> handlers = subscribers.get(topic);
    if (handlers != null) handlers.remove(handler);
  }
}
