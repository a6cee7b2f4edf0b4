/*
 * A rendering hint key whose compatible values are null or any instance of one given class, and
 * which prints as its label.
 */
package app.layout.edge;

import java.awt.RenderingHints;

class TypedRenderingKey extends RenderingHints.Key
{
  private final Class valueType;
  private final String label;

  /*package*/ TypedRenderingKey(int key, Class valueType, String label)
  {
    super(key);
    this.valueType = valueType;
    this.label = label;
  }

  // overwrite isCompatibleValue(Object) to support a specific value type.
  public boolean isCompatibleValue(Object o)
  {
    if (o == null)
      return true;
    return valueType.isInstance(o);
  }

  public String toString()
  {
    return label;
  }
}
