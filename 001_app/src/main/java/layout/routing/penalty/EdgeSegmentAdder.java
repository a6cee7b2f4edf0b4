/*
 * Takes a pair made of an obstacle box and a segment collector, in either order. It records where
 * the collector's line meets the two box sides that run across that line. A horizontal line is
 * tested against the left and right sides, and any other line against the top and bottom. Each
 * LineSegment.intersection result goes to addIntersection on the collector.
 */
package layout.routing.penalty;

import diagram.geom.LineSegment;
import diagram.geom.PairHandler;
import diagram.geom.Point;
import diagram.geom.Rect;

class EdgeSegmentAdder implements PairHandler {
  private EdgeSegmentAdder() {
  }

  /**
   * The order of item1 and item2 does not matter; each role is found by type.
   */
  public void handlePair(final Object item1, final Object item2) {
    final ObstacleBox nodeNeedingSpace;
    final SegmentCollector connElementNeedingSpace;
    if (item1 instanceof ObstacleBox && item2 instanceof SegmentCollector) {
      nodeNeedingSpace = (ObstacleBox)item1;
      connElementNeedingSpace = (SegmentCollector)item2;
    } else if (item1 instanceof SegmentCollector && item2 instanceof ObstacleBox) {
      nodeNeedingSpace = (ObstacleBox)item2;
      connElementNeedingSpace = (SegmentCollector)item1;
    } else {
      // only a box paired with a segment collector is processed - otherwise: do nothing!
      return;
    }

    final Rect box = nodeNeedingSpace.getBounds();
    final LineSegment line = connElementNeedingSpace.getLine();

    // The sides are built from the box corners: left at x and right at x+width, each spanning y to
    // y+height.
    if (line.isHorizontal()) { // -> LEFT and RIGHT sides
      connElementNeedingSpace.addIntersection(LineSegment.intersection(
          new LineSegment(new Point(box.getX(), box.getY()), new Point(
              box.getX(), box.getY() + box.getHeight())),
          line));
      connElementNeedingSpace.addIntersection(
          LineSegment.intersection(new LineSegment(new Point(box.getX() + box.getWidth(), box.getY()),
                  new Point(box.getX() + box.getWidth(),
                            box.getY() + box.getHeight())),
                     line));
    } else { // -> UPPER and LOWER sides
      // Top lies at y and bottom at y+height, each spanning x to x+width.
      connElementNeedingSpace.addIntersection(
          LineSegment.intersection(new LineSegment(new Point(box.getX(), box.getY()), new Point(
              box.getX() + box.getWidth(),
              box.getY())), line));
      connElementNeedingSpace.addIntersection(LineSegment.intersection(new LineSegment(new Point(
        box.getX(),
        box.getY() + box.getHeight()), new Point(box.getX() +
                                       box.getWidth(),
                                       box.getY() +
                                       box.getHeight())),
                                               line));
    }
  }
}
