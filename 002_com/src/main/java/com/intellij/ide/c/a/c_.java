/*
 * Routes each message call to a handler chosen for the given context, or to the default messages
 * when none applies. The private G(q, boolean, long) walks the owner's registry of entries through
 * reflective calls and compares a context read from each entry against ctx. In shallow mode it
 * reads one context per entry; in deep mode it reads the context of every option the entry lists.
 * The first match yields that entry's handler. G_4 tries a shallow search first and runs a deep
 * one only when the shallow search fell back to the default and the key is positive. Some
 * overrides skip the search and call val$defaultMessages directly. The @NotNull overrides check
 * arguments and results through G(int), whose messages come from the two-stage string table built
 * in the static block and decoded lazily by a(int, int, int).
 */
package com.intellij.ide.c.a;

import java.lang.reflect.InvocationTargetException;
import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.intellij.ide.c.O;
import com.intellij.ide.c.d;
import com.intellij.ide.c.l;
import com.intellij.ide.c.q;
import com.jetbrains.codeWithMe.model.t;

class c_ implements l {
  /**
   * Fallback handler. The search returns it for a null context or when nothing matches, and
   * several overrides call it directly. G_4 compares against it by identity to decide whether a
   * deep search is needed.
   */
  final com.intellij.ide.c.G.W val$defaultMessages;
  /**
   * Owner whose registry is read reflectively at the start of every non-null-context search.
   */
  final B this$0;

  /**
   * First-stage strings built by the static initializer, indexed by slot. Each still needs the
   * second pass in a(int, int, int) before use.
   */
  private static final String[] a;
  /**
   * Lazily filled cache of fully decoded strings, parallel to a. A slot stays null until a(int,
   * int, int) first asks for it, then holds the interned result.
   */
  private static final String[] b;

  static {
    // The table has room for 11 entries, so every slot that a(int, int, int) computes must fall in
    // 0..10.
    String[] values = new String[11];
    int count = 0;
    String packed = "";
    int packedLength = ""
      .length();
    // Length of the first segment of the first part. Each later length is read from the char just
    // after the previous segment, and the position++ at the loop top steps past that length char.
    int segmentLength = '*';
    int position = -1;
    // Per-part key, combined with the 7-entry mask cycle. The second part switches to its own key
    // and starting length below.
    int key = 62;
    boolean lastPart = false;
    while (true) {
      position++;
      char[] chars = packed.substring(position, position + segmentLength).toCharArray();
      int index = 0;
      // each segment is unmasked with the part key and a repeating 7-entry pattern
      do {
        int mask;
        switch (index % 7) {
          case 0:
            mask = 120;
            break;
          case 1:
            mask = 93;
            break;
          case 2:
            mask = 67;
            break;
          case 3:
            mask = 6;
            break;
          case 4:
            mask = 127;
            break;
          case 5:
            mask = 29;
            break;
          default:
            mask = 97;
            break;
        }
        // The mask depends only on index % 7, so the pattern restarts every seven chars. For
        // example, index 8 gives 8 % 7 = 1, mask 93, and with key 62 the applied value is 62 ^ 93
        // = 99.
        chars[index] = (char) (chars[index] ^ (key ^ mask));
        index++;
      } while (index < chars.length);
      // Interning lets equal strings share one instance, and count keeps the two parts' results in
      // one continuous sequence.
      values[count++] = new String(chars).intern();
      // When more data remains in the current part, the char at the new position gives the next
      // segment's length.
      if ((position += segmentLength) < packedLength) {
        segmentLength = packed.charAt(position);
        continue;
      }
      // lastPart becomes true only after the first part ends, so the loop runs through both parts
      // exactly once and then stops.
      if (lastPart) {
        break;
      }
      packed = "";
      packedLength = ""
        .length();
      segmentLength = '\u0014';
      position = -1;
      key = 9;
      lastPart = true;
    }
    // Only the first stage is stored now; b starts all null and is filled on demand.
    a = values;
    b = new String[11];
  }

  /**
   * Both references are final, so the owner and fallback cannot change after construction.
   */
  c_(B aOwner, com.intellij.ide.c.G.W aMessages) {
    this$0 = aOwner;
    val$defaultMessages = aMessages;
  }

  @Override
  public d G(final q ctx, final boolean bindable, final boolean rhs, final long slot) {
    // The boolean picks shallow (false) or deep (true) search directly, with no shallow-first
    // fallback. The xored key is used only for the lookup; the delegate receives the original
    // slot.
    final l s = G(ctx, bindable, slot ^ 0x67aa1ba539c0L);
    return s.G(ctx, bindable, rhs, slot);
  }

  @Override
  public boolean G_3(final q ctx, final boolean aValue, final long slot, final boolean value) {
    // Same pattern as above: aValue selects the search depth and the delegate gets the unmodified
    // arguments.
    final l s = G(ctx, aValue, slot ^ 0x6aeec42aabafL);
    return s.G_3(ctx, aValue, slot, value);
  }

  @Override
  public void G(final q ctx, final boolean slot, final long rhs, final boolean key) {
    final l s = G(ctx, slot, rhs ^ 0xaa66bc8452L);
    s.G(ctx, slot, rhs, key);
  }

  @Override
  public void G(final long slot, final q ctx) {
    // Uses the two-phase lookup, so a positive slot can still reach a handler matched only through
    // an entry's options.
    final l s = G_4(slot ^ 0x139c41966bfbL, ctx);
    s.G(slot, ctx);
  }

  @Override
  public void G(final q ctx, final cS ex, final long slot) {
    final l s = G_4(slot ^ 0x41b1787b5bcbL, ctx);
    s.G(ctx, ex, slot);
  }

  @Override
  public List G(final q ctx, final int section, final byte rhs, final com.intellij.G.W.c aCallback, final int type) {
    // the three values travel packed into one key and are unpacked again for the delegate
    final long packed = (long) section << 32 | (long) rhs << 56 >>> 32 | (long) type << 40 >>> 40;
    final int high = (int) (packed >>> 32);
    final int middle = (int) (packed << 32 >>> 56);
    final int low = (int) (packed << 40 >>> 40);
    // The packed value also serves as the lookup key, so all three arguments influence the search
    // key.
    final l s = G_4(packed ^ 0x68b75a8a0c4L, ctx);
    return s.G(ctx, high, (byte) middle, aCallback, low);
  }

  @Override
  public String H(final q ctx, final long key, final boolean rhs) {
    final l s = G_4(key ^ 0xc7ab8ab8f56L, ctx);
    return s.H(ctx, key, rhs);
  }

  @Override
  public String I(final q ctx, final long kind, final boolean product) {
    final l s = G(ctx, product, kind ^ 0x83b0df72861L);
    return s.I(ctx, kind, product);
  }

  @Override
  public String a(final q ctx, final long aKind, final boolean product) {
    final l s = G(ctx, product, aKind ^ 0x5e52916c9aaaL);
    return s.a(ctx, aKind, product);
  }

  @Override
  public String G(final q ctx, final int extraLines, final byte rhs, final boolean id, final int aTitle) {
    // Same packing and unpacking as the List overload, but the result comes straight from the
    // default messages with no registry search.
    final long packed = (long) extraLines << 32 | (long) rhs << 56 >>> 32 | (long) aTitle << 40 >>> 40;
    final int high = (int) (packed >>> 32);
    final int middle = (int) (packed << 32 >>> 56);
    final int low = (int) (packed << 40 >>> 40);
    return val$defaultMessages.G(ctx, high, (byte) middle, id, low);
  }

  @Override
  public String c(final long kind, final q ctx, final boolean append) {
    // No lookup here: this call and the next always reach the default messages, whatever the
    // context.
    return val$defaultMessages.c(kind, ctx, append);
  }

  @Override
  public com.intellij.ide.c.G.G0 G(final long kind) {
    return val$defaultMessages.G(kind);
  }

  @Override
  public @NotNull String a(final @Nullable q ctx, final long aKind) {
    // Two-phase lookup. The null check that follows applies only when aKind is zero or more, so a
    // negative aKind lets a null result through despite the annotation.
    final l s = G_4(aKind ^ 0x6e7fa8fd1561L, ctx);
    final String caption = s.a(ctx, aKind);
    // G(0) always throws, so this method returns only a non-null caption or a null one for a
    // negative key.
    if (aKind >= 0L && caption == null) {
      G(0);
    }
    return caption;
  }

  @Override
  public @NotNull String I(final @Nullable long key, final @Nullable q ctx) {
    final l s = G_4(key ^ 0x14cd2ff6eacaL, ctx);
    final String text = s.I(key, ctx);
    // The threshold is key > 0, unlike the >= 0 used by a and G, so a zero key also passes a null
    // result through.
    if (key > 0L && text == null) {
      G(1);
    }
    return text;
  }

  @Override
  public @NotNull String H(final @Nullable q ctx, final long key) {
    // The same shape as I: the two-phase lookup, then a result check only for strictly positive
    // keys through G(2).
    final l s = G_4(key ^ 0x31be6256bdf7L, ctx);
    final String text = s.H(ctx, key);
    if (key > 0L && text == null) {
      G(2);
    }
    return text;
  }

  @Override
  public @NotNull String G(final @Nullable long key, final @Nullable @NotNull q ctx, final @NotNull String caption) {
    // The argument check runs before any lookup and does not depend on key: G(3) throws
    // IllegalArgumentException, so a null caption never reaches a handler.
    if (caption == null) {
      G(3);
    }
    final l s = G_4(key ^ 0x35b3cedca419L, ctx);
    final String text = s.G(key, ctx, caption);
    // The result check uses >= 0, so only negative keys may return null.
    if (key >= 0L && text == null) {
      G(4);
    }
    return text;
  }

  @Override
  public @NotNull String G(final String value, final long key) {
    // No registry search; only the default messages are asked, with the same non-negative-key null
    // check as the overload above.
    final String text = val$defaultMessages.G(value, key);
    if (key >= 0L && text == null) {
      G(5);
    }
    return text;
  }

  // Resolves the handler for the context; if only the default matched, nested entries are searched too.
  private l G_4(final long key, final q ctx) {
    // Both phases search with the same derived key. The second phase runs only for a positive key,
    // so zero or negative keys always stay with the shallow result.
    final long matchKey = key ^ 0x597cd6cb0791L;
    final l s = G(ctx, false, matchKey);
    // This is an identity comparison. A registered handler that is equal to, but not the same
    // object as, the default does not trigger the deep search.
    if (key > 0L && s == val$defaultMessages) {
      return G(ctx, true, matchKey);
    }
    return s;
  }

  // Searches the owner's registered entries for one bound to the context; falls back to the default messages.
  private l G(final q ctx, final boolean deep, final long key) {
    try {
      // Each per-call argument for the reflective calls is derived from the incoming key by a
      // fixed xor. The three-way splits use the same 32/8/24-bit layout as the packing in the List
      // overload.
      final long listKey = key ^ 0x56aebfc6ee14L;
      final int listKeyHigh = (int) (listKey >>> 32);
      final int listKeyMiddle = (int) (listKey << 32 >>> 56);
      final int listKeyLow = (int) (listKey << 40 >>> 40);
      final long contextKey = key ^ 0x4f9d908c5ca8L;
      final int contextKeyHigh = (int) (contextKey >>> 32);
      final int contextKeyMiddle = (int) (contextKey << 32 >>> 56);
      final int contextKeyLow = (int) (contextKey << 40 >>> 40);
      final long handlerKey = key ^ 0x2a19b5c0c0b7L;
      final long entryKey = key ^ 0x746f18a3572L;
      // A null context returns the fallback before any reflective access, so this case never
      // touches the owner's registry.
      if (ctx == null) {
        return val$defaultMessages;
      }
      // Reads the owner's registry object reflectively, then asks it for its entries and an
      // iterator over them, each through a reflective invoke.
      final Object registry = t.c(-1506391566373067975L, key).get(this$0);
      Object entries;
      try {
        entries = t.d(-1506296205745620617L, key).invoke(registry, t.d());
      } catch (InvocationTargetException e) {
        // Unwrapping the InvocationTargetException makes callers see the exception the invoked
        // method threw, not the reflection wrapper. Every invoke below repeats this step.
        throw e.getTargetException();
      }
      Iterator iterator;
      try {
        iterator = (Iterator) t.d(-1469477915603586918L, key).invoke(entries, t.d());
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      // Entries are checked in iterator order and the first match wins, so when several entries
      // match the same context, their order decides the handler.
      while (iterator.hasNext()) {
        final I entry = (I) iterator.next();
        // Deep mode asks each entry for a collection of options and tests each option's context.
        // Shallow mode reads a single object from the entry and tests only its context.
        if (deep) {
          Iterable options;
          try {
            options = (Iterable) t.d(-1493715640289598742L, key)
              .invoke(entry, t.a(listKeyHigh, (byte) listKeyMiddle, listKeyLow));
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
          for (final Object element : options) {
            final O option = (O) element;
            q optionContext;
            try {
              optionContext = (q) t.d(-1459571071417106937L, key)
                .invoke(option, t.a(contextKeyHigh, (byte) contextKeyMiddle, contextKeyLow));
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
            // ctx is known to be non-null here, so a null option context simply fails to match
            // instead of throwing.
            if (ctx.equals(optionContext)) {
              try {
                // The handler returned is the entry's own, even when the match came from one of
                // its options.
                return (l) t.d(-1495125525628292828L, key).invoke(entry, t.a(handlerKey));
              } catch (InvocationTargetException e) {
                throw e.getTargetException();
              }
            }
          }
        }
        else {
          Object current;
          try {
            current = t.d(-1494021610949575437L, key).invoke(entry, t.a(entryKey));
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
          q value;
          try {
            value = (q) t.d(-1459571071417106937L, key)
              .invoke(current, t.a(contextKeyHigh, (byte) contextKeyMiddle, contextKeyLow));
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
          // Shallow match: same handler read as the deep branch, keyed by the same derived value.
          if (ctx.equals(value)) {
            try {
              return (l) t.d(-1495125525628292828L, key).invoke(entry, t.a(handlerKey));
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
          }
        }
      }
      // Every entry was checked with no match.
      return val$defaultMessages;
    } catch (Throwable thrown) {
      // Any failure, including a ClassCastException from a reflective result, propagates unchanged
      // through rethrow$ rather than being wrapped or swallowed.
      throw rethrow$(thrown);
    }
  }

  // Reports a violated @NotNull contract: case 3 is a null argument, the others a null result.
  private static void G(int i) {
    // The long constant is cut to its low 32 bits at each call, so that int is the salt for every
    // string looked up below.
    long key = 117811360789115L;
    String format;
    // Only two formats exist: one for the argument case 3 and one shared by every result case.
    switch (i) {
      case 3:
        format = a(-407889840 - -(char) -23031, 407889840 - (char) -30505, (int) key);
        break;
      default:
        format = a(-407889840 - -(char) -23032, 407889840 - (char) -10749, (int) key);
        break;
    }
    Object[] args;
    // Case 3 needs three format arguments; every other case needs two. The array size must match
    // what the chosen format expects.
    switch (i) {
      case 3:
        args = new Object[3];
        args[0] = a(-407889840 - -(char) -23029, -407889840 - -(char) -8195, (int) key);
        break;
      default:
        args = new Object[2];
        args[0] = a(-407889840 - -(char) -23030, -407889840 - -(char) -14509, (int) key);
        break;
    }
    // The second argument varies with i (cases 0 to 5), so each call site produces its own message
    // through one shared format.
    switch (i) {
      case 1:
        args[1] = a(-407889840 - -(char) -23027, 407889840 - (char) -21087, (int) key);
        break;
      case 2:
        args[1] = a(-407889840 - -(char) -23026, -407889840 - -(char) -19647, (int) key);
        break;
      case 3:
        args[1] = a(-407889840 - -(char) -23025, 407889840 - (char) -17573, (int) key);
        break;
      case 4:
        args[1] = a(-407889840 - -(char) -23040, -407889840 - -(char) -28600, (int) key);
        break;
      case 5:
        args[1] = a(-407889840 - -(char) -23039, -407889840 - -(char) -15368, (int) key);
        break;
      default:
        args[1] = a(-407889840 - -(char) -23028, -407889840 - -(char) -8522, (int) key);
        break;
    }
    if (i == 3) {
      args[2] = a(-407889840 - -(char) -23038, 407889840 - (char) -22263, (int) key);
    }
    // The message is built eagerly just before throwing; nothing here returns normally.
    final String message = String.format(format, args);
    RuntimeException exception;
    // Case 3 reports a bad argument as IllegalArgumentException. Every other case reports a bad
    // result as IllegalStateException.
    switch (i) {
      case 3:
        exception = new IllegalArgumentException(message);
        break;
      default:
        exception = new IllegalStateException(message);
        break;
    }
    throw exception;
  }

  /**
   * The unchecked cast to T is erased at run time, so any Throwable, checked or not, is rethrown
   * as-is without a throws clause. The RuntimeException return type lets callers write throw
   * rethrow$(e) so the compiler sees the path end.
   */
  private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
    throw (T) thrown;
  }

  // Decodes the string at the slot derived from id and salt once and caches it.
  private static String a(int id, int seed, int salt) {
    // The slot is the low 16 bits of id ^ salt ^ 0xFFFFcc23. It must land in 0..10, or the lookup
    // into a throws ArrayIndexOutOfBoundsException.
    int slot = (id ^ salt ^ 0xFFFFcc23) & 0xFFFF;
    if (b[slot] == null) {
      char[] chars = a[slot].toCharArray();
      int offset;
      // The low byte of the first-stage string's first char picks an offset from this fixed table
      // of 256 entries. The default branch covers the value 255, the one value with no case.
      switch (chars[0] & 0xFF) {
        default:
          offset = 246;
          break;
        case 0:
          offset = 183;
          break;
        case 1:
          offset = 41;
          break;
        case 2:
          offset = 201;
          break;
        case 3:
          offset = 62;
          break;
        case 4:
          offset = 58;
          break;
        case 5:
          offset = 94;
          break;
        case 6:
          offset = 31;
          break;
        case 7:
          offset = 140;
          break;
        case 8:
          offset = 134;
          break;
        case 9:
          offset = 189;
          break;
        case 10:
          offset = 161;
          break;
        case 11:
          offset = 150;
          break;
        case 12:
          offset = 13;
          break;
        case 13:
          offset = 162;
          break;
        case 14:
          offset = 100;
          break;
        case 15:
          offset = 146;
          break;
        case 16:
          offset = 214;
          break;
        case 17:
          offset = 82;
          break;
        case 18:
          offset = 21;
          break;
        case 19:
          offset = 67;
          break;
        case 20:
          offset = 120;
          break;
        case 21:
          offset = 38;
          break;
        case 22:
          offset = 4;
          break;
        case 23:
          offset = 168;
          break;
        case 24:
          offset = 228;
          break;
        case 25:
          offset = 90;
          break;
        case 26:
          offset = 210;
          break;
        case 27:
          offset = 22;
          break;
        case 28:
          offset = 59;
          break;
        case 29:
          offset = 26;
          break;
        case 30:
          offset = 24;
          break;
        case 31:
          offset = 176;
          break;
        case 32:
          offset = 47;
          break;
        case 33:
          offset = 190;
          break;
        case 34:
          offset = 187;
          break;
        case 35:
          offset = 56;
          break;
        case 36:
          offset = 147;
          break;
        case 37:
          offset = 204;
          break;
        case 38:
          offset = 242;
          break;
        case 39:
          offset = 164;
          break;
        case 40:
          offset = 63;
          break;
        case 41:
          offset = 213;
          break;
        case 42:
          offset = 240;
          break;
        case 43:
          offset = 72;
          break;
        case 44:
          offset = 91;
          break;
        case 45:
          offset = 199;
          break;
        case 46:
          offset = 118;
          break;
        case 47:
          offset = 48;
          break;
        case 48:
          offset = 93;
          break;
        case 49:
          offset = 171;
          break;
        case 50:
          offset = 25;
          break;
        case 51:
          offset = 110;
          break;
        case 52:
          offset = 23;
          break;
        case 53:
          offset = 61;
          break;
        case 54:
          offset = 46;
          break;
        case 55:
          offset = 182;
          break;
        case 56:
          offset = 139;
          break;
        case 57:
          offset = 178;
          break;
        case 58:
          offset = 193;
          break;
        case 59:
          offset = 131;
          break;
        case 60:
          offset = 132;
          break;
        case 61:
          offset = 173;
          break;
        case 62:
          offset = 97;
          break;
        case 63:
          offset = 222;
          break;
        case 64:
          offset = 136;
          break;
        case 65:
          offset = 145;
          break;
        case 66:
          offset = 69;
          break;
        case 67:
          offset = 184;
          break;
        case 68:
          offset = 85;
          break;
        case 69:
          offset = 152;
          break;
        case 70:
          offset = 122;
          break;
        case 71:
          offset = 238;
          break;
        case 72:
          offset = 79;
          break;
        case 73:
          offset = 231;
          break;
        case 74:
          offset = 170;
          break;
        case 75:
          offset = 44;
          break;
        case 76:
          offset = 37;
          break;
        case 77:
          offset = 60;
          break;
        case 78:
          offset = 112;
          break;
        case 79:
          offset = 200;
          break;
        case 80:
          offset = 144;
          break;
        case 81:
          offset = 155;
          break;
        case 82:
          offset = 1;
          break;
        case 83:
          offset = 156;
          break;
        case 84:
          offset = 249;
          break;
        case 85:
          offset = 218;
          break;
        case 86:
          offset = 75;
          break;
        case 87:
          offset = 77;
          break;
        case 88:
          offset = 70;
          break;
        case 89:
          offset = 234;
          break;
        case 90:
          offset = 83;
          break;
        case 91:
          offset = 157;
          break;
        case 92:
          offset = 102;
          break;
        case 93:
          offset = 167;
          break;
        case 94:
          offset = 159;
          break;
        case 95:
          offset = 33;
          break;
        case 96:
          offset = 203;
          break;
        case 97:
          offset = 160;
          break;
        case 98:
          offset = 244;
          break;
        case 99:
          offset = 36;
          break;
        case 100:
          offset = 55;
          break;
        case 101:
          offset = 206;
          break;
        case 102:
          offset = 5;
          break;
        case 103:
          offset = 221;
          break;
        case 104:
          offset = 127;
          break;
        case 105:
          offset = 177;
          break;
        case 106:
          offset = 50;
          break;
        case 107:
          offset = 40;
          break;
        case 108:
          offset = 117;
          break;
        case 109:
          offset = 71;
          break;
        case 110:
          offset = 250;
          break;
        case 111:
          offset = 229;
          break;
        case 112:
          offset = 87;
          break;
        case 113:
          offset = 208;
          break;
        case 114:
          offset = 226;
          break;
        case 115:
          offset = 232;
          break;
        case 116:
          offset = 12;
          break;
        case 117:
          offset = 137;
          break;
        case 118:
          offset = 9;
          break;
        case 119:
          offset = 92;
          break;
        case 120:
          offset = 109;
          break;
        case 121:
          offset = 20;
          break;
        case 122:
          offset = 15;
          break;
        case 123:
          offset = 151;
          break;
        case 124:
          offset = 205;
          break;
        case 125:
          offset = 52;
          break;
        case 126:
          offset = 185;
          break;
        case 127:
          offset = 111;
          break;
        case 128:
          offset = 101;
          break;
        case 129:
          offset = 105;
          break;
        case 130:
          offset = 103;
          break;
        case 131:
          offset = 121;
          break;
        case 132:
          offset = 188;
          break;
        case 133:
          offset = 133;
          break;
        case 134:
          offset = 181;
          break;
        case 135:
          offset = 64;
          break;
        case 136:
          offset = 99;
          break;
        case 137:
          offset = 130;
          break;
        case 138:
          offset = 43;
          break;
        case 139:
          offset = 197;
          break;
        case 140:
          offset = 254;
          break;
        case 141:
          offset = 129;
          break;
        case 142:
          offset = 215;
          break;
        case 143:
          offset = 166;
          break;
        case 144:
          offset = 224;
          break;
        case 145:
          offset = 29;
          break;
        case 146:
          offset = 76;
          break;
        case 147:
          offset = 57;
          break;
        case 148:
          offset = 95;
          break;
        case 149:
          offset = 154;
          break;
        case 150:
          offset = 17;
          break;
        case 151:
          offset = 149;
          break;
        case 152:
          offset = 141;
          break;
        case 153:
          offset = 78;
          break;
        case 154:
          offset = 19;
          break;
        case 155:
          offset = 123;
          break;
        case 156:
          offset = 126;
          break;
        case 157:
          offset = 7;
          break;
        case 158:
          offset = 192;
          break;
        case 159:
          offset = 113;
          break;
        case 160:
          offset = 239;
          break;
        case 161:
          offset = 104;
          break;
        case 162:
          offset = 30;
          break;
        case 163:
          offset = 191;
          break;
        case 164:
          offset = 51;
          break;
        case 165:
          offset = 153;
          break;
        case 166:
          offset = 106;
          break;
        case 167:
          offset = 27;
          break;
        case 168:
          offset = 241;
          break;
        case 169:
          offset = 165;
          break;
        case 170:
          offset = 219;
          break;
        case 171:
          offset = 196;
          break;
        case 172:
          offset = 138;
          break;
        case 173:
          offset = 235;
          break;
        case 174:
          offset = 80;
          break;
        case 175:
          offset = 65;
          break;
        case 176:
          offset = 230;
          break;
        case 177:
          offset = 96;
          break;
        case 178:
          offset = 195;
          break;
        case 179:
          offset = 233;
          break;
        case 180:
          offset = 128;
          break;
        case 181:
          offset = 32;
          break;
        case 182:
          offset = 81;
          break;
        case 183:
          offset = 11;
          break;
        case 184:
          offset = 198;
          break;
        case 185:
          offset = 68;
          break;
        case 186:
          offset = 245;
          break;
        case 187:
          offset = 108;
          break;
        case 188:
          offset = 28;
          break;
        case 189:
          offset = 89;
          break;
        case 190:
          offset = 211;
          break;
        case 191:
          offset = 248;
          break;
        case 192:
          offset = 216;
          break;
        case 193:
          offset = 169;
          break;
        case 194:
          offset = 158;
          break;
        case 195:
          offset = 175;
          break;
        case 196:
          offset = 88;
          break;
        case 197:
          offset = 236;
          break;
        case 198:
          offset = 14;
          break;
        case 199:
          offset = 74;
          break;
        case 200:
          offset = 3;
          break;
        case 201:
          offset = 8;
          break;
        case 202:
          offset = 251;
          break;
        case 203:
          offset = 220;
          break;
        case 204:
          offset = 84;
          break;
        case 205:
          offset = 148;
          break;
        case 206:
          offset = 124;
          break;
        case 207:
          offset = 42;
          break;
        case 208:
          offset = 34;
          break;
        case 209:
          offset = 223;
          break;
        case 210:
          offset = 39;
          break;
        case 211:
          offset = 98;
          break;
        case 212:
          offset = 107;
          break;
        case 213:
          offset = 202;
          break;
        case 214:
          offset = 253;
          break;
        case 215:
          offset = 2;
          break;
        case 216:
          offset = 119;
          break;
        case 217:
          offset = 209;
          break;
        case 218:
          offset = 73;
          break;
        case 219:
          offset = 194;
          break;
        case 220:
          offset = 16;
          break;
        case 221:
          offset = 186;
          break;
        case 222:
          offset = 10;
          break;
        case 223:
          offset = 179;
          break;
        case 224:
          offset = 237;
          break;
        case 225:
          offset = 45;
          break;
        case 226:
          offset = 125;
          break;
        case 227:
          offset = 0;
          break;
        case 228:
          offset = 180;
          break;
        case 229:
          offset = 207;
          break;
        case 230:
          offset = 6;
          break;
        case 231:
          offset = 252;
          break;
        case 232:
          offset = 54;
          break;
        case 233:
          offset = 115;
          break;
        case 234:
          offset = 86;
          break;
        case 235:
          offset = 135;
          break;
        case 236:
          offset = 143;
          break;
        case 237:
          offset = 217;
          break;
        case 238:
          offset = 142;
          break;
        case 239:
          offset = 18;
          break;
        case 240:
          offset = 35;
          break;
        case 241:
          offset = 212;
          break;
        case 242:
          offset = 225;
          break;
        case 243:
          offset = 255;
          break;
        case 244:
          offset = 227;
          break;
        case 245:
          offset = 172;
          break;
        case 246:
          offset = 243;
          break;
        case 247:
          offset = 174;
          break;
        case 248:
          offset = 114;
          break;
        case 249:
          offset = 247;
          break;
        case 250:
          offset = 66;
          break;
        case 251:
          offset = 53;
          break;
        case 252:
          offset = 49;
          break;
        case 253:
          offset = 163;
          break;
        case 254:
          offset = 116;
          break;
      }
      // Both keys come from seed ^ salt minus the offset, wrapped into 0..255. For example, if the
      // low 16 bits are 0x1234 and the offset is 41, lowKey is 0x34 - 41 = 11 and highKey is 0x12
      // - 41 = -23, wrapped to 233.
      int lowKey = (seed ^ salt) & 0xFF;
      lowKey -= offset;
      if (lowKey < 0) {
        lowKey += 256;
      }
      int highKey = (seed ^ salt) & 0xFFFF;
      highKey >>>= 8;
      highKey -= offset;
      if (highKey < 0) {
        highKey += 256;
      }
      // Even-index and odd-index chars form two independent chains, each with its own running key.
      for (int index = 0; index < chars.length; index++) {
        if (index % 2 == 0) {
          chars[index] ^= lowKey;
          // The next key is the char just decoded, xored with the current key rotated right by 3
          // within a byte, so every char depends on all earlier chars in its chain.
          lowKey = (chars[index] ^ (lowKey >>> 3 | lowKey << 5)) & 0xFF;
        } else {
          chars[index] ^= highKey;
          highKey = (chars[index] ^ (highKey >>> 3 | highKey << 5)) & 0xFF;
        }
      }
      // Caching the interned result means each slot is decoded at most once in the usual case, and
      // later calls return the same instance.
      b[slot] = (new String(chars)).intern();
    }
    return b[slot];
  }
}
