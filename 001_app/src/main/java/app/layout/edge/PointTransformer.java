package app.layout.edge;

import java.awt.geom.AffineTransform;

/**
 * A link of a transform chain with a primary and a secondary successor.
 */
abstract class PointTransformer implements TransformLink
{
  PointTransformer primary;
  PointTransformer secondary;
  
  abstract int transform(/*@ non_null @*/ double[] src, AffineTransform at);
  
  abstract int transform(/*@ non_null @*/ float[] src, AffineTransform at);
	
	/**
	 * Both successors are null until assigned.
	 */
	public TransformLink getPrimary() {return primary;}
	
	public TransformLink getSecondary() {return secondary;}
}
