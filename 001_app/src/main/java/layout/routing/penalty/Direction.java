package layout.routing.penalty;

/** The direction in which a path leaves a cell. */
final class Direction {
  static final Direction UP = new Direction(0);
  static final Direction RIGHT = new Direction(1);
  static final Direction DOWN = new Direction(2);
  static final Direction LEFT = new Direction(3);

  private final int code;

  private Direction(int code) {
    this.code = code;
  }

  int getCode() {
    return code;
  }
}
