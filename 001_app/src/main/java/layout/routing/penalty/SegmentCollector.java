package layout.routing.penalty;

import diagram.geom.LineSegment;
import diagram.geom.Point;

import java.util.ArrayList;
import java.util.List;

/** A segment of an edge, and the points where it crosses obstacle sides. */
class SegmentCollector {
  private final LineSegment line;
  private final List<Point> intersections = new ArrayList<>();

  SegmentCollector(LineSegment line) {
    this.line = line;
  }

  LineSegment getLine() {
    return line;
  }

  /** A null point (no crossing) is not kept. */
  void addIntersection(Point point) {
    if (point != null) {
      intersections.add(point);
    }
  }

  List<Point> getIntersections() {
    return intersections;
  }
}
