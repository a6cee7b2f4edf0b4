package layout.routing.penalty;

/** Keys of the data kept on a partition cell. */
final class CellData {
  /** List of Double: the weight of each edge label the cell overlaps. */
  static final CellData LABEL_WEIGHTS = new CellData("label weights");
  /** List: the edge labels the cell overlaps. */
  static final CellData LABELS = new CellData("labels");
  /** List of diagram.graph.Node: the nodes the cell lies in. */
  static final CellData NODES = new CellData("nodes");

  private final String name;

  private CellData(String name) {
    this.name = name;
  }

  public String toString() {
    return name;
  }
}
