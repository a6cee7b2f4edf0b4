package com.intellij.ide.remote.proxy;

import com.jetbrains.ls.responses.EncodedAsset;
import com.jetbrains.ls.responses.License;

/**
 * A licence asset that came as a signed token.
 */
public abstract class LicensedToken extends LicensedAsset {
  protected LicensedToken(String name, String description, long key, EncodedAsset asset, License license) {
    super(name, description, key, asset, license);
  }
}
