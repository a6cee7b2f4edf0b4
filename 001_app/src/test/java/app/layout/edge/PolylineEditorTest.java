package app.layout.edge;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

/** Editing the points of a polyline. */
class PolylineEditorTest {
  private final PointList list = new PointList();
  private final PathCanvas canvas = new PathCanvas(list);
  private final PolylineEditor editor = new PolylineEditor();
  private final PathPoint start = canvas.appendPoint(0, 0);
  private final PathPoint end = canvas.appendPoint(100, 0);

  @Test
  void pointsAreAddedOnASegmentOrAtTheEndAndRemoved() {
    PathPoint middle = editor.addPoint(canvas, list, 50, 1);
    PathPoint appended = editor.addPoint(canvas, list, 200, 50);
    assertEquals("[(0.0, 0.0), (50.0, 1.0), (100.0, 0.0), (200.0, 50.0)]", points());
    assertSame(canvas, middle.getCanvas());

    int changes = canvas.getChangeCount();
    assertSame(appended, editor.removePoint(canvas, list, appended));
    assertEquals(changes + 1, canvas.getChangeCount());
    assertEquals("[(0.0, 0.0), (50.0, 1.0), (100.0, 0.0)]", points());
  }

  @Test
  void positionZeroInsertsBeforeThePairAnyOtherAfterIt() {
    editor.insertPoint(canvas, list, -10, 0, start, 0);
    editor.insertPoint(canvas, list, 90, 0, end, 0);
    editor.insertPoint(canvas, list, 110, 0, end, 1);
    editor.insertPoint(canvas, list, 5, 0, start, 1);
    assertEquals("[(-10.0, 0.0), (0.0, 0.0), (5.0, 0.0), (90.0, 0.0), (100.0, 0.0), (110.0, 0.0)]", points());
  }

  private String points() {
    StringBuilder b = new StringBuilder("[");
    for (int i = 0; i < list.size(); i++) {
      b.append(i > 0 ? ", " : "").append(list.pointAt(i));
    }
    return b.append("]").toString();
  }
}
