package com.intellij.ide.remote.proxy;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.jetbrains.codeWithMe.model.ReflectionHelper;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.jetbrains.annotations.ApiStatus;

// Visitor callbacks and the recursive parse steps are invoked reflectively through ReflectionHelper.
@ApiStatus.Internal
public final class JsonCodec {

  // Decodes an entry of the encoded string table once and caches it.
  static String decodeString(int id, int mask, int seed){
    // The inputs fold into a 16-bit index, but both tables hold only two entries, so callers must
    // pass values whose XOR with 0x7833 has 0 or 1 in its low 16 bits; for example id equal to
    // seed^0x7833 selects entry 0.
    int index=(id^seed^0x7833)&0xffff;
    // Each entry is decoded once; later calls return the interned string from cache without
    // reading strings again.
    if(cache[index]==null){
      char[]chars=strings[index].toCharArray();
      int shift;
      // The low byte of the first encoded char picks a per-entry shift from a 256-way table; that
      // first char is still decoded below like every other char.
      switch((chars[0]&0xff)){
      case 0:
        shift=147;
        break;
      case 1:
        shift=61;
        break;
      case 2:
        shift=32;
        break;
      case 3:
        shift=220;
        break;
      case 4:
        shift=181;
        break;
      case 5:
        shift=19;
        break;
      case 6:
        shift=0;
        break;
      case 7:
        shift=50;
        break;
      case 8:
        shift=79;
        break;
      case 9:
        shift=66;
        break;
      case 10:
        shift=14;
        break;
      case 11:
        shift=57;
        break;
      case 12:
        shift=140;
        break;
      case 13:
        shift=239;
        break;
      case 14:
        shift=151;
        break;
      case 15:
        shift=198;
        break;
      case 16:
        shift=29;
        break;
      case 17:
        shift=84;
        break;
      case 18:
        shift=97;
        break;
      case 19:
        shift=82;
        break;
      case 20:
        shift=132;
        break;
      case 21:
        shift=155;
        break;
      case 22:
        shift=204;
        break;
      case 23:
        shift=75;
        break;
      case 24:
        shift=166;
        break;
      case 25:
        shift=22;
        break;
      case 26:
        shift=16;
        break;
      case 27:
        shift=91;
        break;
      case 28:
        shift=10;
        break;
      case 29:
        shift=28;
        break;
      case 30:
        shift=103;
        break;
      case 31:
        shift=112;
        break;
      case 32:
        shift=215;
        break;
      case 33:
        shift=212;
        break;
      case 34:
        shift=137;
        break;
      case 35:
        shift=162;
        break;
      case 36:
        shift=186;
        break;
      case 37:
        shift=190;
        break;
      case 38:
        shift=150;
        break;
      case 39:
        shift=78;
        break;
      case 40:
        shift=49;
        break;
      case 41:
        shift=209;
        break;
      case 42:
        shift=201;
        break;
      case 43:
        shift=23;
        break;
      case 44:
        shift=248;
        break;
      case 45:
        shift=224;
        break;
      case 46:
        shift=94;
        break;
      case 47:
        shift=30;
        break;
      case 48:
        shift=8;
        break;
      case 49:
        shift=255;
        break;
      case 50:
        shift=185;
        break;
      case 51:
        shift=206;
        break;
      case 52:
        shift=70;
        break;
      case 53:
        shift=158;
        break;
      case 54:
        shift=174;
        break;
      case 55:
        shift=222;
        break;
      case 56:
        shift=88;
        break;
      case 57:
        shift=153;
        break;
      case 58:
        shift=109;
        break;
      case 59:
        shift=180;
        break;
      case 60:
        shift=121;
        break;
      case 61:
        shift=187;
        break;
      case 62:
        shift=235;
        break;
      case 63:
        shift=71;
        break;
      case 64:
        shift=244;
        break;
      case 65:
        shift=59;
        break;
      case 66:
        shift=2;
        break;
      case 67:
        shift=40;
        break;
      case 68:
        shift=228;
        break;
      case 69:
        shift=179;
        break;
      case 70:
        shift=69;
        break;
      case 71:
        shift=118;
        break;
      case 72:
        shift=169;
        break;
      case 73:
        shift=36;
        break;
      case 74:
        shift=80;
        break;
      case 75:
        shift=46;
        break;
      case 76:
        shift=35;
        break;
      case 77:
        shift=44;
        break;
      case 78:
        shift=195;
        break;
      case 79:
        shift=102;
        break;
      case 80:
        shift=106;
        break;
      case 81:
        shift=104;
        break;
      case 82:
        shift=138;
        break;
      case 83:
        shift=60;
        break;
      case 84:
        shift=4;
        break;
      case 85:
        shift=65;
        break;
      case 86:
        shift=245;
        break;
      case 87:
        shift=33;
        break;
      case 88:
        shift=117;
        break;
      case 89:
        shift=142;
        break;
      case 90:
        shift=5;
        break;
      case 91:
        shift=51;
        break;
      case 92:
        shift=107;
        break;
      case 93:
        shift=92;
        break;
      case 94:
        shift=226;
        break;
      case 95:
        shift=188;
        break;
      case 96:
        shift=157;
        break;
      case 97:
        shift=83;
        break;
      case 98:
        shift=37;
        break;
      case 99:
        shift=200;
        break;
      case 100:
        shift=238;
        break;
      case 101:
        shift=89;
        break;
      case 102:
        shift=98;
        break;
      case 103:
        shift=122;
        break;
      case 104:
        shift=230;
        break;
      case 105:
        shift=231;
        break;
      case 106:
        shift=34;
        break;
      case 107:
        shift=134;
        break;
      case 108:
        shift=26;
        break;
      case 109:
        shift=192;
        break;
      case 110:
        shift=170;
        break;
      case 111:
        shift=53;
        break;
      case 112:
        shift=223;
        break;
      case 113:
        shift=202;
        break;
      case 114:
        shift=126;
        break;
      case 115:
        shift=54;
        break;
      case 116:
        shift=6;
        break;
      case 117:
        shift=217;
        break;
      case 118:
        shift=18;
        break;
      case 119:
        shift=243;
        break;
      case 120:
        shift=249;
        break;
      case 121:
        shift=219;
        break;
      case 122:
        shift=175;
        break;
      case 123:
        shift=120;
        break;
      case 124:
        shift=76;
        break;
      case 125:
        shift=115;
        break;
      case 126:
        shift=64;
        break;
      case 127:
        shift=141;
        break;
      case 128:
        shift=182;
        break;
      case 129:
        shift=39;
        break;
      case 130:
        shift=38;
        break;
      case 131:
        shift=133;
        break;
      case 132:
        shift=1;
        break;
      case 133:
        shift=191;
        break;
      case 134:
        shift=173;
        break;
      case 135:
        shift=41;
        break;
      case 136:
        shift=216;
        break;
      case 137:
        shift=242;
        break;
      case 138:
        shift=213;
        break;
      case 139:
        shift=128;
        break;
      case 140:
        shift=135;
        break;
      case 141:
        shift=7;
        break;
      case 142:
        shift=63;
        break;
      case 143:
        shift=74;
        break;
      case 144:
        shift=148;
        break;
      case 145:
        shift=236;
        break;
      case 146:
        shift=67;
        break;
      case 147:
        shift=31;
        break;
      case 148:
        shift=99;
        break;
      case 149:
        shift=124;
        break;
      case 150:
        shift=81;
        break;
      case 151:
        shift=159;
        break;
      case 152:
        shift=232;
        break;
      case 153:
        shift=77;
        break;
      case 154:
        shift=25;
        break;
      case 155:
        shift=218;
        break;
      case 156:
        shift=85;
        break;
      case 157:
        shift=251;
        break;
      case 158:
        shift=160;
        break;
      case 159:
        shift=86;
        break;
      case 160:
        shift=154;
        break;
      case 161:
        shift=43;
        break;
      case 162:
        shift=24;
        break;
      case 163:
        shift=130;
        break;
      case 164:
        shift=108;
        break;
      case 165:
        shift=184;
        break;
      case 166:
        shift=90;
        break;
      case 167:
        shift=183;
        break;
      case 168:
        shift=252;
        break;
      case 169:
        shift=145;
        break;
      case 170:
        shift=55;
        break;
      case 171:
        shift=234;
        break;
      case 172:
        shift=13;
        break;
      case 173:
        shift=246;
        break;
      case 174:
        shift=163;
        break;
      case 175:
        shift=210;
        break;
      case 176:
        shift=225;
        break;
      case 177:
        shift=237;
        break;
      case 178:
        shift=240;
        break;
      case 179:
        shift=58;
        break;
      case 180:
        shift=149;
        break;
      case 181:
        shift=172;
        break;
      case 182:
        shift=12;
        break;
      case 183:
        shift=197;
        break;
      case 184:
        shift=9;
        break;
      case 185:
        shift=27;
        break;
      case 186:
        shift=15;
        break;
      case 187:
        shift=221;
        break;
      case 188:
        shift=177;
        break;
      case 189:
        shift=45;
        break;
      case 190:
        shift=156;
        break;
      case 191:
        shift=146;
        break;
      case 192:
        shift=205;
        break;
      case 193:
        shift=21;
        break;
      case 194:
        shift=93;
        break;
      case 195:
        shift=113;
        break;
      case 196:
        shift=11;
        break;
      case 197:
        shift=72;
        break;
      case 198:
        shift=42;
        break;
      case 199:
        shift=17;
        break;
      case 200:
        shift=250;
        break;
      case 201:
        shift=114;
        break;
      case 202:
        shift=199;
        break;
      case 203:
        shift=193;
        break;
      case 204:
        shift=52;
        break;
      case 205:
        shift=247;
        break;
      case 206:
        shift=254;
        break;
      case 207:
        shift=116;
        break;
      case 208:
        shift=68;
        break;
      case 209:
        shift=105;
        break;
      case 210:
        shift=96;
        break;
      case 211:
        shift=233;
        break;
      case 212:
        shift=211;
        break;
      case 213:
        shift=164;
        break;
      case 214:
        shift=196;
        break;
      case 215:
        shift=241;
        break;
      case 216:
        shift=47;
        break;
      case 217:
        shift=119;
        break;
      case 218:
        shift=171;
        break;
      case 219:
        shift=131;
        break;
      case 220:
        shift=152;
        break;
      case 221:
        shift=48;
        break;
      case 222:
        shift=100;
        break;
      case 223:
        shift=208;
        break;
      case 224:
        shift=214;
        break;
      case 225:
        shift=161;
        break;
      case 226:
        shift=194;
        break;
      case 227:
        shift=165;
        break;
      case 228:
        shift=167;
        break;
      case 229:
        shift=129;
        break;
      case 230:
        shift=95;
        break;
      case 231:
        shift=136;
        break;
      case 232:
        shift=144;
        break;
      case 233:
        shift=20;
        break;
      case 234:
        shift=87;
        break;
      case 235:
        shift=123;
        break;
      case 236:
        shift=227;
        break;
      case 237:
        shift=101;
        break;
      case 238:
        shift=229;
        break;
      case 239:
        shift=176;
        break;
      case 240:
        shift=125;
        break;
      case 241:
        shift=3;
        break;
      case 242:
        shift=203;
        break;
      case 243:
        shift=168;
        break;
      case 244:
        shift=189;
        break;
      case 245:
        shift=253;
        break;
      case 246:
        shift=207;
        break;
      case 247:
        shift=178;
        break;
      case 248:
        shift=73;
        break;
      case 249:
        shift=127;
        break;
      case 250:
        shift=62;
        break;
      case 251:
        shift=139;
        break;
      case 252:
        shift=56;
        break;
      case 253:
        shift=143;
        break;
      case 254:
        shift=111;
        break;
      default:
        shift=110;
        break;
      }
      // Only the low 16 bits of mask^seed matter: the low byte starts the key for even positions
      // and the next byte the key for odd positions, each reduced by shift and wrapped into
      // 0..255; for instance a low byte of 16 with shift 61 gives 16-61=-45, wrapped to 211.
      int combined=mask^seed;
      int evenKey=((combined&0xff)-shift);
      if (evenKey<0){
        evenKey=(evenKey+256);
      }
      int oddKey=(((combined&0xffff)>>>8)-shift);
      if (oddKey<0){
        oddKey=(oddKey+256);
      }
      // Even and odd positions run two independent key streams, so each char is undone with the
      // key of its own parity.
      for (int position=0;position<chars.length;position++){
        if ((position%2)==0){
          chars[position]=(char)(chars[position]^evenKey);
          // With the &255 below this is an 8-bit rotate right by 3, e.g. 211 (11010011) becomes
          // 122 (01111010) before the XOR; the key then mixes in the char just decoded, so every
          // later char of that parity depends on all earlier ones and an entry can only be decoded
          // from its start.
          evenKey=((evenKey>>>(3))|(evenKey<<(5)));
          evenKey=((evenKey^chars[position])&255);
        }
        else {
          chars[position]=(char)(chars[position]^oddKey);
          oddKey=((oddKey>>>(3))|(oddKey<<(5)));
          oddKey=((oddKey^chars[position])&255);
        }
      }
      // Interning gives every caller one shared instance per entry, and storing it here keeps
      // later calls on the cached path.
      cache[index]=new String(chars).intern();
    }
    return cache[index];
  }
  /**
   * Encoded entries built by the static block, indexed the same way as cache.
   */
  private static final String[]strings;
  /**
   * Decoded entries; a null slot means that entry has not been requested yet.
   */
  private static final String[]cache;

  // Builds the encoded string table from length-prefixed chunks.
  static{
    // Both tables have room for exactly two entries, which bounds the indices decodeString can
    // use.
    String[]decoded=new String[2];
    int count=0;
    String packed="";
    int packedLength="".length();
    // The first chunk has no length prefix and takes this fixed length of 17; every later chunk is
    // preceded by one char holding its length.
    char chunkLength='\u0011';
    // Starting at -1 lets the offset++ at the top of the loop land on 0 for the first chunk while
    // skipping the length char before each later one; after the first chunk offset is 17, the
    // length is read at index 17 and the next chunk starts at 18.
    int offset=-1;
    while (true) {
      offset++;
      char[]chunk=packed.substring(offset, offset+chunkLength).toCharArray();
      int position=0;
      do {
        int mask;
        // Each char is XORed with 73 combined with one of seven values picked by position modulo
        // 7, so the pattern repeats every seven chars and restarts at each chunk because position
        // is reset per chunk.
        switch (position%7){
        case 0:
          mask=9;
          break;
        case 1:
          mask=104;
          break;
        case 2:
          mask=117;
          break;
        case 3:
          mask=75;
          break;
        case 4:
          mask=20;
          break;
        case 5:
          mask=113;
          break;
        default:
          mask=126;
          break;
        }
        chunk[position]=(char)(chunk[position]^(73^mask));
        position++;
      }while (position<chunk.length);
      // Chunks fill decoded in order, so their order in packed fixes each entry's index.
      decoded[count++]=new String(chunk).intern();
      // Moving offset past the chunk lands either on the next length char or at or beyond
      // packedLength, which ends the loop.
      if ((offset+=chunkLength)<packedLength){
        chunkLength=packed.charAt(offset);
      }
      else {
        break;
      }
    }
    strings=decoded;
    // cache starts all null so decodeString fills each entry on first use.
    cache=new String[(2)];
  }

  /**
   * Packs the call data, callback and a seed-derived value into an argument array, resolves a
   * static method from a fixed id and the caller's seed, and returns whatever that method returns.
   */
  public static Object readValue(final byte[]callData,long seed,final Callback callback)throws Throwable{
    Object[]args=ReflectionHelper.packArgs(callData, callback, seed^0x2307856cdb72L, null);
    Method method=ReflectionHelper.findMethod(-1648826422938283568L, seed);
    try {
      // Reflection wraps anything the target throws in InvocationTargetException; unwrapping it
      // lets callers see the exception the target threw, checked or not, which throws Throwable
      // permits.
      return method.invoke(null, args);
    } catch (final InvocationTargetException e) {
      throw e.getTargetException();
    }
  }

  /**
   * Runs the resolved method on a StringArgs built from the function name, the callback and a
   * seed-derived value, then reads the String result out of the returned StringArgs through a
   * field resolved by id and seed.
   */
  public static Object readString(final byte[]callData,Callback callback,long seed,final String function)throws Throwable{
    Object[]args=ReflectionHelper.packArgs(callData, seed^0x7cc3b2739d3cL, new StringArgs(function, callback, seed^0x3bd8ea6b4a2fL));
    Method method=ReflectionHelper.findMethod(3869654484043309119L, seed);
    Object result;
    try {
      result=method.invoke(null, args);
    } catch (final InvocationTargetException e) {
      throw e.getTargetException();
    }
    // The cast expects the invoked method to return a StringArgs; any other type fails here with
    // ClassCastException.
    StringArgs stringArgs=(StringArgs)result;
    return (String)ReflectionHelper.findField(3871982035232095172L, seed).get(stringArgs);
  }

  /**
   * Works in two reflective stages: the first invocation returns an ArgsHolder wrapping the
   * callbacks, and the second invokes an instance method on that holder, whose result is returned.
   */
  public static Object readArguments(long seed,final byte[]callData,Callback callback,final Callback...callbacks)throws Throwable{
    // The three derived seeds are fixed XOR offsets of the caller's seed, so one seed decides
    // every lookup and packed value in both stages.
    long holderSeed=seed^0x7d177474d92L;
    long readSeed=seed^0x28700abc14c7L;
    long resultSeed=seed^0x3fc47b197862L;
    Object[]args=ReflectionHelper.packArgs(callData, readSeed, new ArgsHolder(callbacks, callback, holderSeed));
    Method method=ReflectionHelper.findMethod(-4879488621663901244L, seed);
    Object result;
    try {
      result=method.invoke(null, args);
    } catch (final InvocationTargetException e) {
      throw e.getTargetException();
    }
    ArgsHolder holder=(ArgsHolder)result;
    Object[]resultArgs=ReflectionHelper.packArgs(resultSeed);
    Method resultMethod=ReflectionHelper.findMethod(-4879910681131101182L, seed);
    try {
      return resultMethod.invoke(holder, resultArgs);
    } catch (final InvocationTargetException e) {
      throw e.getTargetException();
    }
  }

  /**
   * Drives a full parse of doc into visitor and returns that same visitor, so the caller reads
   * whatever state its callbacks collected.
   */
  private static Visitor parseDocument(final byte[]doc,long seed,Visitor visitor)throws Throwable{
    // The derived seed is split to fit parseObject's (int, byte, int) parameters: the upper 32
    // bits, bits 24 to 31, and the low 24 bits. For 0x12345678ABCDEF01 these are 0x12345678, 0xAB
    // and 0xCDEF01, and parseObject ORs them back into the same long.
    long objectSeed=seed^0x1d11e217e234L;
    int objectHigh=((int)(objectSeed>>>(32)));
    int objectByte=((int)((objectSeed<<(32))>>>(56)));
    int objectLow=((int)((objectSeed<<(40))>>>(40)));
    // The parse below starts only when PluginHost.controlFlags() returns null; otherwise doc is
    // not read and the visitor comes back as given.
    String[]flags=PluginHost.controlFlags();
    try {
      JsonParser parser=new JsonFactory().createParser(doc);
      try {
        // A null first token means doc held no tokens, so no callback runs. Otherwise the first
        // token goes to the parseObject-shaped call with a null key, so a top-level value that is
        // not an object takes the unexpected-token path.
        if (flags==null&&parser.nextToken()!=null){
          Object[]args=ReflectionHelper.args(objectHigh, null, parser, (((byte)objectByte)), objectLow, visitor);
          Method method=ReflectionHelper.findMethod(-6304772483355607535L, seed);
          try {
            method.invoke(null, args);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        }
      } catch (Throwable e) {
        if (seed>=0L){
          try {
            parser.close();
          } catch (Throwable closeError) {
            e.addSuppressed(closeError);
          }
        }
        throw e;
      }
      // On the normal path the parser is closed here, after the top-level value has been consumed.
      parser.close();
    } catch (StopParsing ignored) {
      // the visitor stopped reading early
    }
    // A visitor that stopped early ends up here like a normal finish, with whatever it gathered
    // before it declined.
    return visitor;
  }

  /**
   * Expects the parser on START_OBJECT. Sends the key (null at top level) to the begin callback;
   * if accepted it steps onto the first field and walks the fields, otherwise it skips the object.
   * Either way it then expects END_OBJECT, reports it to the end callback and leaves the parser on
   * the token after the object.
   */
  private static void parseObject(int seedHigh,String objectKey,JsonParser parser,byte seedByte,int seedLow,final Visitor visitor)throws IOException{
    try {
      // Rebuilds the long seed from the parts its caller split off: high word at the top, the byte
      // at bits 24 to 31 and the low 24 bits below it; the shifts discard the sign extension of
      // seedByte and seedLow.
      long seed=((long)seedHigh<<(32))|((long)seedByte<<(56))>>>(32)|((long)seedLow<<(40))>>>(40);
      long beginSeed=seed^0x22e8a4dcafL;
      long fieldsSeed=seed^0x3058358e840dL;
      long endSeed=seed^0x75b8a8d56585L;
      int endHigh=((int)(endSeed>>>(32)));
      int endByte=((int)((endSeed<<(32))>>>(56)));
      int endLow=((int)((endSeed<<(40))>>>(40)));
      long failSeed=seed^0x79c33bca7717L;
      int failHigh=((int)(failSeed>>>(32)));
      int failByte=((int)((failSeed<<(32))>>>(56)));
      int failLow=((int)((failSeed<<(40))>>>(40)));
      String[]flags=PluginHost.controlFlags();
      JsonToken token=parser.currentToken();

      // Only an object start with controlFlags() null is parsed; any other token, e.g. a scalar at
      // the top level, drops to the failure call below.
      if (flags==null&&token==JsonToken.START_OBJECT){
        Object[]beginArgs=ReflectionHelper.packArgs(objectKey, beginSeed);
        Method beginMethod=ReflectionHelper.findMethod(5383462726690805773L, seed);
        boolean entered;
        try {
          // The begin callback's Boolean decides whether the fields are visited; false skips the
          // object but does not stop the parse.
          entered=(Boolean)beginMethod.invoke(visitor, beginArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        if (entered){
          // Stepping off START_OBJECT leaves the parser on the first FIELD_NAME or, for {},
          // directly on END_OBJECT, which is where parseFields expects to start.
          parser.nextToken();
          Object[]fieldsArgs=ReflectionHelper.packArgs(fieldsSeed, parser, visitor);
          Method fieldsMethod=ReflectionHelper.findMethod(5383401762502260587L, seed);
          try {
            fieldsMethod.invoke(null, fieldsArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        }
        else {
          // skipChildren moves to the matching END_OBJECT, so the end check below still sees the
          // closing token of a skipped object.
          parser.skipChildren();
        }
        token=parser.currentToken();

        if (token==JsonToken.END_OBJECT){
          Object[]endArgs=ReflectionHelper.packArgs(endHigh, (((byte)endByte)), endLow, objectKey);
          Method endMethod=ReflectionHelper.findMethod(5383584716977068550L, seed);
          boolean ended;
          try {
            // True from the end callback lets the parent continue; false aborts the whole document
            // through StopParsing.
            ended=(Boolean)endMethod.invoke(visitor, endArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
          if (ended){
            // Advancing past END_OBJECT matters because parseFields and parseArray look at the
            // current token next, so it must already be the one after this object.
            parser.nextToken();
            return;
          }
          // the visitor asked to stop reading
          throw new StopParsing();
        }
      }

      // The offending token travels with a split seed to the failUnexpectedToken-shaped call.
      Object[]failArgs=ReflectionHelper.packArgs(failHigh, token, (((byte)failByte)), failLow);
      Method failMethod=ReflectionHelper.findMethod(5383552996259651765L, seed);
      try {
        failMethod.invoke(null, failArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable undeclared) {
      // Everything thrown in this method, including checked exceptions from reflection, leaves
      // unchanged through rethrow.
      throw rethrow(undeclared);
    }
  }

  /**
   * Walks the fields of an object whose START_OBJECT has already been consumed, leaving the parser
   * on END_OBJECT for parseObject to close.
   */
  private static void parseFields(long seed,JsonParser parser,final Visitor visitor)throws IOException{
    try {
      long fieldSeed=seed^0x66a97f472735L;
      long failSeed=seed^0x499b0e44f31aL;
      int failHigh=((int)(failSeed>>>(32)));
      int failByte=((int)((failSeed<<(32))>>>(56)));
      int failLow=((int)((failSeed<<(40))>>>(40)));
      String[]flags=PluginHost.controlFlags();

      do {
        JsonToken token=parser.currentToken();
        // The field name is read before nextToken moves to its value, and the value goes to the
        // parseScalar-shaped call, which leaves the parser on the next field name or the closing
        // token.
        if (token==JsonToken.FIELD_NAME){
          String name=parser.currentName();
          parser.nextToken();
          Object[]args=ReflectionHelper.packArgs(name, fieldSeed, parser, visitor);
          Method method=ReflectionHelper.findMethod(-3549967123094825950L, seed);
          try {
            method.invoke(null, args);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
          if (seed>0L&&flags!=null){
            return;
          }
          // With controlFlags() null the loop goes back to its check and reads the next token.
          if (seed<0L||flags==null){
            continue;
          }
        }

        // END_OBJECT ends the loop without consuming it; when seed is positive END_ARRAY is
        // accepted as an end too.
        if (seed>0L&&flags==null){
          if (token==JsonToken.END_OBJECT){
            return;
          }
          if (token==JsonToken.END_ARRAY){
            return;
          }
        }
        else if (token==JsonToken.END_OBJECT&&flags==null){
          return;
        }

        // Any token that is neither a field name nor an accepted end, such as a bare value inside
        // an object, is reported through the failUnexpectedToken-shaped call.
        Object[]failArgs=ReflectionHelper.packArgs(failHigh, token, (((byte)failByte)), failLow);
        Method failMethod=ReflectionHelper.findMethod(-3550234305789336392L, seed);
        try {
          failMethod.invoke(null, failArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      } while (flags==null);
    } catch (Throwable undeclared) {
      throw rethrow(undeclared);
    }
  }

  /**
   * Parses one value at the current token with key as its field name, or null for array elements,
   * and leaves the parser on the token after the value. Scalars go straight to the visitor;
   * containers go on to the object or array step with seeds derived here.
   */
  private static void parseScalar(final String key,long seed,JsonParser parser,final Visitor visitor)throws IOException{
    try {
      // Split seeds are prepared for the scalar callback, the nested object step and the nested
      // array step; the array one uses the same XOR constant parseArray applies for its elements,
      // so array elements are parsed with this very seed.
      long scalarSeed=seed^0x29cbf0329f35L;
      int scalarHigh=((int)(scalarSeed>>>(32)));
      int scalarByte=((int)((scalarSeed<<(32))>>>(56)));
      int scalarLow=((int)((scalarSeed<<(40))>>>(40)));
      long objectSeed=seed^0x56f14ac9a338L;
      int objectHigh=((int)(objectSeed>>>(32)));
      int objectByte=((int)((objectSeed<<(32))>>>(56)));
      int objectLow=((int)((objectSeed<<(40))>>>(40)));
      long arraySeed=seed^0x4c49c2e5b498L;
      int arrayHigh=((int)(arraySeed>>>(32)));
      int arrayByte=((int)((arraySeed<<(32))>>>(56)));
      int arrayLow=((int)((arraySeed<<(40))>>>(40)));
      String[]flags=PluginHost.controlFlags();
      JsonToken token=parser.currentToken();

      // isScalarValue covers strings, numbers, booleans and null, each sent as its getText text;
      // the visitor's Boolean decides whether to step past the value or stop the parse.
      if (flags==null&&token.isScalarValue()){
        Object[]args=ReflectionHelper.packArgs(scalarHigh, (((byte)scalarByte)), key, scalarLow, parser.getText());
        Method method=ReflectionHelper.findMethod(-1617690522921464209L, seed);
        boolean accepted;
        try {
          accepted=(Boolean)method.invoke(visitor, args);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        if (accepted){
          parser.nextToken();
          return;
        }
        // the visitor asked to stop reading
        throw new StopParsing();
      }

      // When seed is positive, an object start goes to the parseObject-shaped call and arrayStart
      // becomes START_ARRAY for the check below.
      JsonToken arrayStart=JsonToken.START_OBJECT;
      if (seed>0L&&flags==null){
        if (token==JsonToken.START_OBJECT){
          Object[]args=ReflectionHelper.args(objectHigh, key, parser, (((byte)objectByte)), objectLow, visitor);
          Method method=ReflectionHelper.findMethod(-1617714532284612835L, seed);
          try {
            method.invoke(null, args);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
          return;
        }
        arrayStart=JsonToken.START_ARRAY;
      }

      // The parseArray-shaped call consumes the whole array through END_ARRAY, so nothing more is
      // done here.
      if (token==arrayStart){
        Object[]args=ReflectionHelper.args(arrayHigh, key, (((byte)arrayByte)), parser, arrayLow, visitor);
        Method method=ReflectionHelper.findMethod(-1617593128363813513L, seed);
        try {
          method.invoke(null, args);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        if (flags==null){
          return;
        }
      }

      // Any other token, e.g. END_ARRAY where a value was expected, builds its failure text from a
      // string-table entry, selected and decoded with the low 32 bits of seed, followed by the
      // token name, and passes it to the fail-shaped call.
      String tokenName=token.name();
      Object[]failArgs=ReflectionHelper.packArgs(decodeString(-99613200 - -(char) -28857, 99613200 - (char) -14059, (int) seed)+tokenName);
      Method failMethod=ReflectionHelper.findMethod(-1617562216471509072L, seed);
      try {
        failMethod.invoke(null, failArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable undeclared) {
      throw rethrow(undeclared);
    }
  }

  /**
   * Expects the parser on START_ARRAY. After the begin callback accepts, each element goes to the
   * parseScalar-shaped call with a null key until END_ARRAY appears; otherwise the array is
   * skipped. The end callback then decides whether parsing continues.
   */
  private static void parseArray(int seedHigh,String key,byte seedByte,JsonParser parser,int seedLow,Visitor visitor)throws IOException{
    try {
      long seed=((long)seedHigh<<(32))|((long)seedByte<<(56))>>>(32)|((long)seedLow<<(40))>>>(40);
      long beginSeed=seed^0x572564b59560L;
      int beginHigh=((int)(beginSeed>>>(32)));
      int beginByte=((int)((beginSeed<<(32))>>>(56)));
      int beginLow=((int)((beginSeed<<(40))>>>(40)));
      long elementSeed=seed^0x4c49c2e5b498L;
      long endSeed=seed^0x10a8cab9e834L;
      long failSeed=seed^0x637bb3e660b7L;
      int failHigh=((int)(failSeed>>>(32)));
      int failByte=((int)((failSeed<<(32))>>>(56)));
      int failLow=((int)((failSeed<<(40))>>>(40)));
      String[]flags=PluginHost.controlFlags();
      JsonToken token=parser.currentToken();

      if (flags==null&&token==JsonToken.START_ARRAY){
        Object[]beginArgs=ReflectionHelper.packArgs(beginHigh, key, (((byte)beginByte)), beginLow);
        Method beginMethod=ReflectionHelper.findMethod(6707709622752596668L, seed);
        boolean entered;
        try {
          entered=(Boolean)beginMethod.invoke(visitor, beginArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        if (entered){
          parser.nextToken();
          // Each element step leaves the parser on the token after that element, so this check
          // sees the next element or the closing END_ARRAY; [] gives zero iterations.
          while (parser.currentToken()!=JsonToken.END_ARRAY){
            Object[]elementArgs=ReflectionHelper.packArgs(null, elementSeed, parser, visitor);
            Method elementMethod=ReflectionHelper.findMethod(6707778860068145039L, seed);
            try {
              elementMethod.invoke(null, elementArgs);
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
          }
        }
        else {
          // skipChildren lands on the matching END_ARRAY, so the end callback still fires for a
          // declined array.
          parser.skipChildren();
        }
        token=parser.currentToken();

        if (token==JsonToken.END_ARRAY){
          // Unlike the begin callback, the end callback gets the key and an unsplit long seed.
          Object[]endArgs=ReflectionHelper.packArgs(key, endSeed);
          Method endMethod=ReflectionHelper.findMethod(6707904102805903933L, seed);
          boolean ended;
          try {
            ended=(Boolean)endMethod.invoke(visitor, endArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
          if (ended){
            // Stepping past END_ARRAY hands the parent the token that follows the array.
            parser.nextToken();
            return;
          }
          // the visitor asked to stop reading
          throw new StopParsing();
        }
      }

      Object[]failArgs=ReflectionHelper.packArgs(failHigh, token, (((byte)failByte)), failLow);
      Method failMethod=ReflectionHelper.findMethod(6707586446899279637L, seed);
      try {
        failMethod.invoke(null, failArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable undeclared) {
      throw rethrow(undeclared);
    }
  }

  /**
   * Builds text from a string-table entry plus the token's name and passes it to the fail-shaped
   * call, which throws; the return after the call is reached only if that call returns normally.
   */
  private static void failUnexpectedToken(int seedHigh,JsonToken token,byte seedByte,int seedLow)throws IOException{
    try {
      long seed=((long)seedHigh<<(32))|((long)seedByte<<(56))>>>(32)|((long)seedLow<<(40))>>>(40);
      String tokenName=token.name();
      Object[]args=ReflectionHelper.packArgs(decodeString(-1961724690 - -(char) -13269, -1961724690 - -(char) -27389, (int) seed)+tokenName);
      Method method=ReflectionHelper.findMethod(4441231520557732767L, seed);
      try {
        method.invoke(null, args);
        return;
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable undeclared) {
      throw rethrow(undeclared);
    }
  }

  /**
   * Ends the parse with a MalformedDocumentException carrying text; it never returns normally.
   */
  private static void fail(String text)throws IOException{
    throw new MalformedDocumentException(text);
  }

  private static Throwable unwrap(final Throwable t) {
    return t;
  }

  /**
   * The cast to T is erased, so nothing is checked at run time and the throwable is thrown as is;
   * at each throw rethrow(...) site T is inferred as an unchecked type, so methods declaring only
   * IOException compile, and the RuntimeException return type only lets callers write throw to end
   * the path.
   */
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
