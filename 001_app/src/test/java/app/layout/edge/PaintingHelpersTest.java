package app.layout.edge;

import app.graph.GraphEdge;
import app.graph.GraphNode;
import org.junit.jupiter.api.Test;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

import static org.junit.jupiter.api.Assertions.*;

/** Painting helpers. */
class PaintingHelpersTest {
  @Test
  void groupPaintsItsMembersAndReportsTheirUnionBounds() {
    BufferedImage red = filled(Color.RED);
    BufferedImage blue = filled(Color.BLUE);
    DrawableGroup group = new DrawableGroup();
    assertEquals(new Rectangle(0, 0, -1, -1), group.getBounds());
    ImageDrawable first = new ImageDrawable(red, new Rectangle(0, 0, 4, 4));
    group.add(first);
    group.add(new ImageDrawable(blue, new Rectangle(10, 6, 4, 4)));

    assertEquals(new Rectangle(0, 0, 14, 10), group.getBounds());
    first.getBounds().translate(50, 50);
    assertEquals(new Rectangle(0, 0, 4, 4), first.getBounds(), "bounds are handed out as copies");

    BufferedImage canvas = new BufferedImage(20, 20, BufferedImage.TYPE_INT_ARGB);
    Graphics2D g = canvas.createGraphics();
    group.paint(g);
    g.dispose();
    assertEquals(Color.RED.getRGB(), canvas.getRGB(1, 1));
    assertEquals(Color.BLUE.getRGB(), canvas.getRGB(11, 7));
    assertEquals(0, canvas.getRGB(7, 7));
  }

  @Test
  void renderingKeyTakesOnlyItsValueTypeAndAdapterPaintsThroughThePainter() {
    TypedRenderingKey key = new TypedRenderingKey(4711, Color.class, "colour");
    assertTrue(key.isCompatibleValue(Color.RED));
    assertTrue(key.isCompatibleValue(null));
    assertFalse(key.isCompatibleValue("red"));
    assertEquals("colour", key.toString());

    ViewGraph graph = new ViewGraph();
    GraphNode node = graph.createNode(2, 2, 6, 6);
    GraphNode other = graph.createNode(2, 12, 6, 6);
    GraphEdge edge = graph.createEdge(node, other);
    PaintStyle style = new PaintStyle(Color.BLACK, Color.GREEN, 1);
    PainterAdapter adapter = new PainterAdapter(new GraphPainter(graph, style), null);
    BufferedImage canvas = new BufferedImage(20, 20, BufferedImage.TYPE_INT_ARGB);
    Graphics2D g = canvas.createGraphics();
    adapter.paintEdge(g, graph.edgeViewOf(edge));
    adapter.paintNode(g, graph.nodeViewOf(node));
    g.dispose();
    assertSame(style, adapter.getStyle());
    assertEquals(Color.GREEN.getRGB(), canvas.getRGB(5, 5));
    assertEquals(Color.BLACK.getRGB(), canvas.getRGB(5, 10), "the edge runs between the two centres");
  }

  private static BufferedImage filled(Color color) {
    BufferedImage image = new BufferedImage(4, 4, BufferedImage.TYPE_INT_ARGB);
    Graphics2D g = image.createGraphics();
    g.setColor(color);
    g.fillRect(0, 0, 4, 4);
    g.dispose();
    return image;
  }
}
