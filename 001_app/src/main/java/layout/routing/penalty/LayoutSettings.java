/*
 * Wraps one routing style, fixed at construction, for code that reads layout settings.
 */
package layout.routing.penalty;

/** Layout settings the router follows. */
class LayoutSettings {
  private final RoutingStyle routingStyle;

  LayoutSettings(RoutingStyle routingStyle) {
    this.routingStyle = routingStyle;
  }

  RoutingStyle getRoutingStyle() {
    return routingStyle;
  }
}
