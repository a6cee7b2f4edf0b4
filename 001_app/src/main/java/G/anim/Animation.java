package G.anim;

/** An animation driven by a clock: started once, updated with the time fraction 0..1, finished once. */
public interface Animation {
  long getDuration();

  void start();

  void update(double time);

  void finish();
}
