package app.layout.edge;

import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Stroke;

/** A rectangle drawn around a shape, remembering the shape and the line style it was made with. */
class EnclosingShape extends Rectangle {
  final transient Shape enclosed;
  final transient Stroke style;

  EnclosingShape(Shape enclosed, Rectangle area, Stroke style) {
    super(area);
    this.enclosed = enclosed;
    this.style = style;
  }
}
