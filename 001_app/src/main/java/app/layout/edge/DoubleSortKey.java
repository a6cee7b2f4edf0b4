/*
 * Wraps a double so it can be ordered as a Comparable, and compareTo defers to Comparisons.compare
 * on the two values.
 */
package app.layout.edge;

import app.util.Comparisons;

class DoubleSortKey
  implements Comparable
{
  double value;
  
  private DoubleSortKey(double value)
  {
    this.value = value;
  }
  
  public int compareTo(Object object)
  {
    DoubleSortKey other = (DoubleSortKey)object;
    return Comparisons.compare(this.value, other.value);
  }
  
  DoubleSortKey(double value, KeyAccess access)
  {
    this(value);
  }
}
