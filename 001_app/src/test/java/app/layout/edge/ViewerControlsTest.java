package app.layout.edge;

import org.junit.jupiter.api.Test;

import javax.swing.JButton;
import java.awt.GraphicsEnvironment;
import java.awt.HeadlessException;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.ActionEvent;
import java.awt.event.MouseWheelEvent;
import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

/** Viewer controls. */
class ViewerControlsTest {
  @Test
  void actionsZoomOutAndSendTheirCommand() {
    ScaleControl scale = new ScaleControl();
    scale.setScale(3);
    new ZoomOutAction(scale, "-").actionPerformed(null);
    assertEquals(1.5, scale.getScale());

    ToolbarController controller = new ToolbarController();
    List<Object> targets = new ArrayList<>();
    controller.register((byte) 3, targets::add);
    JButton button = new JButton();
    new ToolbarAction(controller, "fit").actionPerformed(new ActionEvent(button, ActionEvent.ACTION_PERFORMED, "fit"));
    assertEquals(List.of(button), targets);
  }

  @Test
  void wheelEventsReachTheCanvasAndZoomEventsTheViewBeforeTheObserver() {
    ScrollableCanvas canvas = new ScrollableCanvas(20);
    JButton source = new JButton();
    new MouseWheelForwarder(canvas).mouseWheelMoved(
        new MouseWheelEvent(source, MouseWheelEvent.MOUSE_WHEEL, 0, 0, 0, 0, 0, false, MouseWheelEvent.WHEEL_UNIT_SCROLL, 3, 2));
    assertEquals(40, canvas.getScrollY());

    GraphView view = new GraphView(new GraphModel());
    ZoomController controller = new ZoomController(view);
    ZoomListenerBridge bridge = new ZoomListenerBridge(controller);
    List<Double> seen = new ArrayList<>();
    bridge.zoomChanged(2);
    controller.observer = () -> seen.add(view.getZoom());
    bridge.scaleChanged(1.5);
    assertEquals(List.of(3.0), seen);
  }

  @Test
  void dropTargetNeedsADisplay() {
    DropTargetAdapter listener = new DropTargetAdapter() {
      public void drop(DropTargetDropEvent e) {
      }
    };
    if (GraphicsEnvironment.isHeadless()) {
      assertThrows(HeadlessException.class, () -> new ComponentDropTarget(new JButton(), listener));
    } else {
      JButton button = new JButton();
      assertSame(button, new ComponentDropTarget(button, listener).getComponent());
    }
  }
}
