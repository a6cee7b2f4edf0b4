/*
 * Builds the body of a share banner: a status block stacked above a column of action buttons, both
 * kept centered in a host panel. The status and button panels each register a Consumer on the
 * session through a reflectively resolved method. Each time its consumer is called, that panel
 * clears itself and rebuilds its GroupLayout from the title or item list it receives. Every
 * reflective factory, field and method is looked up by a numeric id plus a key, and argument
 * arrays are built from keys derived by XOR with fixed constants, so callers must pass the key the
 * constructor expects. Exceptions thrown by reflective targets are unwrapped and rethrown without
 * being declared, through sneakyThrow.
 */
package com.intellij.ide.codewithme.ui;

import com.intellij.ide.links.ShareItem;
import com.intellij.ide.links.ShareSession;
import com.intellij.ui.AppUIUtil;
import com.intellij.ui.components.JBPanel;
import com.intellij.ui.scale.ScaleContext;
import com.intellij.util.ui.JBFont;
import com.intellij.util.ui.JBUI;

import java.awt.Component;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletionStage;
import java.util.function.Consumer;
import java.util.function.Supplier;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import com.jetbrains.codeWithMe.model.ReflectionHelper;
import org.jetbrains.annotations.NotNull;

class ShareLinkPanel extends AbstractBannerPanel<ShareSession> {
  ShareLinkPanel(long key, @NotNull ShareSession session) {
    // The caller's key is XORed with a fixed mask before it reaches the superclass, so the
    // superclass never sees the raw key; changing the mask changes the key it receives.
    super(session, key ^ 0x292babfd55d5L);
  }

  @Override
  protected boolean shouldShowHeader() {
    // Returns true regardless of session state, so the header is always requested.
    return true;
  }

  @Override
  @NotNull
  JPanel createContentPanel(long key) {
    // One outer try covers the whole build, so any Throwable, checked ones included, leaves
    // through sneakyThrow with its original type.
    try {
      // Each sub-key is the method key XORed with its own constant; each feeds only the argument
      // array of its matching factory call below.
      long panelKey = key ^ 0x443c06071238L;
      long statusKey = key ^ 0x541183ac1bd6L;
      long buttonsKey = key ^ 0x15edaf7e0e94L;
      Object[] panelArgs = ReflectionHelper.args(panelKey);
      // The factory is resolved from a numeric id together with the method key, and is called with
      // a null receiver below, so it must be a static method.
      Method panelFactory = ReflectionHelper.method(3260175042177419917L, key);
      JBPanel panel;
      try {
        panel = (JBPanel) panelFactory.invoke(null, panelArgs);
      } catch (InvocationTargetException e) {
        // Unwrapping rethrows the factory's own exception instead of the reflection wrapper, so
        // callers see the real failure type.
        throw e.getTargetException();
      }
      // The layout is installed and both root groups are set before any component is added; the
      // groups are filled afterwards through the same references.
      GroupLayout layout = new GroupLayout(panel);
      panel.setLayout(layout);
      GroupLayout.SequentialGroup horizontal = layout.createSequentialGroup();
      GroupLayout.SequentialGroup vertical = layout.createSequentialGroup();

      layout.setHorizontalGroup(horizontal);
      layout.setVerticalGroup(vertical);

      Object[] statusArgs = ReflectionHelper.args(statusKey);
      Method statusFactory = ReflectionHelper.method(3234869491749012019L, key);
      JComponent status;
      try {
        // Called with this as the receiver, so this factory is an instance member and can read
        // this panel's state.
        status = (JComponent) statusFactory.invoke(this, statusArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] buttonsArgs = ReflectionHelper.args(buttonsKey);
      Method buttonsFactory = ReflectionHelper.method(3235120774647077853L, key);
      JComponent buttons;
      try {
        buttons = (JComponent) buttonsFactory.invoke(this, buttonsArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }

      try {
        // Flexible gaps of 0 to Short.MAX_VALUE on both sides soak up spare width and keep the
        // parallel group centered; CENTER alignment then centers status and buttons on the same
        // vertical axis.
        horizontal.addGap(0, 0, Short.MAX_VALUE)
          .addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER).addComponent(status).addComponent(buttons))
          .addGap(0, 0, Short.MAX_VALUE);
        // Vertically the flexible gaps at both ends center the stack, with a scaled 40 between
        // status and buttons and a scaled 14 after the buttons; at a scale factor of 2 those
        // become 80 and 28 pixels, and the trailing 14 lifts the content a little above true
        // center.
        vertical.addGap(0, 0, Short.MAX_VALUE).addComponent(status).addGap(JBUI.scale(40)).addComponent(buttons)
          .addGap(JBUI.scale(14)).addGap(0, 0, Short.MAX_VALUE);
        return panel;
      } catch (IllegalArgumentException e) {
        // GroupLayout throws IllegalArgumentException for a null component; wrapException returns
        // the same exception, so it is rethrown unchanged.
        throw wrapException(e);
      }
    } catch (Throwable thrown) {
      // sneakyThrow throws internally, and the throw here only satisfies the compiler's need for a
      // terminating statement.
      throw sneakyThrow(thrown);
    }
  }

  @Override
  int getPadding(int panel, byte idx, int top) {
    // All arguments are ignored and every call yields zero padding.
    return 0;
  }

  @NotNull
  private JComponent createStatusPanel(long key) {
    try {
      // Same key scheme as the content panel: panelKey builds the factory arguments, listenerKey
      // is split into the three listener arguments.
      long panelKey = key ^ 0x102d85ab09eeL;
      long listenerKey = key ^ 0x10a969c2ecf1L;
      // The 64-bit listenerKey is split three ways: keyHigh is bits 32 to 63, keyByte is bits 24
      // to 31 (shift left 32 then unsigned right 56), keyLow is bits 0 to 23; for 0x123456789ABC
      // that gives 0x1234, 0x56 and 0x789ABC.
      int keyHigh = (int) (listenerKey >>> 32);
      int keyByte = (int) (listenerKey << 32 >>> 56);
      int keyLow = (int) (listenerKey << 40 >>> 40);

      Object[] panelArgs = ReflectionHelper.args(panelKey);
      Method panelFactory = ReflectionHelper.method(3956451842132037979L, key);
      JBPanel panel;
      try {
        // Static factory call, null receiver, as in createContentPanel.
        panel = (JBPanel) panelFactory.invoke(null, panelArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      try {
        // The session is read from a field of this through reflection rather than through a
        // getter, so the field lookup must match the field the superclass stores it in.
        ShareSession session = (ShareSession) ReflectionHelper.field(3957052568623098818L, key).get(this);
        // Argument order is keyHigh, a static field value, keyByte narrowed to byte, the consumer,
        // then keyLow; it must match the parameter list of the listen method resolved below.
        Object[] listenArgs = ReflectionHelper.args(keyHigh, ReflectionHelper.field(3957430138011597283L, key).get(null),
          (byte) keyByte, (Consumer<String>) title -> {
            try {
              // The consumer uses a fixed key of its own instead of the enclosing method's key, so
              // it does not depend on what the caller passed.
              long lambdaKey = 62950203049638L;
              long messageKey = lambdaKey ^ 0x5aa94a81b871L;

              // Clearing first keeps repeated callbacks from stacking old labels on top of new
              // ones.
              panel.removeAll();

              // A fresh layout is built on every callback because the previous layout's groups
              // still refer to the removed labels.
              GroupLayout layout = new GroupLayout(panel);
              panel.setLayout(layout);

              // A null result from ControlFlags.get() ends the callback after the panel is cleared
              // and given an empty layout, and skips revalidate and repaint.
              int[] flags = ControlFlags.get();

              GroupLayout.ParallelGroup horizontal = layout.createParallelGroup(GroupLayout.Alignment.CENTER);
              GroupLayout.SequentialGroup vertical = layout.createSequentialGroup();

              layout.setHorizontalGroup(horizontal);
              layout.setVerticalGroup(vertical);

              if (flags == null) {
                return;
              }

              // A null title still reaches revalidate and repaint, so the panel is shown empty.
              if (title != null) {
                // The application icon is loaded at size 48 in the panel's own scale context, so
                // it matches the panel's display scaling.
                JLabel iconLabel = new JLabel(AppUIUtil.loadApplicationIcon(ScaleContext.create(panel), 48));
                JLabel titleLabel = new JLabel(title);
                // The message text comes from a static method invoked with messageKey, a string
                // from the decode table and an empty Object array.
                Object[] messageArgs = ReflectionHelper.args(messageKey,
                  decodeString2(-1132575870 + -(char) -23472, -1132575870 - 29085, (int) lambdaKey), new Object[0]);
                Method messageMethod = ReflectionHelper.method(-4052624640862600648L, lambdaKey);
                String message;
                try {
                  message = (String) messageMethod.invoke(null, messageArgs);
                } catch (InvocationTargetException e) {
                  throw e.getTargetException();
                }
                JLabel messageLabel = new JLabel(message);
                // Only the title gets the larger bold font; the message label keeps the default
                // font.
                titleLabel.setFont(JBFont.regular().biggerOn(17f).asBold());

                // The horizontal group is a single CENTER parallel group, so icon, title and
                // message are each centered in one column.
                horizontal.addComponent(iconLabel)
                  .addComponent(titleLabel)
                  .addComponent(messageLabel);
                // Vertical order is a scaled 8 gap, icon, 14, title, 6, message.
                vertical.addGap(JBUI.scale(8))
                  .addComponent(iconLabel)
                  .addGap(JBUI.scale(14))
                  .addComponent(titleLabel)
                  .addGap(JBUI.scale(6))
                  .addComponent(messageLabel);
              }
              // The component tree changed, possibly while on screen, so layout is revalidated and
              // the panel repainted to show the new labels.
              panel.revalidate();
              panel.repaint();
            } catch (Throwable thrown) {
              // The Consumer cannot declare checked exceptions, so failures inside the callback
              // are rethrown unchecked.
              throw sneakyThrow(thrown);
            }
          }, keyLow);
        // The listener is attached through a method resolved by id and invoked on the session; the
        // returned panel gets its content only from the consumer.
        Method listen = ReflectionHelper.method(3897089485156029643L, key);
        try {
          listen.invoke(session, listenArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        return panel;
      } catch (IllegalArgumentException e) {
        throw wrapException(e);
      }
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  @NotNull
  private JComponent createButtonsPanel(long key) {
    try {
      // Same split as in createStatusPanel, with different XOR constants and resolver ids.
      long panelKey = key ^ 0x51d1a9791cacL;
      long listenerKey = key ^ 0x51554510f9b3L;
      int keyHigh = (int) (listenerKey >>> 32);
      int keyByte = (int) (listenerKey << 32 >>> 56);
      int keyLow = (int) (listenerKey << 40 >>> 40);

      Object[] panelArgs = ReflectionHelper.args(panelKey);
      Method panelFactory = ReflectionHelper.method(2569974293029602329L, key);
      JBPanel panel;
      try {
        panel = (JBPanel) panelFactory.invoke(null, panelArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      try {
        // The session comes from the same reflective field read as in createStatusPanel, with its
        // own id.
        ShareSession session = (ShareSession) ReflectionHelper.field(2569311991231528576L, key).get(this);
        // Same argument order as the status listener: keyHigh, static field value, byte, consumer,
        // keyLow; here the consumer receives a raw List of items.
        Object[] listenArgs = ReflectionHelper.args(keyHigh, ReflectionHelper.field(2567220243560052686L, key).get(null),
          (byte) keyByte, (Consumer<List>) items -> {
            try {
              // Fixed key for the callback, with separate derived keys for title, description,
              // item buttons, the first button's two extra calls and the footer button.
              long lambdaKey = 70419823280263L;
              long titleKey = lambdaKey ^ 0x3a0ab3d7f548L;
              long descriptionKey = lambdaKey ^ 0x7abf81abcbc8L;
              long buttonKey = lambdaKey ^ 0x65a64c8883dL;
              long firstButtonKey = lambdaKey ^ 0x4ae839cf395aL;
              long firstButtonExtraKey = lambdaKey ^ 0x75ec498d4c59L;
              // The first button's extra key is split the same way as listenerKey: high 32 bits,
              // the byte at bits 24 to 31, and the low 24 bits.
              int extraKeyHigh = (int) (firstButtonExtraKey >>> 32);
              int extraKeyByte = (int) (firstButtonExtraKey << 32 >>> 56);
              int extraKeyLow = (int) (firstButtonExtraKey << 40 >>> 40);
              long footerButtonKey = lambdaKey ^ 0x43a15a3495baL;

              // Flags are read before clearing here, but the effect matches the status panel: a
              // null result leaves the panel emptied and not repainted.
              int[] flags = ControlFlags.get();

              panel.removeAll();

              GroupLayout layout = new GroupLayout(panel);
              panel.setLayout(layout);

              GroupLayout.ParallelGroup horizontal = layout.createParallelGroup(GroupLayout.Alignment.CENTER);
              GroupLayout.SequentialGroup vertical = layout.createSequentialGroup();

              layout.setHorizontalGroup(horizontal);
              layout.setVerticalGroup(vertical);

              // Collects only the item buttons, so only they are size-linked at the end; the
              // footer button is never added.
              ArrayList buttons = new ArrayList<>();

              if (flags == null) {
                return;
              }

              // A null list adds no buttons and no footer, yet still reaches the size linking and
              // repaint below.
              if (items != null) {
                int index = 0;
                // The item count is fetched again on every pass through a reflective call on the
                // list, rather than once before the loop.
                while (true) {
                  Object[] sizeArgs = ReflectionHelper.emptyArgs();
                  Method sizeMethod = ReflectionHelper.method(4801237385629597254L, lambdaKey);
                  int size;
                  try {
                    size = (Integer) sizeMethod.invoke(items, sizeArgs);
                  } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                  }
                  if (index < size) {
                    Object[] itemArgs = ReflectionHelper.args(index);
                    Method itemMethod = ReflectionHelper.method(4801598023787202144L, lambdaKey);
                    Object element;
                    try {
                      // Items are fetched by index; anything that is not a ShareItem fails the
                      // cast below with ClassCastException, which leaves through sneakyThrow.
                      element = itemMethod.invoke(items, itemArgs);
                    } catch (InvocationTargetException e) {
                      throw e.getTargetException();
                    }
                    ShareItem item = (ShareItem) element;
                    Object[] titleArgs = ReflectionHelper.args(titleKey);
                    Method titleMethod = ReflectionHelper.method(4883964310141625854L, lambdaKey);
                    String title;
                    try {
                      // Title and description are read from the item through reflective calls,
                      // each with its own argument key.
                      title = (String) titleMethod.invoke(item, titleArgs);
                    } catch (InvocationTargetException e) {
                      throw e.getTargetException();
                    }
                    Object[] descriptionArgs = ReflectionHelper.args(descriptionKey);
                    Method descriptionMethod = ReflectionHelper.method(4883917338855172871L, lambdaKey);
                    String description;
                    try {
                      description = (String) descriptionMethod.invoke(item, descriptionArgs);
                    } catch (InvocationTargetException e) {
                      throw e.getTargetException();
                    }
                    Object[] itemHookArgs = ReflectionHelper.args(item);
                    Method itemHook = ReflectionHelper.method(4758018939701152586L, lambdaKey);
                    try {
                      // A static hook receives each item before its button is built; any return
                      // value is discarded.
                      itemHook.invoke(null, itemHookArgs);
                    } catch (InvocationTargetException e) {
                      throw e.getTargetException();
                    }
                    // The supplier defers item.perform() until the button's action calls it;
                    // building the button does not run it.
                    Object[] buttonArgs = ReflectionHelper.args(title, description,
                      (Supplier<CompletionStage>) () -> item.perform(), buttonKey);
                    Method buttonFactory = ReflectionHelper.method(4880181721962349151L, lambdaKey);
                    JButton button;
                    try {
                      // The button factory is an instance method, invoked on this.
                      button = (JButton) buttonFactory.invoke(this, buttonArgs);
                    } catch (InvocationTargetException e) {
                      throw e.getTargetException();
                    }
                    // the first button gets extra handling
                    if (index == 0) {
                      // Only the button at index 0 gets two further instance calls: one with the
                      // button and its own key, the next with the split extra key parts around the
                      // button.
                      Object[] firstButtonArgs = ReflectionHelper.args(button, firstButtonKey);
                      Method firstButtonMethod = ReflectionHelper.method(4764849689180618688L, lambdaKey);
                      try {
                        firstButtonMethod.invoke(this, firstButtonArgs);
                      } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                      }
                      Object[] firstButtonExtraArgs = ReflectionHelper.args(extraKeyHigh, (byte) extraKeyByte, button,
                        extraKeyLow);
                      Method firstButtonExtraMethod = ReflectionHelper.method(4789843244166267144L, lambdaKey);
                      try {
                        firstButtonExtraMethod.invoke(this, firstButtonExtraArgs);
                      } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                      }
                    }
                    Object[] addArgs = ReflectionHelper.args(button);
                    Method addMethod = ReflectionHelper.method(4802806305117686414L, lambdaKey);
                    try {
                      // The button is added to the list by reflection so it takes part in the size
                      // linking after the loop.
                      addMethod.invoke(buttons, addArgs);
                    } catch (InvocationTargetException e) {
                      throw e.getTargetException();
                    }
                    // Preferred and maximum sizes are both fixed at scaled 286 by 46, and -1 keeps
                    // the component's default minimum; at scale 1.5 that is 429 by 69 pixels, and
                    // the button never grows past it.
                    int width = JBUI.scale(286);
                    int height = JBUI.scale(46);
                    horizontal.addComponent(button, -1, width, width);
                    vertical.addComponent(button, -1, height, height);

                    Object[] sizeAgainArgs = ReflectionHelper.emptyArgs();
                    Method sizeAgainMethod = ReflectionHelper.method(4801237385629597254L, lambdaKey);
                    int sizeAgain;
                    try {
                      // The count is read again so a 6 gap goes only between buttons; with three
                      // items, gaps follow indexes 0 and 1, and none follows index 2.
                      sizeAgain = (Integer) sizeAgainMethod.invoke(items, sizeAgainArgs);
                    } catch (InvocationTargetException e) {
                      throw e.getTargetException();
                    }
                    if (index < sizeAgain - 1) {
                      vertical.addGap(JBUI.scale(6));
                    }
                    index++;
                    continue;
                  }
                  // When the index reaches the count, a scaled 24 gap is added before the footer;
                  // an empty list still gets this gap and the footer.
                  vertical.addGap(JBUI.scale(24));
                  break;
                }
                Object[] footerButtonArgs = ReflectionHelper.args(footerButtonKey);
                Method footerButtonFactory = ReflectionHelper.method(4880738356021549178L, lambdaKey);
                JButton footerButton;
                try {
                  // The footer button comes from a static factory and is placed after every item
                  // button.
                  footerButton = (JButton) footerButtonFactory.invoke(null, footerButtonArgs);
                } catch (InvocationTargetException e) {
                  throw e.getTargetException();
                }
                horizontal.addComponent(footerButton);
                vertical.addComponent(footerButton);
                // A trailing scaled 8 gap closes the vertical sequence under the footer.
                vertical.addGap(JBUI.scale(8));
              }
              // The typed empty array lets the reflective toArray call return a JButton array,
              // which is then used as a Component array.
              Object[] toArrayArgs = ReflectionHelper.args(new JButton[0]);
              Method toArrayMethod = ReflectionHelper.method(4880658081643726525L, lambdaKey);
              Object linked;
              try {
                linked = toArrayMethod.invoke(buttons, toArrayArgs);
              } catch (InvocationTargetException e) {
                throw e.getTargetException();
              }
              // Axis 0 is horizontal, so all item buttons share one width; the footer keeps its
              // own width.
              layout.linkSize(0, (Component[]) linked);
              panel.revalidate();
              panel.repaint();
            } catch (Throwable thrown) {
              throw sneakyThrow(thrown);
            }
          }, keyLow);
        Method listen = ReflectionHelper.method(2546644581616746889L, key);
        try {
          listen.invoke(session, listenArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        return panel;
      } catch (IllegalArgumentException e) {
        throw wrapException(e);
      }
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

/**
 * Returns its argument unchanged, so callers rethrow the very same exception.
 */
static private IllegalArgumentException wrapException(IllegalArgumentException e) {
	return e;
}


/**
 * Holds the unmasked strings from the static block, one per table slot.
 */
static private final String[] encodedStrings2;

/**
 * Cache of decoded results, parallel to encodedStrings2; a slot stays null until decodeString2
 * first fills it.
 */
static private final String[] decodedStrings;
	// Decodes the table entry selected by the arguments and caches the result
	static private String decodeString2(int idx, int seed, int xorKey) {
		// idx, xorKey and a constant are XORed and masked to 16 bits; the result must fall inside
		// the 10-slot tables or the lookup throws ArrayIndexOutOfBoundsException.
		final int STR_IDX = ((idx ^ xorKey) ^ 0x5994) & 0xFFFF;
		// A filled slot is returned at once, so each entry is decoded at most once per successful
		// call.
		if (decodedStrings[STR_IDX] != null) {
			return decodedStrings[STR_IDX];
		}
		// The stored string is copied into a char array, which is decoded in place.
		final var SKIP_VALUE = encodedStrings2[STR_IDX];
		char[] STR_DATA;
		STR_DATA = SKIP_VALUE.toCharArray();
		final int SKIP_PRIME;
		// Only the low byte of the first character picks the table value, so every character maps
		// into cases 0 to 254, with 255 taking the default.
		switch (STR_DATA[0] & 0xFF) {
				case 0 -> SKIP_PRIME = 138;
				case 1 -> SKIP_PRIME = 177;
				case 2 -> SKIP_PRIME = 124;
				case 3 -> SKIP_PRIME = 247;
				case 4 -> SKIP_PRIME = 128;
				case 5 -> SKIP_PRIME = 119;
				case 6 -> SKIP_PRIME = 86;
				case 7 -> SKIP_PRIME = 190;
				case 8 -> SKIP_PRIME = 218;
				case 9 -> SKIP_PRIME = 90;
				case 10 -> SKIP_PRIME = 202;
				case 11 -> SKIP_PRIME = 115;
				case 12 -> SKIP_PRIME = 32;
				case 13 -> SKIP_PRIME = 62;
				case 14 -> SKIP_PRIME = 229;
				case 15 -> SKIP_PRIME = 42;
				case 16 -> SKIP_PRIME = 135;
				case 17 -> SKIP_PRIME = 8;
				case 18 -> SKIP_PRIME = 12;
				case 19 -> SKIP_PRIME = 148;
				case 20 -> SKIP_PRIME = 112;
				case 21 -> SKIP_PRIME = 179;
				case 22 -> SKIP_PRIME = 10;
				case 23 -> SKIP_PRIME = 116;
				case 24 -> SKIP_PRIME = 61;
				case 25 -> SKIP_PRIME = 21;
				case 26 -> SKIP_PRIME = 45;
				case 27 -> SKIP_PRIME = 65;
				case 28 -> SKIP_PRIME = 198;
				case 29 -> SKIP_PRIME = 234;
				case 30 -> SKIP_PRIME = 2;
				case 31 -> SKIP_PRIME = 50;
				case 32 -> SKIP_PRIME = 239;
				case 33 -> SKIP_PRIME = 3;
				case 34 -> SKIP_PRIME = 111;
				case 35 -> SKIP_PRIME = 195;
				case 36 -> SKIP_PRIME = 92;
				case 37 -> SKIP_PRIME = 251;
				case 38 -> SKIP_PRIME = 164;
				case 39 -> SKIP_PRIME = 22;
				case 40 -> SKIP_PRIME = 127;
				case 41 -> SKIP_PRIME = 142;
				case 42 -> SKIP_PRIME = 196;
				case 43 -> SKIP_PRIME = 189;
				case 44 -> SKIP_PRIME = 150;
				case 45 -> SKIP_PRIME = 211;
				case 46 -> SKIP_PRIME = 14;
				case 47 -> SKIP_PRIME = 178;
				case 48 -> SKIP_PRIME = 186;
				case 49 -> SKIP_PRIME = 159;
				case 50 -> SKIP_PRIME = 67;
				case 51 -> SKIP_PRIME = 242;
				case 52 -> SKIP_PRIME = 130;
				case 53 -> SKIP_PRIME = 170;
				case 54 -> SKIP_PRIME = 96;
				case 55 -> SKIP_PRIME = 72;
				case 56 -> SKIP_PRIME = 235;
				case 57 -> SKIP_PRIME = 97;
				case 58 -> SKIP_PRIME = 89;
				case 59 -> SKIP_PRIME = 27;
				case 60 -> SKIP_PRIME = 194;
				case 61 -> SKIP_PRIME = 0;
				case 62 -> SKIP_PRIME = 4;
				case 63 -> SKIP_PRIME = 238;
				case 64 -> SKIP_PRIME = 149;
				case 65 -> SKIP_PRIME = 146;
				case 66 -> SKIP_PRIME = 216;
				case 67 -> SKIP_PRIME = 156;
				case 68 -> SKIP_PRIME = 102;
				case 69 -> SKIP_PRIME = 68;
				case 70 -> SKIP_PRIME = 223;
				case 71 -> SKIP_PRIME = 204;
				case 72 -> SKIP_PRIME = 219;
				case 73 -> SKIP_PRIME = 246;
				case 74 -> SKIP_PRIME = 113;
				case 75 -> SKIP_PRIME = 54;
				case 76 -> SKIP_PRIME = 154;
				case 77 -> SKIP_PRIME = 131;
				case 78 -> SKIP_PRIME = 210;
				case 79 -> SKIP_PRIME = 236;
				case 80 -> SKIP_PRIME = 125;
				case 81 -> SKIP_PRIME = 24;
				case 82 -> SKIP_PRIME = 134;
				case 83 -> SKIP_PRIME = 100;
				case 84 -> SKIP_PRIME = 169;
				case 85 -> SKIP_PRIME = 241;
				case 86 -> SKIP_PRIME = 254;
				case 87 -> SKIP_PRIME = 132;
				case 88 -> SKIP_PRIME = 105;
				case 89 -> SKIP_PRIME = 60;
				case 90 -> SKIP_PRIME = 165;
				case 91 -> SKIP_PRIME = 91;
				case 92 -> SKIP_PRIME = 226;
				case 93 -> SKIP_PRIME = 78;
				case 94 -> SKIP_PRIME = 93;
				case 95 -> SKIP_PRIME = 47;
				case 96 -> SKIP_PRIME = 69;
				case 97 -> SKIP_PRIME = 44;
				case 98 -> SKIP_PRIME = 63;
				case 99 -> SKIP_PRIME = 40;
				case 100 -> SKIP_PRIME = 30;
				case 101 -> SKIP_PRIME = 173;
				case 102 -> SKIP_PRIME = 103;
				case 103 -> SKIP_PRIME = 13;
				case 104 -> SKIP_PRIME = 249;
				case 105 -> SKIP_PRIME = 101;
				case 106 -> SKIP_PRIME = 139;
				case 107 -> SKIP_PRIME = 208;
				case 108 -> SKIP_PRIME = 129;
				case 109 -> SKIP_PRIME = 18;
				case 110 -> SKIP_PRIME = 233;
				case 111 -> SKIP_PRIME = 145;
				case 112 -> SKIP_PRIME = 106;
				case 113 -> SKIP_PRIME = 209;
				case 114 -> SKIP_PRIME = 52;
				case 115 -> SKIP_PRIME = 244;
				case 116 -> SKIP_PRIME = 136;
				case 117 -> SKIP_PRIME = 140;
				case 118 -> SKIP_PRIME = 255;
				case 119 -> SKIP_PRIME = 31;
				case 120 -> SKIP_PRIME = 41;
				case 121 -> SKIP_PRIME = 33;
				case 122 -> SKIP_PRIME = 188;
				case 123 -> SKIP_PRIME = 108;
				case 124 -> SKIP_PRIME = 120;
				case 125 -> SKIP_PRIME = 167;
				case 126 -> SKIP_PRIME = 75;
				case 127 -> SKIP_PRIME = 73;
				case 128 -> SKIP_PRIME = 76;
				case 129 -> SKIP_PRIME = 187;
				case 130 -> SKIP_PRIME = 122;
				case 131 -> SKIP_PRIME = 82;
				case 132 -> SKIP_PRIME = 220;
				case 133 -> SKIP_PRIME = 84;
				case 134 -> SKIP_PRIME = 88;
				case 135 -> SKIP_PRIME = 157;
				case 136 -> SKIP_PRIME = 43;
				case 137 -> SKIP_PRIME = 214;
				case 138 -> SKIP_PRIME = 59;
				case 139 -> SKIP_PRIME = 95;
				case 140 -> SKIP_PRIME = 192;
				case 141 -> SKIP_PRIME = 66;
				case 142 -> SKIP_PRIME = 133;
				case 143 -> SKIP_PRIME = 147;
				case 144 -> SKIP_PRIME = 15;
				case 145 -> SKIP_PRIME = 137;
				case 146 -> SKIP_PRIME = 7;
				case 147 -> SKIP_PRIME = 151;
				case 148 -> SKIP_PRIME = 11;
				case 149 -> SKIP_PRIME = 201;
				case 150 -> SKIP_PRIME = 1;
				case 151 -> SKIP_PRIME = 117;
				case 152 -> SKIP_PRIME = 23;
				case 153 -> SKIP_PRIME = 252;
				case 154 -> SKIP_PRIME = 205;
				case 155 -> SKIP_PRIME = 94;
				case 156 -> SKIP_PRIME = 228;
				case 157 -> SKIP_PRIME = 221;
				case 158 -> SKIP_PRIME = 56;
				case 159 -> SKIP_PRIME = 126;
				case 160 -> SKIP_PRIME = 35;
				case 161 -> SKIP_PRIME = 20;
				case 162 -> SKIP_PRIME = 114;
				case 163 -> SKIP_PRIME = 163;
				case 164 -> SKIP_PRIME = 215;
				case 165 -> SKIP_PRIME = 141;
				case 166 -> SKIP_PRIME = 80;
				case 167 -> SKIP_PRIME = 121;
				case 168 -> SKIP_PRIME = 212;
				case 169 -> SKIP_PRIME = 19;
				case 170 -> SKIP_PRIME = 51;
				case 171 -> SKIP_PRIME = 28;
				case 172 -> SKIP_PRIME = 38;
				case 173 -> SKIP_PRIME = 230;
				case 174 -> SKIP_PRIME = 123;
				case 175 -> SKIP_PRIME = 197;
				case 176 -> SKIP_PRIME = 153;
				case 177 -> SKIP_PRIME = 227;
				case 178 -> SKIP_PRIME = 64;
				case 179 -> SKIP_PRIME = 207;
				case 180 -> SKIP_PRIME = 55;
				case 181 -> SKIP_PRIME = 175;
				case 182 -> SKIP_PRIME = 118;
				case 183 -> SKIP_PRIME = 85;
				case 184 -> SKIP_PRIME = 180;
				case 185 -> SKIP_PRIME = 203;
				case 186 -> SKIP_PRIME = 224;
				case 187 -> SKIP_PRIME = 53;
				case 188 -> SKIP_PRIME = 49;
				case 189 -> SKIP_PRIME = 200;
				case 190 -> SKIP_PRIME = 225;
				case 191 -> SKIP_PRIME = 39;
				case 192 -> SKIP_PRIME = 245;
				case 193 -> SKIP_PRIME = 110;
				case 194 -> SKIP_PRIME = 191;
				case 195 -> SKIP_PRIME = 16;
				case 196 -> SKIP_PRIME = 232;
				case 197 -> SKIP_PRIME = 185;
				case 198 -> SKIP_PRIME = 17;
				case 199 -> SKIP_PRIME = 217;
				case 200 -> SKIP_PRIME = 166;
				case 201 -> SKIP_PRIME = 143;
				case 202 -> SKIP_PRIME = 237;
				case 203 -> SKIP_PRIME = 184;
				case 204 -> SKIP_PRIME = 81;
				case 205 -> SKIP_PRIME = 144;
				case 206 -> SKIP_PRIME = 240;
				case 207 -> SKIP_PRIME = 183;
				case 208 -> SKIP_PRIME = 5;
				case 209 -> SKIP_PRIME = 193;
				case 210 -> SKIP_PRIME = 222;
				case 211 -> SKIP_PRIME = 243;
				case 212 -> SKIP_PRIME = 99;
				case 213 -> SKIP_PRIME = 172;
				case 214 -> SKIP_PRIME = 176;
				case 215 -> SKIP_PRIME = 162;
				case 216 -> SKIP_PRIME = 9;
				case 217 -> SKIP_PRIME = 104;
				case 218 -> SKIP_PRIME = 107;
				case 219 -> SKIP_PRIME = 29;
				case 220 -> SKIP_PRIME = 174;
				case 221 -> SKIP_PRIME = 206;
				case 222 -> SKIP_PRIME = 46;
				case 223 -> SKIP_PRIME = 77;
				case 224 -> SKIP_PRIME = 158;
				case 225 -> SKIP_PRIME = 36;
				case 226 -> SKIP_PRIME = 182;
				case 227 -> SKIP_PRIME = 58;
				case 228 -> SKIP_PRIME = 34;
				case 229 -> SKIP_PRIME = 98;
				case 230 -> SKIP_PRIME = 152;
				case 231 -> SKIP_PRIME = 83;
				case 232 -> SKIP_PRIME = 87;
				case 233 -> SKIP_PRIME = 253;
				case 234 -> SKIP_PRIME = 48;
				case 235 -> SKIP_PRIME = 6;
				case 236 -> SKIP_PRIME = 171;
				case 237 -> SKIP_PRIME = 79;
				case 238 -> SKIP_PRIME = 231;
				case 239 -> SKIP_PRIME = 161;
				case 240 -> SKIP_PRIME = 26;
				case 241 -> SKIP_PRIME = 70;
				case 242 -> SKIP_PRIME = 168;
				case 243 -> SKIP_PRIME = 74;
				case 244 -> SKIP_PRIME = 250;
				case 245 -> SKIP_PRIME = 181;
				case 246 -> SKIP_PRIME = 160;
				case 247 -> SKIP_PRIME = 57;
				case 248 -> SKIP_PRIME = 109;
				case 249 -> SKIP_PRIME = 155;
				case 250 -> SKIP_PRIME = 213;
				case 251 -> SKIP_PRIME = 25;
				case 252 -> SKIP_PRIME = 37;
				case 253 -> SKIP_PRIME = 199;
				case 254 -> SKIP_PRIME = 71;
				default -> SKIP_PRIME = 248;
			};
		// Both running keys come from seed XOR xorKey: key1 takes the low byte and key2 the next
		// byte, so 0x1234ABCD gives 0xCD and 0xAB.
		int key1_initial = (seed ^ xorKey) & 0xFF;
		int key2_initial = ((seed ^ xorKey) & 0xFFFF) >>> 8;
		// The table value is subtracted modulo 256, so each key stays in 0 to 255; a starting key
		// of 16 with a table value of 138 becomes 16 - 138 + 256 = 134.
		int key1 = key1_initial - SKIP_PRIME;
		if (key1 < 0) key1 += 256;
		int key2 = key2_initial - SKIP_PRIME;
		if (key2 < 0) key2 += 256;
		// Even positions use key1 and odd positions use key2; after each XOR the key is rotated
		// left by 5 within 8 bits and mixed with the decoded character, so characters must be
		// processed strictly in order.
		for (int i = 0; i < STR_DATA.length; ++i) {
			if (i % 2 == 0) {
				STR_DATA[i] ^= key1;
				// Rotation example: key 0x01 becomes 0x20, and key 0x80 becomes 0x10.
				key1 = ((key1 << 5) | (key1 >>> 3)) & 0xFF;
				key1 = (key1 ^ STR_DATA[i]) & 0xFF;
			} else {
				STR_DATA[i] ^= key2;
				key2 = ((key2 << 5) | (key2 >>> 3)) & 0xFF;
				key2 = (key2 ^ STR_DATA[i]) & 0xFF;
			}
		}
		// The decoded text is interned and cached, so later calls with the same slot return the
		// identical String instance.
		decodedStrings[STR_IDX] = new String(STR_DATA).intern();
		return decodedStrings[STR_IDX];
	}

  // Unmasks the length-prefixed chunks of two data strings, the first with key 100, the second with key 46
  static {
    // Ten slots are shared by both passes through one running index, so the chunks of both data
    // strings together must not exceed ten.
    String[] unmaskedStrings = new String[10];
    int stringIndex = 0;
    String staticDataChunk = "";
    int dataLength = "".length();
    // The first chunk's length is given here; every later chunk is preceded in the data by one
    // character holding its length.
    char chunkLength = '\u0015';
    int position = -1;
    int keyShift = 100;
    while (true) {
      // position starts at -1, so this step reads the first chunk from offset 0 and later skips
      // over each length character; with a first length of 21, characters 0 to 20 are read, the
      // next length sits at 21, and the next chunk begins at 22.
      position++;
      char[] chunk = staticDataChunk.substring(position, position + chunkLength).toCharArray();
      int i = 0;
      // The do-while touches chunk[0] before testing the length, so every chunk must hold at least
      // one character.
      do {
        int charXORValue;
        switch (i % 7) {
          case 0:
            charXORValue = 0x0F;
            break;
          case 1:
            charXORValue = 0x2D;
            break;
          case 2:
            charXORValue = 0x18;
            break;
          case 3:
            charXORValue = 0x3D;
            break;
          case 4:
            charXORValue = 0x39;
            break;
          case 5:
            charXORValue = 0x1F;
            break;
          default:
            charXORValue = 0x14;
            break;
        }
        // Each character is XORed with keyShift XOR a seven-step cycle picked by i % 7; for i = 8
        // the cycle gives 0x2D, and with keyShift 100 (0x64) the mask is 0x49.
        chunk[i] = (char) (chunk[i] ^ (keyShift ^ charXORValue));
        i++;
      } while (i < chunk.length);
      unmaskedStrings[stringIndex++] = new String(chunk).intern();
      // The position moves past the chunk just read; if data remains, the character there becomes
      // the next chunk length.
      if ((position += chunkLength) < dataLength) {
        chunkLength = staticDataChunk.charAt(position);
        continue;
      }
      // The second pass runs with keyShift 46, so reaching the end of its data ends the loop.
      if (keyShift == 46) {
        break;
      }
      // Resets for the second data string: a new first length of 18, position back to -1, and key
      // 46.
      staticDataChunk = "";
      dataLength = "".length();
      chunkLength = '\u0012';
      position = -1;
      keyShift = 46;
    }
    // The ten unmasked strings become the source data that decodeString2 decodes.
    encodedStrings2 = unmaskedStrings;
    // The cache has the same ten slots as the source table, so a slot index means the same entry
    // in both.
    decodedStrings = new String[10];
  }

  /**
   * The cast to the type variable T is erased, so no check happens at runtime and a checked
   * exception escapes undeclared; the RuntimeException return type only lets callers write throw
   * sneakyThrow(e).
   */
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
