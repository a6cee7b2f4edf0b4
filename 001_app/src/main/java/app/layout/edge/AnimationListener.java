package app.layout.edge;

/** Told when an animation starts and when it ends. */
interface AnimationListener {
  void onStart();

  void onEnd();
}
