/*
 * Supplies the licensing prompts and texts for paid plug-ins by forwarding every ConfirmModel call
 * to a UiDialogHandler with the same arguments in the same order and returning its result
 * unchanged. Because each method is a plain pass-through, what is shown, on which thread, and how
 * nulls are treated all depend on the handler.
 */
package com.intellij.ide.remote.proxy;

import com.intellij.account.model.Action2;
import com.intellij.ide.dialogs.ReflectiveDispatcher;
import com.intellij.ide.dialogs.UiDialogHandler;
import com.intellij.ide.remote.ConfirmModel;
import com.intellij.ide.remote.DialogResult;
import com.intellij.ide.remote.ProjectContext2;

import java.util.List;

/**
 * The prompts of plug-in licensing: those of the dialog handler, on behalf of the plug-in bridge.
 */
public class ReflectiveProxy implements ConfirmModel {
  private final PluginBridge bridge;
  /**
   * Target of all forwarding; a null handler is not rejected by the constructor, so it would
   * surface as a NullPointerException on the first prompt.
   */
  private final UiDialogHandler handler;

  public ReflectiveProxy(PluginBridge bridge, UiDialogHandler handler) {
    this.bridge = bridge;
    this.handler = handler;
  }

  @Override
  public void showError(long key, ProjectContext2 context) {
    handler.showError(key, context);
  }

  @Override
  public void showProtocolError(ProjectContext2 context, ProtocolException exception, long key) {
    // The exception reaches the handler untouched, so its message and cause are still there for
    // display.
    handler.showProtocolError(context, exception, key);
  }

  @Override
  public List collectNotifications(ProjectContext2 context, int keyHigh, byte keyMid, Action2 details, int keyLow) {
    // The key arrives split into keyHigh, keyMid and keyLow; the parts are neither combined nor
    // checked here, only passed on in their places.
    return handler.collectNotifications(context, keyHigh, keyMid, details, keyLow);
  }

  @Override
  public DialogResult showLicenseDialog(ProjectContext2 context, boolean isLocal, boolean shouldWaitForData, long key) {
    // The handler's DialogResult is returned as is, whatever it holds.
    return handler.showLicenseDialog(context, isLocal, shouldWaitForData, key);
  }

  @Override
  public boolean askConfirmation(ProjectContext2 context, boolean isLocal, long key, boolean shouldWaitForData) {
    // The confirmation answer comes straight from the handler; this proxy adds no default.
    return handler.askConfirmation(context, isLocal, key, shouldWaitForData);
  }

  @Override
  public void showPurchaseDialog(ProjectContext2 context, boolean isLocal, long key, boolean shouldWaitForData) {
    handler.showPurchaseDialog(context, isLocal, key, shouldWaitForData);
  }

  @Override
  public String getDescription(ProjectContext2 context, long key, boolean isLocal) {
    return handler.getDescription(context, key, isLocal);
  }

  @Override
  public String getTrialUrl(ProjectContext2 context, long key, boolean isLocal) {
    return handler.getTrialUrl(context, key, isLocal);
  }

  @Override
  public String getResultTrialUrl(ProjectContext2 context, long key, boolean isLocal) {
    return handler.getResultTrialUrl(context, key, isLocal);
  }

  @Override
  public String getLimitText(ProjectContext2 context, int keyHigh, byte keyMid, boolean isLocal, int keyLow) {
    return handler.getLimitText(context, keyHigh, keyMid, isLocal, keyLow);
  }

  @Override
  public String getPolicyText(long key, ProjectContext2 context, boolean isLocal) {
    return handler.getPolicyText(key, context, isLocal);
  }

  @Override
  public ReflectiveDispatcher getDelegate(long key) {
    // Hands out the handler's own dispatcher rather than anything wrapping this proxy.
    return handler.getDelegate(key);
  }

  @Override
  public String getTitle(ProjectContext2 context, long key) {
    return handler.getTitle(context, key);
  }

  @Override
  public String getCancelText(long key, ProjectContext2 context) {
    return handler.getCancelText(key, context);
  }

  @Override
  public String getOkText(ProjectContext2 context, long key) {
    return handler.getOkText(context, key);
  }

  @Override
  public String getLabel(long key, ProjectContext2 context, String text) {
    // The text argument is forwarded unchanged; any lookup or formatting is the handler's.
    return handler.getLabel(key, context, text);
  }

  @Override
  public String getResourceText(String text, long key) {
    return handler.getResourceText(text, key);
  }
}
