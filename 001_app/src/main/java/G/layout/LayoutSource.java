package G.layout;

import java.awt.geom.Point2D;
import java.util.List;

/** A computed edge layout: the bend points between its two ends. */
public interface LayoutSource {
  List<Point2D> getBends();
}
