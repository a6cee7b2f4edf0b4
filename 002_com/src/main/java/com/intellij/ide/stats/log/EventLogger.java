package com.intellij.ide.stats.log;

import com.intellij.ide.stats.ProjectContext;
import com.intellij.internal.statistic.eventLog.events.EventField;
import com.intellij.internal.statistic.eventLog.events.FusInputEvent;
import com.intellij.internal.statistic.eventLog.events.VarargEventId;
import com.jetbrains.codeWithMe.model.ReflectionHelper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class EventLogger {

  private static final AtomicInteger counter;
  private final long sessionTime;
  private final int schemaVersion;
  private volatile EventTracker tracker;
  private volatile EventSpan span;
  private static String[] stringTable;
  private static final String[] encodedStrings;
  private static final String[] decodedStrings;

  // Decodes the packed string table; the first part uses xor key 4, the following ones key 2.
  static {
    String[] string = new String[15];
    int count = 0;
    String s = "";
    int stringLen = "".length();
    char key = 42;
    setStringTable(null);
    int k = -1;

    outer:
    while (true) {
      int n = 4;
      k++;
      String encoded = s.substring(k, k + key);
      int i = -1;

      while (true) {
        char[] char_array = encoded.toCharArray();
        int char_offset = 0;

        do {
          char_array[char_offset] = (char) (char_array[char_offset]
                                            ^ (n ^ (char_offset % 7 == 0 ? 53
                                                    : char_offset % 7 == 1 ? 34
                                                    : char_offset % 7 == 2 ? 106
                                                    : char_offset % 7 == 3 ? 55
                                                    : char_offset % 7 == 4 ? 115
                                                    : char_offset % 7 == 5 ? 10
                                                    : 21)));
          char_offset++;
        }
        while (char_offset < char_array.length);

        String decoded = new String(char_array).intern();

        switch (i) {
          case 0:
            string[count++] = decoded;
            if ((k += key) < stringLen) {
              key = s.charAt(k);
              break;
            }
            encodedStrings = string;
            decodedStrings = new String[15];
            counter = new AtomicInteger(0);
            break outer;
          default:
            string[count++] = decoded;
            if ((k += key) < stringLen) {
              key = s.charAt(k);
              continue outer;
            }
            s = "";
            stringLen = "".length();
            key = '\u000f';
            k = -1;
            break;
        }

        n = 2;
        k++;
        encoded = s.substring(k, k + key);
        i = 0;
      }
    }
  }

  EventLogger() {
    try {
      long key = 30318860049764L;
      Object[] timeArgs = ReflectionHelper.noArgs();
      sessionTime = (Long) invoke(timeArgs, 2085104907343081790L, key, null);
      Object holder = ReflectionHelper.field(2274130620766661129L, key).get(null);
      Object[] versionArgs = ReflectionHelper.noArgs();
      schemaVersion = (Integer) invoke(versionArgs, 2274047157363505738L, key, holder);
    }
    catch (Throwable e) {
      throw sneakyThrow(e);
    }
  }

  private static void logVarargEvent(long key, VarargEventId eventId, List pairs) {
    try {
      invoke(ReflectionHelper.args(key ^ 0x26c3b8160d3eL, (Runnable) () -> eventId.log(pairs)), 509384701156195880L, key, null);
    }
    catch (Throwable e) {
      throw sneakyThrow(e);
    }
  }

  @NotNull
  private EventRecord obtainEventRecord(long key) {
    try {
      long fieldKey = key ^ 0x3c66b6a40db7L;
      int fieldHigh = (int) (fieldKey >>> 32);
      int fieldMiddle = (int) (fieldKey << 32 >>> 56);
      int fieldLow = (int) (fieldKey << 40 >>> 40);
      EventRecord topEvent = new EventRecord();
      Object withVersion = invoke(ReflectionHelper.args(fieldHigh, (byte) fieldMiddle, ReflectionHelper.field(-918811873839559364L, key).get(null), fieldLow,
                                                        Integer.valueOf(ReflectionHelper.field(-920968020363200319L, key).getInt(this))),
                                  -919589390452998204L, key, topEvent);
      byte middle = (byte) fieldMiddle;
      EventField field = (EventField) ReflectionHelper.field(-918756033395848596L, key).get(null);
      long now = (Long) invoke(ReflectionHelper.noArgs(), -1125919172662633074L, key, null);
      Object[] durationArgs = ReflectionHelper.args(fieldHigh, middle, field, fieldLow,
                                                    Long.valueOf(now - ReflectionHelper.field(-920870699944949660L, key).getLong(this)));
      EventRecord currentEvent = (EventRecord) invoke(durationArgs, -919589390452998204L, key, withVersion);
      if (key > 0L && currentEvent == null) {
        invoke(ReflectionHelper.args(0), -920816894295647699L, key, null);
      }
      return currentEvent;
    }
    catch (Throwable e) {
      throw sneakyThrow(e);
    }
  }

  public void flush(long key) {
    try {
      invoke(ReflectionHelper.args(key ^ 0x1bdb2f176447L), 5935410371610567199L, key, null);
    }
    catch (Throwable e) {
      throw sneakyThrow(e);
    }
  }

  public void logWithFlags(int keyHigh, boolean first, boolean second, byte keyMiddle, boolean third, int keyLow) {
    try {
      // The three key parts are packed back into one lookup key.
      long key = (long) keyHigh << 32 | (long) keyMiddle << 56 >>> 32 | (long) keyLow << 40 >>> 40;
      long recordKey = key ^ 0x74a169f76dc5L;
      long fieldKey = key ^ 0x48c7df536072L;
      int fieldHigh = (int) (fieldKey >>> 32);
      int fieldMiddle = (int) (fieldKey << 32 >>> 56);
      int fieldLow = (int) (fieldKey << 40 >>> 40);
      long buildKey = key ^ 0x184fa05795eL;
      long logKey = key ^ 0x3374276b9901L;
      Object record = invoke(ReflectionHelper.args(recordKey), -6991733528803315800L, key, this);
      record = invoke(ReflectionHelper.args(fieldHigh, (byte) fieldMiddle, ReflectionHelper.field(-6990234485017581669L, key).get(null), fieldLow, Boolean.valueOf(first)),
                      -6991412965335117311L, key, record);
      record = invoke(ReflectionHelper.args(fieldHigh, (byte) fieldMiddle, ReflectionHelper.field(-6990627616865234795L, key).get(null), fieldLow, Boolean.valueOf(second)),
                      -6991412965335117311L, key, record);
      record = invoke(ReflectionHelper.args(fieldHigh, (byte) fieldMiddle, ReflectionHelper.field(-6990700083165276012L, key).get(null), fieldLow, Boolean.valueOf(third)),
                      -6991412965335117311L, key, record);
      List fields = (List) invoke(ReflectionHelper.args(buildKey), -6991786735057836077L, key, record);
      invoke(ReflectionHelper.args(logKey, ReflectionHelper.field(-6990478195341989869L, key).get(null), fields), -6991604869204607504L, key, null);
    }
    catch (Throwable e) {
      throw sneakyThrow(e);
    }
  }

  public void logTwoFlags(long key, boolean first, boolean second) {
    try {
      long recordKey = key ^ 0x52aeb934bdebL;
      long fieldKey = key ^ 0x6ec80f90b05cL;
      int fieldHigh = (int) (fieldKey >>> 32);
      int fieldMiddle = (int) (fieldKey << 32 >>> 56);
      int fieldLow = (int) (fieldKey << 40 >>> 40);
      long buildKey = key ^ 0x278b2ac6a970L;
      long logKey = key ^ 0x157bf7a8492fL;
      Object record = invoke(ReflectionHelper.args(recordKey), 5680861475808132998L, key, this);
      record = invoke(ReflectionHelper.args(fieldHigh, (byte) fieldMiddle, ReflectionHelper.field(5678895316794839703L, key).get(null), fieldLow, Boolean.valueOf(first)),
                      5681190861147210287L, key, record);
      record = invoke(ReflectionHelper.args(fieldHigh, (byte) fieldMiddle, ReflectionHelper.field(5678803871775632164L, key).get(null), fieldLow, Boolean.valueOf(second)),
                      5681190861147210287L, key, record);
      List fields = (List) invoke(ReflectionHelper.args(buildKey), 5680737935697459197L, key, record);
      invoke(ReflectionHelper.args(logKey, ReflectionHelper.field(5679006759657792380L, key).get(null), fields), 5680994499638668766L, key, null);
    }
    catch (Throwable e) {
      throw sneakyThrow(e);
    }
  }

  public void reportEvent(long key) {
    try {
      long recordKey = key ^ 0x3d3505b9dd0bL;
      long buildKey = key ^ 0x4810964bc990L;
      long logKey = key ^ 0x7ae04b2529cfL;
      Object logGroup = ReflectionHelper.field(3326760823420716510L, key).get(null);
      Object record = invoke(ReflectionHelper.args(recordKey), 3329874204587974502L, key, this);
      Object data = invoke(ReflectionHelper.args(buildKey), 3329961770056439581L, key, record);
      invoke(ReflectionHelper.args(logKey, logGroup, data), 3330022690032733502L, key, null);
    }
    catch (Throwable e) {
      throw sneakyThrow(e);
    }
  }

  public void sendEvent(long key) {
    try {
      long recordKey = key ^ 0xc9aed82faf0L;
      long buildKey = key ^ 0x79bf7e70ee6bL;
      long logKey = key ^ 0x4b4fa31e0e34L;
      Object logGroup = ReflectionHelper.field(707149985851286295L, key).get(null);
      Object record = invoke(ReflectionHelper.args(recordKey), 706264000157513885L, key, this);
      Object data = invoke(ReflectionHelper.args(buildKey), 706316621775597798L, key, record);
      invoke(ReflectionHelper.args(logKey, logGroup, data), 706410183233858245L, key, null);
    }
    catch (Throwable e) {
      throw sneakyThrow(e);
    }
  }

  public void logCounter(int keyHigh, byte keyMiddle, int keyLow) {
    try {
      long key = (long) keyHigh << 32 | (long) keyMiddle << 56 >>> 32 | (long) keyLow << 40 >>> 40;
      long recordKey = key ^ 0x2fe55609c258L;
      long buildKey = key ^ 0x5ac0c5fbd6c3L;
      long logKey = key ^ 0x68301895369cL;
      Object logGroup = ReflectionHelper.field(3564756621567584403L, key).get(null);
      Object record = invoke(ReflectionHelper.args(recordKey), 3559255624657387573L, key, this);
      Object data = invoke(ReflectionHelper.args(buildKey), 3559378924778047566L, key, record);
      invoke(ReflectionHelper.args(logKey, logGroup, data), 3559408508754743917L, key, null);
    }
    catch (Throwable e) {
      throw sneakyThrow(e);
    }
  }

  public void reportSimple(long key) {
    try {
      long recordKey = key ^ 0x2231360429cdL;
      long buildKey = key ^ 0x5714a5f63d56L;
      long logKey = key ^ 0x65e47898dd09L;
      Object logGroup = ReflectionHelper.field(-2671256523306649818L, key).get(null);
      Object record = invoke(ReflectionHelper.args(recordKey), -2670623625177060448L, key, this);
      Object data = invoke(ReflectionHelper.args(buildKey), -2670500909172808741L, key, record);
      invoke(ReflectionHelper.args(logKey, logGroup, data), -2670490566649071112L, key, null);
    }
    catch (Throwable e) {
      throw sneakyThrow(e);
    }
  }

  public void logFlagged(boolean first, long key, boolean second) {
    try {
      invoke(ReflectionHelper.args(first, second, key ^ 0x681167ea40bbL, null), 7472702164079754373L, key, this);
    }
    catch (Throwable e) {
      throw sneakyThrow(e);
    }
  }

  public void logSetEvent(boolean first, boolean second, long key, @Nullable Set set) {
    try {
      long recordKey = key ^ 0x70050b8cd42dL;
      long fieldKey = key ^ 0x4c63bd28d99aL;
      int fieldHigh = (int) (fieldKey >>> 32);
      int fieldMiddle = (int) (fieldKey << 32 >>> 56);
      int fieldLow = (int) (fieldKey << 40 >>> 40);
      long buildKey = key ^ 0x520987ec0b6L;
      long logKey = key ^ 0x37d0451020e9L;
      String controlFlag = ControlFlag.get();
      Object record = invoke(ReflectionHelper.args(recordKey), 2814850657381963328L, key, this);
      record = invoke(ReflectionHelper.args(fieldHigh, (byte) fieldMiddle, ReflectionHelper.field(2818700127915890868L, key).get(null), fieldLow, Boolean.valueOf(first)),
                      2815178951802514409L, key, record);
      EventRecord currentEvent =
        (EventRecord) invoke(ReflectionHelper.args(fieldHigh, (byte) fieldMiddle, ReflectionHelper.field(2818948165134838535L, key).get(null), fieldLow, Boolean.valueOf(second)),
                             2815178951802514409L, key, record);
      if (controlFlag != null) {
        return;
      }
      if (set != null) {
        // Each flag records whether the set contains the matching element.
        Object field1 = ReflectionHelper.field(2818875877993371361L, key).get(null);
        boolean contains1 = (Boolean) invoke(ReflectionHelper.args(ReflectionHelper.field(2814927028801627699L, key).get(null)), 2610884490618939785L, key, set);
        invoke(ReflectionHelper.args(fieldHigh, (byte) fieldMiddle, field1, fieldLow, Boolean.valueOf(contains1)), 2815178951802514409L, key, currentEvent);

        Object field2 = ReflectionHelper.field(2815150379049591705L, key).get(null);
        boolean contains2 = (Boolean) invoke(ReflectionHelper.args(ReflectionHelper.field(2815686908519207279L, key).get(null)), 2610884490618939785L, key, set);
        invoke(ReflectionHelper.args(fieldHigh, (byte) fieldMiddle, field2, fieldLow, Boolean.valueOf(contains2)), 2815178951802514409L, key, currentEvent);

        Object field3 = ReflectionHelper.field(2815074555951780532L, key).get(null);
        boolean contains3 = (Boolean) invoke(ReflectionHelper.args(ReflectionHelper.field(2815645057521477167L, key).get(null)), 2610884490618939785L, key, set);
        invoke(ReflectionHelper.args(fieldHigh, (byte) fieldMiddle, field3, fieldLow, Boolean.valueOf(contains3)), 2815178951802514409L, key, currentEvent);

        Object field4 = ReflectionHelper.field(2815262994142712746L, key).get(null);
        boolean contains4 = (Boolean) invoke(ReflectionHelper.args(ReflectionHelper.field(2815873877569596183L, key).get(null)), 2610884490618939785L, key, set);
        invoke(ReflectionHelper.args(fieldHigh, (byte) fieldMiddle, field4, fieldLow, Boolean.valueOf(contains4)), 2815178951802514409L, key, currentEvent);
      }
      Object logGroup = ReflectionHelper.field(2815779446692736341L, key).get(null);
      Object data = invoke(ReflectionHelper.args(buildKey), 2814797760378527291L, key, currentEvent);
      invoke(ReflectionHelper.args(logKey, logGroup, data), 2814979351417799704L, key, null);
    }
    catch (Throwable e) {
      throw sneakyThrow(e);
    }
  }

  public void logSimpleFlag(boolean flag, long key) {
    try {
      long recordKey = key ^ 0x30f3e4a5bc70L;
      long fieldKey = key ^ 0xc955201b1c7L;
      int fieldHigh = (int) (fieldKey >>> 32);
      int fieldMiddle = (int) (fieldKey << 32 >>> 56);
      int fieldLow = (int) (fieldKey << 40 >>> 40);
      long buildKey = key ^ 0x45d67757a8ebL;
      long logKey = key ^ 0x7726aa3948b4L;
      Object record = invoke(ReflectionHelper.args(recordKey), 5714253415411858973L, key, this);
      record = invoke(ReflectionHelper.args(fieldHigh, (byte) fieldMiddle, ReflectionHelper.field(5713087255762286126L, key).get(null), fieldLow, Boolean.valueOf(flag)),
                      5714160425079210932L, key, record);
      List fields = (List) invoke(ReflectionHelper.args(buildKey), 5714341496275351142L, key, record);
      invoke(ReflectionHelper.args(logKey, ReflectionHelper.field(5713351459988036663L, key).get(null), fields), 5714382075289152581L, key, null);
    }
    catch (Throwable e) {
      throw sneakyThrow(e);
    }
  }

  public void logTypedEvent(@NotNull EventGroup group, int keyHigh, byte keyMiddle, @Nullable OwnerClass ownerClass, int keyLow) {
    try {
      long key = (long) keyHigh << 32 | (long) keyMiddle << 56 >>> 32 | (long) keyLow << 40 >>> 40;
      long recordKey = key ^ 0x6aaade3fa13bL;
      long fieldKey = key ^ 0x56cc689bac8cL;
      int fieldHigh = (int) (fieldKey >>> 32);
      int fieldMiddle = (int) (fieldKey << 32 >>> 56);
      int fieldLow = (int) (fieldKey << 40 >>> 40);
      long buildKey = key ^ 0x1f8f4dcdb5a0L;
      long logKey = key ^ 0x2d7f90a355ffL;
      if (group == null) {
        invoke(ReflectionHelper.args(1), 5909834605370538774L, key, null);
      }
      Object logGroup = ReflectionHelper.field(5917653751842907399L, key).get(null);
      Object record = invoke(ReflectionHelper.args(recordKey), 5910483499738309462L, key, this);
      record = invoke(ReflectionHelper.args(fieldHigh, (byte) fieldMiddle, ReflectionHelper.field(5909102861867416523L, key).get(null), fieldLow, group),
                      5910865627277106943L, key, record);
      record = invoke(ReflectionHelper.args(fieldHigh, (byte) fieldMiddle, ReflectionHelper.field(5909000096434078980L, key).get(null), fieldLow, ownerClass),
                      5910865627277106943L, key, record);
      Object data = invoke(ReflectionHelper.args(buildKey), 5910465478251129645L, key, record);
      invoke(ReflectionHelper.args(logKey, logGroup, data), 5910634081462399246L, key, null);
    }
    catch (Throwable e) {
      throw sneakyThrow(e);
    }
  }

  public void logPlain(@NotNull EventGroup group, long key) {
    try {
      long recordKey = key ^ 0x351150ac0a7cL;
      long fieldKey = key ^ 0x977e60807cbL;
      int fieldHigh = (int) (fieldKey >>> 32);
      int fieldMiddle = (int) (fieldKey << 32 >>> 56);
      int fieldLow = (int) (fieldKey << 40 >>> 40);
      long buildKey = key ^ 0x4034c35e1ee7L;
      long logKey = key ^ 0x72c41e30feb8L;
      if (group == null) {
        invoke(ReflectionHelper.args(2), -485072676533546927L, key, null);
      }
      Object logGroup = ReflectionHelper.field(-479290450081399126L, key).get(null);
      Object record = invoke(ReflectionHelper.args(recordKey), -486073380271421423L, key, this);
      record = invoke(ReflectionHelper.args(fieldHigh, (byte) fieldMiddle, ReflectionHelper.field(-484693290540969844L, key).get(null), fieldLow, group),
                      -486174067184323144L, key, record);
      Object data = invoke(ReflectionHelper.args(buildKey), -485985573613502358L, key, record);
      invoke(ReflectionHelper.args(logKey, logGroup, data), -485942520833795511L, key, null);
    }
    catch (Throwable e) {
      throw sneakyThrow(e);
    }
  }

  public void logWithTarget(long key, @NotNull EventGroup group, @Nullable OwnerClass ownerClass) {
    try {
      long recordKey = key ^ 0x480079290ed8L;
      long fieldKey = key ^ 0x7466cf8d036fL;
      int fieldHigh = (int) (fieldKey >>> 32);
      int fieldMiddle = (int) (fieldKey << 32 >>> 56);
      int fieldLow = (int) (fieldKey << 40 >>> 40);
      long buildKey = key ^ 0x3d25eadb1a43L;
      long logKey = key ^ 0xfd537b5fa1cL;
      if (group == null) {
        invoke(ReflectionHelper.args(3), -152891585829448459L, key, null);
      }
      Object logGroup = ReflectionHelper.field(-144896314192887151L, key).get(null);
      Object record = invoke(ReflectionHelper.args(recordKey), -151605305365295947L, key, this);
      record = invoke(ReflectionHelper.args(fieldHigh, (byte) fieldMiddle, ReflectionHelper.field(-152424111114595288L, key).get(null), fieldLow, group),
                      -151787227289112292L, key, record);
      record = invoke(ReflectionHelper.args(fieldHigh, (byte) fieldMiddle, ReflectionHelper.field(-152032851122623769L, key).get(null), fieldLow, ownerClass),
                      -151787227289112292L, key, record);
      Object data = invoke(ReflectionHelper.args(buildKey), -151693420584729394L, key, record);
      invoke(ReflectionHelper.args(logKey, logGroup, data), -151459053032923411L, key, null);
    }
    catch (Throwable e) {
      throw sneakyThrow(e);
    }
  }

  public void logFusEvent(@Nullable FusInputEvent fusInputEvent, @Nullable OwnerClass ownerClass, long key, @NotNull EventGroup group) {
    try {
      long recordKey = key ^ 0x20a3002909ecL;
      long fieldKey = key ^ 0x1cc5b68d045bL;
      int fieldHigh = (int) (fieldKey >>> 32);
      int fieldMiddle = (int) (fieldKey << 32 >>> 56);
      int fieldLow = (int) (fieldKey << 40 >>> 40);
      long buildKey = key ^ 0x558693db1d77L;
      long logKey = key ^ 0x67764eb5fd28L;
      if (group == null) {
        invoke(ReflectionHelper.args(4), -372469138188315711L, key, null);
      }
      Object logGroup = ReflectionHelper.field(-375508354702557747L, key).get(null);
      Object record = invoke(ReflectionHelper.args(recordKey), -373504768583988351L, key, this);
      record = invoke(ReflectionHelper.args(fieldHigh, (byte) fieldMiddle, ReflectionHelper.field(-375591939916823455L, key).get(null), fieldLow, fusInputEvent),
                      -373562437103929816L, key, record);
      record = invoke(ReflectionHelper.args(fieldHigh, (byte) fieldMiddle, ReflectionHelper.field(-371627997781463597L, key).get(null), fieldLow, ownerClass),
                      -373562437103929816L, key, record);
      record = invoke(ReflectionHelper.args(fieldHigh, (byte) fieldMiddle, ReflectionHelper.field(-372088240887344356L, key).get(null), fieldLow, group),
                      -373562437103929816L, key, record);
      Object data = invoke(ReflectionHelper.args(buildKey), -373382052985666566L, key, record);
      invoke(ReflectionHelper.args(logKey, logGroup, data), -373376108706096679L, key, null);
    }
    catch (Throwable e) {
      throw sneakyThrow(e);
    }
  }

  public void finishTracking(long key) {
    try {
      long callKey = key ^ 0x65ada124b19dL;
      String controlFlag = ControlFlag.get();
      EventTracker current = (EventTracker) ReflectionHelper.field(3224374620245947225L, key).get(this);
      if (controlFlag == null) {
        if (current == null) {
          return;
        }
        current = (EventTracker) ReflectionHelper.field(3224374620245947225L, key).get(this);
      }
      invoke(ReflectionHelper.args(callKey), 3223314421748471400L, key, current);
    }
    catch (Throwable e) {
      throw sneakyThrow(e);
    }
  }

  public void startTracking(@NotNull EventGroup group, long key, @Nullable OwnerClass ownerClass, @Nullable String text, @Nullable FusInputEvent fusInputEvent) {
    try {
      long trackerKey = key ^ 0xfaea592e671L;
      long recordKey = key ^ 0x509d1811a9bcL;
      long fieldKey = key ^ 0x6cfbaeb5a40bL;
      int fieldHigh = (int) (fieldKey >>> 32);
      int fieldMiddle = (int) (fieldKey << 32 >>> 56);
      int fieldLow = (int) (fieldKey << 40 >>> 40);
      long buildKey = key ^ 0x25b88be3bd27L;
      long logKey = key ^ 0x1748568d5d78L;
      ControlFlag.get();
      if (group == null) {
        invoke(ReflectionHelper.args(5), 6522559663752737681L, key, null);
      }
      EventTracker newTracker = new EventTracker(this, group, ownerClass, text, trackerKey, fusInputEvent);
      ReflectionHelper.field(6528591881085191548L, key).set(this, newTracker);
      Object record = invoke(ReflectionHelper.args(recordKey), 6521629363138178001L, key, this);
      record = invoke(ReflectionHelper.args(fieldHigh, (byte) fieldMiddle, ReflectionHelper.field(6523400769802980739L, key).get(null), fieldLow, ownerClass),
                      6521395669675349624L, key, record);
      record = invoke(ReflectionHelper.args(fieldHigh, (byte) fieldMiddle, ReflectionHelper.field(6528603902654727813L, key).get(null), fieldLow, text),
                      6521395669675349624L, key, record);
      record = invoke(ReflectionHelper.args(fieldHigh, (byte) fieldMiddle, ReflectionHelper.field(6528479074396578865L, key).get(null), fieldLow, fusInputEvent),
                      6521395669675349624L, key, record);
      record = invoke(ReflectionHelper.args(fieldHigh, (byte) fieldMiddle, ReflectionHelper.field(6523010552383927116L, key).get(null), fieldLow, group),
                      6521395669675349624L, key, record);
      List fields = (List) invoke(ReflectionHelper.args(buildKey), 6521506097909474218L, key, record);
      invoke(ReflectionHelper.args(logKey, ReflectionHelper.field(6528743237403387764L, key).get(null), fields), 6521757988922603913L, key, null);
      if (key >= 0L && ProjectContext.get() == null) {
        ControlFlag.set("");
      }
    }
    catch (Throwable e) {
      throw sneakyThrow(e);
    }
  }

  public void clearTracker(int keyHigh, byte keyMiddle, int keyLow, boolean flag) {
    try {
      long key = (long) keyHigh << 32 | (long) keyMiddle << 56 >>> 32 | (long) keyLow << 40 >>> 40;
      long callKey = key ^ 0x58f7a40b95ebL;
      String controlFlag = ControlFlag.get();
      if (controlFlag == null && (EventTracker) ReflectionHelper.field(-8452089591513557678L, key).get(this) != null) {
        Object current = ReflectionHelper.field(-8452089591513557678L, key).get(this);
        invoke(ReflectionHelper.args(flag, callKey), -8453099206647819564L, key, current);
      }
      ReflectionHelper.field(-8452089591513557678L, key).set(this, null);
    }
    catch (Throwable e) {
      throw sneakyThrow(e);
    }
  }

  public void finishSpan(long key) {
    try {
      long callKey = key ^ 0x2c13029565f6L;
      String controlFlag = ControlFlag.get();
      EventSpan current = (EventSpan) ReflectionHelper.field(-679621792264225482L, key).get(this);
      if (controlFlag == null) {
        if (current == null) {
          return;
        }
        current = (EventSpan) ReflectionHelper.field(-679621792264225482L, key).get(this);
      }
      invoke(ReflectionHelper.args(callKey), -679712837356332428L, key, current);
    }
    catch (Throwable e) {
      throw sneakyThrow(e);
    }
  }

  public void updateSpan(int keyHigh, byte keyMiddle, int keyLow, boolean flag) {
    try {
      long key = (long) keyHigh << 32 | (long) keyMiddle << 56 >>> 32 | (long) keyLow << 40 >>> 40;
      long callKey = key ^ 0x283e03e727a5L;
      String controlFlag = ControlFlag.get();
      EventSpan current = (EventSpan) ReflectionHelper.field(4374161189449709331L, key).get(this);
      if (controlFlag == null) {
        if (current == null) {
          return;
        }
        current = (EventSpan) ReflectionHelper.field(4374161189449709331L, key).get(this);
      }
      invoke(ReflectionHelper.args(callKey, flag), 4374313449954579228L, key, current);
    }
    catch (Throwable e) {
      throw sneakyThrow(e);
    }
  }

  public void endSpan(long key) {
    try {
      long callKey = key ^ 0x3edb2e16f58eL;
      String controlFlag = ControlFlag.get();
      EventSpan current = (EventSpan) ReflectionHelper.field(8148238021332662963L, key).get(this);
      if (controlFlag == null) {
        if (current == null) {
          return;
        }
        current = (EventSpan) ReflectionHelper.field(8148238021332662963L, key).get(this);
      }
      invoke(ReflectionHelper.args(callKey), 8148343619266373869L, key, current);
    }
    catch (Throwable e) {
      throw sneakyThrow(e);
    }
  }

  public void startSpan(int keyHigh, byte keyMiddle, int keyLow) {
    try {
      long key = (long) keyHigh << 32 | (long) keyMiddle << 56 >>> 32 | (long) keyLow << 40 >>> 40;
      long spanKey = key ^ 0x1d97521a6386L;
      EventSpan newSpan = new EventSpan((int) (spanKey >>> 32), this, (byte) (int) (spanKey << 32 >>> 56), (int) (spanKey << 40 >>> 40));
      ReflectionHelper.field(-932774938062686039L, key).set(this, newSpan);
    }
    catch (Throwable e) {
      throw sneakyThrow(e);
    }
  }

  public void clearSpan(boolean flag, long key) {
    try {
      long callKey = key ^ 0x7be391a06052L;
      String controlFlag = ControlFlag.get();
      if (controlFlag == null && (EventSpan) ReflectionHelper.field(3045893386937049570L, key).get(this) != null) {
        Object current = ReflectionHelper.field(3045893386937049570L, key).get(this);
        invoke(ReflectionHelper.args(callKey, flag), 3047297236764227758L, key, current);
      }
      ReflectionHelper.field(3045893386937049570L, key).set(this, null);
    }
    catch (Throwable e) {
      throw sneakyThrow(e);
    }
  }

  public void logWithData(boolean flag, @NotNull EventGroup group, @NotNull EventFilter filter, @Nullable EventContext eventContext, long key) {
    try {
      long recordKey = key ^ 0x122d3b520a32L;
      long fieldKey = key ^ 0x2e4b8df60785L;
      int fieldHigh = (int) (fieldKey >>> 32);
      int fieldMiddle = (int) (fieldKey << 32 >>> 56);
      int fieldLow = (int) (fieldKey << 40 >>> 40);
      long buildKey = key ^ 0x6708a8a01ea9L;
      long logKey = key ^ 0x55f875cefef6L;
      if (group == null) {
        invoke(ReflectionHelper.args(6), -501434730625478625L, key, null);
      }
      if (key > 0L && filter == null) {
        invoke(ReflectionHelper.args(7), -501434730625478625L, key, null);
      }
      Object logGroup = ReflectionHelper.field(-501905604294736133L, key).get(null);
      Object record = invoke(ReflectionHelper.args(recordKey), -500117354653939617L, key, this);
      record = invoke(ReflectionHelper.args(fieldHigh, (byte) fieldMiddle, ReflectionHelper.field(-501354994785451924L, key).get(null), fieldLow, Boolean.valueOf(flag)),
                      -500211272709130762L, key, record);
      record = invoke(ReflectionHelper.args(fieldHigh, (byte) fieldMiddle, ReflectionHelper.field(-502114828216414014L, key).get(null), fieldLow, group),
                      -500211272709130762L, key, record);
      record = invoke(ReflectionHelper.args(fieldHigh, (byte) fieldMiddle, ReflectionHelper.field(-502065056066997615L, key).get(null), fieldLow, filter),
                      -500211272709130762L, key, record);
      record = invoke(ReflectionHelper.args(fieldHigh, (byte) fieldMiddle, ReflectionHelper.field(-501962887198916801L, key).get(null), fieldLow, eventContext),
                      -500211272709130762L, key, record);
      Object data = invoke(ReflectionHelper.args(buildKey), -500100157280124892L, key, record);
      invoke(ReflectionHelper.args(logKey, logGroup, data), -499984330763822585L, key, null);
    }
    catch (Throwable e) {
      throw sneakyThrow(e);
    }
  }

  public void logGroupEvent(boolean flag, long key, @NotNull EventGroup group) {
    try {
      long recordKey = key ^ 0x72ac37fc227cL;
      long fieldKey = key ^ 0x4eca81582fcbL;
      int fieldHigh = (int) (fieldKey >>> 32);
      int fieldMiddle = (int) (fieldKey << 32 >>> 56);
      int fieldLow = (int) (fieldKey << 40 >>> 40);
      long buildKey = key ^ 0x789a40e36e7L;
      long logKey = key ^ 0x35797960d6b8L;
      if (group == null) {
        invoke(ReflectionHelper.args(8), -3367307935894439855L, key, null);
      }
      Object logGroup = ReflectionHelper.field(-3366617045254053382L, key).get(null);
      Object record = invoke(ReflectionHelper.args(recordKey), -3368312728497807343L, key, this);
      record = invoke(ReflectionHelper.args(fieldHigh, (byte) fieldMiddle, ReflectionHelper.field(-3367367846758963166L, key).get(null), fieldLow, Boolean.valueOf(flag)),
                      -3368546293119410760L, key, record);
      record = invoke(ReflectionHelper.args(fieldHigh, (byte) fieldMiddle, ReflectionHelper.field(-3366931411421726580L, key).get(null), fieldLow, group),
                      -3368546293119410760L, key, record);
      Object data = invoke(ReflectionHelper.args(buildKey), -3368365899989014422L, key, record);
      invoke(ReflectionHelper.args(logKey, logGroup, data), -3368179704340041143L, key, null);
    }
    catch (Throwable e) {
      throw sneakyThrow(e);
    }
  }

  public void logGroupFlag(boolean flag, long key, EventFilter filter) {
    try {
      long recordKey = key ^ 0x6081105f396dL;
      long fieldKey = key ^ 0x5ce7a6fb34daL;
      int fieldHigh = (int) (fieldKey >>> 32);
      int fieldMiddle = (int) (fieldKey << 32 >>> 56);
      int fieldLow = (int) (fieldKey << 40 >>> 40);
      long buildKey = key ^ 0x15a483ad2df6L;
      long logKey = key ^ 0x27545ec3cda9L;
      Object record = invoke(ReflectionHelper.args(recordKey), -3868509314770191616L, key, this);
      record = invoke(ReflectionHelper.args(fieldHigh, (byte) fieldMiddle, ReflectionHelper.field(-3867001198414449869L, key).get(null), fieldLow, Boolean.valueOf(flag)),
                      -3868144770835839319L, key, record);
      EventRecord groupRecord =
        (EventRecord) invoke(ReflectionHelper.args(fieldHigh, (byte) fieldMiddle, ReflectionHelper.field(-3866554882468068914L, key).get(null), fieldLow, filter),
                             -3868144770835839319L, key, record);
      Object logGroup = ReflectionHelper.field(-3866871435322520416L, key).get(null);
      Object data = invoke(ReflectionHelper.args(buildKey), -3868527061249379461L, key, groupRecord);
      invoke(ReflectionHelper.args(logKey, logGroup, data), -3868380654366185128L, key, null);
    }
    catch (Throwable e) {
      throw sneakyThrow(e);
    }
  }

  public void logTypedLevel(int keyHigh, byte keyMiddle, int keyLow, boolean flag, EventFilter filter, @Nullable OwnerClass ownerClass) {
    try {
      long key = (long) keyHigh << 32 | (long) keyMiddle << 56 >>> 32 | (long) keyLow << 40 >>> 40;
      long recordKey = key ^ 0x37ad9475f3afL;
      long fieldKey = key ^ 0xbcb22d1fe18L;
      int fieldHigh = (int) (fieldKey >>> 32);
      int fieldMiddle = (int) (fieldKey << 32 >>> 56);
      int fieldLow = (int) (fieldKey << 40 >>> 40);
      long buildKey = key ^ 0x42880787e734L;
      long logKey = key ^ 0x7078dae9076bL;
      Object record = invoke(ReflectionHelper.args(recordKey), 41126591530529218L, key, this);
      record = invoke(ReflectionHelper.args(fieldHigh, (byte) fieldMiddle, ReflectionHelper.field(42768568992266737L, key).get(null), fieldLow, Boolean.valueOf(flag)),
                      41590125869747307L, key, record);
      record = invoke(ReflectionHelper.args(fieldHigh, (byte) fieldMiddle, ReflectionHelper.field(42058507945151244L, key).get(null), fieldLow, filter),
                      41590125869747307L, key, record);
      EventRecord topEvent =
        (EventRecord) invoke(ReflectionHelper.args(fieldHigh, (byte) fieldMiddle, ReflectionHelper.field(41835595084437392L, key).get(null), fieldLow, ownerClass),
                             41590125869747307L, key, record);
      Object logGroup = ReflectionHelper.field(41903349546794896L, key).get(null);
      Object data = invoke(ReflectionHelper.args(buildKey), 41214157509654969L, key, topEvent);
      invoke(ReflectionHelper.args(logKey, logGroup, data), 41261814644237210L, key, null);
    }
    catch (Throwable e) {
      throw sneakyThrow(e);
    }
  }

  public void logIdEvent(int keyHigh, byte keyMiddle, int keyLow) {
    try {
      long key = (long) keyHigh << 32 | (long) keyMiddle << 56 >>> 32 | (long) keyLow << 40 >>> 40;
      long recordKey = key ^ 0xc226c3fc812L;
      long buildKey = key ^ 0x7907ffcddc89L;
      long logKey = key ^ 0x4bf722a33cd6L;
      Object logGroup = ReflectionHelper.field(4265819825165019773L, key).get(null);
      Object record = invoke(ReflectionHelper.args(recordKey), 4264671237696244351L, key, this);
      Object data = invoke(ReflectionHelper.args(buildKey), 4264723584416367108L, key, record);
      invoke(ReflectionHelper.args(logKey, logGroup, data), 4264817489489319975L, key, null);
    }
    catch (Throwable e) {
      throw sneakyThrow(e);
    }
  }

  public void logTargeted(long key, @Nullable OwnerClass ownerClass) {
    try {
      long recordKey = key ^ 0x7c646c6c1514L;
      long fieldKey = key ^ 0x4002dac818a3L;
      int fieldHigh = (int) (fieldKey >>> 32);
      int fieldMiddle = (int) (fieldKey << 32 >>> 56);
      int fieldLow = (int) (fieldKey << 40 >>> 40);
      long buildKey = key ^ 0x941ff9e018fL;
      long logKey = key ^ 0x3bb122f0e1d0L;
      Object logGroup = ReflectionHelper.field(-1859255738409146021L, key).get(null);
      Object record = invoke(ReflectionHelper.args(recordKey), -1861860612294436999L, key, this);
      record = invoke(ReflectionHelper.args(fieldHigh, (byte) fieldMiddle, ReflectionHelper.field(-1860010244803890901L, key).get(null), fieldLow, ownerClass),
                      -1862086480332543280L, key, record);
      Object data = invoke(ReflectionHelper.args(buildKey), -1861913234583478526L, key, record);
      invoke(ReflectionHelper.args(logKey, logGroup, data), -1861714326147988191L, key, null);
    }
    catch (Throwable e) {
      throw sneakyThrow(e);
    }
  }

  public void logSession(long key) {
    try {
      long recordKey = key ^ 0x70ea6b927a9fL;
      long buildKey = key ^ 0x5cff8606e04L;
      long logKey = key ^ 0x373f250e8e5bL;
      Object logGroup = ReflectionHelper.field(-8521331445206738605L, key).get(null);
      Object record = invoke(ReflectionHelper.args(recordKey), -8529154494496737038L, key, this);
      Object data = invoke(ReflectionHelper.args(buildKey), -8529207150982729591L, key, record);
      invoke(ReflectionHelper.args(logKey, logGroup, data), -8529025903541359958L, key, null);
    }
    catch (Throwable e) {
      throw sneakyThrow(e);
    }
  }

  public void logLevel(int keyHigh, byte keyMiddle, int keyLow) {
    try {
      long key = (long) keyHigh << 32 | (long) keyMiddle << 56 >>> 32 | (long) keyLow << 40 >>> 40;
      long recordKey = key ^ 0x6ec89cf331acL;
      long buildKey = key ^ 0x1bed0f012537L;
      long logKey = key ^ 0x291dd26fc568L;
      Object logGroup = ReflectionHelper.field(-4427606364307133499L, key).get(null);
      Object record = invoke(ReflectionHelper.args(recordKey), -4426681024537611327L, key, this);
      Object data = invoke(ReflectionHelper.args(buildKey), -4426698221383664710L, key, record);
      invoke(ReflectionHelper.args(logKey, logGroup, data), -4426530442888437351L, key, null);
    }
    catch (Throwable e) {
      throw sneakyThrow(e);
    }
  }

  public void logState(long key) {
    try {
      long recordKey = key ^ 0x1fb6c278eaceL;
      long buildKey = key ^ 0x6a93518afe55L;
      long logKey = key ^ 0x58638ce41e0aL;
      Object logGroup = ReflectionHelper.field(1868946345235978441L, key).get(null);
      Object record = invoke(ReflectionHelper.args(recordKey), 1869895932656674979L, key, this);
      Object data = invoke(ReflectionHelper.args(buildKey), 1869913129490145496L, key, record);
      invoke(ReflectionHelper.args(logKey, logGroup, data), 1870048816206805755L, key, null);
    }
    catch (Throwable e) {
      throw sneakyThrow(e);
    }
  }

  public void logStateChange(long key) {
    try {
      long recordKey = key ^ 0x7f41235613aeL;
      long buildKey = key ^ 0xa64b0a40735L;
      long logKey = key ^ 0x38946dcae76aL;
      Object logGroup = ReflectionHelper.field(-2266341732786571936L, key).get(null);
      Object record = invoke(ReflectionHelper.args(recordKey), -2264373251224628797L, key, this);
      Object data = invoke(ReflectionHelper.args(buildKey), -2264425632857876040L, key, record);
      invoke(ReflectionHelper.args(logKey, logGroup, data), -2264220402034441317L, key, null);
    }
    catch (Throwable e) {
      throw sneakyThrow(e);
    }
  }

  public void logPayload(int keyHigh, byte keyMiddle, int keyLow, ErrorKind errorKind) {
    try {
      long key = (long) keyHigh << 32 | (long) keyMiddle << 56 >>> 32 | (long) keyLow << 40 >>> 40;
      long recordKey = key ^ 0x1d12ee8a58bfL;
      long fieldKey = key ^ 0x2174582e5508L;
      int fieldHigh = (int) (fieldKey >>> 32);
      int fieldMiddle = (int) (fieldKey << 32 >>> 56);
      int fieldLow = (int) (fieldKey << 40 >>> 40);
      long buildKey = key ^ 0x68377d784c24L;
      long logKey = key ^ 0x5ac7a016ac7bL;
      Object record = invoke(ReflectionHelper.args(recordKey), -6088243454641415470L, key, this);
      record = invoke(ReflectionHelper.args(fieldHigh, (byte) fieldMiddle, ReflectionHelper.field(-6082022546053681974L, key).get(null), fieldLow, errorKind),
                      -6087763608004008069L, key, record);
      List fields = (List) invoke(ReflectionHelper.args(buildKey), -6088226017394306391L, key, record);
      invoke(ReflectionHelper.args(logKey, ReflectionHelper.field(-6081925916332449548L, key).get(null), fields), -6088095003755165558L, key, null);
    }
    catch (Throwable e) {
      throw sneakyThrow(e);
    }
  }

  public void logWithOwner(@Nullable OwnerClass ownerClass, int keyHigh, byte keyMiddle, int keyLow) {
    try {
      long key = (long) keyHigh << 32 | (long) keyMiddle << 56 >>> 32 | (long) keyLow << 40 >>> 40;
      long recordKey = key ^ 0x4fd22756e444L;
      long fieldKey = key ^ 0x73b491f2e9f3L;
      int fieldHigh = (int) (fieldKey >>> 32);
      int fieldMiddle = (int) (fieldKey << 32 >>> 56);
      int fieldLow = (int) (fieldKey << 40 >>> 40);
      long buildKey = key ^ 0x3af7b4a4f0dfL;
      long logKey = key ^ 0x80769ca1080L;
      Object record = invoke(ReflectionHelper.args(recordKey), 1691493178388833833L, key, this);
      record = invoke(ReflectionHelper.args(fieldHigh, (byte) fieldMiddle, ReflectionHelper.field(1693310850407497851L, key).get(null), fieldLow, ownerClass),
                      1691305621456051072L, key, record);
      List fields = (List) invoke(ReflectionHelper.args(buildKey), 1691405612249214546L, key, record);
      invoke(ReflectionHelper.args(logKey, ReflectionHelper.field(1685329188209671206L, key).get(null), fields), 1691646027578963057L, key, null);
    }
    catch (Throwable e) {
      throw sneakyThrow(e);
    }
  }

  private static void reportFormatError(int code) {
    long key = 66387958088000L;
    String controlFlag = ControlFlag.get();

    String format;
    switch (code) {
      case 1:
      case 2:
      case 3:
      case 4:
      case 5:
      case 6:
      case 7:
      case 8:
        format = decodeString(648534360 + (char) -17814, -648665430 - -(char) -9251, (int) key);
        break;
      default:
        format = decodeString(648534360 + (char) -17813, 648534360 + (char) -22826, (int) key);
        break;
    }

    int fillBy;
    if (controlFlag != null) {
      fillBy = code;
    }
    else {
      switch (code) {
        case 1:
        case 2:
        case 3:
        case 4:
        case 5:
        case 6:
        case 7:
        case 8:
          fillBy = 3;
          break;
        default:
          fillBy = 2;
          break;
      }
    }

    Object[] args = new Object[fillBy];

    if (controlFlag == null) {
      switch (code) {
        case 1:
        case 4:
        case 5:
        case 6:
        case 8:
          args[0] = decodeString(648534360 + (char) -17816, 648665430 - (char) -5847, (int) key);
          break;
        case 2:
        case 3:
          args[0] = decodeString(648534360 + (char) -17809, 648534360 + (char) -18237, (int) key);
          break;
        case 7:
          args[0] = decodeString(648534360 + (char) -17810, -648534360 + -(char) -8089, (int) key);
          break;
        default:
          args[0] = decodeString(648534360 + (char) -17815, -648534360 + -(char) -10813, (int) key);
          break;
      }
    }

    // While the control flag is set, each branch below falls through into the next one.
    switch (code) {
      default:
        args[1] = decodeString(648534360 + (char) -17811, 648665430 - (char) -9628, (int) key);
        if (controlFlag == null) {
          break;
        }
      case 1:
      case 2:
      case 3:
      case 4:
      case 5:
      case 6:
      case 7:
      case 8:
        args[1] = decodeString(648534360 + (char) -17812, -648665430 - -(char) -4669, (int) key);
    }

    switch (code) {
      default:
        if (controlFlag == null) {
          break;
        }
      case 1:
        args[2] = decodeString(648534360 + (char) -17805, -648665430 - -(char) -631, (int) key);
        if (controlFlag == null) {
          break;
        }
      case 2:
        args[2] = decodeString(648534360 + (char) -17806, -648534360 + -(char) -4994, (int) key);
        if (controlFlag == null) {
          break;
        }
      case 3:
        args[2] = decodeString(648534360 + (char) -17807, 648534360 + (char) -18165, (int) key);
        if (controlFlag == null) {
          break;
        }
      case 4:
        args[2] = decodeString(648534360 + (char) -17808, 648534360 + (char) -3711, (int) key);
        if (controlFlag == null) {
          break;
        }
      case 5:
        args[2] = decodeString(648534360 + (char) -17801, 648534360 + (char) -9603, (int) key);
        if (controlFlag == null) {
          break;
        }
      case 6:
      case 7:
        args[2] = decodeString(648534360 + (char) -17802, 648534360 + (char) -3067, (int) key);
        if (controlFlag == null) {
          break;
        }
      case 8:
        args[2] = decodeString(648534360 + (char) -17803, -648665430 - -(char) -6399, (int) key);
    }

    String s = String.format(format, args);

    RuntimeException ret;
    switch (code) {
      case 1:
      case 2:
      case 3:
      case 4:
      case 5:
      case 6:
      case 7:
      case 8:
        ret = new IllegalArgumentException(s);
        break;
      default:
        ret = new IllegalStateException(s);
        break;
    }

    throw ret;
  }

  public static void setStringTable(String[] table) {
    stringTable = table;
  }

  public static String[] getStringTable() {
    return stringTable;
  }

  private static String decodeString(int index, int seed, int key) {
    int slot = (index ^ key ^ 0x5283) & 0xffff;
    if (decodedStrings[slot] == null) {
      char[] content = encodedStrings[slot].toCharArray();
      int offset;
      switch (content[0] & 0xff) {
        case 0: offset = 101; break;
        case 1: offset = 188; break;
        case 2: offset = 19; break;
        case 3: offset = 130; break;
        case 4: offset = 15; break;
        case 5: offset = 140; break;
        case 6: offset = 26; break;
        case 7: offset = 66; break;
        case 8: offset = 223; break;
        case 9: offset = 232; break;
        case 10: offset = 95; break;
        case 11: offset = 32; break;
        case 12: offset = 245; break;
        case 13: offset = 48; break;
        case 14: offset = 175; break;
        case 15: offset = 3; break;
        case 16: offset = 170; break;
        case 17: offset = 14; break;
        case 18: offset = 153; break;
        case 19: offset = 218; break;
        case 20: offset = 160; break;
        case 21: offset = 64; break;
        case 22: offset = 178; break;
        case 23: offset = 234; break;
        case 24: offset = 241; break;
        case 25: offset = 215; break;
        case 26: offset = 211; break;
        case 27: offset = 71; break;
        case 28: offset = 134; break;
        case 29: offset = 42; break;
        case 30: offset = 5; break;
        case 31: offset = 248; break;
        case 32: offset = 116; break;
        case 33: offset = 198; break;
        case 34: offset = 45; break;
        case 35: offset = 18; break;
        case 36: offset = 113; break;
        case 37: offset = 237; break;
        case 38: offset = 216; break;
        case 39: offset = 169; break;
        case 40: offset = 137; break;
        case 41: offset = 17; break;
        case 42: offset = 228; break;
        case 43: offset = 179; break;
        case 44: offset = 173; break;
        case 45: offset = 46; break;
        case 46: offset = 119; break;
        case 47: offset = 199; break;
        case 48: offset = 47; break;
        case 49: offset = 68; break;
        case 50: offset = 201; break;
        case 51: offset = 21; break;
        case 52: offset = 154; break;
        case 53: offset = 125; break;
        case 54: offset = 84; break;
        case 55: offset = 93; break;
        case 56: offset = 174; break;
        case 57: offset = 123; break;
        case 58: offset = 85; break;
        case 59: offset = 11; break;
        case 60: offset = 7; break;
        case 61: offset = 27; break;
        case 62: offset = 86; break;
        case 63: offset = 210; break;
        case 64: offset = 162; break;
        case 65: offset = 235; break;
        case 66: offset = 192; break;
        case 67: offset = 200; break;
        case 68: offset = 40; break;
        case 69: offset = 251; break;
        case 70: offset = 89; break;
        case 71: offset = 62; break;
        case 72: offset = 246; break;
        case 73: offset = 190; break;
        case 74: offset = 117; break;
        case 75: offset = 208; break;
        case 76: offset = 238; break;
        case 77: offset = 226; break;
        case 78: offset = 23; break;
        case 79: offset = 243; break;
        case 80: offset = 75; break;
        case 81: offset = 79; break;
        case 82: offset = 236; break;
        case 83: offset = 54; break;
        case 84: offset = 105; break;
        case 85: offset = 104; break;
        case 86: offset = 183; break;
        case 87: offset = 129; break;
        case 88: offset = 41; break;
        case 89: offset = 209; break;
        case 90: offset = 195; break;
        case 91: offset = 143; break;
        case 92: offset = 127; break;
        case 93: offset = 165; break;
        case 94: offset = 60; break;
        case 95: offset = 59; break;
        case 96: offset = 76; break;
        case 97: offset = 147; break;
        case 98: offset = 91; break;
        case 99: offset = 249; break;
        case 100: offset = 202; break;
        case 101: offset = 203; break;
        case 102: offset = 247; break;
        case 103: offset = 61; break;
        case 104: offset = 77; break;
        case 105: offset = 222; break;
        case 106: offset = 51; break;
        case 107: offset = 87; break;
        case 108: offset = 126; break;
        case 109: offset = 156; break;
        case 110: offset = 65; break;
        case 111: offset = 193; break;
        case 112: offset = 177; break;
        case 113: offset = 172; break;
        case 114: offset = 131; break;
        case 115: offset = 180; break;
        case 116: offset = 163; break;
        case 117: offset = 22; break;
        case 118: offset = 69; break;
        case 119: offset = 31; break;
        case 120: offset = 94; break;
        case 121: offset = 122; break;
        case 122: offset = 114; break;
        case 123: offset = 82; break;
        case 124: offset = 221; break;
        case 125: offset = 83; break;
        case 126: offset = 44; break;
        case 127: offset = 80; break;
        case 128: offset = 194; break;
        case 129: offset = 187; break;
        case 130: offset = 150; break;
        case 131: offset = 35; break;
        case 132: offset = 212; break;
        case 133: offset = 73; break;
        case 134: offset = 33; break;
        case 135: offset = 182; break;
        case 136: offset = 155; break;
        case 137: offset = 0; break;
        case 138: offset = 225; break;
        case 139: offset = 29; break;
        case 140: offset = 204; break;
        case 141: offset = 36; break;
        case 142: offset = 102; break;
        case 143: offset = 39; break;
        case 144: offset = 148; break;
        case 145: offset = 219; break;
        case 146: offset = 70; break;
        case 147: offset = 24; break;
        case 148: offset = 52; break;
        case 149: offset = 244; break;
        case 150: offset = 196; break;
        case 151: offset = 108; break;
        case 152: offset = 224; break;
        case 153: offset = 112; break;
        case 154: offset = 13; break;
        case 155: offset = 110; break;
        case 156: offset = 16; break;
        case 157: offset = 34; break;
        case 158: offset = 144; break;
        case 159: offset = 230; break;
        case 160: offset = 220; break;
        case 161: offset = 242; break;
        case 162: offset = 118; break;
        case 163: offset = 214; break;
        case 164: offset = 217; break;
        case 165: offset = 72; break;
        case 166: offset = 20; break;
        case 167: offset = 176; break;
        case 168: offset = 99; break;
        case 169: offset = 28; break;
        case 170: offset = 1; break;
        case 171: offset = 10; break;
        case 172: offset = 151; break;
        case 173: offset = 2; break;
        case 174: offset = 240; break;
        case 175: offset = 233; break;
        case 176: offset = 58; break;
        case 177: offset = 132; break;
        case 178: offset = 90; break;
        case 179: offset = 213; break;
        case 180: offset = 158; break;
        case 181: offset = 145; break;
        case 182: offset = 253; break;
        case 183: offset = 164; break;
        case 184: offset = 120; break;
        case 185: offset = 111; break;
        case 186: offset = 135; break;
        case 187: offset = 186; break;
        case 188: offset = 207; break;
        case 189: offset = 152; break;
        case 190: offset = 67; break;
        case 191: offset = 184; break;
        case 192: offset = 6; break;
        case 193: offset = 159; break;
        case 194: offset = 109; break;
        case 195: offset = 100; break;
        case 196: offset = 49; break;
        case 197: offset = 133; break;
        case 198: offset = 136; break;
        case 199: offset = 229; break;
        case 200: offset = 206; break;
        case 201: offset = 167; break;
        case 202: offset = 56; break;
        case 203: offset = 181; break;
        case 204: offset = 50; break;
        case 205: offset = 98; break;
        case 206: offset = 168; break;
        case 207: offset = 57; break;
        case 208: offset = 121; break;
        case 209: offset = 146; break;
        case 210: offset = 88; break;
        case 211: offset = 252; break;
        case 212: offset = 141; break;
        case 213: offset = 157; break;
        case 214: offset = 53; break;
        case 215: offset = 171; break;
        case 216: offset = 142; break;
        case 217: offset = 161; break;
        case 218: offset = 231; break;
        case 219: offset = 103; break;
        case 220: offset = 107; break;
        case 221: offset = 55; break;
        case 222: offset = 191; break;
        case 223: offset = 149; break;
        case 224: offset = 185; break;
        case 225: offset = 9; break;
        case 226: offset = 250; break;
        case 227: offset = 37; break;
        case 228: offset = 128; break;
        case 229: offset = 96; break;
        case 230: offset = 12; break;
        case 231: offset = 43; break;
        case 232: offset = 97; break;
        case 233: offset = 205; break;
        case 234: offset = 92; break;
        case 235: offset = 166; break;
        case 236: offset = 254; break;
        case 237: offset = 78; break;
        case 238: offset = 74; break;
        case 239: offset = 8; break;
        case 240: offset = 25; break;
        case 241: offset = 255; break;
        case 242: offset = 106; break;
        case 243: offset = 227; break;
        case 244: offset = 138; break;
        case 245: offset = 239; break;
        case 246: offset = 38; break;
        case 247: offset = 189; break;
        case 248: offset = 115; break;
        case 249: offset = 124; break;
        case 250: offset = 81; break;
        case 251: offset = 4; break;
        case 252: offset = 63; break;
        case 253: offset = 197; break;
        case 254: offset = 30; break;
        default: offset = 139; break;
      }

      int mask = seed ^ key;
      int charCount = (mask & 0xff) - offset;
      if (charCount < 0) {
        charCount += 256;
      }

      int charIdx = ((mask & 0xffff) >>> 8) - offset;
      if (charIdx < 0) {
        charIdx += 256;
      }

      // Even and odd positions use separate rolling keys.
      for (int i = 0; i < content.length; i++) {
        if (i % 2 == 0) {
          content[i] = (char) (content[i] ^ charCount);
          charCount = ((charCount >>> 3 | charCount << 5) ^ content[i]) & 0xff;
        }
        else {
          content[i] = (char) (content[i] ^ charIdx);
          charIdx = ((charIdx >>> 3 | charIdx << 5) ^ content[i]) & 0xff;
        }
      }

      decodedStrings[slot] = new String(content).intern();
    }

    return decodedStrings[slot];
  }

  // Looks up the target method and calls it, rethrowing whatever the call itself threw.
  private static Object invoke(Object[] args, long methodId, long key, Object target) throws Throwable {
    Method method = ReflectionHelper.method(methodId, key);
    try {
      return method.invoke(target, args);
    }
    catch (InvocationTargetException e) {
      throw e.getTargetException();
    }
  }

  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
