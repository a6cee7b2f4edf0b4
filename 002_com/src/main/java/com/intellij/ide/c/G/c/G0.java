/*
 * Sets up a menu entry and a mapping from contexts to strings when an instance is built, and
 * provides static helpers that read the focused dialog or window, or look up an IDE action by id
 * and wrap it in a Runnable once it passes platform, flag and presentation checks. The constructor
 * splits one long key into sub-keys and uses them to resolve a Runnable, a label and a title
 * through reflective calls. It adds a start item only when that Runnable exists, then registers
 * the menu, the source project context and the mapping. Text constants come from a 12-entry table
 * that the static initializer unpacks and that is decoded lazily on first use. Exceptions thrown
 * inside reflective calls are unwrapped and rethrown unchecked.
 */
package com.intellij.ide.c.G.c;

import com.intellij.ide.DataManager;
import com.intellij.ide.c.G.G8;
import com.intellij.ide.c.G.GK;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.ActionUiKind;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.actionSystem.ex.ActionUtil;
import com.intellij.openapi.actionSystem.impl.SimpleDataContext;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.wm.WindowManager;
import com.intellij.util.PlatformUtils;

import java.awt.Window;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.function.Function;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Instances hold no fields of their own; all shared state is static: the unpacked table, its
 * decoded cache and the logger.
 */
class G0 extends GA implements r {
  private static final Logger LOG;
  /**
   * Unpacked but still encoded entries, indexed the same way as decodedStrings2 and filled once in
   * the static initializer.
   */
  private static final String[] encodedStrings7;
  /**
   * Lazily filled cache; a null slot means that entry has not yet been decoded by decodeString.
   */
  private static final String[] decodedStrings2;

  // unpacks the encrypted string table, chunk by chunk
  static {
    String[] strings = new String[12];
    int count = 0;
    String packed = "";
    int packedLength = ""
      .length();
    // Length of the first chunk only; every later chunk length is read from the char that follows
    // the previous chunk.
    char chunkLength = '\u001a';
    // Starts at -1 because the loop increments before reading, which on later rounds also steps
    // past the length char just read.
    int position = -1;
    int partKey = 21;
    boolean secondPart = false;
    while (true) {
      position++;
      char[] chars = packed.substring(position, position + chunkLength).toCharArray();
      int index = 0;
      do {
        int pattern;
        // Each char is XORed with partKey ^ a constant picked by its offset within the chunk, in a
        // cycle of seven, so offset 7 reuses the constant of offset 0.
        switch (index % 7) {
          case 0:
            pattern = 7;
            break;
          case 1:
            pattern = 84;
            break;
          case 2:
            pattern = 26;
            break;
          case 3:
            pattern = 55;
            break;
          case 4:
            pattern = 117;
            break;
          case 5:
            pattern = 18;
            break;
          default:
            pattern = 123;
            break;
        }
        chars[index] = (char)(chars[index] ^ (partKey ^ pattern));
        index++;
      }
      while (index < chars.length);
      // Entries are stored in chunk order across both parts, so an entry's number is its position
      // in that combined sequence.
      strings[count++] = new String(chars).intern();
      position += chunkLength;
      if (position < packedLength) {
        chunkLength = packed.charAt(position);
        continue;
      }
      // When the first part is used up, the loop reloads with the second packed string, its own
      // start length and key; secondPart ends the loop after that part.
      if (secondPart) {
        break;
      }
      packed = "";
      packedLength = ""
        .length();
      chunkLength = '\u0015';
      position = -1;
      partKey = 22;
      secondPart = true;
    }
    encodedStrings7 = strings;
    // Sized to match the 12 unpacked entries, one cache slot per entry.
    decodedStrings2 = new String[12];
    LOG = Logger.getInstance(G0.class);
  }

  G0(@NotNull com.intellij.ide.c.q sourceProjectContext, @NotNull com.intellij.ide.c.G.Gk cacheStore, long key) {
    // The key is XORed with a constant, then split into its upper 32 bits, the byte at bits 24 to
    // 31 and the low 24 bits; for 0x1AB123456 that gives 1, 0xAB and 0x123456.
    super((int)((key ^ 0x39f9632a91e6L) >>> 32), (GK)staticValue(-1526476477520967534L, key),
          (byte)((key ^ 0x39f9632a91e6L) << 32 >>> 56), (int)((key ^ 0x39f9632a91e6L) << 40 >>> 40));
    // Each sub-key is the caller's key XORed with a fixed constant and split the same way, so one
    // long argument determines every value passed below.
    long runnableKey = key ^ 0x58896c32f3eL;
    int runnableKeyHigh = (int)(runnableKey >>> 32);
    int runnableKeyTag = (int)(runnableKey << 32 >>> 56);
    int runnableKeyLow = (int)(runnableKey << 40 >>> 40);
    long messageKey = key ^ 0x55df0db49680L;
    long routeKey = key ^ 0x537259c4a19L;
    int routeKeyHigh = (int)(routeKey >>> 32);
    int routeKeyTag = (int)(routeKey << 32 >>> 56);
    int routeKeyLow = (int)(routeKey << 40 >>> 40);
    long mappingKey = key ^ 0x1b0bbd81d0a8L;
    int mappingKeyHigh = (int)(mappingKey >>> 32);
    int mappingKeyTag = (int)(mappingKey << 32 >>> 56);
    int mappingKeyLow = (int)(mappingKey << 40 >>> 40);
    try {
      Object[] runnableArgs = com.jetbrains.codeWithMe.model.t.a(runnableKeyHigh, (byte)runnableKeyTag, runnableKeyLow,
                                                                 decodeString(-79166280 - -(char)-3773, 79166280 - (char)-11125, (int)key));
      Method createRunnable = com.jetbrains.codeWithMe.model.t.d(-1461334266951314782L, key);
      Runnable beforeAction;
      try {
        beforeAction = (Runnable)createRunnable.invoke(null, runnableArgs);
      }
      catch (InvocationTargetException e) {
        // Unwraps the reflective wrapper so the exception thrown by the called method propagates
        // instead of InvocationTargetException.
        throw e.getTargetException();
      }
      P startItem;
      // A start item is built only when a Runnable came back; otherwise the menu is built from an
      // empty item array.
      if (beforeAction != null) {
        Object[] textArgs = com.jetbrains.codeWithMe.model.t.a(messageKey,
                                                               decodeString(-79166280 - -(char)-3774, -79166280 - -(char)-17732, (int)key),
                                                               new Object[0]);
        Method textMethod = com.jetbrains.codeWithMe.model.t.d(-1642934073656152887L, key);
        String text;
        try {
          text = (String)textMethod.invoke(null, textArgs);
        }
        catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        // The item handler first invokes a static method with arguments derived from the fixed
        // hookKey, then runs beforeAction, so if that call throws, beforeAction does not run.
        startItem = new P(text, item -> {
          try {
            long hookKey = 99215479786538L;
            Object[] hookArgs = com.jetbrains.codeWithMe.model.t.a(hookKey ^ 0x65af4eeb49c2L);
            Method hook = com.jetbrains.codeWithMe.model.t.d(-3469092425484889754L, hookKey);
            try {
              hook.invoke(null, hookArgs);
            }
            catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
            beforeAction.run();
          }
          catch (Throwable e) {
            // The lambda cannot declare checked exceptions, so any throwable is rethrown
            // unchecked.
            throw sneakyThrow(e);
          }
        });
      }
      else {
        startItem = null;
      }
      P[] menuItems = startItem != null ? new P[]{startItem} : new P[0];
      Object[] titleArgs = com.jetbrains.codeWithMe.model.t.a(messageKey,
                                                              decodeString(-79166280 - -(char)-3775, 79166280 - (char)-22055, (int)key),
                                                              new Object[0]);
      Method titleMethod = com.jetbrains.codeWithMe.model.t.d(-1642934073656152887L, key);
      String title;
      try {
        title = (String)titleMethod.invoke(null, titleArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      x actionsMenu = new x(title, false, menuItems);
      Object[] menuRouteArgs = com.jetbrains.codeWithMe.model.t.a(routeKeyHigh,
                                                                  com.jetbrains.codeWithMe.model.t.c(-1574162346062627196L, key).get(null),
                                                                  (byte)routeKeyTag, routeKeyLow, actionsMenu);
      Method registerMenu = com.jetbrains.codeWithMe.model.t.d(-1556168542220318086L, key);
      try {
        // Invoked on this rather than null, so the resolved method runs against this instance.
        registerMenu.invoke(this, menuRouteArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] contextRouteArgs = com.jetbrains.codeWithMe.model.t.a(routeKeyHigh,
                                                                     com.jetbrains.codeWithMe.model.t.c(-1572097153897293251L, key).get(null),
                                                                     (byte)routeKeyTag, routeKeyLow, sourceProjectContext);
      // The same method id is used as for the menu, with a different static value and the source
      // context as arguments, so this second call registers the context.
      Method registerContext = com.jetbrains.codeWithMe.model.t.d(-1556168542220318086L, key);
      try {
        registerContext.invoke(this, contextRouteArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object mappingSource = com.jetbrains.codeWithMe.model.t.c(-1527088289417271866L, key).get(null);
      Object mappingTarget = com.jetbrains.codeWithMe.model.t.c(-1572097153897293251L, key).get(null);
      Object[] checkArgs = com.jetbrains.codeWithMe.model.t.a(cacheStore);
      Method check = com.jetbrains.codeWithMe.model.t.d(-1524583677224131686L, key);
      try {
        // The cache store is passed to this static call before the mapping that reads from it is
        // registered.
        check.invoke(null, checkArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] mappingArgs = com.jetbrains.codeWithMe.model.t.a(mappingKeyHigh, mappingSource, mappingTarget, (byte)mappingKeyTag,
                                                                (Function<com.intellij.ide.c.q, String>)context -> cacheStore.c(context),
                                                                mappingKeyLow);
      Method registerMapping = com.jetbrains.codeWithMe.model.t.d(-1529894194517855276L, key);
      try {
        registerMapping.invoke(this, mappingArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    }
    catch (Throwable e) {
      // Any failure in construction, checked or not, leaves the constructor unchecked.
      throw sneakyThrow(e);
    }
  }

  // reads a static value resolved by the model lookup
  private static Object staticValue(long fieldKey, long key) {
    try {
      // Reads with get(null), so the value must be static.
      return com.jetbrains.codeWithMe.model.t.c(fieldKey, key).get(null);
    }
    catch (Throwable e) {
      throw sneakyThrow(e);
    }
  }

  @Nullable
  private static Boolean queryFocusedDialogFlag(long key) {
    try {
      long queryKey = key ^ 0x35c126f53a3dL;
      int mode = G_.G();
      DialogWrapper wrapper = DialogWrapper.findInstanceFromFocus();
      // Returns null only when mode is 0 and the focused dialog is not a G8; in every other case
      // the wrapper is cast and queried.
      if (mode == 0 && !(wrapper instanceof G8))
        return null;
      G8 dialog = (G8)wrapper;
      Object[] args = com.jetbrains.codeWithMe.model.t.a(queryKey);
      Method method = com.jetbrains.codeWithMe.model.t.d(2409614137513326923L, key);
      boolean value;
      try {
        // The Boolean result is unboxed and reboxed, so on this path the method returns a non-null
        // value.
        value = (Boolean)method.invoke(dialog, args);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      return value;
    }
    catch (Throwable e) {
      throw sneakyThrow(e);
    }
  }

  private static void closeFocusedDialog(long key) {
    try {
      long queryKey = key ^ 0x156cd7da777L;
      int mode = G_.c();
      Object[] args = com.jetbrains.codeWithMe.model.t.a(queryKey);
      Method method = com.jetbrains.codeWithMe.model.t.d(-8788804170034405355L, key);
      Boolean current;
      try {
        current = (Boolean)method.invoke(null, args);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      // Only an explicit FALSE stops here; a null or TRUE result goes on to close the dialog.
      if (Boolean.FALSE.equals(current))
        return;
      final var wrapper = DialogWrapper.findInstanceFromFocus();
      int exitCode = mode;
      // With a non-negative key, a nonzero mode and no focused dialog end the call, and otherwise
      // the exit code is forced to 0; with a negative key the mode value is used as the exit code.
      if (key >= 0L) {
        if (exitCode != 0 && wrapper == null)
          return;
        exitCode = 0;
      }
      // The second argument true marks the close as OK in DialogWrapper.close(int, boolean).
      wrapper.close(exitCode, true);
    }
    catch (Throwable e) {
      throw sneakyThrow(e);
    }
  }

  @Nullable
  private static Runnable createBeforeActionRunnable(int keyHigh, byte keyTag, int keyLow, @NotNull String actionId) {
    try {
      // Reassembles the three parts into one long; (long)keyTag << 56 >>> 32 drops the sign of the
      // byte, so parts 1, (byte)0xAB and 0x123456 rebuild 0x1AB123456.
      long key = (long)keyHigh << 32 | (long)keyTag << 56 >>> 32 | (long)keyLow << 40 >>> 40;
      long performerKey = key ^ 0x7ef3bdaf26dfL;
      int performerKeyHigh = (int)(performerKey >>> 32);
      int performerKeyTag = (int)(performerKey << 32 >>> 56);
      int performerKeyLow = (int)(performerKey << 40 >>> 40);
      try {
        Object[] args = com.jetbrains.codeWithMe.model.t.a(performerKeyHigh, (byte)performerKeyTag, actionId, performerKeyLow);
        Method method = com.jetbrains.codeWithMe.model.t.d(-4280193734754176151L, key);
        try {
          return (Runnable)method.invoke(null, args);
        }
        catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      catch (Exception e) {
        ((Logger)com.jetbrains.codeWithMe.model.t.c(-4280168990975998172L, key).get(null)).error(e);
        return null;
      }
    }
    catch (Throwable e) {
      throw sneakyThrow(e);
    }
  }

  @Nullable
  private static Runnable createActionPerformer(int keyHigh, byte keyTag, @NotNull String actionId, int keyLow) {
    try {
      long key = (long)keyHigh << 32 | (long)keyTag << 56 >>> 32 | (long)keyLow << 40 >>> 40;
      long flagKey = key ^ 0x738834dfc329L;
      long contextKey = key ^ 0x64ba10ad8b82L;
      int mode = G_.c();
      // A non-negative keyLow requires a running Application; without one, no Runnable is made.
      if (keyLow >= 0 && ApplicationManager.getApplication() == null)
        return null;
      // blocked starts true on JetBrains Client.
      boolean blocked = PlatformUtils.isJetBrainsClient();
      // Only when keyTag is at most 0 and mode is nonzero: a client returns null at once, and
      // otherwise the flag decides, where only an explicit FALSE blocks. When this branch is
      // skipped, the client check alone decides.
      if (keyTag <= 0 && mode != 0) {
        if (blocked)
          return null;
        Object[] flagArgs = com.jetbrains.codeWithMe.model.t.a(flagKey);
        Method flagMethod = com.jetbrains.codeWithMe.model.t.d(-2136509478864763829L, key);
        Boolean flag;
        try {
          flag = (Boolean)flagMethod.invoke(null, flagArgs);
        }
        catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        blocked = Boolean.FALSE.equals(flag);
      }
      if (blocked)
        return null;
      var action = ActionManager.getInstance().getAction(actionId);
      Object found = action;
      // With a non-negative keyLow, a missing action returns null, and the data context comes from
      // a reflective static call instead of the action.
      if (keyLow >= 0) {
        if (found == null)
          return null;
        Object[] contextArgs = com.jetbrains.codeWithMe.model.t.a(contextKey);
        Method contextMethod = com.jetbrains.codeWithMe.model.t.d(-2142006143203761300L, key);
        try {
          found = contextMethod.invoke(null, contextArgs);
        }
        catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      var dataContext = (DataContext)found;
      if (null == dataContext)
        return null;
      // The event has no input event, uses ActionUiKind.NONE and takes its place name from the
      // string table.
      var actionEvent = AnActionEvent.createEvent(action, dataContext,
                                                  null,
                                                  decodeString(-802934820 - -(char)-13251, -802934820 - -28573, (int)key),
                                                  ActionUiKind.NONE,
                                                  null);
      // With keyHigh at most 0, presentation is checked without updating; with keyHigh above 0 and
      // mode nonzero, it is updated first; with keyHigh above 0 and mode 0, no check is made.
      if (keyHigh <= 0 || mode != 0) {
        if (keyHigh > 0) {
          ActionUtil.updateAction(action, actionEvent);
        }
        if (!actionEvent.getPresentation().isEnabledAndVisible())
          return null;
      }
      AnAction finalAction = action;
      AnActionEvent finalActionEvent = actionEvent;
      // All checks run while the Runnable is built; the returned Runnable performs the action
      // without checking again.
      return () -> ActionUtil.performAction(finalAction, finalActionEvent);
    }
    catch (Throwable e) {
      throw sneakyThrow(e);
    }
  }

  @Nullable
  private static DataContext getFocusedProjectContext(long key) {
    int mode = G_.c();
    Project project = null;
    Window mostRecentlyFocusedWindow = WindowManager.getInstance().getMostRecentFocusedWindow();
    // Mode 0 takes the window itself; any other mode asks the window's data context for its
    // project, and a null window leaves project null.
    if (mode == 0) {
      Object focused = mostRecentlyFocusedWindow;
      project = (Project)focused;
    }
    else if (mostRecentlyFocusedWindow != null) {
      project = CommonDataKeys.PROJECT.getData(DataManager.getInstance().getDataContext(mostRecentlyFocusedWindow));
    }
    // Falls back to the first open project only for a positive key with nonzero mode, and returns
    // null when no project is open.
    if (key > 0L && mode != 0 && project == null) {
      Project[] openProjects = ProjectManager.getInstance().getOpenProjects();
      if (openProjects.length == 0)
        return null;
      project = openProjects[0];
    }
    // With a nonzero mode, a disposed project yields null instead of a context.
    if (mode != 0 && project.isDisposed())
      return null;
    return SimpleDataContext.getProjectContext(project);
  }

  // decrypts one entry of the string table and caches it
  private static String decodeString(int id, int seed, int salt) {
    // Callers must pass id and salt whose masked XOR falls in 0 to 11, the table size, or the
    // array access throws.
    int index = (id ^ salt ^ 0x1DAC) & 0xFFFF;
    if (decodedStrings2[index] == null) {
      char[] array = encodedStrings7[index].toCharArray();
      // The low byte of the entry's first char selects one byte from this table to offset both
      // keys.
      final int key = switch (array[0] & 0xFF) {
        case 0 -> 0x47;
        case 1 -> 0x1C;
        case 2 -> 0x7B;
        case 3 -> 0x2F;
        case 4 -> 0xCE;
        case 5 -> 0xCF;
        case 6 -> 0x65;
        case 7 -> 0x00;
        case 8 -> 0xF0;
        case 9 -> 0x43;
        case 10 -> 0xA3;
        case 11 -> 0x18;
        case 12 -> 0x9E;
        case 13 -> 0xB1;
        case 14 -> 0xA6;
        case 15 -> 0xFF;
        case 16 -> 0x7F;
        case 17 -> 0x9A;
        case 18 -> 0xC3;
        case 19 -> 0x35;
        case 20 -> 0x71;
        case 21 -> 0xC0;
        case 22 -> 0xEB;
        case 23 -> 0x2C;
        case 24 -> 0x06;
        case 25 -> 0xD8;
        case 26 -> 0x4A;
        case 27 -> 0x73;
        case 28 -> 0xD4;
        case 29 -> 0x8B;
        case 30 -> 0xD1;
        case 31 -> 0x27;
        case 32 -> 0x5F;
        case 33 -> 0x46;
        case 34 -> 0x87;
        case 35 -> 0x09;
        case 36 -> 0x44;
        case 37 -> 0x49;
        case 38 -> 0x7C;
        case 39 -> 0xCD;
        case 40 -> 0x1A;
        case 41 -> 0xB6;
        case 42 -> 0x23;
        case 43 -> 0xCC;
        case 44 -> 0xD5;
        case 45 -> 0xAD;
        case 46 -> 0x17;
        case 47 -> 0x36;
        case 48 -> 0x8E;
        case 49 -> 0x1E;
        case 50 -> 0x52;
        case 51 -> 0x22;
        case 52 -> 0x97;
        case 53 -> 0x88;
        case 54 -> 0xAA;
        case 55 -> 0x5E;
        case 56 -> 0x9F;
        case 57 -> 0x9D;
        case 58 -> 0x56;
        case 59 -> 0x54;
        case 60 -> 0x05;
        case 61 -> 0xDD;
        case 62 -> 0xB4;
        case 63 -> 0x08;
        case 64 -> 0x5A;
        case 65 -> 0xC5;
        case 66 -> 0xD9;
        case 67 -> 0xA8;
        case 68 -> 0x60;
        case 69 -> 0x63;
        case 70 -> 0x69;
        case 71 -> 0x75;
        case 72 -> 0xF2;
        case 73 -> 0xAF;
        case 74 -> 0xE3;
        case 75 -> 0x13;
        case 76 -> 0x8F;
        case 77 -> 0xAC;
        case 78 -> 0x83;
        case 79 -> 0xDC;
        case 80 -> 0x2B;
        case 81 -> 0xD7;
        case 82 -> 0xA7;
        case 83 -> 0x85;
        case 84 -> 0x98;
        case 85 -> 0x95;
        case 86 -> 0xC9;
        case 87 -> 0x74;
        case 88 -> 0xC1;
        case 89 -> 0x50;
        case 90 -> 0xBE;
        case 91 -> 0xA2;
        case 92 -> 0x0D;
        case 93 -> 0xB5;
        case 94 -> 0xE7;
        case 95 -> 0xC7;
        case 96 -> 0x59;
        case 97 -> 0x78;
        case 98 -> 0xE0;
        case 99 -> 0xDE;
        case 100 -> 0x1B;
        case 101 -> 0x25;
        case 102 -> 0xDA;
        case 103 -> 0x15;
        case 104 -> 0x55;
        case 105 -> 0x77;
        case 106 -> 0xA5;
        case 107 -> 0xE5;
        case 108 -> 0x7A;
        case 109 -> 0x38;
        case 110 -> 0x12;
        case 111 -> 0x58;
        case 112 -> 0x41;
        case 113 -> 0xBF;
        case 114 -> 0x81;
        case 115 -> 0x8C;
        case 116 -> 0x93;
        case 117 -> 0x04;
        case 118 -> 0x6D;
        case 119 -> 0x3F;
        case 120 -> 0x30;
        case 121 -> 0xEA;
        case 122 -> 0xD6;
        case 123 -> 0xFD;
        case 124 -> 0x02;
        case 125 -> 0x31;
        case 126 -> 0xC6;
        case 127 -> 0x1D;
        case 128 -> 0x57;
        case 129 -> 0x53;
        case 130 -> 0x39;
        case 131 -> 0x03;
        case 132 -> 0xC4;
        case 133 -> 0x3E;
        case 134 -> 0x7E;
        case 135 -> 0x64;
        case 136 -> 0xD3;
        case 137 -> 0x90;
        case 138 -> 0xFB;
        case 139 -> 0xE9;
        case 140 -> 0xAE;
        case 141 -> 0xF7;
        case 142 -> 0xBA;
        case 143 -> 0x6F;
        case 144 -> 0xB9;
        case 145 -> 0xBB;
        case 146 -> 0x79;
        case 147 -> 0x01;
        case 148 -> 0x2E;
        case 149 -> 0x4C;
        case 150 -> 0xD0;
        case 151 -> 0x29;
        case 152 -> 0x84;
        case 153 -> 0xF4;
        case 154 -> 0xF5;
        case 155 -> 0x16;
        case 156 -> 0x0B;
        case 157 -> 0x3A;
        case 158 -> 0x48;
        case 159 -> 0xC8;
        case 160 -> 0x45;
        case 161 -> 0x61;
        case 162 -> 0xDB;
        case 163 -> 0xBD;
        case 164 -> 0x4D;
        case 165 -> 0xED;
        case 166 -> 0xCB;
        case 167 -> 0x3C;
        case 168 -> 0x3B;
        case 169 -> 0x40;
        case 170 -> 0xF6;
        case 171 -> 0x4E;
        case 172 -> 0xA1;
        case 173 -> 0x6A;
        case 174 -> 0x11;
        case 175 -> 0xCA;
        case 176 -> 0x89;
        case 177 -> 0x24;
        case 178 -> 0x62;
        case 179 -> 0x37;
        case 180 -> 0x68;
        case 181 -> 0x91;
        case 182 -> 0x66;
        case 183 -> 0x2A;
        case 184 -> 0xB3;
        case 185 -> 0x28;
        case 186 -> 0xD2;
        case 187 -> 0xAB;
        case 188 -> 0x99;
        case 189 -> 0x0C;
        case 190 -> 0x5C;
        case 191 -> 0x14;
        case 192 -> 0x5B;
        case 193 -> 0x80;
        case 194 -> 0xC2;
        case 195 -> 0xB2;
        case 196 -> 0x51;
        case 197 -> 0x20;
        case 198 -> 0xF8;
        case 199 -> 0x19;
        case 200 -> 0x92;
        case 201 -> 0x2D;
        case 202 -> 0x82;
        case 203 -> 0x1F;
        case 204 -> 0x21;
        case 205 -> 0xE2;
        case 206 -> 0x42;
        case 207 -> 0x7D;
        case 208 -> 0x0E;
        case 209 -> 0xA4;
        case 210 -> 0xB0;
        case 211 -> 0x07;
        case 212 -> 0xF9;
        case 213 -> 0x76;
        case 214 -> 0x70;
        case 215 -> 0x96;
        case 216 -> 0x6E;
        case 217 -> 0x72;
        case 218 -> 0xFA;
        case 219 -> 0xF1;
        case 220 -> 0xFC;
        case 221 -> 0x9C;
        case 222 -> 0xEF;
        case 223 -> 0x34;
        case 224 -> 0x86;
        case 225 -> 0xE1;
        case 226 -> 0xE4;
        case 227 -> 0xE8;
        case 228 -> 0xB8;
        case 229 -> 0x6B;
        case 230 -> 0x8A;
        case 231 -> 0x4F;
        case 232 -> 0xEC;
        case 233 -> 0x33;
        case 234 -> 0x0F;
        case 235 -> 0xBC;
        case 236 -> 0x94;
        case 237 -> 0xB7;
        case 238 -> 0x9B;
        case 239 -> 0x3D;
        case 240 -> 0x4B;
        case 241 -> 0x10;
        case 242 -> 0x26;
        case 243 -> 0xFE;
        case 244 -> 0x8D;
        case 245 -> 0xA9;
        case 246 -> 0x6C;
        case 247 -> 0x0A;
        case 248 -> 0xA0;
        case 249 -> 0xF3;
        case 250 -> 0xE6;
        case 251 -> 0xDF;
        case 252 -> 0x32;
        case 253 -> 0x67;
        case 254 -> 0x5D;
        default -> 0xEE;
      };
      // value was obfuscated with xor, restore it back
      final int temp = (seed ^ salt) & 0xFFFF;
      final int keyFirst = temp & 0xFF;
      final int keySecond = (temp >>> 8);
      int xorKey = keyFirst - key;
      if (xorKey < 0) {
        xorKey = xorKey + 0x100;
      }
      int xorKey2 = keySecond - key;
      if (xorKey2 < 0) {
        xorKey2 = xorKey2 + 0x100;
      }
      // even and odd positions use separate rolling keys
      for (int i = 0; i < array.length; i++) {
        int kind = i % 2;
        if (kind == 0) {
          array[i] = (char)(array[i] ^ xorKey);
          // The key is rotated right by 3 within 8 bits and mixed with the char just decoded; for
          // key 0x10 and char 0x41, 0x202 ^ 0x41 masks to 0x43.
          xorKey = (xorKey >>> 3 | xorKey << 5) ^ (array[i] & 0xFF);
          xorKey = xorKey & 0xFF;
        }
        else {
          array[i] = (char)(array[i] ^ xorKey2);
          xorKey2 = (xorKey2 >>> 3 | xorKey2 << 5) ^ (array[i] & 0xFF);
          xorKey2 = xorKey2 & 0xFF;
        }
      }
      // store created string to cache for later use
      decodedStrings2[index] = new String(array).intern();
    }
    // return created string or take it from the cache
    return decodedStrings2[index];
  }

  // rethrows any throwable without declaring it
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // Erasure makes the cast unchecked, so the original throwable is thrown unchanged; the
    // RuntimeException return type lets callers write throw sneakyThrow(e) so the compiler sees
    // the path end.
    throw (T)thrown;
  }
}
