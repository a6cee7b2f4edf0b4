package com.intellij.ide.remote.proxy;

import com.intellij.ide.remote.BuildInfoSource;

/**
 * The licence source that stands for "no licence": it reads the same records as {@link StateRoot} but has no host.
 */
public class Marker2 extends StateRoot {
  public Marker2(long key, BuildInfoSource source) {
    super(key, null, source);
  }
}
