package app.layout.edge;

/**
 * Interface for factories that produce shape drawables.
 *
 */
public interface ShapeFactory
{
  /**
   * Create the drawables for a graph element.
   * @param zoom the current zoom factor
   */
  app.reflect.ItemList create(/*@ non_null @*/ GraphElement element, double zoom);

  /** The line style drawables get when none is given. */
  java.awt.Stroke defaultStyle = new java.awt.BasicStroke(1.0f);

  /** A rectangle drawn around the shape over the given area, in the given line style. */
  static EnclosingShape createEnclosing(java.awt.Shape shape, java.awt.Rectangle area, java.awt.Stroke style)
  {
    return new EnclosingShape(shape, area, style);
  }
}
