package app.layout.edge;

import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

/**
 * Fades in an overlay that shows where an edge will run once a computed layout is applied. The
 * shape is the path of that layout: from the source node's port through the bends to the target
 * node's port. Subclasses make the overlay drawables in start(); they are faded in by update and
 * taken off the canvas and the observer by finish.
 */
abstract class BaseEdgeRealizer extends TimedAnimation {
  final Layouter layouter;
  final GraphModel graph;
  final AnimationCallback callback;
  final GraphView canvas;
  /** A second view that shows the overlay too; null when there is none. */
  GraphView observer;
  final Shape shape;
  Stroke style = ShapeFactory.defaultStyle;
  ShapeDrawable overlay;
  private final List<ShapeDrawable> drawables = new ArrayList<>();

  BaseEdgeRealizer(Layouter layouter, GraphModel graph, G.layout.PortData sourcePort, G.layout.PortData targetPort,
      G.layout.NodeData sourceNode, G.layout.NodeData targetNode, G.layout.LayoutSource source,
      AnimationListener listener, long duration, AnimationCallback callback, GraphView view) {
    super(listener, duration);
    this.layouter = layouter;
    this.graph = graph;
    this.callback = callback;
    this.canvas = view;
    GeneralPath path = new GeneralPath();
    path.moveTo(sourceNode.getCenterX() + sourcePort.getOffsetX(), sourceNode.getCenterY() + sourcePort.getOffsetY());
    for (Point2D bend : source.getBends()) {
      path.lineTo(bend.getX(), bend.getY());
    }
    path.lineTo(targetNode.getCenterX() + targetPort.getOffsetX(), targetNode.getCenterY() + targetPort.getOffsetY());
    this.shape = path;
  }

  /** Makes the drawable one of this animation's overlays. */
  void addDrawable(ShapeDrawable drawable) {
    drawables.add(drawable);
  }

  List<ShapeDrawable> getDrawables() {
    return drawables;
  }

  public void start() {
    for (ShapeDrawable d : drawables) {
      d.setAlpha(0.0f);
    }
    super.start();
    if (callback != null) {
      callback.refresh();
    }
  }

  public void update(double time) {
    for (ShapeDrawable d : drawables) {
      d.setAlpha((float) time);
    }
    if (callback != null) {
      callback.refresh();
    }
  }

  public void finish() {
    for (ShapeDrawable d : drawables) {
      canvas.removeDrawable(d);
      if (observer != null) {
        observer.removeDrawable(d);
      }
    }
    drawables.clear();
    super.finish();
    if (callback != null) {
      callback.refresh();
    }
  }
}
