/*
 * Fetches a license ticket through members reached by reflection, turns a recorded error into a
 * user-facing message, and then either installs the result and shows it through a plugin host, or
 * stores the ticket's id and data on the owning service. fetchLicenseTicket reads an error from
 * one Ref field, writes the requested ticket into another Ref field and reads it back. retryTicket
 * reads a ticket from a Ref field and repeats only the storing step. Every reflective call goes
 * through call, which unwraps the invoked method's own exception, and checked throwables escape
 * undeclared through rethrow. Resource keys come from decodeString, which decodes entries of a
 * table built once in the static initializer and caches each result.
 */
package com.intellij.ide.remote.proxy;

import com.intellij.ide.remote.LicenseProvider;
import com.intellij.ide.remote.LicenseState;
import com.intellij.ide.dialogs.ApplicationAction;
import com.intellij.notification.Notification;
import com.intellij.notification.NotificationType;
import com.intellij.openapi.application.Application;
import com.intellij.openapi.util.Ref;
import com.intellij.runtime.flow.guard.CallException;
import com.jetbrains.codeWithMe.model.ReflectionHelper;
import com.jetbrains.common.model.ValuePair;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.function.Predicate;

/**
 * Action run with an Application. It carries shared Ref holders so that results written while it
 * runs are visible to whoever created it.
 */
class LicenseTicketRequest implements ApplicationAction {

  final Ref errorRef;
  final boolean allowOldTicketReuse;
  final String serverUrl;
  final Ref newLicenseRef;
  final LicenseService outer;

  /**
   * Keeps the service and both Ref holders by reference, not as copies. Writes into the Refs
   * during fetchLicenseTicket are therefore seen by every other holder of the same Ref objects.
   */
  LicenseTicketRequest(LicenseService outer, Ref errorRef, boolean allowOldTicketReuse, String serverUrl, Ref newLicenseRef) {
    this.outer = outer;
    this.errorRef = errorRef;
    this.allowOldTicketReuse = allowOldTicketReuse;
    this.serverUrl = serverUrl;
    this.newLicenseRef = newLicenseRef;
  }

  @Override
  public void fetchLicenseTicket(Application application) {
    try {
      // Members are resolved reflectively by id; the derived keys are passed along to them.
      long seed = 82994043706911L;
      long requestKey = seed ^ 0x6b65e3a83730L;
      long formatKey = seed ^ 0x675f4d4316e7L;
      // A 64-bit key is split into three parts: the bits above 32, the top byte of the low 32
      // bits, and the low 24 bits. For example, 0x123456789ABC gives high 0x1234, middle 0x56 and
      // low 0x789ABC. The middle part is passed as a byte.
      int formatKeyHigh = (int) (formatKey >>> 32);
      int formatKeyMiddle = (int) (formatKey << 32 >>> 56);
      int formatKeyLow = (int) (formatKey << 40 >>> 40);
      long bundleKey = seed ^ 0x2892788220c8L;
      long detailKey = seed ^ 0x32dffe23155eL;
      long detailMessageKey = seed ^ 0x2813c8796f14L;
      long checkKey = seed ^ 0x52801d882f5cL;
      long applyKey = seed ^ 0x1f9f7ddcf968L;
      int applyKeyHigh = (int) (applyKey >>> 32);
      int applyKeyMiddle = (int) (applyKey << 32 >>> 56);
      int applyKeyLow = (int) (applyKey << 40 >>> 40);
      long hostKey = seed ^ 0x5ea3a5264994L;
      int hostKeyHigh = (int) (hostKey >>> 32);
      int hostKeyMiddle = (int) (hostKey << 32 >>> 56);
      int hostKeyLow = (int) (hostKey << 40 >>> 40);
      long installKey = seed ^ 0x24503e3e2d8eL;
      int installKeyHigh = (int) (installKey >>> 32);
      int installKeyMiddle = (int) (installKey << 32 >>> 56);
      int installKeyLow = (int) (installKey << 40 >>> 40);
      long notifyKey = seed ^ 0x41950182ec55L;
      long expireKey = seed ^ 0x2c238e19d89bL;
      int expireKeyHigh = (int) (expireKey >>> 32);
      int expireKeyMiddle = (int) (expireKey << 32 >>> 56);
      int expireKeyLow = (int) (expireKey << 40 >>> 40);
      long reuseKey = seed ^ 0x47b2cf3333ceL;
      long stateKey = seed ^ 0x12d7f26a1c33L;
      long showKey = seed ^ 0x7ead0a8ece60L;
      long ticketIdKey = seed ^ 0x76767e058c52L;
      int ticketIdKeyHigh = (int) (ticketIdKey >>> 32);
      int ticketIdKeyMiddle = (int) (ticketIdKey << 32 >>> 56);
      int ticketIdKeyLow = (int) (ticketIdKey << 40 >>> 40);
      long ticketDataKey = seed ^ 0x422762a336b8L;
      long storeKey = seed ^ 0x2c69b2ac3778L;

      // The same field id, 6757633047559205571L, is read many times below to reach the owning
      // service. Each step rereads it rather than keeping one local.
      Object service = ReflectionHelper.field(6757633047559205571L, seed).get(this);
      Object statusHolder = ReflectionHelper.field(6914040055425287520L, seed).get(service);
      // Passes false to a method of a holder read from the service, before any other work.
      // retryTicket begins with the same kind of call.
      Object[] statusArgs = ReflectionHelper.args(false);
      call(ReflectionHelper.method(6889666453028597129L, seed), statusHolder, statusArgs);
      // A null result selects one mode and a non-null result selects the other. Almost every later
      // branch tests flags again, so the two modes take different paths through the whole method.
      String[] flags = PluginHost.stateFlags();
      TicketError error = (TicketError) ((Ref) ReflectionHelper.field(6757540822935887824L, seed).get(this)).get();
      String message = null;

      // The request flag comes straight from a boolean field of this object.
      boolean requestTicket = ReflectionHelper.field(6757163495039009390L, seed).getBoolean(this);
      if (flags == null) {
        // When flags is null, a request is only made if the recorded error is a RetryableError or
        // a DetailedError. Any other error, or none at all, skips the request.
        requestTicket = requestTicket && (error instanceof RetryableError || error instanceof DetailedError);
      }
      if (requestTicket) {
        ComponentDescriptor requested = null;
        String failureDetail = null;
        try {
          Object requestOwner = ReflectionHelper.field(6757633047559205571L, seed).get(this);
          // The request arguments are the request key plus a value read from a field of this
          // object, and the call is invoked on the owning service.
          Object[] requestArgs = ReflectionHelper.args(requestKey,
                                                       ReflectionHelper.field(6757109543787926307L, seed).get(this));
          requested = (ComponentDescriptor) call(ReflectionHelper.method(6912188913116282137L, seed), requestOwner, requestArgs);
        }
        catch (TicketRequestException e) {
          Object[] detailArgs = ReflectionHelper.noArgs();
          failureDetail = (String) call(ReflectionHelper.method(6757363618090301315L, seed), e, detailArgs);
        }
        catch (LicenseServerException e) {
          failureDetail = e.getMessage();
        }
        ((Ref) ReflectionHelper.field(6757287876712988263L, seed).get(this)).set(requested);
        // A message is built only when the request produced nothing. It also needs either the
        // flags mode or a RetryableError. In the null-flags mode, a failed request for a
        // DetailedError leaves message null here, and the type chain below fills it.
        if (requested == null && (flags != null || error instanceof RetryableError)) {
          // Formatting receives the error, the failure detail (which may be null) and the three
          // parts of the format key. The method is static, so the target is null.
          Object[] formatArgs = ReflectionHelper.args(error, failureDetail, formatKeyHigh, (byte) formatKeyMiddle, formatKeyLow);
          message = (String) call(ReflectionHelper.method(6912435645003947750L, seed), null, formatArgs);
        }
      }

      Object ticketValue;
      if (flags != null) {
        ticketValue = message;
      }
      else {
        // The chain runs only if the request step left no message. An error of none of the four
        // types, or no error, leaves message null.
        if (message == null) {
          if (error instanceof RetryableError) {
            // For a RetryableError that was never requested, the same formatter runs with a null
            // detail.
            Object[] formatArgs = ReflectionHelper.args(error, null, formatKeyHigh, (byte) formatKeyMiddle, formatKeyLow);
            message = (String) call(ReflectionHelper.method(6912435645003947750L, seed), null, formatArgs);
          }
          else if (error instanceof StandardMessageError) {
            // StandardMessageError and SecondaryMessageError differ only in which decoded resource
            // key is looked up. The looked-up text then becomes the formatter's detail.
            Object[] bundleArgs = ReflectionHelper.args(bundleKey,
                                                        decodeString(1904316030 + 17046, 1904316030 + 1045, (int) seed),
                                                        new Object[0]);
            Object detail = call(ReflectionHelper.method(6880195554100402817L, seed), null, bundleArgs);
            Object[] formatArgs = ReflectionHelper.args(error, detail, formatKeyHigh, (byte) formatKeyMiddle, formatKeyLow);
            message = (String) call(ReflectionHelper.method(6912435645003947750L, seed), null, formatArgs);
          }
          else if (error instanceof SecondaryMessageError) {
            Object[] bundleArgs = ReflectionHelper.args(bundleKey,
                                                        decodeString(1904316030 + 17047, -1904316030 - 28107, (int) seed),
                                                        new Object[0]);
            Object detail = call(ReflectionHelper.method(6880195554100402817L, seed), null, bundleArgs);
            Object[] formatArgs = ReflectionHelper.args(error, detail, formatKeyHigh, (byte) formatKeyMiddle, formatKeyLow);
            message = (String) call(ReflectionHelper.method(6912435645003947750L, seed), null, formatArgs);
          }
          else if (error instanceof DetailedError) {
            DetailedError detailed = (DetailedError) error;
            // A DetailedError combines its own message text with a detail obtained from the error
            // by a reflected call. A separate static method, not the shared formatter, builds this
            // message.
            String text = detailed.getMessage();
            Object[] detailArgs = ReflectionHelper.args(detailKey);
            Object detail = call(ReflectionHelper.method(6912487539555951016L, seed), detailed, detailArgs);
            Object[] messageArgs = ReflectionHelper.args(text, detailMessageKey, detail);
            message = (String) call(ReflectionHelper.method(6756900483472817286L, seed), null, messageArgs);
          }
        }
        // The ticket is read back from the Ref. It is the freshly stored result if a request ran,
        // or whatever the Ref already held if no request was made.
        ticketValue = ((Ref) ReflectionHelper.field(6757287876712988263L, seed).get(this)).get();
      }
      ComponentDescriptor ticket = (ComponentDescriptor) ticketValue;

      // The result is shown by default. In the null-flags mode a check on the owner can turn this
      // off.
      boolean showResult = true;
      LicenseService owner = (LicenseService) ReflectionHelper.field(6757633047559205571L, seed).get(this);
      if (flags == null) {
        Object[] checkArgs = ReflectionHelper.args(checkKey);
        // The check result is unboxed directly, so a null return here would throw
        // NullPointerException.
        boolean proceed = (Boolean) call(ReflectionHelper.method(6756843331706421676L, seed), owner, checkArgs);
        if (!proceed) {
          showResult = false;
        }
        else {
          // The ticket, which may be null, is applied to the service with the split apply key. The
          // owner is then read again, so later steps see the field's current value.
          Object applyTarget = ReflectionHelper.field(6757633047559205571L, seed).get(this);
          Object[] applyArgs = ReflectionHelper.args(applyKeyHigh, ticket, (byte) applyKeyMiddle, applyKeyLow);
          call(ReflectionHelper.method(6898146398813354498L, seed), applyTarget, applyArgs);
          owner = (LicenseService) ReflectionHelper.field(6757633047559205571L, seed).get(this);
        }
      }

      if (showResult) {
        // Before the title is built, a method is called on an object held by the owner, using only
        // the split host key.
        Object host = ReflectionHelper.field(6914217252175658418L, seed).get(owner);
        Object[] hostArgs = ReflectionHelper.args(hostKeyHigh, (byte) hostKeyMiddle, hostKeyLow);
        call(ReflectionHelper.method(6897204590907229639L, seed), host, hostArgs);
        // The title is looked up from the same bundle method used for messages, with a decoded
        // resource key and no format arguments.
        Object[] titleArgs = ReflectionHelper.args(bundleKey,
                                                   decodeString(1904316030 + 17048, -1904316030 - -1414, (int) seed),
                                                   new Object[0]);
        String title = (String) call(ReflectionHelper.method(6880195554100402817L, seed), null, titleArgs);

        boolean showInHost;
        // With no flags and no ticket, the result goes straight to the host. Otherwise the install
        // and notification steps run first.
        if (flags == null && ticket == null) {
          showInHost = true;
        }
        else {
          if (flags == null) {
            // Installing happens only in the null-flags mode, using the ticket and the split
            // install key.
            Object installTarget = ReflectionHelper.field(6757633047559205571L, seed).get(this);
            Object[] installArgs = ReflectionHelper.args(installKeyHigh, (byte) installKeyMiddle, ticket, installKeyLow);
            call(ReflectionHelper.method(6911085964669202415L, seed), installTarget, installArgs);
          }
          NotificationType type = NotificationType.ERROR;
          // An ERROR notification carrying the title and message is raised only in the null-flags
          // mode. It is skipped for a DetailedError, which is left to the other branch.
          if (message != null && flags == null && !(error instanceof DetailedError)) {
            Object[] notifyArgs = ReflectionHelper.args(title, message, type, notifyKey);
            call(ReflectionHelper.method(6691743547847963873L, seed), null, notifyArgs);
          }
          else if (error == null) {
            // drops earlier notifications of the same type and title
            Object[] expireArgs = ReflectionHelper.args(expireKeyHigh,
                                                        (Predicate<Notification>) notification -> matchesNotification(type, title, notification),
                                                        (byte) expireKeyMiddle, expireKeyLow);
            call(ReflectionHelper.method(6646176261549085027L, seed), null, expireArgs);
          }
          // In the null-flags mode with a ticket, nothing is shown in the host after installing.
          // In the flags mode, the host is always shown.
          showInHost = flags != null;
        }

        if (showInHost) {
          boolean reused = false;
          LicenseService hostOwner = (LicenseService) ReflectionHelper.field(6757633047559205571L, seed).get(this);
          // A reuse check is made only in the null-flags mode, and only when the owner's provider
          // field holds a LicenseProvider. A true result skips the host display entirely.
          if (flags == null) {
            if (ReflectionHelper.field(6914291613399994800L, seed).get(hostOwner) instanceof LicenseProvider) {
              hostOwner = (LicenseService) ReflectionHelper.field(6757633047559205571L, seed).get(this);
              LicenseProvider provider = (LicenseProvider) ReflectionHelper.field(6914291613399994800L, seed).get(hostOwner);
              Object[] reuseArgs = ReflectionHelper.args(reuseKey);
              // The Boolean result is unboxed, so a null return would throw NullPointerException.
              reused = (Boolean) call(ReflectionHelper.method(6757042211042330368L, seed), provider, reuseArgs);
            }
            if (!reused) {
              hostOwner = (LicenseService) ReflectionHelper.field(6757633047559205571L, seed).get(this);
            }
          }
          // In the flags mode reused stays false, so the host display always runs there.
          if (!reused) {
            PluginHost pluginHost = (PluginHost) ReflectionHelper.field(6914217252175658418L, seed).get(hostOwner);
            Object providerOwner = ReflectionHelper.field(6757633047559205571L, seed).get(this);
            Object provider = ReflectionHelper.field(6914291613399994800L, seed).get(providerOwner);
            Object[] stateArgs = ReflectionHelper.args(stateKey);
            // The license state shown to the user comes from the provider via a reflected call,
            // using the state key.
            LicenseState state = (LicenseState) call(ReflectionHelper.method(6875411140079630928L, seed), provider, stateArgs);
            // Title and message are paired only when a message exists. Otherwise the host receives
            // null details.
            ValuePair details = message != null ? new ValuePair<>(title, message) : null;
            Object[] showArgs = ReflectionHelper.args(application, state, details, showKey);
            // The host receives the Application passed to this method, the state, the optional
            // details and the show key.
            call(ReflectionHelper.method(6903550182288683070L, seed), pluginHost, showArgs);
          }
        }
        // The null-flags mode ends here once the show step has run. Only the flags mode, or a run
        // where the check turned showing off, reaches the storing step below.
        if (flags == null) {
          return;
        }
      }

      // Without a ticket there is nothing to store.
      if (ticket == null) {
        return;
      }
      Object storeTarget = ReflectionHelper.field(6757633047559205571L, seed).get(this);
      Object[] idArgs = ReflectionHelper.args(ticketIdKeyHigh, (byte) ticketIdKeyMiddle, ticketIdKeyLow);
      // The ticket's id and data are read from the ticket itself, then handed to the owning
      // service together with the store key.
      Object ticketId = call(ReflectionHelper.method(6911929667454852498L, seed), ticket, idArgs);
      Object[] dataArgs = ReflectionHelper.args(ticketDataKey);
      Object ticketData = call(ReflectionHelper.method(6912131237543720266L, seed), ticket, dataArgs);
      Object[] storeArgs = ReflectionHelper.args(ticketId, storeKey, ticketData);
      call(ReflectionHelper.method(6910669173438494454L, seed), storeTarget, storeArgs);
    }
    catch (Throwable thrown) {
      // Any throwable, including checked ones from reflected calls, leaves unchanged. rethrow
      // throws it itself and never returns.
      throw rethrow(thrown);
    }
  }

  @Override
  public void retryTicket(long cookie) {
    try {
      // The keys are derived and split exactly as in fetchLicenseTicket: XOR with a constant, then
      // high, middle and low parts.
      long idKey = cookie ^ 0x300827e4985eL;
      int idKeyHigh = (int) (idKey >>> 32);
      int idKeyMiddle = (int) (idKey << 32 >>> 56);
      int idKeyLow = (int) (idKey << 40 >>> 40);
      long dataKey = cookie ^ 0x4593b4222b4L;
      long storeKey = cookie ^ 0x6a17eb4d2374L;
      Object service = ReflectionHelper.field(5317529646862296783L, cookie).get(this);
      Object statusHolder = ReflectionHelper.field(5476338329028088172L, cookie).get(service);
      Object[] statusArgs = ReflectionHelper.args(false);
      // Passes false to a method of a status holder on the service, as the first step of
      // fetchLicenseTicket does.
      call(ReflectionHelper.method(5445209688193956229L, cookie), statusHolder, statusArgs);
      ComponentDescriptor ticket = (ComponentDescriptor) ((Ref) ReflectionHelper.field(5317330573342468715L, cookie).get(this)).get();
      try {
        Object storeTarget = ticket;
        // For a non-negative cookie there must be a ticket, and the service becomes the store
        // target. For a negative cookie neither applies, and the store call is made on the ticket
        // object itself.
        if (cookie >= 0L) {
          if (storeTarget == null) {
            // Returns silently, with no error, when there is no ticket to store.
            return;
          }
          storeTarget = ReflectionHelper.field(5317529646862296783L, cookie).get(this);
        }
        Object[] idArgs = ReflectionHelper.args(idKeyHigh, (byte) idKeyMiddle, idKeyLow);
        // Reads the ticket's id and data through reflected calls. With a null ticket, which is
        // possible only for a negative cookie, these calls fail.
        Object ticketId = call(ReflectionHelper.method(5467472301073123742L, cookie), ticket, idArgs);
        Object[] dataArgs = ReflectionHelper.args(dataKey);
        Object ticketData = call(ReflectionHelper.method(5467533514332021062L, cookie), ticket, dataArgs);
        Object[] storeArgs = ReflectionHelper.args(ticketId, storeKey, ticketData);
        call(ReflectionHelper.method(5470719617903764218L, cookie), storeTarget, storeArgs);
      }
      catch (CallException e) {
        // passThrough returns the exception unchanged, so it is thrown again and then passes
        // through the outer rethrow.
        throw passThrough(e);
      }
    }
    catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  /**
   * Decides whether an existing notification counts as the same as the one described by type and
   * title. It serves as the predicate for expiring earlier notifications.
   */
  private static boolean matchesNotification(NotificationType type, String title, Notification notification) {
    try {
      long seed = 115359739234414L;
      String[] flags = PluginHost.stateFlags();
      try {
        // Types are compared by identity, which is valid because NotificationType is an enum.
        if (type != notification.getType()) {
          return false;
        }
        Object[] titleArgs = ReflectionHelper.args(title, notification.getTitle());
        // Titles are compared by a reflected static method that takes both titles. It sees the
        // expected title first and the notification's title second.
        boolean matches = (Boolean) call(ReflectionHelper.method(5321814824559837322L, seed), null, titleArgs);
        // Both branches return the title comparison result, so the flags value does not change the
        // outcome.
        if (flags != null) {
          return matches;
        }
        if (!matches) {
          return false;
        }
        return true;
      }
      catch (CallException e) {
        throw passThrough(e);
      }
    }
    catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  /**
   * Invokes a reflected method on a target, or on null for static methods. It throws the invoked
   * method's own exception instead of the InvocationTargetException wrapper, so the catch clauses
   * in callers see the real type.
   */
  private static Object call(Method method, Object target, Object[] args) throws Throwable {
    try {
      return method.invoke(target, args);
    }
    catch (InvocationTargetException e) {
      // getTargetException gives the exception the invoked method threw.
      throw e.getTargetException();
    }
  }

  /**
   * Returns its argument unchanged, so that callers can write throw passThrough(e).
   */
  private static Exception passThrough(Exception e) {
    return e;
  }

  static {
    // Builds the encoded table from one packed string of length-prefixed chunks. Each chunk is
    // unmasked and interned into the next slot. The table has room for three entries.
    String[] decoded = new String[3];
    int count = 0;
    String packed = "";
    int packedLength = "".length();
    // The first chunk's length is a char constant. Each later length is the char stored just
    // before that chunk.
    char chunkLength = 'P';
    int position = -1;
    while (true) {
      // Incrementing first moves position past the length char, and then to the start of the chunk
      // body.
      position++;
      char[] chars = packed.substring(position, position + chunkLength).toCharArray();
      int index = 0;
      do {
        int mask;
        // The mask cycles through seven values by index modulo 7. Each char is XORed with 36 XOR
        // that mask, so applying the same step twice restores the input.
        switch (index % 7) {
          case 0:
            mask = 40;
            break;
          case 1:
            mask = 108;
            break;
          case 2:
            mask = 56;
            break;
          case 3:
            mask = 92;
            break;
          case 4:
            mask = 80;
            break;
          case 5:
            mask = 76;
            break;
          default:
            mask = 123;
            break;
        }
        chars[index] = (char) (chars[index] ^ (36 ^ mask));
        index++;
      }
      while (index < chars.length);
      decoded[count++] = new String(chars).intern();
      // After a chunk, position lands on the next length char. The loop continues while that
      // position is still inside the packed string.
      if ((position += chunkLength) < packedLength) {
        chunkLength = packed.charAt(position);
        continue;
      }
      break;
    }
    // The decoded cache starts empty, the same size as the encoded table, and decodeString fills
    // it lazily.
    encodedStrings = decoded;
    decodedStrings = new String[3];
  }

  /**
   * Entries unmasked by the static initializer, still keyed until decodeString finishes them.
   */
  private static final String[] encodedStrings;
  /**
   * Lazily filled cache. A null slot means that entry has not been decoded yet.
   */
  private static final String[] decodedStrings;

  /**
   * Returns the string at the slot chosen by id and key, decoding it on first use and caching it.
   * The same slot is reached only for the same id XOR key, and the first salt and key used for a
   * slot fix its cached text.
   */
  private static String decodeString(int id, int salt, int key) {
    // Only the low 16 bits select the slot. Any value outside the table's range throws
    // ArrayIndexOutOfBoundsException.
    int index = (id ^ key ^ 0xffff8f0b) & 0xffff;
    // Each slot is decoded at most once per caller that sees it unset. Nothing is synchronized, so
    // two threads may both decode the same slot.
    if (decodedStrings[index] == null) {
      char[] chars = encodedStrings[index].toCharArray();
      int shift;
      // The low byte of the entry's first char picks a shift from a fixed 256-entry table. The
      // first char is therefore part of the decoding key and is also decoded itself.
      switch (chars[0] & 0xff) {
        case 0:
          shift = 27;
          break;
        case 1:
          shift = 32;
          break;
        case 2:
          shift = 244;
          break;
        case 3:
          shift = 79;
          break;
        case 4:
          shift = 74;
          break;
        case 5:
          shift = 154;
          break;
        case 6:
          shift = 171;
          break;
        case 7:
          shift = 191;
          break;
        case 8:
          shift = 228;
          break;
        case 9:
          shift = 67;
          break;
        case 10:
          shift = 145;
          break;
        case 11:
          shift = 134;
          break;
        case 12:
          shift = 34;
          break;
        case 13:
          shift = 50;
          break;
        case 14:
          shift = 219;
          break;
        case 15:
          shift = 246;
          break;
        case 16:
          shift = 234;
          break;
        case 17:
          shift = 213;
          break;
        case 18:
          shift = 4;
          break;
        case 19:
          shift = 75;
          break;
        case 20:
          shift = 245;
          break;
        case 21:
          shift = 163;
          break;
        case 22:
          shift = 142;
          break;
        case 23:
          shift = 59;
          break;
        case 24:
          shift = 19;
          break;
        case 25:
          shift = 232;
          break;
        case 26:
          shift = 62;
          break;
        case 27:
          shift = 58;
          break;
        case 28:
          shift = 101;
          break;
        case 29:
          shift = 188;
          break;
        case 30:
          shift = 98;
          break;
        case 31:
          shift = 115;
          break;
        case 32:
          shift = 83;
          break;
        case 33:
          shift = 148;
          break;
        case 34:
          shift = 209;
          break;
        case 35:
          shift = 1;
          break;
        case 36:
          shift = 150;
          break;
        case 37:
          shift = 23;
          break;
        case 38:
          shift = 43;
          break;
        case 39:
          shift = 109;
          break;
        case 40:
          shift = 155;
          break;
        case 41:
          shift = 241;
          break;
        case 42:
          shift = 84;
          break;
        case 43:
          shift = 152;
          break;
        case 44:
          shift = 248;
          break;
        case 45:
          shift = 116;
          break;
        case 46:
          shift = 42;
          break;
        case 47:
          shift = 182;
          break;
        case 48:
          shift = 2;
          break;
        case 49:
          shift = 206;
          break;
        case 50:
          shift = 252;
          break;
        case 51:
          shift = 103;
          break;
        case 52:
          shift = 210;
          break;
        case 53:
          shift = 200;
          break;
        case 54:
          shift = 133;
          break;
        case 55:
          shift = 108;
          break;
        case 56:
          shift = 64;
          break;
        case 57:
          shift = 48;
          break;
        case 58:
          shift = 203;
          break;
        case 59:
          shift = 20;
          break;
        case 60:
          shift = 73;
          break;
        case 61:
          shift = 29;
          break;
        case 62:
          shift = 123;
          break;
        case 63:
          shift = 141;
          break;
        case 64:
          shift = 49;
          break;
        case 65:
          shift = 22;
          break;
        case 66:
          shift = 71;
          break;
        case 67:
          shift = 31;
          break;
        case 68:
          shift = 61;
          break;
        case 69:
          shift = 193;
          break;
        case 70:
          shift = 68;
          break;
        case 71:
          shift = 129;
          break;
        case 72:
          shift = 54;
          break;
        case 73:
          shift = 173;
          break;
        case 74:
          shift = 65;
          break;
        case 75:
          shift = 46;
          break;
        case 76:
          shift = 224;
          break;
        case 77:
          shift = 199;
          break;
        case 78:
          shift = 208;
          break;
        case 79:
          shift = 168;
          break;
        case 80:
          shift = 44;
          break;
        case 81:
          shift = 6;
          break;
        case 82:
          shift = 28;
          break;
        case 83:
          shift = 195;
          break;
        case 84:
          shift = 14;
          break;
        case 85:
          shift = 176;
          break;
        case 86:
          shift = 231;
          break;
        case 87:
          shift = 136;
          break;
        case 88:
          shift = 249;
          break;
        case 89:
          shift = 190;
          break;
        case 90:
          shift = 130;
          break;
        case 91:
          shift = 218;
          break;
        case 92:
          shift = 201;
          break;
        case 93:
          shift = 165;
          break;
        case 94:
          shift = 184;
          break;
        case 95:
          shift = 69;
          break;
        case 96:
          shift = 39;
          break;
        case 97:
          shift = 16;
          break;
        case 98:
          shift = 124;
          break;
        case 99:
          shift = 183;
          break;
        case 100:
          shift = 227;
          break;
        case 101:
          shift = 215;
          break;
        case 102:
          shift = 253;
          break;
        case 103:
          shift = 95;
          break;
        case 104:
          shift = 151;
          break;
        case 105:
          shift = 254;
          break;
        case 106:
          shift = 169;
          break;
        case 107:
          shift = 156;
          break;
        case 108:
          shift = 229;
          break;
        case 109:
          shift = 205;
          break;
        case 110:
          shift = 247;
          break;
        case 111:
          shift = 135;
          break;
        case 112:
          shift = 110;
          break;
        case 113:
          shift = 216;
          break;
        case 114:
          shift = 127;
          break;
        case 115:
          shift = 139;
          break;
        case 116:
          shift = 225;
          break;
        case 117:
          shift = 41;
          break;
        case 118:
          shift = 159;
          break;
        case 119:
          shift = 77;
          break;
        case 120:
          shift = 131;
          break;
        case 121:
          shift = 120;
          break;
        case 122:
          shift = 186;
          break;
        case 123:
          shift = 21;
          break;
        case 124:
          shift = 5;
          break;
        case 125:
          shift = 51;
          break;
        case 126:
          shift = 187;
          break;
        case 127:
          shift = 194;
          break;
        case 128:
          shift = 167;
          break;
        case 129:
          shift = 17;
          break;
        case 130:
          shift = 89;
          break;
        case 131:
          shift = 102;
          break;
        case 132:
          shift = 153;
          break;
        case 133:
          shift = 94;
          break;
        case 134:
          shift = 238;
          break;
        case 135:
          shift = 212;
          break;
        case 136:
          shift = 162;
          break;
        case 137:
          shift = 106;
          break;
        case 138:
          shift = 166;
          break;
        case 139:
          shift = 202;
          break;
        case 140:
          shift = 125;
          break;
        case 141:
          shift = 8;
          break;
        case 142:
          shift = 132;
          break;
        case 143:
          shift = 170;
          break;
        case 144:
          shift = 60;
          break;
        case 145:
          shift = 11;
          break;
        case 146:
          shift = 7;
          break;
        case 147:
          shift = 78;
          break;
        case 148:
          shift = 93;
          break;
        case 149:
          shift = 251;
          break;
        case 150:
          shift = 72;
          break;
        case 151:
          shift = 81;
          break;
        case 152:
          shift = 220;
          break;
        case 153:
          shift = 70;
          break;
        case 154:
          shift = 243;
          break;
        case 155:
          shift = 147;
          break;
        case 156:
          shift = 185;
          break;
        case 157:
          shift = 55;
          break;
        case 158:
          shift = 196;
          break;
        case 159:
          shift = 198;
          break;
        case 160:
          shift = 63;
          break;
        case 161:
          shift = 233;
          break;
        case 162:
          shift = 104;
          break;
        case 163:
          shift = 30;
          break;
        case 164:
          shift = 121;
          break;
        case 165:
          shift = 33;
          break;
        case 166:
          shift = 144;
          break;
        case 167:
          shift = 66;
          break;
        case 168:
          shift = 100;
          break;
        case 169:
          shift = 179;
          break;
        case 170:
          shift = 13;
          break;
        case 171:
          shift = 87;
          break;
        case 172:
          shift = 47;
          break;
        case 173:
          shift = 237;
          break;
        case 174:
          shift = 158;
          break;
        case 175:
          shift = 164;
          break;
        case 176:
          shift = 221;
          break;
        case 177:
          shift = 236;
          break;
        case 178:
          shift = 86;
          break;
        case 179:
          shift = 99;
          break;
        case 180:
          shift = 174;
          break;
        case 181:
          shift = 214;
          break;
        case 182:
          shift = 105;
          break;
        case 183:
          shift = 207;
          break;
        case 184:
          shift = 96;
          break;
        case 185:
          shift = 97;
          break;
        case 186:
          shift = 146;
          break;
        case 187:
          shift = 113;
          break;
        case 188:
          shift = 56;
          break;
        case 189:
          shift = 118;
          break;
        case 190:
          shift = 223;
          break;
        case 191:
          shift = 18;
          break;
        case 192:
          shift = 57;
          break;
        case 193:
          shift = 197;
          break;
        case 194:
          shift = 122;
          break;
        case 195:
          shift = 143;
          break;
        case 196:
          shift = 3;
          break;
        case 197:
          shift = 117;
          break;
        case 198:
          shift = 38;
          break;
        case 199:
          shift = 15;
          break;
        case 200:
          shift = 80;
          break;
        case 201:
          shift = 149;
          break;
        case 202:
          shift = 172;
          break;
        case 203:
          shift = 91;
          break;
        case 204:
          shift = 112;
          break;
        case 205:
          shift = 226;
          break;
        case 206:
          shift = 10;
          break;
        case 207:
          shift = 255;
          break;
        case 208:
          shift = 222;
          break;
        case 209:
          shift = 92;
          break;
        case 210:
          shift = 250;
          break;
        case 211:
          shift = 90;
          break;
        case 212:
          shift = 189;
          break;
        case 213:
          shift = 107;
          break;
        case 214:
          shift = 230;
          break;
        case 215:
          shift = 175;
          break;
        case 216:
          shift = 217;
          break;
        case 217:
          shift = 181;
          break;
        case 218:
          shift = 24;
          break;
        case 219:
          shift = 12;
          break;
        case 220:
          shift = 52;
          break;
        case 221:
          shift = 242;
          break;
        case 222:
          shift = 25;
          break;
        case 223:
          shift = 160;
          break;
        case 224:
          shift = 0;
          break;
        case 225:
          shift = 82;
          break;
        case 226:
          shift = 76;
          break;
        case 227:
          shift = 239;
          break;
        case 228:
          shift = 119;
          break;
        case 229:
          shift = 157;
          break;
        case 230:
          shift = 137;
          break;
        case 231:
          shift = 240;
          break;
        case 232:
          shift = 128;
          break;
        case 233:
          shift = 114;
          break;
        case 234:
          shift = 111;
          break;
        case 235:
          shift = 36;
          break;
        case 236:
          shift = 53;
          break;
        case 237:
          shift = 211;
          break;
        case 238:
          shift = 180;
          break;
        case 239:
          shift = 35;
          break;
        case 240:
          shift = 9;
          break;
        case 241:
          shift = 126;
          break;
        case 242:
          shift = 161;
          break;
        case 243:
          shift = 138;
          break;
        case 244:
          shift = 85;
          break;
        case 245:
          shift = 235;
          break;
        case 246:
          shift = 45;
          break;
        case 247:
          shift = 192;
          break;
        case 248:
          shift = 88;
          break;
        case 249:
          shift = 177;
          break;
        case 250:
          shift = 37;
          break;
        case 251:
          shift = 140;
          break;
        case 252:
          shift = 204;
          break;
        case 253:
          shift = 26;
          break;
        case 254:
          shift = 178;
          break;
        default:
          shift = 40;
          break;
      }
      // Two 8-bit keys come from salt XOR key, one from its low byte and one from its next byte,
      // each reduced by the shift and wrapped into 0..255. For example, a low byte of 10 with
      // shift 40 gives 10 - 40 = -30, which wraps to 226.
      int mixed = salt ^ key;
      int evenKey = (mixed & 0xff) - shift;
      if (evenKey < 0) {
        evenKey += 256;
      }
      int oddKey = ((mixed & 0xffff) >>> 8) - shift;
      if (oddKey < 0) {
        oddKey += 256;
      }
      // Even and odd positions use separate keys. After each char is decoded, its key is rotated
      // right by 3 within 8 bits and XORed with the decoded char. For example, a key of 1 with a
      // decoded char of 0 becomes 32. A wrong key therefore corrupts the rest of that position's
      // chain.
      for (int i = 0; i < chars.length; i++) {
        if (i % 2 == 0) {
          chars[i] = (char) (chars[i] ^ evenKey);
          evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[i]) & 0xff;
        }
        else {
          chars[i] = (char) (chars[i] ^ oddKey);
          oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[i]) & 0xff;
        }
      }
      // Interning makes repeated lookups return the same String instance.
      decodedStrings[index] = new String(chars).intern();
    }
    return decodedStrings[index];
  }

  // Lets checked exceptions from reflective calls pass without being declared.
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    // The unchecked cast lets any Throwable be thrown as T. The declared RuntimeException return
    // type lets callers write throw rethrow(thrown), so the compiler treats that path as ending.
    throw (T) thrown;
  }
}
