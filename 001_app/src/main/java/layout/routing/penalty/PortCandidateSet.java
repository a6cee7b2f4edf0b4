/*
 * Collects port candidates for an edge's source and target in two lists kept in insertion order,
 * while two maps record each candidate's owning endpoint and its offset. Each add call appends to
 * its list and goes through place to fill both maps. The getters filter a fresh copy of a list,
 * and getLocation turns the stored offset into a point. A candidate must be added before
 * getLocation is asked about it.
 */
package layout.routing.penalty;

import diagram.geom.Point;
import diagram.geom.Rect;
import diagram.layout.PortCandidate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The port candidates of an edge's source and target, each placed at an offset from its owner's centre. */
class PortCandidateSet {
  private final List<PortCandidate> sourceCandidates = new ArrayList<>();
  private final List<PortCandidate> targetCandidates = new ArrayList<>();
  private final Map<PortCandidate, Endpoint> owners = new HashMap<>();
  private final Map<PortCandidate, Point> offsets = new HashMap<>();

  void addSourceCandidate(PortCandidate candidate, Endpoint owner, double dx, double dy) {
    sourceCandidates.add(candidate);
    place(candidate, owner, dx, dy);
  }

  void addTargetCandidate(PortCandidate candidate, Endpoint owner, double dx, double dy) {
    targetCandidates.add(candidate);
    place(candidate, owner, dx, dy);
  }

  /**
   * When the same candidate is placed again, both maps keep the later owner and offset, while the
   * lists keep every addition.
   */
  private void place(PortCandidate candidate, Endpoint owner, double dx, double dy) {
    owners.put(candidate, owner);
    offsets.put(candidate, new Point(dx, dy));
  }

  List<PortCandidate> getSourceCandidates(boolean fixedOnly) {
    return select(sourceCandidates, fixedOnly);
  }

  List<PortCandidate> getTargetCandidates(boolean fixedOnly) {
    return select(targetCandidates, fixedOnly);
  }

  /**
   * Returns a new list in the stored order, so callers can change it without touching the stored
   * lists; with fixedOnly false, every candidate is kept.
   */
  private static List<PortCandidate> select(List<PortCandidate> candidates, boolean fixedOnly) {
    List<PortCandidate> result = new ArrayList<>();
    for (PortCandidate candidate : candidates) {
      if (!fixedOnly || candidate.isFixed()) {
        result.add(candidate);
      }
    }
    return result;
  }

  /** The candidate's offset from its owner's centre when relative, else its place in the plane. */
  Point getLocation(PortCandidate candidate, boolean relative) {
    Point offset = offsets.get(candidate);
    if (relative) {
      return offset;
    }
    // The absolute point is the owner box's centre plus the offset. For example, a 20x10 box at
    // (0,0) with offset (10,0) gives (10,5) + (10,0) = (20,5).
    Rect box = owners.get(candidate).getBounds();
    return new Point(box.getX() + box.getWidth() / 2 + offset.getX(), box.getY() + box.getHeight() / 2 + offset.getY());
  }
}
