/*
 * Opens consent dialogs for the running IDE and obtains consent answers, reaching most
 * collaborators through reflective calls whose argument arrays often line up with the private
 * helpers declared below. The public entry points build or split a 64-bit key, fetch a version or
 * a consent, and hand off down a chain such as showConsentDialog to showConsentDialogForVersion to
 * createConsentWrapper to buildDialog, which sizes, titles and wires the DialogWrapper before the
 * caller shows it. The request path returns a CompletableFuture at once and gives it to a
 * ConsentCallback attached on the Swing event thread, while loadConsentAsync and chainConsent turn
 * remote results into further stages. Shared state is two static string arrays filled at class
 * load and read by decodeString, plus ControlFlags.current(), which several methods consult to
 * pick a branch. Each reflective failure is unwrapped from InvocationTargetException and rethrown
 * unchecked through sneakyThrow.
 */
package com.intellij.ide.cache;

import com.intellij.ide.IdeBundle;
import com.intellij.ide.dialogs.ConsentHolder;
import com.intellij.ide.remote.proxy.ActionHost;
import com.intellij.ide.remote.proxy.AppInfoProvider;
import com.intellij.ide.remote.proxy.ConsentFuture;
import com.intellij.ide.remote.proxy.ConsentResult;
import com.intellij.ide.gdpr.Consent;
import com.intellij.ide.gdpr.ConsentOptions;
import com.intellij.openapi.application.impl.ApplicationInfoImpl;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.util.NlsSafe;
import com.intellij.platform.ide.bootstrap.SplashManagerKt;
import com.intellij.ui.JBColor;
import com.intellij.util.concurrency.AppExecutorUtil;
import com.jetbrains.codeWithMe.model.ReflectionHelper;

import java.awt.Window;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionStage;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

import javax.swing.SwingUtilities;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Calls are resolved through ReflectionHelper from keys derived from each method's key argument.
public final class ConsentDialogs {
  /**
   * Interned strings produced by the static initializer, indexed by slot; decodeString reads a
   * slot from here only while its cached form is still missing.
   */
  private static final String[] decodedStrings;
  /**
   * Starts all null and is filled per slot by decodeString on first request, never cleared; there
   * is no locking, so concurrent first requests for one slot may each compute it and store the
   * same interned value.
   */
  private static final String[] decodeCache;

  // Builds the encoded string table read by decodeString; each block has its own xor key.
  static {
    // Fifteen slots, the same length as decodeCache, so a slot index names the same entry in both
    // arrays.
    String[] strings = new String[15];
    int index = 0;
    String encodedString = "";
    int lastIndex = "".length();
    // Length of the first chunk only; every later chunk length is read from the data, one char
    // before that chunk.
    char chunkLength = '\u0012';
    int offset = -1;
    int blockKey = 43;
    boolean lastBlock = false;
    while (true) {
      // The pre-increment steps past the length char that precedes each chunk; starting offset at
      // -1 makes the first chunk begin at index 0.
      offset++;
      char[] input = encodedString.substring(offset, offset + chunkLength).toCharArray();
      int position = 0;
      do {
        int keyPart;
        // The mask cycles through seven values by position and is combined with the block key; for
        // example position 8 gives 8 % 7 = 1, so keyPart 109, and with blockKey 43 the char is
        // xored with 43 ^ 109 = 70.
        switch (position % 7) {
          case 0:
            keyPart = 25;
            break;
          case 1:
            keyPart = 109;
            break;
          case 2:
            keyPart = 89;
            break;
          case 3:
            keyPart = 104;
            break;
          case 4:
            keyPart = 23;
            break;
          case 5:
            keyPart = 112;
            break;
          default:
            keyPart = 94;
            break;
        }
        // Xor is its own inverse, so applying the same blockKey ^ keyPart mask twice restores the
        // original char.
        input[position] = (char) (input[position] ^ (blockKey ^ keyPart));
        position++;
      } while (position < input.length);
      // Slots are filled in the order chunks appear, first block before second, and index is not
      // reset between blocks.
      strings[index++] = new String(input).intern();
      // When data remains in the current block, the char at the new offset is the next chunk's
      // length and the loop repeats; the increment at the top then skips that char.
      if ((offset += chunkLength) < lastIndex) {
        chunkLength = encodedString.charAt(offset);
        continue;
      }
      // Only the second block ends the loop; after the first block the variables are reset for the
      // second.
      if (lastBlock) {
        break;
      }
      encodedString = "";
      lastIndex = "".length();
      chunkLength = '\u0014';
      offset = -1;
      // The second block has its own key, so an equal input char is transformed differently in
      // each block; lastBlock lets this reset happen once.
      blockKey = 114;
      lastBlock = true;
    }
    decodedStrings = strings;
    // Empty cache; entries appear only as decodeString resolves slots.
    decodeCache = new String[15];
  }

  /**
   * Rebuilds a 64-bit key from three parts, reads a static field reflectively, and invokes a
   * static method with (dialogKey, actionHost, fieldValue, versionName), an argument list whose
   * types and order line up with showConsentPromptForVersion. Nothing is returned and any failure
   * surfaces unchecked.
   */
  public static void showDefaultConsentDialog(ActionHost actionHost, @NotNull @NlsSafe String versionName, int keyHigh,
                                              byte keyMiddle, int keyLow) {
    try {
      // High 32 bits come from keyHigh, bits 24-31 from keyMiddle and bits 0-23 from keyLow; the
      // shifts drop the byte's sign extension and cut keyLow to 24 bits. Example: keyHigh 1,
      // keyMiddle 0x23 and keyLow 0x456789 give 0x123456789, and splitting that value as
      // showConsentDialog does returns the same three parts.
      long key = (long) keyHigh << 32 | (long) keyMiddle << 56 >>> 32 | (long) keyLow << 40 >>> 40;
      long dialogKey = key ^ 0x5f608ba551cbL;
      // field(...).get(null) reads a static field, so no instance is needed; dialogKey is derived
      // from key by a fixed xor and sits in the first, long, position.
      Object[] arguments = ReflectionHelper.args(dialogKey, actionHost, ReflectionHelper.field(8576792217860850701L, key).get(null), versionName);
      Method method = ReflectionHelper.method(8576299168899998111L, key);
      try {
        // Static target, hence the null receiver.
        method.invoke(null, arguments);
      } catch (InvocationTargetException e) {
        // Unwrapping InvocationTargetException lets the callee's own exception reach the caller
        // instead of the reflection wrapper.
        throw e.getTargetException();
      }
    } catch (Throwable thrown) {
      // sneakyThrow rethrows unchanged, so checked exceptions pass through a method that declares
      // none; the throw keyword only satisfies the compiler, because sneakyThrow never returns
      // normally.
      throw sneakyThrow(thrown);
    }
  }

  /**
   * Looks up a Consent, builds a dialog for it and shows it. With a positive key, a null lookup
   * result ends the method without showing anything; otherwise the consent and versionName go to a
   * call whose arguments line up with createDialogFor.
   */
  public static void showConsentInfo(long key, @NotNull @NlsSafe String versionName) {
    try {
      // Two keys derived by xor with different constants: lookupKey goes to the lookup, whose
      // single long argument lines up with findConsent, and dialogKey to the dialog builder.
      long lookupKey = key ^ 0x72e1a2fe5f71L;
      long dialogKey = key ^ 0x2c2defd43a63L;
      Object[] arguments = ReflectionHelper.args(lookupKey);
      Method method = ReflectionHelper.method(-1589039500517197029L, key);
      Consent matchingConsent;
      try {
        matchingConsent = (Consent) method.invoke(null, arguments);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object dialog = matchingConsent;
      if (key > 0L) {
        // No consent means no dialog, and the splash is left as it is in that case.
        if (dialog == null) {
          return;
        }
        // Argument order (String, Consent, long) matches createDialogFor's parameters.
        Object[] dialogArguments = ReflectionHelper.args(versionName, matchingConsent, dialogKey);
        Method dialogMethod = ReflectionHelper.method(-1588798354676336239L, key);
        try {
          dialog = dialogMethod.invoke(null, dialogArguments);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      DialogWrapper wrapper = (DialogWrapper) dialog;
      // The splash is hidden just before show, so it is gone by the time the dialog appears.
      SplashManagerKt.hideSplash();
      wrapper.show();
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  /**
   * Fetches a version value through a no-argument static call, then passes (promptKey, actionHost,
   * consentContext, version) to a static call whose argument types line up with
   * showConsentPromptForVersion; it differs from showDefaultConsentDialog in using the given
   * consentContext and a fetched version.
   */
  public static void showConsentPrompt(ActionHost actionHost, ConsentContext consentContext, long key) {
    try {
      long promptKey = key ^ 0x3ac983f6a701L;
      Object[] arguments = ReflectionHelper.noArgs();
      Method method = ReflectionHelper.method(-9096922484228902279L, key);
      Object version;
      try {
        // The fetched value is passed on as Object; types are matched only at invoke time, so a
        // mismatch shows up as an IllegalArgumentException from Method.invoke, rethrown unchecked.
        version = method.invoke(null, arguments);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] promptArguments = ReflectionHelper.args(promptKey, actionHost, consentContext, version);
      Method promptMethod = ReflectionHelper.method(-9092970994472003755L, key);
      try {
        promptMethod.invoke(null, promptArguments);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  /**
   * Creates a DialogWrapper reflectively with (actionHost, consentContext, versionName,
   * dialogKey), the parameter order of createConsentDialog, then hides the splash and shows the
   * dialog on the calling thread.
   */
  public static void showConsentPromptForVersion(long key, ActionHost actionHost, ConsentContext consentContext,
                                                 @NotNull @NlsSafe String versionName) {
    try {
      long dialogKey = key ^ 0x67184a51478dL;
      Object[] arguments = ReflectionHelper.args(actionHost, consentContext, versionName, dialogKey);
      Method method = ReflectionHelper.method(2796605562301659966L, key);
      DialogWrapper dialog;
      try {
        dialog = (DialogWrapper) method.invoke(null, arguments);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      // The splash is hidden only after creation succeeds, so a failure while building leaves it
      // visible.
      SplashManagerKt.hideSplash();
      dialog.show();
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  /**
   * Fetches a version value, splits a derived key into three parts and passes everything to a
   * static call whose argument order (int, byte, ConsentSource, boolean, String, version, int)
   * lines up with showConsentDialogForVersion; message may be null.
   */
  public static void showConsentDialog(ConsentSource source, boolean firstRequest, long key, @Nullable String message) {
    try {
      long dialogKey = key ^ 0x3bbeea189cbaL;
      // This split is the inverse of the packing in showConsentDialogForVersion: high takes bits
      // 32-63, middle bits 24-31, low bits 0-23. For 0x123456789 that gives high 1, middle 0x23
      // and low 0x456789.
      int high = (int) (dialogKey >>> 32);
      int middle = (int) (dialogKey << 32 >>> 56);
      int low = (int) (dialogKey << 40 >>> 40);
      // The byte cast keeps eight bits; values of 0x80 and above become negative but come back
      // intact, because the rebuild shifts the byte left by 56 and then unsigned right by 32.
      byte middleByte = (byte) middle;
      Object[] arguments = ReflectionHelper.noArgs();
      Method method = ReflectionHelper.method(4216553169987438908L, key);
      Object version;
      try {
        version = method.invoke(null, arguments);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] dialogArguments = ReflectionHelper.args(high, middleByte, source, firstRequest, message, version, low);
      Method dialogMethod = ReflectionHelper.method(4218697099349937627L, key);
      try {
        dialogMethod.invoke(null, dialogArguments);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  /**
   * Rebuilds the key, creates the dialog with a static field value in the position of
   * createConsentWrapper's ConsentContext parameter, passes firstRequest and message to a call on
   * source, then shows the dialog; the two reflective steps use keys xored from the same rebuilt
   * key with different constants.
   */
  public static void showConsentDialogForVersion(int keyHigh, byte keyMiddle, @Nullable ConsentSource source, boolean firstRequest,
                                                 @Nullable String message, @NotNull @NlsSafe String versionName, int keyLow) {
    try {
      long key = (long) keyHigh << 32 | (long) keyMiddle << 56 >>> 32 | (long) keyLow << 40 >>> 40;
      long dialogKey = key ^ 0x3c9ccc8cb1c4L;
      long sourceKey = key ^ 0x435d388dfcc1L;
      // Argument order (long, source, field value, versionName) lines up with
      // createConsentWrapper's parameters.
      Object[] arguments = ReflectionHelper.args(dialogKey, source, ReflectionHelper.field(-6471633492151013324L, key).get(null), versionName);
      Method method = ReflectionHelper.method(-6470734437958924461L, key);
      DialogWrapper dialog;
      try {
        dialog = (DialogWrapper) method.invoke(null, arguments);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] sourceArguments = ReflectionHelper.args(sourceKey, firstRequest, message);
      Method sourceMethod = ReflectionHelper.method(-6471444351256045276L, key);
      try {
        // source is the receiver; this runs after the dialog exists and before it is shown, so
        // whatever the source does with firstRequest and message happens before the dialog
        // appears.
        sourceMethod.invoke(source, sourceArguments);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      // This method does not hide the splash itself, unlike showConsentInfo and
      // showConsentPromptForVersion.
      dialog.show();
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  /**
   * Obtains a ConsentFuture by invoking a method on actionHost, then hands a Supplier that reads
   * that future, together with the application executor service, to a static call whose result is
   * returned as a CompletableFuture. The call on actionHost happens right away; the read of the
   * future happens only when the Supplier runs.
   */
  public static CompletableFuture loadConsentAsync(long key, @Nullable String versionName, ActionHost actionHost,
                                                   AppInfoProvider appInfoProvider, Map baseUrls) {
    try {
      // The derived key travels in third position, between appInfoProvider and baseUrls.
      Object[] arguments = ReflectionHelper.args(versionName, appInfoProvider, key ^ 0x31d9038979L, baseUrls);
      Method method = ReflectionHelper.method(8117980770090908075L, key);
      ConsentFuture consentFuture;
      try {
        // actionHost is the receiver here, not an argument, so it must be non-null for the call to
        // reach its target.
        consentFuture = (ConsentFuture) method.invoke(actionHost, arguments);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      // The Supplier captures consentFuture, which is effectively final, and returns the result of
      // a no-argument call on it cast to ConsentResult; any failure inside is rethrown unchecked
      // from the Supplier.
      Object[] supplyArguments = ReflectionHelper.args((Supplier<ConsentResult>) () -> {
        try {
          // Fixed key, independent of the outer key argument, so the lookup inside the Supplier is
          // the same on every call.
          long lambdaKey = 94332723347623L;
          Object[] resultArguments = ReflectionHelper.noArgs();
          Method resultMethod = ReflectionHelper.method(4740639773566459544L, lambdaKey);
          Object result;
          try {
            result = resultMethod.invoke(consentFuture, resultArguments);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
          return (ConsentResult) result;
        } catch (Throwable thrown) {
          throw sneakyThrow(thrown);
        }
      }, AppExecutorUtil.getAppExecutorService());
      Method supplyMethod = ReflectionHelper.method(8345408460147377400L, key);
      try {
        // The returned object is cast, so a result that is not a CompletableFuture fails here with
        // ClassCastException.
        return (CompletableFuture) supplyMethod.invoke(null, supplyArguments);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  /**
   * Starts a first request: splits a derived key and calls a static method with arguments that
   * line up with requestConsentOnEdt, passing firstRequest true and a null message, and returns
   * the future it yields.
   */
  public static CompletableFuture requestConsent(ActionHost actionHost, AppInfoProvider appInfoProvider,
                                                 @NotNull @NlsSafe String versionName, long key, Map baseUrls) {
    try {
      long requestKey = key ^ 0x13ca67535949L;
      int high = (int) (requestKey >>> 32);
      int middle = (int) (requestKey << 32 >>> 56);
      int low = (int) (requestKey << 40 >>> 40);
      // Positions follow requestConsentOnEdt: the key parts sit fourth, sixth and seventh, with
      // the null message between the high part and the byte.
      Object[] arguments = ReflectionHelper.args(actionHost, appInfoProvider, true, high, null, (byte) middle, low, versionName, baseUrls);
      Method method = ReflectionHelper.method(5602322084249258373L, key);
      try {
        return (CompletableFuture) method.invoke(null, arguments);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  /**
   * Returns an incomplete future right away and posts the work to the Swing event thread. There a
   * RemoteConsentSource is created, a ConsentCallback holding the future is attached to it, and a
   * dialog call is made whose arguments line up with showConsentDialogForVersion. This method
   * never completes the future itself and hands it only to the ConsentCallback.
   */
  private static CompletableFuture requestConsentOnEdt(ActionHost actionHost, AppInfoProvider appInfoProvider, boolean firstRequest,
                                                       int keyHigh, @Nullable String message, byte keyMiddle, int keyLow,
                                                       @NotNull @NlsSafe String versionName, Map baseUrls) {
    CompletableFuture future = new CompletableFuture<>();
    // invokeLater runs the lambda on the event dispatch thread after pending events, so the caller
    // already holds the future before any dialog exists.
    SwingUtilities.invokeLater(() -> {
      try {
        // Fixed key; the three derived keys below all come from it by xor with different
        // constants.
        long lambdaKey = 27598103182346L;
        long callbackKey = lambdaKey ^ 0x27c07bdcf8aeL;
        long listenerKey = lambdaKey ^ 0x53e1bdca2d20L;
        long dialogKey = lambdaKey ^ 0x78829ec8582cL;
        int high = (int) (dialogKey >>> 32);
        int middle = (int) (dialogKey << 32 >>> 56);
        int low = (int) (dialogKey << 40 >>> 40);
        // A new source per request, built from the actionHost and appInfoProvider given to this
        // method.
        RemoteConsentSource source = new RemoteConsentSource(actionHost, appInfoProvider);
        Object[] listenerArguments = ReflectionHelper.args(new ConsentCallback(future, callbackKey), listenerKey);
        Method listenerMethod = ReflectionHelper.method(-135858153982166726L, lambdaKey);
        try {
          // The callback is attached before the dialog call, so it is in place before the dialog
          // runs.
          listenerMethod.invoke(source, listenerArguments);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        // The key parts are split from dialogKey in the same high, byte, low layout used
        // elsewhere.
        Object[] dialogArguments = ReflectionHelper.args(high, (byte) middle, source, firstRequest, message, versionName, low);
        Method dialogMethod = ReflectionHelper.method(-135792342712350387L, lambdaKey);
        try {
          dialogMethod.invoke(null, dialogArguments);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      } catch (Throwable thrown) {
        throw sneakyThrow(thrown);
      }
    });
    // Returned before the posted work has run.
    return future;
  }

  /**
   * Answers a yes/no check on a ConsentResult. A null met along the way, either result itself when
   * flags are present or the text obtained from it, makes the answer true; otherwise the answer
   * comes from a call on result with the three parts split from checkKey.
   */
  private static boolean hasConsentFor(ConsentResult result, long key) {
    try {
      long checkKey = key ^ 0x5f1619ac144aL;
      int high = (int) (checkKey >>> 32);
      int middle = (int) (checkKey << 32 >>> 56);
      int low = (int) (checkKey << 40 >>> 40);
      // A null from ControlFlags.current() skips the no-argument call that would first be made on
      // result.
      String[] flags = ControlFlags.current();
      Object value = result;
      if (flags != null) {
        if (value == null) {
          return true;
        }
        Object[] arguments = ReflectionHelper.noArgs();
        Method method = ReflectionHelper.method(-6517818579746544462L, key);
        try {
          value = method.invoke(result, arguments);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      // With a positive key, the value is cast to ConsentHolder and a no-argument call on it
      // yields the text checked below.
      if (key > 0L) {
        if (flags != null) {
          if (value == null) {
            return true;
          }
          Object[] arguments = ReflectionHelper.noArgs();
          Method method = ReflectionHelper.method(-6517818579746544462L, key);
          try {
            value = method.invoke(result, arguments);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        }
        ConsentHolder holder = (ConsentHolder) value;
        Object[] arguments = ReflectionHelper.noArgs();
        Method method = ReflectionHelper.method(-6482565748103157883L, key);
        try {
          value = method.invoke(holder, arguments);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      String text = (String) value;
      // Null text short-circuits to true without reaching the final call.
      if (text == null) {
        return true;
      }
      Object[] arguments = ReflectionHelper.args(high, (byte) middle, low);
      Method method = ReflectionHelper.method(-6517604928088076096L, key);
      try {
        // The Boolean is unboxed on return, so a null from the call would throw
        // NullPointerException.
        return (Boolean) method.invoke(result, arguments);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  /**
   * Reads the consent list for ConsentOptions.condEAPFeedbackConsent(), taken from getFirst() of
   * what getConsents returns, and yields its first entry, or null when the list is empty; only the
   * first element is looked at.
   */
  @Nullable
  static Consent findConsent(long key) {
    try {
      String[] flags = ControlFlags.current();
      List<Consent> consents = ConsentOptions.getInstance().getConsents(ConsentOptions.condEAPFeedbackConsent()).getFirst();
      Object[] arguments = ReflectionHelper.noArgs();
      Method method = ReflectionHelper.method(-5349344736895769338L, key);
      Iterator iterator;
      try {
        // The list is the receiver of a no-argument call whose result is used as the Iterator.
        iterator = (Iterator) method.invoke(consents, arguments);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object current = iterator;
      Object[] hasNextArguments = flags;
      if (key >= 0L) {
        if (hasNextArguments == null) {
          return (Consent) current;
        }
        hasNextArguments = ReflectionHelper.noArgs();
      }
      Method hasNextMethod = ReflectionHelper.method(-5350109434360006669L, key);
      boolean hasNext;
      try {
        hasNext = (Boolean) hasNextMethod.invoke(current, hasNextArguments);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      // An empty iteration returns null without any further call.
      if (!hasNext) {
        return null;
      }
      Object[] nextArguments = ReflectionHelper.noArgs();
      Method nextMethod = ReflectionHelper.method(-5350006889777602035L, key);
      try {
        // One element is read and returned; any later elements are not visited.
        current = nextMethod.invoke(iterator, nextArguments);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      return (Consent) current;
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  /**
   * Builds a RemoteConsentSource from actionHost and a static AppInfoProvider field, then creates
   * the dialog through a static call whose arguments line up with createConsentWrapper. The dialog
   * is returned unshown.
   */
  private static DialogWrapper createConsentDialog(ActionHost actionHost, ConsentContext consentContext,
                                                   @NotNull @NlsSafe String versionName, long key) {
    try {
      long wrapperKey = key ^ 0x5305c4d076b7L;
      Object[] arguments = ReflectionHelper.args(wrapperKey,
        new RemoteConsentSource(actionHost, (AppInfoProvider) ReflectionHelper.field(7075512687369155893L, key).get(null)),
        consentContext, versionName);
      Method method = ReflectionHelper.method(7007665714975637536L, key);
      try {
        return (DialogWrapper) method.invoke(null, arguments);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  /**
   * Splits a derived key and passes versionName and a Supplier to a call whose arguments line up
   * with buildDialog. The Supplier builds a ConsentDialogFactory from source, consentContext and
   * versionName only when invoked, so nothing is constructed until it is called.
   */
  private static DialogWrapper createConsentWrapper(long key, ConsentSource source, ConsentContext consentContext,
                                                    @NotNull @NlsSafe String versionName) {
    try {
      long dialogKey = key ^ 0x1b69f6a1d55dL;
      int high = (int) (dialogKey >>> 32);
      int middle = (int) (dialogKey << 32 >>> 56);
      int low = (int) (dialogKey << 40 >>> 40);
      Supplier supplier = () -> {
        // Key from two literals, split in the same high, byte, low layout for the
        // ConsentDialogFactory constructor.
        long constructorKey = 0x1b7ea8c0dd18L ^ 0x3a1eda88c1afL;
        return new ConsentDialogFactory((int) (constructorKey >>> 32), (byte) (int) (constructorKey << 32 >>> 56), source,
          consentContext, (int) (constructorKey << 40 >>> 40), versionName);
      };
      Object[] arguments = ReflectionHelper.args(high, versionName, (byte) middle, low, supplier);
      Method method = ReflectionHelper.method(1727800490490757537L, key);
      try {
        return (DialogWrapper) method.invoke(null, arguments);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  /**
   * Same shape as createConsentWrapper, but the Supplier builds a ConsentPanel for versionName and
   * consent, with a fixed key made from two literals.
   */
  private static DialogWrapper createDialogFor(@NotNull @NlsSafe String versionName, Consent consent, long key) {
    try {
      long dialogKey = key ^ 0x2e4990231138L;
      int high = (int) (dialogKey >>> 32);
      int middle = (int) (dialogKey << 32 >>> 56);
      int low = (int) (dialogKey << 40 >>> 40);
      Supplier supplier = () -> new ConsentPanel(versionName, consent, 0x1726b4816d49L ^ 0x1d231827be3aL);
      Object[] arguments = ReflectionHelper.args(high, versionName, (byte) middle, low, supplier);
      Method method = ReflectionHelper.method(-3197744558688418364L, key);
      try {
        return (DialogWrapper) method.invoke(null, arguments);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  /**
   * Rebuilds the key, obtains the dialog from builder, then applies a fixed setup: 600 by 500,
   * theme background on content and root pane, not resizable, a localized title taking
   * versionName, and a DialogCloseListener on its window. The dialog is returned unshown, so
   * callers decide when to show it.
   */
  private static DialogWrapper buildDialog(int keyHigh, @NotNull @NlsSafe String versionName, byte keyMiddle, int keyLow,
                                           @NotNull Supplier builder) {
    try {
      long key = (long) keyHigh << 32 | (long) keyMiddle << 56 >>> 32 | (long) keyLow << 40 >>> 40;
      String[] flags = ControlFlags.current();
      // without flags the supplier itself is taken as the dialog
      Object built = builder;
      // With flags present, a no-argument reflective call on builder produces the dialog.
      if (flags != null) {
        Object[] arguments = ReflectionHelper.noArgs();
        Method method = ReflectionHelper.method(-4485419402182741528L, key);
        try {
          built = method.invoke(builder, arguments);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      DialogWrapper panel = (DialogWrapper) built;
      // Fixed size; setResizable(false) below keeps the user from changing it.
      panel.setSize(600, 500);
      // JBColor.background() follows the current IDE theme; both panes get it so content and root
      // areas share one color.
      panel.getContentPanel().setBackground(JBColor.background());
      panel.getRootPane().setBackground(JBColor.background());
      panel.setResizable(false);
      // The title's bundle key comes from decodeString with the low 32 bits of key as mask, so a
      // different key resolves a different slot.
      String title = decodeString(-197653560 - -15743, 197653560 - 10292, (int) key);
      // versionName fills the message's parameter.
      panel.setTitle(IdeBundle.message(title, versionName));
      Window window = panel.getWindow();
      // The listener goes on the AWT window, not on the DialogWrapper, and is given the panel.
      window.addWindowListener(new DialogCloseListener(panel));
      return panel;
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  /**
   * Reads a ConsentResult from future through a reflective call given a limit of 30000
   * milliseconds, that is 30 seconds, and returns it cast to ConsentResult.
   */
  private static ConsentResult awaitResult(ConsentFuture future) {
    try {
      // Fixed key, so this lookup does not depend on any caller value.
      long key = 96053016940966L;
      // The limit is a long paired with TimeUnit.MILLISECONDS; changing the unit changes the
      // duration without changing the number.
      Object[] arguments = ReflectionHelper.args(30000L, TimeUnit.MILLISECONDS);
      Method method = ReflectionHelper.method(5822006291716490009L, key);
      Object result;
      try {
        result = method.invoke(future, arguments);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      return (ConsentResult) result;
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  /**
   * Maps a ConsentResult to the next stage. When flags are present and a check whose arguments
   * line up with hasConsentFor returns true, a message is read from result and a further request
   * lining up with requestConsentOnEdt is started, and its future returned. In every other case
   * result alone is passed to a one-argument static call whose return is used as the stage.
   */
  private static CompletionStage chainConsent(ActionHost actionHost, AppInfoProvider appInfoProvider, String versionName,
                                              Map baseUrls, ConsentResult result) {
    try {
      // Fixed key; checkKey and requestKey are derived from it by xor with different constants.
      long key = 112549824124774L;
      long checkKey = key ^ 0x322c9911f0ffL;
      long requestKey = key ^ 0x2ffcafba4184L;
      int high = (int) (requestKey >>> 32);
      int middle = (int) (requestKey << 32 >>> 56);
      int low = (int) (requestKey << 40 >>> 40);
      String[] flags = ControlFlags.current();
      if (flags != null) {
        Object[] checkArguments = ReflectionHelper.args(result, checkKey);
        Method checkMethod = ReflectionHelper.method(6157012164959734624L, key);
        boolean hasConsent;
        try {
          hasConsent = (Boolean) checkMethod.invoke(null, checkArguments);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        if (hasConsent) {
          Object[] messageArguments = ReflectionHelper.noArgs();
          Method messageMethod = ReflectionHelper.method(6158021094171086233L, key);
          Object message;
          try {
            message = messageMethod.invoke(result, messageArguments);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
          // firstRequest is false and the message read from result is forwarded, unlike
          // requestConsent, which passes true and null.
          Object[] requestArguments = ReflectionHelper.args(actionHost, appInfoProvider, false, high, message, (byte) middle, low,
            versionName, baseUrls);
          Method requestMethod = ReflectionHelper.method(6157069909783859528L, key);
          try {
            return (CompletableFuture) requestMethod.invoke(null, requestArguments);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        }
      }
      Object[] arguments = ReflectionHelper.args(result);
      Method method = ReflectionHelper.method(6158058035938386724L, key);
      try {
        return (CompletableFuture) method.invoke(null, arguments);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  /**
   * Returns the string for a slot, transforming decodedStrings[slot] once and caching it. The slot
   * comes from slotBits and mask, the two byte keys from keyBits and mask, and the shift from the
   * stored string's first char, so all three inputs must match what was used to produce that slot.
   */
  private static String decodeString(int slotBits, int keyBits, int mask) {
    // The & 0xffff keeps the low 16 bits of the xor as the index.
    int slot = (slotBits ^ mask ^ 0xffff89f8) & 0xffff;
    // Once cached, later calls return the cached string and ignore keyBits.
    if (decodeCache[slot] == null) {
      char[] chars = decodedStrings[slot].toCharArray();
      int shift;
      // The low byte of the first char picks one of 256 shift values; the same shift is taken off
      // both byte keys.
      switch (chars[0] & 0xff) {
        case 0:
          shift = 23;
          break;
        case 1:
          shift = 110;
          break;
        case 2:
          shift = 196;
          break;
        case 3:
          shift = 175;
          break;
        case 4:
          shift = 94;
          break;
        case 5:
          shift = 130;
          break;
        case 6:
          shift = 151;
          break;
        case 7:
          shift = 81;
          break;
        case 8:
          shift = 199;
          break;
        case 9:
          shift = 205;
          break;
        case 10:
          shift = 17;
          break;
        case 11:
          shift = 248;
          break;
        case 12:
          shift = 188;
          break;
        case 13:
          shift = 242;
          break;
        case 14:
          shift = 178;
          break;
        case 15:
          shift = 70;
          break;
        case 16:
          shift = 37;
          break;
        case 17:
          shift = 30;
          break;
        case 18:
          shift = 61;
          break;
        case 19:
          shift = 173;
          break;
        case 20:
          shift = 10;
          break;
        case 21:
          shift = 117;
          break;
        case 22:
          shift = 7;
          break;
        case 23:
          shift = 225;
          break;
        case 24:
          shift = 4;
          break;
        case 25:
          shift = 59;
          break;
        case 26:
          shift = 152;
          break;
        case 27:
          shift = 41;
          break;
        case 28:
          shift = 216;
          break;
        case 29:
          shift = 75;
          break;
        case 30:
          shift = 66;
          break;
        case 31:
          shift = 200;
          break;
        case 32:
          shift = 96;
          break;
        case 33:
          shift = 169;
          break;
        case 34:
          shift = 149;
          break;
        case 35:
          shift = 50;
          break;
        case 36:
          shift = 13;
          break;
        case 37:
          shift = 43;
          break;
        case 38:
          shift = 95;
          break;
        case 39:
          shift = 97;
          break;
        case 40:
          shift = 99;
          break;
        case 41:
          shift = 254;
          break;
        case 42:
          shift = 160;
          break;
        case 43:
          shift = 105;
          break;
        case 44:
          shift = 69;
          break;
        case 45:
          shift = 46;
          break;
        case 46:
          shift = 234;
          break;
        case 47:
          shift = 228;
          break;
        case 48:
          shift = 243;
          break;
        case 49:
          shift = 89;
          break;
        case 50:
          shift = 227;
          break;
        case 51:
          shift = 9;
          break;
        case 52:
          shift = 45;
          break;
        case 53:
          shift = 219;
          break;
        case 54:
          shift = 166;
          break;
        case 55:
          shift = 35;
          break;
        case 56:
          shift = 126;
          break;
        case 57:
          shift = 63;
          break;
        case 58:
          shift = 171;
          break;
        case 59:
          shift = 76;
          break;
        case 60:
          shift = 129;
          break;
        case 61:
          shift = 180;
          break;
        case 62:
          shift = 238;
          break;
        case 63:
          shift = 176;
          break;
        case 64:
          shift = 106;
          break;
        case 65:
          shift = 223;
          break;
        case 66:
          shift = 155;
          break;
        case 67:
          shift = 88;
          break;
        case 68:
          shift = 98;
          break;
        case 69:
          shift = 167;
          break;
        case 70:
          shift = 128;
          break;
        case 71:
          shift = 240;
          break;
        case 72:
          shift = 79;
          break;
        case 73:
          shift = 24;
          break;
        case 74:
          shift = 153;
          break;
        case 75:
          shift = 36;
          break;
        case 76:
          shift = 190;
          break;
        case 77:
          shift = 111;
          break;
        case 78:
          shift = 101;
          break;
        case 79:
          shift = 184;
          break;
        case 80:
          shift = 143;
          break;
        case 81:
          shift = 87;
          break;
        case 82:
          shift = 172;
          break;
        case 83:
          shift = 189;
          break;
        case 84:
          shift = 27;
          break;
        case 85:
          shift = 183;
          break;
        case 86:
          shift = 136;
          break;
        case 87:
          shift = 54;
          break;
        case 88:
          shift = 195;
          break;
        case 89:
          shift = 62;
          break;
        case 90:
          shift = 82;
          break;
        case 91:
          shift = 168;
          break;
        case 92:
          shift = 26;
          break;
        case 93:
          shift = 237;
          break;
        case 94:
          shift = 177;
          break;
        case 95:
          shift = 249;
          break;
        case 96:
          shift = 142;
          break;
        case 97:
          shift = 120;
          break;
        case 98:
          shift = 239;
          break;
        case 99:
          shift = 124;
          break;
        case 100:
          shift = 230;
          break;
        case 101:
          shift = 122;
          break;
        case 102:
          shift = 255;
          break;
        case 103:
          shift = 182;
          break;
        case 104:
          shift = 247;
          break;
        case 105:
          shift = 112;
          break;
        case 106:
          shift = 134;
          break;
        case 107:
          shift = 90;
          break;
        case 108:
          shift = 2;
          break;
        case 109:
          shift = 14;
          break;
        case 110:
          shift = 156;
          break;
        case 111:
          shift = 77;
          break;
        case 112:
          shift = 232;
          break;
        case 113:
          shift = 214;
          break;
        case 114:
          shift = 198;
          break;
        case 115:
          shift = 212;
          break;
        case 116:
          shift = 58;
          break;
        case 117:
          shift = 221;
          break;
        case 118:
          shift = 103;
          break;
        case 119:
          shift = 154;
          break;
        case 120:
          shift = 246;
          break;
        case 121:
          shift = 135;
          break;
        case 122:
          shift = 217;
          break;
        case 123:
          shift = 231;
          break;
        case 124:
          shift = 118;
          break;
        case 125:
          shift = 145;
          break;
        case 126:
          shift = 197;
          break;
        case 127:
          shift = 51;
          break;
        case 128:
          shift = 48;
          break;
        case 129:
          shift = 229;
          break;
        case 130:
          shift = 74;
          break;
        case 131:
          shift = 55;
          break;
        case 132:
          shift = 127;
          break;
        case 133:
          shift = 147;
          break;
        case 134:
          shift = 115;
          break;
        case 135:
          shift = 114;
          break;
        case 136:
          shift = 253;
          break;
        case 137:
          shift = 187;
          break;
        case 138:
          shift = 93;
          break;
        case 139:
          shift = 218;
          break;
        case 140:
          shift = 164;
          break;
        case 141:
          shift = 40;
          break;
        case 142:
          shift = 102;
          break;
        case 143:
          shift = 91;
          break;
        case 144:
          shift = 241;
          break;
        case 145:
          shift = 185;
          break;
        case 146:
          shift = 0;
          break;
        case 147:
          shift = 191;
          break;
        case 148:
          shift = 1;
          break;
        case 149:
          shift = 123;
          break;
        case 150:
          shift = 252;
          break;
        case 151:
          shift = 186;
          break;
        case 152:
          shift = 220;
          break;
        case 153:
          shift = 83;
          break;
        case 154:
          shift = 163;
          break;
        case 155:
          shift = 150;
          break;
        case 156:
          shift = 3;
          break;
        case 157:
          shift = 67;
          break;
        case 158:
          shift = 44;
          break;
        case 159:
          shift = 226;
          break;
        case 160:
          shift = 144;
          break;
        case 161:
          shift = 244;
          break;
        case 162:
          shift = 18;
          break;
        case 163:
          shift = 5;
          break;
        case 164:
          shift = 57;
          break;
        case 165:
          shift = 207;
          break;
        case 166:
          shift = 210;
          break;
        case 167:
          shift = 109;
          break;
        case 168:
          shift = 161;
          break;
        case 169:
          shift = 251;
          break;
        case 170:
          shift = 19;
          break;
        case 171:
          shift = 170;
          break;
        case 172:
          shift = 222;
          break;
        case 173:
          shift = 157;
          break;
        case 174:
          shift = 192;
          break;
        case 175:
          shift = 33;
          break;
        case 176:
          shift = 32;
          break;
        case 177:
          shift = 65;
          break;
        case 178:
          shift = 215;
          break;
        case 179:
          shift = 31;
          break;
        case 180:
          shift = 11;
          break;
        case 181:
          shift = 133;
          break;
        case 182:
          shift = 21;
          break;
        case 183:
          shift = 6;
          break;
        case 184:
          shift = 28;
          break;
        case 185:
          shift = 107;
          break;
        case 186:
          shift = 148;
          break;
        case 187:
          shift = 104;
          break;
        case 188:
          shift = 138;
          break;
        case 189:
          shift = 29;
          break;
        case 190:
          shift = 125;
          break;
        case 191:
          shift = 159;
          break;
        case 192:
          shift = 15;
          break;
        case 193:
          shift = 80;
          break;
        case 194:
          shift = 174;
          break;
        case 195:
          shift = 39;
          break;
        case 196:
          shift = 141;
          break;
        case 197:
          shift = 116;
          break;
        case 198:
          shift = 53;
          break;
        case 199:
          shift = 209;
          break;
        case 200:
          shift = 236;
          break;
        case 201:
          shift = 100;
          break;
        case 202:
          shift = 47;
          break;
        case 203:
          shift = 78;
          break;
        case 204:
          shift = 49;
          break;
        case 205:
          shift = 20;
          break;
        case 206:
          shift = 68;
          break;
        case 207:
          shift = 12;
          break;
        case 208:
          shift = 208;
          break;
        case 209:
          shift = 233;
          break;
        case 210:
          shift = 245;
          break;
        case 211:
          shift = 132;
          break;
        case 212:
          shift = 137;
          break;
        case 213:
          shift = 158;
          break;
        case 214:
          shift = 194;
          break;
        case 215:
          shift = 72;
          break;
        case 216:
          shift = 52;
          break;
        case 217:
          shift = 203;
          break;
        case 218:
          shift = 38;
          break;
        case 219:
          shift = 131;
          break;
        case 220:
          shift = 34;
          break;
        case 221:
          shift = 206;
          break;
        case 222:
          shift = 113;
          break;
        case 223:
          shift = 201;
          break;
        case 224:
          shift = 60;
          break;
        case 225:
          shift = 8;
          break;
        case 226:
          shift = 16;
          break;
        case 227:
          shift = 193;
          break;
        case 228:
          shift = 213;
          break;
        case 229:
          shift = 204;
          break;
        case 230:
          shift = 73;
          break;
        case 231:
          shift = 140;
          break;
        case 232:
          shift = 85;
          break;
        case 233:
          shift = 121;
          break;
        case 234:
          shift = 202;
          break;
        case 235:
          shift = 250;
          break;
        case 236:
          shift = 235;
          break;
        case 237:
          shift = 71;
          break;
        case 238:
          shift = 211;
          break;
        case 239:
          shift = 119;
          break;
        case 240:
          shift = 25;
          break;
        case 241:
          shift = 64;
          break;
        case 242:
          shift = 179;
          break;
        case 243:
          shift = 146;
          break;
        case 244:
          shift = 86;
          break;
        case 245:
          shift = 139;
          break;
        case 246:
          shift = 56;
          break;
        case 247:
          shift = 22;
          break;
        case 248:
          shift = 181;
          break;
        case 249:
          shift = 162;
          break;
        case 250:
          shift = 84;
          break;
        case 251:
          shift = 92;
          break;
        case 252:
          shift = 224;
          break;
        case 253:
          shift = 42;
          break;
        case 254:
          shift = 108;
          break;
        default:
          shift = 165;
          break;
      }
      // The low byte of mixed seeds key1 and its second byte seeds key2.
      int mixed = keyBits ^ mask;
      // Subtraction can go negative and is wrapped into 0..255: a low byte of 10 with a shift of
      // 30 gives -20, which becomes 236.
      int key1 = (mixed & 0xff) - shift;
      if (key1 < 0) {
        key1 += 256;
      }
      int key2 = ((mixed & 0xffff) >>> 8) - shift;
      if (key2 < 0) {
        key2 += 256;
      }
      // Even positions use key1 and odd positions key2, so the two byte keys evolve independently.
      for (int i = 0; i < chars.length; i++) {
        if (i % 2 == 0) {
          chars[i] = (char) (chars[i] ^ key1);
          // The key is rotated right by 3 within eight bits and mixed with the char just produced,
          // so each char depends on every earlier char of the same parity; for example key 0x01
          // rotates to 0x20 before the xor.
          key1 = ((key1 >>> 3 | key1 << 5) ^ chars[i]) & 0xff;
        } else {
          chars[i] = (char) (chars[i] ^ key2);
          key2 = ((key2 >>> 3 | key2 << 5) ^ chars[i]) & 0xff;
        }
      }
      // Interned, so equal results from racing threads share one instance.
      decodeCache[slot] = new String(chars).intern();
    }
    return decodeCache[slot];
  }

  // Rethrows any throwable without declaring it.
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // The cast to T is erased at runtime, so the original throwable is thrown unchanged; at call
    // sites T is inferred as RuntimeException, which is why no throws clause is needed there.
    throw (T) thrown;
  }

  /**
   * Version name from the shadow instance of ApplicationInfoImpl.
   */
  @NlsSafe
  private static String getAppVersion() {
    return ApplicationInfoImpl.getShadowInstance().getVersionName();
  }

}
