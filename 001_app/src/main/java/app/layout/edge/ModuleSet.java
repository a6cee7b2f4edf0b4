package app.layout.edge;

/**
 * Packages together the modules for an array of calculation strategies.
 */
final class ModuleSet
{
  /**
   * The name is fixed; every module stays null until assigned.
   */
  final String name;
  
  LayoutModule layout;
  PathModule pathCalculator;
  BendModule bendHandler;
  LabelModule labelModel;
  HitTester router;
  ShapeModule shapeFactory;
  StyleModule styleModel;

  ModuleSet(String name)
  {
    this.name = name;
  }
}
