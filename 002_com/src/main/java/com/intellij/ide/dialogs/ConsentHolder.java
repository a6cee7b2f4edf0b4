package com.intellij.ide.dialogs;

/**
 * The signed-in user's identity as the account code reads it: the user id, the login, and the name and login
 * looked up for a key.
 */
public interface ConsentHolder {
  String getUserId();

  String findUserName(long key);

  String getLogin(int keyHigh, byte keyMid, int keyLow);

  String findUserLogin(long key);
}
