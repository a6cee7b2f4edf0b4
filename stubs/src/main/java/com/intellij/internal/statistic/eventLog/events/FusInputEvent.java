// Stand-in for the host's usage-statistics record of the input event that started an action.
package com.intellij.internal.statistic.eventLog.events;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;

public final class FusInputEvent {
  private final InputEvent inputEvent;
  private final String place;

  public FusInputEvent(InputEvent inputEvent, String place) {
    this.inputEvent = inputEvent;
    this.place = place;
  }

  public static FusInputEvent from(ActionEvent event) {
    return event == null ? null : new FusInputEvent(null, event.getActionCommand());
  }

  public InputEvent getInputEvent() {
    return inputEvent;
  }

  public String getPlace() {
    return place;
  }
}
