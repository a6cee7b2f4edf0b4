/*
 * Gives a penalty for each of the four sides of a rectangle.
 */
package layout.routing.penalty;

import diagram.geom.Rect;

interface PointPenaltyFunction {
  double getTopPenalty(Rect bounds);

  double getBottomPenalty(Rect bounds);

  double getLeftPenalty(Rect bounds);

  double getRightPenalty(Rect bounds);
}
