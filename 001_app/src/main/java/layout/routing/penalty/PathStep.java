package layout.routing.penalty;

/**
 * One step of a path in the search: the cell it reaches, the interval it enters the cell by and
 * the step it comes from. The first step of a path has no entry and no previous step.
 */
class PathStep {
  private final PathStep previous;
  private final PartitionCell cell;
  private final Interval interval;
  private final Object entry;
  private final boolean reachesTarget;
  private final boolean isFinal;
  private Interval ownInterval;

  PathStep(PathStep previous, PartitionCell cell, Interval interval, Object entry, boolean reachesTarget, boolean isFinal) {
    this.previous = previous;
    this.cell = cell;
    this.interval = interval;
    this.entry = entry;
    this.reachesTarget = reachesTarget;
    this.isFinal = isFinal;
  }

  PathStep getPrevious() {
    return previous;
  }

  PartitionCell getCell() {
    return cell;
  }

  Interval getInterval() {
    return interval;
  }

  Object getEntry() {
    return entry;
  }

  /** The step's cell is the target cell. */
  boolean reachesTarget() {
    return reachesTarget;
  }

  /** The step ends its path at the target. */
  boolean isFinal() {
    return isFinal;
  }

  /** Where on its interval the path actually runs, once a penalty has worked it out. */
  Interval getOwnInterval() {
    return ownInterval;
  }

  void setOwnInterval(Interval ownInterval) {
    this.ownInterval = ownInterval;
  }
}
