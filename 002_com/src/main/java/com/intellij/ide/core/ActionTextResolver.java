package com.intellij.ide.core;

import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.AnAction;

/**
 * The text of an action by its id: the registered action's text, or the id when no such action has one.
 */
public final class ActionTextResolver {
  private ActionTextResolver() {
  }

  public static String resolve(long key, String actionId) {
    AnAction action = ActionManager.getInstance().getAction(actionId);
    String text = action == null ? null : action.getTemplatePresentation().getText();
    return text != null ? text : actionId;
  }
}
