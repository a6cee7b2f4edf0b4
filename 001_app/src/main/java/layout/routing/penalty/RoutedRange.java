/*
 * Pairs a route key with a range as a value object. Equality needs equal keys and ranges that are
 * equal by value or both null, which Objects.equals and Objects.hashCode allow.
 */
package layout.routing.penalty;

import java.util.Objects;

/** Where a routed edge of a key ended. */
final class RoutedRange {
  private final RouteKey key;
  private final Range range;

  RoutedRange(RouteKey key, Range range) {
    this.key = key;
    this.range = range;
  }

  public boolean equals(Object o) {
    if (!(o instanceof RoutedRange)) {
      return false;
    }
    RoutedRange other = (RoutedRange)o;
    return key.equals(other.key) && Objects.equals(range, other.range);
  }

  public int hashCode() {
    return 31 * key.hashCode() + Objects.hashCode(range);
  }
}
