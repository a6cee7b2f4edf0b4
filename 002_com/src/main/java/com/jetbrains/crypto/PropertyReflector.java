package com.jetbrains.crypto;

import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.Nullable;

public class PropertyReflector
{
  private static final ConcurrentHashMap<Class, List<PropertyDescriptor2>> propertyCache =
    new ConcurrentHashMap<>();
  private static final ConcurrentHashMap<Class, MethodHandle> methodHandleCache =
    new ConcurrentHashMap<>();

  public static boolean isExcluded(final String name, long key) {
    return excludedNames.contains(name);
  }

  public static List<PropertyDescriptor2> getProperties(
          long key,
          final Class clazz)
  {
    key ^= 0x609a7a546cddL;
    List<PropertyDescriptor2> properties = propertyCache.get(clazz);
    if (properties == null)
    {
      properties = collectProperties(clazz,key);
      propertyCache.put(clazz, properties);
    }
    return properties;
  }

  private static List<PropertyDescriptor2> collectProperties(final Class clazz, long key)
  {
    final long excludeKey = key ^ 0x75bbefbe7d26L;
    final long descriptorKey = key ^ 0x66a15a52cda3L;

    final List<PropertyDescriptor2> properties = new ArrayList<PropertyDescriptor2>();

    try
    {
      PropertyDescriptor[] descriptors = Introspector.getBeanInfo(clazz).getPropertyDescriptors();

      for (final PropertyDescriptor pd : descriptors)
      {
        final String propName = pd.getName();
        if (isExcluded(propName,excludeKey))
          continue;
        properties.add(new PropertyDescriptor2(propName, pd.getPropertyType(),descriptorKey, pd.getReadMethod(), pd.getWriteMethod()));
      }
    }
    catch (Exception e)
    {
      throw new RuntimeException(e);
    }

    return properties;
  }

  @Nullable
  private static MethodHandle getMethodHandle(Class owner, long key) throws NoSuchMethodException, IllegalAccessException {
    if (methodHandleCache.containsKey(owner)) {
      return methodHandleCache.get(owner);
    }

    final MethodHandles.Lookup lookup = MethodHandles.lookup();

    try {
      String string = decodeString(-1617356102, -1617345242, (int) key);
      MethodType methodType = MethodType.methodType(String.class, String.class, new Class[]{Object.class});
      MethodHandle methodHandle = lookup.findVirtual(owner, string, methodType);
      methodHandleCache.put(owner, methodHandle);
      return methodHandle;
    } catch (ReflectiveOperationException ex) {
      // failed lookups are not cached
      return null;
    }
  }

  public static String describeObject(long key, final Object assertedObject)
  {
    final long propertiesKey = key ^ 0x4197c99458efL;
    final long nameKey = key ^ 0x74bf724a84bfL;
    final long readMethodKey = key ^ 0x727d1fa8367cL;
    final long handleKey = key ^ 0x63ff345d5388L;

    StringBuilder sb = new StringBuilder();
    final Class<? extends Object> assertedObjClass = assertedObject.getClass();
    sb.append(assertedObjClass.getSimpleName());
    sb.append("");

    boolean isFirst = true ;
    for (PropertyDescriptor2 property : getProperties(propertiesKey,assertedObjClass)) {

      try {
        try {
          final String propName = property.getName(nameKey);
          final Method readMethod = property.getReadMethod(readMethodKey);
          Object value = readMethod.invoke(assertedObject, new Object[0]);
          final Skip filter = readMethod.getAnnotation(Skip.class);
          String str;
          if (filter != null) {
            // values of annotated properties are masked unless empty
            if (value == null) {
              str = "";
            } else {
              str = value.toString();
              str = str.isEmpty() ? "" : decodeString(-1413199565, 1413202812, (int) key);
            }
          } else {
            MethodHandle methodHandle = getMethodHandle(assertedObjClass, handleKey);
            if (methodHandle != null) {
              str = (String) methodHandle.bindTo(assertedObject).invokeWithArguments(Arrays.asList(propName, value));
            } else {
              str = String.valueOf(value);
            }
          }
          if (!isFirst) {
            sb.append(decodeString(-1413199568, 1413196113, (int) key));
          } else {
            isFirst = false ;
          }
          sb.append(propName).append(decodeString(-1413199567, 1413209663, (int) key)).append(str)
            .append("");
        } catch (ReflectiveOperationException ex) {
           ex.printStackTrace();
        }
      }  catch (Throwable throwable) {
        throw new RuntimeException(throwable);
      }
    }
    sb.append("");

    return sb.toString();
  }

  private static String decodeString(int v1, int v2, int key) {
    int hash = ((v1 ^ key ^ 0xffffda52) & 0xffff);
    if (stringCache[hash] == null) {
      char[] chars = strings[hash].toCharArray();

      int mask = 0;

      switch(chars[0] & 0xFF) {
        case 0: mask = 109; break;
        case 1: mask = 181; break;
        case 2: mask = 2; break;
        case 3: mask = 208; break;
        case 4: mask = 241; break;
        case 5: mask = 152; break;
        case 6: mask = 199; break;
        case 7: mask = 84; break;
        case 8: mask = 88; break;
        case 9: mask = 76; break;
        case 10: mask = 63; break;
        case 11: mask = 44; break;
        case 12: mask = 13; break;
        case 13: mask = 35; break;
        case 14: mask = 68; break;
        case 15: mask = 17; break;
        case 16: mask = 177; break;
        case 17: mask = 127; break;
        case 18: mask = 185; break;
        case 19: mask = 113; break;
        case 20: mask = 148; break;
        case 21: mask = 252; break;
        case 22: mask = 217; break;
        case 23: mask = 214; break;
        case 24: mask = 19; break;
        case 25: mask = 180; break;
        case 26: mask = 142; break;
        case 27: mask = 89; break;
        case 28: mask = 41; break;
        case 29: mask = 25; break;
        case 30: mask = 123; break;
        case 31: mask = 21; break;
        case 32: mask = 204; break;
        case 33: mask = 178; break;
        case 34: mask = 50; break;
        case 35: mask = 58; break;
        case 36: mask = 73; break;
        case 37: mask = 184; break;
        case 38: mask = 49; break;
        case 39: mask = 18; break;
        case 40: mask = 111; break;
        case 41: mask = 101; break;
        case 42: mask = 226; break;
        case 43: mask = 34; break;
        case 44: mask = 62; break;
        case 45: mask = 95; break;
        case 46: mask = 167; break;
        case 47: mask = 200; break;
        case 48: mask = 137; break;
        case 49: mask = 229; break;
        case 50: mask = 124; break;
        case 51: mask = 116; break;
        case 52: mask = 182; break;
        case 53: mask = 79; break;
        case 54: mask = 9; break;
        case 55: mask = 215; break;
        case 56: mask = 80; break;
        case 57: mask = 51; break;
        case 58: mask = 220; break;
        case 59: mask = 81; break;
        case 60: mask = 91; break;
        case 61: mask = 205; break;
        case 62: mask = 7; break;
        case 63: mask = 65; break;
        case 64: mask = 53; break;
        case 65: mask = 192; break;
        case 66: mask = 106; break;
        case 67: mask = 153; break;
        case 68: mask = 39; break;
        case 69: mask = 120; break;
        case 70: mask = 78; break;
        case 71: mask = 238; break;
        case 72: mask = 77; break;
        case 73: mask = 134; break;
        case 74: mask = 135; break;
        case 75: mask = 0; break;
        case 76: mask = 209; break;
        case 77: mask = 55; break;
        case 78: mask = 194; break;
        case 79: mask = 105; break;
        case 80: mask = 186; break;
        case 81: mask = 207; break;
        case 82: mask = 162; break;
        case 83: mask = 232; break;
        case 84: mask = 155; break;
        case 85: mask = 93; break;
        case 86: mask = 87; break;
        case 87: mask = 64; break;
        case 88: mask = 189; break;
        case 89: mask = 221; break;
        case 90: mask = 233; break;
        case 91: mask = 216; break;
        case 92: mask = 129; break;
        case 93: mask = 247; break;
        case 94: mask = 146; break;
        case 95: mask = 253; break;
        case 96: mask = 201; break;
        case 97: mask = 11; break;
        case 98: mask = 130; break;
        case 99: mask = 239; break;
        case 100: mask = 251; break;
        case 101: mask = 47; break;
        case 102: mask = 112; break;
        case 103: mask = 45; break;
        case 104: mask = 85; break;
        case 105: mask = 16; break;
        case 106: mask = 132; break;
        case 107: mask = 197; break;
        case 108: mask = 100; break;
        case 109: mask = 163; break;
        case 110: mask = 211; break;
        case 111: mask = 173; break;
        case 112: mask = 219; break;
        case 113: mask = 82; break;
        case 114: mask = 158; break;
        case 115: mask = 138; break;
        case 116: mask = 190; break;
        case 117: mask = 213; break;
        case 118: mask = 248; break;
        case 119: mask = 246; break;
        case 120: mask = 46; break;
        case 121: mask = 27; break;
        case 122: mask = 56; break;
        case 123: mask = 198; break;
        case 124: mask = 38; break;
        case 125: mask = 161; break;
        case 126: mask = 74; break;
        case 127: mask = 114; break;
        case 128: mask = 179; break;
        case 129: mask = 42; break;
        case 130: mask = 193; break;
        case 131: mask = 141; break;
        case 132: mask = 140; break;
        case 133: mask = 3; break;
        case 134: mask = 139; break;
        case 135: mask = 70; break;
        case 136: mask = 131; break;
        case 137: mask = 154; break;
        case 138: mask = 36; break;
        case 139: mask = 118; break;
        case 140: mask = 54; break;
        case 141: mask = 202; break;
        case 142: mask = 218; break;
        case 143: mask = 191; break;
        case 144: mask = 119; break;
        case 145: mask = 149; break;
        case 146: mask = 128; break;
        case 147: mask = 175; break;
        case 148: mask = 228; break;
        case 149: mask = 32; break;
        case 150: mask = 188; break;
        case 151: mask = 40; break;
        case 152: mask = 125; break;
        case 153: mask = 147; break;
        case 154: mask = 10; break;
        case 155: mask = 90; break;
        case 156: mask = 122; break;
        case 157: mask = 5; break;
        case 158: mask = 117; break;
        case 159: mask = 29; break;
        case 160: mask = 94; break;
        case 161: mask = 203; break;
        case 162: mask = 195; break;
        case 163: mask = 171; break;
        case 164: mask = 249; break;
        case 165: mask = 60; break;
        case 166: mask = 14; break;
        case 167: mask = 115; break;
        case 168: mask = 235; break;
        case 169: mask = 83; break;
        case 170: mask = 136; break;
        case 171: mask = 237; break;
        case 172: mask = 187; break;
        case 173: mask = 254; break;
        case 174: mask = 151; break;
        case 175: mask = 97; break;
        case 176: mask = 22; break;
        case 177: mask = 66; break;
        case 178: mask = 48; break;
        case 179: mask = 110; break;
        case 180: mask = 61; break;
        case 181: mask = 12; break;
        case 182: mask = 222; break;
        case 183: mask = 121; break;
        case 184: mask = 4; break;
        case 185: mask = 174; break;
        case 186: mask = 196; break;
        case 187: mask = 170; break;
        case 188: mask = 244; break;
        case 189: mask = 52; break;
        case 190: mask = 133; break;
        case 191: mask = 227; break;
        case 192: mask = 230; break;
        case 193: mask = 33; break;
        case 194: mask = 103; break;
        case 195: mask = 98; break;
        case 196: mask = 156; break;
        case 197: mask = 31; break;
        case 198: mask = 157; break;
        case 199: mask = 72; break;
        case 200: mask = 165; break;
        case 201: mask = 107; break;
        case 202: mask = 102; break;
        case 203: mask = 160; break;
        case 204: mask = 250; break;
        case 205: mask = 144; break;
        case 206: mask = 108; break;
        case 207: mask = 75; break;
        case 208: mask = 210; break;
        case 209: mask = 1; break;
        case 210: mask = 15; break;
        case 211: mask = 37; break;
        case 212: mask = 20; break;
        case 213: mask = 145; break;
        case 214: mask = 69; break;
        case 215: mask = 231; break;
        case 216: mask = 159; break;
        case 217: mask = 206; break;
        case 218: mask = 166; break;
        case 219: mask = 71; break;
        case 220: mask = 169; break;
        case 221: mask = 96; break;
        case 222: mask = 245; break;
        case 223: mask = 225; break;
        case 224: mask = 224; break;
        case 225: mask = 236; break;
        case 226: mask = 126; break;
        case 227: mask = 243; break;
        case 228: mask = 67; break;
        case 229: mask = 234; break;
        case 230: mask = 172; break;
        case 231: mask = 26; break;
        case 232: mask = 6; break;
        case 233: mask = 168; break;
        case 234: mask = 164; break;
        case 235: mask = 255; break;
        case 236: mask = 183; break;
        case 237: mask = 223; break;
        case 238: mask = 150; break;
        case 239: mask = 8; break;
        case 240: mask = 240; break;
        case 241: mask = 23; break;
        case 242: mask = 24; break;
        case 243: mask = 143; break;
        case 244: mask = 176; break;
        case 245: mask = 86; break;
        case 246: mask = 57; break;
        case 247: mask = 92; break;
        case 248: mask = 242; break;
        case 249: mask = 212; break;
        case 250: mask = 30; break;
        case 251: mask = 59; break;
        case 252: mask = 28; break;
        case 253: mask = 99; break;
        case 254: mask = 104; break;
        case 255: mask = 43;
      }

      int xor1 = (v2 ^ key) & 0xFF;
      int xor2 = ((v2 ^ key) & 0xFFFF) >>> 8;

      xor1 = xor1 - mask < 0 ? xor1 - mask + 256 : xor1 - mask;
      xor2 = xor2 - mask < 0 ? xor2 - mask + 256 : xor2 - mask;

      for (int i = 0; i < chars.length; ++i) {
        if (i % 2 == 0) {
          chars[i] = (char) (chars[i] ^ xor1);
          xor1 = ((xor1 >>> 3 | xor1 << 5) ^ chars[i]) & 0xFF;
        } else {
          chars[i] = (char) (chars[i] ^ xor2);
          xor2 = ((xor2 >>> 3 | xor2 << 5) ^ chars[i]) & 0xFF;
        }
      }

      stringCache[hash] = new String(chars).intern();
    }

    return stringCache[hash];
  }

  private static final String[] strings;
  private static final String[] stringCache;
  private static Set<String> excludedNames;

  static {
    long kpr = 9967925526969L;
    strings = new String[10];
    int idx = 0;

    // the string table is stored in two length-prefixed chunks, each xor-encoded with its own seed
    String str;
    str = "";
    int len = str.length();
    char chr = '\u0016';
    int pos = -1;

    while (true) {
      char[] chars = str.substring(++pos, pos + chr).toCharArray();
      int j = 0;
      do {
        int k;
        switch (j % 7) {
          case 0: k = 40; break;
          case 1: k = 28; break;
          case 2: k = 55; break;
          case 3: k = 44; break;
          case 4: k = 104; break;
          case 5: k = 87; break;
          default: k = 104; break;
        }
        chars[j] = (char) (chars[j] ^ (57 ^ k));
        j++;
      } while (j < chars.length);
      strings[idx++] = new String(chars).intern();
      if ((pos += chr) >= len) {
        break;
      }
      chr = str.charAt(pos);
    }

    str = "";
    len = str.length();
    chr = '\u0007';
    pos = -1;

    while (true) {
      char[] chars = str.substring(++pos, pos + chr).toCharArray();
      int j = 0;
      do {
        int k;
        switch (j % 7) {
          case 0: k = 40; break;
          case 1: k = 28; break;
          case 2: k = 55; break;
          case 3: k = 44; break;
          case 4: k = 104; break;
          case 5: k = 87; break;
          default: k = 104; break;
        }
        chars[j] = (char) (chars[j] ^ (78 ^ k));
        j++;
      } while (j < chars.length);
      strings[idx++] = new String(chars).intern();
      if ((pos += chr) >= len) {
        break;
      }
      chr = str.charAt(pos);
    }

    stringCache = new String[10];

    {
      String[] methodNames = {
              decodeString(693558255, 693548728, (int) kpr),
              decodeString(693558254, -693535192, (int) kpr),
              decodeString(693558253, -693561280, (int) kpr),
              decodeString(693558252, -693566786, (int) kpr),
              decodeString(693558243, 693537774, (int) kpr),
              decodeString(693558242, 693541767, (int) kpr),
      };

      excludedNames = new HashSet<>( Arrays.asList( methodNames ) );
    }
  }
}
