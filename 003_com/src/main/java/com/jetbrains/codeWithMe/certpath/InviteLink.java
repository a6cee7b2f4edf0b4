package com.jetbrains.codeWithMe.certpath;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.function.Function;

import kotlinx.serialization.json.Json;
import kotlinx.serialization.json.JsonArray;
import kotlinx.serialization.json.JsonElement;
import kotlinx.serialization.json.JsonObject;
import kotlinx.serialization.json.JsonPrimitive;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class InviteLink {
  private static final String TOKEN_SEPARATOR = "";

  private final String rawToken;
  private final Map<String, JsonElement> payload;

  private final static CertPathVerifier primaryCodec;
  private final static CertPathVerifier fallbackCodec;

  //<editor-fold desc="Constants">
  private static final Function<Map<String, JsonElement>, String> ID;
  private static final Function<Map<String, JsonElement>, String> EMAIL;
  private static final Function<Map<String, JsonElement>, String> HOST;
  private static final Function<Map<String, JsonElement>, String> NAME;
  private static final Function<Map<String, JsonElement>, String> USER;
  private static final Function<Map<String, JsonElement>, Boolean> FLAG;
  private static final Function<Map<String, JsonElement>, String> ROLE;
  private static final Function<Map<String, JsonElement>, String> VALUE;
  private static final Function<Map<String, JsonElement>, Integer> PORT;
  private static final Function<Map<String, JsonElement>, Boolean> IS_GUEST;
  private static final Function<Map<String, JsonElement>, Iterable<Map<String, JsonElement>>> ENTRIES;
  private static final Function<Map<String, JsonElement>, String> PROT;
  private static final Function<Map<String, JsonElement>, LocalDate> ABS_EXPIRY;
  private static final Function<Map<String, JsonElement>, LocalDate> ABS_CREATED;
  private static final Function<Map<String, JsonElement>, Boolean> ACTIVE;
  private static final Function<Map<String, JsonElement>, Map<String, JsonElement>> DATA;
  private static final Function<Map<String, JsonElement>, String> VSN;
  private static final Function<Map<String, JsonElement>, String> TYPE;
  private static final Function<Map<String, JsonElement>, String> SCOPE;

  private static final String[] constantPool;
  private static final String[] decodedPool;
  //</editor-fold>

  static {
    // Unpacks the string table: each chunk is prefixed by its length, except the first one of a block
    String[] table = new String[24];
    int count = 0;
    String packed = "";
    int packedLength = packed.length();
    int chunkLength = 21;
    int offset = -1;
    while (true) {
      String chunk = packed.substring(++offset, offset + chunkLength);
      table[count++] = unmaskChunk(chunk, 26);
      if ((offset += chunkLength) >= packedLength) break;
      chunkLength = packed.charAt(offset);
    }
    packed = "";
    packedLength = packed.length();
    chunkLength = 11;
    offset = -1;
    while (true) {
      String chunk = packed.substring(++offset, offset + chunkLength);
      table[count++] = unmaskChunk(chunk, 73);
      if ((offset += chunkLength) >= packedLength) break;
      chunkLength = packed.charAt(offset);
    }
    constantPool = table;
    decodedPool = new String[24];

    primaryCodec = InviteLinkCodec.createDefault();
    fallbackCodec = InviteLinkCodec.createLegacy();

    int key = (int) 6617990176754L;
    ID = stringExtractor(decode_(554426100 - 5280, -554426100 - -6853, key));
    EMAIL = stringExtractor(decode_(554426100 - 5279, -554426100 - -9549, key));
    HOST = stringExtractor(decode_(554426100 - 5274, -554426100 - -8872, key));
    NAME = stringExtractor(decode_(554426100 - 5273, 554426100 + 2404, key));
    USER = stringExtractor(decode_(554426100 - 5276, -554426100 - 2916, key));
    FLAG = booleanExtractor(decode_(554426100 - 5275, -554426100 - -11552, key));
    ROLE = stringExtractor(decode_(554426100 - 5270, 554426100 + 7835, key));
    VALUE = stringExtractor(decode_(554426100 - 5269, -554426100 - -9600, key));
    PORT = intExtractor(decode_(554426100 - 5272, 554426100 - 10092, key));
    IS_GUEST = booleanExtractor(decode_(554426100 - 5271, 554426100 - 292, key));
    ENTRIES = iterableExtractor(decode_(554426100 - 5298, 554426100 - 22545, key));
    PROT = stringExtractor(decode_(554426100 - 5297, 554426100 - 1437, key));
    ABS_EXPIRY = dateExtractor(decode_(554426100 - 5300, -554426100 - -8676, key));
    ABS_CREATED = dateExtractor(decode_(554426100 - 5299, 554426100 - 14686, key));
    ACTIVE = booleanExtractor(decode_(554426100 - 5294, -554426100 - -16456, key));
    DATA = InviteLink.<Map<String, JsonElement>>fieldOf(decode_(554426100 - 5293, 554426100 - 8083, key), json -> {
      if (json instanceof JsonObject jsonObject) return jsonObject;
      return Collections.emptyMap();
    });
    VSN = stringExtractor(decode_(554426100 - 5278, 554426100 - 8916, key));
    TYPE = stringExtractor(decode_(554426100 - 5296, 554426100 - 8733, key));
    SCOPE = stringExtractor(decode_(554426100 - 5295, -554426100 - 2089, key));
  }

  /**
   * Creates an invite link from string token
   *
   * @param token invite token
   */
  public InviteLink(String token) throws Exception{
    this(token, false);
  }

  /**
   * Creates an invite link from string token and verifies its signature
   *
   * @param token    invite token
   * @param forceLog whether the fallback codec checks the certificate
   */
  public InviteLink(String token, boolean forceLog) throws Exception {
    this.rawToken = token;
    String[] split = token.split(TOKEN_SEPARATOR);
    if (split.length != 4) throw new InviteException(decode_(-1567728270 + -(char) -12689, 1567728270 + (char) -10250, (int) 6388184144547L));

    String decrypted = decrypt(split[1], split[2], split[3], forceLog);

    JsonElement json = Json.Default.parseToJsonElement(decrypted);
    if (!(json instanceof JsonObject objectElement)) throw new InviteException(decode_(-1567728270 + -(char) -12688, 1567728270 + (char) -21831, (int) 6388184144547L));
    payload = objectElement;

    if (!split[0].equals(getVersion())) throw new InviteException(decode_(-1567728270 + -(char) -12687, 1567728270 + (char) -14760, (int) 6388184144547L));
  }

  /**
   * Parses the token and returns it if one of its roles is among the given IDs
   *
   * @param id  invite token
   * @param ids IDs to search for
   * @return the parsed invite link, or null if no role matches or the token cannot be parsed
   */
  public static InviteLink findFirstMatching(
    @Nullable String id,
    Iterable<String> ids
  ) {
    try {
      if (id == null) {
        return null;
      }

      HashSet<String> idsSet = InviteLinkUtil.asSet(ids, new HashSet<>());

      if (idsSet.isEmpty()) {
        return null;
      }

      InviteLink inviteLink = new InviteLink(id);

      for (String entryId : inviteLink.getRoles()) {
        if (idsSet.contains(entryId)) {
          return inviteLink;
        }
      }
    } catch (Exception ignored) {
    }

    return null;
  }

  //<editor-fold desc="Public methods (utility)">
  public String getToken() {
    return rawToken;
  }

  public @Nullable String getSessionId() {
    return ID.apply(payload);
  }

  public @Nullable String getEmail() {
    return EMAIL.apply(payload);
  }

  public @Nullable String getHost() {
    return HOST.apply(payload);
  }

  public @Nullable String getUsername() {
    return USER.apply(payload);
  }

  public @Nullable String getProjectName() {
    return NAME.apply(payload);
  }

  public boolean isGuest() {
    return Boolean.TRUE.equals(IS_GUEST.apply(payload));
  }

  public boolean isActive() {
    return Boolean.TRUE.equals(ACTIVE.apply(payload));
  }

  public @Nullable String getProtocol() {
    return PROT.apply(payload);
  }

  public @Nullable String getVersion() {
    return VSN.apply(payload);
  }

  public int getPort() {
    Integer parsedPort = PORT.apply(payload);
    return parsedPort != null ? parsedPort : 0;
  }

  public @NotNull Iterable<String> getRoles() {
    Iterable<String> map = InviteLinkUtil.map(ENTRIES.apply(payload), ROLE);
    return InviteLinkUtil.filter(map, Objects::nonNull);
  }

  public @Nullable LocalDate getDate(String name) {
    Function<Map<String, JsonElement>, LocalDate> getter = ABS_CREATED;
    return getter.apply(findEntry(name));
  }

  public @Nullable LocalDate getExpiry(String name) {
    Function<Map<String, JsonElement>, LocalDate> extractor = ABS_EXPIRY;
    return extractor.apply(findEntry(name));
  }

  public boolean hasFlag(String name) {
    return Boolean.TRUE.equals(FLAG.apply(findEntry(name)));
  }


  public boolean isExpired(String expiryKey) {
    Map<String, JsonElement> entry = findEntry(expiryKey);

    if (entry.isEmpty()) return true;

    LocalDate expiry = ABS_EXPIRY.apply(entry);
    if (expiry == null) return false;

    LocalDate now = LocalDate.now();

    if (expiry.isBefore(now)) {
      return expiry.plusDays(1 + getPort()).isBefore(now);
    }

    return false;
  }

  public int getIntValue(String name) {
    try {
      String value = getNestedString(name, decode_(2005895280 + 23691, 2005895280 + 18456, (int) 17792043594072L));
      if (value == null) return -1;
      return Integer.parseInt(value);
    } catch (NumberFormatException ignored) {
      return -1;
    }
  }

  public @Nullable Boolean getBooleanValue(String name) {
    String string = VALUE.apply(DATA.apply(findEntry(name)));
    return string != null ? Boolean.parseBoolean(string) : null;
  }

  public @Nullable String getStringValue(String name) {
    return VALUE.apply(DATA.apply(findEntry(name)));
  }

  public @Nullable String getNestedString(String name, String entry) {
    Function<Map<String, JsonElement>, String> extractor =
      decode_(-1966836420 - 26709, -1966836420 - -1365, (int) 18929887729987L).equals(entry) ? VALUE : stringExtractor(entry);
    return extractor.apply(DATA.apply(findEntry(name)));
  }
  //</editor-fold>

  //<editor-fold desc="Private methods">
  @NotNull
  private Map<String, JsonElement> findEntry(String key) {
    Iterable<Map<String, JsonElement>> iterable = ENTRIES.apply(payload);

    for (Map<String, JsonElement> map : iterable) {
      if (key.equals(TYPE.apply(map))) {
        return map;
      }
    }
    return Collections.emptyMap();
  }

  // XOR-unmasks one chunk of the packed string table
  private static String unmaskChunk(String chunk, int key) {
    char[] chars = chunk.toCharArray();
    int index = 0;
    do {
      int mix = switch (index % 7) {
        case 0 -> 117;
        case 1 -> 116;
        case 2 -> 10;
        case 3 -> 115;
        case 4 -> 30;
        case 5 -> 69;
        default -> 15;
      };
      chars[index] = (char) (chars[index] ^ (key ^ mix));
      index++;
    } while (index < chars.length);
    return new String(chars).intern();
  }

  // Decodes an entry of the string table once and caches it
  private static String decode_(int slot, int xorKey, int seed) {
    int index = (slot ^ seed ^ 0xffffd5a0) & 0xffff;
    if (decodedPool[index] == null) {
      char[] chars = constantPool[index].toCharArray();
      int mix = switch (chars[0] & 0xff) {
        case 0 -> 29; case 1 -> 229; case 2 -> 130; case 3 -> 6; case 4 -> 192; case 5 -> 73; case 6 -> 116; case 7 -> 117;
        case 8 -> 18; case 9 -> 120; case 10 -> 226; case 11 -> 137; case 12 -> 179; case 13 -> 66; case 14 -> 31; case 15 -> 49;
        case 16 -> 50; case 17 -> 176; case 18 -> 211; case 19 -> 248; case 20 -> 119; case 21 -> 121; case 22 -> 33; case 23 -> 28;
        case 24 -> 202; case 25 -> 166; case 26 -> 231; case 27 -> 225; case 28 -> 241; case 29 -> 9; case 30 -> 240; case 31 -> 164;
        case 32 -> 44; case 33 -> 126; case 34 -> 64; case 35 -> 74; case 36 -> 114; case 37 -> 47; case 38 -> 8; case 39 -> 111;
        case 40 -> 95; case 41 -> 216; case 42 -> 113; case 43 -> 228; case 44 -> 158; case 45 -> 208; case 46 -> 151; case 47 -> 56;
        case 48 -> 32; case 49 -> 187; case 50 -> 169; case 51 -> 206; case 52 -> 249; case 53 -> 79; case 54 -> 39; case 55 -> 220;
        case 56 -> 75; case 57 -> 217; case 58 -> 174; case 59 -> 197; case 60 -> 24; case 61 -> 101; case 62 -> 59; case 63 -> 182;
        case 64 -> 251; case 65 -> 69; case 66 -> 22; case 67 -> 129; case 68 -> 204; case 69 -> 53; case 70 -> 91; case 71 -> 30;
        case 72 -> 106; case 73 -> 205; case 74 -> 254; case 75 -> 188; case 76 -> 34; case 77 -> 195; case 78 -> 252; case 79 -> 153;
        case 80 -> 123; case 81 -> 85; case 82 -> 191; case 83 -> 223; case 84 -> 124; case 85 -> 67; case 86 -> 128; case 87 -> 11;
        case 88 -> 87; case 89 -> 190; case 90 -> 105; case 91 -> 43; case 92 -> 227; case 93 -> 163; case 94 -> 138; case 95 -> 221;
        case 96 -> 139; case 97 -> 72; case 98 -> 23; case 99 -> 148; case 100 -> 141; case 101 -> 58; case 102 -> 180; case 103 -> 149;
        case 104 -> 150; case 105 -> 45; case 106 -> 160; case 107 -> 189; case 108 -> 238; case 109 -> 198; case 110 -> 155; case 111 -> 234;
        case 112 -> 0; case 113 -> 70; case 114 -> 21; case 115 -> 14; case 116 -> 104; case 117 -> 239; case 118 -> 147; case 119 -> 63;
        case 120 -> 183; case 121 -> 110; case 122 -> 157; case 123 -> 154; case 124 -> 42; case 125 -> 122; case 126 -> 235; case 127 -> 35;
        case 128 -> 41; case 129 -> 132; case 130 -> 76; case 131 -> 94; case 132 -> 46; case 133 -> 247; case 134 -> 83; case 135 -> 93;
        case 136 -> 38; case 137 -> 173; case 138 -> 222; case 139 -> 27; case 140 -> 40; case 141 -> 48; case 142 -> 253; case 143 -> 90;
        case 144 -> 245; case 145 -> 96; case 146 -> 62; case 147 -> 108; case 148 -> 4; case 149 -> 145; case 150 -> 60; case 151 -> 255;
        case 152 -> 1; case 153 -> 36; case 154 -> 97; case 155 -> 37; case 156 -> 186; case 157 -> 168; case 158 -> 118; case 159 -> 162;
        case 160 -> 92; case 161 -> 25; case 162 -> 82; case 163 -> 12; case 164 -> 144; case 165 -> 156; case 166 -> 185; case 167 -> 146;
        case 168 -> 140; case 169 -> 3; case 170 -> 243; case 171 -> 133; case 172 -> 19; case 173 -> 98; case 174 -> 52; case 175 -> 134;
        case 176 -> 184; case 177 -> 214; case 178 -> 201; case 179 -> 88; case 180 -> 175; case 181 -> 20; case 182 -> 127; case 183 -> 196;
        case 184 -> 112; case 185 -> 232; case 186 -> 65; case 187 -> 212; case 188 -> 207; case 189 -> 209; case 190 -> 81; case 191 -> 55;
        case 192 -> 109; case 193 -> 135; case 194 -> 77; case 195 -> 78; case 196 -> 152; case 197 -> 213; case 198 -> 57; case 199 -> 210;
        case 200 -> 215; case 201 -> 159; case 202 -> 236; case 203 -> 131; case 204 -> 172; case 205 -> 26; case 206 -> 54; case 207 -> 107;
        case 208 -> 102; case 209 -> 242; case 210 -> 115; case 211 -> 15; case 212 -> 177; case 213 -> 246; case 214 -> 233; case 215 -> 181;
        case 216 -> 13; case 217 -> 7; case 218 -> 84; case 219 -> 218; case 220 -> 143; case 221 -> 178; case 222 -> 170; case 223 -> 5;
        case 224 -> 16; case 225 -> 171; case 226 -> 86; case 227 -> 68; case 228 -> 230; case 229 -> 193; case 230 -> 136; case 231 -> 2;
        case 232 -> 125; case 233 -> 165; case 234 -> 142; case 235 -> 71; case 236 -> 17; case 237 -> 200; case 238 -> 167; case 239 -> 103;
        case 240 -> 89; case 241 -> 250; case 242 -> 224; case 243 -> 99; case 244 -> 80; case 245 -> 237; case 246 -> 10; case 247 -> 199;
        case 248 -> 100; case 249 -> 244; case 250 -> 194; case 251 -> 161; case 252 -> 219; case 253 -> 203; case 254 -> 51;
        default -> 61;
      };
      int keyBits = xorKey ^ seed;
      int evenKey = (keyBits & 0xff) - mix;
      if (evenKey < 0) {
        evenKey += 256;
      }
      int oddKey = ((keyBits & 0xffff) >>> 8) - mix;
      if (oddKey < 0) {
        oddKey += 256;
      }
      for (int position = 0; position < chars.length; position++) {
        if (position % 2 == 0) {
          chars[position] = (char) (chars[position] ^ evenKey);
          evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[position]) & 0xff;
        } else {
          chars[position] = (char) (chars[position] ^ oddKey);
          oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[position]) & 0xff;
        }
      }

      decodedPool[index] = new String(chars).intern();
    }

    return decodedPool[index];
  }

  private static String decrypt(String payloadHex, String signatureHex, String certificateHex, boolean ignoreErrors) throws Exception {
    Verifier certVerifier = new Verifier();
    CertPathVerifier codec = ignoreErrors ? fallbackCodec : primaryCodec;

    byte[] certificateBytes = InviteLinkUtil.hexToByteArray(certificateHex);
    VerificationResult result = codec.validate(certificateBytes, Collections.emptySet(), false);
    certVerifier.initVerify(result.getCertificate().getPublicKey());

    byte[] decodedBytes = InviteLinkUtil.hexToByteArray(payloadHex);
    certVerifier.update(decodedBytes, 0, decodedBytes.length);

    byte[] signatureBytes = InviteLinkUtil.hexToByteArray(signatureHex);
    if (certVerifier.check(signatureBytes)) {
      return new String(decodedBytes, StandardCharsets.UTF_8);
    }

    throw new InviteException(decode_(-302116350 + -(char) -9636, 302116350 + (char) -7441, (int) 121698200510979L));
  }


  private static Function<Map<String, JsonElement>, Integer> intExtractor(String key) {
    return fieldOf(key, json -> {
      if (!(json instanceof JsonPrimitive jsonPrimitive)) return null;
      if (jsonPrimitive.isString()) return null;
      try {
        return Integer.parseInt(jsonPrimitive.getContent());
      } catch (NumberFormatException ignored) {
        return null;
      }
    });
  }

  private static Function<Map<String, JsonElement>, String> stringExtractor(String key) {
    return fieldOf(key, json -> {
      if (!(json instanceof JsonPrimitive jsonPrimitive)) return null;
      if (!jsonPrimitive.isString()) return null;
      return jsonPrimitive.getContent();
    });
  }

  private static Function<Map<String, JsonElement>, Boolean> booleanExtractor(String key) {
    return fieldOf(key, json -> {
      if (!(json instanceof JsonPrimitive jsonPrimitive)) return null;
      if (jsonPrimitive.isString()) return null;
      return Boolean.parseBoolean(jsonPrimitive.getContent());
    });
  }

  private static Function<Map<String, JsonElement>, LocalDate> dateExtractor(String key) {
    return fieldOf(key, json -> {
      if (!(json instanceof JsonPrimitive jsonPrimitive)) return null;
      if (!jsonPrimitive.isString()) return null;
      return parseDate(jsonPrimitive.getContent());
    });
  }

  public static @Nullable LocalDate parseDate(@NotNull String value) {
    try {
      return LocalDate.parse(value); // ISO date
    } catch (DateTimeParseException ignored) {
    }

    return null;
  }

  private static Function<Map<String, JsonElement>, Iterable<Map<String, JsonElement>>> iterableExtractor(String key) {
    return InviteLink.<Iterable<Map<String, JsonElement>>>fieldOf(key, json -> {
      if (!(json instanceof JsonArray jsonArray)) return Collections.emptyList();
      Iterable<Map<String, JsonElement>> objects = InviteLinkUtil.map(jsonArray, (JsonElement it) -> {
        if (it instanceof JsonObject jsonObject) return jsonObject;
        return null;
      });
      return InviteLinkUtil.filter(objects, Objects::nonNull);
    });
  }

  private static <T> Function<Map<String, JsonElement>, T> fieldOf(String key, Function<JsonElement, T> parser) {
    return map -> parser.apply(map.get(key));
  }
  //</editor-fold>

}
