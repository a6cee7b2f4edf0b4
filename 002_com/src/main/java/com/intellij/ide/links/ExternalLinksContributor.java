/*
 * Builds the entries of a links panel and reloads its items through a remote request. The
 * constructor stores a remote call handler and then runs setupLinks, which adds link items with an
 * external-link arrow icon and sets several flag slots; the third item depends on a flag and a
 * sign bit of the key. reloadItems picks an item list, applies settings, and sends a request while
 * holding a lock on a cache store; a callback then stores a converted result or an error
 * description. Internal members are reached through ReflectionHelper ids derived from a 64-bit
 * key, and string constants come from decodeString, which reads the table built at class load.
 */
package com.intellij.ide.links;

import com.intellij.account.model.Action2;
import com.intellij.icons.AllIcons;
import com.intellij.ide.core.ProjectContext;
import com.intellij.ide.core.ProjectContext2;
import com.intellij.ide.core.cache.CacheRecord;
import com.intellij.ide.dialogs.CacheStore;
import com.intellij.ide.dialogs.ClientSettings;
import com.intellij.ide.core.dialogs.LinkInfo;
import com.intellij.ide.dialogs.RemoteCallHandler;
import com.jetbrains.codeWithMe.model.ReflectionHelper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.function.BiConsumer;
import java.util.function.Function;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;

/**
 * A links panel that is also a group node; it fills its link entries once during construction and
 * refills its item state on each reloadItems call.
 */
public final class ExternalLinksContributor extends AbstractLinksPanel implements GroupNode {
  /**
   * Assigned once by the constructor, before any reflective call runs.
   */
  private final @NotNull Executor executor;

  /**
   * This class never assigns it directly; the constructor stores its handler through a reflective
   * field write instead.
   */
  private @NotNull RemoteCallHandler state;

  // key seeds the ids of the reflective calls made by this class
  public ExternalLinksContributor(
    @NotNull ProjectContext context,
    @NotNull ProjectContext2 element,
    @NotNull CacheStore store,
    @NotNull CacheRecord record,
    @NotNull Executor executor,
    @NotNull long key,
    @NotNull ClientSettings settings
  ) {
    // The parent gets the key XORed with its own constant, so its derived ids differ from the ones
    // this class derives from the same key.
    super(context, element, store, record, settings, key ^ 0x55cca2627208L);
    // Each sub-key is the key XORed with a fixed constant, so one caller-supplied key yields
    // several distinct values without extra parameters.
    long handlerKey = key ^ 0x3c7b9c2d6b6L;
    long setupKey = key ^ 0x5764c3c2e52bL;
    // The 64-bit setup key is split into the top 32 bits, bits 24 to 31, and the low 24 bits; for
    // a key of 0x123456789ABC this gives 0x1234, 0x56 and 0x789ABC, which setupLinks puts back
    // together.
    int setupHigh = (int) (setupKey >>> 32);
    int setupByte = (int) (setupKey << 32 >>> 56);
    int setupLow = (int) (setupKey << 40 >>> 40);
    try {
      // The final field is assigned inside the try block; the catch always throws, so the compiler
      // still sees it set exactly once on every normal exit.
      this.executor = executor;
      // The handler is built from the same record, store and element that the parent receives,
      // with its own sub-key.
      RemoteCallHandler handler = new RemoteCallHandler(record, store, handlerKey, element);
      // The handler is written through a field looked up by id with the constructor's key, so the
      // field a given id resolves to depends on that key.
      ReflectionHelper.field(-5260237871370659387L, key).set(this, handler);
      // The three pieces have the (int, byte, int) shape that setupLinks takes.
      Object[] setupArgs = ReflectionHelper.args(setupHigh, (byte) setupByte, setupLow);
      Method setupMethod = ReflectionHelper.method(-5262368104337946320L, key);
      try {
        // The setup call runs against this object while it is still being constructed, after the
        // handler field has been written, so setup may depend on that handler being present.
        setupMethod.invoke(this, setupArgs);
      } catch (InvocationTargetException e) {
        // Unwraps the reflection wrapper so callers see the exception the invoked method actually
        // threw.
        throw e.getTargetException();
      }
    } catch (Throwable thrown) {
      // Every throwable, checked ones included, leaves the constructor unchanged through rethrow,
      // so the constructor declares no checked exceptions.
      throw rethrow(thrown);
    }
  }

  /**
   * Adds link items and sets flag slots through one reflective put method that takes (high, slot,
   * byte, low, value). A label comes from a static lookup with messageKey, a decoded string and no
   * extra arguments. The third item is skipped when the flag logic ends in zero. The key arrives
   * split into three pieces and is rebuilt on the first line.
   */
  private void setupLinks(int keyHigh, byte keyByte, int keyLow) {
    try {
      // Rebuilds the key split by the constructor: the byte is shifted to the top and back down to
      // bits 24 to 31, and the low part keeps 24 bits. With 0x1234, 0x56 and 0x789ABC the result
      // is 0x123456789ABC; the shifts also discard sign extension of the byte and the int.
      long key = (long) keyHigh << 32 | (long) keyByte << 56 >>> 32 | (long) keyLow << 40 >>> 40;
      long messageKey = key ^ 0x688d008b2ee8L;
      long itemKey = key ^ 0x2a12993733c2L;
      long putKey = key ^ 0x386528a3f271L;
      int putHigh = (int) (putKey >>> 32);
      int putByte = (int) (putKey << 32 >>> 56);
      int putLow = (int) (putKey << 40 >>> 40);
      long lookupKey = key ^ 0x37c6d782d3c0L;
      long checkKey = key ^ 0x4b3b19dd2d9cL;
      // The slot for the first item is a static field, read with a null receiver.
      ContextFlags firstLink = (ContextFlags) ReflectionHelper.field(6040827456873027092L, key).get(null);
      Object[] firstNameArgs = ReflectionHelper.args(messageKey,
        decodeString(160036470 - (char) -39, -159905400 + -(char) -17051, (int) key), new Object[0]);
      Method firstNameMethod = ReflectionHelper.method(5862311741914436769L, key);
      String firstName;
      try {
        firstName = (String) firstNameMethod.invoke(null, firstNameArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      // The first item gets a decoded string as its URL; the later items get URLs read from a
      // looked-up record.
      Object[] firstPutArgs = ReflectionHelper.args(putHigh, firstLink, (byte) putByte, putLow,
        new LinkItem(firstName, AllIcons.Ide.External_link_arrow, itemKey,
          decodeString(160036470 - (char) -38, 159905400 + (char) -15283, (int) key)));
      Method firstPutMethod = ReflectionHelper.method(5913047806048580114L, key);
      try {
        firstPutMethod.invoke(this, firstPutArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      // The same put method stores the value false into a second static slot, so puts take both
      // item values and plain booleans.
      Object[] hideArgs = ReflectionHelper.args(putHigh,
        ReflectionHelper.field(6040914051403362122L, key).get(null), (byte) putByte, putLow,
        Boolean.valueOf(false));
      Method hideMethod = ReflectionHelper.method(5913047806048580114L, key);
      try {
        hideMethod.invoke(this, hideArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      // The flag state is read once here and kept in a local; the branch further down uses this
      // captured value, not a fresh read.
      int flagState = ContextFlags.state();
      // Reads the record source from a field of this object; the lookup key passed to the next
      // call picks the record.
      Object primarySource = ReflectionHelper.field(5931109869202164530L, key).get(this);
      Object[] primaryLookupArgs = ReflectionHelper.args(lookupKey);
      Method primaryLookupMethod = ReflectionHelper.method(6041848149277521666L, key);
      Object primaryFound;
      try {
        primaryFound = primaryLookupMethod.invoke(primarySource, primaryLookupArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] primaryWrapArgs = ReflectionHelper.args(primaryFound);
      Method primaryWrapMethod = ReflectionHelper.method(5937998065911496910L, key);
      Object primaryWrapped;
      try {
        primaryWrapped = primaryWrapMethod.invoke(null, primaryWrapArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      // The found record goes through a static wrap call, then a map call with
      // LinkInfo::primaryUrl, then a call given an empty string; the result of that last call
      // becomes the second item's URL.
      Object[] primaryMapArgs = ReflectionHelper.args((Function<LinkInfo, String>) LinkInfo::primaryUrl);
      Method primaryMapMethod = ReflectionHelper.method(5938124238165625352L, key);
      Object primaryMapped;
      try {
        primaryMapped = primaryMapMethod.invoke(primaryWrapped, primaryMapArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] primaryOrElseArgs = ReflectionHelper.args("");
      Method primaryOrElseMethod = ReflectionHelper.method(5993421017540851941L, key);
      Object primaryValue;
      try {
        primaryValue = primaryOrElseMethod.invoke(primaryMapped, primaryOrElseArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      String primaryUrl = (String) primaryValue;
      ContextFlags secondLink = (ContextFlags) ReflectionHelper.field(6041011067736762521L, key).get(null);
      Object[] secondNameArgs = ReflectionHelper.args(messageKey,
        decodeString(160036470 - (char) -41, -159905400 + -(char) -13844, (int) key), new Object[0]);
      Method secondNameMethod = ReflectionHelper.method(5862311741914436769L, key);
      String secondName;
      try {
        secondName = (String) secondNameMethod.invoke(null, secondNameArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      // The second item reuses the first item's icon and item key and differs only in its label
      // and URL.
      Object[] secondPutArgs = ReflectionHelper.args(putHigh, secondLink, (byte) putByte, putLow,
        new LinkItem(secondName, AllIcons.Ide.External_link_arrow, itemKey, primaryUrl));
      Method secondPutMethod = ReflectionHelper.method(5913047806048580114L, key);
      try {
        secondPutMethod.invoke(this, secondPutArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      // Seeds the decision from the flag state captured earlier, before the disable and clear puts
      // run.
      int enabled = flagState;
      extraLink:
      {
        // Both of these puts run on every path before the decision: one slot is set to false,
        // another to null.
        Object[] disableArgs = ReflectionHelper.args(putHigh,
          ReflectionHelper.field(6040482715003296942L, key).get(null), (byte) putByte, putLow,
          Boolean.valueOf(false));
        Method disableMethod = ReflectionHelper.method(5913047806048580114L, key);
        try {
          disableMethod.invoke(this, disableArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        // This is the same static slot the third item later uses; when the third item is added, it
        // goes into a slot that was just set to null.
        Object[] clearArgs = ReflectionHelper.args(putHigh,
          ReflectionHelper.field(6040545489103472630L, key).get(null), (byte) putByte, putLow, null);
        Method clearMethod = ReflectionHelper.method(5913047806048580114L, key);
        try {
          clearMethod.invoke(this, clearArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        // A negative key byte means bit 31 of the rebuilt key is set. In that case a nonzero flag
        // jumps straight to the third item and leaves the first slot false, while a zero flag is
        // replaced by the result of a static check.
        if (keyByte < 0) {
          if (enabled != 0) {
            break extraLink;
          }
          Object[] checkArgs = ReflectionHelper.args(checkKey);
          Method checkMethod = ReflectionHelper.method(5942024454089349046L, key);
          try {
            enabled = ((Boolean) checkMethod.invoke(null, checkArgs)).booleanValue() ? 1 : 0;
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        }
        // Reached when the key byte is non-negative, or when it is negative with a zero flag. Here
        // a zero value ends setup with the third item not added and the first slot left false.
        if (enabled == 0) {
          return;
        }
        // On this path the slot that was set to false above is set to true before the third item
        // is added.
        Object[] enableArgs = ReflectionHelper.args(putHigh,
          ReflectionHelper.field(6040482715003296942L, key).get(null), (byte) putByte, putLow,
          Boolean.valueOf(true));
        Method enableMethod = ReflectionHelper.method(5913047806048580114L, key);
        try {
          enableMethod.invoke(this, enableArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      // Reached after the enable put, or by the break above with the slot still false.
      ContextFlags thirdLink = (ContextFlags) ReflectionHelper.field(6040545489103472630L, key).get(null);
      Object[] thirdNameArgs = ReflectionHelper.args(messageKey,
        decodeString(160036470 - (char) -40, 159905400 + (char) -21617, (int) key), new Object[0]);
      Method thirdNameMethod = ReflectionHelper.method(5862311741914436769L, key);
      String thirdName;
      try {
        thirdName = (String) thirdNameMethod.invoke(null, thirdNameArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Icon icon = AllIcons.Ide.External_link_arrow;
      // Looks up the record again from the same field and lookup key instead of reusing the
      // earlier result, so a record changed by the puts in between is picked up.
      Object secondarySource = ReflectionHelper.field(5931109869202164530L, key).get(this);
      Object[] secondaryLookupArgs = ReflectionHelper.args(lookupKey);
      Method secondaryLookupMethod = ReflectionHelper.method(6041848149277521666L, key);
      Object secondaryFound;
      try {
        secondaryFound = secondaryLookupMethod.invoke(secondarySource, secondaryLookupArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] secondaryWrapArgs = ReflectionHelper.args(secondaryFound);
      Method secondaryWrapMethod = ReflectionHelper.method(5937998065911496910L, key);
      Object secondaryWrapped;
      try {
        secondaryWrapped = secondaryWrapMethod.invoke(null, secondaryWrapArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      // Same chain as for the second item, but it maps with LinkInfo::secondaryUrl.
      Object[] secondaryMapArgs = ReflectionHelper.args((Function<LinkInfo, String>) LinkInfo::secondaryUrl);
      Method secondaryMapMethod = ReflectionHelper.method(5938124238165625352L, key);
      Object secondaryMapped;
      try {
        secondaryMapped = secondaryMapMethod.invoke(secondaryWrapped, secondaryMapArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] secondaryOrElseArgs = ReflectionHelper.args("");
      Method secondaryOrElseMethod = ReflectionHelper.method(5993421017540851941L, key);
      Object secondaryValue;
      try {
        secondaryValue = secondaryOrElseMethod.invoke(secondaryMapped, secondaryOrElseArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      // The icon local holds the same arrow icon the other items use.
      Object[] thirdPutArgs = ReflectionHelper.args(putHigh, thirdLink, (byte) putByte, putLow,
        new LinkItem(thirdName, icon, itemKey, (String) secondaryValue));
      Method thirdPutMethod = ReflectionHelper.method(5913047806048580114L, key);
      try {
        thirdPutMethod.invoke(this, thirdPutArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  /**
   * Rebuilds the item state with a fixed key instead of one passed in. It picks an item list from
   * a check, applies a second check through a static call, stores a fresh value, then sends the
   * list in a request under a lock on a cache store. A callback registered on the request writes
   * the outcome into slots afterwards.
   */
  @Override
  public void reloadItems() {
    try {
      // A constant key, so every call resolves the same reflective ids and sub-keys.
      long key = 113837972301563L;
      long checkKey = key ^ 0x2dc51a7b77f1L;
      long applyKey = key ^ 0x30ec36d9467dL;
      long putKey = key ^ 0x5489293204b5L;
      // Split the same way as in the constructor: top 32 bits, bits 24 to 31, low 24 bits.
      int putHigh = (int) (putKey >>> 32);
      int putByte = (int) (putKey << 32 >>> 56);
      int putLow = (int) (putKey << 40 >>> 40);
      long requestKey = key ^ 0x39d656fcba81L;
      List updateItems;
      // The check method is called with checkKey and a static field; it is called again below with
      // a different static field.
      Object[] checkArgs = ReflectionHelper.args(checkKey,
        ReflectionHelper.field(-6552227564255848050L, key).get(null));
      Method checkMethod = ReflectionHelper.method(-6578503091696267364L, key);
      Object checked;
      try {
        checked = checkMethod.invoke(this, checkArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      // A true check builds the list from a decoded string; otherwise a no-argument static call
      // supplies it.
      if ((Boolean) checked) {
        Object[] dummyArgs = ReflectionHelper.args(decodeString(135919590 - (char) -2167,
          135919590 - (char) -9485, (int) key));
        Method dummyMethod = ReflectionHelper.method(-6575590446649188961L, key);
        try {
          updateItems = (List) dummyMethod.invoke(null, dummyArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      } else {
        Object[] emptyArgs = ReflectionHelper.emptyArgs();
        Method emptyMethod = ReflectionHelper.method(-6388289156911547930L, key);
        try {
          updateItems = (List) emptyMethod.invoke(null, emptyArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      List items = updateItems;
      // The same check method with another static field; its Boolean result, cast and not tested,
      // is passed to the static apply call with applyKey.
      Object[] toggleArgs = ReflectionHelper.args(checkKey,
        ReflectionHelper.field(-6552605608733218198L, key).get(null));
      Method toggleMethod = ReflectionHelper.method(-6578503091696267364L, key);
      Object toggled;
      try {
        toggled = toggleMethod.invoke(this, toggleArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] applyArgs = ReflectionHelper.args((Boolean) toggled, applyKey);
      Method applyMethod = ReflectionHelper.method(-6583997556870172920L, key);
      try {
        applyMethod.invoke(null, applyArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      // A fresh value from a static no-argument call is stored into a static slot on every reload,
      // before the request is sent.
      Object slot = ReflectionHelper.field(-6587381389820342158L, key).get(null);
      Object[] valueArgs = ReflectionHelper.emptyArgs();
      Method valueMethod = ReflectionHelper.method(-6592383860624901665L, key);
      Object value;
      try {
        value = valueMethod.invoke(null, valueArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] putArgs = ReflectionHelper.args(putHigh, slot, (byte) putByte, putLow, value);
      Method putMethod = ReflectionHelper.method(-6572105034585324330L, key);
      try {
        putMethod.invoke(this, putArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      // The lock is the CacheStore held in a field of this object. The request is created and its
      // callback registered while the lock is held, so these steps do not interleave with other
      // code that synchronizes on that same store.
      synchronized ((CacheStore) ReflectionHelper.field(-6589920826138935818L, key).get(this)) {
        Object requester = ReflectionHelper.field(-6552497702537131478L, key).get(this);
        Object[] requestArgs = ReflectionHelper.args(requestKey, items);
        Method requestMethod = ReflectionHelper.method(-6552162584983743470L, key);
        Object request;
        try {
          request = requestMethod.invoke(requester, requestArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        // The callback takes a result and a Throwable. It is passed together with another field
        // value of this object to a method on the request.
        Object[] handleArgs = ReflectionHelper.args((BiConsumer<Action2, Throwable>) (result, error) -> {
          try {
            // The callback uses its own fixed key, so its ids do not depend on the key of
            // reloadItems.
            long callbackKey = 59390310807423L;
            long startKey = callbackKey ^ 0x2ea8a5961d17L;
            int startHigh = (int) (startKey >>> 32);
            int startByte = (int) (startKey << 32 >>> 56);
            int startLow = (int) (startKey << 40 >>> 40);
            long markKey = callbackKey ^ 0xe09e871e090L;
            int markHigh = (int) (markKey >>> 32);
            int markByte = (int) (markKey << 32 >>> 56);
            int markLow = (int) (markKey << 40 >>> 40);
            long storeKey = callbackKey ^ 0x5023cb45531L;
            int storeHigh = (int) (storeKey >>> 32);
            int storeByte = (int) (storeKey << 32 >>> 56);
            int storeLow = (int) (storeKey << 40 >>> 40);
            long notifyKey = callbackKey ^ 0x7099ef765cf6L;
            long errorKey = callbackKey ^ 0x585933f14917L;
            int errorHigh = (int) (errorKey >>> 32);
            int errorByte = (int) (errorKey << 32 >>> 56);
            int errorLow = (int) (errorKey << 40 >>> 40);
            // The mode is read when the callback runs, not when it is registered.
            int mode = ContextFlags.flag();
            if (mode != 0) {
              // Success path with a nonzero mode: a static start call, a mark on a static slot,
              // then the result is converted and stored into the result slot, and notify is called
              // with the error slot and a null value.
              if (error == null) {
                Object[] startArgs = ReflectionHelper.args(startHigh, (byte) startByte, startLow);
                Method startMethod = ReflectionHelper.method(-822232113866117730L, callbackKey);
                try {
                  startMethod.invoke(null, startArgs);
                } catch (InvocationTargetException e) {
                  throw e.getTargetException();
                }
                Object[] markArgs = ReflectionHelper.args(markHigh,
                  ReflectionHelper.field(-791774585832069585L, callbackKey).get(null), (byte) markByte, markLow);
                Method markMethod = ReflectionHelper.method(-791143399489124704L, callbackKey);
                try {
                  markMethod.invoke(this, markArgs);
                } catch (InvocationTargetException e) {
                  throw e.getTargetException();
                }
                // The converter is called on the raw result; the failure path further down passes
                // null to the same converter.
                Object resultSlot = ReflectionHelper.field(-787925373714497034L, callbackKey).get(null);
                Object[] convertArgs = ReflectionHelper.args(result);
                Method convertMethod = ReflectionHelper.method(-788196046100538367L, callbackKey);
                Object converted;
                try {
                  converted = convertMethod.invoke(null, convertArgs);
                } catch (InvocationTargetException e) {
                  throw e.getTargetException();
                }
                Object[] storeArgs = ReflectionHelper.args(storeHigh, resultSlot, (byte) storeByte, storeLow,
                  converted);
                Method storeMethod = ReflectionHelper.method(-770290626133879470L, callbackKey);
                try {
                  storeMethod.invoke(this, storeArgs);
                } catch (InvocationTargetException e) {
                  throw e.getTargetException();
                }
                // The notify call gets the same static field that later serves as the error slot.
                Object[] notifyArgs = ReflectionHelper.args(
                  ReflectionHelper.field(-789842339439373693L, callbackKey).get(null), notifyKey, null);
                Method notifyMethod = ReflectionHelper.method(-790945818189377624L, callbackKey);
                try {
                  notifyMethod.invoke(this, notifyArgs);
                } catch (InvocationTargetException e) {
                  throw e.getTargetException();
                }
                // Mode is already nonzero inside this branch, so the success path ends here and
                // the error slot is not written after notify.
                if (mode != 0) {
                  return;
                }
              }
              // Reached with a nonzero mode and a non-null error: the result slot gets the
              // converted form of null before the error is described.
              Object resultSlot = ReflectionHelper.field(-787925373714497034L, callbackKey).get(null);
              Object[] convertArgs = ReflectionHelper.args(null);
              Method convertMethod = ReflectionHelper.method(-788196046100538367L, callbackKey);
              Object converted;
              try {
                converted = convertMethod.invoke(null, convertArgs);
              } catch (InvocationTargetException e) {
                throw e.getTargetException();
              }
              Object[] storeArgs = ReflectionHelper.args(storeHigh, resultSlot, (byte) storeByte, storeLow,
                converted);
              Method storeMethod = ReflectionHelper.method(-770290626133879470L, callbackKey);
              try {
                storeMethod.invoke(this, storeArgs);
              } catch (InvocationTargetException e) {
                throw e.getTargetException();
              }
            }
            // Reached when mode is zero, whether or not an error is present, or after the failure
            // path above; the error is described and stored through the same store method.
            Object errorSlot = ReflectionHelper.field(-789842339439373693L, callbackKey).get(null);
            Object[] describeArgs = ReflectionHelper.args(error, errorHigh, (byte) errorByte, errorLow);
            Method describeMethod = ReflectionHelper.method(-791025370598170333L, callbackKey);
            Object description;
            try {
              description = describeMethod.invoke(null, describeArgs);
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
            // The store call for errors uses the same pieces and method id as the result store,
            // with a different slot.
            Object[] storeErrorArgs = ReflectionHelper.args(storeHigh, errorSlot, (byte) storeByte, storeLow,
              description);
            Method storeErrorMethod = ReflectionHelper.method(-770290626133879470L, callbackKey);
            try {
              storeErrorMethod.invoke(this, storeErrorArgs);
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
          } catch (Throwable thrown) {
            throw rethrow(thrown);
          }
        }, ReflectionHelper.field(-6552574912501785459L, key).get(this));
        // Registration happens on the request object; when the callback runs depends on that
        // object.
        Method handleMethod = ReflectionHelper.method(-6592250974786381498L, key);
        try {
          handleMethod.invoke(request, handleArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  // Decodes one packed string on first use and caches it.
  private static String decodeString(int mask, int second, int v) {
    // The index is the XOR of mask, v and a constant, kept to 16 bits; the tables hold 14 entries,
    // so any index outside 0 to 13 throws ArrayIndexOutOfBoundsException.
    int index = (mask ^ v ^ 0xffffa6a2) & 0xffff;
    // Each index is decoded at most once per stored result; later calls return the cached string.
    if (decodedStrings[index] == null) {
      char[] chars = strings[index].toCharArray();
      // The low byte of the first packed character picks a seed from this 256-entry table; the
      // first character is itself decoded by the loop below.
      int seed = switch (chars[0] & 0xff) {
        case 0 -> 167;
        case 1 -> 185;
        case 2 -> 194;
        case 3 -> 92;
        case 4 -> 15;
        case 5 -> 201;
        case 6 -> 148;
        case 7 -> 177;
        case 8 -> 115;
        case 9 -> 209;
        case 10 -> 19;
        case 11 -> 67;
        case 12 -> 7;
        case 13 -> 187;
        case 14 -> 172;
        case 15 -> 24;
        case 16 -> 139;
        case 17 -> 89;
        case 18 -> 199;
        case 19 -> 134;
        case 20 -> 237;
        case 21 -> 168;
        case 22 -> 135;
        case 23 -> 218;
        case 24 -> 22;
        case 25 -> 52;
        case 26 -> 103;
        case 27 -> 61;
        case 28 -> 128;
        case 29 -> 13;
        case 30 -> 234;
        case 31 -> 100;
        case 32 -> 182;
        case 33 -> 46;
        case 34 -> 88;
        case 35 -> 10;
        case 36 -> 140;
        case 37 -> 189;
        case 38 -> 151;
        case 39 -> 138;
        case 40 -> 244;
        case 41 -> 129;
        case 42 -> 49;
        case 43 -> 183;
        case 44 -> 122;
        case 45 -> 146;
        case 46 -> 91;
        case 47 -> 175;
        case 48 -> 119;
        case 49 -> 223;
        case 50 -> 97;
        case 51 -> 51;
        case 52 -> 0;
        case 53 -> 222;
        case 54 -> 62;
        case 55 -> 179;
        case 56 -> 29;
        case 57 -> 158;
        case 58 -> 23;
        case 59 -> 253;
        case 60 -> 165;
        case 61 -> 159;
        case 62 -> 11;
        case 63 -> 249;
        case 64 -> 36;
        case 65 -> 116;
        case 66 -> 28;
        case 67 -> 33;
        case 68 -> 213;
        case 69 -> 38;
        case 70 -> 82;
        case 71 -> 74;
        case 72 -> 233;
        case 73 -> 44;
        case 74 -> 242;
        case 75 -> 203;
        case 76 -> 250;
        case 77 -> 45;
        case 78 -> 34;
        case 79 -> 6;
        case 80 -> 219;
        case 81 -> 246;
        case 82 -> 211;
        case 83 -> 69;
        case 84 -> 230;
        case 85 -> 20;
        case 86 -> 68;
        case 87 -> 60;
        case 88 -> 26;
        case 89 -> 155;
        case 90 -> 188;
        case 91 -> 215;
        case 92 -> 47;
        case 93 -> 150;
        case 94 -> 125;
        case 95 -> 126;
        case 96 -> 198;
        case 97 -> 255;
        case 98 -> 212;
        case 99 -> 102;
        case 100 -> 50;
        case 101 -> 77;
        case 102 -> 114;
        case 103 -> 18;
        case 104 -> 228;
        case 105 -> 54;
        case 106 -> 80;
        case 107 -> 136;
        case 108 -> 118;
        case 109 -> 231;
        case 110 -> 154;
        case 111 -> 21;
        case 112 -> 197;
        case 113 -> 164;
        case 114 -> 184;
        case 115 -> 1;
        case 116 -> 4;
        case 117 -> 132;
        case 118 -> 137;
        case 119 -> 153;
        case 120 -> 73;
        case 121 -> 87;
        case 122 -> 48;
        case 123 -> 227;
        case 124 -> 41;
        case 125 -> 192;
        case 126 -> 245;
        case 127 -> 5;
        case 128 -> 86;
        case 129 -> 90;
        case 130 -> 8;
        case 131 -> 104;
        case 132 -> 123;
        case 133 -> 70;
        case 134 -> 25;
        case 135 -> 16;
        case 136 -> 78;
        case 137 -> 63;
        case 138 -> 220;
        case 139 -> 79;
        case 140 -> 94;
        case 141 -> 121;
        case 142 -> 14;
        case 143 -> 9;
        case 144 -> 120;
        case 145 -> 195;
        case 146 -> 66;
        case 147 -> 248;
        case 148 -> 173;
        case 149 -> 3;
        case 150 -> 37;
        case 151 -> 169;
        case 152 -> 229;
        case 153 -> 112;
        case 154 -> 39;
        case 155 -> 180;
        case 156 -> 98;
        case 157 -> 75;
        case 158 -> 133;
        case 159 -> 55;
        case 160 -> 181;
        case 161 -> 251;
        case 162 -> 191;
        case 163 -> 206;
        case 164 -> 144;
        case 165 -> 216;
        case 166 -> 43;
        case 167 -> 163;
        case 168 -> 117;
        case 169 -> 238;
        case 170 -> 225;
        case 171 -> 239;
        case 172 -> 107;
        case 173 -> 152;
        case 174 -> 31;
        case 175 -> 174;
        case 176 -> 190;
        case 177 -> 85;
        case 178 -> 145;
        case 179 -> 193;
        case 180 -> 111;
        case 181 -> 236;
        case 182 -> 110;
        case 183 -> 58;
        case 184 -> 235;
        case 185 -> 40;
        case 186 -> 65;
        case 187 -> 205;
        case 188 -> 241;
        case 189 -> 162;
        case 190 -> 254;
        case 191 -> 17;
        case 192 -> 149;
        case 193 -> 196;
        case 194 -> 207;
        case 195 -> 83;
        case 196 -> 95;
        case 197 -> 214;
        case 198 -> 71;
        case 199 -> 64;
        case 200 -> 130;
        case 201 -> 171;
        case 202 -> 204;
        case 203 -> 101;
        case 204 -> 161;
        case 205 -> 226;
        case 206 -> 160;
        case 207 -> 221;
        case 208 -> 141;
        case 209 -> 35;
        case 210 -> 27;
        case 211 -> 240;
        case 212 -> 157;
        case 213 -> 84;
        case 214 -> 76;
        case 215 -> 200;
        case 216 -> 217;
        case 217 -> 202;
        case 218 -> 243;
        case 219 -> 156;
        case 220 -> 57;
        case 221 -> 96;
        case 222 -> 247;
        case 223 -> 93;
        case 224 -> 53;
        case 225 -> 113;
        case 226 -> 109;
        case 227 -> 99;
        case 228 -> 232;
        case 229 -> 81;
        case 230 -> 176;
        case 231 -> 131;
        case 232 -> 106;
        case 233 -> 210;
        case 234 -> 178;
        case 235 -> 143;
        case 236 -> 56;
        case 237 -> 105;
        case 238 -> 147;
        case 239 -> 170;
        case 240 -> 166;
        case 241 -> 2;
        case 242 -> 30;
        case 243 -> 186;
        case 244 -> 32;
        case 245 -> 12;
        case 246 -> 208;
        case 247 -> 42;
        case 248 -> 127;
        case 249 -> 59;
        case 250 -> 72;
        case 251 -> 224;
        case 252 -> 108;
        case 253 -> 124;
        case 254 -> 142;
        default -> 252;
      };
      // The seed is subtracted from two bytes of second XOR v: the low byte gives the key for even
      // positions, the next byte the key for odd positions.
      int mixed = second ^ v;
      // The subtraction wraps into 0 to 255; with a byte of 10 and a seed of 20, 10 minus 20 is
      // -10, which becomes 246.
      int evenKey = (mixed & 0xff) - seed;
      if (evenKey < 0) {
        evenKey += 256;
      }
      int oddKey = ((mixed & 0xffff) >>> 8) - seed;
      if (oddKey < 0) {
        oddKey += 256;
      }
      // Even and odd positions are decoded with separate running keys, so the two halves of the
      // string advance on their own.
      for (int i = 0; i < chars.length; i++) {
        if (i % 2 == 0) {
          chars[i] = (char) (chars[i] ^ evenKey);
          // The key is rotated right by 3 within 8 bits and mixed with the decoded character, so
          // each step depends on all earlier characters of its parity; the key 0x01 rotates to
          // 0x20.
          evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[i]) & 0xff;
        } else {
          chars[i] = (char) (chars[i] ^ oddKey);
          oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[i]) & 0xff;
        }
      }
      // Interning makes repeated decodes of equal text share one instance, so equal results are
      // the same object.
      decodedStrings[index] = new String(chars).intern();
    }
    return decodedStrings[index];
  }

  /**
   * Packed entries filled by the static block, indexed by decodeString.
   */
  private static final String[] strings;
  /**
   * Lazily filled cache parallel to strings. It is written without locking, so two threads may
   * decode the same index, and each stores an interned, equal string.
   */
  private static final String[] decodedStrings;

  // Unpacks the string table read by decodeString.
  static {
    // Fourteen slots, matching decodedStrings; more packed segments than that would overflow this
    // array.
    String[] preStrings = new String[14];
    int indexStrings = 0;
    String allStrings = "";
    int allStringsLength = "".length();
    // The first segment's length is given here; every later length is read from the character that
    // follows the previous segment.
    char microLength = 37;
    int microPosition = -1;
    int key = 38;
    boolean lastPart = false;
    // Runs over two packed parts, each with its own key and first length, and stops after the
    // second.
    while (true) {
      ++microPosition;
      // Starting at -1 and pre-incrementing skips the length character; with a first length of 3,
      // characters 0 to 2 are read, character 3 holds the next length, and the next segment starts
      // at 4.
      String string = allStrings.substring(microPosition, microPosition + microLength);
      char[] chars = string.toCharArray();
      int i = 0;
      do {
        // Each character is XORed with the part key and with one of seven values picked by its
        // position modulo 7, so the pattern repeats every seven characters.
        chars[i] ^= key ^ (i % 7 == 0 ? (79) : i % 7 == 1 ? (60) : i % 7 == 2 ? (47) : i % 7 == 3
                                                                                       ? (18) : i % 7 == 4 ? (91) : i % 7 == 5
                                                                                                                    ? (5) : (22));
        ++i;
      } while (i < chars.length);
      String postString = new String(chars).intern();
      preStrings[indexStrings++] = postString;
      // After a segment, the position lands on the next length character; if it is still inside
      // the part, that character becomes the next segment length.
      if ((microPosition += microLength) < allStringsLength) {
        microLength = allStrings.charAt(microPosition);
        continue;
      }
      // Only reached once the current part is used up; the flag stops the loop after the second
      // part.
      if (lastPart) {
        break;
      }
      // the second packed part has its own length and key
      allStrings = "";
      allStringsLength = "".length();
      microLength = 25;
      microPosition = -1;
      key = 29;
      lastPart = true;
    }
    strings = preStrings;
    decodedStrings = new String[14];
  }

  // Rethrows any throwable without declaring it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    // The unchecked cast is erased, so the original throwable is thrown unchanged. The
    // RuntimeException return type lets callers write throw rethrow(e), which ends the branch for
    // the compiler while checked exceptions pass undeclared.
    throw (T) thrown;
  }
}
