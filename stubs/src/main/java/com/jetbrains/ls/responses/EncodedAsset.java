// Stand-in for the licence-server client library: an asset in its encoded text form.
package com.jetbrains.ls.responses;

public class EncodedAsset {
  private final String encoded;

  public EncodedAsset(String encoded) {
    this.encoded = encoded;
  }

  public String getEncoded() {
    return encoded;
  }
}
