/*
 * Draws a shape's outline in gray at an adjustable opacity, and restores the graphics' previous
 * composite afterwards so later painting is unaffected.
 */
package app.layout.edge;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;

/** Draws the outline of a shape, with an opacity an animation can change. */
class ShapeDrawable implements Paintable {
  private final Shape shape;
  private float alpha = 1.0f;
  private Color color = Color.GRAY;

  ShapeDrawable(Shape shape) {
    this.shape = shape;
  }

  Shape getShape() {
    return shape;
  }

  float getAlpha() {
    return alpha;
  }

  void setAlpha(float alpha) {
    // Clamps to 0..1, which AlphaComposite.getInstance requires; for example 1.4 becomes 1 and
    // -0.2 becomes 0.
    this.alpha = Math.max(0.0f, Math.min(1.0f, alpha));
  }

  public void paint(Graphics2D g) {
    Composite old = g.getComposite();
    g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alpha));
    g.setColor(color);
    g.draw(shape);
    g.setComposite(old);
  }

  public Rectangle getBounds() {
    return shape.getBounds();
  }
}
