package app.layout.edge;

import java.awt.Graphics2D;

/**
 * Draws a node with the parts of its configuration. The part interfaces are looked up by class
 * name once and kept in the static Class fields.
 */
class NodeRealizer extends Realizer {
  /** The package the library's classes had before they moved to this one. */
  private static final String OLD_PACKAGE = "G.B.";

  static Class nodePainterClass;
  static Class seClass;
  static Class lSClass;
  static Class smClass;
  static Class xaClass;
  static Class jClass;
  static Class lxClass;
  static Class ctClass;
  static Class ggClass;
  static Class iyClass;
  static Class shapeFactoryClass;
  static Class g2Class;
  static Class nbClass;
  static Class spClass;
  static Class sjClass;
  static Class ivClass;
  static Class cpClass;

  RealizerConfig configuration;
  private H2 painter;
  private int refreshCount;

  /**
   * Loads a class by name. A name in the library's old package that is not found there is looked
   * up in this package, where those classes now live. A class found nowhere gives
   * NoClassDefFoundError.
   */
  static Class classForName(String name) {
    try {
      return Class.forName(name);
    } catch (ClassNotFoundException e) {
      if (name.startsWith(OLD_PACKAGE)) {
        try {
          return Class.forName(NodeRealizer.class.getPackageName() + "." + name.substring(OLD_PACKAGE.length()));
        } catch (ClassNotFoundException ignored) {
          // reported below with the name asked for
        }
      }
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  /** Takes up the node painter of the current configuration. */
  void resetCache() {
    painter = configuration == null ? null : configuration.nodePainter;
  }

  /** Counts redraw requests; a view redraws the node when the count changed. */
  void refreshView() {
    refreshCount++;
  }

  int getRefreshCount() {
    return refreshCount;
  }

  void paint(Graphics2D g) {
    if (painter != null) {
      painter.paint(this, g);
    }
  }
}
