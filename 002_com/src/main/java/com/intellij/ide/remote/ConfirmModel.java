/*
 * Declares what licensing shows the user about a product: error reports, notification lists, the
 * licence, confirmation and purchase dialogs, and the texts those dialogs use, such as titles,
 * button labels, descriptions, limit and policy texts and trial URLs.
 */
package com.intellij.ide.remote;

import com.intellij.account.model.Action2;
import com.intellij.ide.dialogs.ReflectiveDispatcher;
import com.intellij.ide.remote.proxy.ProtocolException;

import java.util.List;

/**
 * The prompts and texts that licensing shows the user.
 */
public interface ConfirmModel {
  void showError(long key, ProjectContext2 context);

  /**
   * Reports a ProtocolException, the failure raised when a licence record could not be stored or
   * applied.
   */
  void showProtocolError(ProjectContext2 context, ProtocolException exception, long key);

  List collectNotifications(ProjectContext2 context, int keyHigh, byte keyMid, Action2 details, int keyLow);

  /**
   * Unlike askConfirmation, which gives only a yes or no, this returns a DialogResult describing
   * the user's answer.
   */
  DialogResult showLicenseDialog(ProjectContext2 context, boolean isLocal, boolean shouldWaitForData, long key);

  boolean askConfirmation(ProjectContext2 context, boolean isLocal, long key, boolean shouldWaitForData);

  void showPurchaseDialog(ProjectContext2 context, boolean isLocal, long key, boolean shouldWaitForData);

  String getDescription(ProjectContext2 context, long key, boolean isLocal);

  String getTrialUrl(ProjectContext2 context, long key, boolean isLocal);

  String getResultTrialUrl(ProjectContext2 context, long key, boolean isLocal);

  String getLimitText(ProjectContext2 context, int keyHigh, byte keyMid, boolean isLocal, int keyLow);

  String getPolicyText(long key, ProjectContext2 context, boolean isLocal);

  ReflectiveDispatcher getDelegate(long key);

  String getTitle(ProjectContext2 context, long key);

  String getCancelText(long key, ProjectContext2 context);

  String getOkText(ProjectContext2 context, long key);

  String getLabel(long key, ProjectContext2 context, String text);

  String getResourceText(String text, long key);
}
