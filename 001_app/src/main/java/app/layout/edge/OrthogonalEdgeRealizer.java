/*
 * Animates an edge being traced along its path. The edge's own shape is hidden, and an overlay
 * graph stands in for it: three tiny nodes and two segments, with the middle node followed by the
 * inherited tracker. start lays the path's interior points out as bends on the second segment, and
 * update shifts bends one by one onto the first segment. finish restores visibility, removes the
 * overlay and clears the bends. outbound picks which end the trace starts from, and with it the
 * segment order and arrow direction.
 */
package app.layout.edge;

import java.awt.geom.GeneralPath;

final class OrthogonalEdgeRealizer extends PathAnimation {
  private final EdgeShape source;

  private final AnimationCallback callback;

  private final EdgeShape sourceCopy;

  private final EdgeShape targetCopy;

  private final int firstIndex;
  private final int secondIndex;

  private final boolean outbound;

  private final OverlayGraph builder;

  /**
   * Graph the overlay is attached to between start and finish, and null after finish.
   */
  private GraphModel pending;
  private final NodeShape[] handles;

  /**
   * Bends moved so far onto the first segment, capped by the inherited stepLimit while x is below
   * 1.
   */
  private int appliedCount;

  private static final int BEND_INDEX = 2;

  private boolean previousState;

  private EdgeShape[] segments;

  OrthogonalEdgeRealizer(EdgeShape source, EdgeShape sourcePort, EdgeShape targetPort, boolean outbound, AnimationListener listener, long duration, AnimationCallback callback) {
    super(null, outbound ^ true, new NodeFollower(null), ShapeFactory.defaultStyle, listener, duration);
    boolean z = NodeShape.shortCircuit;

    this.source = source;
    this.sourceCopy = sourcePort.copy();
    this.targetCopy = targetPort.copy();
    this.callback = callback;
    this.builder = new OverlayGraph();

    this.outbound = outbound;
    this.firstIndex = outbound ? 0 : 1;
    this.secondIndex = outbound ? 1 : 0;

    // Slots firstIndex and secondIndex hold the two path ends, and slot 2 holds the moving node
    // that the tracker follows; each node is 1 by 1.
    this.handles = new NodeShape[3];

    for (int i = 0; i < this.handles.length; i++) {
      this.handles[i] = this.builder.getNodeShape(this.builder.newNode());
      this.handles[i].setSize(1.0D, 1.0D);

      if (z) return;
      if (z) break;
    }

    ((NodeFollower)this.tracker).setNode(this.handles[2]);

    this
      .segments = new EdgeShape[2];

    // With outbound true, segment 0 runs from end 0 to the moving node and segment 1 from it to
    // end 1; otherwise the slots swap, so segment 1 starts at end 1.
    this.segments[this.firstIndex] = this.builder.getEdgeShape(this.builder.newEdge(this.handles[this.firstIndex].getNode(), this.handles[2].getNode()));

    this.segments[this.secondIndex] = this.builder.getEdgeShape(this.builder.newEdge(this.handles[2].getNode(), this.handles[this.secondIndex]
        .getNode()));
  }

  /**
   * Both arrows are cleared while the path is read and then put back, so the path is taken without
   * arrows and the shape keeps them.
   */
  protected GeneralPath buildPath() {
    if (this.source.getSourceArrow() == Arrow.NONE && this.source.getTargetArrow() == Arrow.NONE) {
      this.path = this.source.getPath();
    } else {
      Arrow arrowSource = this.source.getSourceArrow();
      Arrow arrowTarget = this.source.getTargetArrow();
      this.source.setSourceArrow(Arrow.NONE);
      this.source.setTargetArrow(Arrow.NONE);
      this.path = this.source.getPath();
      this.source.setSourceArrow(arrowSource);
      this.source.setTargetArrow(arrowTarget);
    }
    return this.path;
  }

  public void start() {
    boolean z = NodeShape.shortCircuit;
    GeneralPath path = buildPath();
    // An empty path returns before anything is hidden or the overlay is added.
    if (path.getCurrentPoint() == null) {
      return;
    }

    this.previousState = this.source.isVisible();
    if (this.previousState) {
      this.source.setVisible(false);
    }

    // Inbound segments run the opposite way, so the copies' source and target arrows are swapped
    // to match.
    if (!this.outbound) {
      Arrow newOption = this.sourceCopy.getSourceArrow();
      this.sourceCopy.setSourceArrow(this.sourceCopy.getTargetArrow());
      this.sourceCopy.setTargetArrow(newOption);
      newOption = this.targetCopy.getSourceArrow();
      this.targetCopy.setSourceArrow(this.targetCopy.getTargetArrow());
      this.targetCopy.setTargetArrow(newOption);
    }
    copyState(this.sourceCopy, this.segments[this.firstIndex]);
    copyState(this.targetCopy, this.segments[this.secondIndex]);

    super.start();

    this.handles[this.firstIndex].setCenter(this.points[0].getX(), this.points[0].getY());
    this.handles[this.secondIndex].setCenter(this.points[this.points.length - 1].getX(), this.points[this.points.length - 1].getY());
    this.handles[2].setCenter(
        this.handles[this.firstIndex].getCenterX(),
        this.handles[this.firstIndex].getCenterY());

    bends: {
      // Every interior point becomes a bend of the second segment; the first segment starts
      // without bends and gains them during update.
      for (int i = 1, n = this.points.length - 1; i < n; i++) {
        this.segments[this.secondIndex].appendBend(this.points[i].getX(), this.points[i].getY());

        if (z) break bends;
      }

      this.appliedCount = 0;
      this.pending = this.source.getGraph();
      this.pending.addOverlay(this.builder);
    }
    if (this.callback != null) {
      this.callback.overlayAdded(this.builder);
    }
  }

  public void update(double x) {
    boolean z = NodeShape.shortCircuit;
    if (this.points == null) {
      return;
    }

    super.update(x);

    if (x < 1.0D) {
      do {
        // While x is below 1, bends move from the front of the second segment to the first segment
        // until appliedCount reaches stepLimit.
        if (this.appliedCount >= this.stepLimit) {
          return;
        }
        Bend firstBend = this.segments[this.secondIndex].removeBend(this.segments[this.secondIndex].getBend(0));
        this.segments[this.firstIndex].insertBend(firstBend, this.segments[this.firstIndex].lastBend(), 0);

        this.appliedCount++;
      } while (!z);
    }
    // At x of 1 or more, all remaining bends are moved, so the first segment carries the whole
    // path.
    while (this.segments[this.secondIndex].bendCount() > 0) {
      Bend firstBend = this.segments[this.secondIndex].removeBend(this.segments[this.secondIndex].getBend(0));
      this.segments[this.firstIndex].insertBend(firstBend, this.segments[this.firstIndex].lastBend(), 0);
      if (z) break;
    }
  }

  public void finish() {
    boolean z = NodeShape.shortCircuit;
    // Without points only the base finish runs, since start neither hid the edge nor attached the
    // overlay.
    if (this.points == null) {
      super.finish();
      return;
    }

    this.source.setVisible(this.previousState);
    if (this.callback != null) {
      this.callback.overlayRemoved(this.builder);
    }
    this.pending.removeOverlay(this.builder);
    this.pending = null;
    for (int i = 0, n = this.segments.length; i < n; i++) {
      this.segments[i].clearBends();

      if (z) return;
      if (z) break;
    }
    super.finish();
  }

  /**
   * The sources are the copies made in the constructor, so the original shapes are only read from.
   */
  private static void copyState(EdgeShape src, EdgeShape tgt) {
    tgt.setLineColor(src.getLineColor());
    tgt.setLineStyle(src.getLineStyle());
    tgt.setSourceArrow(src.getSourceArrow());
    tgt.setTargetArrow(src.getTargetArrow());
    tgt.setVisible(src.isVisible());
    tgt.setSelected(src.isSelected());
  }
}
