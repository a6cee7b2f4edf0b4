package app.layout.edge;

/** One piece of interruptible work; perform() returns true once the step is finished. */
interface Step {
  boolean perform();
}
