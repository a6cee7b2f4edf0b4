/*
 * Animation listener whose start and end callbacks do nothing.
 */
package app.layout.edge;

class NoOpListener implements AnimationListener {
  public void onStart() {}

  public void onEnd() {}
}
