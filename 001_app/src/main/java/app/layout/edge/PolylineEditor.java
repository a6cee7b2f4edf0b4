/*
 * Edits a PointList of PathPoints that belongs to a PathCanvas. addPoint finds the segment under a
 * world position and inserts after that segment's start point, or hands the position to the canvas
 * to append. Insertions made through moveHandle and removals through removePoint end by calling
 * canvas.pathChanged.
 */
package app.layout.edge;

public class PolylineEditor implements PathPointHandler {
    /**
     * Always reports zero, whatever canvas is given.
     */
    public int getCount(PathCanvas canvas) {
        return 0;
    }

    public PathPoint insertPoint(PathCanvas canvas, PointList path, double wx, double wy, PathPoint pair, int position) {
        PathPoint point = new PathPoint(canvas, wx, wy);
        moveHandle(canvas, path, point, pair, position);
        return point;
    }

    /**
     * With Realizer.flowFlag false, position 0 puts point before pair (at the head when pair is
     * the first point) and returns after one pathChanged call; any other position puts point after
     * pair, using lastCell when pair is the last point.
     */
    public void moveHandle(PathCanvas canvas, PointList path, PathPoint point, PathPoint pair, int position) {
        boolean flowFlag = Realizer.flowFlag;
        if (position == 0) {
            if (path.size() > 0 && pair == path.firstPoint()) {
                path.insertBefore(point, path.firstCell());
                if (!flowFlag) {
                    canvas.pathChanged();
                    return;
                }
            }
            path.insertBefore(point, path.cellOf(pair));
            if (!flowFlag) {
                canvas.pathChanged();
                return;
            }
        }
        if (path.size() > 0 && pair == path.lastPoint()) {
            path.insertAfter(point, path.lastCell());
            if (flowFlag) {
                path.insertAfter(point, path.cellOf(pair));
            }
        } else {
            path.insertAfter(point, path.cellOf(pair));
        }
        canvas.pathChanged();
    }

    public PathPoint addPoint(PathCanvas canvas, PointList path, double wx, double wy) {
        // Example: index 3 on a five-point path makes pointAt(2) the pair, and the new point goes
        // right after it; index 0, a negative index or one above size falls back to appendPoint.
        int index = canvas.segmentIndexAt(wx, wy);
        if (index > 0 && index <= path.size()) {
            return insertPoint(canvas, path, wx, wy, (PathPoint) path.pointAt(index - 1), 1);
        }
        return canvas.appendPoint(wx, wy);
    }

    public void dragPoint(PathCanvas canvas, PointList path, PathPoint point, double wx, double wy) {
    }

    /**
     * Returns the same point it was given, after the canvas has been notified.
     */
    public PathPoint removePoint(PathCanvas canvas, PointList path, PathPoint point) {
        path.remove(point);
        canvas.pathChanged();
        return point;
    }
}
