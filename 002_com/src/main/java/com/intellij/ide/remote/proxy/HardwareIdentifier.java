/*
 * Builds an identifier string for this machine and reads hardware product and vendor strings from
 * the operating system. getMachineId starts from the anonymized machine id for a given purpose and
 * passes it through two reflectively resolved methods. It then puts one of two prefixes in front,
 * chosen by a resolved boolean check. The platform readers get a string pair from WMI on Windows,
 * from an IOKit service on macOS, or from two files on Linux. isVirtualMachine compares such a
 * pair against lists and prefixes. Calls between members go through ReflectionHelper.resolveMethod
 * with a numeric id and the 64-bit key, and every literal text comes from decodeString, which
 * caches results from the table that the static initializer fills.
 */
package com.intellij.ide.remote.proxy;

import com.intellij.internal.statistic.eventLog.fus.MachineIdManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.Pair;
import com.intellij.util.system.OS;
import com.jetbrains.codeWithMe.model.ReflectionHelper;
import com.sun.jna.Native;
import com.sun.jna.platform.mac.IOKit;
import com.sun.jna.platform.mac.IOKitUtil;
import com.sun.jna.platform.win32.COM.WbemcliUtil;
import com.sun.jna.platform.win32.Ole32;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

final class HardwareIdentifier {
  /**
   * Assigned last in the static initializer, after the string tables, so it is only usable once
   * class initialization has finished.
   */
  private static final Logger LOG;


  /**
   * The three key parts must match the ones the resolved ids and encoded strings were built for,
   * because a wrong key selects other table slots and yields garbage text. A null purpose fails
   * with a NullPointerException at isEmpty, which the catch rethrows unchanged.
   */
  static String getMachineId(int keyHigh, byte keyMiddle, int keyLow, String purpose) {
    try {
      // the three parts make up the 64-bit key used for string and member lookup
      long obfuscator = (long) keyHigh << 32 | (long) keyMiddle << 56 >>> 32 | (long) keyLow << 40 >>> 40;
      // Derived per call and handed as the single argument to the resolved boolean check that
      // picks the prefix.
      long platformKey = obfuscator ^ 0x50A4DDF12EDDL;
      PluginHost.getControlFlags();
      if (purpose.isEmpty()) {
        // An empty purpose is rejected with a message that is decoded like every other literal.
        throw new IllegalArgumentException(decodeString(-557702850 + -(char) -31715, -557702850 - 27579, (int) obfuscator));
      }
      String machineId = MachineIdManager.INSTANCE.getAnonymizedMachineId(purpose);

      String id;
      // When no anonymized id is available, a fixed decoded string takes its place, so the result
      // still carries a prefix and a body.
      if (machineId == null) {
        id = decodeString(-557702850 + -(char) -31714, 557702850 + 26829, (int) obfuscator);
      } else {
        // The id's UTF-8 bytes go to a resolved static method (null target). Its result is the
        // receiver of the next call, which takes no arguments and must return a String or the cast
        // fails.
        Object digest = invoke(ReflectionHelper.resolveMethod(1557253769711935027L, obfuscator), null, ReflectionHelper.packArguments(machineId.getBytes(StandardCharsets.UTF_8)));
        id = (String) invoke(ReflectionHelper.resolveMethod(1713367431619398990L, obfuscator), digest, ReflectionHelper.emptyArguments());
      }

      // The unboxing cast needs the resolved method to return a non-null Boolean. true selects the
      // first decoded prefix and false the second.
      String prefix = (Boolean) invoke(ReflectionHelper.resolveMethod(1557173237741370403L, obfuscator), null, ReflectionHelper.packArguments(platformKey)) ? decodeString(-557702850 + -(char) -31717, -557702850 - 19025, (int) obfuscator) : decodeString(-557702850 + -(char) -31716, 557702850 + 8683, (int) obfuscator);
      return prefix + id;
    } catch (Throwable undeclared) {
      // Catching Throwable and rethrowing through sneakyThrow lets checked exceptions from the
      // reflective calls leave this method unchanged without a throws clause.
      throw sneakyThrow(undeclared);
    }
  }
  
  /**
   * The checks run in a fixed order and the first match returns true. A null pair from the
   * platform lookup counts as not matching.
   */
  private static boolean isVirtualMachine(long obfuscator) {
    try {
      // Uses a different constant from getMachineId, so the argument passed to the platform lookup
      // differs from the one passed to the prefix check.
      long platformKey = obfuscator ^ 0x51DB9A111628L;
      PluginHost.getControlFlags();
      Pair<String, String> info = (Pair<String, String>) invoke(ReflectionHelper.resolveMethod(4269530208387021226L, obfuscator), null, ReflectionHelper.packArguments(platformKey));
      if (info == null) {
        return false;
      }
      // first is treated as the product and second as the manufacturer, so a provider must fill
      // the pair in that order.
      String product = info.first;
      String manufacturer = info.second;

      // Six decoded strings are packed into one argument array and handed to a resolved static
      // factory. The returned object is then asked about the product.
      Object knownProducts = invoke(ReflectionHelper.resolveMethod(4269576352021978544L, obfuscator), null, ReflectionHelper.packArguments(
        decodeString(53476560 + (char) -18648, 53476560 + (char) -943, (int) obfuscator),
        decodeString(53476560 + (char) -18647, 53476560 + (char) -12789, (int) obfuscator),
        decodeString(53476560 + (char) -18646, -53476560 + -(char) -26035, (int) obfuscator),
        decodeString(53476560 + (char) -18645, -53476560 + -(char) -14614, (int) obfuscator),
        decodeString(53476560 + (char) -18652, -53476560 + -(char) -17529, (int) obfuscator),
        decodeString(53476560 + (char) -18651, 53476560 + (char) -135, (int) obfuscator)));
      // The same resolved id is used here and for the manufacturer list, so both lookups use one
      // shared operation on the returned object.
      if ((Boolean) invoke(ReflectionHelper.resolveMethod(4242594142094328423L, obfuscator), knownProducts, ReflectionHelper.packArguments(product))) {
        return true;
      }

      // A separate list of four decoded strings is built for manufacturers.
      Object knownManufacturers = invoke(ReflectionHelper.resolveMethod(4269687003890874326L, obfuscator), null, ReflectionHelper.packArguments(
        decodeString(53476560 + (char) -18650, 53476560 + (char) -11890, (int) obfuscator),
        decodeString(53476560 + (char) -18649, 53476560 + (char) -14471, (int) obfuscator),
        decodeString(53476560 + (char) -18656, 53476560 + (char) -25964, (int) obfuscator),
        decodeString(53476560 + (char) -18655, -53476560 + -(char) -21347, (int) obfuscator)));
      if ((Boolean) invoke(ReflectionHelper.resolveMethod(4242594142094328423L, obfuscator), knownManufacturers, ReflectionHelper.packArguments(manufacturer))) {
        return true;
      }

      // Prefix rules apply only when neither exact list matched. This one needs both the product
      // prefix and the manufacturer prefix.
      if (product.startsWith(decodeString(53476560 + (char) -18654, 53476560 + (char) -28821, (int) obfuscator))
          && manufacturer.startsWith(decodeString(53476560 + (char) -18653, -53476560 + -(char) -18699, (int) obfuscator))) {
        return true;
      }
      // This rule accepts the manufacturer if it either starts with one string or contains another
      // anywhere.
      if (product.startsWith(decodeString(53476560 + (char) -18660, 53476560 + (char) -14071, (int) obfuscator))
          && (manufacturer.startsWith(decodeString(53476560 + (char) -18659, 53476560 + (char) -17476, (int) obfuscator))
              || manufacturer.contains(decodeString(53476560 + (char) -18658, 53476560 + (char) -17793, (int) obfuscator)))) {
        return true;
      }
      // The last rule looks at the manufacturer alone, and its outcome becomes the method's
      // result.
      return manufacturer.startsWith(decodeString(53476560 + (char) -18657, -53476560 + -(char) -6040, (int) obfuscator));
    } catch (Throwable undeclared) {
      throw sneakyThrow(undeclared);
    }
  }
  
  /**
   * Returns null for a platform with no case in the switch, and for any failure inside the lookup,
   * which is only logged at debug level.
   */
  private static Pair<String, String> getPlatformInfo(long obfuscator) {
    try {
      // The inner catch turns every failure of the platform readers into a logged null, including
      // a bad index into the switch map. The outer catch only sees failures in resolving or
      // calling the logger.
      try {
        // the switch map translates the current OS constant into a platform case
        switch (((int[]) ReflectionHelper.resolveField(3272359854493771697L, obfuscator).get(null))[OS.CURRENT.ordinal()]) {
          case 1:
            // Each case passes the key XORed with its own constant, so every platform reader
            // receives a different long argument.
            return (Pair<String, String>) invoke(ReflectionHelper.resolveMethod(3272307475901127570L, obfuscator), null, ReflectionHelper.packArguments(0x38D45116B46L ^ obfuscator));
          case 2:
            return (Pair<String, String>) invoke(ReflectionHelper.resolveMethod(3273643199572180108L, obfuscator), null, ReflectionHelper.packArguments(0x43A90C37A2BFL ^ obfuscator));
          case 3:
            return (Pair<String, String>) invoke(ReflectionHelper.resolveMethod(3273570183713387236L, obfuscator), null, ReflectionHelper.packArguments(0x35296E9759BEL ^ obfuscator));
        }
      } catch (Throwable e) {
        ((Logger) ReflectionHelper.resolveField(3273802726422302621L, obfuscator).get(null)).debug(e);
      }
      // Reached when the ordinal maps to a value other than 1, 2 or 3, or after a logged failure.
      return null;
    } catch (Throwable undeclared) {
      throw sneakyThrow(undeclared);
    }
  }
  
  /**
   * COM is initialised on the calling thread in apartment-threaded mode before the WMI query,
   * which WMI access through JNA needs.
   */
  private static Pair<String, String> getWindowsInfo(long obfuscator) throws Exception {
    PluginHost.getControlFlags();
    Ole32.INSTANCE.CoInitializeEx(null, Ole32.COINIT_APARTMENTTHREADED);
    // The query text is decoded, the result rows are mapped onto the WmiProperties enum, and
    // execute waits at most 2000 milliseconds.
    WbemcliUtil.WmiResult<WmiProperties> data = new WbemcliUtil
                                                      .WmiQuery<WmiProperties>(decodeString(-600824880 - -(char) -21834, -600824880 - -(char) -23169, (int) obfuscator), WmiProperties.class)
                                                      .execute(2000);
    // Zero rows mean nothing was found, and null goes back instead of a partial pair.
    if (data.getResultCount() <= 0) {
      return null;
    }
    // Both property keys are static fields read reflectively, and only the first row (index 0) is
    // used.
    Object product = data.getValue((WmiProperties) ReflectionHelper.resolveField(5055448421840461140L, obfuscator).get(null), 0);
    Object manufacturer = data.getValue((WmiProperties) ReflectionHelper.resolveField(5055671313192736056L, obfuscator).get(null), 0);
    // A missing (null) or non-string value makes the whole result null, so a pair only ever holds
    // two strings.
    if (!(product instanceof String)) {
      return null;
    }
    if (!(manufacturer instanceof String)) {
      return null;
    }
    return new Pair<>((String) product, (String) manufacturer);
  }
    
  /**
   * The service is looked up by a decoded name, and two byte-array properties are read from it as
   * NUL-terminated UTF-8 text.
   */
  private static Pair<String, String> getMacInfo(long obfuscator) {
    PluginHost.getControlFlags();
    IOKit.IOService service = IOKitUtil.getMatchingService(decodeString(-1793692950 - 25452, 1793692950 - 5149, (int) obfuscator));
    // No matching service ends the lookup before any property access or release.
    if (service == null) {
      return null;
    }
    byte[] modelBytes = service.getByteArrayProperty(decodeString(-1793692950 - 25453, 1793692950 - 2459, (int) obfuscator));
    // Native.toString stops at the first NUL byte, so trailing padding in the property bytes is
    // dropped.
    final String model = (modelBytes == null) ? null : Native.toString(modelBytes, StandardCharsets.UTF_8);
    byte[] serialBytes = service.getByteArrayProperty(decodeString(-1793692950 - 25454, 1793692950 + 11633, (int) obfuscator));
    final String serial = (serialBytes == null) ? null : Native.toString(serialBytes, StandardCharsets.UTF_8);
    // Released right after both reads and before the null checks, so every path that obtained a
    // service releases it exactly once.
    service.release();
    if (model == null) {
      return null;
    }
    // A pair comes back only when both the model and the serial were present.
    return serial != null ? new Pair<>(model, serial) : null;
  }
    
  /**
   * Reads two files under a decoded base directory. A missing or unreadable file throws an
   * IOException to the caller instead of returning null.
   */
  private static Pair<String, String> getLinuxInfo(long obfuscator) throws Exception {
    Path path = Path.of(decodeString(-139065270 - -(char) -3032, 139065270 - (char) -30319, (int) obfuscator));
    // Each whole file is read and trimmed, so a trailing newline does not become part of the
    // product or manufacturer.
    return new Pair<>(
      Files.readString(path.resolve(decodeString(-139065270 - -(char) -3031, 139065270 - (char) -30877, (int) obfuscator))).trim(),
      Files.readString(path.resolve(decodeString(-139065270 - -(char) -3034, -139065270 - -(char) -18456, (int) obfuscator))).trim()
    );
  }

  // calls the method and passes on whatever the invoked method threw
  private static Object invoke(Method method, Object target, Object[] arguments) throws Throwable {
    // A null target calls a static method. Access errors (IllegalAccessException,
    // IllegalArgumentException) are not unwrapped and propagate as they are.
    try {
      return method.invoke(target, arguments);
    } catch (InvocationTargetException e) {
      // Rethrows the exception from inside the called method, so callers and the outer catch
      // blocks see that exception and not the reflection wrapper.
      throw e.getTargetException();
    }
  }

  /**
   * The cast to T is erased, so the throwable is thrown unchanged. At a `throw sneakyThrow(x)`
   * call site T is inferred as RuntimeException, so no checked exception has to be declared. The
   * return type only lets callers write throw and never produces a value.
   */
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }

  /**
   * mask selects the table slot, while the second int and context seed the two byte keys. Results
   * are cached per slot, so each slot is decoded once. Two threads reaching an empty slot together
   * may both decode it and store equal interned strings.
   */
  private static String decodeString(int mask, int obfuscator, int context) {
    // The slot is the low 16 bits of mask XOR context XOR 0x8B16, and it must fall inside the
    // 27-entry table.
    int hash = 0xFFFF & (mask ^ context ^ 0xFFFF8B16);
    if (decodedStrings[hash] == null) {
      char[] encryptedChars = strings[hash].toCharArray();
      // The seed comes from the low byte of the still-encoded first character, read before that
      // character is itself decoded in the loop.
      int seed = 0xFF & (int)encryptedChars[0];
      // A fixed substitution: each value from 0 to 254 has its own case, and 255 falls through to
      // the default.
      switch (seed) {
        case 0:
          seed = 195;
          break;
        case 1:
          seed = 221;
          break;
        case 2:
          seed = 180;
          break;
        case 3:
          seed = 152;
          break;
        case 4:
          seed = 141;
          break;
        case 5:
          seed = 17;
          break;
        case 6:
          seed = 84;
          break;
        case 7:
          seed = 71;
          break;
        case 8:
          seed = 20;
          break;
        case 9:
          seed = 50;
          break;
        case 10:
          seed = 159;
          break;
        case 11:
          seed = 42;
          break;
        case 12:
          seed = 232;
          break;
        case 13:
          seed = 133;
          break;
        case 14:
          seed = 211;
          break;
        case 15:
          seed = 73;
          break;
        case 16:
          seed = 106;
          break;
        case 17:
          seed = 201;
          break;
        case 18:
          seed = 134;
          break;
        case 19:
          seed = 89;
          break;
        case 20:
          seed = 158;
          break;
        case 21:
          seed = 247;
          break;
        case 22:
          seed = 10;
          break;
        case 23:
          seed = 116;
          break;
        case 24:
          seed = 129;
          break;
        case 25:
          seed = 210;
          break;
        case 26:
          seed = 240;
          break;
        case 27:
          seed = 77;
          break;
        case 28:
          seed = 200;
          break;
        case 29:
          seed = 21;
          break;
        case 30:
          seed = 209;
          break;
        case 31:
          seed = 144;
          break;
        case 32:
          seed = 236;
          break;
        case 33:
          seed = 206;
          break;
        case 34:
          seed = 67;
          break;
        case 35:
          seed = 172;
          break;
        case 36:
          seed = 29;
          break;
        case 37:
          seed = 214;
          break;
        case 38:
          seed = 218;
          break;
        case 39:
          seed = 235;
          break;
        case 40:
          seed = 178;
          break;
        case 41:
          seed = 14;
          break;
        case 42:
          seed = 173;
          break;
        case 43:
          seed = 196;
          break;
        case 44:
          seed = 56;
          break;
        case 45:
          seed = 132;
          break;
        case 46:
          seed = 151;
          break;
        case 47:
          seed = 4;
          break;
        case 48:
          seed = 32;
          break;
        case 49:
          seed = 177;
          break;
        case 50:
          seed = 47;
          break;
        case 51:
          seed = 135;
          break;
        case 52:
          seed = 242;
          break;
        case 53:
          seed = 93;
          break;
        case 54:
          seed = 78;
          break;
        case 55:
          seed = 64;
          break;
        case 56:
          seed = 52;
          break;
        case 57:
          seed = 203;
          break;
        case 58:
          seed = 219;
          break;
        case 59:
          seed = 222;
          break;
        case 60:
          seed = 95;
          break;
        case 61:
          seed = 46;
          break;
        case 62:
          seed = 224;
          break;
        case 63:
          seed = 2;
          break;
        case 64:
          seed = 184;
          break;
        case 65:
          seed = 27;
          break;
        case 66:
          seed = 227;
          break;
        case 67:
          seed = 140;
          break;
        case 68:
          seed = 191;
          break;
        case 69:
          seed = 23;
          break;
        case 70:
          seed = 55;
          break;
        case 71:
          seed = 238;
          break;
        case 72:
          seed = 252;
          break;
        case 73:
          seed = 131;
          break;
        case 74:
          seed = 107;
          break;
        case 75:
          seed = 82;
          break;
        case 76:
          seed = 255;
          break;
        case 77:
          seed = 127;
          break;
        case 78:
          seed = 28;
          break;
        case 79:
          seed = 249;
          break;
        case 80:
          seed = 156;
          break;
        case 81:
          seed = 163;
          break;
        case 82:
          seed = 128;
          break;
        case 83:
          seed = 68;
          break;
        case 84:
          seed = 226;
          break;
        case 85:
          seed = 62;
          break;
        case 86:
          seed = 25;
          break;
        case 87:
          seed = 33;
          break;
        case 88:
          seed = 149;
          break;
        case 89:
          seed = 91;
          break;
        case 90:
          seed = 228;
          break;
        case 91:
          seed = 11;
          break;
        case 92:
          seed = 24;
          break;
        case 93:
          seed = 0;
          break;
        case 94:
          seed = 122;
          break;
        case 95:
          seed = 60;
          break;
        case 96:
          seed = 102;
          break;
        case 97:
          seed = 92;
          break;
        case 98:
          seed = 213;
          break;
        case 99:
          seed = 34;
          break;
        case 100:
          seed = 215;
          break;
        case 101:
          seed = 3;
          break;
        case 102:
          seed = 250;
          break;
        case 103:
          seed = 83;
          break;
        case 104:
          seed = 70;
          break;
        case 105:
          seed = 100;
          break;
        case 106:
          seed = 243;
          break;
        case 107:
          seed = 220;
          break;
        case 108:
          seed = 150;
          break;
        case 109:
          seed = 1;
          break;
        case 110:
          seed = 22;
          break;
        case 111:
          seed = 16;
          break;
        case 112:
          seed = 174;
          break;
        case 113:
          seed = 147;
          break;
        case 114:
          seed = 251;
          break;
        case 115:
          seed = 115;
          break;
        case 116:
          seed = 130;
          break;
        case 117:
          seed = 15;
          break;
        case 118:
          seed = 148;
          break;
        case 119:
          seed = 41;
          break;
        case 120:
          seed = 245;
          break;
        case 121:
          seed = 153;
          break;
        case 122:
          seed = 110;
          break;
        case 123:
          seed = 66;
          break;
        case 124:
          seed = 233;
          break;
        case 125:
          seed = 143;
          break;
        case 126:
          seed = 12;
          break;
        case 127:
          seed = 104;
          break;
        case 128:
          seed = 189;
          break;
        case 129:
          seed = 79;
          break;
        case 130:
          seed = 35;
          break;
        case 131:
          seed = 145;
          break;
        case 132:
          seed = 36;
          break;
        case 133:
          seed = 38;
          break;
        case 134:
          seed = 212;
          break;
        case 135:
          seed = 197;
          break;
        case 136:
          seed = 217;
          break;
        case 137:
          seed = 37;
          break;
        case 138:
          seed = 239;
          break;
        case 139:
          seed = 241;
          break;
        case 140:
          seed = 120;
          break;
        case 141:
          seed = 31;
          break;
        case 142:
          seed = 166;
          break;
        case 143:
          seed = 139;
          break;
        case 144:
          seed = 199;
          break;
        case 145:
          seed = 48;
          break;
        case 146:
          seed = 123;
          break;
        case 147:
          seed = 225;
          break;
        case 148:
          seed = 138;
          break;
        case 149:
          seed = 192;
          break;
        case 150:
          seed = 202;
          break;
        case 151:
          seed = 112;
          break;
        case 152:
          seed = 81;
          break;
        case 153:
          seed = 118;
          break;
        case 154:
          seed = 190;
          break;
        case 155:
          seed = 59;
          break;
        case 156:
          seed = 182;
          break;
        case 157:
          seed = 99;
          break;
        case 158:
          seed = 96;
          break;
        case 159:
          seed = 229;
          break;
        case 160:
          seed = 194;
          break;
        case 161:
          seed = 136;
          break;
        case 162:
          seed = 85;
          break;
        case 163:
          seed = 54;
          break;
        case 164:
          seed = 244;
          break;
        case 165:
          seed = 126;
          break;
        case 166:
          seed = 237;
          break;
        case 167:
          seed = 45;
          break;
        case 168:
          seed = 63;
          break;
        case 169:
          seed = 254;
          break;
        case 170:
          seed = 39;
          break;
        case 171:
          seed = 193;
          break;
        case 172:
          seed = 109;
          break;
        case 173:
          seed = 75;
          break;
        case 174:
          seed = 157;
          break;
        case 175:
          seed = 80;
          break;
        case 176:
          seed = 223;
          break;
        case 177:
          seed = 43;
          break;
        case 178:
          seed = 86;
          break;
        case 179:
          seed = 146;
          break;
        case 180:
          seed = 51;
          break;
        case 181:
          seed = 216;
          break;
        case 182:
          seed = 97;
          break;
        case 183:
          seed = 124;
          break;
        case 184:
          seed = 204;
          break;
        case 185:
          seed = 98;
          break;
        case 186:
          seed = 76;
          break;
        case 187:
          seed = 61;
          break;
        case 188:
          seed = 170;
          break;
        case 189:
          seed = 119;
          break;
        case 190:
          seed = 65;
          break;
        case 191:
          seed = 231;
          break;
        case 192:
          seed = 108;
          break;
        case 193:
          seed = 168;
          break;
        case 194:
          seed = 90;
          break;
        case 195:
          seed = 44;
          break;
        case 196:
          seed = 137;
          break;
        case 197:
          seed = 198;
          break;
        case 198:
          seed = 234;
          break;
        case 199:
          seed = 187;
          break;
        case 200:
          seed = 113;
          break;
        case 201:
          seed = 26;
          break;
        case 202:
          seed = 248;
          break;
        case 203:
          seed = 18;
          break;
        case 204:
          seed = 5;
          break;
        case 205:
          seed = 103;
          break;
        case 206:
          seed = 69;
          break;
        case 207:
          seed = 121;
          break;
        case 208:
          seed = 9;
          break;
        case 209:
          seed = 167;
          break;
        case 210:
          seed = 160;
          break;
        case 211:
          seed = 125;
          break;
        case 212:
          seed = 72;
          break;
        case 213:
          seed = 74;
          break;
        case 214:
          seed = 40;
          break;
        case 215:
          seed = 253;
          break;
        case 216:
          seed = 205;
          break;
        case 217:
          seed = 208;
          break;
        case 218:
          seed = 161;
          break;
        case 219:
          seed = 8;
          break;
        case 220:
          seed = 88;
          break;
        case 221:
          seed = 13;
          break;
        case 222:
          seed = 164;
          break;
        case 223:
          seed = 155;
          break;
        case 224:
          seed = 6;
          break;
        case 225:
          seed = 246;
          break;
        case 226:
          seed = 185;
          break;
        case 227:
          seed = 171;
          break;
        case 228:
          seed = 181;
          break;
        case 229:
          seed = 169;
          break;
        case 230:
          seed = 114;
          break;
        case 231:
          seed = 111;
          break;
        case 232:
          seed = 101;
          break;
        case 233:
          seed = 30;
          break;
        case 234:
          seed = 57;
          break;
        case 235:
          seed = 186;
          break;
        case 236:
          seed = 19;
          break;
        case 237:
          seed = 207;
          break;
        case 238:
          seed = 162;
          break;
        case 239:
          seed = 179;
          break;
        case 240:
          seed = 94;
          break;
        case 241:
          seed = 87;
          break;
        case 242:
          seed = 58;
          break;
        case 243:
          seed = 175;
          break;
        case 244:
          seed = 53;
          break;
        case 245:
          seed = 49;
          break;
        case 246:
          seed = 165;
          break;
        case 247:
          seed = 230;
          break;
        case 248:
          seed = 188;
          break;
        case 249:
          seed = 154;
          break;
        case 250:
          seed = 7;
          break;
        case 251:
          seed = 117;
          break;
        case 252:
          seed = 105;
          break;
        case 253:
          seed = 183;
          break;
        case 254:
          seed = 142;
          break;
        default:
          seed = 176;
      }
      int xorMask = 0xFF & ((obfuscator ^ context) - seed);
      // Takes bits 8 to 15 and subtracts the seed modulo 256. With 0x1234 and seed 0x10 the key is
      // 0x12 - 0x10 = 0x02. With 0x0534 the result -11 wraps to 0xF5.
      int key = 0xFF & (((obfuscator ^ context) & 0xFFFF) >>> 8) - seed;
      // Even positions use xorMask and odd positions use key, so the two interleaved character
      // streams each carry their own register.
      for (int i = 0; i < encryptedChars.length; ++i) {
        if ((i % 2) == 0) {
          encryptedChars[i] ^= xorMask;
          // After each character the register is rotated right by 3 within 8 bits and XORed with
          // the decoded character. For example, 0x01 rotates to 0x20. Every later character
          // therefore depends on all earlier ones in its stream.
          xorMask = 0xFF & ((xorMask >>> 3 | xorMask << 5) ^ encryptedChars[i]);
        } else {
          encryptedChars[i] ^= key;
          key = 0xFF & ((key >>> 3 | key << 5) ^ encryptedChars[i]);
        }
      }
      // Interning makes repeated decodes of the same text share one String instance.
      decodedStrings[hash] = new String(encryptedChars).intern();
    }
    return decodedStrings[hash];
  }
  /**
   * Encoded entries, indexed by the slot number that decodeString computes.
   */
  private static final String[] strings;
  /**
   * Lazily filled cache parallel to strings. A null entry means that slot has not been decoded
   * yet.
   */
  private static final String[] decodedStrings;

  // unpacks the string table: two blocks of length-prefixed parts, each char masked with a block salt
  static {
    // Sized to the total number of parts across both blocks. It must match decodedStrings, which
    // is also 27 long.
    String[] encrypted = new String[27];
    int count = 0;
    String data = "";
    int dataLength = data.length();
    // The first part's length is fixed here. Each later part's length is the character just before
    // it in the block.
    char partLength = 25;
    // Starts at -1 because the loop increments first, which also steps over each length character
    // before a part.
    int position = -1;
    int salt = 17;
    boolean lastBlock = false;
    while (true) {
      position++;
      // Each part is cut out and unmasked on its own, so the cycle index restarts at 0 for every
      // part.
      char[] chars = data.substring(position, position + partLength).toCharArray();
      int index = 0;
      do {
        int cycleKey;
        // A seven-value cycle by position within the part. For example, index 8 gives 8 % 7 = 1,
        // so cycleKey is 11, and with salt 17 the mask is 17 ^ 11 = 26.
        switch (index % 7) {
          case 0:
            cycleKey = 106;
            break;
          case 1:
            cycleKey = 11;
            break;
          case 2:
            cycleKey = 94;
            break;
          case 3:
            cycleKey = 35;
            break;
          case 4:
            cycleKey = 111;
            break;
          case 5:
            cycleKey = 76;
            break;
          default:
            cycleKey = 31;
            break;
        }
        // The mask is salt XOR cycleKey, so the same position unmasks differently in the two
        // blocks. With salt 43 and cycleKey 11 it is 32.
        chars[index] = (char) (chars[index] ^ (salt ^ cycleKey));
      } while (++index < chars.length);
      encrypted[count++] = new String(chars).intern();
      // After a part, position moves to its end. If the block still has characters, the one there
      // gives the next part's length.
      if ((position += partLength) < dataLength) {
        partLength = data.charAt(position);
        continue;
      }
      // Ends after the second block is used up. The first block's end switches to the second block
      // below.
      if (lastBlock) {
        break;
      }
      // The second block starts with part length 10 and salt 43, and the flag makes the next
      // exhausted block end the loop.
      data = "";
      dataLength = data.length();
      partLength = 10;
      position = -1;
      salt = 43;
      lastBlock = true;
    }
    // The table is published before the cache and the logger are created, and nothing decodes
    // during initialization, so ordering among the three assignments only matters to later
    // callers.
    strings = encrypted;
    decodedStrings = new String[27];
    LOG = Logger.getInstance(HardwareIdentifier.class);
  }
}
