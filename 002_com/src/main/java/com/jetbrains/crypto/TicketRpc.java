/*
 * Builds ping, obtain, prolong and release ticket requests, fills them through methods that are
 * looked up at run time, sends each request to the given server, and casts the reply to the
 * matching response type. The entry points that take a split key first rebuild it into one 64-bit
 * key. Each entry XORs that key with fixed constants to make the extra values its looked-up
 * methods take, and passes the key itself to ReflectionHelper to resolve every Method or Field
 * from its id. sendFloating sends a prepared request and checks the reply's code, its token and a
 * leading number in that token. Exception messages come from decodedNames through decodeString and
 * lookupDecoded, which keep results in decodedCache. Every Throwable, checked or not, leaves
 * through sneakyThrow unchanged.
 */
package com.jetbrains.crypto;

import com.jetbrains.codeWithMe.model.ReflectionHelper;
import com.jetbrains.ls.requests.AbstractRequest;
import com.jetbrains.ls.requests.ObtainTicketRequest;
import com.jetbrains.ls.requests.PingRequest;
import com.jetbrains.ls.requests.ProlongTicketRequest;
import com.jetbrains.ls.requests.ReleaseTicketRequest;
import com.jetbrains.ls.responses.AbstractFloatingResponse;
import com.jetbrains.ls.responses.ObtainTicketResponse;
import com.jetbrains.ls.responses.PingResponse;
import com.jetbrains.ls.responses.ProlongTicketResponse;
import com.jetbrains.ls.responses.ReleaseTicketResponse;
import com.jetbrains.ls.responses.ResponseCode;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * All members are static, so the class holds no per-instance state; the two string tables below
 * are the only shared state.
 */
public class TicketRpc extends RpcBase {
  /**
   * Filled once by the static block with three encoded chunks; lookupDecoded reads a slot here
   * only when decodedCache has nothing for it yet.
   */
  private static final String[] decodedNames;
  /**
   * Parallel to decodedNames and filled lazily, one slot at a time; a non-null slot is returned as
   * is, so each entry is decoded at most once per run unless two threads race on the same slot.
   */
  private static final String[] decodedCache;

  // Unpacks the encoded string table; each chunk is prefixed by its length.
  static {
    // Fixed at three slots, so a fourth chunk would throw ArrayIndexOutOfBoundsException at
    // names[index++].
    String[] names = new String[3];
    int index = 0;
    String text = "";
    int length = text.length();
    int offset = -1;
    // key holds the length of the current chunk; the first chunk has no length char and uses 'K',
    // that is 75 chars.
    char key = 'K';
    while (true) {
      // offset starts at -1, so the first pass begins at 0; on later passes this step moves past
      // the length char read at the end of the loop.
      offset++;
      String area = text.substring(offset, offset + key);
      char[] buffer = area.toCharArray();

      int cursor = 0;
      // The do-while runs its body before testing, so a zero-length chunk would fail at buffer[0];
      // every chunk must hold at least one char.
      do {
        // The mask repeats every 7 chars, so char 7 is treated like char 0, char 8 like char 1,
        // and so on.
        int mask = switch (cursor % 7) {
          case 0:
            yield 'g';
          case 1:
            yield 'K';
          case 2:
            yield ';';
          case 3:
            yield 'u';
          case 4:
            yield '}';
          case 5:
            yield '?';
          default:
            yield 'z';
        };
        // The char is XORed with 0x50 and the cycle's char together; for cursor 0 that is 0x50 ^
        // 0x67 = 0x37.
        buffer[cursor] ^= 0x50 ^ mask;

        cursor++;
      } while (cursor < buffer.length);
      // Interning makes equal decoded strings share one instance.
      String result = new String(buffer).intern();
      names[index++] = result;
      // offset now points just past the chunk; reaching the text length ends the table, otherwise
      // the char there gives the next chunk's length.
      if ((offset += key) >= length) {
        break;
      }
      key = text.charAt(offset);
    }

    decodedNames = names;
    // Sized to match decodedNames so each slot index is valid in both arrays.
    decodedCache = new String[3];
  }

  public static PingResponse ping(String server, String clientName, int keyHigh, Map properties, byte keyByte,
      int keyLow) throws CryptoException, IOException {
    try {
      // The 64-bit key arrives split into an int, a byte and a 24-bit int.
      long key = (long) keyHigh << 32 | (long) keyByte << 56 >>> 32 | (long) keyLow << 40 >>> 40;
      // Each derived value is the key XORed with a fixed constant, so every looked-up method
      // receives a value tied to the caller's key; a different key changes all of them at once.
      long nameKey = key ^ 0x242ba0ee714aL;
      long splitKey = key ^ 0x2861fb3022e0L;
      // splitKey is cut back into the same three-part shape the entry takes: top 32 bits, then
      // bits 24 to 31 (shift left 32, then right 56), then the low 24 bits.
      int splitHigh = (int) (splitKey >>> 32);
      int splitByte = (int) (splitKey << 32 >>> 56);
      int splitLow = (int) (splitKey << 40 >>> 40);
      long thirdKey = key ^ 0xcb61fed1663L;
      long buildKey = key ^ 0x6826cbea0d80L;
      long sendKey = key ^ 0x61f4fa7fd5deL;
      int sendHigh = (int) (sendKey >>> 32);
      int sendByte = (int) (sendKey << 32 >>> 56);
      int sendLow = (int) (sendKey << 40 >>> 40);
      // The request starts empty and is filled by the setter calls below before it is sent.
      PingRequest request = new PingRequest();

      // Members are looked up through ReflectionHelper by hashed ids.
      Object[] arguments = ReflectionHelper.args(clientName, nameKey);
      // Invoked with a null receiver, so the resolved method must be static; it receives the
      // client name together with nameKey.
      Method method = ReflectionHelper.passesThrough(-2777239864194054395L, key);
      Object encodedName;
      try {
        encodedName = method.invoke(null, arguments);
      } catch (InvocationTargetException e) {
        // Unwrapping exposes the exception thrown inside the invoked method, and the outer catch
        // passes it on unchanged instead of as an InvocationTargetException.
        throw e.getTargetException();
      }
      arguments = ReflectionHelper.args(encodedName);
      method = ReflectionHelper.passesThrough(-2817259328371824797L, key);
      try {
        // Invoked on the request itself, so this lookup resolves an instance method of PingRequest
        // that stores the value made above.
        method.invoke(request, arguments);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      // The split parts go in as int, byte, int, the same order the public entries use for their
      // own key.
      arguments = ReflectionHelper.args(splitHigh, (byte) splitByte, splitLow);
      method = ReflectionHelper.passesThrough(-2817188736608657869L, key);
      Object splitValue;
      try {
        splitValue = method.invoke(null, arguments);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      arguments = ReflectionHelper.args(splitValue);
      method = ReflectionHelper.passesThrough(-2817108208855054968L, key);
      try {
        method.invoke(request, arguments);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      arguments = ReflectionHelper.args(thirdKey);
      method = ReflectionHelper.passesThrough(-2817040980465731010L, key);
      Object thirdValue;
      try {
        thirdValue = method.invoke(null, arguments);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      arguments = ReflectionHelper.args(thirdValue);
      method = ReflectionHelper.passesThrough(-2819196556252153819L, key);
      try {
        method.invoke(request, arguments);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      // The raw client name is stored as well as the encoded value stored earlier.
      arguments = ReflectionHelper.args(clientName);
      method = ReflectionHelper.passesThrough(-2819125898421506062L, key);
      try {
        method.invoke(request, arguments);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      arguments = ReflectionHelper.args(buildKey);
      method = ReflectionHelper.passesThrough(-2677795451277777310L, key);
      String buildNumber;
      try {
        buildNumber = (String) method.invoke(null, arguments);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      // The build number is the one value set through a direct call rather than a looked-up
      // method.
      request.setBuildNumber(buildNumber);
      arguments = ReflectionHelper.noArgs();
      method = ReflectionHelper.passesThrough(-2670640797902670018L, key);
      long stamp;
      try {
        // The Long result is unboxed, so a null return would throw NullPointerException here.
        stamp = (Long) method.invoke(null, arguments);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      arguments = ReflectionHelper.args(stamp);
      method = ReflectionHelper.passesThrough(-2819064989661244078L, key);
      try {
        method.invoke(request, arguments);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      // properties is passed on as given; a null map is not checked here.
      arguments = ReflectionHelper.args(properties);
      method = ReflectionHelper.passesThrough(-2818999484931726050L, key);
      try {
        method.invoke(request, arguments);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      // The send call takes sendKey split around the server and the finished request; it must run
      // last so that every field set above is in the request.
      arguments = ReflectionHelper.args(sendHigh, server, (byte) sendByte, request, sendLow);
      method = ReflectionHelper.passesThrough(-2818960426953041947L, key);
      Object response;
      try {
        response = method.invoke(null, arguments);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      // A reply of another type throws ClassCastException, which the catch below passes on
      // unchanged.
      return (PingResponse) response;
    } catch (Throwable thrown) {
      // sneakyThrow lets checked Throwables leave the method without wrapping, whatever the throws
      // clause declares.
      throw sneakyThrow(thrown);
    }
  }

  public static ObtainTicketResponse obtainTicket(int keyHigh, String server, String clientName, int firstOption,
      int secondOption, boolean enabled, byte keyByte, int keyLow, Map properties) throws CryptoException, IOException {
    try {
      // Rebuilt the same way as in ping; only the XOR constants below differ between the entries.
      long key = (long) keyHigh << 32 | (long) keyByte << 56 >>> 32 | (long) keyLow << 40 >>> 40;
      long nameKey = key ^ 0x2965b59ed275L;
      long secondKey = key ^ 0x1f80a9db55cL;
      long splitKey = key ^ 0x252fee4081dfL;
      int splitHigh = (int) (splitKey >>> 32);
      int splitByte = (int) (splitKey << 32 >>> 56);
      int splitLow = (int) (splitKey << 40 >>> 40);
      long fourthKey = key ^ 0x713b0c0288e9L;
      long buildKey = key ^ 0x6568de9aaebfL;
      long sendKey = key ^ 0x6cbaef0f76e1L;
      int sendHigh = (int) (sendKey >>> 32);
      int sendByte = (int) (sendKey << 32 >>> 56);
      int sendLow = (int) (sendKey << 40 >>> 40);

      // The stamp is fetched first because the request constructor needs it, along with the four
      // strings below.
      Object[] arguments = ReflectionHelper.noArgs();
      Method method = ReflectionHelper.passesThrough(8777787348062098433L, key);
      long stamp;
      try {
        stamp = (Long) method.invoke(null, arguments);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      arguments = ReflectionHelper.args(clientName, nameKey);
      method = ReflectionHelper.passesThrough(8811941660974408762L, key);
      String encodedName;
      try {
        encodedName = (String) method.invoke(null, arguments);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      arguments = ReflectionHelper.args(secondKey);
      method = ReflectionHelper.passesThrough(8924112911692962049L, key);
      String secondValue;
      try {
        secondValue = (String) method.invoke(null, arguments);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      arguments = ReflectionHelper.args(splitHigh, (byte) splitByte, splitLow);
      method = ReflectionHelper.passesThrough(8923980016669506828L, key);
      String splitValue;
      try {
        splitValue = (String) method.invoke(null, arguments);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      arguments = ReflectionHelper.args(fourthKey);
      method = ReflectionHelper.passesThrough(8784689490858787163L, key);
      String fourthValue;
      try {
        fourthValue = (String) method.invoke(null, arguments);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      // Every constructor argument must be ready at this point, which is why all four lookups run
      // before the request exists.
      ObtainTicketRequest request = new ObtainTicketRequest(stamp, clientName, firstOption, secondOption, enabled,
          encodedName, secondValue, splitValue, fourthValue);
      arguments = ReflectionHelper.args(buildKey);
      method = ReflectionHelper.passesThrough(8784695998260626781L, key);
      String buildNumber;
      try {
        buildNumber = (String) method.invoke(null, arguments);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      request.setBuildNumber(buildNumber);
      // Properties are attached after construction and before the build number could be read by
      // the send call.
      arguments = ReflectionHelper.args(properties);
      method = ReflectionHelper.passesThrough(8926112099228321313L, key);
      try {
        method.invoke(request, arguments);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      // Same send shape as in ping: high part, server, middle byte, request, low 24 bits.
      arguments = ReflectionHelper.args(sendHigh, server, (byte) sendByte, request, sendLow);
      method = ReflectionHelper.passesThrough(8925579359723730138L, key);
      Object response;
      try {
        response = method.invoke(null, arguments);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      return (ObtainTicketResponse) response;
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  /**
   * Unlike ping and obtainTicket, this entry takes the 64-bit key whole, so nothing has to be
   * rebuilt.
   */
  public static ProlongTicketResponse prolongTicket(String server, String ticketId, long key, String clientName,
      Map properties) throws CryptoException, IOException {
    try {
      long nameKey = key ^ 0x19da4a32fc60L;
      long secondKey = key ^ 0x3147f5319b49L;
      long splitKey = key ^ 0x159011ecafcaL;
      int splitHigh = (int) (splitKey >>> 32);
      int splitByte = (int) (splitKey << 32 >>> 56);
      int splitLow = (int) (splitKey << 40 >>> 40);
      long fourthKey = key ^ 0x4184f3aea6fcL;
      long buildKey = key ^ 0x55d7213680aaL;
      long sendKey = key ^ 0x5c0510a358f4L;
      int sendHigh = (int) (sendKey >>> 32);
      int sendByte = (int) (sendKey << 32 >>> 56);
      int sendLow = (int) (sendKey << 40 >>> 40);

      Object[] arguments = ReflectionHelper.noArgs();
      Method method = ReflectionHelper.passesThrough(6324680784209050132L, key);
      long stamp;
      try {
        stamp = (Long) method.invoke(null, arguments);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      arguments = ReflectionHelper.args(clientName, nameKey);
      method = ReflectionHelper.passesThrough(6079717656669473327L, key);
      String encodedName;
      try {
        encodedName = (String) method.invoke(null, arguments);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      arguments = ReflectionHelper.args(secondKey);
      method = ReflectionHelper.passesThrough(6182846175830587156L, key);
      String secondValue;
      try {
        secondValue = (String) method.invoke(null, arguments);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      arguments = ReflectionHelper.args(splitHigh, (byte) splitByte, splitLow);
      method = ReflectionHelper.passesThrough(6182712439283979033L, key);
      String splitValue;
      try {
        splitValue = (String) method.invoke(null, arguments);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      arguments = ReflectionHelper.args(fourthKey);
      method = ReflectionHelper.passesThrough(6340026159691132750L, key);
      String fourthValue;
      try {
        fourthValue = (String) method.invoke(null, arguments);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      // ticketId comes before clientName here, while ReleaseTicketRequest takes clientName first;
      // keep each order matched to its constructor.
      ProlongTicketRequest request = new ProlongTicketRequest(stamp, ticketId, clientName, encodedName, secondValue,
          splitValue, fourthValue);
      arguments = ReflectionHelper.args(buildKey);
      method = ReflectionHelper.passesThrough(6340138949300906824L, key);
      String buildNumber;
      try {
        buildNumber = (String) method.invoke(null, arguments);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      request.setBuildNumber(buildNumber);
      arguments = ReflectionHelper.args(properties);
      method = ReflectionHelper.passesThrough(6181994328680704052L, key);
      try {
        method.invoke(request, arguments);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      arguments = ReflectionHelper.args(sendHigh, server, (byte) sendByte, request, sendLow);
      method = ReflectionHelper.passesThrough(6182096059624856271L, key);
      Object response;
      try {
        response = method.invoke(null, arguments);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      return (ProlongTicketResponse) response;
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  /**
   * Same flow as prolongTicket: stamp, four derived strings, construction, build number,
   * properties, then the send.
   */
  public static ReleaseTicketResponse releaseTicket(String server, long key, String ticketId, String clientName,
      Map properties) throws CryptoException, IOException {
    try {
      long nameKey = key ^ 0xdbb3694c867L;
      long secondKey = key ^ 0x25268997af4eL;
      long splitKey = key ^ 0x1f16d4a9bcdL;
      int splitHigh = (int) (splitKey >>> 32);
      int splitByte = (int) (splitKey << 32 >>> 56);
      int splitLow = (int) (splitKey << 40 >>> 40);
      long fourthKey = key ^ 0x55e58f0892fbL;
      long buildKey = key ^ 0x41b65d90b4adL;
      long sendKey = key ^ 0x48646c056cf3L;
      int sendHigh = (int) (sendKey >>> 32);
      int sendByte = (int) (sendKey << 32 >>> 56);
      int sendLow = (int) (sendKey << 40 >>> 40);

      Object[] arguments = ReflectionHelper.noArgs();
      Method method = ReflectionHelper.passesThrough(7188540813736070675L, key);
      long stamp;
      try {
        stamp = (Long) method.invoke(null, arguments);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      arguments = ReflectionHelper.args(clientName, nameKey);
      method = ReflectionHelper.passesThrough(6942416053516533288L, key);
      String encodedName;
      try {
        encodedName = (String) method.invoke(null, arguments);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      arguments = ReflectionHelper.args(secondKey);
      method = ReflectionHelper.passesThrough(7046714736656089875L, key);
      String secondValue;
      try {
        secondValue = (String) method.invoke(null, arguments);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      arguments = ReflectionHelper.args(splitHigh, (byte) splitByte, splitLow);
      method = ReflectionHelper.passesThrough(7046581274698262302L, key);
      String splitValue;
      try {
        splitValue = (String) method.invoke(null, arguments);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      arguments = ReflectionHelper.args(fourthKey);
      method = ReflectionHelper.passesThrough(7204449142275627849L, key);
      String fourthValue;
      try {
        fourthValue = (String) method.invoke(null, arguments);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      // clientName precedes ticketId in this constructor.
      ReleaseTicketRequest request = new ReleaseTicketRequest(stamp, clientName, ticketId, encodedName, secondValue,
          splitValue, fourthValue);
      arguments = ReflectionHelper.args(buildKey);
      method = ReflectionHelper.passesThrough(7204535274076168015L, key);
      String buildNumber;
      try {
        buildNumber = (String) method.invoke(null, arguments);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      request.setBuildNumber(buildNumber);
      arguments = ReflectionHelper.args(properties);
      method = ReflectionHelper.passesThrough(7047517105685011507L, key);
      try {
        method.invoke(request, arguments);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      arguments = ReflectionHelper.args(sendHigh, server, (byte) sendByte, request, sendLow);
      method = ReflectionHelper.passesThrough(7047047089916620488L, key);
      Object response;
      try {
        response = method.invoke(null, arguments);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      return (ReleaseTicketResponse) response;
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  public static @NotNull AbstractFloatingResponse sendFloating(int keyHigh, String server, byte keyByte,
      AbstractRequest request, int keyLow) throws CryptoException, IOException {
    try {
      long key = (long) keyHigh << 32 | (long) keyByte << 56 >>> 32 | (long) keyLow << 40 >>> 40;
      // callKey goes to the send call; verifyKey goes only to the token check further down.
      long callKey = key ^ 0xad8310a356cL;
      long verifyKey = key ^ 0x13c2e4317d0cL;
      // flags is read once and tested at several points below; when it is non-null the reply's
      // field is returned without any of the checks.
      int[] flags = CryptoException.flags();
      Object[] arguments = ReflectionHelper.args(callKey, server, request);
      Method method = ReflectionHelper.passesThrough(954546303334988646L, key);
      Object reply;
      try {
        reply = method.invoke(null, arguments);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      // fieldFor resolves a Field by id, and get(reply) reads the response object out of whatever
      // the send call returned.
      AbstractFloatingResponse response = (AbstractFloatingResponse) ReflectionHelper.fieldFor(1138234041917337702L,
          key).get(reply);
      if (flags != null) {
        return response;
      }
      // A response with any code other than OK is returned to the caller without the token checks.
      if (response.getResponseCode() != ResponseCode.OK) {
        return response;
      }

      arguments = ReflectionHelper.noArgs();
      method = ReflectionHelper.passesThrough(954704756994235566L, key);
      String token;
      try {
        // The token is read from the response through a looked-up instance method.
        token = (String) method.invoke(response, arguments);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }

      // Leaving this block with break lands on the throw after it, so a null token ends in a
      // CryptoException.
      missing:
      {
        if (flags == null) {
          if (token == null) {
            break missing;
          }

          arguments = ReflectionHelper.noArgs();
          method = ReflectionHelper.passesThrough(954679445182951841L, key);
          Object signature;
          try {
            signature = method.invoke(response, arguments);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
          // The looked-up static method receives the token, verifyKey, the value read from the
          // response and an empty CryptoProvider array; whatever it throws leaves sendFloating.
          arguments = ReflectionHelper.args(token, verifyKey, signature, new CryptoProvider[]{});
          method = ReflectionHelper.passesThrough(1081320089498826262L, key);
          try {
            method.invoke(null, arguments);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        }

        // The token starts with a numeric value followed by ':'.
        long expiry = Long.parseLong(token.substring(0, token.indexOf(58)));
        try {
          arguments = ReflectionHelper.noArgs();
          method = ReflectionHelper.passesThrough(1094827351560659680L, key);
          long now;
          try {
            now = (Long) method.invoke(null, arguments);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
          // Only a value strictly below the current one fails, so equal values pass.
          if (expiry < now) {
            // The message text comes from the string table; its slot and seed both depend on the
            // low bits of the key.
            throw new CryptoException(decodeString(1969064610 + (char) -17021, 1969064610 + (char) -18111, (int) key));
          }
        } catch (CryptoException e) {
          // unwrap returns its argument, so the same CryptoException is rethrown.
          throw unwrap(e);
        }

        // This return is reached once the token has passed both the signature call and the value
        // check.
        if (flags == null) {
          return response;
        }
      }

      // Reached only through the break above, when the response was OK but carried no token.
      throw unwrap(new CryptoException(decodeString(1969064610 + (char) -17022, -1969064610 + -(char) -29757,
          (int) key)));
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  /**
   * Compares value against a string from the table and returns the result of one of two looked-up
   * static methods, each given its own key derived from key.
   */
  public static String resolveValue(String value, long key) {
    try {
      long matchKey = key ^ 0x74bff217d203L;
      long otherKey = key ^ 0x7bafec8b091L;
      int[] flags = CryptoException.flags();
      // The expected string is decoded from the table using the low 32 bits of key.
      String expected = decodeString(802148400 + 7299, -802148400 - 12152, (int) key);
      // When flags is non-null, the expected string itself is returned and value is never
      // compared.
      if (flags != null) {
        return expected;
      }
      Object[] arguments;
      Method method;
      // A null value fails equals and takes the otherKey branch.
      if (expected.equals(value)) {
        arguments = ReflectionHelper.args(matchKey);
        method = ReflectionHelper.passesThrough(-6221588455706935958L, key);
        try {
          return (String) method.invoke(null, arguments);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      arguments = ReflectionHelper.args(otherKey);
      method = ReflectionHelper.passesThrough(-6080055893168367548L, key);
      try {
        return (String) method.invoke(null, arguments);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  /**
   * Returns its argument unchanged, so throw unwrap(e) rethrows the same exception object.
   */
  private static Exception unwrap(Exception e) {
    return e;
  }

  /**
   * The slot is index ^ key ^ 0x469F kept to 16 bits; with key 0x10 and index 0x468E, 0x468E ^
   * 0x10 ^ 0x469F = 1, so slot 1 is used, and only slots 0 to 2 exist.
   */
  private static String decodeString(int index, int seed, int key) {
    return lookupDecoded((index ^ key ^ 0x469F) & 0xFFFF, seed ^ key);
  }

  /**
   * Decodes one table entry using a rolling 8-bit state for even positions and another for odd
   * positions, then caches the interned result.
   */
  private static String lookupDecoded(int idx, int seed) {
    // Masking to 16 bits keeps the index non-negative; any value above 2 still throws
    // ArrayIndexOutOfBoundsException.
    idx &= 0xFFFF;

    String cached = decodedCache[idx];
    if (cached != null) {
      return cached;
    }

    // toCharArray gives a fresh copy, so decoding in place leaves decodedNames unchanged; an empty
    // entry would fail at encoded[0].
    char[] encoded = decodedNames[idx].toCharArray();

    // The mask depends on the first encoded char, so it is read before the loop changes that char.
    int mask = computeMask((char) (encoded[0] & 255));

    // Subtracting the mask and adding 256 when negative keeps hashA between 0 and 255; seed 0x1234
    // with mask 0x40 gives 0x34 - 0x40 = -12, then 244.
    int hashA = (seed & 0xFF) - mask;
    if (hashA < 0) {
      hashA += 256;
    }
    // hashB uses seed bits 8 to 15 the same way; with the same numbers 0x12 - 0x40 = -46 becomes
    // 210.
    int hashB = ((seed & 0xFFFF) >>> 8) - mask;
    if (hashB < 0) {
      hashB += 256;
    }

    for (int j = 0; j < encoded.length; ++j) {
      if (j % 2 == 0) {
        encoded[j] ^= hashA;
        // The state is rotated right by 3 within 8 bits and mixed with the decoded char, so each
        // char's key depends on every earlier char in its lane; 0x01 rotates to 0x20.
        hashA = ((hashA >>> 3 | hashA << 5) ^ encoded[j]) & 0xFF;
      } else {
        encoded[j] ^= hashB;
        hashB = ((hashB >>> 3 | hashB << 5) ^ encoded[j]) & 0xFF;
      }
    }

    // Interned and stored so that later calls for this slot return before any decoding.
    decodedCache[idx] = (new String(encoded)).intern();

    return decodedCache[idx];
  }

  /**
   * The caller masks its argument to 0..255, so every value except 255 hits an explicit arm and
   * 255 falls to the default.
   */
  private static int computeMask(final char idx) {
    return switch (idx) {
      case 0 -> 239;
      case 1 -> 57;
      case 2 -> 83;
      case 3 -> 233;
      case 4 -> 166;
      case 5 -> 90;
      case 6 -> 161;
      case 7 -> 133;
      case 8 -> 74;
      case 9 -> 235;
      case 10 -> 169;
      case 11 -> 248;
      case 12 -> 225;
      case 13 -> 139;
      case 14 -> 3;
      case 15 -> 65;
      case 16 -> 102;
      case 17 -> 100;
      case 18 -> 129;
      case 19 -> 146;
      case 20 -> 103;
      case 21 -> 187;
      case 22 -> 122;
      case 23 -> 220;
      case 24 -> 152;
      case 25 -> 59;
      case 26 -> 205;
      case 27 -> 2;
      case 28 -> 108;
      case 29 -> 177;
      case 30 -> 138;
      case 31 -> 105;
      case 32 -> 244;
      case 33 -> 238;
      case 34 -> 6;
      case 35 -> 249;
      case 36 -> 158;
      case 37 -> 243;
      case 38 -> 219;
      case 39 -> 85;
      case 40 -> 38;
      case 41 -> 27;
      case 42 -> 48;
      case 43 -> 154;
      case 44 -> 204;
      case 45 -> 159;
      case 46 -> 167;
      case 47 -> 33;
      case 48 -> 199;
      case 49 -> 61;
      case 50 -> 221;
      case 51 -> 136;
      case 52 -> 86;
      case 53 -> 131;
      case 54 -> 255;
      case 55 -> 28;
      case 56 -> 198;
      case 57 -> 160;
      case 58 -> 63;
      case 59 -> 70;
      case 60 -> 218;
      case 61 -> 173;
      case 62 -> 36;
      case 63 -> 20;
      case 64 -> 253;
      case 65 -> 189;
      case 66 -> 0;
      case 67 -> 54;
      case 68 -> 247;
      case 69 -> 242;
      case 70 -> 170;
      case 71 -> 211;
      case 72 -> 222;
      case 73 -> 21;
      case 74 -> 96;
      case 75 -> 49;
      case 76 -> 137;
      case 77 -> 55;
      case 78 -> 114;
      case 79 -> 226;
      case 80 -> 76;
      case 81 -> 95;
      case 82 -> 157;
      case 83 -> 150;
      case 84 -> 193;
      case 85 -> 15;
      case 86 -> 117;
      case 87 -> 109;
      case 88 -> 89;
      case 89 -> 149;
      case 90 -> 165;
      case 91 -> 66;
      case 92 -> 254;
      case 93 -> 41;
      case 94 -> 25;
      case 95 -> 134;
      case 96 -> 176;
      case 97 -> 223;
      case 98 -> 234;
      case 99 -> 143;
      case 100 -> 212;
      case 101 -> 231;
      case 102 -> 237;
      case 103 -> 153;
      case 104 -> 191;
      case 105 -> 128;
      case 106 -> 22;
      case 107 -> 151;
      case 108 -> 7;
      case 109 -> 69;
      case 110 -> 18;
      case 111 -> 228;
      case 112 -> 217;
      case 113 -> 123;
      case 114 -> 73;
      case 115 -> 208;
      case 116 -> 87;
      case 117 -> 51;
      case 118 -> 106;
      case 119 -> 227;
      case 120 -> 4;
      case 121 -> 120;
      case 122 -> 1;
      case 123 -> 8;
      case 124 -> 200;
      case 125 -> 196;
      case 126 -> 148;
      case 127 -> 163;
      case 128 -> 229;
      case 129 -> 99;
      case 130 -> 32;
      case 131 -> 188;
      case 132 -> 171;
      case 133 -> 126;
      case 134 -> 178;
      case 135 -> 240;
      case 136 -> 180;
      case 137 -> 144;
      case 138 -> 156;
      case 139 -> 155;
      case 140 -> 213;
      case 141 -> 162;
      case 142 -> 230;
      case 143 -> 14;
      case 144 -> 37;
      case 145 -> 214;
      case 146 -> 84;
      case 147 -> 142;
      case 148 -> 121;
      case 149 -> 179;
      case 150 -> 72;
      case 151 -> 67;
      case 152 -> 80;
      case 153 -> 246;
      case 154 -> 224;
      case 155 -> 52;
      case 156 -> 40;
      case 157 -> 236;
      case 158 -> 124;
      case 159 -> 245;
      case 160 -> 118;
      case 161 -> 164;
      case 162 -> 115;
      case 163 -> 34;
      case 164 -> 175;
      case 165 -> 92;
      case 166 -> 111;
      case 167 -> 45;
      case 168 -> 207;
      case 169 -> 47;
      case 170 -> 79;
      case 171 -> 197;
      case 172 -> 195;
      case 173 -> 112;
      case 174 -> 110;
      case 175 -> 107;
      case 176 -> 64;
      case 177 -> 113;
      case 178 -> 116;
      case 179 -> 135;
      case 180 -> 26;
      case 181 -> 88;
      case 182 -> 71;
      case 183 -> 17;
      case 184 -> 210;
      case 185 -> 31;
      case 186 -> 125;
      case 187 -> 172;
      case 188 -> 82;
      case 189 -> 62;
      case 190 -> 94;
      case 191 -> 104;
      case 192 -> 101;
      case 193 -> 23;
      case 194 -> 13;
      case 195 -> 232;
      case 196 -> 190;
      case 197 -> 215;
      case 198 -> 147;
      case 199 -> 12;
      case 200 -> 132;
      case 201 -> 202;
      case 202 -> 39;
      case 203 -> 145;
      case 204 -> 91;
      case 205 -> 174;
      case 206 -> 97;
      case 207 -> 58;
      case 208 -> 16;
      case 209 -> 77;
      case 210 -> 5;
      case 211 -> 182;
      case 212 -> 75;
      case 213 -> 119;
      case 214 -> 81;
      case 215 -> 184;
      case 216 -> 183;
      case 217 -> 252;
      case 218 -> 19;
      case 219 -> 50;
      case 220 -> 127;
      case 221 -> 250;
      case 222 -> 241;
      case 223 -> 192;
      case 224 -> 201;
      case 225 -> 56;
      case 226 -> 29;
      case 227 -> 43;
      case 228 -> 181;
      case 229 -> 168;
      case 230 -> 24;
      case 231 -> 11;
      case 232 -> 30;
      case 233 -> 44;
      case 234 -> 60;
      case 235 -> 140;
      case 236 -> 206;
      case 237 -> 130;
      case 238 -> 203;
      case 239 -> 216;
      case 240 -> 10;
      case 241 -> 42;
      case 242 -> 141;
      case 243 -> 68;
      case 244 -> 35;
      case 245 -> 98;
      case 246 -> 186;
      case 247 -> 78;
      case 248 -> 194;
      case 249 -> 53;
      case 250 -> 93;
      case 251 -> 185;
      case 252 -> 251;
      case 253 -> 9;
      case 254 -> 209;
      default -> 46;
    };
  }

  /**
   * T is inferred as an unchecked type at each call site, so the compiler asks for no throws
   * clause, while the erased cast lets any Throwable pass; the method never returns, and its
   * RuntimeException return type only lets callers write throw sneakyThrow(...).
   */
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
