/*
 * Contract for deciding whether the point (x, y) hits a given edge port.
 */
package app.layout.edge;

public abstract interface HitTester
{
  public abstract boolean hitTest(EdgePort port, double x, double y);
}
