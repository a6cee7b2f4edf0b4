package app.layout.edge;

import org.junit.jupiter.api.Test;

import java.awt.Graphics2D;
import java.util.Map;
import java.util.Set;

import static org.junit.jupiter.api.Assertions.*;

/** The node-realizer configuration registry and the edge-realizer profile registry. */
class RegistriesTest {
  private static final H2 PAINTER = new H2() {
    public void paintSelection(Realizer realizer, Graphics2D g) {
    }

    public void paint(Realizer realizer, Graphics2D g) {
    }
  };

  @Test
  void configurationIsStoredLookedUpAppliedAndRemoved() {
    RealizerConfigRegistry registry = new RealizerConfigRegistry((AccessTag) null);
    int[] applied = {0};
    Map parts = registry.createMap();
    // The registry resolves the library's old class names; the keys are this package's types.
    parts.put(H2.class, PAINTER);
    parts.put(sp.class, (sp) realizer -> applied[0]++);
    registry.addConfiguration("round", parts);

    assertSame(PAINTER, registry.lookup("round", NodeRealizer.nodePainterClass));
    assertSame(PAINTER, registry.lookup("round", H2.class));
    assertNull(registry.lookup("round", se.class));
    assertNull(registry.lookup("other", H2.class));

    NodeRealizer realizer = new NodeRealizer();
    registry.applyConfiguration(realizer, "round");
    registry.applyConfiguration(realizer, "round");
    assertEquals(1, applied[0], "the same configuration is applied once");
    assertEquals(1, realizer.getRefreshCount());
    assertEquals(Set.of("round"), registry.getConfigurationNames());

    registry.removeConfiguration("round");
    assertNull(registry.lookup("round", H2.class));
    IllegalArgumentException e = assertThrows(IllegalArgumentException.class, () -> registry.applyConfiguration(realizer, "round"));
    assertEquals("Given configuration for GenericNodeRealizer does not exist: \"round\"", e.getMessage());
  }

  @Test
  void mistypedPartIsRefusedBeforeAnythingIsStored() {
    RealizerConfigRegistry registry = new RealizerConfigRegistry((AccessTag) null);
    Map parts = registry.createMap();
    parts.put(H2.class, "not a painter");
    assertThrows(ClassCastException.class, () -> registry.addConfiguration("bad", parts));
    assertTrue(registry.getConfigurationNames().isEmpty());
  }

  @Test
  void profileIsRegisteredAndAppliedToAnEdge() {
    RouterProfiles profiles = new RouterProfiles();
    Map handlers = profiles.createDefaultHandlers();
    StringBuilder order = new StringBuilder();
    ProfiledEdge edge = new ProfiledEdge() {
      void refresh() {
        order.append("refresh ");
        super.refresh();
      }
    };
    handlers.put(ProfileActivator.class, (ProfileActivator) e -> order.append("activate(" + e.getStyleKey() + ") "));
    profiles.register("poly", handlers);

    assertInstanceOf(PolylineEditor.class, profiles.get("poly", PathPointHandler.class));
    assertNull(profiles.get("poly", PolylineEditor.class), "keys are interfaces, compared by identity");
    assertNull(profiles.get("none", PathCalculator.class));

    profiles.applyTo(edge, "poly");
    profiles.applyTo(edge, "poly");
    assertEquals("activate(poly) refresh ", order.toString());
    assertSame(profiles.get("poly", PathCalculator.class), edge.getPathCalculator());
    assertThrows(IllegalArgumentException.class, () -> profiles.applyTo(edge, "none"));

    profiles.unregister("poly");
    assertTrue(profiles.getNames().isEmpty());
  }

  @Test
  void profileWithoutPathCalculatorOrBendHandlerIsRefused() {
    RouterProfiles profiles = new RouterProfiles();
    Map noCalculator = profiles.createDefaultHandlers();
    noCalculator.remove(PathCalculator.class);
    Map noBends = profiles.createDefaultHandlers();
    noBends.remove(PathPointHandler.class);

    assertEquals("Need PathCalculator instance!",
        assertThrows(IllegalArgumentException.class, () -> profiles.register("a", noCalculator)).getMessage());
    assertEquals("Need BendHandler instance!",
        assertThrows(IllegalArgumentException.class, () -> profiles.register("b", noBends)).getMessage());
    assertTrue(profiles.getNames().isEmpty());
  }
}
