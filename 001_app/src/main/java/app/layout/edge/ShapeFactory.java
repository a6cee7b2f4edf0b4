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
}
