package diagram.layout;

/** A place an edge may attach to a node: the sides it may leave by (bit mask) and whether it is fixed. */
public class PortCandidate {
  private final int directionMask;
  private final boolean fixed;

  public PortCandidate(int directionMask, boolean fixed) {
    this.directionMask = directionMask;
    this.fixed = fixed;
  }

  public int getDirectionMask() {
    return directionMask;
  }

  public boolean isFixed() {
    return fixed;
  }

  public boolean hasDirection(int direction) {
    return (directionMask & direction) != 0;
  }
}
