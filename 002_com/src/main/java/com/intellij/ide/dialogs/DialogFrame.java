/*
 * Builds a modal IDE dialog with no cancel button that shows a consent panel, an OK button whose
 * caption is computed at runtime, a link that opens the HTTP proxy settings, and a gray status
 * label. Almost every step passes a long state value, or XOR-derived seeds from it, to
 * ReflectionHelper, which resolves the fields and methods that are then read or invoked. The
 * constructor must run first because it builds the panel, sets the OK caption, calls init() and
 * hides the cancel button. showDialog then displays the window, setBusy and setLabelText update it
 * while it is open, and doOKAction runs a fixed chain of static calls before the dialog closes.
 * Many branches depend on whether ContextRegistry.current() returns null, and that result is
 * fetched again in each method rather than cached.
 */
package com.intellij.ide.dialogs;

import com.intellij.ide.support.ActionKey;
import com.intellij.ide.support.ProjectContext;
import com.intellij.ide.stats.log.EventLogger;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.util.Disposer;
import com.intellij.platform.ide.bootstrap.SplashManagerKt;
import com.intellij.ui.JBColor;
import com.intellij.ui.components.ActionLink;
import com.intellij.util.net.HttpConfigurable;
import com.intellij.util.ui.JBUI;
import com.jetbrains.codeWithMe.model.ReflectionHelper;

import java.awt.AWTEvent;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.Border;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Implements DialogHandler, so other code can drive this dialog through showDialog, setBusy,
 * setLabelText and getOkButton without knowing the concrete class.
 */
final class DialogFrame extends DialogWrapper implements DialogHandler {
  /**
   * Center component built by the constructor and registered with Disposer, so it is disposed
   * along with the dialog.
   */
  private final ConsentPanel panel;
  /**
   * Store passed to the constructor; doOKAction passes it to its static calls and calls finish on
   * it.
   */
  private final CacheStore listener;
  /**
   * Status text placed next to the proxy link, but only when a context array exists at the moment
   * the south panel is built.
   */
  private final JLabel label;
  private boolean initialized;
  private boolean closing;
  /**
   * Eight interned strings built once by the static initializer; decodeString reads them by index.
   */
  private static final String[] encodedStrings;
  /**
   * Lazy cache parallel to encodedStrings; a null slot means that string has not been decoded yet.
   */
  private static final String[] decodedStrings;

  static {
    // Walks data in chunks: the first chunk length is given, and each later length is the char
    // that follows the previous chunk. Each chunk is XOR-transformed and stored as one table
    // entry. The loop runs over two data blocks in turn, with lastBlock marking the second, so
    // both blocks together must yield at most 8 chunks, the size of table.
    String[] table = new String[8];
    int count = 0;
    String data = "";
    int dataLength = "".length();
    char chunkLength = '\f';
    int offset = -1;
    boolean lastBlock = false;
    while (true) {
      // Starting from -1, this step moves offset onto the first chunk char; on later passes it
      // steps past the length char that the previous pass left offset on.
      offset++;
      char[] chars = data.substring(offset, offset + chunkLength).toCharArray();
      int index = 0;
      do {
        int mask;
        switch (index % 7) {
          case 0:
            mask = 57;
            break;
          case 1:
            mask = 53;
            break;
          case 2:
            mask = 104;
            break;
          case 3:
            mask = 95;
            break;
          case 4:
            mask = 79;
            break;
          case 5:
            mask = 102;
            break;
          default:
            mask = 110;
            break;
        }
        // The mask cycles every 7 chars and is XORed with 1 before use. For index 0 that gives 57
        // ^ 1 = 56, and index 7 wraps back to the same 56.
        chars[index] = (char) (chars[index] ^ (1 ^ mask));
        index++;
      } while (index < chars.length);
      table[count++] = new String(chars).intern();
      offset += chunkLength;
      if (offset < dataLength) {
        // For example, with the first length of 12, the first chunk covers offsets 0 to 11, offset
        // 12 holds the next length char, and the next chunk starts at 13.
        chunkLength = data.charAt(offset);
        continue;
      }
      if (lastBlock) {
        break;
      }
      lastBlock = true;
      data = "";
      dataLength = "".length();
      // The second block starts over at offset -1 with a fixed first chunk length of 18.
      chunkLength = '\u0012';
      offset = -1;
    }
    encodedStrings = table;
    decodedStrings = new String[8];
  }

  /**
   * Builds the whole dialog. The state value seeds every ReflectionHelper lookup here, and init()
   * is called only after the OK caption is set and the cancel action is disabled. The dialog has
   * no parent, is modal, and uses IDE-wide modality.
   */
  DialogFrame(long state, CacheStore store) {
    super(null, true, IdeModalityType.IDE);
    try {
      // Each seed is state XORed with its own constant, so each reflective call gets a different
      // value derived from the same state.
      long panelSeed = state ^ 0x2f3ade92296fL;
      long messageSeed = state ^ 0x31bd2f276813L;
      long packed = state ^ 0x3ba8158d1160L;
      // Splits packed into its top 32 bits, bits 24 to 31 as a single byte, and the low 24 bits.
      // showDialog reassembles the same three parts into one long.
      int keyHigh = (int) (packed >>> 32);
      int keyMiddle = (int) (packed << 32 >>> 56);
      int keyLow = (int) (packed << 40 >>> 40);
      // Sets a boolean field to true before the registry is queried. The branch at 120 reads this
      // field again by the same id.
      ReflectionHelper.field(1520430561451232498L, state).setBoolean(this, true);
      ProjectContext[] contexts = ContextRegistry.current();
      ReflectionHelper.field(1520610776506293637L, state).setBoolean(this, false);
      label = new JLabel();
      label.setForeground(JBColor.GRAY);
      listener = store;
      // The panel receives this dialog as a callback target, so it can call back into the
      // DialogHandler methods.
      panel = new ConsentPanel(store, panelSeed, this);
      // Draws only a one-pixel bottom line, which separates the panel from the button row.
      panel.setBorder(JBUI.Borders.customLine(JBColor.border(), 0, 0, 1, 0));
      String okText;
      // With a context array present and the field still true, the caption comes from a message
      // call keyed by a decoded string. In every other case it comes from a call that takes the
      // split key parts and another field's value.
      if (contexts != null && ReflectionHelper.field(1520430561451232498L, state).getBoolean(this)) {
        Object[] args = ReflectionHelper.args(messageSeed,
            decodeString(639883740 + (char) -14206, -639883740 + -(char) -14833, (int) state), new Object[0]);
        Method message = ReflectionHelper.method(1702435735254405722L, state);
        try {
          okText = (String) message.invoke(null, args);
        } catch (InvocationTargetException e) {
          // Rethrows the exception raised inside the invoked method instead of the reflection
          // wrapper, so callers see the original failure.
          throw e.getTargetException();
        }
      } else {
        Object[] args = ReflectionHelper.args(keyHigh,
            ReflectionHelper.field(1520685528525350522L, state).get(this), (byte) keyMiddle, keyLow);
        Method message = ReflectionHelper.method(1520930394518079678L, state);
        try {
          okText = (String) message.invoke(null, args);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      setOKButtonText(okText);
      // With the cancel action disabled and its button hidden after init(), the dialog can be left
      // only through OK or the overridden cancel paths.
      getCancelAction().setEnabled(false);
      init();
      // getButton can only find buttons that init() has already created, so this line has to
      // follow init().
      getButton(getCancelAction()).setVisible(false);
      Disposer.register(getDisposable(), panel);
    } catch (Throwable thrown) {
      // sneakyThrow passes checked throwables through without wrapping them. The constructor
      // therefore fails with the original exception.
      throw sneakyThrow(thrown);
    }
  }

  /**
   * Builds the south-panel link. Its text comes from a message call keyed by a decoded string, and
   * clicking it runs onProxySettings.
   */
  private JComponent createLink(long state) {
    try {
      Object[] args = ReflectionHelper.args(state ^ 0x5e5cb8b0b677L,
          decodeString(-1313583540 + -(char) -11759, 1313714610 - (char) -20033, (int) state), new Object[0]);
      Method message = ReflectionHelper.method(-3907950569329603522L, state);
      String text;
      try {
        text = (String) message.invoke(null, args);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      return new ActionLink(text, this::onProxySettings);
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  /**
   * Reads an object from a field of this dialog and invokes a resolved method on it with a derived
   * seed and the key. The result is cast to ActionHost, so a result of any other type fails with
   * ClassCastException.
   */
  ActionHost resolveHandler(long state, ActionKey key) {
    try {
      long resolveSeed = state ^ 0x5a335e4d2c27L;
      Object target = ReflectionHelper.field(5510407316698226534L, state).get(this);
      Object[] args = ReflectionHelper.args(resolveSeed, key);
      Method resolve = ReflectionHelper.method(5496355089072887078L, state);
      try {
        return (ActionHost) resolve.invoke(target, args);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  /**
   * Asks an object held in a field for a focus target. When no context array exists, that answer
   * is returned even if it is null. Otherwise a null answer falls back to DialogWrapper's default
   * focus choice.
   */
  @Override
  public @Nullable JComponent getPreferredFocusedComponent() {
    try {
      // The seed is fixed here rather than passed in, so this override needs no caller-supplied
      // state.
      long seed = 42448816620916L;
      long packed = seed ^ 0x250b66c3b4a4L;
      int keyHigh = (int) (packed >>> 32);
      int keyMiddle = (int) (packed << 32 >>> 56);
      int keyLow = (int) (packed << 40 >>> 40);
      ProjectContext[] contexts = ContextRegistry.current();
      Object target = ReflectionHelper.field(-4131336704273001036L, seed).get(this);
      Object[] args = ReflectionHelper.args(keyHigh, (byte) keyMiddle, keyLow);
      Method preferred = ReflectionHelper.method(-4137433486145622025L, seed);
      JComponent otherPreferred;
      try {
        otherPreferred = (JComponent) preferred.invoke(target, args);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      if (contexts == null) {
        return otherPreferred;
      }
      return otherPreferred != null ? otherPreferred : super.getPreferredFocusedComponent();
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  @Override
  protected JComponent createCenterPanel() {
    return panel;
  }

  /**
   * Returning no content-pane border lets the panel's bottom line run to the dialog edges.
   */
  @Nullable
  @Override
  protected Border createContentPaneBorder() {
    return null;
  }

  @Override
  protected JComponent createSouthPanel() {
    JComponent southPanel = super.createSouthPanel();
    // Puts the default padding back, but only around the button row.
    southPanel.setBorder(createDefaultBorder());
    return southPanel;
  }

  @Override
  protected void createDefaultActions() {
    super.createDefaultActions();
    // Runs after super.createDefaultActions(), so it is applied once the default actions exist.
    setAutoAdjustable(false);
  }

  /**
   * DialogWrapper uses this listener for cancel keystrokes, so Escape goes to onCancel instead of
   * closing the dialog directly.
   */
  @Override
  protected @NotNull ActionListener createCancelAction() {
    return this::onCancel;
  }

  /**
   * Without a context array this does nothing, and the dialog stays open. A window-closing event
   * is sent to a reflected no-argument method on this dialog. Any other event reaches the normal
   * DialogWrapper cancel.
   */
  @Override
  public void doCancelAction(AWTEvent source) {
    try {
      long seed = 55643516596977L;
      ProjectContext[] contexts = ContextRegistry.current();
      if (contexts == null) {
        return;
      }
      // Only WINDOW_CLOSING skips super.doCancelAction; other window events and non-window events
      // still close the dialog with the cancel exit code.
      if (source instanceof WindowEvent && source.getID() == WindowEvent.WINDOW_CLOSING) {
        Object[] args = ReflectionHelper.noArgs();
        Method close = ReflectionHelper.method(8147110725716848685L, seed);
        try {
          close.invoke(this, args);
          return;
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      super.doCancelAction(source);
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  /**
   * Never calls super, so closing goes entirely through the reflected method.
   */
  @Override
  public void doCancelAction() {
    try {
      long seed = 138618263494889L;
      Object[] args = ReflectionHelper.noArgs();
      Method close = ReflectionHelper.method(-2087393674845478347L, seed);
      try {
        close.invoke(this, args);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  /**
   * Runs when OK is pressed. It continues only if a flag field is set or a static check on the
   * content pane returns true. It then gets a logger, runs one of two static apply calls with the
   * store, runs a store call, resets the logger, and closes the dialog with the OK code.
   */
  @Override
  protected void doOKAction() {
    try {
      long seed = 21388188386631L;
      long packed = seed ^ 0x614606c23b02L;
      int keyHigh = (int) (packed >>> 32);
      int keyMiddle = (int) (packed << 32 >>> 56);
      int keyLow = (int) (packed << 40 >>> 40);
      // Six seeds derived from one fixed seed, one for each later reflective call.
      long loggerSeed = seed ^ 0x70dce5cceddfL;
      long applySeed = seed ^ 0x545b35184d93L;
      long fallbackSeed = seed ^ 0x3b4707fce7dL;
      long storeSeed = seed ^ 0x240bf77b403bL;
      long resetSeed = seed ^ 0x38cca0e055eaL;
      long finishSeed = seed ^ 0x5f07663a8098L;
      ProjectContext[] contexts = ContextRegistry.current();
      boolean accepted = ReflectionHelper.field(475946342594043761L, seed).getBoolean(this);
      // The static check runs only when a context array exists and the flag is false. Its Boolean
      // result is unboxed, so a null return would throw NullPointerException.
      if (contexts != null && !accepted) {
        Object[] args = ReflectionHelper.args(getContentPane(), keyHigh, (byte) keyMiddle, keyLow);
        Method validate = ReflectionHelper.method(475239633519110231L, seed);
        try {
          accepted = (Boolean) validate.invoke(null, args);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      // Returning here happens before the try block, so a rejected OK press skips the finish call
      // on the store and leaves the dialog open.
      if (!accepted) {
        return;
      }

      try {
        Object[] loggerArgs = ReflectionHelper.args(loggerSeed);
        Method loggerGetter = ReflectionHelper.method(351760554407856091L, seed);
        EventLogger lifecycleLogger;
        try {
          lifecycleLogger = (EventLogger) loggerGetter.invoke(null, loggerArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        // Reads the flag field again instead of using the local accepted. The choice depends on
        // the field's current value even when the check above returned true.
        if (contexts != null && ReflectionHelper.field(475946342594043761L, seed).getBoolean(this)) {
          Object[] args = ReflectionHelper.args(listener, applySeed,
              ReflectionHelper.field(510480231843765600L, seed).get(null), null);
          Method apply = ReflectionHelper.method(514305299217912974L, seed);
          try {
            apply.invoke(null, args);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        } else {
          // The alternative apply call takes one argument fewer than the branch above and resolves
          // a different method id.
          Object[] args = ReflectionHelper.args(listener, fallbackSeed,
              ReflectionHelper.field(510480231843765600L, seed).get(null));
          Method apply = ReflectionHelper.method(514391293890967108L, seed);
          try {
            apply.invoke(null, args);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        }
        Object[] storeArgs = ReflectionHelper.args(storeSeed, listener);
        Method store = ReflectionHelper.method(475313558969516423L, seed);
        try {
          store.invoke(null, storeArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        // The logger reset runs only after the store call returns normally.
        Object[] resetArgs = ReflectionHelper.args(resetSeed);
        Method reset = ReflectionHelper.method(351383685012139589L, seed);
        try {
          reset.invoke(lifecycleLogger, resetArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        // The dialog closes with the OK exit code only after every earlier call has succeeded.
        super.doOKAction();
      } finally {
        // The finally block still reports to the store if any step above throws. The reported flag
        // is inverted when a context array exists, so a set field is sent as false in that case
        // and as true otherwise.
        boolean value = ReflectionHelper.field(475946342594043761L, seed).getBoolean(this);
        if (contexts != null) {
          value = !value;
        }
        Object[] args = ReflectionHelper.args(finishSeed, value);
        Method finish = ReflectionHelper.method(493637849033204533L, seed);
        try {
          finish.invoke(listener, args);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  /**
   * Rebuilds the long state from its three parts, hands the window to hideSplashBeforeShow, runs a
   * static render call with a field value, and then shows the dialog. Because the dialog is modal,
   * show() returns only after it closes.
   */
  @Override
  public void showDialog(int keyHigh, byte keyMiddle, int keyLow) {
    try {
      // Reverses the split used elsewhere: keyHigh fills bits 32 to 63, keyMiddle fills bits 24 to
      // 31, and keyLow fills bits 0 to 23. For example, keyHigh 1, keyMiddle (byte) 0xAB and
      // keyLow 0x123456 give 0x1AB123456. The shifts on keyMiddle and keyLow discard sign bits
      // that a negative byte or int would otherwise carry into the higher bits.
      long state = (long) keyHigh << 32 | (long) keyMiddle << 56 >>> 32 | (long) keyLow << 40 >>> 40;
      long packed = state ^ 0x2ef6ed89ddaaL;
      int renderHigh = (int) (packed >>> 32);
      int renderMiddle = (int) (packed << 32 >>> 56);
      int renderLow = (int) (packed << 40 >>> 40);
      // This must happen before show(), because show() blocks.
      SplashManagerKt.hideSplashBeforeShow(getWindow());
      Object[] args = ReflectionHelper.args(renderHigh, (byte) renderMiddle,
          ReflectionHelper.field(277485892658311353L, state).get(this), renderLow);
      Method render = ReflectionHelper.method(280948659149173422L, state);
      try {
        render.invoke(null, args);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      show();
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  /**
   * Stores the busy flag every time, even without a context array. Only when a context array
   * exists does it go on: when busy turns off it also sets a second field to true, and then it
   * invokes a refresh method on this dialog.
   */
  @Override
  public void setBusy(long state, boolean busy) {
    try {
      long refreshSeed = state ^ 0x1026fc3c1a49L;
      ProjectContext[] contexts = ContextRegistry.current();
      ReflectionHelper.field(4361971123573876067L, state).setBoolean(this, busy);
      if (contexts == null) {
        return;
      }
      if (!busy) {
        ReflectionHelper.field(4362643730710852628L, state).setBoolean(this, true);
      }
      Object[] args = ReflectionHelper.args(refreshSeed);
      Method refresh = ReflectionHelper.method(4362565839823608244L, state);
      try {
        refresh.invoke(this, args);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  /**
   * Computes and applies a new OK caption. It has the same two-way structure as the constructor,
   * but the first branch chooses between two decoded message keys depending on another field.
   */
  private void updateOkText(long state) {
    try {
      long messageSeed = state ^ 0x53b1dec85bcbL;
      long packed = state ^ 0x59a4e46222b8L;
      int keyHigh = (int) (packed >>> 32);
      int keyMiddle = (int) (packed << 32 >>> 56);
      int keyLow = (int) (packed << 40 >>> 40);
      ProjectContext[] contexts = ContextRegistry.current();
      String okText;
      if (contexts != null && ReflectionHelper.field(2792730426234240810L, state).getBoolean(this)) {
        // for a non-positive state the dialog itself reaches the cast below and fails it
        Object result = this;
        // Only a positive state leads to a message call. A zero or negative state keeps the
        // placeholder set above.
        if (state > 0L) {
          if (ReflectionHelper.field(2792840336419253853L, state).getBoolean(this)) {
            Object[] args = ReflectionHelper.args(messageSeed,
                decodeString(-674486220 + -(char) -26960, -674486220 - 32352, (int) state), new Object[0]);
            Method message = ReflectionHelper.method(2627892460183495042L, state);
            try {
              result = message.invoke(null, args);
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
          } else {
            Object[] args = ReflectionHelper.args(messageSeed,
                decodeString(-674486220 + -(char) -26961, 674486220 + 24861, (int) state), new Object[0]);
            Method message = ReflectionHelper.method(2627892460183495042L, state);
            try {
              result = message.invoke(null, args);
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
          }
        }
        okText = (String) result;
      } else {
        // The fallback uses the split key parts and a field value, as the constructor's fallback
        // does.
        Object[] args = ReflectionHelper.args(keyHigh,
            ReflectionHelper.field(2793055726622971298L, state).get(this), (byte) keyMiddle, keyLow);
        Method message = ReflectionHelper.method(2793089586760743782L, state);
        try {
          okText = (String) message.invoke(null, args);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      setOKButtonText(okText);
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  /**
   * With a context array, a null text becomes the empty string. Without one, the text is passed to
   * the label unchanged, null included.
   */
  @Override
  public void setLabelText(@Nullable int keyHigh, @Nullable String text, byte keyMiddle, int keyLow) {
    ProjectContext[] contexts = ContextRegistry.current();
    this.label.setText(contexts != null && text == null ? "" : text);
  }

  /**
   * Returns null before init() has created the buttons.
   */
  @Override
  public JButton getOkButton() {
    return this.getButton(this.getOKAction());
  }

  /**
   * Builds the left side of the button row. The link is always added, while the 20-pixel gap and
   * the status label are added only if a context array exists when the row is built. Without one,
   * later setLabelText calls change a label that is not shown.
   */
  @NotNull
  protected JPanel createSouthAdditionalPanel() {
    long seed = 74984955907671L;
    JPanel panel = new JPanel(new FlowLayout());
    ProjectContext[] contexts = ContextRegistry.current();
    panel.add(createLink(seed ^ 0x798785e5c6f7L));
    if (contexts != null) {
      panel.add(Box.createHorizontalStrut(20));
      panel.add(label);
    }

    return panel;
  }

  /**
   * Handles cancel keystrokes from createCancelAction by invoking a reflected no-argument method
   * on this dialog. It never calls the DialogWrapper cancel itself.
   */
  private void onCancel(ActionEvent source) {
    try {
      long seed = 120289705866412L;
      Object[] args = ReflectionHelper.noArgs();
      Method close = ReflectionHelper.method(3984847801914422896L, seed);
      try {
        close.invoke(this, args);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  /**
   * Gets an instance from a static call and records a static field value on it with a derived
   * seed. Only then does it open the IDE HTTP proxy settings, using the content panel as parent.
   * If either reflective call throws, the settings dialog does not open.
   */
  private void onProxySettings(ActionEvent source) {
    try {
      long seed = 77395036165881L;
      long instanceSeed = seed ^ 0x25ccd930be61L;
      long recordSeed = seed ^ 0x41466dd2ad51L;
      Object[] args = ReflectionHelper.args(instanceSeed);
      Method instanceGetter = ReflectionHelper.method(6295998522626266213L, seed);
      Object target;
      try {
        target = instanceGetter.invoke(null, args);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] recordArgs = ReflectionHelper.args(ReflectionHelper.field(6101183428933471966L, seed).get(null),
          recordSeed);
      Method record = ReflectionHelper.method(6149845251100348001L, seed);
      try {
        record.invoke(target, recordArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      HttpConfigurable.editConfigurable(this.getContentPanel());
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  /**
   * Returns the string at a slot computed from slot, seed and a fixed constant, decoding it on
   * first use and caching the interned result. The computed index must fall below 8, the length of
   * both arrays, or the lookup throws ArrayIndexOutOfBoundsException.
   */
  private static String decodeString(int slot, int key, int seed) {
    // Only the low 16 bits of the XOR are kept as the index. The caller passes the low 32 bits of
    // its state as seed, so the slot expression and the state must agree for the index to land on
    // a valid entry.
    int index = (slot ^ seed ^ 0xffffb49a) & 0xffff;
    if (decodedStrings[index] == null) {
      char[] chars = encodedStrings[index].toCharArray();
      int shift;
      // The low byte of the first stored char chooses a subtraction amount for both starting keys.
      switch (chars[0] & 0xff) {
        case 0:
          shift = 53;
          break;
        case 1:
          shift = 120;
          break;
        case 2:
          shift = 61;
          break;
        case 3:
          shift = 73;
          break;
        case 4:
          shift = 39;
          break;
        case 5:
          shift = 191;
          break;
        case 6:
          shift = 9;
          break;
        case 7:
          shift = 240;
          break;
        case 8:
          shift = 146;
          break;
        case 9:
          shift = 99;
          break;
        case 10:
          shift = 202;
          break;
        case 11:
          shift = 113;
          break;
        case 12:
          shift = 228;
          break;
        case 13:
          shift = 58;
          break;
        case 14:
          shift = 144;
          break;
        case 15:
          shift = 219;
          break;
        case 16:
          shift = 100;
          break;
        case 17:
          shift = 86;
          break;
        case 18:
          shift = 236;
          break;
        case 19:
          shift = 132;
          break;
        case 20:
          shift = 188;
          break;
        case 21:
          shift = 161;
          break;
        case 22:
          shift = 28;
          break;
        case 23:
          shift = 27;
          break;
        case 24:
          shift = 115;
          break;
        case 25:
          shift = 225;
          break;
        case 26:
          shift = 104;
          break;
        case 27:
          shift = 217;
          break;
        case 28:
          shift = 64;
          break;
        case 29:
          shift = 149;
          break;
        case 30:
          shift = 158;
          break;
        case 31:
          shift = 59;
          break;
        case 32:
          shift = 185;
          break;
        case 33:
          shift = 56;
          break;
        case 34:
          shift = 254;
          break;
        case 35:
          shift = 68;
          break;
        case 36:
          shift = 37;
          break;
        case 37:
          shift = 30;
          break;
        case 38:
          shift = 239;
          break;
        case 39:
          shift = 186;
          break;
        case 40:
          shift = 193;
          break;
        case 41:
          shift = 93;
          break;
        case 42:
          shift = 195;
          break;
        case 43:
          shift = 212;
          break;
        case 44:
          shift = 242;
          break;
        case 45:
          shift = 176;
          break;
        case 46:
          shift = 23;
          break;
        case 47:
          shift = 255;
          break;
        case 48:
          shift = 199;
          break;
        case 49:
          shift = 87;
          break;
        case 50:
          shift = 51;
          break;
        case 51:
          shift = 90;
          break;
        case 52:
          shift = 246;
          break;
        case 53:
          shift = 197;
          break;
        case 54:
          shift = 182;
          break;
        case 55:
          shift = 69;
          break;
        case 56:
          shift = 154;
          break;
        case 57:
          shift = 95;
          break;
        case 58:
          shift = 129;
          break;
        case 59:
          shift = 43;
          break;
        case 60:
          shift = 12;
          break;
        case 61:
          shift = 136;
          break;
        case 62:
          shift = 62;
          break;
        case 63:
          shift = 230;
          break;
        case 64:
          shift = 57;
          break;
        case 65:
          shift = 84;
          break;
        case 66:
          shift = 16;
          break;
        case 67:
          shift = 34;
          break;
        case 68:
          shift = 160;
          break;
        case 69:
          shift = 190;
          break;
        case 70:
          shift = 250;
          break;
        case 71:
          shift = 105;
          break;
        case 72:
          shift = 121;
          break;
        case 73:
          shift = 139;
          break;
        case 74:
          shift = 48;
          break;
        case 75:
          shift = 1;
          break;
        case 76:
          shift = 223;
          break;
        case 77:
          shift = 72;
          break;
        case 78:
          shift = 3;
          break;
        case 79:
          shift = 218;
          break;
        case 80:
          shift = 140;
          break;
        case 81:
          shift = 65;
          break;
        case 82:
          shift = 110;
          break;
        case 83:
          shift = 208;
          break;
        case 84:
          shift = 214;
          break;
        case 85:
          shift = 198;
          break;
        case 86:
          shift = 44;
          break;
        case 87:
          shift = 245;
          break;
        case 88:
          shift = 10;
          break;
        case 89:
          shift = 215;
          break;
        case 90:
          shift = 127;
          break;
        case 91:
          shift = 40;
          break;
        case 92:
          shift = 157;
          break;
        case 93:
          shift = 178;
          break;
        case 94:
          shift = 8;
          break;
        case 95:
          shift = 52;
          break;
        case 96:
          shift = 5;
          break;
        case 97:
          shift = 148;
          break;
        case 98:
          shift = 180;
          break;
        case 99:
          shift = 131;
          break;
        case 100:
          shift = 118;
          break;
        case 101:
          shift = 251;
          break;
        case 102:
          shift = 143;
          break;
        case 103:
          shift = 233;
          break;
        case 104:
          shift = 42;
          break;
        case 105:
          shift = 91;
          break;
        case 106:
          shift = 181;
          break;
        case 107:
          shift = 170;
          break;
        case 108:
          shift = 243;
          break;
        case 109:
          shift = 55;
          break;
        case 110:
          shift = 141;
          break;
        case 111:
          shift = 231;
          break;
        case 112:
          shift = 103;
          break;
        case 113:
          shift = 207;
          break;
        case 114:
          shift = 124;
          break;
        case 115:
          shift = 38;
          break;
        case 116:
          shift = 36;
          break;
        case 117:
          shift = 80;
          break;
        case 118:
          shift = 22;
          break;
        case 119:
          shift = 137;
          break;
        case 120:
          shift = 114;
          break;
        case 121:
          shift = 201;
          break;
        case 122:
          shift = 147;
          break;
        case 123:
          shift = 177;
          break;
        case 124:
          shift = 46;
          break;
        case 125:
          shift = 209;
          break;
        case 126:
          shift = 31;
          break;
        case 127:
          shift = 171;
          break;
        case 128:
          shift = 194;
          break;
        case 129:
          shift = 133;
          break;
        case 130:
          shift = 106;
          break;
        case 131:
          shift = 67;
          break;
        case 132:
          shift = 130;
          break;
        case 133:
          shift = 229;
          break;
        case 134:
          shift = 77;
          break;
        case 135:
          shift = 200;
          break;
        case 136:
          shift = 172;
          break;
        case 137:
          shift = 76;
          break;
        case 138:
          shift = 119;
          break;
        case 139:
          shift = 111;
          break;
        case 140:
          shift = 92;
          break;
        case 141:
          shift = 18;
          break;
        case 142:
          shift = 26;
          break;
        case 143:
          shift = 249;
          break;
        case 144:
          shift = 21;
          break;
        case 145:
          shift = 24;
          break;
        case 146:
          shift = 241;
          break;
        case 147:
          shift = 232;
          break;
        case 148:
          shift = 32;
          break;
        case 149:
          shift = 11;
          break;
        case 150:
          shift = 83;
          break;
        case 151:
          shift = 156;
          break;
        case 152:
          shift = 163;
          break;
        case 153:
          shift = 116;
          break;
        case 154:
          shift = 89;
          break;
        case 155:
          shift = 88;
          break;
        case 156:
          shift = 166;
          break;
        case 157:
          shift = 211;
          break;
        case 158:
          shift = 101;
          break;
        case 159:
          shift = 216;
          break;
        case 160:
          shift = 153;
          break;
        case 161:
          shift = 66;
          break;
        case 162:
          shift = 81;
          break;
        case 163:
          shift = 221;
          break;
        case 164:
          shift = 78;
          break;
        case 165:
          shift = 63;
          break;
        case 166:
          shift = 13;
          break;
        case 167:
          shift = 0;
          break;
        case 168:
          shift = 70;
          break;
        case 169:
          shift = 183;
          break;
        case 170:
          shift = 224;
          break;
        case 171:
          shift = 14;
          break;
        case 172:
          shift = 234;
          break;
        case 173:
          shift = 19;
          break;
        case 174:
          shift = 134;
          break;
        case 175:
          shift = 226;
          break;
        case 176:
          shift = 210;
          break;
        case 177:
          shift = 205;
          break;
        case 178:
          shift = 203;
          break;
        case 179:
          shift = 213;
          break;
        case 180:
          shift = 222;
          break;
        case 181:
          shift = 15;
          break;
        case 182:
          shift = 29;
          break;
        case 183:
          shift = 167;
          break;
        case 184:
          shift = 128;
          break;
        case 185:
          shift = 126;
          break;
        case 186:
          shift = 47;
          break;
        case 187:
          shift = 108;
          break;
        case 188:
          shift = 135;
          break;
        case 189:
          shift = 107;
          break;
        case 190:
          shift = 7;
          break;
        case 191:
          shift = 227;
          break;
        case 192:
          shift = 125;
          break;
        case 193:
          shift = 102;
          break;
        case 194:
          shift = 142;
          break;
        case 195:
          shift = 145;
          break;
        case 196:
          shift = 71;
          break;
        case 197:
          shift = 85;
          break;
        case 198:
          shift = 45;
          break;
        case 199:
          shift = 117;
          break;
        case 200:
          shift = 138;
          break;
        case 201:
          shift = 151;
          break;
        case 202:
          shift = 244;
          break;
        case 203:
          shift = 33;
          break;
        case 204:
          shift = 98;
          break;
        case 205:
          shift = 109;
          break;
        case 206:
          shift = 2;
          break;
        case 207:
          shift = 112;
          break;
        case 208:
          shift = 75;
          break;
        case 209:
          shift = 174;
          break;
        case 210:
          shift = 173;
          break;
        case 211:
          shift = 165;
          break;
        case 212:
          shift = 82;
          break;
        case 213:
          shift = 159;
          break;
        case 214:
          shift = 247;
          break;
        case 215:
          shift = 220;
          break;
        case 216:
          shift = 79;
          break;
        case 217:
          shift = 187;
          break;
        case 218:
          shift = 169;
          break;
        case 219:
          shift = 41;
          break;
        case 220:
          shift = 164;
          break;
        case 221:
          shift = 184;
          break;
        case 222:
          shift = 192;
          break;
        case 223:
          shift = 20;
          break;
        case 224:
          shift = 206;
          break;
        case 225:
          shift = 74;
          break;
        case 226:
          shift = 179;
          break;
        case 227:
          shift = 122;
          break;
        case 228:
          shift = 252;
          break;
        case 229:
          shift = 60;
          break;
        case 230:
          shift = 155;
          break;
        case 231:
          shift = 189;
          break;
        case 232:
          shift = 150;
          break;
        case 233:
          shift = 17;
          break;
        case 234:
          shift = 49;
          break;
        case 235:
          shift = 235;
          break;
        case 236:
          shift = 94;
          break;
        case 237:
          shift = 35;
          break;
        case 238:
          shift = 6;
          break;
        case 239:
          shift = 54;
          break;
        case 240:
          shift = 238;
          break;
        case 241:
          shift = 97;
          break;
        case 242:
          shift = 253;
          break;
        case 243:
          shift = 4;
          break;
        case 244:
          shift = 152;
          break;
        case 245:
          shift = 96;
          break;
        case 246:
          shift = 204;
          break;
        case 247:
          shift = 25;
          break;
        case 248:
          shift = 248;
          break;
        case 249:
          shift = 196;
          break;
        case 250:
          shift = 162;
          break;
        case 251:
          shift = 175;
          break;
        case 252:
          shift = 123;
          break;
        case 253:
          shift = 50;
          break;
        case 254:
          shift = 237;
          break;
        default:
          shift = 168;
          break;
      }

      int mixed;
      // The starting key for even positions is the low byte of key XOR seed minus shift, wrapped
      // into 0 to 255. For example, a low byte of 10 with shift 53 gives -43, which wraps to 213.
      int evenKey = ((mixed = key ^ seed) & 0xff) - shift;
      if (evenKey < 0) {
        evenKey += 256;
      }

      // The starting key for odd positions comes from bits 8 to 15 instead. For example, mixed
      // 0x1234 gives 0x12 = 18, and 18 - 53 = -35 wraps to 221.
      int oddKey = ((mixed & 0xffff) >>> 8) - shift;
      if (oddKey < 0) {
        oddKey += 256;
      }

      // Even and odd positions use separate keys. Each key changes after every char it decodes, so
      // the chars must be processed in order from the first.
      for (int position = 0; position < chars.length; ++position) {
        if (position % 2 == 0) {
          chars[position] = (char) (chars[position] ^ evenKey);
          // Rotates the 8-bit key right by 3 and XORs in the char just decoded. For example, a key
          // of 1 becomes 32 before that XOR.
          evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[position]) & 0xff;
        } else {
          chars[position] = (char) (chars[position] ^ oddKey);
          oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[position]) & 0xff;
        }
      }

      decodedStrings[index] = new String(chars).intern();
    }

    return decodedStrings[index];
  }

  /**
   * Rethrows any Throwable, including checked ones, without declaring or wrapping it. The
   * RuntimeException return type only lets call sites write throw sneakyThrow(e); the method never
   * returns.
   */
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
