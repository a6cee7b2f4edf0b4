/*
 * Checks that credentials made of a user name and login give null for both name and login looked
 * up by key.
 */
package com.intellij.ide.dialogs;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertNull;

class UserCredentialsTest {
  @Test
  void credentialsKnowNoUserNameOrLoginByKey() {
    ConsentHolder holder = new UserCredentials("user-1", "login-1");
    assertNull(holder.findUserName(0x1234L));
    assertNull(holder.findUserLogin(0x1234L));
  }
}
