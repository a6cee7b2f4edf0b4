/*
 * Groups under one name the handlers an edge profile supplies, one field per handler interface;
 * unset fields stay null.
 */
package app.layout.edge;

/** A named set of edge handlers, one per handler interface. */
final class RouterProfile {
  /**
   * A profiled edge reports this name as its style key.
   */
  final String name;
  PortHandler portHandler;
  ArrowHandler arrowHandler;
  BendPainter bendPainter;
  LabelHandler labelHandler;
  SegmentHandler segmentHandler;
  /**
   * Copied into a profiled edge each time it refreshes.
   */
  PathCalculator pathCalculator;
  ContainsTest containsTest;
  BoundsCalculator boundsCalculator;
  IntersectionTest intersectionTest;
  BendCreator bendCreator;
  PathPointHandler bendHandler;
  SelectionPainter selectionPainter;
  EdgePathPainter pathPainter;
  ProfileActivator activator;
  UserDataHandler userDataHandler;
  CopyHandler copyHandler;

  RouterProfile(String name) {
    this.name = name;
  }
}
