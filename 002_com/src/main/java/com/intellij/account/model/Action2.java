package com.intellij.account.model;

/**
 * A licence record: a floating ticket, a licence asset or a licence token, as the licence sources, the licence cache
 * and the licensing dialogs pass it between them.
 */
public interface Action2 {
}
