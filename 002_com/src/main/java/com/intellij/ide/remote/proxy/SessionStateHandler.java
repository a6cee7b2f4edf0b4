/*
 * Extends SessionHandler so that construction and scheduleReset run extra checks before and around
 * the superclass behavior. Nearly every call goes through ReflectionHelper: a numeric id and a
 * per-call long pick a member, ReflectionHelper.args builds the argument array, and each invoke
 * unwraps InvocationTargetException so the target's own exception surfaces. The constructor fills
 * isHost and isGuest from two static boolean lookups, and checkPermission decides whether the
 * client id reaches super. scheduleReset resolves a session, its state and a SettingsProxy, then
 * either defers to the superclass or hands sendStatus to the Application as a Runnable.
 */
package com.intellij.ide.remote.proxy;

import com.intellij.client.state.SessionState;
import com.intellij.ide.remote.ProjectContext;
import com.intellij.ide.remote.RemoteSession;
import com.intellij.ide.remote.SessionDetails;
import com.intellij.ide.dialogs.CacheScope;
import com.intellij.ide.dialogs.Options;
import com.intellij.openapi.application.Application;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.util.NlsContexts;
import com.jetbrains.codeWithMe.model.ReflectionHelper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.jetbrains.annotations.NotNull;

/**
 * Final subclass whose two boolean fields are fixed at construction and whose reset path can
 * replace or defer to the inherited scheduleReset; helper methods are static wherever they must
 * run before the instance exists.
 */
final class SessionStateHandler extends SessionHandler {
  /**
   * Result of the first static lookup in the constructor, called with hostKey then clientId;
   * assigned exactly once because the field is final.
   */
  private final boolean isHost;

  /**
   * Result of the second static lookup, whose arguments come in the opposite order to isHost's:
   * clientId first, then guestKey.
   */
  private final boolean isGuest;

  /**
   * Kept here as well as passed to super in the first argument of the constructor call.
   */
  final FeedbackCollector feedbackCollector;

  /**
   * Every member read during construction can throw; any Throwable, checked or not, leaves through
   * rethrow, so a failed lookup means no instance is created and the final fields are never
   * observed half set.
   */
  SessionStateHandler(FeedbackCollector feedbackCollector,
                      String sessionId,
                      ProjectContext projectContext,
                      @NotNull CacheScope cacheScope,
                      @NotNull Options options,
                      long key,
                      @NlsContexts.DetailedDescription SessionDetails details,
                      @NlsContexts.DetailedDescription String clientId) {
    // checkPermission is static because it runs inside the super(...) argument list, where no
    // instance method may be called. The key XORed with one constant is split into 32, 8 and 24
    // bits and rebuilt by checkPermission; when it returns true super receives null instead of
    // clientId. A different XOR of the key goes to super as its own long.
    super(feedbackCollector, sessionId, key ^ 0x30a29b1a985bL, projectContext, cacheScope, options, details,
          checkPermission((int)((key ^ 0x125437cf73fbL) >>> 32),
                          (byte)((key ^ 0x125437cf73fbL) << 32 >>> 56),
                          clientId,
                          (int)((key ^ 0x125437cf73fbL) << 40 >>> 40)) ? null : clientId);

    this.feedbackCollector = feedbackCollector;

    // Each lookup gets its own key derived from the constructor's key by a fixed XOR, so the two
    // calls never share an argument value.
    long hostKey = key ^ 0x6b5bb95488d9L;
    long guestKey = key ^ 0x6ccdc95ff14dL;
    try {
      Object[] hostArguments = ReflectionHelper.args(hostKey, clientId);
      // The method itself is chosen by a fixed id together with the raw key, not with hostKey.
      Method hostLookup = ReflectionHelper.method(644631879276693986L, key);
      boolean hostValue;
      try {
        // Invoked with a null receiver, so the resolved method must be static; the result is
        // unboxed from Boolean.
        hostValue = (Boolean)hostLookup.invoke(null, hostArguments);
      }
      catch (InvocationTargetException e) {
        // Rethrows what the invoked method threw rather than the reflection wrapper, so callers
        // see the real failure type.
        throw e.getTargetException();
      }
      isHost = hostValue;

      // Same pattern as the host lookup, but the String comes first and the derived key second.
      Object[] guestArguments = ReflectionHelper.args(clientId, guestKey);
      Method guestLookup = ReflectionHelper.method(644689781065740715L, key);
      boolean guestValue;
      try {
        guestValue = (Boolean)guestLookup.invoke(null, guestArguments);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      isGuest = guestValue;
    }
    catch (Throwable thrown) {
      // Converts any caught Throwable to an unchecked throw without wrapping it, so the
      // constructor needs no throws clause.
      throw rethrow(thrown);
    }
  }

  @Override
  public void scheduleReset(long clientId, boolean fromProjectComponent) {
    try {
      // Splits the masked id losslessly into bits 63–32, 31–24 and 23–0. For packed 0x1_AB12_3456:
      // high is 1, middle is 0xAB (171), low is 0x123456.
      long packed = clientId ^ 0x76f375398970L;
      int high = (int)(packed >>> 32);
      int middle = (int)(packed << 32 >>> 56);
      int low = (int)(packed << 40 >>> 40);
      // Three derived keys feed the settings, proxy and enabled lookups; superKey is XORed with
      // zero and so equals clientId.
      long sessionKey = clientId ^ 0x65e9808aa6f6L;
      long proxyKey = clientId ^ 0x7571ef2f007dL;
      long enabledKey = clientId ^ 0xb16ba9554a3L;
      long superKey = clientId ^ 0L;
      // Read once up front; every later guard check reuses this snapshot instead of reading again.
      String[] guard = FlowState.snapshot();
      try {
        reset:
        {
          // A non-null snapshot ends the call at once, with no session lookup and no superclass
          // reset.
          if (guard != null) {
            return;
          }
          // Calls from a project component skip all lookups and go straight to the superclass
          // reset below the block.
          if (fromProjectComponent) {
            break reset;
          }

          // Members are resolved through the lookup table by numeric keys.
          Object target = this;
          Object[] arguments = guard;
          // For a non-positive id the session lookup below runs on this with no arguments; only a
          // positive id can redirect it to a nested object.
          if (clientId > 0L) {
            // If the first boolean field of this is true, the nested target is used directly;
            // otherwise the second field decides, and when both are false control leaves for the
            // superclass reset.
            if (arguments == null && clientId > 0L &&
                !ReflectionHelper.field(-8707939978194337771L, clientId).getBoolean(target)) {
              if (clientId <= 0L) {
                return;
              }
              if (guard != null) {
                break reset;
              }
              if (!ReflectionHelper.field(-8707778659830187264L, clientId).getBoolean(this)) {
                break reset;
              }
            }
            // Reads one field of this, then a field of that object; the result becomes the
            // receiver for the session lookup, and the same two fields are read again later to
            // reach the settings context.
            Object owner = ReflectionHelper.field(-8707826948656339587L, clientId).get(target);
            target = ReflectionHelper.field(-8910672188412614720L, clientId).get(owner);
            // Passes the split id back as int, byte and int; the cast turns middle 171 into byte
            // -85, whose low eight bits match the original.
            arguments = ReflectionHelper.args(high, (byte)middle, low);
          }

          Method sessionLookup = ReflectionHelper.method(-8899925439730566288L, clientId);
          RemoteSession session;
          try {
            // The result is cast to RemoteSession and may be null; a null session picks the
            // default proxy below instead of a state lookup.
            session = (RemoteSession)sessionLookup.invoke(target, arguments);
          }
          catch (InvocationTargetException e) {
            throw e.getTargetException();
          }

          SettingsProxy settingsProxy = null;
          boolean useDefault = false;
          RemoteSession receiver = session;
          Object[] stateArguments = guard;
          // For a non-negative id, a null session picks the default proxy; otherwise the state
          // lookup is called on the session with an empty argument array.
          if (clientId >= 0L) {
            if (stateArguments == null && receiver == null) {
              useDefault = true;
            }
            else {
              stateArguments = ReflectionHelper.emptyArgs();
            }
          }
          // Asks the session for its SessionState; a null state also falls back to the default
          // proxy.
          if (!useDefault) {
            Method stateLookup = ReflectionHelper.method(-8911647665434274139L, clientId);
            SessionState state;
            try {
              state = (SessionState)stateLookup.invoke(receiver, stateArguments);
            }
            catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
            if (state != null) {
              // holder and owner are two reads of the same field of this: holder receives the
              // proxy creation call, and owner's nested field supplies the context for the
              // settings lookup.
              Object holder = ReflectionHelper.field(-8707826948656339587L, clientId).get(this);
              Object owner = ReflectionHelper.field(-8707826948656339587L, clientId).get(this);
              Object context = ReflectionHelper.field(-8910672188412614720L, clientId).get(owner);
              // The settings lookup takes only sessionKey, which is clientId XORed with a fixed
              // constant.
              Object[] contextArguments = ReflectionHelper.args(sessionKey);
              Method contextLookup = ReflectionHelper.method(-8900567287194259011L, clientId);
              Object settings;
              try {
                settings = contextLookup.invoke(context, contextArguments);
              }
              catch (InvocationTargetException e) {
                throw e.getTargetException();
              }
              // The proxy is built from the settings just read, the resolved session and proxyKey,
              // with holder as receiver.
              Object[] proxyArguments = ReflectionHelper.args(settings, session, proxyKey);
              Method proxyLookup = ReflectionHelper.method(-8912527907736647271L, clientId);
              try {
                settingsProxy = (SettingsProxy)proxyLookup.invoke(holder, proxyArguments);
              }
              catch (InvocationTargetException e) {
                throw e.getTargetException();
              }
            }
            else {
              // A null state means no per-session proxy is built, so the static default below is
              // used.
              useDefault = true;
            }
          }
          if (useDefault) {
            // Reads a static field, hence the null receiver; it supplies the proxy whenever the
            // session or its state is null.
            settingsProxy = (SettingsProxy)ReflectionHelper.field(-8912258525676698563L, clientId).get(null);
          }

          Object enabled = guard;
          // For a non-negative id, the proxy is asked with enabledKey whether to take the plain
          // superclass path.
          if (clientId >= 0L) {
            if (enabled != null) {
              return;
            }
            Object[] enabledArguments = ReflectionHelper.args(enabledKey);
            Method enabledLookup = ReflectionHelper.method(-8911166119680170501L, clientId);
            try {
              enabled = enabledLookup.invoke(settingsProxy, enabledArguments);
            }
            catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
          }
          // True leaves the block for the superclass reset; false goes on to hand sendStatus to
          // the Application and return without the superclass reset.
          if ((Boolean)enabled) {
            break reset;
          }

          Application application = ApplicationManager.getApplication();
          // A bound method reference, so whenever the invoked Application method runs the
          // Runnable, sendStatus works on this handler.
          Object[] callbackArguments = ReflectionHelper.args((Runnable)this::sendStatus);
          Method schedule = ReflectionHelper.method(-8918273195789581176L, clientId);
          try {
            schedule.invoke(application, callbackArguments);
            return;
          }
          catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        }
      }
      catch (IllegalArgumentException e) {
        // Hands the same IllegalArgumentException object on; the outer catch then passes it
        // through rethrow unchanged.
        throw sameException(e);
      }
      // Reached only through a break out of the labelled block, never after one of its returns.
      superScheduleReset(superKey, fromProjectComponent);
    }
    catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  /**
   * Rebuilds a long from the three parts the constructor split off, then runs up to two static
   * boolean checks on value with keys derived from that long; it is true if either check is true.
   */
  private static boolean checkPermission(int high, byte middle, String value, int low) {
    try {
      // Inverse of the constructor's split. With high 1, middle (byte)0xAB and low 0x123456:
      // high<<32 gives 0x1_0000_0000, middle<<56>>>32 gives 0xAB00_0000 with the sign bits
      // dropped, low<<40>>>40 keeps 0x123456, and the OR is 0x1_AB12_3456.
      long key = (long)high << 32 | (long)middle << 56 >>> 32 | (long)low << 40 >>> 40;
      long firstKey = key ^ 0x790f8e9bfb22L;
      long secondKey = key ^ 0x7e99fe9082b6L;
      // With a snapshot present, the first check's result is returned as is and the second check
      // never runs.
      String[] guard = FlowState.snapshot();
      try {
        // The first check takes the derived key then the String; the second takes them in the
        // opposite order with another derived key.
        Object[] arguments = ReflectionHelper.args(firstKey, value);
        Method method = ReflectionHelper.method(8865655907726490137L, key);
        boolean result;
        try {
          result = (Boolean)method.invoke(null, arguments);
        }
        catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        if (guard != null) {
          return result;
        }
        // A true first result short-circuits, so the second lookup runs only when the first is
        // false.
        if (result) {
          return true;
        }

        arguments = ReflectionHelper.args(value, secondKey);
        method = ReflectionHelper.method(8865748890288128592L, key);
        try {
          result = (Boolean)method.invoke(null, arguments);
        }
        catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        if (guard != null) {
          return result;
        }
        if (result) {
          return true;
        }
        // False only when both static checks return false.
        return false;
      }
      catch (IllegalArgumentException e) {
        throw sameException(e);
      }
    }
    catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  /**
   * Calls a static boolean method with a decoded table string and value; the table entry and its
   * decoding both depend on the low 32 bits of clientId.
   */
  private static boolean checkFlag(long clientId, String value) {
    try {
      // The first two decodeString8 arguments are constant expressions; only the int cast of
      // clientId varies per call.
      Object[] arguments = ReflectionHelper.args(decodeString8(-2044298790 - -28750, 2044298790 - 20192, (int)clientId), value);
      Method method = ReflectionHelper.method(-8978242448661820874L, clientId);
      try {
        return (Boolean)method.invoke(null, arguments);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    }
    catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  /**
   * Same shape as checkFlag, with the parameters in the opposite order and different constants for
   * the table entry and the method id.
   */
  private static boolean isEnabled(String value, long clientId) {
    try {
      Object[] arguments = ReflectionHelper.args(decodeString8(-164754990 - 30229, 164754990 + 20498, (int)clientId), value);
      Method method = ReflectionHelper.method(-363973972390923358L, clientId);
      try {
        return (Boolean)method.invoke(null, arguments);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    }
    catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  /**
   * Run through the Runnable passed to the Application in scheduleReset; it reads a protocol
   * object and settings from the handler's owner and sends both to one method together with a
   * boolean field of this.
   */
  private void sendStatus() {
    try {
      // A fixed key replaces a parameter here, so the three derived keys and all lookups are the
      // same on every call.
      long key = 121623378763026L;
      long protocolKey = key ^ 0x714b4b05b761L;
      long settingsKey = key ^ 0x2f4caf255f9L;
      long statusKey = key ^ 0x5bf89879f384L;

      // The owner field is read once for the protocol lookup and again below for the context,
      // instead of reusing this value.
      Object owner = ReflectionHelper.field(-6923519786992271952L, key).get(this);
      Object[] protocolArguments = ReflectionHelper.args(protocolKey);
      Method protocolLookup = ReflectionHelper.method(-7135054453525554018L, key);
      Object protocol;
      try {
        protocol = protocolLookup.invoke(owner, protocolArguments);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }

      Object contextOwner = ReflectionHelper.field(-6923519786992271952L, key).get(this);
      Object context = ReflectionHelper.field(-7161906259084787955L, key).get(contextOwner);
      Object[] settingsArguments = ReflectionHelper.args(settingsKey);
      Method settingsLookup = ReflectionHelper.method(-7167991171652395948L, key);
      Object settings;
      try {
        settings = settingsLookup.invoke(context, settingsArguments);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }

      // The status call gets the settings, a constant false, statusKey and the current value of a
      // boolean field of this, read at send time rather than when scheduled.
      Object[] statusArguments = ReflectionHelper.args(settings, false, statusKey,
                                                  ReflectionHelper.field(-6923471231845653555L, key).getBoolean(this));
      Method statusSender = ReflectionHelper.method(-7163818711330224432L, key);
      try {
        statusSender.invoke(protocol, statusArguments);
        return;
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    }
    catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  /**
   * Returns its argument unchanged, so a throw of its result rethrows the very same exception
   * object.
   */
  private static IllegalArgumentException sameException(IllegalArgumentException e) {
    return e;
  }

  /**
   * Decodes one entry of encodedStrings and caches it in decodedStrings; the cache is keyed only
   * by slot, so once a slot is filled later calls return it whatever clientId they pass.
   */
  private static String decodeString8(int timestamp1, int timestamp2, int clientId) {
    // The slot is the low 16 bits of the XOR and must fall within the seven-entry table; for
    // example, timestamp1 ^ clientId equal to 0x68fc yields slot 6.
    int nameHash = ((timestamp1 ^ clientId ^ 0x68fa) & 0xffff);
    if (decodedStrings[nameHash] == null) {
      // Decodes a copy, so the encoded table entry itself stays unchanged.
      char[] literalChars = encodedStrings[nameHash].toCharArray();
      int prevHash = 0;
      int swPrevHash = 0;
      // The low byte of the first encoded char chooses a starting offset; that char is still
      // decoded with the rest in the loop below.
      switch (literalChars[0]&0xff) {
        case 0x0:
          swPrevHash = 188;
          break;
        case 0x1:
          swPrevHash = 166;
          break;
        case 0x2:
          swPrevHash = 147;
          break;
        case 0x3:
          swPrevHash = 203;
          break;
        case 0x4:
          swPrevHash = 125;
          break;
        case 0x5:
          swPrevHash = 183;
          break;
        case 0x6:
          swPrevHash = 196;
          break;
        case 0x7:
          swPrevHash = 210;
          break;
        case 0x8:
          swPrevHash = 212;
          break;
        case 0x9:
          swPrevHash = 60;
          break;
        case 0xa:
          swPrevHash = 109;
          break;
        case 0xb:
          swPrevHash = 225;
          break;
        case 0xc:
          swPrevHash = 215;
          break;
        case 0xd:
          swPrevHash = 205;
          break;
        case 0xe:
          swPrevHash = 34;
          break;
        case 0xf:
          swPrevHash = 66;
          break;
        case 0x10:
          swPrevHash = 137;
          break;
        case 0x11:
          swPrevHash = 148;
          break;
        case 0x12:
          swPrevHash = 216;
          break;
        case 0x13:
          swPrevHash = 115;
          break;
        case 0x14:
          swPrevHash = 122;
          break;
        case 0x15:
          swPrevHash = 10;
          break;
        case 0x16:
          swPrevHash = 73;
          break;
        case 0x17:
          swPrevHash = 159;
          break;
        case 0x18:
          swPrevHash = 128;
          break;
        case 0x19:
          swPrevHash = 238;
          break;
        case 0x1a:
          swPrevHash = 255;
          break;
        case 0x1b:
          swPrevHash = 175;
          break;
        case 0x1c:
          swPrevHash = 198;
          break;
        case 0x1d:
          swPrevHash = 124;
          break;
        case 0x1e:
          swPrevHash = 232;
          break;
        case 0x1f:
          swPrevHash = 93;
          break;
        case 0x20:
          swPrevHash = 163;
          break;
        case 0x21:
          swPrevHash = 30;
          break;
        case 0x22:
          swPrevHash = 241;
          break;
        case 0x23:
          swPrevHash = 113;
          break;
        case 0x24:
          swPrevHash = 119;
          break;
        case 0x25:
          swPrevHash = 153;
          break;
        case 0x26:
          swPrevHash = 235;
          break;
        case 0x27:
          swPrevHash = 58;
          break;
        case 0x28:
          swPrevHash = 86;
          break;
        case 0x29:
          swPrevHash = 219;
          break;
        case 0x2a:
          swPrevHash = 97;
          break;
        case 0x2b:
          swPrevHash = 251;
          break;
        case 0x2c:
          swPrevHash = 252;
          break;
        case 0x2d:
          swPrevHash = 118;
          break;
        case 0x2e:
          swPrevHash = 43;
          break;
        case 0x2f:
          swPrevHash = 228;
          break;
        case 0x30:
          swPrevHash = 231;
          break;
        case 0x31:
          swPrevHash = 179;
          break;
        case 0x32:
          swPrevHash = 108;
          break;
        case 0x33:
          swPrevHash = 242;
          break;
        case 0x34:
          swPrevHash = 8;
          break;
        case 0x35:
          swPrevHash = 217;
          break;
        case 0x36:
          swPrevHash = 102;
          break;
        case 0x37:
          swPrevHash = 46;
          break;
        case 0x38:
          swPrevHash = 4;
          break;
        case 0x39:
          swPrevHash = 112;
          break;
        case 0x3a:
          swPrevHash = 149;
          break;
        case 0x3b:
          swPrevHash = 26;
          break;
        case 0x3c:
          swPrevHash = 224;
          break;
        case 0x3d:
          swPrevHash = 133;
          break;
        case 0x3e:
          swPrevHash = 246;
          break;
        case 0x3f:
          swPrevHash = 70;
          break;
        case 0x40:
          swPrevHash = 13;
          break;
        case 0x41:
          swPrevHash = 178;
          break;
        case 0x42:
          swPrevHash = 202;
          break;
        case 0x43:
          swPrevHash = 63;
          break;
        case 0x44:
          swPrevHash = 94;
          break;
        case 0x45:
          swPrevHash = 104;
          break;
        case 0x46:
          swPrevHash = 207;
          break;
        case 0x47:
          swPrevHash = 55;
          break;
        case 0x48:
          swPrevHash = 180;
          break;
        case 0x49:
          swPrevHash = 132;
          break;
        case 0x4a:
          swPrevHash = 227;
          break;
        case 0x4b:
          swPrevHash = 174;
          break;
        case 0x4c:
          swPrevHash = 182;
          break;
        case 0x4d:
          swPrevHash = 197;
          break;
        case 0x4e:
          swPrevHash = 0;
          break;
        case 0x4f:
          swPrevHash = 77;
          break;
        case 0x50:
          swPrevHash = 185;
          break;
        case 0x51:
          swPrevHash = 84;
          break;
        case 0x52:
          swPrevHash = 72;
          break;
        case 0x53:
          swPrevHash = 48;
          break;
        case 0x54:
          swPrevHash = 90;
          break;
        case 0x55:
          swPrevHash = 23;
          break;
        case 0x56:
          swPrevHash = 226;
          break;
        case 0x57:
          swPrevHash = 39;
          break;
        case 0x58:
          swPrevHash = 41;
          break;
        case 0x59:
          swPrevHash = 127;
          break;
        case 0x5a:
          swPrevHash = 85;
          break;
        case 0x5b:
          swPrevHash = 194;
          break;
        case 0x5c:
          swPrevHash = 64;
          break;
        case 0x5d:
          swPrevHash = 190;
          break;
        case 0x5e:
          swPrevHash = 114;
          break;
        case 0x5f:
          swPrevHash = 184;
          break;
        case 0x60:
          swPrevHash = 237;
          break;
        case 0x61:
          swPrevHash = 244;
          break;
        case 0x62:
          swPrevHash = 101;
          break;
        case 0x63:
          swPrevHash = 211;
          break;
        case 0x64:
          swPrevHash = 9;
          break;
        case 0x65:
          swPrevHash = 172;
          break;
        case 0x66:
          swPrevHash = 192;
          break;
        case 0x67:
          swPrevHash = 95;
          break;
        case 0x68:
          swPrevHash = 67;
          break;
        case 0x69:
          swPrevHash = 170;
          break;
        case 0x6a:
          swPrevHash = 91;
          break;
        case 0x6b:
          swPrevHash = 11;
          break;
        case 0x6c:
          swPrevHash = 187;
          break;
        case 0x6d:
          swPrevHash = 17;
          break;
        case 0x6e:
          swPrevHash = 2;
          break;
        case 0x6f:
          swPrevHash = 220;
          break;
        case 0x70:
          swPrevHash = 35;
          break;
        case 0x71:
          swPrevHash = 82;
          break;
        case 0x72:
          swPrevHash = 167;
          break;
        case 0x73:
          swPrevHash = 1;
          break;
        case 0x74:
          swPrevHash = 110;
          break;
        case 0x75:
          swPrevHash = 68;
          break;
        case 0x76:
          swPrevHash = 249;
          break;
        case 0x77:
          swPrevHash = 138;
          break;
        case 0x78:
          swPrevHash = 62;
          break;
        case 0x79:
          swPrevHash = 248;
          break;
        case 0x7a:
          swPrevHash = 171;
          break;
        case 0x7b:
          swPrevHash = 243;
          break;
        case 0x7c:
          swPrevHash = 191;
          break;
        case 0x7d:
          swPrevHash = 155;
          break;
        case 0x7e:
          swPrevHash = 150;
          break;
        case 0x7f:
          swPrevHash = 28;
          break;
        case 0x80:
          swPrevHash = 131;
          break;
        case 0x81:
          swPrevHash = 83;
          break;
        case 0x82:
          swPrevHash = 56;
          break;
        case 0x83:
          swPrevHash = 152;
          break;
        case 0x84:
          swPrevHash = 145;
          break;
        case 0x85:
          swPrevHash = 189;
          break;
        case 0x86:
          swPrevHash = 230;
          break;
        case 0x87:
          swPrevHash = 193;
          break;
        case 0x88:
          swPrevHash = 126;
          break;
        case 0x89:
          swPrevHash = 105;
          break;
        case 0x8a:
          swPrevHash = 96;
          break;
        case 0x8b:
          swPrevHash = 76;
          break;
        case 0x8c:
          swPrevHash = 236;
          break;
        case 0x8d:
          swPrevHash = 24;
          break;
        case 0x8e:
          swPrevHash = 107;
          break;
        case 0x8f:
          swPrevHash = 176;
          break;
        case 0x90:
          swPrevHash = 160;
          break;
        case 0x91:
          swPrevHash = 129;
          break;
        case 0x92:
          swPrevHash = 51;
          break;
        case 0x93:
          swPrevHash = 136;
          break;
        case 0x94:
          swPrevHash = 89;
          break;
        case 0x95:
          swPrevHash = 111;
          break;
        case 0x96:
          swPrevHash = 18;
          break;
        case 0x97:
          swPrevHash = 141;
          break;
        case 0x98:
          swPrevHash = 233;
          break;
        case 0x99:
          swPrevHash = 36;
          break;
        case 0x9a:
          swPrevHash = 130;
          break;
        case 0x9b:
          swPrevHash = 42;
          break;
        case 0x9c:
          swPrevHash = 214;
          break;
        case 0x9d:
          swPrevHash = 52;
          break;
        case 0x9e:
          swPrevHash = 165;
          break;
        case 0x9f:
          swPrevHash = 37;
          break;
        case 0xa0:
          swPrevHash = 53;
          break;
        case 0xa1:
          swPrevHash = 38;
          break;
        case 0xa2:
          swPrevHash = 57;
          break;
        case 0xa3:
          swPrevHash = 98;
          break;
        case 0xa4:
          swPrevHash = 116;
          break;
        case 0xa5:
          swPrevHash = 47;
          break;
        case 0xa6:
          swPrevHash = 81;
          break;
        case 0xa7:
          swPrevHash = 3;
          break;
        case 0xa8:
          swPrevHash = 213;
          break;
        case 0xa9:
          swPrevHash = 154;
          break;
        case 0xaa:
          swPrevHash = 135;
          break;
        case 0xab:
          swPrevHash = 250;
          break;
        case 0xac:
          swPrevHash = 106;
          break;
        case 0xad:
          swPrevHash = 59;
          break;
        case 0xae:
          swPrevHash = 74;
          break;
        case 0xaf:
          swPrevHash = 218;
          break;
        case 0xb0:
          swPrevHash = 195;
          break;
        case 0xb1:
          swPrevHash = 33;
          break;
        case 0xb2:
          swPrevHash = 161;
          break;
        case 0xb3:
          swPrevHash = 45;
          break;
        case 0xb4:
          swPrevHash = 103;
          break;
        case 0xb5:
          swPrevHash = 186;
          break;
        case 0xb6:
          swPrevHash = 158;
          break;
        case 0xb7:
          swPrevHash = 169;
          break;
        case 0xb8:
          swPrevHash = 245;
          break;
        case 0xb9:
          swPrevHash = 31;
          break;
        case 0xba:
          swPrevHash = 146;
          break;
        case 0xbb:
          swPrevHash = 173;
          break;
        case 0xbc:
          swPrevHash = 87;
          break;
        case 0xbd:
          swPrevHash = 206;
          break;
        case 0xbe:
          swPrevHash = 80;
          break;
        case 0xbf:
          swPrevHash = 29;
          break;
        case 0xc0:
          swPrevHash = 201;
          break;
        case 0xc1:
          swPrevHash = 223;
          break;
        case 0xc2:
          swPrevHash = 6;
          break;
        case 0xc3:
          swPrevHash = 61;
          break;
        case 0xc4:
          swPrevHash = 200;
          break;
        case 0xc5:
          swPrevHash = 208;
          break;
        case 0xc6:
          swPrevHash = 222;
          break;
        case 0xc7:
          swPrevHash = 16;
          break;
        case 0xc8:
          swPrevHash = 78;
          break;
        case 0xc9:
          swPrevHash = 5;
          break;
        case 0xca:
          swPrevHash = 71;
          break;
        case 0xcb:
          swPrevHash = 50;
          break;
        case 0xcc:
          swPrevHash = 254;
          break;
        case 0xcd:
          swPrevHash = 204;
          break;
        case 0xce:
          swPrevHash = 14;
          break;
        case 0xcf:
          swPrevHash = 177;
          break;
        case 0xd0:
          swPrevHash = 221;
          break;
        case 0xd1:
          swPrevHash = 121;
          break;
        case 0xd2:
          swPrevHash = 21;
          break;
        case 0xd3:
          swPrevHash = 253;
          break;
        case 0xd4:
          swPrevHash = 117;
          break;
        case 0xd5:
          swPrevHash = 40;
          break;
        case 0xd6:
          swPrevHash = 22;
          break;
        case 0xd7:
          swPrevHash = 209;
          break;
        case 0xd8:
          swPrevHash = 151;
          break;
        case 0xd9:
          swPrevHash = 134;
          break;
        case 0xda:
          swPrevHash = 239;
          break;
        case 0xdb:
          swPrevHash = 142;
          break;
        case 0xdc:
          swPrevHash = 49;
          break;
        case 0xdd:
          swPrevHash = 156;
          break;
        case 0xde:
          swPrevHash = 12;
          break;
        case 0xdf:
          swPrevHash = 139;
          break;
        case 0xe0:
          swPrevHash = 44;
          break;
        case 0xe1:
          swPrevHash = 19;
          break;
        case 0xe2:
          swPrevHash = 7;
          break;
        case 0xe3:
          swPrevHash = 20;
          break;
        case 0xe4:
          swPrevHash = 79;
          break;
        case 0xe5:
          swPrevHash = 27;
          break;
        case 0xe6:
          swPrevHash = 181;
          break;
        case 0xe7:
          swPrevHash = 54;
          break;
        case 0xe8:
          swPrevHash = 69;
          break;
        case 0xe9:
          swPrevHash = 199;
          break;
        case 0xea:
          swPrevHash = 100;
          break;
        case 0xeb:
          swPrevHash = 120;
          break;
        case 0xec:
          swPrevHash = 32;
          break;
        case 0xed:
          swPrevHash = 157;
          break;
        case 0xee:
          swPrevHash = 162;
          break;
        case 0xef:
          swPrevHash = 15;
          break;
        case 0xf0:
          swPrevHash = 140;
          break;
        case 0xf1:
          swPrevHash = 92;
          break;
        case 0xf2:
          swPrevHash = 25;
          break;
        case 0xf3:
          swPrevHash = 229;
          break;
        case 0xf4:
          swPrevHash = 240;
          break;
        case 0xf5:
          swPrevHash = 99;
          break;
        case 0xf6:
          swPrevHash = 247;
          break;
        case 0xf7:
          swPrevHash = 88;
          break;
        case 0xf8:
          swPrevHash = 164;
          break;
        case 0xf9:
          swPrevHash = 144;
          break;
        case 0xfa:
          swPrevHash = 75;
          break;
        case 0xfb:
          swPrevHash = 168;
          break;
        case 0xfc:
          swPrevHash = 123;
          break;
        case 0xfd:
          swPrevHash = 234;
          break;
        case 0xfe:
          swPrevHash = 65;
          break;
        default:
          swPrevHash = 143;
          break;
      }
      // Both running keys subtract the same offset, since prevHash is only a copy of swPrevHash.
      prevHash = swPrevHash;
      int mixed = timestamp2 ^ clientId;
      // The even key starts from bits 0–7 of timestamp2 ^ clientId minus the offset, wrapped into
      // 0..255: a low byte of 5 with offset 16 gives -11, which becomes 245.
      int key = ((mixed & 0xff) - swPrevHash);
      if (key < 0) key+=256;

      // The odd key starts the same way from bits 8–15.
      int tmpKey = (((mixed & 0xffff)>>>8) - prevHash);
      if (tmpKey < 0) tmpKey+=256;

      // Even and odd positions use separate running keys.
      for (int i = 0; i < literalChars.length; ++i) {
        if (i % 2 == 0) {
          literalChars[i] ^= key;
          // Rotates the 8-bit key right by 3 and mixes in the char just decoded, so each key
          // depends on the plain text so far: key 0x10 rotates to 0x02 and, after decoding 'A'
          // (0x41), becomes 0x43.
          key = ((key >>> 3 | key << 5) ^ literalChars[i]) & 0xFF;
        }
        else {
          // Keys stay below 256, so only the low eight bits of each char change.
          literalChars[i] ^= tmpKey;
          tmpKey = ((tmpKey >>> 3 | tmpKey << 5) ^ literalChars[i]) & 0xFF;
        }
      }

      // Interned so repeated decodes of equal text share one String instance.
      decodedStrings[nameHash] = new String(literalChars).intern();
    }
    return decodedStrings[nameHash];
  }

  /**
   * Encoded entries, filled once by the static initializer and read by decodeString8.
   */
  private static final String[] encodedStrings;
  /**
   * Same size as encodedStrings; a null slot means that entry has not been decoded yet.
   */
  private static final String[] decodedStrings;

  // Fills the encoded string table from two length-prefixed blobs.
  static {
    // Seven slots; count advances once per chunk, so both blobs together must hold no more than
    // seven chunks.
    String[] strings = new String[7];
    int count = 0;
    String blob = "";
    int blobLength = "".length();
    char chunkLength = ')';
    int position = -1;
    int key = 36;
    boolean secondBlob = false;
    while (true) {
      // position starts at -1 and otherwise points at a length char, so this step moves to the
      // first char of the chunk.
      position++;
      char[] chars = blob.substring(position, position + chunkLength).toCharArray();
      int index = 0;
      do {
        int mask;
        // The mask repeats every seven positions and is XORed together with the blob's key.
        switch (index % 7) {
          case 0:
            mask = 126;
            break;
          case 1:
            mask = 45;
            break;
          case 2:
            mask = 110;
            break;
          case 3:
            mask = 9;
            break;
          case 4:
            mask = 1;
            break;
          case 5:
            mask = 66;
            break;
          default:
            mask = 1;
            break;
        }
        chars[index] = (char)(chars[index] ^ (key ^ mask));
        index++;
      }
      while (index < chars.length);
      // Each chunk becomes one table entry, in the order the chunks appear.
      strings[count++] = new String(chars).intern();

      // Moves to the char just after the chunk, which holds the next chunk's length.
      position += chunkLength;
      if (position < blobLength) {
        chunkLength = blob.charAt(position);
        continue;
      }
      // The second pass ends the loop; the first instead switches to the second blob.
      if (secondBlob) {
        break;
      }
      // Starts over on the second blob with its own first length and key; position is reset to -1
      // for the same pre-increment as above.
      blob = "";
      blobLength = "".length();
      chunkLength = '\u0017';
      position = -1;
      key = 90;
      secondBlob = true;
    }
    encodedStrings = strings;
    decodedStrings = new String[7];
  }

  /**
   * T is inferred as an unchecked type at each call site and the cast is erased, so the original
   * Throwable is thrown as is; the RuntimeException return type lets callers write throw
   * rethrow(...) and end the path for the compiler.
   */
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T)thrown;
  }

  /**
   * Calls the inherited scheduleReset directly, skipping this class's override, so the call from
   * scheduleReset cannot recurse into it.
   */
  private void superScheduleReset(long clientId, boolean fromProjectComponent) {
    super.scheduleReset(clientId, fromProjectComponent);
  }
}
