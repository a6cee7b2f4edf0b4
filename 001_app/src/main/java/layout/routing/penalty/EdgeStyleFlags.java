/*
 * Holds an edge's width, its style bit flags and a terminal marker, and works out a fixed priority
 * from the flags when it is built.
 */
package layout.routing.penalty;

class EdgeStyleFlags {
  /**
   * Each flag is a separate bit, so flags combine with bitwise or and can be set in any mix.
   */
  static final byte HIDDEN_FLAG = 1 << 5;
  static final byte STRAIGHT_FLAG = 1 << 0;
  static final byte CURVED_FLAG = 1 << 1;
  static final byte DASHED_FLAG = 1 << 2;
  static final byte BOLD_FLAG = 1 << 3;
  static final byte SELECTED_FLAG = 1 << 4;
  private final double width;
  private final byte flags;
  private final int priority;
  private final boolean terminal;

  EdgeStyleFlags(final double width, final byte flags, final boolean terminal) {
    this.width = width;

    this.flags = flags;
    // The first match decides: hidden gives -1000, selected 16, bold 15, dashed 10, otherwise 0.
    // For example, bold together with dashed gives 15.
    this.priority =
        isHidden() ?
        -1000 :
        isSelected() ?
        SELECTED_FLAG :
        isBold() ?
        (SELECTED_FLAG - 1) :
        isDashed() ?
        10 :
        0;
    this.terminal = terminal;
  }

  public boolean isHidden() {
    return (flags & HIDDEN_FLAG) != 0;
  }

  public boolean isStraight() {
    return (flags & STRAIGHT_FLAG) != 0;
  }

  public boolean isCurved() {
    return (flags & CURVED_FLAG) != 0;
  }

  public boolean isDashed() {
    return (flags & DASHED_FLAG) != 0;
  }

  public boolean isBold() {
    return (flags & BOLD_FLAG) != 0;
  }

  public boolean isSelected() {
    return (flags & SELECTED_FLAG) != 0;
  }

  public int getPriority() {
    return priority;
  }

  public boolean isTerminal() {
    return terminal;
  }

  public double getWidth() {
    return width;
  }
}
