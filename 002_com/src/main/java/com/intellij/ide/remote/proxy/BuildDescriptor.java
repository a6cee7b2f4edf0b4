package com.intellij.ide.remote.proxy;

import com.intellij.account.model.Action2;

/**
 * A floating ticket issued by a licence server, as a licence record.
 */
public class BuildDescriptor implements Action2 {
}
