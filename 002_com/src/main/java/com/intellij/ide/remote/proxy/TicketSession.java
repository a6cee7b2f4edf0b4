/*
 * Drives the life of a server-issued ticket. obtainTicket requests a ticket and builds a
 * BuildDescriptor from an accepted ObtainTicketResponse, and handleResponse turns a
 * ProlongTicketResponse into a TicketResult. cancelTicket and ping send release and ping requests
 * and compare the reply's ResponseCode, while updateTicket and releaseTicket refresh or drop the
 * current descriptor. Nearly every call to a collaborator goes through ReflectionHelper, which
 * gives a Method from a numeric id and a long flow value; each method derives its keys by XORing
 * that flow with constants, and for targets that take three-part keys it splits a key into an int,
 * a byte and a 24-bit int. Each reflected invoke unwraps InvocationTargetException so the target's
 * own exception propagates, outer catch blocks pass any throwable on unchanged through rethrow,
 * and user-visible text comes from decodeString. Many branches also turn on whether
 * StringTable.getLookups() returns null and on the sign of the flow value.
 */
package com.intellij.ide.remote.proxy;

import com.intellij.account.model.Action2;
import com.intellij.ide.agreement.PluginHost;
import com.intellij.ide.remote.BuildInfoSource;
import com.intellij.ide.remote.ConfirmModel;
import com.intellij.ide.remote.ConnectionException;
import com.intellij.ide.remote.FolderEntry;
import com.intellij.ide.remote.ChannelLink;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.util.io.NetUtils;
import com.jetbrains.codeWithMe.model.ReflectionHelper;
import com.jetbrains.crypto.CryptoException;
import com.jetbrains.crypto.common.CryptoFailure;
import com.jetbrains.crypto.common.FlaggedResult;
import com.jetbrains.crypto.common.ReportDetail;
import com.jetbrains.ls.responses.AbstractFloatingResponse;
import com.jetbrains.ls.responses.ObtainTicketResponse;
import com.jetbrains.ls.responses.PingResponse;
import com.jetbrains.ls.responses.ProlongTicketResponse;
import com.jetbrains.ls.responses.ReleaseTicketResponse;
import com.jetbrains.ls.responses.ResponseCode;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.UnknownHostException;
import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;

/**
 * A final subclass of BaseClient2 that also implements FolderEntry. It overrides seven hooks: host
 * name, ticket update, release, dispatch, response handling, cancel and obtain. It adds
 * resolveMessage and ping as public entry points. State is limited to the two final fields set in
 * the constructor and the static string tables at the end of the class.
 */
public final class TicketSession extends BaseClient2 implements FolderEntry {

  /**
   * Set once in the constructor from the int returned by a static reflected call. That call works
   * on a value the parent returned, so the field is fixed for the life of the session.
   */
  private final int ticketId;
  /**
   * The Connection the parent hands back in the constructor, looked up with the three parts split
   * out of remoteId$. It is final like ticketId, and the constructor fills it only after ticketId
   * is set.
   */
  private final Connection connection;

  /**
   * The constructor works in a fixed order. The superclass gets a derived flow, the parent and the
   * parent's server info. Then ticketId is computed from a value the parent returns, connection is
   * fetched from the parent, and last a static call receives the PluginHost value. parentFlow$
   * seeds every key used here, so two sessions built with different flows resolve their keys
   * differently.
   */
  public TicketSession(@NotNull long parentFlow$,
                       @NotNull BuildInfoSource parent,
                       StringTable lookups$) {
    // requireParent runs while the super call's arguments are evaluated. A null parent is
    // therefore reported before getServerInfo would be called on it and before BaseClient2's
    // constructor body runs.
    super(parentFlow$ ^ 0x305e032f14c1L, parent,
          requireParent(parent).getServerInfo(parentFlow$ ^ 0x11f5d1490ccbL), lookups$);
    // Each key is the flow XORed with its own constant. A change in parentFlow$ changes every key
    // at once, and the reflected lookups below also take parentFlow$ itself.
    long g$ = parentFlow$ ^ 0x32b4a21424a4L;
    long d$ = parentFlow$ ^ 0x4c36fb8307aeL;
    long remoteId$ = parentFlow$ ^ 0x4d9ca89a179bL;
    // Splits remoteId$ into three arguments: the high 32 bits, the byte at bits 24 to 31, and the
    // low 24 bits. For example, 0x0000000102000003 gives 1, 2 and 3, and bits 32 to 39 come
    // through in the first part.
    int remoteIdA$ = (int)(remoteId$ >>> 32);
    int remoteIdB$ = (int)(remoteId$ << 32 >>> 56);
    int remoteIdC$ = (int)(remoteId$ << 40 >>> 40);
    long fName$ = parentFlow$ ^ 0x1406f52ffd18L;

    // Any throwable from the steps below, checked or not, goes through rethrow unchanged. The
    // constructor can therefore fail with exceptions it does not declare, and a failure at any
    // step leaves the object unconstructed.
    try {
      Object[] callArgs$ = ReflectionHelper.args(g$);
      Method callMethod$ = ReflectionHelper.method(-4581557818368316379L, parentFlow$);

      Object g$fieldSer$;

      try {
        // Invoked on the parent with g$. Its result is the input of the next static call, which
        // produces ticketId.
        g$fieldSer$ = callMethod$.invoke(parent, callArgs$);
      }
      catch (InvocationTargetException wrapper$) {
        // Unwrapping gives callers the target's own exception instead of
        // InvocationTargetException. Every reflected invoke in this class follows the same
        // pattern, which is what lets later catch clauses name specific exception types.
        throw wrapper$.getTargetException();
      }

      Object[] callArgs$1 = ReflectionHelper.args(g$fieldSer$, d$);
      Method callMethod$1 = ReflectionHelper.method(-4610139949338971487L, parentFlow$);

      int result$;

      try {
        // A static call (null receiver) whose Integer result is unboxed. A null return would raise
        // NullPointerException here rather than storing a value.
        result$ = (Integer)callMethod$1.invoke(null, callArgs$1);
      }
      catch (InvocationTargetException wrapper$1) {
        throw wrapper$1.getTargetException();
      }

      this.ticketId = result$;
      Object[] callArgs$2 =
        ReflectionHelper.args(remoteIdA$, (byte)remoteIdB$, remoteIdC$);
      callMethod$ = ReflectionHelper.method(-4394937166062470893L, parentFlow$);

      Connection result$1;

      try {
        // Asks the parent for the Connection using the split id. The cast means a result of
        // another type fails with ClassCastException before the field is set.
        result$1 = (Connection)callMethod$.invoke(parent, callArgs$2);
      }
      catch (InvocationTargetException wrapper$2) {
        throw wrapper$2.getTargetException();
      }

      this.connection = result$1;
      // The final step, a static call, receives the PluginHost value (cast to String) together
      // with fName$. It runs only after both final fields have been assigned.
      callArgs$ = ReflectionHelper.args((String)PluginHost.getInstance().getValue(), fName$);
      callMethod$ = ReflectionHelper.method(-4206699266777214445L, parentFlow$);

      try {
        callMethod$.invoke(null, callArgs$);
      }
      catch (InvocationTargetException wrapper$3) {
        throw wrapper$3.getTargetException();
      }
    }
    catch (Throwable wrapper$4) {
      throw rethrow(wrapper$4);
    }
  }

  // Reports a null parent before the superclass constructor uses it.
  private static BuildInfoSource requireParent(BuildInfoSource parent) {
    // throwFormatted(0) takes its default branch, so with a null lookup table a null parent
    // surfaces as an IllegalArgumentException with a formatted message. Every path of
    // throwFormatted ends in a throw, so no null is ever returned.
    if (parent == null) {
      throwFormatted(0);
    }
    return parent;
  }

  /**
   * The host name comes from a single static reflected call whose only argument is the flow XORed
   * with a constant. A non-String result fails at the cast, and any exception passes through
   * rethrow unchanged.
   */
  @Override
  protected String getHostName(long parentFlow$) {
    try {
      Object[] callArgs$ = ReflectionHelper.args(parentFlow$ ^ 0x3a57ffe9f039L);
      Method callMethod$ = ReflectionHelper.method(-1497604596157343508L, parentFlow$);

      Object result$;

      try {
        result$ = callMethod$.invoke(null, callArgs$);
      }
      catch (InvocationTargetException wrapper$) {
        throw wrapper$.getTargetException();
      }

      return (String)result$;
    }
    catch (Throwable wrapper$1) {
      throw rethrow(wrapper$1);
    }
  }

  /**
   * Returns a message from up to three sources in turn: a static lookup keyed by g$ on a value
   * this object supplies, a static call keyed by msg$, and the same g$ lookup applied to a
   * supplier taken from a field of this. A negative msgCode skips the msg$ source. When a lookup
   * table is present, the first lookup's value is returned as it is, even when it is null.
   */
  public String resolveMessage(int msgCode, byte severity, int limbId) {
    try {
      // Packs the three arguments into one long: msgCode fills the high 32 bits, severity the byte
      // at bits 24 to 31, and the low 24 bits of limbId the rest. With 1, 2 and 3 this gives
      // 0x0000000102000003. A negative msgCode makes the whole value negative, while the shifts
      // drop the sign bits of severity and limbId.
      long parentFlow$ =
        (long)msgCode << 32 | (long)severity << 56 >>> 32 | (long)limbId << 40 >>> 40;
      long g$ = parentFlow$ ^ 0x7116543c09a2L;
      long msg$ = parentFlow$ ^ 0x4136dec60ceaL;
      long errors$ = parentFlow$ ^ 0x7e93f028e572L;
      // In this method only the nullness of this array matters. It decides which of the labelled
      // branches below run.
      String[] lookups$ = StringTable.getLookups();
      Object[] callArgs$ = ReflectionHelper.noArgs();
      Method callMethod$ = ReflectionHelper.method(-6516909138291192621L, parentFlow$);

      Object prefixed$;

      try {
        // Invoked on this with no arguments. Its result is the key for the first lookup and is not
        // otherwise used.
        prefixed$ = callMethod$.invoke(this, callArgs$);
      }
      catch (InvocationTargetException wrapper$) {
        throw wrapper$.getTargetException();
      }

      Object[] callArgs$1 = ReflectionHelper.args(g$, prefixed$);
      Method callMethod$1 = ReflectionHelper.method(-6894414859264717139L, parentFlow$);

      String found$;

      try {
        // First source: a static call taking g$ and the value above. Its String result may be
        // null, which the branches below handle.
        found$ = (String)callMethod$1.invoke(null, callArgs$1);
      }
      catch (InvocationTargetException wrapper$1) {
        throw wrapper$1.getTargetException();
      }

      String result$;
      String[] flags$;

      label132: {
        label120: {
          label110: {
            try {
              result$ = found$;
              flags$ = lookups$;
              // A negative msgCode jumps past the msg$ source. The code after the labelled blocks
              // then returns this result, or falls through to the supplier lookup when the result
              // is null and no table is present.
              if (msgCode < 0) {
                break label132;
              }

              // With a lookup table present, the value found is returned unchanged, null included.
              if (flags$ != null) {
                break label120;
              }

              // Null table and a non-null result: returned at once, without touching the other
              // sources.
              if (result$ == null) {
                break label110;
              }
            }
            catch (IllegalArgumentException wrapper$3) {
              // unwrap returns its argument, so the IllegalArgumentException is rethrown
              // unchanged. The same holds at every unwrap call in this class.
              throw unwrap(wrapper$3);
            }

            return found$;
          }

          Object[] callArgs$2 = ReflectionHelper.args(msg$);
          Method callMethod$2 = ReflectionHelper.method(-6433911487854859636L, parentFlow$);

          try {
            // Second source: a static call keyed only by msg$. Its value replaces both found$ and
            // result$, so the check after the labels sees it.
            found$ = (String)callMethod$2.invoke(null, callArgs$2);
            result$ = found$;
          }
          catch (InvocationTargetException wrapper$2) {
            throw wrapper$2.getTargetException();
          }
        }

        flags$ = lookups$;
      }

      try {
        // Reached after the labelled blocks. The current value is returned when a table is present
        // or when the value is non-null; only a null value with a null table goes on to the
        // supplier lookup.
        if (flags$ != null) {
          return result$;
        }

        if (result$ != null) {
          return found$;
        }
      }
      catch (IllegalArgumentException wrapper$4) {
        throw unwrap(wrapper$4);
      }

      // Third source: a field of this is read, and a method on it given errors$ yields a supplier.
      // That supplier goes through the same g$ lookup as the first source, and the result is
      // returned even if it is null.
      Object target$ = ReflectionHelper.field(-6891005385086236638L, parentFlow$).get(this);
      Object[] callArgs$3 = ReflectionHelper.args(errors$);
      Method callMethod$3 = ReflectionHelper.method(-6890813344394507070L, parentFlow$);

      Object supplier$;

      try {
        supplier$ = callMethod$3.invoke(target$, callArgs$3);
      }
      catch (InvocationTargetException wrapper$5) {
        throw wrapper$5.getTargetException();
      }

      Object[] callArgs$4 = ReflectionHelper.args(g$, supplier$);
      Method callMethod$4 = ReflectionHelper.method(-6894414859264717139L, parentFlow$);

      try {
        return (String)callMethod$4.invoke(null, callArgs$4);
      }
      catch (InvocationTargetException wrapper$6) {
        throw wrapper$6.getTargetException();
      }
    }
    catch (Throwable wrapper$7) {
      throw rethrow(wrapper$7);
    }
  }

  /**
   * Fetches the current BuildDescriptor, may rebuild it, and hands the final descriptor to one
   * method on this. The same method id is called on success, after a ConnectionException, and when
   * the cancel check is false, so the last step looks the same whichever path is taken. If neither
   * source yields a descriptor, the method returns without that call.
   */
  @Override
  public void updateTicket(int seed, int result) {
    try {
      // seed fills the high 32 bits and result the low 32 bits. Seed 5 and result -1 give
      // 0x00000005FFFFFFFF, because the shift pair clears result's sign extension. The value is
      // negative only when seed is negative.
      long parentFlow$ = (long)seed << 32 | (long)result << 32 >>> 32;
      long g$ = parentFlow$ ^ 0x53d7846cc739L;
      long request$ = parentFlow$ ^ 0x65f55fdeebe7L;
      long found$ = parentFlow$ ^ 0x6c72aa822ea1L;
      long cancel$ = parentFlow$ ^ 0x61a36f3bc284L;
      long isDebug$ = parentFlow$ ^ 0x37d3202ca7bfL;
      long desc$ = parentFlow$ ^ 0x6d502c98bde4L;
      // desc$ and key$ are each split into an int, a byte and a 24-bit int, in the same layout as
      // the constructor's remoteId$, for methods that take three-part keys.
      int descA$ = (int)(desc$ >>> 32);
      int descB$ = (int)(desc$ << 32 >>> 56);
      int descC$ = (int)(desc$ << 40 >>> 40);
      long entry$ = parentFlow$ ^ 0x67bc258ddff9L;
      long key$ = parentFlow$ ^ 0x4b92f41c8deL;
      int keyA$ = (int)(key$ >>> 32);
      int keyB$ = (int)(key$ << 32 >>> 56);
      int keyC$ = (int)(key$ << 40 >>> 40);
      String[] lookups$ = StringTable.getLookups();
      Object[] callArgs$ = ReflectionHelper.args(g$);
      Method callMethod$ = ReflectionHelper.method(7882765504923951455L, parentFlow$);

      Object g$field$;

      try {
        // A static call keyed by g$. Its result is passed with request$ to the call that returns
        // the first descriptor.
        g$field$ = callMethod$.invoke(null, callArgs$);
      }
      catch (InvocationTargetException wrapper$) {
        throw wrapper$.getTargetException();
      }

      Object[] callArgs$1 = ReflectionHelper.args(g$field$, request$);
      Method callMethod$1 = ReflectionHelper.method(7825704205643814422L, parentFlow$);

      BuildDescriptor descriptor$;

      try {
        descriptor$ = (BuildDescriptor)callMethod$1.invoke(null, callArgs$1);
      }
      catch (InvocationTargetException wrapper$1) {
        throw wrapper$1.getTargetException();
      }

      BuildDescriptor temp$;

      label117:
      {
        label116:
        {
          temp$ = descriptor$;
          // With a lookup table present, the first descriptor is used as it is, null included, and
          // the second source is skipped.
          if (lookups$ != null) {
            break label117;
          }

          // Only a null descriptor with a null table triggers the second source below.
          if (temp$ != null) {
            break label116;
          }

          Object resolvedE$ = ReflectionHelper.field(7749896703029494769L, parentFlow$).get(this);
          Object[] callArgs$2 = ReflectionHelper.args(found$);
          Method callMethod$2 = ReflectionHelper.method(7750126669627836177L, parentFlow$);

          try {
            // Second source: a method on one of this object's fields, keyed by found$, supplies
            // the descriptor when the first source returned null.
            descriptor$ = (BuildDescriptor)callMethod$2.invoke(resolvedE$, callArgs$2);
          }
          catch (InvocationTargetException wrapper$2) {
            throw wrapper$2.getTargetException();
          }
        }

        temp$ = descriptor$;
      }

      // No descriptor from either source means there is nothing to update. The method returns
      // before the cancel check and skips the final call.
      if (temp$ == null) {
        return;
      }

      Object[] callArgs$3 = ReflectionHelper.args(cancel$);
      Method callMethod$3 = ReflectionHelper.method(7940850604384901520L, parentFlow$);

      boolean result$;

      try {
        // A static boolean check keyed by cancel$. When it is false the whole rebuild block is
        // skipped, and the unchanged descriptor goes to the final call below.
        result$ = (Boolean)callMethod$3.invoke(null, callArgs$3);
      }
      catch (InvocationTargetException wrapper$3) {
        throw wrapper$3.getTargetException();
      }

      // The try covers both the rebuild and the call that stores its result. A ConnectionException
      // from any of them arrives here unwrapped from InvocationTargetException, which is why the
      // catch below can name that type.
      if (result$) {
        try {
          BuildDescriptor updated$;

          label159: {
            TicketSession t$3;
            Object source$;

            label110: {
              label109: {
                label108: {
                  t$3 = this;
                  source$ = lookups$;
                  // A non-negative result skips the debug check and the derivation from the
                  // descriptor. The build call on this then receives the lookup table value as its
                  // first argument instead.
                  if (result >= 0) {
                    break label110;
                  }

                  // With a lookup table present, the debug check is skipped and the source is
                  // derived from the descriptor.
                  if (source$ != null) {
                    break label109;
                  }

                  Object session$7 = ReflectionHelper.field(7944948785347791876L, parentFlow$)
                      .get(t$3);
                  Object[] callArgs$4 = ReflectionHelper.args(isDebug$);
                  Method callMethod$4 = ReflectionHelper.method(7935342719813517520L, parentFlow$);

                  boolean temp$4;

                  try {
                    // A debug check on a field of this, keyed by isDebug$. When it is true the
                    // descriptor is kept as it is and no rebuild happens.
                    temp$4 = (Boolean)callMethod$4.invoke(session$7, callArgs$4);
                  }
                  catch (InvocationTargetException wrapper$4) {
                    throw wrapper$4.getTargetException();
                  }

                  if (temp$4) {
                    updated$ = descriptor$;
                    break label159;
                  }
                }

                t$3 = this;
              }

              Object[] callArgs$5 =
                  ReflectionHelper.args(descA$, (byte)descB$, descC$);
              Method callMethod$5 = ReflectionHelper.method(7951668431642455076L, parentFlow$);

              try {
                // Derives the source from the descriptor using the three parts of desc$.
                source$ = callMethod$5.invoke(descriptor$, callArgs$5);
              }
              catch (InvocationTargetException wrapper$5) {
                throw wrapper$5.getTargetException();
              }
            }

            Object[] callArgs$6 = ReflectionHelper.args(source$, entry$, null);
            Method callMethod$6 = ReflectionHelper.method(7953330597857807416L, parentFlow$);

            try {
              // Builds the updated descriptor on this from the source, entry$ and a null third
              // argument.
              updated$ = (BuildDescriptor)callMethod$6.invoke(t$3, callArgs$6);
            }
            catch (InvocationTargetException wrapper$6) {
              throw wrapper$6.getTargetException();
            }
          }

          Object[] callArgs$7 =
              ReflectionHelper.args(keyA$, updated$, (byte)keyB$, keyC$);
          Method callMethod$7 = ReflectionHelper.method(7930056900575873972L, parentFlow$);

          try {
            // Hands the updated descriptor to the same method the other two paths use, then
            // returns so the final call below is not repeated.
            callMethod$7.invoke(this, callArgs$7);
            return;
          }
          catch (InvocationTargetException wrapper$7) {
            throw wrapper$7.getTargetException();
          }
        }
        catch (ConnectionException e$) {
          // A ConnectionException from the rebuild or from its hand-off falls back to passing the
          // original descriptor. The fallback uses the same method, so a failure inside that
          // method itself leads to a second call with the original descriptor.
          Object[] callArgs$8 =
              ReflectionHelper.args(keyA$, descriptor$, (byte)keyB$, keyC$);
          Method callMethod$8 = ReflectionHelper.method(7930056900575873972L, parentFlow$);

          try {
            callMethod$8.invoke(this, callArgs$8);
          }
          catch (InvocationTargetException wrapper$8) {
            throw wrapper$8.getTargetException();
          }

          // Only a positive seed with a lookup table present continues past this point. In that
          // case the final call below runs too, so the method receives the original descriptor
          // twice.
          if (seed <= 0 || lookups$ == null) {
            return;
          }
        }
      }

      // Reached when the cancel check is false, or after the ConnectionException fallback under
      // the condition above. It passes the descriptor as fetched, without any rebuild.
      Object[] callArgs$9 =
          ReflectionHelper.args(keyA$, descriptor$, (byte)keyB$, keyC$);
      Method callMethod$9 = ReflectionHelper.method(7930056900575873972L, parentFlow$);

      try {
        callMethod$9.invoke(this, callArgs$9);
      }
      catch (InvocationTargetException wrapper$9) {
        throw wrapper$9.getTargetException();
      }
    }
    catch (Throwable wrapper$10) {
      throw rethrow(wrapper$10);
    }
  }

  /**
   * Reads the current descriptor, takes two strings from it, and runs three calls on this with
   * them. When the first string is present it finishes with a call on an object obtained from one
   * of this object's fields. method$ and supplied$ start as null, so the three calls still run
   * when there is no descriptor.
   */
  @Override
  public void releaseTicket(long parentFlow$) {
    try {
      long g$ = parentFlow$ ^ 0x3dd82110f08fL;
      int gA$ = (int)(g$ >>> 32);
      int gB$ = (int)(g$ << 32 >>> 56);
      int gC$ = (int)(g$ << 40 >>> 40);
      long request$ = parentFlow$ ^ 0x9893db64a65L;
      long isDebug$ = parentFlow$ ^ 0x67c7edb94ba5L;
      long isSupplied$ = parentFlow$ ^ 0x748ddb6fd666L;
      long msg$ = parentFlow$ ^ 0x543122c985b5L;
      int msgA$ = (int)(msg$ >>> 32);
      int msgB$ = (int)(msg$ << 32 >>> 56);
      int msgC$ = (int)(msg$ << 40 >>> 40);
      long extendedE$ = parentFlow$ ^ 0x3328ac886431L;
      long resolvedE$ = parentFlow$ ^ 0x1e610bdb6e78L;
      long key$ = parentFlow$ ^ 0x650626c62375L;
      String[] lookups$ = StringTable.getLookups();
      Object[] callArgs$ = ReflectionHelper.noArgs();
      Method callMethod$ = ReflectionHelper.method(2537509851044153963L, parentFlow$);

      BuildDescriptor descriptor$;
      String method$;
      String supplied$;

      try {
        // A no-argument call on this returns the descriptor being released, which may be null.
        descriptor$ = (BuildDescriptor)callMethod$.invoke(this, callArgs$);
        method$ = null;
        supplied$ = null;
      }
      catch (InvocationTargetException wrapper$) {
        throw wrapper$.getTargetException();
      }

      label96:
      {
        BuildDescriptor desc$;
        Object[] callArgs$1;

        label95:
        {
          try {
            desc$ = descriptor$;
            callArgs$1 = lookups$;
            // A non-positive flow skips the three-part key, so the string call on the descriptor
            // receives the lookup table value as its argument array.
            if (parentFlow$ <= 0L) {
              break label95;
            }

            if (callArgs$1 == null) {
              // A positive flow, a null table and no descriptor leave both strings null, and both
              // string reads are skipped.
              if (desc$ == null) {
                break label96;
              }

              desc$ = descriptor$;
            }
          }
          catch (IllegalArgumentException wrapper$1) {
            throw unwrap(wrapper$1);
          }

          callArgs$1 = ReflectionHelper.args(gA$, (byte)gB$, gC$);
        }

        Method callMethod$1 = ReflectionHelper.method(2535896880851984719L, parentFlow$);

        try {
          // The first string comes from the descriptor, keyed by the three parts of g$. It later
          // decides whether the release finishes.
          method$ = (String)callMethod$1.invoke(desc$, callArgs$1);
        }
        catch (InvocationTargetException wrapper$2) {
          throw wrapper$2.getTargetException();
        }

        Object[] callArgs$2 = ReflectionHelper.args(request$);
        Method callMethod$2 = ReflectionHelper.method(2535976373440858519L, parentFlow$);

        try {
          // The second string comes from the same descriptor, keyed by request$.
          supplied$ = (String)callMethod$2.invoke(descriptor$, callArgs$2);
        }
        catch (InvocationTargetException wrapper$3) {
          throw wrapper$3.getTargetException();
        }
      }

      Object[] callArgs$3 = ReflectionHelper.args(method$, isDebug$, supplied$);
      Method callMethod$3 = ReflectionHelper.method(2802882921963503458L, parentFlow$);

      try {
        // These three calls on this run in this order on every path that reaches them, with null
        // strings when no descriptor was found.
        callMethod$3.invoke(this, callArgs$3);
      }
      catch (InvocationTargetException wrapper$4) {
        throw wrapper$4.getTargetException();
      }

      Object[] callArgs$4 = ReflectionHelper.args(isSupplied$);
      Method callMethod$4 = ReflectionHelper.method(2535402794815216850L, parentFlow$);

      try {
        callMethod$4.invoke(this, callArgs$4);
      }
      catch (InvocationTargetException wrapper$5) {
        throw wrapper$5.getTargetException();
      }

      Object[] callArgs$5 = ReflectionHelper.args(msgA$, null, (byte)msgB$, msgC$);
      Method callMethod$5 = ReflectionHelper.method(2550840812891899615L, parentFlow$);

      try {
        callMethod$5.invoke(this, callArgs$5);
      }
      catch (InvocationTargetException wrapper$6) {
        throw wrapper$6.getTargetException();
      }

      Object lookups$1;

      label126: {
        label125: {
          try {
            lookups$1 = lookups$;
            if (parentFlow$ < 0L) {
              break label126;
            }

            if (lookups$1 != null) {
              break label125;
            }

            // With a non-negative flow and a null table, a null first string ends the release
            // here, before any of the field-based calls.
            if (method$ == null) {
              return;
            }
          }
          catch (IllegalArgumentException wrapper$7) {
            throw unwrap(wrapper$7);
          }

          // Runs only with a non-negative flow, a null table and a non-null first string. A method
          // on one field, keyed by extendedE$, is called for its effect and its result is dropped.
          Object extendedE0$ = ReflectionHelper.field(2803061363977686682L, parentFlow$).get(this);
          Object[] callArgs$7 = ReflectionHelper.args(extendedE$);
          Method callMethod$7 = ReflectionHelper.method(2341275661260521119L, parentFlow$);

          try {
            callMethod$7.invoke(extendedE0$, callArgs$7);
          }
          catch (InvocationTargetException wrapper$8) {
            throw wrapper$8.getTargetException();
          }
        }

        // Another field of this yields, via resolvedE$, the object that receives the final call.
        Object found$ = ReflectionHelper.field(2533679803410399599L, parentFlow$).get(this);
        Object[] callArgs$6 = ReflectionHelper.args(resolvedE$);
        Method callMethod$6 = ReflectionHelper.method(2553189368880658991L, parentFlow$);

        try {
          lookups$1 = callMethod$6.invoke(found$, callArgs$6);
        }
        catch (InvocationTargetException wrapper$9) {
          throw wrapper$9.getTargetException();
        }
      }

      Object[] callArgs$8 = ReflectionHelper.args(method$, key$);
      Method callMethod$8 = ReflectionHelper.method(2804068641270972592L, parentFlow$);

      try {
        // The final step passes the first string and key$ to that object.
        callMethod$8.invoke(lookups$1, callArgs$8);
      }
      catch (InvocationTargetException wrapper$10) {
        throw wrapper$10.getTargetException();
      }
    }
    catch (Throwable wrapper$11) {
      throw rethrow(wrapper$11);
    }
  }

  /**
   * Forwards the Action2 unchanged to a method on one of this object's fields, together with the
   * three parts of a key derived from the packed arguments. It adds no logic of its own, so
   * ProtocolException and any other failure come from that method.
   */
  @Override
  public void dispatch(int aNo$, Action2 signature,
                              byte lsIdx$, int gIndex$)
      throws ProtocolException {
    try {
      // Uses the same packing as resolveMessage: aNo$ in the high 32 bits, lsIdx$ as the byte at
      // bits 24 to 31, and the low 24 bits of gIndex$ at the bottom.
      long parentFlow$ =
        (long)aNo$ << 32 | (long)lsIdx$ << 56 >>> 32 | (long)gIndex$ << 40 >>> 40;
      long forwardLog$ = parentFlow$ ^ 0x303d07bffb6fL;
      int forwardLogA$ = (int)(forwardLog$ >>> 32);
      int forwardLogB$ = (int)(forwardLog$ << 32 >>> 56);
      int forwardLogC$ = (int)(forwardLog$ << 40 >>> 40);
      Object leader$ = ReflectionHelper.field(895775635313140754L, parentFlow$).get(this);
      Object[] callArgs$ =
        ReflectionHelper.args(forwardLogA$, (byte)forwardLogB$, signature, forwardLogC$);
      Method callMethod$ = ReflectionHelper.method(759431380947088284L, parentFlow$);

      try {
        callMethod$.invoke(leader$, callArgs$);
      }
      catch (InvocationTargetException wrapper$) {
        throw wrapper$.getTargetException();
      }
    }
    catch (Throwable wrapper$1) {
      throw rethrow(wrapper$1);
    }
  }

  /**
   * Sends a prolong request for the ticket's key and maps the outcome to a TicketResult read from
   * a static field. A false check on the ticket returns early without a request. A reply whose
   * code equals one static ResponseCode is reported, stored on the ticket and passed to a
   * listener; other codes are settled through the callback's flag, the checker and a second code
   * comparison. CryptoException and RetryException give one static result, and any other failure
   * is logged and gives another.
   */
  @Override
  @NotNull
  protected TicketResult handleResponse(long parentFlow$,
                                        BuildDescriptor ticket) {
    try {
      long g$ = parentFlow$ ^ 0x2960c14b596aL;
      int gA$ = (int)(g$ >>> 32);
      int gB$ = (int)(g$ << 32 >>> 56);
      int gC$ = (int)(g$ << 40 >>> 40);
      long errors$ = parentFlow$ ^ 0xf945f4f91cbL;
      long cErrors$ = parentFlow$ ^ 0x6a9ca66a6cc2L;
      long msg$ = parentFlow$ ^ 0x285c966c1842L;
      long cMsg$ = parentFlow$ ^ 0xad9eb80c79dL;
      long error$ = parentFlow$ ^ 0x4c282d84a64eL;
      long key$ = parentFlow$ ^ 0x31031521ba9eL;
      long token$ = parentFlow$ ^ 0x404da05ff891L;
      long service$ = parentFlow$ ^ 0x233c78ad640bL;
      long errorReason$ = parentFlow$ ^ 0x1d31ddede380L;
      String[] lookups$ = StringTable.getLookups();
      Object[] callArgs$ =
        ReflectionHelper.args(gA$, (byte)gB$, gC$);
      Method callMethod$ = ReflectionHelper.method(-8443048085362341718L, parentFlow$);

      String key$1;

      try {
        // The ticket's key string, taken from the ticket with the three parts of g$. It is reused
        // as the request key, in the callback and in the failure log.
        key$1 = (String)callMethod$.invoke(ticket, callArgs$);
      }
      catch (InvocationTargetException wrapper$) {
        throw wrapper$.getTargetException();
      }

      TicketResult skipped$;

      inactive: {
        TicketResult confirmed$;

        confirmed: {
          TicketResult coded$;

          coded: {
            TicketResult prolonged$;

            try {
              Object[] callArgs$1 = ReflectionHelper.args(errors$, key$1);
              Method callMethod$1 = ReflectionHelper.method(-8445680214336711344L, parentFlow$);

              try {
                // A static call with errors$ and the key runs before anything else. Its return
                // value is not used.
                callMethod$1.invoke(null, callArgs$1);
              }
              catch (InvocationTargetException wrapper$1) {
                throw wrapper$1.getTargetException();
              }

              Object[] callArgs$2 = ReflectionHelper.args(cErrors$);
              Method callMethod$2 = ReflectionHelper.method(-8451863591361684307L, parentFlow$);

              boolean result$;

              try {
                // A boolean check on the ticket, keyed by cErrors$. False ends the method with a
                // static result before any request is sent.
                result$ = (Boolean)callMethod$2.invoke(ticket, callArgs$2);
              }
              catch (InvocationTargetException wrapper$2) {
                throw wrapper$2.getTargetException();
              }

              if (!result$) {
                // This result's field id appears again below, for a reply whose code matches
                // neither static ResponseCode.
                skipped$ = (TicketResult)ReflectionHelper.field(-8508534462081330867L, parentFlow$).get(null);
                break inactive;
              }

              Object[] callArgs$3 = ReflectionHelper.noArgs();
              Method callMethod$3 = ReflectionHelper.method(-8141343454700430658L, parentFlow$);

              ResponseChecker temp$;

              try {
                // The checker comes from a static no-argument call. It is passed both to the
                // request and, later, to the decision on a non-matching reply code.
                temp$ = (ResponseChecker)callMethod$3.invoke(null, callArgs$3);
              }
              catch (InvocationTargetException wrapper$3) {
                throw wrapper$3.getTargetException();
              }

              ResponseChecker checker$ = temp$;
              // TicketCallback is given msg$, this, the key and the ticket. One of its boolean
              // fields is read after the request returns.
              TicketCallback callback$ = new TicketCallback(msg$, this, key$1, ticket);
              Object action$ = ReflectionHelper.field(-8445264272681834358L, parentFlow$).get(this);
              Object[] callArgs$4 = ReflectionHelper.args(cMsg$);
              Method callMethod$4 = ReflectionHelper.method(-8463437373727517750L, parentFlow$);

              Object operation$;

              try {
                // The operation object comes from a field of this, through a method keyed by
                // cMsg$.
                operation$ = callMethod$4.invoke(action$, callArgs$4);
              }
              catch (InvocationTargetException wrapper$4) {
                throw wrapper$4.getTargetException();
              }

              Object[] callArgs$5 =
                ReflectionHelper.args(error$, key$1, callback$, checker$);
              Method callMethod$5 = ReflectionHelper.method(-8141281743770924864L, parentFlow$);

              Object temp$1;

              try {
                // Runs the request with error$, the key, the callback and the checker. The result
                // is cast to ProlongTicketResponse, so a reply of another type fails in the
                // generic catch below.
                temp$1 = callMethod$5.invoke(operation$, callArgs$5);
              }
              catch (InvocationTargetException wrapper$5) {
                throw wrapper$5.getTargetException();
              }

              ProlongTicketResponse prolongTicketResponse = (ProlongTicketResponse)temp$1;
              ProlongTicketResponse source$;
              Object[] callArgs$6;

              reported: {
                withoutArgs: {
                  accepted: {
                    byCode: {
                      boolean success$;

                      checked: {
                        source$ = prolongTicketResponse;
                        callArgs$6 = lookups$;
                        // A non-positive flow skips every code check and goes straight to the
                        // report-and-store path, with the lookup table value as the message call's
                        // arguments.
                        if (parentFlow$ <= 0L) {
                          break reported;
                        }

                        // With a lookup table present the code checks are skipped too, and the
                        // message method is called with no arguments.
                        if (callArgs$6 != null) {
                          break withoutArgs;
                        }

                        // A code equal to this static ResponseCode takes the accepted path, which
                        // reports and stores the reply. Any other code is settled by the callback
                        // flag and the checks below.
                        if (source$.getResponseCode()
                            != (ResponseCode)ReflectionHelper.field(-8467088174889937818L,
                                    parentFlow$).get(null)) {
                          // The callback's boolean field decides whether the checker is consulted
                          // at all. False skips it and settles the result by the reply code.
                          success$ = ReflectionHelper.field(-8141208855226588009L, parentFlow$).getBoolean(callback$);
                          if (lookups$ == null) {
                            if (success$) {
                              Object[] callArgs$7 =
                                  ReflectionHelper.args(prolongTicketResponse, null);
                              Method callMethod$7 = ReflectionHelper.method(-8482488005282268736L, parentFlow$);

                              try {
                                // The checker is asked with the reply and a null error. Its answer
                                // replaces the flag, and true yields the result read two blocks
                                // below.
                                success$ = (Boolean)callMethod$7.invoke(checker$, callArgs$7);
                              }
                              catch (InvocationTargetException wrapper$7) {
                                throw wrapper$7.getTargetException();
                              }

                              break checked;
                            }

                            break byCode;
                          }

                          break checked;
                        }

                        break accepted;
                      }

                      // A true answer returns at once. A false answer falls through to the code
                      // comparison instead of returning.
                      if (success$) {
                        confirmed$ =
                            (TicketResult)ReflectionHelper.field(-8508489329508076416L, parentFlow$).get(null);
                        break confirmed;
                      }
                    }

                    Object code$;

                    resolved: {
                      code$ = prolongTicketResponse.getResponseCode();
                      if (parentFlow$ < 0L) {
                        break resolved;
                      }

                      // A code equal to this second ResponseCode gives the same result as a true
                      // checker answer (same field id). Any other code gives the result used when
                      // the ticket check fails.
                      if (code$
                          == (ResponseCode)ReflectionHelper.field(-8510052378349011668L,
                                  parentFlow$).get(null)) {
                        coded$ = (TicketResult)ReflectionHelper.field(-8508489329508076416L, parentFlow$).get(null);
                        break coded;
                      }

                      code$ = ReflectionHelper.field(-8508534462081330867L, parentFlow$).get(null);
                    }

                    coded$ = (TicketResult)code$;
                    break coded;
                  }

                  source$ = prolongTicketResponse;
                }

                callArgs$6 = ReflectionHelper.noArgs();
              }

              Method callMethod$8 = ReflectionHelper.method(-8459157829172050865L, parentFlow$);

              String message$;

              try {
                // The reply's message. When the lookup table is null, a null message becomes an
                // empty string before it is reported.
                message$ = (String)callMethod$8.invoke(source$, callArgs$6);
              }
              catch (InvocationTargetException wrapper$8) {
                throw wrapper$8.getTargetException();
              }

              Object[] callArgs$9 = ReflectionHelper.args(prolongTicketResponse, key$);
              Method callMethod$9 = ReflectionHelper.method(-8459042027726847096L, parentFlow$);

              String title$;

              try {
                // The title comes from a static call given the reply and key$.
                title$ = (String)callMethod$9.invoke(null, callArgs$9);
              }
              catch (InvocationTargetException wrapper$9) {
                throw wrapper$9.getTargetException();
              }

              String details$ = message$;
              if (lookups$ == null) {
                // Keeps a null message out of the report. With a lookup table present a null
                // passes through unchanged.
                details$ = details$ == null ? "" : message$;
              }

              Object[] callArgs$10 =
                ReflectionHelper.args(title$, token$, details$, new ReportDetail[]{});
              Method callMethod$10 = ReflectionHelper.method(-8458660139933846645L, parentFlow$);

              try {
                // Reports the title, token$, the details and an empty ReportDetail array through a
                // static call. obtainTicket repeats this sequence for an accepted reply.
                callMethod$10.invoke(null, callArgs$10);
              }
              catch (InvocationTargetException wrapper$10) {
                throw wrapper$10.getTargetException();
              }

              Object[] callArgs$11 = ReflectionHelper.noArgs();
              Method callMethod$11 = ReflectionHelper.method(-8141167244414061938L, parentFlow$);

              Object state$;

              try {
                // A value read from the reply is stored on the ticket with service$. This happens
                // before the listener is told, so the listener sees the updated ticket.
                state$ = callMethod$11.invoke(prolongTicketResponse, callArgs$11);
              }
              catch (InvocationTargetException wrapper$11) {
                throw wrapper$11.getTargetException();
              }

              Object[] callArgs$12 = ReflectionHelper.args(state$, service$);
              Method callMethod$12 = ReflectionHelper.method(-8141626211584132330L, parentFlow$);

              try {
                callMethod$12.invoke(ticket, callArgs$12);
              }
              catch (InvocationTargetException wrapper$12) {
                throw wrapper$12.getTargetException();
              }

              Object holder$ = ReflectionHelper.field(-8445339464994814840L, parentFlow$).get(this);
              Object[] callArgs$13 = ReflectionHelper.noArgs();
              Method callMethod$13 = ReflectionHelper.method(-8445888406765700562L, parentFlow$);

              Object listener$;

              try {
                // The listener comes from a holder field and receives the ticket only after it has
                // been updated.
                listener$ = callMethod$13.invoke(holder$, callArgs$13);
              }
              catch (InvocationTargetException wrapper$13) {
                throw wrapper$13.getTargetException();
              }

              Object[] callArgs$14 = ReflectionHelper.args(ticket);
              Method callMethod$14 = ReflectionHelper.method(-8445850156232955280L, parentFlow$);

              try {
                callMethod$14.invoke(listener$, callArgs$14);
              }
              catch (InvocationTargetException wrapper$14) {
                throw wrapper$14.getTargetException();
              }

              // The result returned for a reply that was reported and stored.
              prolonged$ = (TicketResult)ReflectionHelper.field(-8508939789159101597L, parentFlow$).get(null);
            }
            catch (CryptoException | RetryException e$) {
              // CryptoException and RetryException are not logged. They map straight to a result
              // from a static field.
              TicketResult r$ = (TicketResult)ReflectionHelper.field(-8508898643393502578L, parentFlow$).get(null);

              // When this result is null and the flow is positive, code 5 is passed to a reflected
              // static method before the null is returned. The other return sites in this method
              // do the same with codes 1 to 4 and 6, though codes 1 and 4 test flow >= 0 instead.
              if (parentFlow$ > 0L && r$ == null) {
                Object[] checkArgs$ = ReflectionHelper.args(5);
                Method checkMethod$ = ReflectionHelper.method(-8140858746725362831L, parentFlow$);

                try {
                  checkMethod$.invoke(null, checkArgs$);
                }
                catch (InvocationTargetException wrapper$15) {
                  throw wrapper$15.getTargetException();
                }
              }

              return r$;
            }
            catch (Throwable failure$) {
              // Any other failure builds a log line. It joins decoded fragments, a string read
              // from the ticket with errorReason$, the key and the exception's class name.
              StringBuilder sb$ = new StringBuilder();
              StringBuilder builder$ = sb$.append(
                decodeString(825347790 - (char)-3375,
                             -825216720 + -(char)-14280, (int)parentFlow$));
              Object[] reasonArgs$ = ReflectionHelper.args(errorReason$);
              Method reasonMethod$ = ReflectionHelper.method(-8442967632849510286L, parentFlow$);

              String temp$2;

              try {
                temp$2 = (String)reasonMethod$.invoke(ticket, reasonArgs$);
              }
              catch (InvocationTargetException wrapper$16) {
                throw wrapper$16.getTargetException();
              }

              builder$.append(temp$2)
                .append(decodeString(825347790 - (char)-3374,
                                     -825216720 + -(char)-13150, (int)parentFlow$))
                .append(key$1)
                .append(decodeString(825347790 - (char)-3377,
                                     825216720 + (char)-15873, (int)parentFlow$));
              // The class name comes after the key. The exception message is appended only when it
              // is non-null and the lookup table is null.
              sb$.append(failure$.getClass().getName());
              String toString$ = failure$.getMessage();
              Object found$;

              label256:
              {
                label255:
                {
                  Object logger$;

                  label254:
                  {
                    label253:
                    {
                      found$ = lookups$;
                      if (parentFlow$ < 0L) {
                        break label256;
                      }

                      // With a lookup table present nothing is logged, and the failure result is
                      // read directly.
                      if (found$ != null) {
                        break label255;
                      }

                      logger$ = toString$;
                      if (parentFlow$ < 0L) {
                        break label254;
                      }

                      if (logger$ == null) {
                        break label253;
                      }

                      sb$.append(
                        decodeString(825347790 - (char)-3376,
                                     -825347790 - -(char)-12550, (int)parentFlow$))
                        .append(toString$);
                    }

                    // The Logger is read from a static field, and the built line is written at
                    // info level.
                    logger$ = ReflectionHelper.field(-8442530692395481600L, parentFlow$).get(null);
                  }

                  ((Logger)logger$).info(sb$.toString());
                }

                // This failure result comes from the same static field as the checker-confirmed
                // and second-code results.
                found$ = ReflectionHelper.field(-8508489329508076416L, parentFlow$).get(null);
              }

              TicketResult r$ = (TicketResult)found$;

              if (parentFlow$ > 0L && r$ == null) {
                Object[] checkArgs$ = ReflectionHelper.args(6);
                Method checkMethod$ = ReflectionHelper.method(-8140858746725362831L, parentFlow$);

                try {
                  checkMethod$.invoke(null, checkArgs$);
                }
                catch (InvocationTargetException wrapper$17) {
                  throw wrapper$17.getTargetException();
                }
              }

              return r$;
            }

            // Code 4 is passed when the stored-reply result is null. The three returns that follow
            // pass codes 3, 2 and 1 for their own results in the same way.
            if (parentFlow$ >= 0L && prolonged$ == null) {
              Object[] checkArgs$ = ReflectionHelper.args(4);
              Method checkMethod$ = ReflectionHelper.method(-8140858746725362831L, parentFlow$);

              try {
                checkMethod$.invoke(null, checkArgs$);
              }
              catch (InvocationTargetException wrapper$18) {
                throw wrapper$18.getTargetException();
              }
            }

            return prolonged$;
          }

          if (parentFlow$ > 0L && coded$ == null) {
            Object[] checkArgs$ = ReflectionHelper.args(3);
            Method checkMethod$ = ReflectionHelper.method(-8140858746725362831L, parentFlow$);

            try {
              checkMethod$.invoke(null, checkArgs$);
            }
            catch (InvocationTargetException wrapper$19) {
              throw wrapper$19.getTargetException();
            }
          }

          return coded$;
        }

        if (parentFlow$ > 0L && confirmed$ == null) {
          Object[] checkArgs$ = ReflectionHelper.args(2);
          Method checkMethod$ = ReflectionHelper.method(-8140858746725362831L, parentFlow$);

          try {
            checkMethod$.invoke(null, checkArgs$);
          }
          catch (InvocationTargetException wrapper$20) {
            throw wrapper$20.getTargetException();
          }
        }

        return confirmed$;
      }

      if (parentFlow$ >= 0L && skipped$ == null) {
        Object[] checkArgs$ = ReflectionHelper.args(1);
        Method checkMethod$ = ReflectionHelper.method(-8140858746725362831L, parentFlow$);

        try {
          checkMethod$.invoke(null, checkArgs$);
        }
        catch (InvocationTargetException wrapper$21) {
          throw wrapper$21.getTargetException();
        }
      }

      return skipped$;
    }
    catch (Throwable wrapper$22) {
      throw rethrow(wrapper$22);
    }
  }

  /**
   * Sends a release request for ticketId with msg and returns true only when the reply's code
   * equals a given ResponseCode. With a null lookup table, false comes back without a request for
   * a null ticketId, for a null msg when methodPrefix is non-negative, and for an empty msg. Any
   * failure while sending or reading the reply is logged at info level with msg, ticketId and the
   * exception message, and also returns false.
   */
  @Override
  protected boolean cancelTicket(String ticketId,
                                 long methodPrefix,
                                 String msg) {
    try {
      long msgNotSupplied$ = methodPrefix ^ 0x79a6e66225ddL;
      long errors$ = methodPrefix ^ 0x3f572066440eL;
      String[] lookups$ = StringTable.getLookups();
      Object returnType$ = ticketId;

      if (lookups$ == null) {
        if (returnType$ == null) {
          return false;
        }

        returnType$ = msg;
      }

      String[] flags$ = lookups$;

      if (methodPrefix >= 0L) {
        if (flags$ == null) {
          if (returnType$ == null) {
            return false;
          }

          returnType$ = msg;
        }

        flags$ = lookups$;
      }

      Throwable e$;

      label196:
      {
        if (flags$ == null) {
          // An empty msg returns false before the client is fetched, so no request is sent for it.
          if (((String)returnType$).isEmpty()) {
            return false;
          }

          try {
            Object found$ =
              ReflectionHelper.field(7533422238106815178L, methodPrefix).get(this);
            Object[] callArgs$ = ReflectionHelper.args(msgNotSupplied$);
            Method callMethod$ = ReflectionHelper.method(7551313865789026698L, methodPrefix);

            Object g$field$;

            try {
              // The client comes from a method on one field of this, keyed by msgNotSupplied$.
              g$field$ = callMethod$.invoke(found$, callArgs$);
            }
            catch (InvocationTargetException wrapper$) {
              throw wrapper$.getTargetException();
            }

            // The request body is built inside this lambda when the client calls it. The lambda
            // captures this, ticketId and msg and takes the map from its caller; it does not read
            // the retry argument.
            RequestSupplier callback$ = (map, retry) -> {
              // The lambda uses its own fixed flow instead of methodPrefix, so its reflected ids
              // resolve the same way on every call.
              long releaseFlow$ = 42417794424556L;
              long ownerKey$ = releaseFlow$ ^ 0x4b8c87ac166dL;
              int ownerA$ = (int)(ownerKey$ >>> 32);
              int ownerB$ = (int)(ownerKey$ << 32 >>> 56);
              int ownerC$ = (int)(ownerKey$ << 40 >>> 40);
              long releaseKey$ = releaseFlow$ ^ 0x291230cafca5L;
              Object[] ownerArgs$ = ReflectionHelper.args(ownerA$, (byte)ownerB$, ownerC$);
              Method ownerMethod$ = ReflectionHelper.method(-6983639098419994033L, releaseFlow$);

              Object owner$;

              try {
                // The owner value comes from a method on this, given the three parts of ownerKey$.
                owner$ = ownerMethod$.invoke(this, ownerArgs$);
              }
              catch (InvocationTargetException wrapper$) {
                throw wrapper$.getTargetException();
              }

              Object[] releaseArgs$ = ReflectionHelper.args(ticketId, releaseKey$, msg, owner$, map);
              Method releaseMethod$ = ReflectionHelper.method(-7294276929158412729L, releaseFlow$);

              try {
                // A static call performs the release with ticketId, releaseKey$, msg, the owner
                // and the map, and returns a ReleaseTicketResponse.
                return (ReleaseTicketResponse)releaseMethod$.invoke(null, releaseArgs$);
              }
              catch (InvocationTargetException wrapper$) {
                throw wrapper$.getTargetException();
              }
            };

            Object[] callArgs$1 = ReflectionHelper.args(1000L);
            Method callMethod$1 = ReflectionHelper.method(7872512956983740525L, methodPrefix);

            Object timeout$;

            try {
              // The timeout object is built from the literal 1000 by a static call and passed
              // along with the request.
              timeout$ = callMethod$1.invoke(null, callArgs$1);
            }
            catch (InvocationTargetException wrapper$1) {
              throw wrapper$1.getTargetException();
            }

            Object[] callArgs$2 = ReflectionHelper.args(errors$, ticketId, callback$, timeout$);
            Method callMethod$2 = ReflectionHelper.method(7873462150948956800L, methodPrefix);

            try {
              // Runs the request on the client with errors$, ticketId, the lambda and the timeout.
              // The reply is checked after the labelled block.
              returnType$ = callMethod$2.invoke(g$field$, callArgs$2);
            }
            catch (InvocationTargetException wrapper$2) {
              throw wrapper$2.getTargetException();
            }
          }
          catch (Throwable failure$) {
            // A failure while sending skips the response check and goes straight to the log line.
            e$ = failure$;
            break label196;
          }
        }

        try {
          ReleaseTicketResponse response = (ReleaseTicketResponse)returnType$;
          // Equality with the static ResponseCode is the only success condition; every other code
          // returns false without logging.
          return response.getResponseCode()
              == (ResponseCode)ReflectionHelper.field(7511634009452230182L, methodPrefix).get(null);
        }
        catch (Throwable failure$) {
          e$ = failure$;
        }
      }

      Logger logger = (Logger)ReflectionHelper.field(7536325856152364096L, methodPrefix).get(null);
      String message = e$.getMessage();
      // The log line joins decoded fragments with msg, ticketId and the exception message, which
      // may be null.
      logger.info(decodeString(1020379950 + 30347, 1020379950 + (char)-17888, (int)methodPrefix) + msg
                  + decodeString(1020379950 + 30346, 1020379950 + 25702, (int)methodPrefix) + ticketId
                  + decodeString(1020379950 + 30352, -1020379950 - 23142, (int)methodPrefix) + message);
      return false;
    }
    catch (Throwable wrapper$3) {
      throw rethrow(wrapper$3);
    }
  }

  /**
   * Sends a ping for ticketId and returns true only when the reply's code equals a static
   * ResponseCode. Every throwable, errors included, is caught and becomes false, so a caller
   * cannot tell a failed ping from a rejected one.
   */
  public boolean ping(long parentFlow$, String ticketId) {
    long startKey$ = parentFlow$ ^ 0x56ddd2ecfb98L;
    long serviceKey$ = parentFlow$ ^ 0x53906623adceL;
    long requestKey$ = parentFlow$ ^ 0x1561a027cc1dL;

    try {
      Object[] callArgs$ = ReflectionHelper.args(startKey$, ticketId);
      Method callMethod$ = ReflectionHelper.method(-2262579571372507389L, parentFlow$);

      try {
        // A static call with startKey$ and ticketId runs before the client is fetched. Its return
        // value is not used, but a throw from it ends the ping as false.
        callMethod$.invoke(null, callArgs$);
      }
      catch (InvocationTargetException wrapper$) {
        throw wrapper$.getTargetException();
      }

      Object service$ = ReflectionHelper.field(-2261020687074131239L, parentFlow$).get(this);
      Object[] callArgs$1 = ReflectionHelper.args(serviceKey$);
      Method callMethod$1 = ReflectionHelper.method(-2244888535694329447L, parentFlow$);

      Object client$;

      try {
        // The client comes from a method on one field of this, keyed by serviceKey$.
        client$ = callMethod$1.invoke(service$, callArgs$1);
      }
      catch (InvocationTargetException wrapper$1) {
        throw wrapper$1.getTargetException();
      }

      // Builds the ping request when the client calls it. Like the cancel lambda it uses a fixed
      // flow, and it splits both of its keys into three parts.
      RequestSupplier callback$ = (map, retry) -> {
        long pingFlow$ = 68661743362151L;
        long ownerKey$ = pingFlow$ ^ 0x536a20ef28e6L;
        int ownerA$ = (int)(ownerKey$ >>> 32);
        int ownerB$ = (int)(ownerKey$ << 32 >>> 56);
        int ownerC$ = (int)(ownerKey$ << 40 >>> 40);
        long pingKey$ = pingFlow$ ^ 0x186401f37b03L;
        int pingA$ = (int)(pingKey$ >>> 32);
        int pingB$ = (int)(pingKey$ << 32 >>> 56);
        int pingC$ = (int)(pingKey$ << 40 >>> 40);
        Object[] ownerArgs$ = ReflectionHelper.args(ownerA$, (byte)ownerB$, ownerC$);
        Method ownerMethod$ = ReflectionHelper.method(-6800934774314197820L, pingFlow$);

        Object owner$;

        try {
          owner$ = ownerMethod$.invoke(this, ownerArgs$);
        }
        catch (InvocationTargetException wrapper$) {
          throw wrapper$.getTargetException();
        }

        Object[] pingArgs$ = ReflectionHelper.args(ticketId, owner$, pingA$, map, (byte)pingB$, pingC$);
        Method pingMethod$ = ReflectionHelper.method(-6607249447980687879L, pingFlow$);

        try {
          // A static call combines ticketId, the owner, the map and the three parts of pingKey$ in
          // an interleaved order and returns the PingResponse.
          return (PingResponse)pingMethod$.invoke(null, pingArgs$);
        }
        catch (InvocationTargetException wrapper$) {
          throw wrapper$.getTargetException();
        }
      };

      Object[] callArgs$2 = ReflectionHelper.args(1000L);
      Method callMethod$2 = ReflectionHelper.method(-1921943145148546946L, parentFlow$);

      Object timeout$;

      try {
        // The timeout is built from 1000 by a static call, as in cancelTicket.
        timeout$ = callMethod$2.invoke(null, callArgs$2);
      }
      catch (InvocationTargetException wrapper$2) {
        throw wrapper$2.getTargetException();
      }

      Object[] callArgs$3 = ReflectionHelper.args(requestKey$, ticketId, callback$, timeout$);
      Method callMethod$3 = ReflectionHelper.method(-1921064332820864365L, parentFlow$);

      Object response$;

      try {
        response$ = callMethod$3.invoke(client$, callArgs$3);
      }
      catch (InvocationTargetException wrapper$3) {
        throw wrapper$3.getTargetException();
      }

      // A null reply or one of another type throws here and is caught below as false.
      return ((PingResponse)response$).getResponseCode()
          == (ResponseCode)ReflectionHelper.field(-2293029971517161931L, parentFlow$).get(null);
    }
    catch (Throwable e$) {
      return false;
    }
  }

  /**
   * Requests a new ticket for msgNotSupplied and returns the BuildDescriptor built from an
   * accepted ObtainTicketResponse, after reporting it and notifying a listener. A rejection
   * becomes a TicketException. A reply carrying three follow-up strings becomes a
   * SessionException, which the same try catches in order to prompt through the consumer; that
   * path ends in a RequestException or a new SessionException. Other failures map to
   * RequestException, or to ValidationException for a CryptoException.
   */
  @NotNull
  @Override
  protected BuildDescriptor obtainTicket(String msgNotSupplied,
                                         long errors,
                                         Consumer consumer)
      throws TicketException, SessionException, RequestException, ValidationException {
    try {
      long startKey$ = errors ^ 0x5ed8c07f9c25L;
      long serviceKey$ = errors ^ 0x5b9574b0ca73L;
      long requestKey$ = errors ^ 0x1d64b2b4aba0L;
      long titleKey$ = errors ^ 0x604f8a11b770L;
      long reportKey$ = errors ^ 0x11013f6ff57fL;
      long ticketKey$ = errors ^ 0x2ca49b56d571L;
      int ticketA$ = (int)(ticketKey$ >>> 32);
      int ticketB$ = (int)(ticketKey$ << 32 >>> 56);
      int ticketC$ = (int)(ticketKey$ << 40 >>> 40);
      long urlKey$ = errors ^ 0x3c85de5dcd88L;
      long productKey$ = errors ^ 0x407ac3259679L;
      long detailsKey$ = errors ^ 0x50980771d77cL;
      long promptKey$ = errors ^ 0x5dfcf4045ca6L;
      int promptA$ = (int)(promptKey$ >>> 32);
      int promptB$ = (int)(promptKey$ << 32 >>> 56);
      int promptC$ = (int)(promptKey$ << 40 >>> 40);
      long choiceKey$ = errors ^ 0x59d7f0443acdL;
      long fallbackKey$ = errors ^ 0x4b10101bf914L;
      long flagKey$ = errors ^ 0x7953f53631daL;
      long linkKey$ = errors ^ 0x5af7434cacbaL;
      long contextKey$ = errors ^ 0x1c8dd214c4e5L;
      long messageKey$ = errors ^ 0x78d5fb7b446cL;
      long formatKey$ = errors ^ 0x125e7f217b8bL;
      String[] lookups$ = StringTable.getLookups();
      BuildDescriptor issued$;

      issued: {
        try {
          // A static call with startKey$ and msgNotSupplied runs before any request. Its return
          // value is not used.
          Object[] callArgs$ = ReflectionHelper.args(startKey$, msgNotSupplied);
          Method callMethod$ = ReflectionHelper.method(-8708629230040491842L, errors);

          try {
            callMethod$.invoke(null, callArgs$);
          }
          catch (InvocationTargetException wrapper$) {
            throw wrapper$.getTargetException();
          }

          Object service$ = ReflectionHelper.field(-8709339703382350492L, errors).get(this);
          Object[] serviceArgs$ = ReflectionHelper.args(serviceKey$);
          Method serviceMethod$ = ReflectionHelper.method(-8690392844667134428L, errors);

          Object client$;

          try {
            // The client comes from a method on one field of this, keyed by serviceKey$. The
            // SessionException handler fetches it again the same way.
            client$ = serviceMethod$.invoke(service$, serviceArgs$);
          }
          catch (InvocationTargetException wrapper$) {
            throw wrapper$.getTargetException();
          }

          // The request takes requestKey$, msgNotSupplied, a supplier lambda that performs the
          // obtain call, and a checker lambda that judges each reply.
          Object[] requestArgs$ = ReflectionHelper.args(requestKey$, msgNotSupplied,
            (RequestSupplier<FlaggedResult>) (map, retry) -> {
              // A fixed flow, independent of errors, so the supplier's reflected ids resolve the
              // same way on every call.
              long supplyFlow$ = 100813085335810L;
              long ownerKey$ = supplyFlow$ ^ 0x36a8ce1e6983L;
              int ownerA$ = (int)(ownerKey$ >>> 32);
              int ownerB$ = (int)(ownerKey$ << 32 >>> 56);
              int ownerC$ = (int)(ownerKey$ << 40 >>> 40);
              long countKey$ = supplyFlow$ ^ 0x22cc37e2d7fbL;
              long obtainKey$ = supplyFlow$ ^ 0x70e8fa729959L;
              int obtainA$ = (int)(obtainKey$ >>> 32);
              int obtainB$ = (int)(obtainKey$ << 32 >>> 56);
              int obtainC$ = (int)(obtainKey$ << 40 >>> 40);
              Object[] ownerArgs$ = ReflectionHelper.args(ownerA$, (byte)ownerB$, ownerC$);
              Method ownerMethod$ = ReflectionHelper.method(-2235091523813778015L, supplyFlow$);

              Object owner$;

              try {
                owner$ = ownerMethod$.invoke(this, ownerArgs$);
              }
              catch (InvocationTargetException wrapper$) {
                throw wrapper$.getTargetException();
              }

              Object[] countArgs$ = ReflectionHelper.args(countKey$);
              Method countMethod$ = ReflectionHelper.method(-1933476520466182992L, supplyFlow$);

              int count$;

              try {
                // An int from a method on this, keyed by countKey$. Unboxing means a null result
                // throws NullPointerException inside the supplier.
                count$ = (Integer)countMethod$.invoke(this, countArgs$);
              }
              catch (InvocationTargetException wrapper$) {
                throw wrapper$.getTargetException();
              }

              // The arguments are interleaved: the first part of obtainKey$, msgNotSupplied, the
              // owner, the count, an int field of this, false, the byte part, the 24-bit part, and
              // the map.
              Object[] obtainArgs$ = ReflectionHelper.args(obtainA$, msgNotSupplied, owner$, count$,
                ReflectionHelper.field(-1933556414399169130L, supplyFlow$).getInt(this), false,
                (byte)obtainB$, obtainC$, map);
              Method obtainMethod$ = ReflectionHelper.method(-1933357659742861946L, supplyFlow$);

              ObtainTicketResponse obtainResponse$;
              boolean present$;

              try {
                obtainResponse$ = (ObtainTicketResponse)obtainMethod$.invoke(null, obtainArgs$);
                // Records whether the caller supplied a map. The flag travels with the response in
                // FlaggedResult and later feeds SessionException.
                present$ = map != null;
              }
              catch (InvocationTargetException wrapper$) {
                throw wrapper$.getTargetException();
              }

              return new FlaggedResult<>(obtainResponse$, present$);
            },
            (ResponseChecker<FlaggedResult>) (result, error) -> {
              try {
                long checkFlow$ = 126018832555285L;
                String[] flags$ = StringTable.getLookups();
                ResponseChecker checker$;
                AbstractFloatingResponse checked$;

                extracted: {
                  Object value$;

                  unwrapped: {
                    Object[] checkerArgs$ = ReflectionHelper.noArgs();
                    Method checkerMethod$ = ReflectionHelper.method(-2794969883523265396L, checkFlow$);

                    try {
                      checker$ = (ResponseChecker)checkerMethod$.invoke(null, checkerArgs$);
                    }
                    catch (InvocationTargetException wrapper$) {
                      throw wrapper$.getTargetException();
                    }

                    value$ = result;
                    if (flags$ != null) {
                      break unwrapped;
                    }

                    // A null result with a null table is passed on to that checker as a null
                    // response.
                    if (value$ == null) {
                      checked$ = null;
                      break extracted;
                    }

                    // Reads the response out of the FlaggedResult through a field.
                    value$ = ReflectionHelper.field(-2565674460755745847L, checkFlow$).get(result);
                  }

                  checked$ = (AbstractFloatingResponse)value$;
                }

                Object[] verifyArgs$ = ReflectionHelper.args(checked$, error);
                Method verifyMethod$ = ReflectionHelper.method(-2559662065326477326L, checkFlow$);

                try {
                  return (Boolean)verifyMethod$.invoke(checker$, verifyArgs$);
                }
                catch (InvocationTargetException wrapper$) {
                  throw wrapper$.getTargetException();
                }
              }
              catch (Throwable thrown$) {
                throw rethrow(thrown$);
              }
            });
          Method requestMethod$ = ReflectionHelper.method(-9013380503203920594L, errors);

          Object obtained$;

          try {
            // Runs the request on the client. The result is the FlaggedResult the supplier
            // produced.
            obtained$ = requestMethod$.invoke(client$, requestArgs$);
          }
          catch (InvocationTargetException wrapper$) {
            throw wrapper$.getTargetException();
          }

          FlaggedResult outcome$ = (FlaggedResult)obtained$;
          // Both parts of the FlaggedResult are read through fields: the response and the map
          // flag.
          ObtainTicketResponse response =
            (ObtainTicketResponse)ReflectionHelper.field(-8666945386048129003L, errors).get(outcome$);
          // Boolean.TRUE.equals treats a null flag as false. The value is used only as the last
          // argument of SessionException.
          boolean equals =
            Boolean.TRUE.equals(ReflectionHelper.field(-8666511912008664532L, errors).get(outcome$));

          rejected: {
            ObtainTicketResponse source$;
            Object[] messageArgs$;

            withArgs: {
              noArgs: {
                ResponseCode responseCode;
                ResponseCode code;

                compare: {
                  notOk: {
                    // With a null table, a code equal to this static ResponseCode is accepted and
                    // builds the descriptor. Any other code goes to the second comparison.
                    responseCode = response.getResponseCode();
                    code = (ResponseCode)ReflectionHelper.field(-8678281009445840504L, errors).get(null);
                    // With a lookup table present the accepted branch is skipped, and the second
                    // comparison runs on the two codes already read.
                    if (lookups$ != null) {
                      break compare;
                    }

                    if (responseCode != code) {
                      break notOk;
                    }

                    Object[] okArgs$ = ReflectionHelper.noArgs();
                    Method okMethod$ = ReflectionHelper.method(-8685937860260640351L, errors);

                    String message$;

                    try {
                      // Follows the same report sequence as handleResponse: the message, a title
                      // from a static call, an empty string for a null message, then a static
                      // report with an empty ReportDetail array.
                      message$ = (String)okMethod$.invoke(response, okArgs$);
                    }
                    catch (InvocationTargetException wrapper$) {
                      throw wrapper$.getTargetException();
                    }

                    Object[] titleArgs$ = ReflectionHelper.args(response, titleKey$);
                    Method titleMethod$ = ReflectionHelper.method(-8685997430920065434L, errors);

                    String title$;

                    try {
                      title$ = (String)titleMethod$.invoke(null, titleArgs$);
                    }
                    catch (InvocationTargetException wrapper$) {
                      throw wrapper$.getTargetException();
                    }

                    String details$ = message$;
                    if (lookups$ == null) {
                      details$ = details$ == null ? "" : message$;
                    }

                    Object[] reportArgs$ =
                      ReflectionHelper.args(title$, reportKey$, details$, new ReportDetail[]{});
                    Method reportMethod$ = ReflectionHelper.method(-8686709036901679515L, errors);

                    try {
                      reportMethod$.invoke(null, reportArgs$);
                    }
                    catch (InvocationTargetException wrapper$) {
                      throw wrapper$.getTargetException();
                    }

                    Object[] valueArgs$ = ReflectionHelper.noArgs();
                    Method valueMethod$ = ReflectionHelper.method(-9012739865932094334L, errors);

                    Object ticketValue$;

                    try {
                      ticketValue$ = valueMethod$.invoke(response, valueArgs$);
                    }
                    catch (InvocationTargetException wrapper$) {
                      throw wrapper$.getTargetException();
                    }

                    Object[] validityArgs$ = ReflectionHelper.noArgs();
                    Method validityMethod$ = ReflectionHelper.method(-9012817781925366946L, errors);

                    long validity$;

                    try {
                      // The validity is unboxed from a Long, so a null return would throw
                      // NullPointerException.
                      validity$ = (Long)validityMethod$.invoke(response, validityArgs$);
                    }
                    catch (InvocationTargetException wrapper$) {
                      throw wrapper$.getTargetException();
                    }

                    byte ticketByte$ = (byte)ticketB$;
                    Object[] firstArgs$ = ReflectionHelper.noArgs();
                    Method firstMethod$ = ReflectionHelper.method(-9013230303709790368L, errors);

                    Object first$;

                    try {
                      first$ = firstMethod$.invoke(response, firstArgs$);
                    }
                    catch (InvocationTargetException wrapper$) {
                      throw wrapper$.getTargetException();
                    }

                    Object[] secondArgs$ = ReflectionHelper.noArgs();
                    Method secondMethod$ = ReflectionHelper.method(-9012609960110318026L, errors);

                    Object second$;

                    try {
                      second$ = secondMethod$.invoke(response, secondArgs$);
                    }
                    catch (InvocationTargetException wrapper$) {
                      throw wrapper$.getTargetException();
                    }

                    // The descriptor is built on this from msgNotSupplied, the ticket value, the
                    // validity, two more values from the reply and the three parts of ticketKey$,
                    // in this interleaved argument order.
                    Object[] createArgs$ = ReflectionHelper.args(msgNotSupplied, ticketA$, ticketValue$,
                      ticketByte$, validity$, ticketC$, first$, second$);
                    Method createMethod$ = ReflectionHelper.method(-8707887861626639955L, errors);

                    BuildDescriptor created$;

                    try {
                      created$ = (BuildDescriptor)createMethod$.invoke(this, createArgs$);
                    }
                    catch (InvocationTargetException wrapper$) {
                      throw wrapper$.getTargetException();
                    }

                    issued$ = created$;
                    // The listener is notified with the new descriptor before the method leaves
                    // the labelled block and returns it.
                    Object holder$ = ReflectionHelper.field(-8709273604596594330L, errors).get(this);
                    Object[] listenerArgs$ = ReflectionHelper.noArgs();
                    Method listenerMethod$ = ReflectionHelper.method(-8708698947791358016L, errors);

                    Object listener$;

                    try {
                      listener$ = listenerMethod$.invoke(holder$, listenerArgs$);
                    }
                    catch (InvocationTargetException wrapper$) {
                      throw wrapper$.getTargetException();
                    }

                    Object[] notifyArgs$ = ReflectionHelper.args(issued$);
                    Method notifyMethod$ = ReflectionHelper.method(-8708834355834869858L, errors);

                    try {
                      notifyMethod$.invoke(listener$, notifyArgs$);
                      // The break leaves the whole try, so no catch block sees a successful
                      // obtain.
                      break issued;
                    }
                    catch (InvocationTargetException wrapper$) {
                      throw wrapper$.getTargetException();
                    }
                  }

                  source$ = response;
                  messageArgs$ = lookups$;
                  if (errors < 0L) {
                    break withArgs;
                  }

                  if (messageArgs$ != null) {
                    break noArgs;
                  }

                  // Second comparison: a code different from this other ResponseCode is a plain
                  // rejection, which ends in a TicketException carrying the reply's message.
                  responseCode = source$.getResponseCode();
                  code = (ResponseCode)ReflectionHelper.field(-8686750519159827312L, errors).get(null);
                }

                if (responseCode != code) {
                  break rejected;
                }

                source$ = response;
              }

              messageArgs$ = ReflectionHelper.noArgs();
            }

            Method primaryMethod$ = ReflectionHelper.method(-9012630815300716988L, errors);

            String primary$;

            try {
              // Three follow-up strings are read from the reply. Which of them must be non-null
              // depends on the checks below.
              primary$ = (String)primaryMethod$.invoke(source$, messageArgs$);
            }
            catch (InvocationTargetException wrapper$) {
              throw wrapper$.getTargetException();
            }

            Object[] secondaryArgs$ = ReflectionHelper.noArgs();
            Method secondaryMethod$ = ReflectionHelper.method(-9011909596942023256L, errors);

            String secondary$;

            try {
              secondary$ = (String)secondaryMethod$.invoke(response, secondaryArgs$);
            }
            catch (InvocationTargetException wrapper$) {
              throw wrapper$.getTargetException();
            }

            Object[] tertiaryArgs$ = ReflectionHelper.noArgs();
            Method tertiaryMethod$ = ReflectionHelper.method(-9011956110579181568L, errors);

            String tertiary$;

            try {
              tertiary$ = (String)tertiaryMethod$.invoke(response, tertiaryArgs$);
            }
            catch (InvocationTargetException wrapper$) {
              throw wrapper$.getTargetException();
            }

            String check$;

            checked: {
              String[] flags$;

              lastCheck: {
                check$ = primary$;
                flags$ = lookups$;
                // With a positive errors value and a null table, all three strings must be
                // non-null for a SessionException. With errors of zero or less, only the first and
                // third are checked. A missing one leads to a TicketException instead.
                if (errors <= 0L) {
                  break lastCheck;
                }

                if (flags$ == null) {
                  if (check$ == null) {
                    break rejected;
                  }

                  check$ = secondary$;
                }

                if (errors <= 0L) {
                  break checked;
                }

                flags$ = lookups$;
              }

              if (flags$ != null) {
                break checked;
              }

              if (check$ == null) {
                break rejected;
              }

              check$ = tertiary$;
            }

            if (check$ != null) {
              // Thrown inside the try, so the SessionException catch below handles it. The
              // argument order puts the third string before the second.
              throw new SessionException(response.getMessage(), primary$, tertiary$, secondary$, equals);
            }
          }

          // Also thrown inside the try. The TicketException catch rethrows it as a new
          // TicketException with the same message.
          throw new TicketException(response.getMessage());
        }
        catch (TicketException e$) {
          // Only the message is passed on to the new exception.
          throw new TicketException(e$.getMessage());
        }
        catch (SessionException e$) {
          // Prompt path: fetches the client again and reads a url, a product and details from the
          // exception to fill the prompt.
          Object service$ = ReflectionHelper.field(-8709339703382350492L, errors).get(this);
          Object[] callArgs$ = ReflectionHelper.args(serviceKey$);
          Method callMethod$ = ReflectionHelper.method(-8690392844667134428L, errors);

          Object client$;

          try {
            client$ = callMethod$.invoke(service$, callArgs$);
          }
          catch (InvocationTargetException wrapper$) {
            throw wrapper$.getTargetException();
          }

          Object[] urlArgs$ = ReflectionHelper.args(urlKey$);
          Method urlMethod$ = ReflectionHelper.method(-8703179267938895490L, errors);

          Object url$;

          try {
            url$ = urlMethod$.invoke(e$, urlArgs$);
          }
          catch (InvocationTargetException wrapper$) {
            throw wrapper$.getTargetException();
          }

          Object[] productArgs$ = ReflectionHelper.args(productKey$);
          Method productMethod$ = ReflectionHelper.method(-9011715254219238715L, errors);

          Object product$;

          try {
            product$ = productMethod$.invoke(e$, productArgs$);
          }
          catch (InvocationTargetException wrapper$) {
            throw wrapper$.getTargetException();
          }

          Object[] detailsArgs$ = ReflectionHelper.args(detailsKey$);
          Method detailsMethod$ = ReflectionHelper.method(-9011792204861440127L, errors);

          Object details$;

          try {
            details$ = detailsMethod$.invoke(e$, detailsArgs$);
          }
          catch (InvocationTargetException wrapper$) {
            throw wrapper$.getTargetException();
          }

          byte promptByte$ = (byte)promptB$;
          Object defaults$ = ReflectionHelper.field(-8667004510579019267L, errors).get(null);
          Object[] contextArgs$ = ReflectionHelper.noArgs();
          Method contextMethod$ = ReflectionHelper.method(-8808329359639116016L, errors);

          Object context$;

          try {
            context$ = contextMethod$.invoke(null, contextArgs$);
          }
          catch (InvocationTargetException wrapper$) {
            throw wrapper$.getTargetException();
          }

          // The prompt is built on the client from msgNotSupplied, the three exception values,
          // true, two nulls, the three parts of promptKey$, the consumer, a static default and a
          // context from a static call.
          Object[] promptArgs$ = ReflectionHelper.args(msgNotSupplied, url$, product$, details$, true, null,
            promptA$, null, promptByte$, consumer, promptC$, defaults$, context$);
          Method promptMethod$ = ReflectionHelper.method(-8795629732701533565L, errors);

          PromptResult prompt$;

          try {
            prompt$ = (PromptResult)promptMethod$.invoke(client$, promptArgs$);
          }
          catch (InvocationTargetException wrapper$) {
            throw wrapper$.getTargetException();
          }

          String answer$;
          String chosen$;

          answered: {
            PromptResult source$;
            Object[] answerArgs$;

            fetched: {
              fallback: {
                declined: {
                  source$ = prompt$;
                  answerArgs$ = lookups$;
                  // A non-positive errors value, or a lookup table present, skips the accepted
                  // check and reads the answer through the fallback call.
                  if (errors <= 0L) {
                    break fetched;
                  }

                  if (answerArgs$ != null) {
                    break fallback;
                  }

                  Object[] acceptedArgs$ = ReflectionHelper.noArgs();
                  Method acceptedMethod$ = ReflectionHelper.method(-8797268292131059255L, errors);

                  boolean accepted$;

                  try {
                    accepted$ = (Boolean)acceptedMethod$.invoke(source$, acceptedArgs$);
                  }
                  catch (InvocationTargetException wrapper$) {
                    throw wrapper$.getTargetException();
                  }

                  // A declined prompt reads its answer through the fallback call keyed by
                  // fallbackKey$.
                  if (!accepted$) {
                    break declined;
                  }

                  Object[] choiceArgs$ = ReflectionHelper.args(choiceKey$);
                  Method choiceMethod$ = ReflectionHelper.method(-8796795586310713687L, errors);

                  Object choice$;

                  try {
                    // For an accepted prompt, the choice is read with choiceKey$ and its text
                    // becomes the answer.
                    choice$ = choiceMethod$.invoke(prompt$, choiceArgs$);
                  }
                  catch (InvocationTargetException wrapper$) {
                    throw wrapper$.getTargetException();
                  }

                  Object[] textArgs$ = ReflectionHelper.noArgs();
                  Method textMethod$ = ReflectionHelper.method(-8873625143173718986L, errors);

                  try {
                    answer$ = (String)textMethod$.invoke(choice$, textArgs$);
                  }
                  catch (InvocationTargetException wrapper$) {
                    throw wrapper$.getTargetException();
                  }

                  chosen$ = answer$;
                  if (errors <= 0L || lookups$ != null) {
                    break answered;
                  }

                  // An accepted prompt whose choice has no text falls back to the declined path.
                  if (chosen$ == null) {
                    break declined;
                  }

                  // An accepted prompt with text ends in a RequestException carrying that text. It
                  // is thrown from a catch block, so no sibling catch handles it; the outer catch
                  // passes it on.
                  throw new RequestException(answer$);
                }

                source$ = prompt$;
              }

              answerArgs$ = ReflectionHelper.args(fallbackKey$);
            }

            Method answerMethod$ = ReflectionHelper.method(-9012169618518540805L, errors);

            try {
              answer$ = (String)answerMethod$.invoke(source$, answerArgs$);
              chosen$ = answer$;
            }
            catch (InvocationTargetException wrapper$) {
              throw wrapper$.getTargetException();
            }
          }

          // A non-null answer produces a new SessionException with the answer as its link, and
          // with details, product and flag re-read from the original exception. A null answer
          // gives a RequestException with the original message.
          if (chosen$ != null) {
            String message$ = e$.getMessage();
            String link$ = answer$;
            Object[] detailsArgs$1 = ReflectionHelper.args(detailsKey$);
            Method detailsMethod$1 = ReflectionHelper.method(-9011792204861440127L, errors);

            String details$1;

            try {
              details$1 = (String)detailsMethod$1.invoke(e$, detailsArgs$1);
            }
            catch (InvocationTargetException wrapper$) {
              throw wrapper$.getTargetException();
            }

            Object[] productArgs$1 = ReflectionHelper.args(productKey$);
            Method productMethod$1 = ReflectionHelper.method(-9011715254219238715L, errors);

            String product$1;

            try {
              product$1 = (String)productMethod$1.invoke(e$, productArgs$1);
            }
            catch (InvocationTargetException wrapper$) {
              throw wrapper$.getTargetException();
            }

            Object[] flagArgs$ = ReflectionHelper.args(flagKey$);
            Method flagMethod$ = ReflectionHelper.method(-8702982562311327807L, errors);

            boolean flag$;

            try {
              flag$ = (Boolean)flagMethod$.invoke(e$, flagArgs$);
            }
            catch (InvocationTargetException wrapper$) {
              throw wrapper$.getTargetException();
            }

            throw new SessionException(message$, link$, details$1, product$1, flag$);
          }

          throw new RequestException(e$.getMessage());
        }
        catch (DeferredException e$) {
          // A DeferredException becomes a RequestException whose message is the reason read from
          // it.
          Object[] callArgs$ = ReflectionHelper.noArgs();
          Method callMethod$ = ReflectionHelper.method(-9012232960510643703L, errors);

          String reason$;

          try {
            reason$ = (String)callMethod$.invoke(e$, callArgs$);
          }
          catch (InvocationTargetException wrapper$) {
            throw wrapper$.getTargetException();
          }

          throw new RequestException(reason$);
        }
        catch (CryptoFailure e$) {
          int index$ = -1375710720 - -(char)-31723;
          // CryptoFailure path: the link comes from a method on the service field, keyed by
          // linkKey$. With a positive errors value and a null table, a null link skips the
          // description and uses a fixed decoded message.
          Object service$ = ReflectionHelper.field(-8709339703382350492L, errors).get(this);
          Object[] callArgs$ = ReflectionHelper.args(linkKey$);
          Method callMethod$ = ReflectionHelper.method(-8697207690452918999L, errors);

          ChannelLink link$;

          try {
            link$ = (ChannelLink)callMethod$.invoke(service$, callArgs$);
          }
          catch (InvocationTargetException wrapper$) {
            throw wrapper$.getTargetException();
          }

          ChannelLink channel$ = link$;
          decodeString(index$, 1375710720 - (char)-28341, (int)errors);
          String text$;

          described: {
            ChannelLink target$;
            Object context$;

            withContext: {
              target$ = channel$;
              context$ = lookups$;
              if (errors <= 0L) {
                break withContext;
              }

              if (context$ == null) {
                if (target$ == null) {
                  text$ = null;
                  break described;
                }

                target$ = channel$;
              }

              Object holder$ = ReflectionHelper.field(-8709273604596594330L, errors).get(this);
              Object[] contextArgs$ = ReflectionHelper.args(contextKey$);
              Method contextMethod$ = ReflectionHelper.method(-8665963231173713274L, errors);

              try {
                context$ = contextMethod$.invoke(holder$, contextArgs$);
              }
              catch (InvocationTargetException wrapper$) {
                throw wrapper$.getTargetException();
              }
            }

            // The description call receives the context, messageKey$, and whether the holder field
            // is a ConfirmModel.
            Object[] describeArgs$ = ReflectionHelper.args(context$, messageKey$,
              ReflectionHelper.field(-8709273604596594330L, errors).get(this) instanceof ConfirmModel);
            Method describeMethod$ = ReflectionHelper.method(-8696561630407703231L, errors);

            try {
              text$ = (String)describeMethod$.invoke(target$, describeArgs$);
            }
            catch (InvocationTargetException wrapper$) {
              throw wrapper$.getTargetException();
            }
          }

          String found$ = text$;
          String message$;

          // A null description gives a fixed decoded message. Otherwise the description, with
          // decoded text appended, is formatted by a static call and placed between two decoded
          // fragments.
          if (found$ == null) {
            message$ = decodeString(-1375710720 - -(char)-31724, 1375710720 - 19134, (int)errors);
          }
          else {
            Object[] formatArgs$ = ReflectionHelper.args(formatKey$,
              found$ + decodeString(-1375710720 - -(char)-31717, -1375710720 - -24208, (int)errors),
              decodeString(-1375710720 - -(char)-31718, 1375710720 - (char)-22231, (int)errors));
            Method formatMethod$ = ReflectionHelper.method(-9012395697015990366L, errors);

            String formatted$;

            try {
              formatted$ = (String)formatMethod$.invoke(null, formatArgs$);
            }
            catch (InvocationTargetException wrapper$) {
              throw wrapper$.getTargetException();
            }

            message$ = decodeString(-1375710720 - -(char)-31719, 1375710720 - (char)-27441, (int)errors) + formatted$
                       + decodeString(-1375710720 - -(char)-31720, 1375710720 - 13156, (int)errors);
          }

          throw new RequestException(message$);
        }
        catch (CryptoException e$) {
          // A CryptoException maps to ValidationException, using its message only when one is
          // present.
          String message$ = e$.getMessage();
          ValidationException error$;

          if (message$ != null) {
            error$ = new ValidationException(message$);
          }
          else {
            error$ = new ValidationException();
          }

          throw error$;
        }
        catch (IOException e$) {
          // The solution hint comes from NetUtils for this IOException and becomes the
          // RequestException's second argument.
          String networkErrorSolutionMessage = NetUtils.INSTANCE.getNetworkErrorSolutionMessage(e$, false);
          String cause$;

          // An unknown host is described by a decoded prefix and the exception message. Other
          // IOExceptions use toString, which includes the class name.
          if (e$ instanceof UnknownHostException) {
            String message$ = e$.getMessage();
            cause$ = decodeString(-1375710720 - -(char)-31713, -1375710720 - -12619, (int)errors) + message$;
          }
          else {
            cause$ = e$.toString();
          }

          // The message joins decoded fragments, msgNotSupplied and the cause text, and initCause
          // attaches the IOException.
          throw (RequestException)new RequestException(
            decodeString(-1375710720 - -(char)-31714, 1375710720 - 24129, (int)errors) + msgNotSupplied
              + decodeString(-1375710720 - -(char)-31715, -1375710720 - -22488, (int)errors) + cause$,
            networkErrorSolutionMessage).initCause(e$);
        }
        catch (Throwable e$) {
          // Any throwable not matched by the catches above is wrapped. The message joins decoded
          // fragments, msgNotSupplied and the exception message, and the class name is the second
          // argument.
          String message$ = e$.getMessage();
          throw new RequestException(
            decodeString(-1375710720 - -(char)-31716, 1375710720 - 21769, (int)errors) + msgNotSupplied
              + decodeString(-1375710720 - -(char)-31728, 1375710720 - (char)-24514, (int)errors) + message$,
            e$.getClass().getName());
        }
      }

      // When the descriptor is null and errors is non-negative, code 7 is passed to a reflected
      // static method. If that call does not throw, the null is still returned.
      if (errors >= 0L && issued$ == null) {
        Object[] checkArgs$ = ReflectionHelper.args(7);
        Method checkMethod$ = ReflectionHelper.method(-9012954826497220961L, errors);

        try {
          checkMethod$.invoke(null, checkArgs$);
        }
        catch (InvocationTargetException wrapper$) {
          throw wrapper$.getTargetException();
        }
      }

      return issued$;
    }
    catch (Throwable thrown$) {
      throw rethrow(thrown$);
    }
  }

  /**
   * Returns a checker that, with a null lookup table, accepts a reply only when the reply is
   * non-null, its code differs from a static ResponseCode, and three strings read from it are all
   * non-null.
   */
  private static <R extends AbstractFloatingResponse> ResponseChecker<R> successChecker() {
    return (response, error) -> {
      try {
        long checkFlow$ = 50620328636702L;
        // A fixed flow, so the field and method ids resolve independently of any caller's flow.
        String[] lookups$ = StringTable.getLookups();
        AbstractFloatingResponse current$ = response;

        if (lookups$ == null) {
          if (current$ == null) {
            return false;
          }

          current$ = response;
        }

        codeChecked: {
          try {
            if (lookups$ != null) {
              break codeChecked;
            }

            // A matching code rejects at once, before any string is read.
            if (current$.getResponseCode()
                == (ResponseCode)ReflectionHelper.field(-1132683555990524321L, checkFlow$).get(null)) {
              return false;
            }
          }
          catch (IllegalArgumentException wrapper$) {
            throw unwrap(wrapper$);
          }

          current$ = response;
        }

        String value$;

        firstChecked: {
          Object[] firstArgs$ = ReflectionHelper.noArgs();
          Method firstMethod$ = ReflectionHelper.method(-775781121677426285L, checkFlow$);

          try {
            value$ = (String)firstMethod$.invoke(current$, firstArgs$);
          }
          catch (InvocationTargetException wrapper$) {
            throw wrapper$.getTargetException();
          }

          if (lookups$ != null) {
            break firstChecked;
          }

          // The strings are checked in order and the first null rejects. The nullness of the third
          // string is the final answer.
          if (value$ == null) {
            return false;
          }

          Object[] secondArgs$ = ReflectionHelper.noArgs();
          Method secondMethod$ = ReflectionHelper.method(-776825994678750593L, checkFlow$);

          try {
            value$ = (String)secondMethod$.invoke(response, secondArgs$);
          }
          catch (InvocationTargetException wrapper$) {
            throw wrapper$.getTargetException();
          }
        }

        secondChecked: {
          if (lookups$ != null) {
            break secondChecked;
          }

          if (value$ == null) {
            return false;
          }

          Object[] thirdArgs$ = ReflectionHelper.noArgs();
          Method thirdMethod$ = ReflectionHelper.method(-776745031285329961L, checkFlow$);

          try {
            value$ = (String)thirdMethod$.invoke(response, thirdArgs$);
          }
          catch (InvocationTargetException wrapper$) {
            throw wrapper$.getTargetException();
          }
        }

        return value$ != null;
      }
      catch (Throwable thrown$) {
        throw rethrow(thrown$);
      }
    };
  }

  /**
   * Every path ends in a throw. With a null lookup table, codes 1 to 7 give an
   * IllegalStateException and any other code an IllegalArgumentException, each with a message that
   * String.format builds from a decoded pattern and decoded parameters.
   */
  private static void throwFormatted(int n) {
    try {
      long d0$ = 136713082822109L;
      String[] lookups$ = StringTable.getLookups();
      String f$;

      switch (n) {
        case 1:
        case 2:
        case 3:
        case 4:
        case 5:
        case 6:
        case 7:
          // Codes 1 to 7 share one pattern, and every other code shares another.
          f$ = decodeString(-21233340 - -(char)-29742, 21233340 - (char)-14220, (int)d0$);
          break;
        default:
          f$ = decodeString(-21233340 - -(char)-29741, 21233340 - (char)-13451, (int)d0$);
          break;
      }

      int size$ = n;

      // With a null lookup table, the parameter array has 2 slots for codes 1 to 7 and 3
      // otherwise, matching the slots filled below.
      if (lookups$ == null) {
        switch (n) {
          case 1:
          case 2:
          case 3:
          case 4:
          case 5:
          case 6:
          case 7:
            size$ = 2;
            break;
          default:
            size$ = 3;
            break;
        }
      }

      Object[] params$ = new Object[size$];

      label58: {
        label57: {
          if (lookups$ != null) {
            break label58;
          }

          // Codes 1 to 7 take one first parameter and other codes take another.
          switch (n) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
              break label57;
            default:
              break;
          }

          params$[0] = decodeString(-21233340 - -(char)-29743, 21233340 - (char)-8136, (int)d0$);
          if (lookups$ != null) {
            break label57;
          }

          break label58;
        }

        params$[0] = decodeString(-21233340 - -(char)-29744, -21233340 - -(char)-20147, (int)d0$);
      }

      label77: {
        label47: {
          // The second parameter differs between codes 1 to 6, code 7 and all other codes, so this
          // is the only place where code 7's message differs from codes 1 to 6.
          switch (n) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
              break;
            case 7:
              break label47;
            default:
              params$[1] = decodeString(-21233340 - -(char)-29745, 21233340 - (char)-697, (int)d0$);
              if (lookups$ != null) {
                break;
              }

              break label77;
          }

          params$[1] = decodeString(-21233340 - -(char)-29746, -21233340 - -32612, (int)d0$);
          if (lookups$ != null) {
            break label47;
          }

          break label77;
        }

        params$[1] = decodeString(-21233340 - -(char)-29747, -21233340 - -(char)-27939, (int)d0$);
      }

      switch (n) {
        case 1:
        case 2:
        case 3:
        case 4:
        case 5:
        case 6:
        case 7:
          break;
        default:
          // Only codes outside 1 to 7 get a third parameter.
          params$[2] = decodeString(-21233340 - -(char)-29748, 21233340 - (char)-6922, (int)d0$);
          break;
      }

      String msg$;

      try {
        // String.format fills the pattern. A mismatch between pattern and parameters raises
        // IllegalArgumentException, which unwrap passes on unchanged.
        msg$ = String.format(f$, params$);
      }
      catch (IllegalArgumentException wrapper$) {
        throw unwrap(wrapper$);
      }

      switch (n) {
        case 1:
        case 2:
        case 3:
        case 4:
        case 5:
        case 6:
        case 7:
          throw new IllegalStateException(msg$);
        default:
          throw new IllegalArgumentException(msg$);
      }
    }
    catch (Throwable thrown$) {
      throw rethrow(thrown$);
    }
  }

  /**
   * Returns its argument unchanged. Callers write throw unwrap(e), so the caught exception is
   * rethrown as it is.
   */
  private static Throwable unwrap(Throwable a0) {
    return a0;
  }

  // Decodes an entry of the string table once and caches it.
  private static String decodeString(int id, int key, int flow) {
    // The slot index mixes id, flow and a constant and keeps the low 16 bits. The same id
    // therefore reaches a different slot under a different flow.
    int slot = id ^ flow ^ 20698;
    slot &= '\uffff';
    // Only the first request for a slot decodes. Later calls return the cached, interned String
    // without rereading the encoded entry.
    if (decodedStrings[slot] == null) {
      char[] chars = encodedStrings[slot].toCharArray();
      int shift;
      // The low byte of the first encoded character selects a shift from this fixed mapping. A
      // byte of 255, the only one without its own case, takes the default.
      switch (chars[0] & 255) {
        case 0: {
          shift = 216;
          break;
        }
        case 1: {
          shift = 166;
          break;
        }
        case 2: {
          shift = 202;
          break;
        }
        case 3: {
          shift = 79;
          break;
        }
        case 4: {
          shift = 1;
          break;
        }
        case 5: {
          shift = 59;
          break;
        }
        case 6: {
          shift = 187;
          break;
        }
        case 7: {
          shift = 200;
          break;
        }
        case 8: {
          shift = 181;
          break;
        }
        case 9: {
          shift = 170;
          break;
        }
        case 10: {
          shift = 226;
          break;
        }
        case 11: {
          shift = 252;
          break;
        }
        case 12: {
          shift = 156;
          break;
        }
        case 13: {
          shift = 39;
          break;
        }
        case 14: {
          shift = 34;
          break;
        }
        case 15: {
          shift = 162;
          break;
        }
        case 16: {
          shift = 138;
          break;
        }
        case 17: {
          shift = 118;
          break;
        }
        case 18: {
          shift = 247;
          break;
        }
        case 19: {
          shift = 20;
          break;
        }
        case 20: {
          shift = 255;
          break;
        }
        case 21: {
          shift = 116;
          break;
        }
        case 22: {
          shift = 82;
          break;
        }
        case 23: {
          shift = 31;
          break;
        }
        case 24: {
          shift = 207;
          break;
        }
        case 25: {
          shift = 104;
          break;
        }
        case 26: {
          shift = 37;
          break;
        }
        case 27: {
          shift = 220;
          break;
        }
        case 28: {
          shift = 176;
          break;
        }
        case 29: {
          shift = 21;
          break;
        }
        case 30: {
          shift = 234;
          break;
        }
        case 31: {
          shift = 163;
          break;
        }
        case 32: {
          shift = 67;
          break;
        }
        case 33: {
          shift = 58;
          break;
        }
        case 34: {
          shift = 129;
          break;
        }
        case 35: {
          shift = 61;
          break;
        }
        case 36: {
          shift = 91;
          break;
        }
        case 37: {
          shift = 124;
          break;
        }
        case 38: {
          shift = 16;
          break;
        }
        case 39: {
          shift = 189;
          break;
        }
        case 40: {
          shift = 11;
          break;
        }
        case 41: {
          shift = 57;
          break;
        }
        case 42: {
          shift = 235;
          break;
        }
        case 43: {
          shift = 17;
          break;
        }
        case 44: {
          shift = 89;
          break;
        }
        case 45: {
          shift = 245;
          break;
        }
        case 46: {
          shift = 218;
          break;
        }
        case 47: {
          shift = 214;
          break;
        }
        case 48: {
          shift = 222;
          break;
        }
        case 49: {
          shift = 128;
          break;
        }
        case 50: {
          shift = 229;
          break;
        }
        case 51: {
          shift = 160;
          break;
        }
        case 52: {
          shift = 15;
          break;
        }
        case 53: {
          shift = 198;
          break;
        }
        case 54: {
          shift = 197;
          break;
        }
        case 55: {
          shift = 102;
          break;
        }
        case 56: {
          shift = 178;
          break;
        }
        case 57: {
          shift = 244;
          break;
        }
        case 58: {
          shift = 36;
          break;
        }
        case 59: {
          shift = 85;
          break;
        }
        case 60: {
          shift = 35;
          break;
        }
        case 61: {
          shift = 153;
          break;
        }
        case 62: {
          shift = 135;
          break;
        }
        case 63: {
          shift = 101;
          break;
        }
        case 64: {
          shift = 117;
          break;
        }
        case 65: {
          shift = 190;
          break;
        }
        case 66: {
          shift = 75;
          break;
        }
        case 67: {
          shift = 27;
          break;
        }
        case 68: {
          shift = 251;
          break;
        }
        case 69: {
          shift = 65;
          break;
        }
        case 70: {
          shift = 110;
          break;
        }
        case 71: {
          shift = 205;
          break;
        }
        case 72: {
          shift = 208;
          break;
        }
        case 73: {
          shift = 180;
          break;
        }
        case 74: {
          shift = 155;
          break;
        }
        case 75: {
          shift = 73;
          break;
        }
        case 76: {
          shift = 165;
          break;
        }
        case 77: {
          shift = 199;
          break;
        }
        case 78: {
          shift = 13;
          break;
        }
        case 79: {
          shift = 249;
          break;
        }
        case 80: {
          shift = 3;
          break;
        }
        case 81: {
          shift = 122;
          break;
        }
        case 82: {
          shift = 68;
          break;
        }
        case 83: {
          shift = 40;
          break;
        }
        case 84: {
          shift = 60;
          break;
        }
        case 85: {
          shift = 173;
          break;
        }
        case 86: {
          shift = 195;
          break;
        }
        case 87: {
          shift = 9;
          break;
        }
        case 88: {
          shift = 30;
          break;
        }
        case 89: {
          shift = 130;
          break;
        }
        case 90: {
          shift = 253;
          break;
        }
        case 91: {
          shift = 94;
          break;
        }
        case 92: {
          shift = 246;
          break;
        }
        case 93: {
          shift = 196;
          break;
        }
        case 94: {
          shift = 38;
          break;
        }
        case 95: {
          shift = 217;
          break;
        }
        case 96: {
          shift = 237;
          break;
        }
        case 97: {
          shift = 62;
          break;
        }
        case 98: {
          shift = 55;
          break;
        }
        case 99: {
          shift = 52;
          break;
        }
        case 100: {
          shift = 92;
          break;
        }
        case 101: {
          shift = 81;
          break;
        }
        case 102: {
          shift = 64;
          break;
        }
        case 103: {
          shift = 159;
          break;
        }
        case 104: {
          shift = 53;
          break;
        }
        case 105: {
          shift = 98;
          break;
        }
        case 106: {
          shift = 131;
          break;
        }
        case 107: {
          shift = 151;
          break;
        }
        case 108: {
          shift = 227;
          break;
        }
        case 109: {
          shift = 56;
          break;
        }
        case 110: {
          shift = 8;
          break;
        }
        case 111: {
          shift = 224;
          break;
        }
        case 112: {
          shift = 107;
          break;
        }
        case 113: {
          shift = 19;
          break;
        }
        case 114: {
          shift = 111;
          break;
        }
        case 115: {
          shift = 240;
          break;
        }
        case 116: {
          shift = 219;
          break;
        }
        case 117: {
          shift = 84;
          break;
        }
        case 118: {
          shift = 147;
          break;
        }
        case 119: {
          shift = 230;
          break;
        }
        case 120: {
          shift = 25;
          break;
        }
        case 121: {
          shift = 112;
          break;
        }
        case 122: {
          shift = 6;
          break;
        }
        case 123: {
          shift = 213;
          break;
        }
        case 124: {
          shift = 126;
          break;
        }
        case 125: {
          shift = 24;
          break;
        }
        case 126: {
          shift = 209;
          break;
        }
        case 127: {
          shift = 86;
          break;
        }
        case 128: {
          shift = 172;
          break;
        }
        case 129: {
          shift = 243;
          break;
        }
        case 130: {
          shift = 12;
          break;
        }
        case 131: {
          shift = 47;
          break;
        }
        case 132: {
          shift = 204;
          break;
        }
        case 133: {
          shift = 186;
          break;
        }
        case 134: {
          shift = 76;
          break;
        }
        case 135: {
          shift = 88;
          break;
        }
        case 136: {
          shift = 32;
          break;
        }
        case 137: {
          shift = 100;
          break;
        }
        case 138: {
          shift = 161;
          break;
        }
        case 139: {
          shift = 49;
          break;
        }
        case 140: {
          shift = 54;
          break;
        }
        case 141: {
          shift = 241;
          break;
        }
        case 142: {
          shift = 132;
          break;
        }
        case 143: {
          shift = 212;
          break;
        }
        case 144: {
          shift = 154;
          break;
        }
        case 145: {
          shift = 87;
          break;
        }
        case 146: {
          shift = 119;
          break;
        }
        case 147: {
          shift = 193;
          break;
        }
        case 148: {
          shift = 175;
          break;
        }
        case 149: {
          shift = 169;
          break;
        }
        case 150: {
          shift = 215;
          break;
        }
        case 151: {
          shift = 250;
          break;
        }
        case 152: {
          shift = 77;
          break;
        }
        case 153: {
          shift = 125;
          break;
        }
        case 154: {
          shift = 121;
          break;
        }
        case 155: {
          shift = 188;
          break;
        }
        case 156: {
          shift = 139;
          break;
        }
        case 157: {
          shift = 26;
          break;
        }
        case 158: {
          shift = 4;
          break;
        }
        case 159: {
          shift = 70;
          break;
        }
        case 160: {
          shift = 33;
          break;
        }
        case 161: {
          shift = 90;
          break;
        }
        case 162: {
          shift = 14;
          break;
        }
        case 163: {
          shift = 72;
          break;
        }
        case 164: {
          shift = 0;
          break;
        }
        case 165: {
          shift = 22;
          break;
        }
        case 166: {
          shift = 23;
          break;
        }
        case 167: {
          shift = 210;
          break;
        }
        case 168: {
          shift = 42;
          break;
        }
        case 169: {
          shift = 45;
          break;
        }
        case 170: {
          shift = 105;
          break;
        }
        case 171: {
          shift = 254;
          break;
        }
        case 172: {
          shift = 127;
          break;
        }
        case 173: {
          shift = 96;
          break;
        }
        case 174: {
          shift = 148;
          break;
        }
        case 175: {
          shift = 225;
          break;
        }
        case 176: {
          shift = 29;
          break;
        }
        case 177: {
          shift = 97;
          break;
        }
        case 178: {
          shift = 133;
          break;
        }
        case 179: {
          shift = 66;
          break;
        }
        case 180: {
          shift = 71;
          break;
        }
        case 181: {
          shift = 120;
          break;
        }
        case 182: {
          shift = 232;
          break;
        }
        case 183: {
          shift = 152;
          break;
        }
        case 184: {
          shift = 157;
          break;
        }
        case 185: {
          shift = 69;
          break;
        }
        case 186: {
          shift = 211;
          break;
        }
        case 187: {
          shift = 182;
          break;
        }
        case 188: {
          shift = 5;
          break;
        }
        case 189: {
          shift = 223;
          break;
        }
        case 190: {
          shift = 141;
          break;
        }
        case 191: {
          shift = 74;
          break;
        }
        case 192: {
          shift = 158;
          break;
        }
        case 193: {
          shift = 80;
          break;
        }
        case 194: {
          shift = 174;
          break;
        }
        case 195: {
          shift = 10;
          break;
        }
        case 196: {
          shift = 248;
          break;
        }
        case 197: {
          shift = 242;
          break;
        }
        case 198: {
          shift = 93;
          break;
        }
        case 199: {
          shift = 109;
          break;
        }
        case 200: {
          shift = 108;
          break;
        }
        case 201: {
          shift = 191;
          break;
        }
        case 202: {
          shift = 183;
          break;
        }
        case 203: {
          shift = 203;
          break;
        }
        case 204: {
          shift = 194;
          break;
        }
        case 205: {
          shift = 146;
          break;
        }
        case 206: {
          shift = 78;
          break;
        }
        case 207: {
          shift = 46;
          break;
        }
        case 208: {
          shift = 7;
          break;
        }
        case 209: {
          shift = 51;
          break;
        }
        case 210: {
          shift = 238;
          break;
        }
        case 211: {
          shift = 44;
          break;
        }
        case 212: {
          shift = 83;
          break;
        }
        case 213: {
          shift = 150;
          break;
        }
        case 214: {
          shift = 179;
          break;
        }
        case 215: {
          shift = 114;
          break;
        }
        case 216: {
          shift = 95;
          break;
        }
        case 217: {
          shift = 2;
          break;
        }
        case 218: {
          shift = 43;
          break;
        }
        case 219: {
          shift = 123;
          break;
        }
        case 220: {
          shift = 167;
          break;
        }
        case 221: {
          shift = 236;
          break;
        }
        case 222: {
          shift = 201;
          break;
        }
        case 223: {
          shift = 171;
          break;
        }
        case 224: {
          shift = 184;
          break;
        }
        case 225: {
          shift = 221;
          break;
        }
        case 226: {
          shift = 177;
          break;
        }
        case 227: {
          shift = 239;
          break;
        }
        case 228: {
          shift = 136;
          break;
        }
        case 229: {
          shift = 99;
          break;
        }
        case 230: {
          shift = 143;
          break;
        }
        case 231: {
          shift = 185;
          break;
        }
        case 232: {
          shift = 206;
          break;
        }
        case 233: {
          shift = 164;
          break;
        }
        case 234: {
          shift = 233;
          break;
        }
        case 235: {
          shift = 115;
          break;
        }
        case 236: {
          shift = 231;
          break;
        }
        case 237: {
          shift = 28;
          break;
        }
        case 238: {
          shift = 145;
          break;
        }
        case 239: {
          shift = 137;
          break;
        }
        case 240: {
          shift = 168;
          break;
        }
        case 241: {
          shift = 149;
          break;
        }
        case 242: {
          shift = 140;
          break;
        }
        case 243: {
          shift = 41;
          break;
        }
        case 244: {
          shift = 48;
          break;
        }
        case 245: {
          shift = 63;
          break;
        }
        case 246: {
          shift = 142;
          break;
        }
        case 247: {
          shift = 106;
          break;
        }
        case 248: {
          shift = 134;
          break;
        }
        case 249: {
          shift = 228;
          break;
        }
        case 250: {
          shift = 103;
          break;
        }
        case 251: {
          shift = 113;
          break;
        }
        case 252: {
          shift = 50;
          break;
        }
        case 253: {
          shift = 192;
          break;
        }
        case 254: {
          shift = 144;
          break;
        }
        default: {
          shift = 18;
        }
      }

      // The key is mixed with flow, and its low byte has the shift subtracted, wrapping into 0 to
      // 255. A low byte of 10 with shift 20 gives -10, which is corrected to 246.
      key ^= flow;
      int evenKey = (key & 255) - shift;
      if (evenKey < 0) {
        evenKey += 256;
      }

      // Masking to 16 bits and shifting right by 8 takes bits 8 to 15. The same shift subtraction
      // and wrap then make the key for odd positions.
      key = (key & '\uffff') >>> 8;
      key -= shift;
      if (key < 0) {
        key += 256;
      }

      // Even and odd positions use separate rolling keys. Each character is XORed with its key,
      // and the key then becomes its own 3-bit right rotation within 8 bits, XORed with the
      // decoded character. For key 0x81 the rotation gives 0x30 before that XOR, so each decoded
      // character depends on all earlier ones at the same parity.
      for (int i = 0; i < chars.length; i++) {
        if (i % 2 == 0) {
          chars[i] = (char)(chars[i] ^ evenKey);
          evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[i]) & 255;
        } else {
          chars[i] = (char)(chars[i] ^ key);
          key = ((key >>> 3 | key << 5) ^ chars[i]) & 255;
        }
      }

      // Interned, so equal decoded strings share one instance.
      decodedStrings[slot] = new String(chars).intern();
    }

    return decodedStrings[slot];
  }

  // Rethrows a checked throwable without declaring it.
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    // The cast to T is erased, so the original throwable leaves unchanged and unchecked. Callers
    // write throw rethrow(t) so the compiler treats the call as ending that path, although no
    // value is ever returned.
    throw (T)thrown;
  }

  /**
   * Encoded entries, one per slot, filled by the static initializer before any decodeString call.
   */
  private static final String[] encodedStrings;
  /**
   * Cache of decoded entries, the same length as the encoded table. decodeString fills it slot by
   * slot on first use.
   */
  private static final String[] decodedStrings;

  // Unpacks the encoded string table.
  static {
    // Both passes write into this 24-entry array. It becomes encodedStrings when the second pass
    // finishes.
    String[] decoded$ = new String[24];
    int count$ = 0;
    String packed$ = "";
    int packedLength$ = ""
        .length();
    // Each chunk's length is read from the character just before it. The first chunk of a pass
    // uses a fixed length: 24 in the first pass and 22 in the second.
    char chunkLength$ = '\u0018';
    int offset$ = -1;

    outer:
    while (true) {
      // The first pass uses key 1 and stage -1, and the second restarts with key 122 and stage 0.
      // Only stage 0 publishes the arrays.
      int xorKey$ = 1;
      offset$++;
      String chunk$ = packed$.substring(offset$, offset$ + chunkLength$);
      int stage$ = -1;

      while (true) {
        int currentStage$ = stage$;
        char[] chars$ = chunk$.toCharArray();
        int charCount$ = chars$.length;
        int index$ = 0;
        int key$ = xorKey$;
        boolean checkDone$ = charCount$ > 1;

        while (true) {
          if (checkDone$) {
            if (charCount$ <= index$) {
              String value$ = new String(chars$).intern();

              switch (currentStage$) {
                case 0:
                  decoded$[count$++] = value$;
                  // After a value is stored, the offset moves past the chunk. If data remain, the
                  // next length character is read and another chunk follows.
                  if ((offset$ += chunkLength$) < packedLength$) {
                    chunkLength$ = packed$.charAt(offset$);
                    break;
                  }

                  // Publishes the table, allocates an empty cache of the same size, and then
                  // leaves all the loops.
                  encodedStrings = decoded$;
                  decodedStrings = new String[24];
                  break outer;
                default:
                  decoded$[count$++] = value$;
                  if ((offset$ += chunkLength$) < packedLength$) {
                    chunkLength$ = packed$.charAt(offset$);
                    continue outer;
                  }

                  // End of the first pass: switches to the second packed source and its fixed
                  // first chunk length, keeping the entries already stored.
                  packed$ = "";
                  packedLength$ = ""
                      .length();
                  chunkLength$ = '\u0016';
                  offset$ = -1;
                  break;
              }

              xorKey$ = 122;
              offset$++;
              chunk$ = packed$.substring(offset$, offset$ + chunkLength$);
              stage$ = 0;
              break;
            }

            checkDone$ = false;
            continue;
          }

          int currentKey$ = key$;
          int position$ = index$;

          while (true) {
            char original$ = chars$[position$];
            int mask$;

            // Each character is XORed with the pass key and with a mask chosen by its index modulo
            // 7, so the mask pattern repeats every seven characters.
            switch (index$ % 7) {
              case 0:
                mask$ = 62;
                break;
              case 1:
                mask$ = 73;
                break;
              case 2:
                mask$ = 115;
                break;
              case 3:
                mask$ = 109;
                break;
              case 4:
                mask$ = 116;
                break;
              case 5:
                mask$ = 115;
                break;
              default:
                mask$ = 89;
                break;
            }

            chars$[position$] = (char)(original$ ^ (currentKey$ ^ mask$));
            index$++;
            // With a non-zero key, one character is handled per step and the completion check runs
            // again.
            if (key$ != 0) {
              checkDone$ = true;
              break;
            }

            currentKey$ = key$;
            position$ = key$;
          }
        }
      }
    }
  }
}
