package com.intellij.ide.remote.proxy;

import com.jetbrains.ls.responses.EncodedAsset;
import com.jetbrains.ls.responses.License;
import org.junit.jupiter.api.Test;

import java.util.Date;

import static org.junit.jupiter.api.Assertions.*;

/** The licence asset model, the one class of the licensing client with no hidden string table. */
class LicensedAssetTest {
  private static final class Asset extends LicensedAsset {
    Asset() {
      super("name", "description", 0L, new EncodedAsset("encoded"), new License());
    }
  }

  @Test
  void plainMembersOfTheModelRunWithoutTheMemberTable() {
    long before = System.currentTimeMillis();
    Asset asset = new Asset();

    assertEquals("", asset.getSuffix(0L));
    Date date = asset.getDate(0L);
    assertTrue(date.getTime() >= before && date.getTime() <= System.currentTimeMillis(), "the date of an asset is now");
    assertEquals('\0', asset.peekChar(0, (byte) 0, 0));
    assertEquals('\0', asset.getMarker(0L));
  }
}
