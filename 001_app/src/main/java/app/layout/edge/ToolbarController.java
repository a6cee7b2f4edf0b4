package app.layout.edge;

import java.awt.event.ActionEvent;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

/** Runs the handler registered for a toolbar command code on the command's target. */
class ToolbarController {
  private final Map<Byte, Consumer<Object>> handlers = new HashMap<>();

  void register(byte command, Consumer<Object> handler) {
    handlers.put(command, handler);
  }

  /** A command without a handler is ignored. */
  void handleCommand(byte command, Object target) {
    Consumer<Object> handler = handlers.get(command);
    if (handler != null) {
      handler.accept(target);
    }
  }

  /** The component the event came from; null without an event. */
  Object targetOf(ActionEvent event) {
    return event == null ? null : event.getSource();
  }
}
