package com.intellij.account;

import com.intellij.ide.remote.ProjectContext;
import com.intellij.ide.dialogs.ConsentHolder;
import com.intellij.ide.remote.proxy.LicensedAsset;
import com.intellij.ide.remote.proxy.LicensedToken;
import com.intellij.ide.remote.proxy.Marker;
import com.intellij.ide.remote.proxy.SyncResult;
import com.intellij.openapi.application.Application;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.ui.JBAccountInfoService;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.messages.MessageBus;
import com.jetbrains.codeWithMe.model.ReflectionHelper;
import com.jetbrains.crypto.Setting;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.time.Instant;
import java.util.Date;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@SuppressWarnings({"SSBasedInspection", "deprecation", "AssignmentToForLoopParameter", "ReassignedVariable"})
public final class JbaAccountLoader {
  private static String[] stringCache;
  private static final String[] encryptedStrings;
  private static final String[] decryptedStrings;

  public static @Nullable JBAccountInfoService.JBAData buildAccountData(@Nullable int keyHigh,
                                                                        byte keyMid,
                                                                        @Nullable ConsentHolder consent,
                                                                        int keyLow) {
    try {
      long key = (long) keyHigh << 32 | (long) keyMid << 56 >>> 32 | (long) keyLow << 40 >>> 40;
      long displayNameKey = key ^ 0x64752903934eL;
      int displayNameKeyHigh = (int) (displayNameKey >>> 32);
      int displayNameKeyMid = (int) (displayNameKey << 32 >>> 56);
      int displayNameKeyLow = (int) (displayNameKey << 40 >>> 40);
      long emailKey = key ^ 0x52a22eba52cL;
      long avatarUrlKey = key ^ 0x4f93a8cfa475L;
      int avatarUrlKeyHigh = (int) (avatarUrlKey >>> 32);
      int avatarUrlKeyMid = (int) (avatarUrlKey << 32 >>> 56);
      int avatarUrlKeyLow = (int) (avatarUrlKey << 40 >>> 40);
      String[] flags = getStringCache();
      if (flags != null && consent == null) {
        return null;
      }
      Object[] userIDArgs = ReflectionHelper.noArgs();
      Method userIDMethod = ReflectionHelper.findMethod(-1182982620426850791L, key);
      String userID;
      try {
        userID = (String) userIDMethod.invoke(consent, userIDArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      if (userID == null) {
        return null;
      }
      Object[] displayNameArgs = ReflectionHelper.splitKeyArgs(displayNameKeyHigh, (byte) displayNameKeyMid, displayNameKeyLow);
      Method displayNameMethod = ReflectionHelper.findMethod(-1174930261753565248L, key);
      String displayName;
      try {
        displayName = (String) displayNameMethod.invoke(consent, displayNameArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] emailArgs = ReflectionHelper.keyArgs(emailKey);
      Method emailMethod = ReflectionHelper.findMethod(-1438680585592940688L, key);
      String email;
      try {
        email = (String) emailMethod.invoke(consent, emailArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] avatarUrlArgs = ReflectionHelper.splitKeyArgs(avatarUrlKeyHigh, (byte) avatarUrlKeyMid, avatarUrlKeyLow);
      Method avatarUrlMethod = ReflectionHelper.findMethod(-1179810344055357782L, key);
      String avatarUrl;
      try {
        avatarUrl = (String) avatarUrlMethod.invoke(consent, avatarUrlArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      return new JBAccountInfoService.JBAData(userID, displayName, email, avatarUrl);
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  public static @NotNull JBAccountInfoService.LicenseListResult.LicenseList obtainLicenseList(@NotNull long cacheKey,
                                                                                              @NotNull SyncResult syncResult) {
    try {
      String[] flags = getStringCache();
      Object[] args = flags;
      if (cacheKey > 0L) {
        if (flags != null && syncResult == null) {
          Object[] errorArgs = ReflectionHelper.indexArgs(0);
          Method errorMethod = ReflectionHelper.findMethod(4748551344263777739L, cacheKey);
          try {
            errorMethod.invoke(null, errorArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        }
        args = ReflectionHelper.noArgs();
      }
      Method method = ReflectionHelper.findMethod(4681200685121712564L, cacheKey);
      List<LicensedAsset> assets;
      try {
        assets = (List<LicensedAsset>) method.invoke(syncResult, args);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      final List<JBAccountInfoService.JbaLicense> licenses = ContainerUtil.map(assets, JbaAccountLoader::convertLicense);
      return new JBAccountInfoService.LicenseListResult.LicenseList(licenses);
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  public static @NotNull JBAccountInfoService.JbaLicense buildLicense(@NotNull long key, @NotNull LicensedAsset asset) {
    try {
      long productNameKey = key ^ 0x3b2dc1630afeL;
      long emailKey = key ^ 0x6199b50f615aL;
      int emailKeyHigh = (int) (emailKey >>> 32);
      int emailKeyMid = (int) (emailKey << 32 >>> 56);
      int emailKeyLow = (int) (emailKey << 40 >>> 40);
      long kindKey = key ^ 0x5bc81d43654bL;
      long licenseeTypeKey = key ^ 0x18dd4d6190acL;
      int licenseeTypeKeyHigh = (int) (licenseeTypeKey >>> 32);
      int licenseeTypeKeyMid = (int) (licenseeTypeKey << 32 >>> 56);
      int licenseeTypeKeyLow = (int) (licenseeTypeKey << 40 >>> 40);
      long licensePackKey = key ^ 0x5d1b8fc43706L;
      long xmlIdKey = key ^ 0x4640ed01f3e6L;
      long expirationDateKey = key ^ 0x430491797e51L;
      String[] flags = getStringCache();
      if (flags != null && asset == null) {
        Object[] errorArgs = ReflectionHelper.indexArgs(1);
        Method errorMethod = ReflectionHelper.findMethod(-4119062153161454853L, key);
        try {
          errorMethod.invoke(null, errorArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      Object[] productNameArgs = ReflectionHelper.keyArgs(productNameKey);
      Method productNameMethod = ReflectionHelper.findMethod(-4096738890416070174L, key);
      String productName;
      try {
        productName = (String) productNameMethod.invoke(asset, productNameArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] emailArgs = ReflectionHelper.splitKeyArgs(emailKeyHigh, (byte) emailKeyMid, emailKeyLow);
      Method emailMethod = ReflectionHelper.findMethod(-4269616621147532243L, key);
      String email;
      try {
        email = (String) emailMethod.invoke(asset, emailArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] kindArgs = ReflectionHelper.assetKeyArgs(asset, kindKey);
      Method kindMethod = ReflectionHelper.findMethod(-4119016628927224027L, key);
      JBAccountInfoService.LicenseKind kind;
      try {
        kind = (JBAccountInfoService.LicenseKind) kindMethod.invoke(null, kindArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] licenseeTypeArgs = ReflectionHelper.splitKeyAssetArgs(licenseeTypeKeyHigh, (byte) licenseeTypeKeyMid, asset,
                                                                      licenseeTypeKeyLow);
      Method licenseeTypeMethod = ReflectionHelper.findMethod(-4118896585309311863L, key);
      JBAccountInfoService.LicenseeType licenseeType;
      try {
        licenseeType = (JBAccountInfoService.LicenseeType) licenseeTypeMethod.invoke(null, licenseeTypeArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] licensePackArgs = ReflectionHelper.keyAssetArgs(licensePackKey, asset);
      Method licensePackMethod = ReflectionHelper.findMethod(-4118841998070419271L, key);
      JBAccountInfoService.LicensePack licensePack;
      try {
        licensePack = (JBAccountInfoService.LicensePack) licensePackMethod.invoke(null, licensePackArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] xmlIdArgs = ReflectionHelper.keyArgs(xmlIdKey);
      Method xmlIdMethod = ReflectionHelper.findMethod(-4256086693047494771L, key);
      String xmlId;
      try {
        xmlId = (String) xmlIdMethod.invoke(asset, xmlIdArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] expirationDateArgs = ReflectionHelper.keyArgs(expirationDateKey);
      Method expirationDateMethod = ReflectionHelper.findMethod(-4072113790878271836L, key);
      Date expirationDate;
      try {
        expirationDate = (Date) expirationDateMethod.invoke(asset, expirationDateArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      final Instant instance = flags != null && expirationDate == null ? null : expirationDate.toInstant();
      JBAccountInfoService.JbaLicense license = new JBAccountInfoService.JbaLicense(
        productName,
        email,
        kind,
        licenseeType,
        licensePack,
        xmlId,
        instance);
      if (key > 0L && flags == null) {
        ProjectContext.setInstances(new ProjectContext[4]);
      }
      return license;
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  private static @NotNull JBAccountInfoService.LicensePack resolveLicensePack(@NotNull final long elapsed,
                                                                              @NotNull final LicensedAsset asset) {
    try {
      long allProductsKey = elapsed ^ 0x3cf26f013034L;
      long dotUltimateKey = elapsed ^ 0x49aff9723858L;
      int dotUltimateKeyHigh = (int) (dotUltimateKey >>> 32);
      int dotUltimateKeyMid = (int) (dotUltimateKey << 32 >>> 56);
      int dotUltimateKeyLow = (int) (dotUltimateKey << 40 >>> 40);
      long studentKey = elapsed ^ 0x45a41f9e756L;
      int studentKeyHigh = (int) (studentKey >>> 32);
      int studentKeyMid = (int) (studentKey << 32 >>> 56);
      int studentKeyLow = (int) (studentKey << 40 >>> 40);
      String[] flags = getStringCache();
      if (flags != null && asset == null) {
        Object[] errorArgs = ReflectionHelper.indexArgs(2);
        Method errorMethod = ReflectionHelper.findMethod(-1022180981344666115L, elapsed);
        try {
          errorMethod.invoke(null, errorArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      JBAccountInfoService.LicensePack pack = null;
      Object[] allProductsArgs = ReflectionHelper.keyArgs(allProductsKey);
      Method allProductsMethod = ReflectionHelper.findMethod(-1021995471271215698L, elapsed);
      boolean value;
      try {
        value = (Boolean) allProductsMethod.invoke(asset, allProductsArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      if (elapsed >= 0L && flags != null) {
        if (value) {
          pack = JBAccountInfoService.LicensePack.ALL_PRODUCTS_PACK;
        } else {
          Object[] dotUltimateArgs = ReflectionHelper.splitKeyArgs(dotUltimateKeyHigh, (byte) dotUltimateKeyMid, dotUltimateKeyLow);
          Method dotUltimateMethod = ReflectionHelper.findMethod(-1021763383288265744L, elapsed);
          try {
            value = (Boolean) dotUltimateMethod.invoke(asset, dotUltimateArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        }
      }
      if (pack == null && flags != null) {
        if (value) {
          pack = JBAccountInfoService.LicensePack.DOTULTIMATE;
        } else {
          Object[] studentArgs = ReflectionHelper.splitKeyArgs(studentKeyHigh, (byte) studentKeyMid, studentKeyLow);
          Method studentMethod = ReflectionHelper.findMethod(-1021882678573481667L, elapsed);
          try {
            value = (Boolean) studentMethod.invoke(asset, studentArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        }
      }
      if (pack == null) {
        pack = value && (elapsed <= 0L || flags != null)
               ? JBAccountInfoService.LicensePack.STUDENT
               : JBAccountInfoService.LicensePack.NONE;
      }
      if (elapsed >= 0L && pack == null) {
        Object[] errorArgs = ReflectionHelper.indexArgs(3);
        Method errorMethod = ReflectionHelper.findMethod(-1022180981344666115L, elapsed);
        try {
          errorMethod.invoke(null, errorArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      return pack;
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  private static @NotNull JBAccountInfoService.LicenseeType resolveLicenseeType(@NotNull final int elapsed,
                                                                                final byte action,
                                                                                @NotNull final LicensedAsset asset,
                                                                                final int magnet) {
    try {
      long key = (long) elapsed << 32 | (long) action << 56 >>> 32 | (long) magnet << 40 >>> 40;
      long companyKey = key ^ 0x1ff44a2cd110L;
      int companyKeyHigh = (int) (companyKey >>> 32);
      int companyKeyMid = (int) (companyKey << 32 >>> 56);
      int companyKeyLow = (int) (companyKey << 40 >>> 40);
      long secondKey = key ^ 0x76c2e4c750cdL;
      long thirdKey = key ^ 0x1141cb898916L;
      long studentKey = key ^ 0x2b2e87d0eb6L;
      int studentKeyHigh = (int) (studentKey >>> 32);
      int studentKeyMid = (int) (studentKey << 32 >>> 56);
      int studentKeyLow = (int) (studentKey << 40 >>> 40);
      long classroomKey = key ^ 0x2e36e323f92eL;
      String[] flags = getStringCache();
      if (flags != null && asset == null) {
        Object[] errorArgs = ReflectionHelper.indexArgs(4);
        Method errorMethod = ReflectionHelper.findMethod(6231361302597458519L, key);
        try {
          errorMethod.invoke(null, errorArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      JBAccountInfoService.LicenseeType type = null;
      Object[] companyArgs = ReflectionHelper.splitKeyArgs(companyKeyHigh, (byte) companyKeyMid, companyKeyLow);
      Method companyMethod = ReflectionHelper.findMethod(6229638436423538393L, key);
      boolean value;
      try {
        value = (Boolean) companyMethod.invoke(asset, companyArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      if (action <= 0 && flags != null) {
        if (value) {
          type = JBAccountInfoService.LicenseeType.COMPANY;
        } else {
          Object[] secondArgs = ReflectionHelper.keyArgs(secondKey);
          Method secondMethod = ReflectionHelper.findMethod(6229733486963667068L, key);
          try {
            value = (Boolean) secondMethod.invoke(asset, secondArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        }
      }
      if (type == null && elapsed >= 0 && flags != null) {
        if (value) {
          type = JBAccountInfoService.LicenseeType.INDIVIDUAL;
        } else {
          Object[] thirdArgs = ReflectionHelper.keyArgs(thirdKey);
          Method thirdMethod = ReflectionHelper.findMethod(6229748833076007075L, key);
          try {
            value = (Boolean) thirdMethod.invoke(asset, thirdArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        }
      }
      if (type == null && magnet > 0 && flags != null) {
        if (value) {
          type = JBAccountInfoService.LicenseeType.INDIVIDUAL;
        } else {
          Object[] studentArgs = ReflectionHelper.splitKeyArgs(studentKeyHigh, (byte) studentKeyMid, studentKeyLow);
          Method studentMethod = ReflectionHelper.findMethod(6229853061259635333L, key);
          try {
            value = (Boolean) studentMethod.invoke(asset, studentArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        }
      }
      if (type == null && flags != null) {
        if (value) {
          type = JBAccountInfoService.LicenseeType.STUDENT;
        } else {
          Object[] classroomArgs = ReflectionHelper.keyArgs(classroomKey);
          Method classroomMethod = ReflectionHelper.findMethod(6229953915250174156L, key);
          try {
            value = (Boolean) classroomMethod.invoke(asset, classroomArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        }
      }
      if (type == null) {
        type = value && (elapsed < 0 || flags != null)
               ? JBAccountInfoService.LicenseeType.CLASSROOM
               : JBAccountInfoService.LicenseeType.UNKNOWN;
      }
      if (elapsed >= 0 && type == null) {
        Object[] errorArgs = ReflectionHelper.indexArgs(5);
        Method errorMethod = ReflectionHelper.findMethod(6231361302597458519L, key);
        try {
          errorMethod.invoke(null, errorArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      return type;
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  @SuppressWarnings("all")
  private static @NotNull JBAccountInfoService.LicenseKind resolveLicenseKind(@NotNull final LicensedAsset asset,
                                                                              final long elapsed) {
    try {
      long valueKey = elapsed ^ 0x628b3b6d7058L;
      long convertKey = elapsed ^ 0x75a2598cf30fL;
      String[] flags = getStringCache();
      if (flags != null && asset == null) {
        Object[] errorArgs = ReflectionHelper.indexArgs(6);
        Method errorMethod = ReflectionHelper.findMethod(-6657027219186176080L, elapsed);
        try {
          errorMethod.invoke(null, errorArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      String xmlId;
      if (flags != null && !(asset instanceof LicensedToken)) {
        xmlId = "";
      } else {
        LicensedToken token = (LicensedToken) asset;
        Object[] valueArgs = ReflectionHelper.keyArgs(valueKey);
        Method valueMethod = ReflectionHelper.findMethod(-6827082934982011824L, elapsed);
        Object value;
        try {
          value = valueMethod.invoke(token, valueArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        Object[] convertArgs = ReflectionHelper.keyMarkerArgs(convertKey, new Marker());
        Method convertMethod = ReflectionHelper.findMethod(-6827138529872643648L, elapsed);
        Object converted;
        try {
          converted = convertMethod.invoke(value, convertArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        xmlId = String.valueOf(converted);
      }
      boolean startsWith = xmlId.startsWith(decrypt(-1565762220 + -(char) -27803, -1565762220 + -(char) -18430,
                                                    (int) elapsed));
      if (elapsed > 0L && flags != null) {
        if (startsWith) {
          JBAccountInfoService.LicenseKind kind = JBAccountInfoService.LicenseKind.TRIAL;
          if (kind == null) {
            Object[] errorArgs = ReflectionHelper.indexArgs(7);
            Method errorMethod = ReflectionHelper.findMethod(-6657027219186176080L, elapsed);
            try {
              errorMethod.invoke(null, errorArgs);
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
          }
          return kind;
        }
        startsWith = xmlId.startsWith(decrypt(-1565762220 + -(char) -27802, 1565762220 + (char) -16818, (int) elapsed));
      }
      if (startsWith) {
        JBAccountInfoService.LicenseKind kind = JBAccountInfoService.LicenseKind.FREE;
        if (kind == null) {
          Object[] errorArgs = ReflectionHelper.indexArgs(8);
          Method errorMethod = ReflectionHelper.findMethod(-6657027219186176080L, elapsed);
          try {
            errorMethod.invoke(null, errorArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        }
        return kind;
      }
      JBAccountInfoService.LicenseKind kind = JBAccountInfoService.LicenseKind.STANDARD;
      if (elapsed >= 0L && kind == null) {
        Object[] errorArgs = ReflectionHelper.indexArgs(9);
        Method errorMethod = ReflectionHelper.findMethod(-6657027219186176080L, elapsed);
        try {
          errorMethod.invoke(null, errorArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      return kind;
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  public static @NotNull JBAccountInfoService.JbaServiceConfiguration fetchServiceConfig(final int appId,
                                                                                         final byte appName,
                                                                                         final int buildNumber) throws IOException {
    try {
      long elapsed = (long) appId << 32 | (long) appName << 56 >>> 32 | (long) buildNumber << 40 >>> 40;
      long licenseKey = elapsed ^ 0x26d4360e6d99L;
      long limitKey = elapsed ^ 0x515b5ba43c3aL;
      long versionKey = elapsed ^ 0x4338c32930ffL;
      int versionKeyHigh = (int) (versionKey >>> 32);
      int versionKeyMid = (int) (versionKey << 32 >>> 56);
      int versionKeyLow = (int) (versionKey << 40 >>> 40);
      long oauthKey = elapsed ^ 0x1ada69e25855L;
      long providersKey = elapsed ^ 0x2d08a4c423b1L;
      Object[] licenseArgs = ReflectionHelper.keyArgs(licenseKey);
      Method licenseMethod = ReflectionHelper.findMethod(-3208312812519389732L, elapsed);
      String license;
      try {
        license = (String) licenseMethod.invoke(null, licenseArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] limitArgs = ReflectionHelper.keyArgs(limitKey);
      Method limitMethod = ReflectionHelper.findMethod(-3263772898854683683L, elapsed);
      String limit;
      try {
        limit = (String) limitMethod.invoke(null, limitArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] versionArgs = ReflectionHelper.splitKeyArgs(versionKeyHigh, (byte) versionKeyMid, versionKeyLow);
      Method versionMethod = ReflectionHelper.findMethod(-3223074217731888872L, elapsed);
      String version;
      try {
        version = (String) versionMethod.invoke(null, versionArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] oauthArgs = ReflectionHelper.keyArgs(oauthKey);
      Method oauthMethod = ReflectionHelper.findMethod(-3292204625084193691L, elapsed);
      Object oauth;
      try {
        oauth = oauthMethod.invoke(null, oauthArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] providersArgs = ReflectionHelper.keyArgs(providersKey);
      Method providersMethod = ReflectionHelper.findMethod(-3186493945594127418L, elapsed);
      List<Setting> providers;
      try {
        providers = (List<Setting>) providersMethod.invoke(oauth, providersArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      return new JBAccountInfoService.JbaServiceConfiguration(
        license,
        limit,
        version,
        ContainerUtil.map(providers,
                          JbaAccountLoader::toOAuthProvider)
      );
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  private static @NotNull JBAccountInfoService.JbaOAuthProvider toOAuthProvider(@NotNull final Setting setting) {
    try {
      long key = 84319018204131L;
      long nameKey = key ^ 0x318912add08eL;
      long baseUrlKey = key ^ 0x1b3faf7a8c8bL;
      long profileUrlKey = key ^ 0x19d7fcd64147L;
      long defaultValueKey = key ^ 0x42185d52345fL;
      String[] flags = getStringCache();
      if (flags != null && setting == null) {
        Object[] errorArgs = ReflectionHelper.indexArgs(10);
        Method errorMethod = ReflectionHelper.findMethod(-5168652914569890712L, key);
        try {
          errorMethod.invoke(null, errorArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      Object[] nameArgs = ReflectionHelper.keyArgs(nameKey);
      Method nameMethod = ReflectionHelper.findMethod(-5120995396629533925L, key);
      String name;
      try {
        name = (String) nameMethod.invoke(setting, nameArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] baseUrlArgs = ReflectionHelper.keyArgs(baseUrlKey);
      Method baseUrlMethod = ReflectionHelper.findMethod(-5153761117975953454L, key);
      String baseUrl;
      try {
        baseUrl = (String) baseUrlMethod.invoke(setting, baseUrlArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] profileUrlArgs = ReflectionHelper.keyArgs(profileUrlKey);
      Method profileUrlMethod = ReflectionHelper.findMethod(-5153648001994000541L, key);
      String profileUrl;
      try {
        profileUrl = (String) profileUrlMethod.invoke(setting, profileUrlArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] defaultValueArgs = ReflectionHelper.keyArgs(defaultValueKey);
      Method defaultValueMethod = ReflectionHelper.findMethod(-5153525617126987539L, key);
      String defaultValue;
      try {
        defaultValue = (String) defaultValueMethod.invoke(setting, defaultValueArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      return new JBAccountInfoService.JbaOAuthProvider(
        name,
        baseUrl,
        profileUrl,
        defaultValue);
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  private static @Nullable String fetchOptionalString(final int elapsed,
                                                      final byte appId,
                                                      final int appName) {
    try {
      long t = (long) elapsed << 32 | (long) appId << 56 >>> 32 | (long) appName << 40 >>> 40;
      long valueKey = t ^ 0x738b4354f981L;
      int valueKeyHigh = (int) (valueKey >>> 32);
      int valueKeyMid = (int) (valueKey << 32 >>> 56);
      int valueKeyLow = (int) (valueKey << 40 >>> 40);
      try {
        Object[] args = ReflectionHelper.splitKeyArgs(valueKeyHigh, (byte) valueKeyMid, valueKeyLow);
        Method method = ReflectionHelper.findMethod(-2038894309277698318L, t);
        try {
          return (String) method.invoke(null, args);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      catch (IOException exception) {
        return null;
      }
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  public static void publishAuthStateChanged(@Nullable final int keyHigh,
                                             @Nullable final JBAccountInfoService.JBAData data,
                                             final byte keyMid,
                                             final int keyLow) {
    try {
      long key = (long) keyHigh << 32 | (long) keyMid << 56 >>> 32 | (long) keyLow << 40 >>> 40;
      String[] flags = getStringCache();
      Application application = ApplicationManager.getApplication();
      Object listener = application;
      if (flags != null) {
        if (application == null) {
          return;
        }
        Object[] args = ReflectionHelper.noArgs();
        Method method = ReflectionHelper.findMethod(-3393476284027432663L, key);
        MessageBus bus;
        try {
          bus = (MessageBus) method.invoke(application, args);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        listener = bus.syncPublisher(JBAccountInfoService.AuthStateListener.TOPIC);
      }
      ((JBAccountInfoService.AuthStateListener) listener).authStateChanged(data);
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  public static @NotNull ProjectContext obtainServiceInstance(final long displayName) {
    try {
      long availableKey = displayName ^ 0x2f279f624e25L;
      long instanceKey = displayName ^ 0x502e1e6bbf1bL;
      Object[] availableArgs = ReflectionHelper.keyArgs(availableKey);
      Method availableMethod = ReflectionHelper.findMethod(3405078071340843534L, displayName);
      boolean available;
      try {
        available = (Boolean) availableMethod.invoke(null, availableArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      if (!available) {
        throw new IllegalStateException(decrypt(-2137227420 - 14363, -2137227420 - 22482, (int) displayName));
      }
      Object[] instanceArgs = ReflectionHelper.keyArgs(instanceKey);
      Method instanceMethod = ReflectionHelper.findMethod(3453086729191620857L, displayName);
      ProjectContext context;
      try {
        context = (ProjectContext) instanceMethod.invoke(null, instanceArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      if (displayName > 0L && context == null) {
        Object[] errorArgs = ReflectionHelper.indexArgs(11);
        Method errorMethod = ReflectionHelper.findMethod(3258656518370402580L, displayName);
        try {
          errorMethod.invoke(null, errorArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      return context;
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  public static void validateIdentifier(@NotNull final String identifier, final long elapsed) {
    try {
      String[] flags = getStringCache();
      if (flags != null && identifier == null) {
        Object[] errorArgs = ReflectionHelper.indexArgs(12);
        Method errorMethod = ReflectionHelper.findMethod(6421632120341386547L, elapsed);
        try {
          errorMethod.invoke(null, errorArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      final char[] charArray = identifier.toCharArray();
      int n = charArray.length;
      int n2 = 0;
      while (n2 < n) {
        char ch = charArray[n2];
        if (elapsed >= 0L && flags != null) {
          if (ch == '_' || Character.isLetterOrDigit(ch)) {
            ++n2;
          }
          else {
            throw new IllegalArgumentException(decrypt(-37092810 + -(char) -12601, 37092810 + (char) -24534,
                                                       (int) elapsed) + identifier);
          }
        }
        if (flags == null) {
          break;
        }
      }
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  private static JBAccountInfoService.JbaLicense convertLicense(LicensedAsset asset) {
    try {
      long key = 37806168757616L;
      Object[] args = ReflectionHelper.keyAssetArgs(key ^ 0x996d0aa9000L, asset);
      Method method = ReflectionHelper.findMethod(6258209805159193017L, key);
      try {
        return (JBAccountInfoService.JbaLicense) method.invoke(null, args);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  // Throws for the null argument with the given index.
  private static void reportNull(int rule) {
    long key = 130953467643916L;
    String[] flags = getStringCache();
    String template;
    switch (rule) {
      case 3:
      case 5:
      case 7:
      case 8:
      case 9:
      case 11:
        template = decrypt(-85195500 - 25399, -85195500 - 12633, (int) key);
        break;
      default:
        template = decrypt(-85195500 - 25400, 85195500 + 15942, (int) key);
        break;
    }
    int rating = rule;
    if (flags != null) {
      switch (rule) {
        case 3:
        case 5:
        case 7:
        case 8:
        case 9:
        case 11:
          rating = 2;
          break;
        default:
          rating = 3;
          break;
      }
    }
    Object[] args = new Object[rating];
    if (flags != null) {
      switch (rule) {
        case 1:
        case 2:
        case 4:
        case 6:
          args[0] = decrypt(-85195500 - 25397, 85195500 + 23780, (int) key);
          break;
        case 3:
        case 5:
        case 7:
        case 8:
        case 9:
        case 11:
          args[0] = decrypt(-85195500 - 25412, -85195500 - 31447, (int) key);
          break;
        case 10:
          args[0] = decrypt(-85195500 - 25411, 85195500 + 16430, (int) key);
          break;
        case 12:
          args[0] = decrypt(-85195500 - 25410, 85195500 + 27503, (int) key);
          break;
        default:
          args[0] = decrypt(-85195500 - 25398, 85195500 + 26635, (int) key);
          break;
      }
    }
    // Without the string cache each case falls through to the next one.
    switch (rule) {
      default:
        args[1] = decrypt(-85195500 - 25409, 85195500 + 8136, (int) key);
        if (flags != null) {
          break;
        }
      case 3:
        args[1] = decrypt(-85195500 - 25408, 85195500 + 15006, (int) key);
        if (flags != null) {
          break;
        }
      case 5:
        args[1] = decrypt(-85195500 - 25407, -85195500 - 11242, (int) key);
        if (flags != null) {
          break;
        }
      case 7:
      case 8:
      case 9:
        args[1] = decrypt(-85195500 - 25406, -85195500 - 10708, (int) key);
        if (flags != null) {
          break;
        }
      case 11:
        args[1] = decrypt(-85195500 - 25405, 85195500 + 3954, (int) key);
    }
    switch (rule) {
      default:
        args[2] = decrypt(-85195500 - 25420, 85195500 + 22911, (int) key);
        if (flags != null) {
          break;
        }
      case 1:
        args[2] = decrypt(-85195500 - 25419, 85195500 + 26357, (int) key);
        if (flags != null) {
          break;
        }
      case 2:
        args[2] = decrypt(-85195500 - 25418, -85195500 - 6903, (int) key);
        if (flags != null) {
          break;
        }
      case 3:
      case 5:
      case 7:
      case 8:
      case 9:
      case 11:
        if (flags != null) {
          break;
        }
      case 4:
        args[2] = decrypt(-85195500 - 25417, 85195500 + 9978, (int) key);
        if (flags != null) {
          break;
        }
      case 6:
        args[2] = decrypt(-85195500 - 25416, 85195500 + 24733, (int) key);
        if (flags != null) {
          break;
        }
      case 10:
        args[2] = decrypt(-85195500 - 25415, -85195500 - 30190, (int) key);
        if (flags != null) {
          break;
        }
      case 12:
        args[2] = decrypt(-85195500 - 25414, 85195500 + 24868, (int) key);
    }
    String message = String.format(template, args);
    RuntimeException cause;
    switch (rule) {
      case 3:
      case 5:
      case 7:
      case 8:
      case 9:
      case 11: {cause = new IllegalStateException(message);break;}
      default: {cause = new IllegalArgumentException(message);}
    }
    throw cause;
  }

  public static void setStringCache(String[] list) {
    stringCache = list;
  }

  public static String[] getStringCache() {
    return stringCache;
  }

  private static String decrypt(int n, int n2, int n3) {
    int index = (n ^ n3 ^ 0x69d4) & 0xffff;
    if (decryptedStrings[index] == null) {
      char[] chars = encryptedStrings[index].toCharArray();
      int shift;
      switch (chars[0] & 0xff) {
        case 0: shift = 236; break;
        case 1: shift = 119; break;
        case 2: shift = 16; break;
        case 3: shift = 126; break;
        case 4: shift = 197; break;
        case 5: shift = 24; break;
        case 6: shift = 56; break;
        case 7: shift = 174; break;
        case 8: shift = 226; break;
        case 9: shift = 196; break;
        case 10: shift = 140; break;
        case 11: shift = 223; break;
        case 12: shift = 137; break;
        case 13: shift = 162; break;
        case 14: shift = 229; break;
        case 15: shift = 151; break;
        case 16: shift = 43; break;
        case 17: shift = 235; break;
        case 18: shift = 201; break;
        case 19: shift = 39; break;
        case 20: shift = 218; break;
        case 21: shift = 222; break;
        case 22: shift = 57; break;
        case 23: shift = 172; break;
        case 24: shift = 65; break;
        case 25: shift = 122; break;
        case 26: shift = 165; break;
        case 27: shift = 136; break;
        case 28: shift = 171; break;
        case 29: shift = 180; break;
        case 30: shift = 209; break;
        case 31: shift = 120; break;
        case 32: shift = 241; break;
        case 33: shift = 25; break;
        case 34: shift = 118; break;
        case 35: shift = 219; break;
        case 36: shift = 31; break;
        case 37: shift = 10; break;
        case 38: shift = 92; break;
        case 39: shift = 243; break;
        case 40: shift = 83; break;
        case 41: shift = 200; break;
        case 42: shift = 178; break;
        case 43: shift = 184; break;
        case 44: shift = 134; break;
        case 45: shift = 224; break;
        case 46: shift = 186; break;
        case 47: shift = 94; break;
        case 48: shift = 204; break;
        case 49: shift = 237; break;
        case 50: shift = 169; break;
        case 51: shift = 91; break;
        case 52: shift = 90; break;
        case 53: shift = 30; break;
        case 54: shift = 44; break;
        case 55: shift = 2; break;
        case 56: shift = 115; break;
        case 57: shift = 11; break;
        case 58: shift = 138; break;
        case 59: shift = 190; break;
        case 60: shift = 5; break;
        case 61: shift = 141; break;
        case 62: shift = 58; break;
        case 63: shift = 149; break;
        case 64: shift = 54; break;
        case 65: shift = 125; break;
        case 66: shift = 17; break;
        case 67: shift = 66; break;
        case 68: shift = 207; break;
        case 69: shift = 152; break;
        case 70: shift = 63; break;
        case 71: shift = 130; break;
        case 72: shift = 211; break;
        case 73: shift = 146; break;
        case 74: shift = 238; break;
        case 75: shift = 221; break;
        case 76: shift = 247; break;
        case 77: shift = 18; break;
        case 78: shift = 214; break;
        case 79: shift = 26; break;
        case 80: shift = 38; break;
        case 81: shift = 50; break;
        case 82: shift = 129; break;
        case 83: shift = 155; break;
        case 84: shift = 77; break;
        case 85: shift = 179; break;
        case 86: shift = 100; break;
        case 87: shift = 82; break;
        case 88: shift = 254; break;
        case 89: shift = 193; break;
        case 90: shift = 202; break;
        case 91: shift = 55; break;
        case 92: shift = 74; break;
        case 93: shift = 113; break;
        case 94: shift = 117; break;
        case 95: shift = 34; break;
        case 96: shift = 185; break;
        case 97: shift = 249; break;
        case 98: shift = 255; break;
        case 99: shift = 234; break;
        case 100: shift = 153; break;
        case 101: shift = 93; break;
        case 102: shift = 23; break;
        case 103: shift = 166; break;
        case 104: shift = 28; break;
        case 105: shift = 176; break;
        case 106: shift = 182; break;
        case 107: shift = 73; break;
        case 108: shift = 64; break;
        case 109: shift = 110; break;
        case 110: shift = 252; break;
        case 111: shift = 225; break;
        case 112: shift = 95; break;
        case 113: shift = 244; break;
        case 114: shift = 60; break;
        case 115: shift = 114; break;
        case 116: shift = 210; break;
        case 117: shift = 142; break;
        case 118: shift = 85; break;
        case 119: shift = 145; break;
        case 120: shift = 133; break;
        case 121: shift = 198; break;
        case 122: shift = 79; break;
        case 123: shift = 35; break;
        case 124: shift = 46; break;
        case 125: shift = 9; break;
        case 126: shift = 20; break;
        case 127: shift = 147; break;
        case 128: shift = 199; break;
        case 129: shift = 1; break;
        case 130: shift = 217; break;
        case 131: shift = 33; break;
        case 132: shift = 216; break;
        case 133: shift = 29; break;
        case 134: shift = 71; break;
        case 135: shift = 72; break;
        case 136: shift = 230; break;
        case 137: shift = 144; break;
        case 138: shift = 227; break;
        case 139: shift = 70; break;
        case 140: shift = 160; break;
        case 141: shift = 154; break;
        case 142: shift = 80; break;
        case 143: shift = 61; break;
        case 144: shift = 103; break;
        case 145: shift = 164; break;
        case 146: shift = 36; break;
        case 147: shift = 97; break;
        case 148: shift = 251; break;
        case 149: shift = 69; break;
        case 150: shift = 158; break;
        case 151: shift = 19; break;
        case 152: shift = 189; break;
        case 153: shift = 240; break;
        case 154: shift = 212; break;
        case 155: shift = 98; break;
        case 156: shift = 89; break;
        case 157: shift = 194; break;
        case 158: shift = 96; break;
        case 159: shift = 109; break;
        case 160: shift = 167; break;
        case 161: shift = 228; break;
        case 162: shift = 231; break;
        case 163: shift = 135; break;
        case 164: shift = 195; break;
        case 165: shift = 245; break;
        case 166: shift = 123; break;
        case 167: shift = 75; break;
        case 168: shift = 181; break;
        case 169: shift = 163; break;
        case 170: shift = 68; break;
        case 171: shift = 107; break;
        case 172: shift = 116; break;
        case 173: shift = 88; break;
        case 174: shift = 47; break;
        case 175: shift = 208; break;
        case 176: shift = 6; break;
        case 177: shift = 121; break;
        case 178: shift = 42; break;
        case 179: shift = 168; break;
        case 180: shift = 32; break;
        case 181: shift = 156; break;
        case 182: shift = 150; break;
        case 183: shift = 52; break;
        case 184: shift = 191; break;
        case 185: shift = 215; break;
        case 186: shift = 242; break;
        case 187: shift = 45; break;
        case 188: shift = 128; break;
        case 189: shift = 173; break;
        case 190: shift = 62; break;
        case 191: shift = 124; break;
        case 192: shift = 159; break;
        case 193: shift = 27; break;
        case 194: shift = 203; break;
        case 195: shift = 87; break;
        case 196: shift = 239; break;
        case 197: shift = 14; break;
        case 198: shift = 157; break;
        case 199: shift = 112; break;
        case 200: shift = 13; break;
        case 201: shift = 111; break;
        case 202: shift = 49; break;
        case 203: shift = 86; break;
        case 204: shift = 187; break;
        case 205: shift = 132; break;
        case 206: shift = 213; break;
        case 207: shift = 233; break;
        case 208: shift = 51; break;
        case 209: shift = 143; break;
        case 210: shift = 84; break;
        case 211: shift = 8; break;
        case 212: shift = 78; break;
        case 213: shift = 41; break;
        case 214: shift = 250; break;
        case 215: shift = 4; break;
        case 216: shift = 253; break;
        case 217: shift = 220; break;
        case 218: shift = 48; break;
        case 219: shift = 127; break;
        case 220: shift = 108; break;
        case 221: shift = 248; break;
        case 222: shift = 0; break;
        case 223: shift = 67; break;
        case 224: shift = 53; break;
        case 225: shift = 3; break;
        case 226: shift = 104; break;
        case 227: shift = 102; break;
        case 228: shift = 106; break;
        case 229: shift = 177; break;
        case 230: shift = 183; break;
        case 231: shift = 59; break;
        case 232: shift = 139; break;
        case 233: shift = 99; break;
        case 234: shift = 22; break;
        case 235: shift = 175; break;
        case 236: shift = 148; break;
        case 237: shift = 192; break;
        case 238: shift = 188; break;
        case 239: shift = 232; break;
        case 240: shift = 40; break;
        case 241: shift = 131; break;
        case 242: shift = 170; break;
        case 243: shift = 161; break;
        case 244: shift = 15; break;
        case 245: shift = 206; break;
        case 246: shift = 76; break;
        case 247: shift = 105; break;
        case 248: shift = 7; break;
        case 249: shift = 12; break;
        case 250: shift = 205; break;
        case 251: shift = 21; break;
        case 252: shift = 37; break;
        case 253: shift = 246; break;
        case 254: shift = 81; break;
        default: shift = 101; break;
      }
      int mixed = n2 ^ n3;
      int evenKey = (mixed & 0xff) - shift;
      if (evenKey < 0) {
        evenKey += 256;
      }
      int oddKey = ((mixed & 0xffff) >>> 8) - shift;
      if (oddKey < 0) {
        oddKey += 256;
      }
      for (int i = 0; i < chars.length; i++) {
        char ch = chars[i];
        if (i % 2 == 0) {
          chars[i] = (char) (ch ^ evenKey);
          evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[i]) & 0xff;
        }
        else {
          chars[i] = (char) (ch ^ oddKey);
          oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[i]) & 0xff;
        }
      }
      decryptedStrings[index] = new String(chars).intern();
    }
    return decryptedStrings[index];
  }

  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }

  static {
    String[] list = new String[23];
    int count = 0;
    String[] flags = new String[2];
    String data = "";
    int dataLength = ""
      .length();
    setStringCache(flags);
    int partLength = '\u0006';
    int position = -1;
    int mask = 97;
    boolean secondPass = false;
    while (true) {
      position++;
      char[] chars = data.substring(position, position + partLength).toCharArray();
      int i = 0;
      do {
        int salt;
        switch (i % 7) {
          case 0: salt = 83; break;
          case 1: salt = 35; break;
          case 2: salt = 4; break;
          case 3: salt = 97; break;
          case 4: salt = 4; break;
          case 5: salt = 64; break;
          default: salt = 68; break;
        }
        chars[i] = (char) (chars[i] ^ (mask ^ salt));
        i++;
      } while (i < chars.length);
      list[count++] = new String(chars).intern();
      if ((position += partLength) < dataLength) {
        partLength = data.charAt(position);
        continue;
      }
      if (secondPass) {
        break;
      }
      data = "";
      dataLength = ""
        .length();
      partLength = '\u001e';
      position = -1;
      mask = 46;
      secondPass = true;
    }
    encryptedStrings = list;
    decryptedStrings = new String[23];
  }
}
