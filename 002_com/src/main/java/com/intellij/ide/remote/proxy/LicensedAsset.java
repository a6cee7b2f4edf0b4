/*
 * Holds a name, description, encoded asset and license for a ContinueAction, and answers name,
 * license, title and a set of yes/no state queries, each taking a call key. The getters read
 * fields of this object through ReflectionHelper.resolveField, chosen by a fixed id plus the
 * caller's key. The title and state queries XOR the key with a per-method constant and resolve a
 * method through ReflectionHelper.resolveMethod. The state queries call that method on this and
 * turn the returned char into a boolean. Keys travel either as one long or split into an int, a
 * byte and a 24-bit int, and every reflective failure reaches the caller as the callee's own
 * exception, rethrown unchecked.
 */
package com.intellij.ide.remote.proxy;

import com.intellij.licensing.actions.ContinueAction;
import com.jetbrains.codeWithMe.model.ReflectionHelper;
import com.jetbrains.ls.responses.EncodedAsset;
import com.jetbrains.ls.responses.License;

import java.lang.reflect.InvocationTargetException;
import java.util.Date;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class LicensedAsset extends ContinueAction {
  /**
   * Stores the name, description, asset and license into final fields; the key argument is
   * accepted but not kept.
   */
  public LicensedAsset(@NotNull String myName, String myDescription, @NotNull long key, @NotNull EncodedAsset myAsset, @NotNull License myLicense) {
    this.myAsset = myAsset;
    this.myLicense = myLicense;
    this.myName = myName;
    this.myDescription = myDescription;
  }


  @Nullable
  public String getDescription(long key) {
    try {
      // The field is found by the fixed id together with the caller's key and read from this; any
      // exception from lookup, access or the cast is rethrown unchecked.
      return (String) ReflectionHelper.resolveField(3151264238526477626L, key).get(this);
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }


  @NotNull
  public String getName(int keyHigh, byte keyMid, int keyLow) {
    try {
      // Packs the three key parts back into one call key.
      long key = (long) keyHigh << 32 | (long) keyMid << 56 >>> 32 | (long) keyLow << 40 >>> 40;
      try {
        return (String) ReflectionHelper.resolveField(-6851407136721146253L, key).get(this);
      } catch (IllegalArgumentException e) {
        // passThrough returns the same exception, so this rethrows it unchanged to the outer
        // handler.
        throw passThrough(e);
      }
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  @Override
  public final String getSuffix(long key) {
    // Declared final, so subclasses keep this fixed result whatever key is passed.
    return "";
  }

  @NotNull
  protected License getLicense(int keyHigh, byte keyMid, int keyLow) {
    try {
      // Same packing as in getName, so a given triple yields the same long key in both methods.
      long key = (long) keyHigh << 32 | (long) keyMid << 56 >>> 32 | (long) keyLow << 40 >>> 40;
      try {
        return (License) ReflectionHelper.resolveField(6288745070032938215L, key).get(this);
      } catch (IllegalArgumentException e) {
        throw passThrough(e);
      }
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  @NotNull
  public EncodedAsset getAsset(long key) {
    try {
      try {
        // Takes the long key directly without packing, unlike getName and getLicense.
        return (EncodedAsset) ReflectionHelper.resolveField(-3871614257862507011L, key).get(this);
      } catch (IllegalArgumentException e) {
        throw passThrough(e);
      }
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  @Override
  public Date getDate(long key) {
    // A new Date holding the current time is created on every call, so two calls never return the
    // same object.
    return new Date();
  }

  /**
   * Name and description are protected and visible to subclasses, while asset and license stay
   * private.
   */
  protected final String myName;
  protected final String myDescription;
  @NotNull
  private final EncodedAsset myAsset;
  @NotNull
  private final License myLicense;

  /**
   * Returns its argument as is, which lets callers write throw passThrough(e) without changing the
   * exception.
   */
  private static IllegalArgumentException passThrough(IllegalArgumentException e) {
    return e;
  }

  // Rethrows any throwable without declaring it.
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // The cast to T is unchecked and erased at runtime, so the original throwable is thrown as is;
    // the RuntimeException return type only lets callers write throw sneakyThrow(...) so the
    // compiler sees the branch end.
    throw (T) thrown;
  }

  @NotNull
  public String getTitle(long key) {
    try {
      // The XOR is reversed here by splitting mixed back into the same three parts that the
      // packing builds; for example a mixed value of 0x0000000102000003 yields high 1, mid 2 and
      // low 3.
      long mixed = key ^ 0x606CBDF29C08L;

      int high = (int) (mixed >>> 32);
      long midBits = mixed << 32 >>> 56;
      byte mid = (byte) midBits;
      int low = (int) (mixed << 40 >>> 40);
      try {
        Object[] args = ReflectionHelper.keyArgs(high, mid, low);
        Object target;
        try {
          // The first resolved method runs on this with the three split parts and returns the
          // object that the second call is made on.
          target = ReflectionHelper.resolveMethod(-3584613318823066288L, key).invoke(this, args);
        } catch (InvocationTargetException e) {
          // Unwrapping makes the callee's own exception propagate instead of the reflection
          // wrapper.
          throw e.getTargetException();
        }
        Object[] noArgs = ReflectionHelper.noArgs();
        String title;
        try {
          // The second method is called with no arguments on the object from the first call, and
          // its result must be a String or the cast throws.
          title = (String) ReflectionHelper.resolveMethod(-3653271676561261099L, key).invoke(target, noArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        return title;
      } catch (IllegalArgumentException e) {
        throw passThrough(e);
      }
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  public char peekChar(int keyHigh, byte keyMid, int keyLow) {
    // Returns the NUL char for every input and ignores the key parts.
    return '\000';
  }

  public char getMarker(long key) {
    // Same constant NUL result as peekChar, taking the key as one long.
    return '\000';
  }

  @Override
  public boolean isEnabled(long key) {
    try {
      // The constant differs per state query, so the same caller key reaches each resolved method
      // as a different value.
      long mixed = key ^ 0x1B29D13074F3L;
      int high = (int) (mixed >>> 32);
      long midBits = mixed << 32 >>> 56;
      byte mid = (byte) midBits;
      int low = (int) (mixed << 40 >>> 40);
      // Flags are read before the reflective call, so the call's outcome cannot affect which
      // branch below is taken.
      String[] flags = PluginHost.getFlags();
      try {
        Object[] args = ReflectionHelper.keyArgs(high, mid, low);
        char result;
        try {
          // The resolved method must return a Character; a null result would throw
          // NullPointerException on unboxing, which is then rethrown unchecked.
          result = ((Character) ReflectionHelper.resolveMethod(-2879190468160069772L, key)
              .invoke(this, args))
              .charValue();
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        // Without flags the raw marker character decides the result.
        if (flags == null) {
          result = result == 'F' ? '\001' : '\000';
        }
        // With flags present the raw char's lowest bit decides, so 'A' (code 65) gives true and
        // 'B' (code 66) gives false; with flags absent the char was already reduced to 1 or 0
        // above.
        return (result & 0x1) != 0;
      } catch (IllegalArgumentException e) {
        // Both nested catches rethrow the same exception, so the outer catch sees it unchanged.
        try {
          throw passThrough(e);
        } catch (IllegalArgumentException rethrown) {
          throw passThrough(rethrown);
        }
      }
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  @Override
  public boolean isVisible(long key) {
    try {
      // Works like isEnabled with its own constant and method id; without flags only 'L' gives
      // true.
      long mixed = key ^ 0x245EF99A04CBL;
      int high = (int) (mixed >>> 32);
      long midBits = mixed << 32 >>> 56;
      byte mid = (byte) midBits;
      int low = (int) (mixed << 40 >>> 40);
      String[] flags = PluginHost.getFlags();
      try {
        Object[] args = ReflectionHelper.keyArgs(high, mid, low);
        char result;
        try {
          result = ((Character) ReflectionHelper.resolveMethod(-6326659239074156724L, key)
              .invoke(this, args))
              .charValue();
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        if (flags == null) {
          result = result == 'L' ? '\001' : '\000';
        }
        return (result & 0x1) != 0;
      } catch (IllegalArgumentException e) {
        try {
          throw passThrough(e);
        } catch (IllegalArgumentException rethrown) {
          throw passThrough(rethrown);
        }
      }
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  @Override
  public boolean isInstalled(int keyHigh, byte keyMid, int keyLow) {
    try {
      // Packs the triple into one long, XORs it, then splits it again, so the resolved method
      // receives the XORed parts in the same three-argument form.
      long key = (long) keyHigh << 32 | (long) keyMid << 56 >>> 32 | (long) keyLow << 40 >>> 40;
      long mixed = key ^ 0x2A86A91EDD61L;
      int high = (int) (mixed >>> 32);
      long midBits = mixed << 32 >>> 56;
      byte mid = (byte) midBits;
      int low = (int) (mixed << 40 >>> 40);
      String[] flags = PluginHost.getFlags();
      try {
        Object[] args = ReflectionHelper.keyArgs(high, mid, low);
        char result;
        try {
          result = ((Character) ReflectionHelper.resolveMethod(8185642145157117670L, key)
              .invoke(this, args))
              .charValue();
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        if (flags == null) {
          result = result == 'O' ? '\001' : '\000';
        }
        return (result & 0x1) != 0;
      } catch (IllegalArgumentException e) {
        try {
          throw passThrough(e);
        } catch (IllegalArgumentException rethrown) {
          throw passThrough(rethrown);
        }
      }
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  public boolean isFree(int keyHigh, byte keyMid, int keyLow) {
    try {
      long key = (long) keyHigh << 32 | (long) keyMid << 56 >>> 32 | (long) keyLow << 40 >>> 40;
      // Same pack, XOR and split sequence as isInstalled; without flags only 'C' gives true.
      long mixed = key ^ 0x159C50952CF5L;
      int high = (int) (mixed >>> 32);
      long midBits = mixed << 32 >>> 56;
      byte mid = (byte) midBits;
      int low = (int) (mixed << 40 >>> 40);
      String[] flags = PluginHost.getFlags();
      try {
        Object[] args = ReflectionHelper.keyArgs(high, mid, low);
        char result;
        try {
          result = ((Character) ReflectionHelper.resolveMethod(-9219711541035301006L, key)
              .invoke(this, args))
              .charValue();
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        if (flags == null) {
          result = result == 'C' ? '\001' : '\000';
        }
        return (result & 0x1) != 0;
      } catch (IllegalArgumentException e) {
        try {
          throw passThrough(e);
        } catch (IllegalArgumentException rethrown) {
          throw passThrough(rethrown);
        }
      }
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  @Override
  public boolean isPaid(long key) {
    try {
      // Takes the long key directly, like isEnabled; without flags only 'P' gives true.
      long mixed = key ^ 0x7CAAFE7EAD28L;
      int high = (int) (mixed >>> 32);
      long midBits = mixed << 32 >>> 56;
      byte mid = (byte) midBits;
      int low = (int) (mixed << 40 >>> 40);
      String[] flags = PluginHost.getFlags();
      try {
        Object[] args = ReflectionHelper.keyArgs(high, mid, low);
        char result;
        try {
          result = ((Character) ReflectionHelper.resolveMethod(130718760816215727L, key)
              .invoke(this, args))
              .charValue();
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        if (flags == null) {
          result = result == 'P' ? '\001' : '\000';
        }
        return (result & 0x1) != 0;
      } catch (IllegalArgumentException e) {
        try {
          throw passThrough(e);
        } catch (IllegalArgumentException rethrown) {
          throw passThrough(rethrown);
        }
      }
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  @Override
  public boolean isTrial(int keyHigh, byte keyMid, int keyLow) {
    try {
      long key = (long) keyHigh << 32 | (long) keyMid << 56 >>> 32 | (long) keyLow << 40 >>> 40;
      // Same sequence as isInstalled; without flags only 'E' gives true.
      long mixed = key ^ 0x8DAF2C4F353L;
      int high = (int) (mixed >>> 32);
      long midBits = mixed << 32 >>> 56;
      byte mid = (byte) midBits;
      int low = (int) (mixed << 40 >>> 40);
      String[] flags = PluginHost.getFlags();
      try {
        Object[] args = ReflectionHelper.keyArgs(high, mid, low);
        char result;
        try {
          result = ((Character) ReflectionHelper.resolveMethod(6893634944452810964L, key)
              .invoke(this, args))
              .charValue();
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        if (flags == null) {
          result = result == 'E' ? '\001' : '\000';
        }
        return (result & 0x1) != 0;
      } catch (IllegalArgumentException e) {
        try {
          throw passThrough(e);
        } catch (IllegalArgumentException rethrown) {
          throw passThrough(rethrown);
        }
      }
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  public boolean isHidden(int keyHigh, byte keyMid, int keyLow) {
    try {
      long key = (long) keyHigh << 32 | (long) keyMid << 56 >>> 32 | (long) keyLow << 40 >>> 40;
      long mixed = key ^ 0x56BD23BB3A52L;
      String[] flags = PluginHost.getFlags();
      try {
        // Unlike the queries above, the XORed key is passed whole as one long argument rather than
        // split into three parts.
        Object[] args = ReflectionHelper.longArgs(mixed);
        char result;
        try {
          result = ((Character) ReflectionHelper.resolveMethod(-3535501103989505844L, key)
              .invoke(this, args))
              .charValue();
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        if (flags == null) {
          // Without flags only 'D' gives true; with flags the lowest bit of the char decides.
          result = result == 'D' ? '\001' : '\000';
        }
        return (result & 0x1) != 0;
      } catch (IllegalArgumentException e) {
        try {
          throw passThrough(e);
        } catch (IllegalArgumentException rethrown) {
          throw passThrough(rethrown);
        }
      }
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  public boolean isLocked(int keyHigh, byte keyMid, int keyLow) {
    try {
      long key = (long) keyHigh << 32 | (long) keyMid << 56 >>> 32 | (long) keyLow << 40 >>> 40;
      long mixed = key ^ 0x1B489B30E55CL;
      String[] flags = PluginHost.getFlags();
      try {
        // Same single-long argument form as isHidden, with its own constant and method id.
        Object[] args = ReflectionHelper.longArgs(mixed);
        char result;
        try {
          result = ((Character) ReflectionHelper.resolveMethod(1288361064521506754L, key)
              .invoke(this, args))
              .charValue();
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        if (flags == null) {
          // Without flags only 'S' gives true.
          result = result == 'S' ? '\001' : '\000';
        }
        return (result & 0x1) != 0;
      } catch (IllegalArgumentException e) {
        try {
          throw passThrough(e);
        } catch (IllegalArgumentException rethrown) {
          throw passThrough(rethrown);
        }
      }
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  public boolean isReadOnly(long key) {
    try {
      // Skips packing and XORs the caller's long key directly before passing it whole as one
      // argument.
      long mixed = key ^ 0x23E0B5C8323EL;
      String[] flags = PluginHost.getFlags();
      try {
        Object[] args = ReflectionHelper.longArgs(mixed);
        char result;
        try {
          result = ((Character) ReflectionHelper.resolveMethod(-4142443971651090272L, key)
              .invoke(this, args))
              .charValue();
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        if (flags == null) {
          // Without flags only 'A' gives true; with flags 'A' also gives true, since its lowest
          // bit is set.
          result = result == 'A' ? '\001' : '\000';
        }
        return (result & 0x1) != 0;
      } catch (IllegalArgumentException e) {
        try {
          throw passThrough(e);
        } catch (IllegalArgumentException rethrown) {
          throw passThrough(rethrown);
        }
      }
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }
}
