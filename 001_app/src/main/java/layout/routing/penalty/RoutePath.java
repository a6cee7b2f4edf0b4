package layout.routing.penalty;

import java.util.ArrayList;
import java.util.List;

/** The steps of a routed edge's path, first to last. */
class RoutePath {
  private final List<PathStep> steps;

  RoutePath(List<PathStep> steps) {
    this.steps = new ArrayList<>(steps);
  }

  List<PathStep> getSteps() {
    return steps;
  }

  int getStepCount() {
    return steps.size();
  }
}
