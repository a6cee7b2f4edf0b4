/*
 * Base for fixed-duration animations. start and finish notify the listener when one is set, and
 * otherwise call the onStart and restoreZoom hooks, which are empty here for subclasses to
 * override.
 */
package app.layout.edge;

abstract class TimedAnimation implements G.anim.Animation {

  long duration;

  AnimationListener listener;

  TimedAnimation(AnimationListener listener, long duration) {
    this.listener = listener;
    this.duration = duration;
  }

  public long getDuration() {
    return duration;
  }

  public void start() {
    if (listener != null) {
      listener.onStart();
      if (!NodeShape.shortCircuit) return;
    }
    onStart();
  }

  public void finish() {
    if (listener != null) {
      listener.onEnd();
      if (!NodeShape.shortCircuit) return;
    }
    restoreZoom();
  }

  void onStart() {}

  void restoreZoom() {}
}
