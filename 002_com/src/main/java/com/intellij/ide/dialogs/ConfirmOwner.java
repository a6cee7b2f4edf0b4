package com.intellij.ide.dialogs;

import com.intellij.account.model.Action2;
import com.intellij.ide.remote.ProjectContext2;

/**
 * The texts of a licence entry and of a licensed product, as the licensing panels show them.
 */
public interface ConfirmOwner {
  String fetchText(ProjectContext2 context, long key);

  String fetchNullableText(ProjectContext2 context, long key);

  String resolveLabel(Action2 action, long key);

  String describeTarget(long key, Action2 action);

  String findDescription(Action2 action, long key);

  String getCaption(Action2 action, long key);

  String getTooltip(Action2 action, long key);

  String formatMessage(Action2 action, ProjectContext2 context, int keyHigh, byte keyMid, int keyLow);
}
