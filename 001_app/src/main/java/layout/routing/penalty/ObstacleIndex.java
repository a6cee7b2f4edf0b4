package layout.routing.penalty;

import diagram.geom.Rect;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The obstacles (node or label boxes) around the target of the edge being routed, and the elements
 * the router ignores for this edge.
 */
class ObstacleIndex {
  private final Rect target;
  private final List<Rect> obstacles = new ArrayList<>();
  private final Set<Object> ignored = new HashSet<>();

  ObstacleIndex(Rect target) {
    this.target = target;
  }

  void addObstacle(Rect box) {
    obstacles.add(box);
  }

  void ignore(Object element) {
    ignored.add(element);
  }

  /** The number of obstacles a path from the cell must enter to reach the target: those around the target, not around the cell. */
  int countObstacles(PartitionCell cell) {
    Rect box = cell.getBounds();
    int count = 0;
    for (Rect obstacle : obstacles) {
      if (encloses(obstacle, target) && !encloses(obstacle, box)) {
        count++;
      }
    }
    return count;
  }

  boolean hasObstacles(PartitionCell cell) {
    return countObstacles(cell) > 0;
  }

  /** True for a non-empty list of ignored elements only. */
  boolean isIgnored(List elements) {
    return elements != null && !elements.isEmpty() && ignored.containsAll(elements);
  }

  private static boolean encloses(Rect outer, Rect inner) {
    return inner.getX() >= outer.getX() && inner.getY() >= outer.getY()
           && inner.getX() + inner.getWidth() <= outer.getX() + outer.getWidth()
           && inner.getY() + inner.getHeight() <= outer.getY() + outer.getHeight();
  }
}
