/*
 * LicenseResult is a ConnectionException that also carries a token string, built by fromResponse
 * from a license-server response. fromResponse reflectively calls a static method with the
 * response and a derived key. A non-null token yields a LicenseResult; otherwise it returns a
 * plain ConnectionException. reasonOf handles trial and license responses differently and returns
 * either a name, a table string or null. checkLicense chains three reflective calls and logs and
 * returns false if any of them throws. Every method derives its own keys from a long key
 * parameter, which is packed as (int, byte, int) or unpacked from it, and strings come from a
 * shared table that decodeString decodes lazily and caches.
 */
package com.intellij.ide.remote.proxy;

import com.intellij.ide.remote.ConnectionException;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.NlsContexts;
import com.intellij.openapi.util.text.StringUtil;
import com.jetbrains.codeWithMe.model.ReflectionHelper;
import com.jetbrains.ls.responses.AbstractResponse;
import com.jetbrains.ls.responses.ObtainLicenseResponse;
import com.jetbrains.ls.responses.ObtainTrialResponse;
import com.jetbrains.ls.responses.TrialRejectedReason;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class LicenseResult extends ConnectionException {
  @NotNull private final String token;
  /**
   * Raw table entries filled by the static initializer; decodeString reads them by slot and never
   * changes them.
   */
  private static final String[] encodedStrings;
  /**
   * Cache parallel to encodedStrings, the same size of 13. An entry stays null until decodeString
   * first decodes that slot, and it is then reused on every later call.
   */
  private static final String[] decodedStrings;

  // Unpacks the string table; single entries are decoded on demand by decodeString.
  static {
    // Each pass of the loop turns one chunk into one table entry; count indexes the next free
    // slot, so together the two packed sources must yield at most 13 chunks.
    String[] strings = new String[13];
    int count = 0;
    String packed = "";
    int packedLength = packed.length();
    int chunkLength = 30;
    int position = -1;
    int seed = 15;
    boolean secondPart = false;
    while (true) {
      // The pre-increment skips the length char at the current position, so the chunk begins one
      // past it; on the first pass it moves -1 to 0.
      position++;
      char[] chars = packed.substring(position, position + chunkLength).toCharArray();
      int index = 0;
      do {
        int mask;
        // The mask cycles through seven values by character index and is combined with the
        // per-source seed, so equal characters at different positions encode differently.
        switch (index % 7) {
          case 0:
            mask = 114;
            break;
          case 1:
            mask = 45;
            break;
          case 2:
            mask = 79;
            break;
          case 3:
            mask = 113;
            break;
          case 4:
            mask = 51;
            break;
          case 5:
            mask = 49;
            break;
          default:
            mask = 57;
            break;
        }
        chars[index] = (char)(chars[index] ^ (seed ^ mask));
        index++;
      }
      while (index < chars.length);
      strings[count++] = new String(chars).intern();
      // Moving past the chunk lands on the char that gives the next chunk's length. For example,
      // after a 30-char first chunk, position 30 holds the length and the next chunk starts at 31.
      position += chunkLength;
      if (position < packedLength) {
        chunkLength = packed.charAt(position);
        continue;
      }
      // The first source is followed by the second with its own seed and first-chunk length, and
      // the loop ends once the second is used up.
      if (secondPart) {
        break;
      }
      packed = "";
      packedLength = packed.length();
      chunkLength = 17;
      position = -1;
      seed = 36;
      secondPart = true;
    }
    encodedStrings = strings;
    decodedStrings = new String[13];
  }

  public LicenseResult(@NlsContexts.DetailedDescription long key, @NlsContexts.DetailedDescription @NotNull @Nullable String title, @NlsContexts.DetailedDescription @Nullable @NotNull String description, @NotNull String token) {
    // The superclass receives a key derived by XOR with a fixed constant, not the caller's key
    // itself.
    super(title, key ^ 0xa4ae2138084L, description);
    this.token = token;
  }

  @NotNull
  public String getToken(int hi, byte lo, int mid) {
    try {
      // Packs hi into bits 32 to 63, the byte lo into bits 24 to 31 and the low 24 bits of mid
      // into bits 0 to 23. The shifts first sign-extend lo, then shift left by 56 and back right
      // by 32, so only its 8 bits survive. For example, hi=1, lo=0x12, mid=0x345678 gives
      // 0x0000000112345678.
      long key = (long)hi << 32 | (long)lo << 56 >>> 32 | (long)mid << 40 >>> 40;
      // the token field is read through a reflective lookup
      String token = (String)ReflectionHelper.field(8243039882581831796L, key).get(this);
      return token;
    }
    catch (Throwable thrown) {
      // sneakyThrow rethrows the original throwable unchanged; the outer throw only satisfies the
      // compiler, since the call never returns normally.
      throw sneakyThrow(thrown);
    }
  }

  @Nullable
  @NlsContexts.DetailedDescription
  public String describeFailure(long key) {
    try {
      // The derived key is split back into the (int, byte, int) triple that getToken's packing
      // reverses. The byte is bits 24 to 31 and the last int is the low 24 bits, so
      // 0x0000000112345678 splits into 1, 0x12, 0x345678.
      long tokenKey = key ^ 0x16776e10b49eL;
      Object[] args = ReflectionHelper.args((int)(tokenKey >>> 32), (byte)(int)(tokenKey << 32 >>> 56), (int)(tokenKey << 40 >>> 40));
      Method method = ReflectionHelper.method(-1460760034820548367L, key);
      try {
        return (String)method.invoke(this, args);
      }
      catch (InvocationTargetException e) {
        // Unwrapping the invocation wrapper lets callers see the exception the invoked method
        // itself threw, not the reflection wrapper; every reflective call below does the same.
        throw e.getTargetException();
      }
    }
    catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  @NotNull
  public static ConnectionException fromResponse(@NlsContexts.DetailedDescription long key,
                                                 @NlsContexts.DetailedDescription @NotNull String title,
                                                 @NotNull AbstractResponse response) {
    try {
      // Three independent keys are derived by XOR with different constants: one for the reflective
      // call, one for a LicenseResult and one for a plain ConnectionException, so each path passes
      // on a different value.
      long key_region_arg1 = key ^ 0x6912935ed614L;
      long key_region_arg2 = key ^ 0x25e18d72829dL;
      long key_region_arg3 = key ^ 0x2fab6f610219L;
      // A null, empty or whitespace-only server message becomes a null detail, so no blank
      // description reaches the exception.
      String detail = StringUtil.isEmptyOrSpaces(response.getMessage()) ? null : response.getMessage();
      Object[] args = ReflectionHelper.args(response, key_region_arg1);
      Method method = ReflectionHelper.method(1575090256911366324L, key);
      String token;
      try {
        // The method is invoked with a null receiver, so it must be static, and its result is cast
        // to String.
        token = (String)method.invoke(null, args);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      // A non-null result, even an empty string, produces a LicenseResult carrying it as the
      // token. Only null falls back to a ConnectionException without one.
      if (token != null) {
        return new LicenseResult(key_region_arg2, title, detail, token);
      }
      return new ConnectionException(title, key_region_arg3, detail);
    }
    catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  @Nullable
  private static String reasonOf(@NotNull AbstractResponse response, long key) {
    try {
      // hi, lo and mid are split from a derived key in the same layout that the packing code in
      // getToken and checkLicense uses. Only the license branch below passes them on.
      long _key = key ^ 0x410a1baf1322L;
      int hi = (int)(_key >>> 32);
      int lo = (int)(_key << 32 >>> 56);
      int mid = (int)(_key << 40 >>> 40);
      // Trial responses are checked first. A null reject reason from the no-arg call maps to null,
      // and any other reason maps to its enum constant name.
      if (response instanceof ObtainTrialResponse) {
        ObtainTrialResponse trialResponse = (ObtainTrialResponse)response;
        Object[] noArgs = ReflectionHelper.noArgs();
        Method method = ReflectionHelper.method(-4336969514754253010L, key);
        TrialRejectedReason reason;
        try {
          reason = (TrialRejectedReason)method.invoke(trialResponse, noArgs);
        }
        catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        if (reason == null) {
          return null;
        }
        return reason.name();
      }
      // A response that is neither a trial nor a license response has no reason, so the result is
      // null.
      if (!(response instanceof ObtainLicenseResponse)) {
        return null;
      }
      // The arguments follow the (int, response, byte, int) order, with lo narrowed back to a byte
      // and mid kept as the low 24 bits.
      Object[] args = ReflectionHelper.args(hi, (ObtainLicenseResponse)response, (byte)lo, mid);
      Method method = ReflectionHelper.method(-4337500781703344999L, key);
      boolean valid;
      try {
        // The static call's Boolean result is unboxed here; false maps to null.
        valid = ((Boolean)method.invoke(null, args)).booleanValue();
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      if (!valid) {
        return null;
      }
      // The char casts wrap the negative literals into 0..65535 before the subtraction, so both
      // decodeString arguments are fixed values shifted by nothing else; only the key varies per
      // call.
      return decodeString(-1932758220 - -(char)-13359, -1932758220 - -(char)-7723, (int)key);
    }
    catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  private static boolean checkLicense(int hi, ObtainLicenseResponse response, byte lo, int mid) {
    try {
      // The three parameters are packed back into one long in the same layout as getToken, and
      // that long keys every lookup and string decode in this method.
      long key = (long)hi << 32 | (long)lo << 56 >>> 32 | (long)mid << 40 >>> 40;
      try {
        // The first call is static and takes one decoded table string as its only argument; its
        // result becomes the receiver of the next call.
        Object[] args = ReflectionHelper.args(decodeString(-1755158370 - 15480, -1755158370 - 2632, (int)key));
        Method method = ReflectionHelper.method(-3394966524531544946L, key);
        Object registrationKeyVerifier;
        try {
          registrationKeyVerifier = method.invoke(null, args);
        }
        catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        // The response message is passed as is. Unlike fromResponse, a blank message is not turned
        // into null here.
        Object[] args1 = ReflectionHelper.args(response.getMessage());
        Method method1 = ReflectionHelper.method(-3061640663408390200L, key);
        Object product;
        try {
          product = method1.invoke(registrationKeyVerifier, args1);
        }
        catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        Object[] noArgs = ReflectionHelper.noArgs();
        Method method2 = ReflectionHelper.method(-3061719278232716761L, key);
        try {
          // The final no-arg call on the second result must return a Boolean, which becomes this
          // method's result.
          return (Boolean)method2.invoke(product, noArgs);
        }
        catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      catch (Throwable err) {
        // Any failure in the three-call chain, including a bad cast, is logged through a Logger
        // read from a static field and reported as false. Only a failure of this logging step
        // itself escapes through the outer catch.
        Logger LOG = (Logger)ReflectionHelper.field(-3040836386834246308L, key).get(null);
        LOG.error(err);
        return false;
      }
    }
    catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  // Decodes one entry of the string table and caches the result.
  private static String decodeString(int first, int second, int key) {
    // The slot is the low 16 bits of first XOR key XOR a fixed mask. It must fall within 0..12,
    // the table size, or the array access throws.
    int slot = (first ^ key ^ 0xfffff852) & 0xffff;
    if (decodedStrings[slot] == null) {
      char[] chars = encodedStrings[slot].toCharArray();
      int shift;
      // The low byte of the entry's first encoded character selects an 8-bit shift from a
      // 256-entry table. The choice is made before that character is itself decoded.
      switch (chars[0] & 0xff) {
        case 0: shift = 216; break;
        case 1: shift = 97; break;
        case 2: shift = 171; break;
        case 3: shift = 211; break;
        case 4: shift = 59; break;
        case 5: shift = 44; break;
        case 6: shift = 149; break;
        case 7: shift = 112; break;
        case 8: shift = 104; break;
        case 9: shift = 188; break;
        case 10: shift = 209; break;
        case 11: shift = 252; break;
        case 12: shift = 98; break;
        case 13: shift = 123; break;
        case 14: shift = 105; break;
        case 15: shift = 8; break;
        case 16: shift = 38; break;
        case 17: shift = 87; break;
        case 18: shift = 15; break;
        case 19: shift = 0; break;
        case 20: shift = 233; break;
        case 21: shift = 111; break;
        case 22: shift = 253; break;
        case 23: shift = 185; break;
        case 24: shift = 246; break;
        case 25: shift = 189; break;
        case 26: shift = 21; break;
        case 27: shift = 151; break;
        case 28: shift = 125; break;
        case 29: shift = 84; break;
        case 30: shift = 172; break;
        case 31: shift = 71; break;
        case 32: shift = 169; break;
        case 33: shift = 247; break;
        case 34: shift = 138; break;
        case 35: shift = 180; break;
        case 36: shift = 29; break;
        case 37: shift = 55; break;
        case 38: shift = 43; break;
        case 39: shift = 28; break;
        case 40: shift = 27; break;
        case 41: shift = 79; break;
        case 42: shift = 232; break;
        case 43: shift = 139; break;
        case 44: shift = 177; break;
        case 45: shift = 3; break;
        case 46: shift = 152; break;
        case 47: shift = 102; break;
        case 48: shift = 174; break;
        case 49: shift = 53; break;
        case 50: shift = 130; break;
        case 51: shift = 72; break;
        case 52: shift = 42; break;
        case 53: shift = 75; break;
        case 54: shift = 182; break;
        case 55: shift = 234; break;
        case 56: shift = 214; break;
        case 57: shift = 134; break;
        case 58: shift = 196; break;
        case 59: shift = 222; break;
        case 60: shift = 74; break;
        case 61: shift = 34; break;
        case 62: shift = 255; break;
        case 63: shift = 155; break;
        case 64: shift = 135; break;
        case 65: shift = 213; break;
        case 66: shift = 64; break;
        case 67: shift = 143; break;
        case 68: shift = 12; break;
        case 69: shift = 245; break;
        case 70: shift = 193; break;
        case 71: shift = 199; break;
        case 72: shift = 132; break;
        case 73: shift = 202; break;
        case 74: shift = 200; break;
        case 75: shift = 58; break;
        case 76: shift = 39; break;
        case 77: shift = 54; break;
        case 78: shift = 18; break;
        case 79: shift = 164; break;
        case 80: shift = 150; break;
        case 81: shift = 122; break;
        case 82: shift = 31; break;
        case 83: shift = 124; break;
        case 84: shift = 203; break;
        case 85: shift = 35; break;
        case 86: shift = 66; break;
        case 87: shift = 137; break;
        case 88: shift = 9; break;
        case 89: shift = 126; break;
        case 90: shift = 220; break;
        case 91: shift = 10; break;
        case 92: shift = 176; break;
        case 93: shift = 73; break;
        case 94: shift = 103; break;
        case 95: shift = 117; break;
        case 96: shift = 251; break;
        case 97: shift = 165; break;
        case 98: shift = 37; break;
        case 99: shift = 250; break;
        case 100: shift = 101; break;
        case 101: shift = 100; break;
        case 102: shift = 183; break;
        case 103: shift = 207; break;
        case 104: shift = 86; break;
        case 105: shift = 147; break;
        case 106: shift = 82; break;
        case 107: shift = 254; break;
        case 108: shift = 70; break;
        case 109: shift = 92; break;
        case 110: shift = 186; break;
        case 111: shift = 80; break;
        case 112: shift = 89; break;
        case 113: shift = 153; break;
        case 114: shift = 14; break;
        case 115: shift = 175; break;
        case 116: shift = 206; break;
        case 117: shift = 1; break;
        case 118: shift = 11; break;
        case 119: shift = 49; break;
        case 120: shift = 13; break;
        case 121: shift = 161; break;
        case 122: shift = 168; break;
        case 123: shift = 4; break;
        case 124: shift = 25; break;
        case 125: shift = 179; break;
        case 126: shift = 95; break;
        case 127: shift = 51; break;
        case 128: shift = 78; break;
        case 129: shift = 65; break;
        case 130: shift = 221; break;
        case 131: shift = 128; break;
        case 132: shift = 187; break;
        case 133: shift = 85; break;
        case 134: shift = 229; break;
        case 135: shift = 5; break;
        case 136: shift = 219; break;
        case 137: shift = 142; break;
        case 138: shift = 210; break;
        case 139: shift = 109; break;
        case 140: shift = 30; break;
        case 141: shift = 166; break;
        case 142: shift = 69; break;
        case 143: shift = 129; break;
        case 144: shift = 198; break;
        case 145: shift = 83; break;
        case 146: shift = 47; break;
        case 147: shift = 46; break;
        case 148: shift = 157; break;
        case 149: shift = 154; break;
        case 150: shift = 201; break;
        case 151: shift = 249; break;
        case 152: shift = 240; break;
        case 153: shift = 217; break;
        case 154: shift = 205; break;
        case 155: shift = 225; break;
        case 156: shift = 90; break;
        case 157: shift = 248; break;
        case 158: shift = 170; break;
        case 159: shift = 133; break;
        case 160: shift = 145; break;
        case 161: shift = 239; break;
        case 162: shift = 22; break;
        case 163: shift = 68; break;
        case 164: shift = 141; break;
        case 165: shift = 94; break;
        case 166: shift = 146; break;
        case 167: shift = 81; break;
        case 168: shift = 6; break;
        case 169: shift = 241; break;
        case 170: shift = 148; break;
        case 171: shift = 108; break;
        case 172: shift = 17; break;
        case 173: shift = 163; break;
        case 174: shift = 2; break;
        case 175: shift = 227; break;
        case 176: shift = 162; break;
        case 177: shift = 52; break;
        case 178: shift = 243; break;
        case 179: shift = 32; break;
        case 180: shift = 48; break;
        case 181: shift = 93; break;
        case 182: shift = 88; break;
        case 183: shift = 218; break;
        case 184: shift = 106; break;
        case 185: shift = 76; break;
        case 186: shift = 120; break;
        case 187: shift = 223; break;
        case 188: shift = 62; break;
        case 189: shift = 190; break;
        case 190: shift = 20; break;
        case 191: shift = 215; break;
        case 192: shift = 197; break;
        case 193: shift = 158; break;
        case 194: shift = 235; break;
        case 195: shift = 204; break;
        case 196: shift = 136; break;
        case 197: shift = 127; break;
        case 198: shift = 61; break;
        case 199: shift = 50; break;
        case 200: shift = 208; break;
        case 201: shift = 36; break;
        case 202: shift = 212; break;
        case 203: shift = 45; break;
        case 204: shift = 67; break;
        case 205: shift = 160; break;
        case 206: shift = 238; break;
        case 207: shift = 230; break;
        case 208: shift = 159; break;
        case 209: shift = 7; break;
        case 210: shift = 191; break;
        case 211: shift = 195; break;
        case 212: shift = 237; break;
        case 213: shift = 226; break;
        case 214: shift = 40; break;
        case 215: shift = 242; break;
        case 216: shift = 131; break;
        case 217: shift = 244; break;
        case 218: shift = 194; break;
        case 219: shift = 23; break;
        case 220: shift = 173; break;
        case 221: shift = 77; break;
        case 222: shift = 231; break;
        case 223: shift = 144; break;
        case 224: shift = 16; break;
        case 225: shift = 26; break;
        case 226: shift = 121; break;
        case 227: shift = 181; break;
        case 228: shift = 41; break;
        case 229: shift = 19; break;
        case 230: shift = 33; break;
        case 231: shift = 156; break;
        case 232: shift = 167; break;
        case 233: shift = 119; break;
        case 234: shift = 178; break;
        case 235: shift = 116; break;
        case 236: shift = 24; break;
        case 237: shift = 60; break;
        case 238: shift = 192; break;
        case 239: shift = 57; break;
        case 240: shift = 224; break;
        case 241: shift = 56; break;
        case 242: shift = 140; break;
        case 243: shift = 107; break;
        case 244: shift = 91; break;
        case 245: shift = 110; break;
        case 246: shift = 184; break;
        case 247: shift = 115; break;
        case 248: shift = 228; break;
        case 249: shift = 63; break;
        case 250: shift = 118; break;
        case 251: shift = 113; break;
        case 252: shift = 99; break;
        case 253: shift = 114; break;
        case 254: shift = 236; break;
        default: shift = 96; break;
      }
      // second XOR key supplies two starting bytes: the low byte for even positions and the next
      // byte for odd positions.
      int mixed = second ^ key;
      // Each starting byte has the shift subtracted modulo 256. For example, a low byte of 16 with
      // a shift of 20 gives -4, which wraps to 252.
      int evenKey = (mixed & 0xff) - shift;
      if (evenKey < 0) {
        evenKey += 256;
      }
      int oddKey = ((mixed & 0xffff) >>> 8) - shift;
      if (oddKey < 0) {
        oddKey += 256;
      }
      // Even and odd positions each run their own key. After each character is XORed, its key is
      // rotated right by 3 within 8 bits and XORed with the decoded character. So every output
      // depends on all earlier characters of the same parity, and decoding must run strictly left
      // to right.
      for (int index = 0; index < chars.length; index++) {
        char c = chars[index];
        if (index % 2 == 0) {
          chars[index] = (char)(c ^ evenKey);
          // The final mask by 0xff keeps the key a byte, even when the decoded character is above
          // 255.
          evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[index]) & 0xff;
        }
        else {
          chars[index] = (char)(c ^ oddKey);
          oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[index]) & 0xff;
        }
      }
      // Interning and caching mean later calls for the same slot return this string without
      // decoding again, whatever second and key they pass.
      decodedStrings[slot] = new String(chars).intern();
    }
    return decodedStrings[slot];
  }

  // Rethrows any throwable without declaring it.
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // Because T is inferred at each call site as an unchecked type, any throwable, checked ones
    // included, leaves without a throws clause. The cast is unchecked and does not wrap the
    // throwable.
    throw (T)thrown;
  }
}
