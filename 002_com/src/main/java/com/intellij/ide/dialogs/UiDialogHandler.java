/*
 * Builds the error, license, confirmation and purchase dialogs of a licensing flow, and the
 * strings and URLs those dialogs use, as an implementation of ConfirmModel. Each public method
 * derives more keys from its key argument, either by XOR with constants or by splitting a packed
 * key into high, middle and low parts. Each string comes from invoking a reflected Method with a
 * bundle key and a text key from decrypt, which decodes a pooled entry once and caches it. Dialogs
 * run on the event dispatch thread through invokeAndWaitIfNeeded, and their answers come back
 * through holders such as an int array or a Ref. Many branches also read SessionStates.getStates()
 * and treat a null result as a separate mode, and URLs are built through the delegate stored by
 * the constructor.
 */
package com.intellij.ide.dialogs;

import com.intellij.account.model.Action2;
import com.intellij.ide.BrowserUtil;
import com.intellij.ide.remote.ConfirmModel;
import com.intellij.ide.remote.DialogResult;
import com.intellij.ide.remote.ProjectContext;
import com.intellij.ide.remote.ProjectContext2;
import com.intellij.ide.remote.proxy.ActionResult;
import com.intellij.ide.remote.proxy.BuildDescriptor;
import com.intellij.ide.remote.proxy.EntityWrapper;
import com.intellij.ide.remote.proxy.LicensedToken;
import com.intellij.ide.remote.proxy.ProtocolException;
import com.intellij.ide.remote.proxy.UsageRecord;
import com.intellij.internal.statistic.eventLog.events.EventId2;
import com.intellij.openapi.application.ApplicationNamesInfo;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.util.Ref;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.util.ui.EdtInvocationManager;
import com.jetbrains.codeWithMe.model.t;

import java.awt.Frame;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.swing.JOptionPane;

/**
 * Most overrides wrap their body in a try block whose catch passes the Throwable to sneakyThrow,
 * so checked exceptions from reflective calls leave unchanged instead of wrapped; the dialog paths
 * that swallow failures are noted where they occur.
 */
public class UiDialogHandler implements ConfirmModel {
  /**
   * Dispatcher used to build URLs; the constructor stores it and the URL methods read it back
   * through handles returned for constant keys, never by naming the field directly.
   */
  protected ReflectiveDispatcher delegate;
  /**
   * Pool of coded strings filled once by the static initializer; decrypt indexes it with the same
   * index it uses for STRING_CACHE, so both arrays have to keep the same length.
   */
  private static final String[] ENCRYPTED_STRINGS;
  /**
   * Decoded strings filled lazily, one slot per pool entry; a null slot means that entry has not
   * been decoded yet.
   */
  private static final String[] STRING_CACHE;

  static {
    // Holds up to 48 decoded chunks; count is the next free slot and grows by one per chunk across
    // both packed parts.
    String[] pool = new String[48];
    int count = 0;
    String packed = "";
    int packedLength = packed.length();
    // Length in chars of the first chunk, here 60; every later length is read from the char that
    // follows the previous chunk.
    char chunkLength = '<';
    int offset = -1;
    // XOR seed for the first part, combined with the seven-step salt cycle below to give each char
    // its mask.
    int seed = 15;
    boolean lastPart = false;
    while (true) {
      // The pre-increment skips the length char of the next chunk, and starting at -1 makes the
      // first chunk begin at offset 0. Trace: the first chunk spans 0 to 59, offset then becomes
      // 60 where the next length char is read, and the next pass starts its chunk at 61.
      offset++;
      char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
      int index = 0;
      do {
        int salt;
        // The salt repeats every seven chars, so position 7 uses the same salt as position 0.
        switch (index % 7) {
          case 0: salt = 9; break;
          case 1: salt = 94; break;
          case 2: salt = 105; break;
          case 3: salt = 105; break;
          case 4: salt = 45; break;
          case 5: salt = 77; break;
          default: salt = 77; break;
        }
        // The mask is seed XOR salt: with seed 15, position 0 uses 15 ^ 9 = 6 and position 1 uses
        // 15 ^ 94 = 81; in the second part seed 22 gives 22 ^ 9 = 31 at position 0.
        chars[index] = (char) (chars[index] ^ (seed ^ salt));
        index++;
      } while (index < chars.length);
      // Interning lets equal decoded chunks share one String instance.
      pool[count++] = new String(chars).intern();
      offset += chunkLength;
      // While chars remain in the current part, the char at offset is taken as the next chunk
      // length and the loop goes on.
      if (offset < packedLength) {
        chunkLength = packed.charAt(offset);
        continue;
      }
      // The second part is the last one; reaching its end finishes decoding, otherwise the state
      // is reset for it below.
      if (lastPart) {
        break;
      }
      // the second packed part is decoded with another seed
      packed = "";
      packedLength = packed.length();
      // Fresh state for the second part: first chunk length 28, offset back to -1 so its first
      // chunk starts at 0, and lastPart set so that its end stops the loop.
      chunkLength = '\u001c';
      offset = -1;
      seed = 22;
      lastPart = true;
    }
    // The decoded chunks become the pool decrypt reads, and STRING_CACHE is sized to match it slot
    // for slot.
    ENCRYPTED_STRINGS = pool;
    STRING_CACHE = new String[48];
  }

  /**
   * Packs the three key parts into one long and stores delegate through the handle returned for
   * that key. Example of the packing: keyHigh 1, keyMiddle 2 and keyLow 3 give 0x1_0200_0003,
   * since keyHigh fills bits 32 to 63, the low byte of keyMiddle fills bits 24 to 31 and the low
   * 24 bits of keyLow fill bits 0 to 23.
   */
  public UiDialogHandler(int keyHigh, byte keyMiddle, ReflectiveDispatcher delegate, int keyLow) {
    try {
      // the key parts are packed into one long that selects the reflectively resolved members
      long key = (long) keyHigh << 32 | (long) keyMiddle << 56 >>> 32 | (long) keyLow << 40 >>> 40;
      t.c(1642630850479208001L, key).set(this, delegate);
    } catch (Throwable e) {
      // Any failure, checked or not, leaves the constructor unchanged.
      throw sneakyThrow(e);
    }
  }

  /**
   * Shows a modal error message on the event dispatch thread, blocking a caller on another thread
   * until the dialog closes; text and title both come from bundle lookups derived from the
   * constant lambdaKey.
   */
  @Override
  public void showError(long key, ProjectContext2 context) {
    // Any Throwable from the dialog, including one rethrown through sneakyThrow inside the lambda,
    // is caught and dropped here, so callers get no signal that the dialog failed.
    try {
      EdtInvocationManager.invokeAndWaitIfNeeded(() -> {
        try {
          // bundleKey is lambdaKey XOR a constant, and (int) lambdaKey keeps only its low 32 bits
          // for decrypt.
          long lambdaKey = 73743203802227L;
          long bundleKey = lambdaKey ^ 0x20f85b8be2a4L;
          Frame rootFrame = JOptionPane.getRootFrame();
          // The argument array holds bundleKey, the decoded text key and an empty format-argument
          // array; the Method is static, hence the null receiver below.
          Object[] args = t.a(bundleKey, decrypt(1384623480 + 28564, -1384623480 - 25943, (int) lambdaKey), new Object[0]);
          Method method = t.d(-7127134369081616147L, lambdaKey);
          String message;
          try {
            // InvocationTargetException only wraps what the invoked method threw; rethrowing its
            // target passes the original exception on, which the enclosing catch hands to
            // sneakyThrow. The same pattern follows every reflective call in this class.
            message = (String) method.invoke(null, args);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
          // Second lookup with the same Method and bundle key but another text key gives the
          // dialog title.
          args = t.a(bundleKey, decrypt(1384623480 + 28565, -1384623480 - 31715, (int) lambdaKey), new Object[0]);
          method = t.d(-7127134369081616147L, lambdaKey);
          String title;
          try {
            title = (String) method.invoke(null, args);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
          // JOptionPane's root frame serves as parent, so the dialog does not depend on any open
          // project window.
          Messages.showMessageDialog(rootFrame, message, title, Messages.getErrorIcon());
        } catch (Throwable e) {
          throw sneakyThrow(e);
        }
      });
    } catch (Throwable ignored) {
    }
  }

  /**
   * Shows an error dialog for a protocol failure on the event dispatch thread; unlike showError,
   * this method has no catch around invokeAndWaitIfNeeded.
   */
  @Override
  public void showProtocolError(ProjectContext2 context, ProtocolException exception, long key) {
    EdtInvocationManager.invokeAndWaitIfNeeded(() -> {
      try {
        long lambdaKey = 138431791087614L;
        long bundleKey = lambdaKey ^ 0x1e0edf47c129L;
        ProjectContext[] states = SessionStates.getStates();
        Throwable cause = exception.getCause();

        String message = states != null && cause == null ? exception.getMessage() : cause.getMessage();
        Frame rootFrame = JOptionPane.getRootFrame();
        Object[] args = t.a(bundleKey, decrypt(-700175940 - -5319, -700175940 - -9077, (int) lambdaKey), new Object[0]);
        Method method = t.d(-4712335330204337312L, lambdaKey);
        String text;
        try {
          text = (String) method.invoke(null, args);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        args = t.a(bundleKey, decrypt(-700175940 - -5318, 700175940 + 1823, (int) lambdaKey), new Object[0]);
        method = t.d(-4712335330204337312L, lambdaKey);
        String title;
        try {
          title = (String) method.invoke(null, args);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        // Text and title both come from bundle lookups with fixed text keys and are shown with the
        // error icon over the root frame.
        Messages.showMessageDialog(rootFrame, text, title, Messages.getErrorIcon());
      } catch (Throwable e) {
        throw sneakyThrow(e);
      }
    });
  }

  /**
   * Collects notification text for details. With session states present and details not a
   * LicensedToken, it assembles one string in a StringBuilder and passes it to a static Method.
   * Otherwise it treats details as a LicensedToken, sends two requests to a service, gathers
   * notices in a list and passes the list to another static Method. Which notices appear depends
   * on the signs of keyHigh, keyMiddle and keyLow as well as on the answers read from details and
   * the service.
   */
  @Override
  public List collectNotifications(ProjectContext2 context, int keyHigh, byte keyMiddle, Action2 details, int keyLow) {
    try {
      // Same packing as the constructor; a keyMiddle of -1 contributes 0xFF000000 and a keyLow of
      // -1 contributes 0xFFFFFF, because the shifts keep only the low 8 and low 24 bits.
      long key = (long) keyHigh << 32 | (long) keyMiddle << 56 >>> 32 | (long) keyLow << 40 >>> 40;
      // Each sub-key is the packed key XOR its own constant and is passed as an extra argument to
      // one of the reflective calls below.
      long serviceKey = key ^ 0x788f62299df2L;
      long userKey = key ^ 0x69ca749d6aecL;
      long tokenDateKey = key ^ 0x57ee9ea876efL;
      long recordKey = key ^ 0x29ca7678aa2eL;
      long requestKey = key ^ 0x6fa600c81ea5L;
      long bundleKey = key ^ 0x9d10d133346L;
      long dateKey = key ^ 0x2c8d57ef6b0L;
      long entityKey = key ^ 0x7bd57e40a8eaL;
      long textKey = key ^ 0x665e11011d49L;
      long enabledKey = key ^ 0x7727ea45e163L;
      long checkKey = key ^ 0x79ffbac138c9L;
      // Splits checkKey back into the three parts the packing combines: the top 32 bits, the byte
      // in bits 24 to 31 as 0 to 255, and the low 24 bits. For 0x1_0200_0003 this gives 1, 2 and
      // 3; the middle value is narrowed to a byte only when passed on.
      int checkHigh = (int) (checkKey >>> 32);
      int checkMiddle = (int) (checkKey << 32 >>> 56);
      int checkLow = (int) (checkKey << 40 >>> 40);
      long extraKey = key ^ 0x2fd3eda14880L;
      // A null and a non-null result select different paths throughout this method; it is read
      // once so every branch sees the same value.
      ProjectContext[] states = SessionStates.getStates();
      ArrayList list = new ArrayList<>();
      Object[] args;
      Method method;
      // String-building path; a null states array sends every details object to the token path
      // below, where it is cast to LicensedToken.
      if (states != null && !(details instanceof LicensedToken)) {
        StringBuilder builder = new StringBuilder();
        // Date read from details; when it is null none of the date-dependent notices are
        // considered.
        args = t.a(dateKey);
        method = t.d(5736939246233370181L, key);
        Date date;
        try {
          date = (Date) method.invoke(details, args);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        boolean skipExtraCheck = false;
        // Date notices are built only for a non-positive keyMiddle and a non-null date; otherwise
        // skipExtraCheck stays false and only the extra check further down can add to the builder.
        if (keyMiddle <= 0 && date != null) {
          // Selects between two alternative notice keys below, one for details that are not a
          // BuildDescriptor and one for those that are.
          boolean notBuild = !(details instanceof BuildDescriptor);
          String dateTextKey = decrypt(68156400 + (char) -12077, 68156400 + (char) -16489, (int) key);
          Object[] dateArgs = new Object[1];
          // The date is formatted through a static Method, and the formatted text becomes the
          // single format argument of the date message.
          args = t.a(date);
          method = t.d(5628617675095923646L, key);
          String formattedDate;
          try {
            formattedDate = (String) method.invoke(null, args);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
          dateArgs[0] = formattedDate;
          args = t.a(bundleKey, dateTextKey, dateArgs);
          method = t.d(5545475010890647823L, key);
          String dateMessage;
          try {
            dateMessage = (String) method.invoke(null, args);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
          // A boolean read from details decides, together with the key signs, which notice is
          // appended.
          args = t.a(enabledKey);
          method = t.d(5729650314870367028L, key);
          boolean enabled;
          try {
            enabled = (Boolean) method.invoke(details, args);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
          // First case: a positive keyHigh with the flag set appends the notice for this kind of
          // details, and a positive keyLow then makes the later extra check be skipped.
          if (keyHigh > 0 && enabled) {
            args = t.a(bundleKey,
                       notBuild ? decrypt(68156400 + (char) -12076, 68156400 + (char) -5067, (int) key)
                                : decrypt(68156400 + (char) -12075, -68156400 + -(char) -30449, (int) key),
                       new Object[0]);
            method = t.d(5545475010890647823L, key);
            String notice;
            try {
              notice = (String) method.invoke(null, args);
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
            builder.append(notice);
            skipExtraCheck = keyLow > 0;
          } else {
            // For a positive keyHigh the flag is recomputed by another call on details with the
            // split checkKey, replacing the value just read.
            if (keyHigh > 0) {
              args = t.a(checkHigh, (byte) checkMiddle, checkLow);
              method = t.d(5729599952380278104L, key);
              try {
                enabled = (Boolean) method.invoke(details, args);
              } catch (InvocationTargetException e) {
                throw e.getTargetException();
              }
            }
            // secondCheck is false only for a positive keyHigh with a negative keyLow; example:
            // keyHigh 5 and keyLow -1 skip this notice, and the recomputed flag alone decides the
            // date message.
            boolean secondCheck = keyHigh <= 0 || keyLow >= 0;
            if (secondCheck && enabled) {
              args = t.a(bundleKey,
                         notBuild ? decrypt(68156400 + (char) -12074, 68156400 + (char) -23834, (int) key)
                                  : decrypt(68156400 + (char) -12073, -68156400 + -(char) -1291, (int) key),
                         new Object[0]);
              method = t.d(5545475010890647823L, key);
              String notice;
              try {
                notice = (String) method.invoke(null, args);
              } catch (InvocationTargetException e) {
                throw e.getTargetException();
              }
              builder.append(notice);
              // After this notice the extra check below is skipped whatever keyLow is.
              skipExtraCheck = true;
            } else {
              if (secondCheck) {
                // When secondCheck holds, the date message is appended only for details that are
                // not a BuildDescriptor; otherwise the recomputed flag decides.
                enabled = notBuild;
              }
              if (enabled) {
                builder.append(dateMessage);
              }
              // A positive keyLow skips the extra check.
              skipExtraCheck = keyLow > 0;
            }
          }
        }

        Object[] textArgs;
        // Chooses the argument array for the text call: textKey when skipping, the states array
        // itself for a non-positive keyHigh, or textKey after the extra check, which may append
        // one more notice.
        if (skipExtraCheck) {
          textArgs = t.a(textKey);
        } else if (keyHigh <= 0) {
          textArgs = states;
        } else {
          args = t.a(extraKey);
          method = t.d(5729020261436659786L, key);
          boolean extra;
          try {
            extra = (Boolean) method.invoke(details, args);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
          if (extra) {
            args = t.a(bundleKey, decrypt(68156400 + (char) -12072, 68156400 + (char) -5835, (int) key), new Object[0]);
            method = t.d(5545475010890647823L, key);
            String notice;
            try {
              notice = (String) method.invoke(null, args);
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
            builder.append(notice);
          }
          textArgs = t.a(textKey);
        }
        // Text read from details with the chosen argument array; when it is null or empty the
        // builder content alone becomes the result.
        method = t.d(5738447884488105650L, key);
        String text;
        try {
          text = (String) method.invoke(details, textArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }

        Object result = text;
        if (text != null && !text.isEmpty()) {
          boolean filled = !builder.isEmpty();
          // A negative keyMiddle appends the text after the collected notices, with a decoded
          // separator between them only when notices were already present.
          if (keyMiddle < 0) {
            if (filled) {
              builder.append(decrypt(68156400 + (char) -12071, 68156400 + (char) -7914, (int) key));
            }
            builder.append(text);
          }
          if (filled) {
            if (keyHigh <= 0) {
              return (List) result;
            }
            if (!text.endsWith("")) {
              builder.append("");
            }
          }
        }
        // The builder content is handed to a static Method whose result is returned as the List.
        result = builder.toString();
        args = t.a(result);
        method = t.d(5752436908215777013L, key);
        try {
          result = method.invoke(null, args);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        return (List) result;
      }

      // Token path: details has to be a LicensedToken here, since any other type fails the cast
      // with ClassCastException, which sneakyThrow rethrows.
      LicensedToken token = (LicensedToken) details;
      args = t.a(serviceKey);
      // Service object obtained from the token; both requests below are sent to it.
      method = t.d(5542609775830825466L, key);
      ActionResult service;
      try {
        service = (ActionResult) method.invoke(token, args);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      // The first request counts as accepted only when its response equals Boolean.TRUE, so a null
      // or any other response counts as not accepted.
      Boolean expected = Boolean.TRUE;
      args = t.a(userKey);
      method = t.d(5540900470603668849L, key);
      String user;
      try {
        user = (String) method.invoke(context, args);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      args = t.a(tokenDateKey);
      method = t.d(5543388851397172045L, key);
      Date tokenDate;
      try {
        tokenDate = (Date) method.invoke(token, args);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      // The first request carries a UsageRecord built from the user string read from context,
      // recordKey and the token's date.
      args = t.a(requestKey, new UsageRecord(user, recordKey, tokenDate));
      method = t.d(5542589366125859946L, key);
      Object response;
      try {
        response = method.invoke(service, args);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      boolean accepted = expected.equals(response);
      // The acceptance notice is added only when session states are present.
      if (states != null && accepted) {
        args = t.a(bundleKey, decrypt(68156400 + (char) -12080, 68156400 + (char) -10052, (int) key), new Object[0]);
        method = t.d(5545475010890647823L, key);
        Object notice;
        try {
          notice = method.invoke(null, args);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        args = t.a(notice);
        method = t.d(5493886202498844402L, key);
        try {
          ((Boolean) method.invoke(list, args)).booleanValue();
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }

      // Expiration date read from details; the user is then read from context again for the second
      // request.
      args = t.a(dateKey);
      method = t.d(5736939246233370181L, key);
      Date expiration;
      try {
        expiration = (Date) method.invoke(details, args);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      args = t.a(userKey);
      method = t.d(5540900470603668849L, key);
      try {
        user = (String) method.invoke(context, args);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      // The second request wraps entityKey and the user in an EntityWrapper, and its response is
      // cast to Date and taken as the limit.
      args = t.a(requestKey, new EntityWrapper(entityKey, user));
      method = t.d(5542589366125859946L, key);
      Object limitValue;
      try {
        limitValue = method.invoke(service, args);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Date limit = (Date) limitValue;

      Object value = limit;
      boolean checkDates = true;
      // With a non-positive keyMiddle and states present, a null limit turns the date comparison
      // off, while a non-null limit makes value refer to expiration for the null test below; the
      // comparison itself still uses limit.
      if (keyMiddle <= 0 && states != null) {
        if (value == null) {
          checkDates = false;
        } else {
          value = expiration;
        }
      }
      // Runs when the comparison is off or keyLow is non-negative; in both cases value ends up
      // holding the text read from details.
      if (!checkDates || keyLow >= 0) {
        if (checkDates && value != null) {
          // The current time is the receiver and limit the argument of the invoked comparison, and
          // its boolean picks one of two notice keys.
          Date now = new Date();
          args = t.a(limit);
          method = t.d(5737744457369928931L, key);
          boolean passed;
          try {
            passed = (Boolean) method.invoke(now, args);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
          String noticeKey = passed ? decrypt(68156400 + (char) -12079, 68156400 + (char) -3118, (int) key)
                                    : decrypt(68156400 + (char) -12078, 68156400 + (char) -11776, (int) key);
          args = t.a(bundleKey, noticeKey, new Object[0]);
          method = t.d(5545475010890647823L, key);
          String notice;
          try {
            notice = (String) method.invoke(null, args);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
          args = t.a(notice);
          method = t.d(5493886202498844402L, key);
          try {
            method.invoke(list, args);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        }
        // The text call replaces value, so the date or null held before is discarded.
        args = t.a(textKey);
        method = t.d(5738447884488105650L, key);
        try {
          value = method.invoke(details, args);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      String text = (String) value;

      Object result = text;
      // A non-positive keyLow ends the method here, so the notices in list do not reach the
      // result.
      if (keyLow <= 0) {
        return (List) result;
      }
      // A non-empty text is added to list as its last entry, after any acceptance and date
      // notices.
      if (!StringUtil.isEmpty(text)) {
        String entry;
        if (states == null || !text.endsWith("")) {
          entry = text + "";
        } else {
          entry = text;
        }
        args = t.a(entry);
        method = t.d(5493886202498844402L, key);
        try {
          method.invoke(list, args);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      // The list is passed to a static Method and that result is returned.
      args = t.a(list);
      method = t.d(5704685321624065805L, key);
      try {
        result = method.invoke(null, args);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      return (List) result;
    } catch (Throwable e) {
      throw sneakyThrow(e);
    }
  }

  /**
   * Shows the license dialog and may open a URL in the browser. The URL is built before the
   * dialog, so the delegate calls run on the calling thread; the dialog then runs on the event
   * dispatch thread and its exit code returns through exitCode. The return value is read from a
   * static handle and does not depend on the user's choice.
   */
  @Override
  public DialogResult showLicenseDialog(ProjectContext2 context, boolean isLocal, boolean shouldWaitForData, long key) {
    try {
      // Offer and fallback keys are split into high, middle and low parts the same way as checkKey
      // in collectNotifications, matching the three-part arguments passed to the delegate.
      long urlKey = key ^ 0x5197cc5bf479L;
      long offerKey = key ^ 0x693bd73b95c4L;
      int offerHigh = (int) (offerKey >>> 32);
      int offerMiddle = (int) (offerKey << 32 >>> 56);
      int offerLow = (int) (offerKey << 40 >>> 40);
      long fallbackKey = key ^ 0x593295d7c755L;
      int fallbackHigh = (int) (fallbackKey >>> 32);
      int fallbackMiddle = (int) (fallbackKey << 32 >>> 56);
      int fallbackLow = (int) (fallbackKey << 40 >>> 40);
      // A one-element array lets the lambda report the exit code; -1 remains when the dialog fails
      // before setting it.
      int[] exitCode = {-1};
      String url;
      // Local mode reads a value from context with urlKey and passes it with the offer parts to
      // the delegate; otherwise only the fallback parts are passed.
      if (isLocal) {
        Object dispatcher = t.c(-3420043948262887421L, key).get(this);
        Object[] args = t.a(urlKey);
        Method method = t.d(-3283119991110056988L, key);
        Object value;
        try {
          value = method.invoke(context, args);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        args = t.a(value, offerHigh, (byte) offerMiddle, offerLow);
        method = t.d(-3419807730725267306L, key);
        try {
          url = (String) method.invoke(dispatcher, args);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      } else {
        Object dispatcher = t.c(-3420043948262887421L, key).get(this);
        Object[] args = t.a(fallbackHigh, (byte) fallbackMiddle, fallbackLow);
        Method method = t.d(-3419874395915825199L, key);
        try {
          url = (String) method.invoke(dispatcher, args);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      try {
        // Failures inside the dialog are swallowed by the catch around this call, leaving exitCode
        // at -1 so no URL is opened.
        EdtInvocationManager.invokeAndWaitIfNeeded(() -> {
          try {
            long lambdaKey = 68063346507309L;
            long nameKey = lambdaKey ^ 0xd44ad753f24L;
            long bundleKey = lambdaKey ^ 0x5e0ecd6b40faL;
            long dialogKey = lambdaKey ^ 0x10707aa734e7L;
            int dialogHigh = (int) (dialogKey >>> 32);
            int dialogMiddle = (int) (dialogKey << 32 >>> 56);
            int dialogLow = (int) (dialogKey << 40 >>> 40);
            ProjectContext[] states = SessionStates.getStates();
            Object[] args = t.a(context, nameKey, isLocal);
            Method method = t.d(4441537890441420477L, lambdaKey);
            String productName;
            try {
              productName = (String) method.invoke(null, args);
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }

            String titleKey;
            // Title key choice: with states in local mode, shouldWaitForData picks between two
            // keys; without states isLocal picks between two others, and with states outside local
            // mode shouldWaitForData picks between those same two.
            if (states != null && isLocal) {
              titleKey = shouldWaitForData ? decrypt(-999801960 - -(char) -31798, -999801960 - -(char) -27089, (int) lambdaKey)
                                           : decrypt(-999801960 - -(char) -31797, -999801960 - -(char) -18215, (int) lambdaKey);
            } else {
              boolean choice = states == null ? isLocal : shouldWaitForData;
              titleKey = choice ? decrypt(-999801960 - -(char) -31804, 999801960 - 23994, (int) lambdaKey)
                                : decrypt(-999801960 - -(char) -31803, -999801960 - -(char) -30904, (int) lambdaKey);
            }
            args = t.a(bundleKey, titleKey, new Object[0]);
            method = t.d(4560224458593876659L, lambdaKey);
            String title;
            try {
              title = (String) method.invoke(null, args);
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }

            String message = null;
            // Message choice: with shouldWaitForData and states present the first message is kept;
            // if states are absent the second lookup overwrites it, and without shouldWaitForData
            // only the second message is fetched.
            if (shouldWaitForData) {
              args = t.a(bundleKey, decrypt(-999801960 - -(char) -31811, 999801960 - (char) -30115, (int) lambdaKey), new Object[0]);
              method = t.d(4560224458593876659L, lambdaKey);
              try {
                message = (String) method.invoke(null, args);
              } catch (InvocationTargetException e) {
                throw e.getTargetException();
              }
            }
            if (!shouldWaitForData || states == null) {
              args = t.a(bundleKey, decrypt(-999801960 - -(char) -31810, 999801960 - (char) -28918, (int) lambdaKey), new Object[0]);
              method = t.d(4560224458593876659L, lambdaKey);
              try {
                message = (String) method.invoke(null, args);
              } catch (InvocationTargetException e) {
                throw e.getTargetException();
              }
            }

            // Two button labels for the dialog, both from bundle lookups.
            String[] buttons = new String[2];
            args = t.a(bundleKey, decrypt(-999801960 - -(char) -31809, -999801960 - -(char) -28810, (int) lambdaKey), new Object[0]);
            method = t.d(4560224458593876659L, lambdaKey);
            try {
              buttons[0] = (String) method.invoke(null, args);
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
            args = t.a(bundleKey, decrypt(-999801960 - -(char) -31807, 999801960 - (char) -18940, (int) lambdaKey), new Object[0]);
            method = t.d(4560224458593876659L, lambdaKey);
            try {
              buttons[1] = (String) method.invoke(null, args);
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
            // The dialog key is split like the others, with high and middle passed first and low
            // last; an event is logged with isLocal and shouldWaitForData before the dialog opens.
            LicenseDialog dialog = new LicenseDialog(dialogHigh, (byte) dialogMiddle, JOptionPane.getRootFrame(), message, title, buttons, 0,
                                                     Messages.getErrorIcon(), dialogLow);
            ((EventId2) t.c(4441139966135723949L, lambdaKey).get(null)).log(isLocal, shouldWaitForData);
            // The dialog is opened by invoking a Method on it with an empty argument array, and
            // its exit code is read after that call returns.
            Object[] showArgs = t.d();
            method = t.d(4441200992016741913L, lambdaKey);
            try {
              method.invoke(dialog, showArgs);
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
            exitCode[0] = dialog.getExitCode();
          } catch (Throwable e) {
            throw sneakyThrow(e);
          }
        });
      } catch (Throwable ignored) {
      }
      int answer = exitCode[0];
      // The URL is opened only for a positive key and an exit code of 1; a failed dialog leaves -1
      // and opens nothing.
      if (key > 0L && answer == 1) {
        BrowserUtil.browse(url);
      }
      return (DialogResult) t.c(-3419378327068177780L, key).get(null);
    } catch (Throwable e) {
      throw sneakyThrow(e);
    }
  }

  /**
   * Asks the user to confirm and returns the answer as a boolean, carried out of the lambda in a
   * Ref. Depending on states and isLocal, a three-button dialog may come first and can open a URL;
   * a two-button dialog may follow. Without states no first dialog is shown and isLocal stands in
   * for its answer.
   */
  @Override
  public boolean askConfirmation(ProjectContext2 context, boolean isLocal, long key, boolean shouldWaitForData) {
    try {
      // Read before the dialog and used only for the final inversion; the lambda reads its own
      // value into innerStates.
      ProjectContext[] states = SessionStates.getStates();
      Ref<Integer> answer = new Ref<>();
      try {
        EdtInvocationManager.invokeAndWaitIfNeeded(() -> {
          try {
            long lambdaKey = 52823964619586L;
            long nameKey = lambdaKey ^ 0xa89f47924bL;
            long bundleKey = lambdaKey ^ 0x53e2ff59ed95L;
            long urlKey = lambdaKey ^ 0x33f986d7b43fL;
            long offerKey = lambdaKey ^ 0x5cacc7205653L;
            ProjectContext[] innerStates = SessionStates.getStates();
            Object[] args = t.a(context, nameKey, isLocal);
            Method method = t.d(-8012872673493224494L, lambdaKey);
            String productName;
            try {
              productName = (String) method.invoke(null, args);
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }

            String titleKey;
            // Same title key choice as showLicenseDialog, with its own key values.
            if (innerStates != null && isLocal) {
              titleKey = shouldWaitForData ? decrypt(-161871450 - -2151, -161871450 - -29442, (int) lambdaKey)
                                           : decrypt(-161871450 - -2150, -161871450 - -20344, (int) lambdaKey);
            } else {
              boolean choice = innerStates == null ? isLocal : shouldWaitForData;
              titleKey = choice ? decrypt(-161871450 - -2189, 161871450 - 10905, (int) lambdaKey)
                                : decrypt(-161871450 - -2188, -161871450 - -26089, (int) lambdaKey);
            }
            args = t.a(bundleKey, titleKey, new Object[0]);
            method = t.d(-7915597411261900836L, lambdaKey);
            String title;
            try {
              title = (String) method.invoke(null, args);
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }

            // The message key is picked by shouldWaitForData alone.
            String messageKey = shouldWaitForData ? decrypt(-161871450 - -2187, 161871450 - 15535, (int) lambdaKey)
                                                  : decrypt(-161871450 - -2186, 161871450 - 22460, (int) lambdaKey);
            args = t.a(bundleKey, messageKey, new Object[0]);
            method = t.d(-7915597411261900836L, lambdaKey);
            String message;
            try {
              message = (String) method.invoke(null, args);
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }

            // The first stage runs without states or in local mode; with states outside local mode
            // it is skipped and only the two-button dialog appears.
            if (innerStates == null || isLocal) {
              int choice;
              if (innerStates == null) {
                // Without states no dialog is shown: local mode counts as choice 1 and continues
                // to the URL, non-local mode counts as 0 and returns.
                choice = isLocal ? 1 : 0;
              } else {
                Frame rootFrame = JOptionPane.getRootFrame();
                String[] buttons = new String[3];
                args = t.a(bundleKey, decrypt(-161871450 - -2193, 161871450 - 19833, (int) lambdaKey), new Object[0]);
                method = t.d(-7915597411261900836L, lambdaKey);
                try {
                  buttons[0] = (String) method.invoke(null, args);
                } catch (InvocationTargetException e) {
                  throw e.getTargetException();
                }
                args = t.a(bundleKey, decrypt(-161871450 - -2192, 161871450 - 21327, (int) lambdaKey), new Object[0]);
                method = t.d(-7915597411261900836L, lambdaKey);
                try {
                  buttons[1] = (String) method.invoke(null, args);
                } catch (InvocationTargetException e) {
                  throw e.getTargetException();
                }
                args = t.a(bundleKey, decrypt(-161871450 - -2191, -161871450 - -23949, (int) lambdaKey), new Object[0]);
                method = t.d(-7915597411261900836L, lambdaKey);
                try {
                  buttons[2] = (String) method.invoke(null, args);
                } catch (InvocationTargetException e) {
                  throw e.getTargetException();
                }
                // Messages.showDialog returns the index of the pressed button, or -1 when the
                // dialog is closed; the value is kept in answer in case the lambda returns next.
                answer.set(Messages.showDialog(rootFrame, message, title, buttons, 0, Messages.getErrorIcon()));
                choice = answer.get();
              }
              // Any choice other than 1, the second button, ends the lambda here.
              if (choice != 1) {
                return;
              }
              // Builds the URL from a value read from context with urlKey plus offerKey, through
              // the delegate, then opens it.
              Object dispatcher = t.c(-8011918818985332667L, lambdaKey).get(this);
              args = t.a(urlKey);
              method = t.d(-7911028299564153950L, lambdaKey);
              Object value;
              try {
                value = method.invoke(context, args);
              } catch (InvocationTargetException e) {
                throw e.getTargetException();
              }
              args = t.a(value, offerKey);
              method = t.d(-8012756537982758713L, lambdaKey);
              String url;
              try {
                url = (String) method.invoke(dispatcher, args);
              } catch (InvocationTargetException e) {
                throw e.getTargetException();
              }
              BrowserUtil.browse(url);
              // With states present the three-button answer stands; without states the two-button
              // dialog follows the browser call.
              if (innerStates != null) {
                return;
              }
            }

            // Two-button stage; its answer replaces any earlier value in answer.
            Frame rootFrame = JOptionPane.getRootFrame();
            String[] buttons = new String[2];
            args = t.a(bundleKey, decrypt(-161871450 - -2190, -161871450 - -24256, (int) lambdaKey), new Object[0]);
            method = t.d(-7915597411261900836L, lambdaKey);
            try {
              buttons[0] = (String) method.invoke(null, args);
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
            args = t.a(bundleKey, decrypt(-161871450 - -2197, 161871450 - 8009, (int) lambdaKey), new Object[0]);
            method = t.d(-7915597411261900836L, lambdaKey);
            try {
              buttons[1] = (String) method.invoke(null, args);
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
            answer.set(Messages.showDialog(rootFrame, message, title, buttons, 0, Messages.getErrorIcon()));
          } catch (Throwable e) {
            throw sneakyThrow(e);
          }
        });
      } catch (Throwable ignored) {
      }
      // With states the answer is inverted, so button 0 gives true and any other index, including
      // -1 for a closed dialog, gives false. Without states the low bit decides: 1 gives true, 0
      // gives false, and -1 gives true because its low bit is set.
      int value = answer.get();
      if (states != null) {
        value = value == 0 ? 1 : 0;
      }
      return (value & 1) != 0;
    } catch (Throwable e) {
      throw sneakyThrow(e);
    }
  }

  /**
   * Shows a two-button purchase dialog and may open one of two URLs in the browser. Title and
   * message keys depend on the sign of key, on states and on both flags; the pressed button then
   * decides whether a URL is opened and which one.
   */
  @Override
  public void showPurchaseDialog(ProjectContext2 context, boolean isLocal, long key, boolean shouldWaitForData) {
    try {
      long nameKey = key ^ 0x5c6a8d26f9fL;
      long bundleKey = key ^ 0x568cc8cc1041L;
      long urlKey = key ^ 0x3697b14249ebL;
      long offerKey = key ^ 0xe3baa222856L;
      int offerHigh = (int) (offerKey >>> 32);
      int offerMiddle = (int) (offerKey << 32 >>> 56);
      int offerLow = (int) (offerKey << 40 >>> 40);
      long fallbackKey = key ^ 0x3e32e8ce7ac7L;
      int fallbackHigh = (int) (fallbackKey >>> 32);
      int fallbackMiddle = (int) (fallbackKey << 32 >>> 56);
      int fallbackLow = (int) (fallbackKey << 40 >>> 40);
      ProjectContext[] states = SessionStates.getStates();
      Object[] args = t.a(context, nameKey, isLocal);
      Method method = t.d(7861186737028304390L, key);
      String productName;
      try {
        productName = (String) method.invoke(null, args);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }

      String titleKey;
      // Title choice: with a positive key, states and local mode, shouldWaitForData picks the key.
      // Otherwise selector starts from isLocal, or from shouldWaitForData for a positive key with
      // states; a non-negative key with selector 1 uses a fixed id, and with selector 0 it
      // overwrites selector with an id. Example: key 5, no states and isLocal false give selector
      // 0, then id -1043337270. A negative key passes selector, 0 or 1, as the id.
      int selector = isLocal ? 1 : 0;
      if (key > 0L && states != null && isLocal) {
        if (shouldWaitForData) {
          titleKey = decrypt(-1043317200 - 20067, -1043317200 + -(char) -17513, (int) key);
        } else {
          titleKey = decrypt(-1043317200 - 20068, 1043317200 + 32015, (int) key);
        }
      } else {
        if (key > 0L && states != null) {
          selector = shouldWaitForData ? 1 : 0;
        }
        if (key >= 0L && selector != 0) {
          titleKey = decrypt(-1043317200 - 20069, -1043317200 + -(char) -24877, (int) key);
        } else {
          if (key >= 0L) {
            selector = -1043317200 - 20070;
          }
          titleKey = decrypt(selector, -1043317200 - 28326, (int) key);
        }
      }
      args = t.a(bundleKey, titleKey, new Object[0]);
      method = t.d(8066548888983464456L, key);
      String title;
      try {
        title = (String) method.invoke(null, args);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }

      String messageKey;
      // Message choice mirrors the title with the positive and non-negative key tests swapped; for
      // a zero key with states in local mode, index stays 0 or 1 and is passed as the id.
      selector = isLocal ? 1 : 0;
      if (key >= 0L && states != null && isLocal) {
        int index = shouldWaitForData ? 1 : 0;
        if (key > 0L && index != 0) {
          messageKey = decrypt(-1043317200 - 20071, 1043317200 + 21548, (int) key);
        } else {
          if (key > 0L) {
            index = -1043317200 - 20072;
          }
          messageKey = decrypt(index, 1043317200 + (char) -31507, (int) key);
        }
      } else {
        if (key >= 0L && states != null) {
          selector = shouldWaitForData ? 1 : 0;
        }
        if (key > 0L && selector != 0) {
          messageKey = decrypt(-1043317200 - 20057, 1043317200 + 23062, (int) key);
        } else {
          if (key > 0L) {
            selector = -1043317200 - 20058;
          }
          messageKey = decrypt(selector, 1043317200 + (char) -17130, (int) key);
        }
      }
      args = t.a(bundleKey, messageKey, new Object[0]);
      method = t.d(8066548888983464456L, key);
      String message;
      try {
        message = (String) method.invoke(null, args);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }

      // Starts at 1 so a failure while building or showing the dialog counts as the second button.
      int choice = 1;
      try {
        Frame rootFrame = JOptionPane.getRootFrame();
        String[] buttons = new String[2];
        args = t.a(bundleKey, decrypt(-1043317200 - 20059, -1043317200 + -(char) -24807, (int) key), new Object[0]);
        method = t.d(8066548888983464456L, key);
        try {
          buttons[0] = (String) method.invoke(null, args);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        args = t.a(bundleKey, decrypt(-1043317200 - 20060, 1043317200 + 19457, (int) key), new Object[0]);
        method = t.d(8066548888983464456L, key);
        try {
          buttons[1] = (String) method.invoke(null, args);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        choice = Messages.showDialog(rootFrame, message, title, buttons, 0, Messages.getErrorIcon());
      } catch (Throwable ignored) {
      }

      int selected = choice;
      // With a non-negative key and states present, only button 0 continues, and isLocal then
      // picks the URL; other answers, including -1 for a closed dialog, open nothing. Otherwise a
      // non-zero answer picks the offer URL and 0 the fallback.
      if (key >= 0L && states != null) {
        if (selected != 0) {
          return;
        }
        selected = isLocal ? 1 : 0;
      }
      String url;
      // Same two URL builders as showLicenseDialog and getTrialUrl, both reached through the
      // delegate.
      if (selected != 0) {
        Object dispatcher = t.c(7862149318403771793L, key).get(this);
        args = t.a(urlKey);
        method = t.d(8062117072634609270L, key);
        Object value;
        try {
          value = method.invoke(context, args);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        args = t.a(value, offerHigh, (byte) offerMiddle, offerLow);
        method = t.d(7861035334050899204L, key);
        try {
          url = (String) method.invoke(dispatcher, args);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      } else {
        Object dispatcher = t.c(7862149318403771793L, key).get(this);
        args = t.a(fallbackHigh, (byte) fallbackMiddle, fallbackLow);
        method = t.d(7861118204219912771L, key);
        try {
          url = (String) method.invoke(dispatcher, args);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      BrowserUtil.browse(url);
    } catch (Throwable e) {
      throw sneakyThrow(e);
    }
  }

  /**
   * Returns text from the bundle. In local mode it is formatted with the product name, resolved
   * with isLocal passed as false whatever the caller gave; otherwise a plain text key is used.
   */
  @Override
  public String getDescription(ProjectContext2 context, long key, boolean isLocal) {
    try {
      long nameKey = key ^ 0x506aa00e630aL;
      long bundleKey = key ^ 0x320c0101cd4L;
      if (isLocal) {
        String textKey = decrypt(-921422100 - 21414, -921422100 + -(char) -23817, (int) key);
        Object[] formatArgs = new Object[1];
        Object[] args = t.a(context, nameKey, false);
        Method method = t.d(7029518701439845011L, key);
        String productName;
        try {
          productName = (String) method.invoke(null, args);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        formatArgs[0] = productName;
        args = t.a(bundleKey, textKey, formatArgs);
        method = t.d(7162824393514706589L, key);
        try {
          return (String) method.invoke(null, args);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      Object[] args = t.a(bundleKey, decrypt(-921422100 - 21413, 921422100 + (char) -31080, (int) key), new Object[0]);
      Method method = t.d(7162824393514706589L, key);
      try {
        return (String) method.invoke(null, args);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable e) {
      throw sneakyThrow(e);
    }
  }

  /**
   * Formats with the long date style in English, so the output does not depend on the default
   * locale.
   */
  private static String formatDate(Date date) {
    return DateFormat.getDateInstance(DateFormat.LONG, Locale.ENGLISH).format(date);
  }

  /**
   * Returns a URL from the delegate without showing anything: local mode reads a value from
   * context with urlKey and passes it with the split offer key, otherwise the delegate gets only
   * the split fallback key.
   */
  @Override
  public String getTrialUrl(ProjectContext2 context, long key, boolean isLocal) {
    try {
      long urlKey = key ^ 0x3e06da09e5d8L;
      long offerKey = key ^ 0x6aac1698465L;
      int offerHigh = (int) (offerKey >>> 32);
      int offerMiddle = (int) (offerKey << 32 >>> 56);
      int offerLow = (int) (offerKey << 40 >>> 40);
      long fallbackKey = key ^ 0x36a38385d6f4L;
      int fallbackHigh = (int) (fallbackKey >>> 32);
      int fallbackMiddle = (int) (fallbackKey << 32 >>> 56);
      int fallbackLow = (int) (fallbackKey << 40 >>> 40);
      if (isLocal) {
        Object dispatcher = t.c(-4528088263243406942L, key).get(this);
        Object[] args = t.a(urlKey);
        Method method = t.d(-4336565865383931323L, key);
        Object value;
        try {
          value = method.invoke(context, args);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        args = t.a(value, offerHigh, (byte) offerMiddle, offerLow);
        method = t.d(-4527514632479422153L, key);
        try {
          return (String) method.invoke(dispatcher, args);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      Object dispatcher = t.c(-4528088263243406942L, key).get(this);
      Object[] args = t.a(fallbackHigh, (byte) fallbackMiddle, fallbackLow);
      Method method = t.d(-4527448265554534800L, key);
      try {
        return (String) method.invoke(dispatcher, args);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable e) {
      throw sneakyThrow(e);
    }
  }

  /**
   * Returns null in local mode. Otherwise it invokes a Method on this object with the split detail
   * key and passes resultKey and that result to the delegate, whose String is returned.
   */
  @Override
  public String getResultTrialUrl(ProjectContext2 context, long key, boolean isLocal) {
    try {
      long detailKey = key ^ 0x250db5828c04L;
      int detailHigh = (int) (detailKey >>> 32);
      int detailMiddle = (int) (detailKey << 32 >>> 56);
      int detailLow = (int) (detailKey << 40 >>> 40);
      long resultKey = key ^ 0x7d75a68235dcL;
      if (isLocal) {
        return null;
      }
      Object dispatcher = t.c(8350704908132504425L, key).get(this);
      Object[] args = t.a(detailHigh, (byte) detailMiddle, detailLow);
      Method method = t.d(8350158825258838062L, key);
      Object detail;
      try {
        detail = method.invoke(this, args);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      args = t.a(resultKey, detail);
      method = t.d(8358216840758980138L, key);
      try {
        return (String) method.invoke(dispatcher, args);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable e) {
      throw sneakyThrow(e);
    }
  }

  /**
   * Only the low 32 bits of the packed key reach decrypt, so keyHigh has no effect: keyMiddle 1
   * and keyLow 2 give 0x01000002 for any keyHigh.
   */
  protected String formatDetail(int keyHigh, byte keyMiddle, int keyLow) {
    return decrypt(-2086765470 + -(char) -203, 2086896540 - (char) -24182,
                   (int) ((long) keyHigh << 32 | (long) keyMiddle << 56 >>> 32 | (long) keyLow << 40 >>> 40));
  }

  /**
   * Single bundle lookup: the bundle key is the packed key XOR a constant, and the text key is
   * decoded with the packed key's low 32 bits.
   */
  @Override
  public String getLimitText(ProjectContext2 context, int keyHigh, byte keyMiddle, boolean isLocal, int keyLow) {
    try {
      long key = (long) keyHigh << 32 | (long) keyMiddle << 56 >>> 32 | (long) keyLow << 40 >>> 40;
      Object[] args = t.a(key ^ 0x316fc7f1d60L, decrypt(-176420220 - -(char) -10131, 176420220 - 30240, (int) key), new Object[0]);
      Method method = t.d(7121166156749956905L, key);
      try {
        return (String) method.invoke(null, args);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable e) {
      throw sneakyThrow(e);
    }
  }

  /**
   * Single bundle lookup with a bundle key of key XOR a constant and a fixed decoded text key.
   */
  @Override
  public String getPolicyText(long key, ProjectContext2 context, boolean isLocal) {
    try {
      Object[] args = t.a(key ^ 0x63dcef723705L, decrypt(-428729970 - 20723, 428729970 + 31478, (int) key), new Object[0]);
      Method method = t.d(5239399585139412300L, key);
      try {
        return (String) method.invoke(null, args);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable e) {
      throw sneakyThrow(e);
    }
  }

  /**
   * Returns the delegate read back through the handle for this constant and key.
   */
  @Override
  public ReflectiveDispatcher getDelegate(long key) {
    try {
      return (ReflectiveDispatcher) t.c(-2819034381942982550L, key).get(this);
    } catch (Throwable e) {
      throw sneakyThrow(e);
    }
  }

  /**
   * Resolves the product name, from context in local mode and from ApplicationNamesInfo otherwise.
   * When states are present and that name is null, context is asked again; example: states
   * present, isLocal false and a null full product name return the context's value.
   */
  private static String getProductName(ProjectContext2 context, long key, boolean isLocal) {
    try {
      long nameKey = key ^ 0x5f597840438cL;
      ProjectContext[] states = SessionStates.getStates();
      String fullProductName;
      if (isLocal) {
        Object[] args = t.a(nameKey);
        Method method = t.d(39096156851668854L, key);
        try {
          fullProductName = (String) method.invoke(context, args);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      } else {
        fullProductName = ApplicationNamesInfo.getInstance().getFullProductName();
      }
      if (states == null || fullProductName != null) {
        return fullProductName;
      }
      Object[] args = t.a(nameKey);
      Method method = t.d(39096156851668854L, key);
      try {
        return (String) method.invoke(context, args);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable e) {
      throw sneakyThrow(e);
    }
  }

  /**
   * Single bundle lookup; each of the short getters below follows the same shape with its own
   * constants.
   */
  @Override
  public String getTitle(ProjectContext2 context, long key) {
    try {
      Object[] args = t.a(key ^ 0x6125d04686e3L, decrypt(-649713990 + -(char) -21186, -649713990 + -(char) -5407, (int) key), new Object[0]);
      Method method = t.d(-481862272320996182L, key);
      try {
        return (String) method.invoke(null, args);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable e) {
      throw sneakyThrow(e);
    }
  }

  @Override
  public String getCancelText(long key, ProjectContext2 context) {
    try {
      Object[] args = t.a(key ^ 0x1b97574d7948L, decrypt(1582145970 + (char) -6878, 1582277040 - (char) -16754, (int) key), new Object[0]);
      Method method = t.d(503117152659636993L, key);
      try {
        return (String) method.invoke(null, args);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable e) {
      throw sneakyThrow(e);
    }
  }

  @Override
  public String getOkText(ProjectContext2 context, long key) {
    try {
      Object[] args = t.a(key ^ 0x3ee41aed2e75L, decrypt(334359570 + (char) -6698, -334359570 + -(char) -11518, (int) key), new Object[0]);
      Method method = t.d(5892479699670488124L, key);
      try {
        return (String) method.invoke(null, args);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable e) {
      throw sneakyThrow(e);
    }
  }

  @Override
  public String getLabel(long key, ProjectContext2 context, String text) {
    try {
      Object[] args = t.a(key ^ 0x3ae9b667379bL, decrypt(-1083948900 - -(char) -30875, -1083948900 - -32154, (int) key), new Object[0]);
      Method method = t.d(5199492754119675346L, key);
      try {
        return (String) method.invoke(null, args);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable e) {
      throw sneakyThrow(e);
    }
  }

  @Override
  public String getResourceText(String text, long key) {
    try {
      Object[] args = t.a(key ^ 0x39489519b4baL, decrypt(-1675992090 - 6341, 1675992090 + 3335, (int) key), new Object[0]);
      Method method = t.d(-3816434831383081229L, key);
      try {
        return (String) method.invoke(null, args);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable e) {
      throw sneakyThrow(e);
    }
  }

  // decodes an entry of the string pool once and caches it
  private static String decrypt(int id, int seed, int key) {
    // Only the low 16 bits of id and key take part: id bits 0x8151 with key bits 0 give index 0,
    // and key bits 1 give index 1.
    int index = (id ^ key ^ 0xffff8151) & 0xffff;
    // After the first decode of a slot, later calls return the cached String without decoding
    // again.
    if (STRING_CACHE[index] == null) {
      char[] chars = ENCRYPTED_STRINGS[index].toCharArray();
      int shift;
      // Maps the low byte of the entry's first char to a shift between 0 and 255 that is
      // subtracted from both starting keys.
      switch (chars[0] & 0xff) {
        case 0: shift = 235; break;
        case 1: shift = 185; break;
        case 2: shift = 78; break;
        case 3: shift = 112; break;
        case 4: shift = 225; break;
        case 5: shift = 76; break;
        case 6: shift = 72; break;
        case 7: shift = 199; break;
        case 8: shift = 88; break;
        case 9: shift = 84; break;
        case 10: shift = 116; break;
        case 11: shift = 132; break;
        case 12: shift = 169; break;
        case 13: shift = 124; break;
        case 14: shift = 190; break;
        case 15: shift = 93; break;
        case 16: shift = 87; break;
        case 17: shift = 49; break;
        case 18: shift = 110; break;
        case 19: shift = 35; break;
        case 20: shift = 233; break;
        case 21: shift = 20; break;
        case 22: shift = 33; break;
        case 23: shift = 179; break;
        case 24: shift = 58; break;
        case 25: shift = 7; break;
        case 26: shift = 131; break;
        case 27: shift = 4; break;
        case 28: shift = 79; break;
        case 29: shift = 245; break;
        case 30: shift = 140; break;
        case 31: shift = 24; break;
        case 32: shift = 165; break;
        case 33: shift = 172; break;
        case 34: shift = 10; break;
        case 35: shift = 246; break;
        case 36: shift = 127; break;
        case 37: shift = 201; break;
        case 38: shift = 150; break;
        case 39: shift = 181; break;
        case 40: shift = 241; break;
        case 41: shift = 63; break;
        case 42: shift = 171; break;
        case 43: shift = 13; break;
        case 44: shift = 208; break;
        case 45: shift = 252; break;
        case 46: shift = 142; break;
        case 47: shift = 114; break;
        case 48: shift = 47; break;
        case 49: shift = 106; break;
        case 50: shift = 64; break;
        case 51: shift = 254; break;
        case 52: shift = 15; break;
        case 53: shift = 56; break;
        case 54: shift = 89; break;
        case 55: shift = 242; break;
        case 56: shift = 51; break;
        case 57: shift = 74; break;
        case 58: shift = 155; break;
        case 59: shift = 192; break;
        case 60: shift = 255; break;
        case 61: shift = 115; break;
        case 62: shift = 206; break;
        case 63: shift = 153; break;
        case 64: shift = 100; break;
        case 65: shift = 161; break;
        case 66: shift = 45; break;
        case 67: shift = 102; break;
        case 68: shift = 183; break;
        case 69: shift = 176; break;
        case 70: shift = 144; break;
        case 71: shift = 239; break;
        case 72: shift = 38; break;
        case 73: shift = 162; break;
        case 74: shift = 147; break;
        case 75: shift = 182; break;
        case 76: shift = 27; break;
        case 77: shift = 31; break;
        case 78: shift = 3; break;
        case 79: shift = 238; break;
        case 80: shift = 54; break;
        case 81: shift = 0; break;
        case 82: shift = 122; break;
        case 83: shift = 30; break;
        case 84: shift = 167; break;
        case 85: shift = 70; break;
        case 86: shift = 120; break;
        case 87: shift = 244; break;
        case 88: shift = 81; break;
        case 89: shift = 200; break;
        case 90: shift = 40; break;
        case 91: shift = 243; break;
        case 92: shift = 22; break;
        case 93: shift = 193; break;
        case 94: shift = 42; break;
        case 95: shift = 136; break;
        case 96: shift = 220; break;
        case 97: shift = 240; break;
        case 98: shift = 32; break;
        case 99: shift = 205; break;
        case 100: shift = 224; break;
        case 101: shift = 14; break;
        case 102: shift = 69; break;
        case 103: shift = 158; break;
        case 104: shift = 61; break;
        case 105: shift = 143; break;
        case 106: shift = 99; break;
        case 107: shift = 217; break;
        case 108: shift = 184; break;
        case 109: shift = 141; break;
        case 110: shift = 232; break;
        case 111: shift = 213; break;
        case 112: shift = 23; break;
        case 113: shift = 152; break;
        case 114: shift = 148; break;
        case 115: shift = 101; break;
        case 116: shift = 12; break;
        case 117: shift = 211; break;
        case 118: shift = 204; break;
        case 119: shift = 94; break;
        case 120: shift = 227; break;
        case 121: shift = 125; break;
        case 122: shift = 186; break;
        case 123: shift = 151; break;
        case 124: shift = 105; break;
        case 125: shift = 17; break;
        case 126: shift = 67; break;
        case 127: shift = 234; break;
        case 128: shift = 92; break;
        case 129: shift = 164; break;
        case 130: shift = 129; break;
        case 131: shift = 212; break;
        case 132: shift = 247; break;
        case 133: shift = 228; break;
        case 134: shift = 145; break;
        case 135: shift = 80; break;
        case 136: shift = 174; break;
        case 137: shift = 175; break;
        case 138: shift = 216; break;
        case 139: shift = 139; break;
        case 140: shift = 135; break;
        case 141: shift = 26; break;
        case 142: shift = 73; break;
        case 143: shift = 98; break;
        case 144: shift = 97; break;
        case 145: shift = 11; break;
        case 146: shift = 119; break;
        case 147: shift = 53; break;
        case 148: shift = 28; break;
        case 149: shift = 59; break;
        case 150: shift = 48; break;
        case 151: shift = 60; break;
        case 152: shift = 18; break;
        case 153: shift = 34; break;
        case 154: shift = 223; break;
        case 155: shift = 118; break;
        case 156: shift = 62; break;
        case 157: shift = 177; break;
        case 158: shift = 157; break;
        case 159: shift = 21; break;
        case 160: shift = 117; break;
        case 161: shift = 65; break;
        case 162: shift = 57; break;
        case 163: shift = 178; break;
        case 164: shift = 159; break;
        case 165: shift = 168; break;
        case 166: shift = 133; break;
        case 167: shift = 103; break;
        case 168: shift = 66; break;
        case 169: shift = 191; break;
        case 170: shift = 91; break;
        case 171: shift = 149; break;
        case 172: shift = 113; break;
        case 173: shift = 68; break;
        case 174: shift = 104; break;
        case 175: shift = 230; break;
        case 176: shift = 41; break;
        case 177: shift = 75; break;
        case 178: shift = 55; break;
        case 179: shift = 146; break;
        case 180: shift = 138; break;
        case 181: shift = 111; break;
        case 182: shift = 121; break;
        case 183: shift = 19; break;
        case 184: shift = 221; break;
        case 185: shift = 156; break;
        case 186: shift = 46; break;
        case 187: shift = 160; break;
        case 188: shift = 16; break;
        case 189: shift = 9; break;
        case 190: shift = 210; break;
        case 191: shift = 107; break;
        case 192: shift = 250; break;
        case 193: shift = 154; break;
        case 194: shift = 29; break;
        case 195: shift = 163; break;
        case 196: shift = 231; break;
        case 197: shift = 195; break;
        case 198: shift = 77; break;
        case 199: shift = 37; break;
        case 200: shift = 1; break;
        case 201: shift = 83; break;
        case 202: shift = 222; break;
        case 203: shift = 109; break;
        case 204: shift = 166; break;
        case 205: shift = 202; break;
        case 206: shift = 170; break;
        case 207: shift = 52; break;
        case 208: shift = 249; break;
        case 209: shift = 180; break;
        case 210: shift = 25; break;
        case 211: shift = 36; break;
        case 212: shift = 82; break;
        case 213: shift = 189; break;
        case 214: shift = 130; break;
        case 215: shift = 95; break;
        case 216: shift = 237; break;
        case 217: shift = 226; break;
        case 218: shift = 126; break;
        case 219: shift = 137; break;
        case 220: shift = 123; break;
        case 221: shift = 197; break;
        case 222: shift = 207; break;
        case 223: shift = 108; break;
        case 224: shift = 194; break;
        case 225: shift = 8; break;
        case 226: shift = 218; break;
        case 227: shift = 248; break;
        case 228: shift = 251; break;
        case 229: shift = 203; break;
        case 230: shift = 44; break;
        case 231: shift = 236; break;
        case 232: shift = 253; break;
        case 233: shift = 229; break;
        case 234: shift = 215; break;
        case 235: shift = 39; break;
        case 236: shift = 173; break;
        case 237: shift = 134; break;
        case 238: shift = 128; break;
        case 239: shift = 214; break;
        case 240: shift = 209; break;
        case 241: shift = 90; break;
        case 242: shift = 2; break;
        case 243: shift = 71; break;
        case 244: shift = 196; break;
        case 245: shift = 85; break;
        case 246: shift = 86; break;
        case 247: shift = 43; break;
        case 248: shift = 50; break;
        case 249: shift = 219; break;
        case 250: shift = 5; break;
        case 251: shift = 187; break;
        case 252: shift = 96; break;
        case 253: shift = 6; break;
        case 254: shift = 188; break;
        default: shift = 198; break;
      }
      // Both starting keys come from seed XOR key, evenKey from bits 0 to 7 and oddKey from bits 8
      // to 15, each minus shift and wrapped into 0 to 255. Example: mixed 0x1234 with shift 78
      // gives 52 - 78 = -26, wrapped to 230, and 18 - 78 = -60, wrapped to 196.
      int mixed = seed ^ key;
      int evenKey = (mixed & 0xff) - shift;
      if (evenKey < 0) {
        evenKey += 256;
      }
      int oddKey = ((mixed & 0xffff) >>> 8) - shift;
      if (oddKey < 0) {
        oddKey += 256;
      }
      // Even positions use evenKey and odd ones oddKey; after each char, its key is rotated right
      // by three bits within one byte and XORed with the decoded char, so each char depends on all
      // earlier chars of the same parity. Example: 230 rotates to 220 before the XOR.
      for (int i = 0; i < chars.length; i++) {
        if (i % 2 == 0) {
          chars[i] = (char) (chars[i] ^ evenKey);
          evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[i]) & 0xff;
        } else {
          chars[i] = (char) (chars[i] ^ oddKey);
          oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[i]) & 0xff;
        }
      }
      // Interned so repeated lookups of a slot and equal texts share one instance.
      STRING_CACHE[index] = new String(chars).intern();
    }
    return STRING_CACHE[index];
  }

  // rethrows any throwable without declaring it
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // The unchecked cast to T is erased, so the throwable leaves as it is without being declared;
    // the RuntimeException return type lets callers write throw sneakyThrow(e) so the compiler
    // treats that path as ending.
    throw (T) thrown;
  }
}
