/*
 * Builds a Swing settings panel for a collaboration banner: a block of HTML text, a tip row, a
 * titled column of option checkboxes and an invite block with a button, stacked in one column with
 * GroupLayout. Each panel method takes a long key, XORs it with fixed constants to form per-step
 * keys, and gets every helper Method or Field through ReflectionHelper from an id plus a key
 * before invoking it. A SettingsModel read from a field of this object supplies option lists and
 * selection state, receives Consumer callbacks that drive the invite control and the button's
 * enabled state, and is written back to by checkbox and button actions. User-visible strings come
 * from decodeString4, which decodes entries unpacked by the static initializer and caches each
 * result.
 */
package com.intellij.ide.codewithme.ui;

import com.intellij.ide.core.ActionTextResolver;
import com.intellij.ide.codewithme.ui.cards.InviteBlock;
import com.intellij.ide.dialogs.HintLabel;
import com.intellij.ide.links.ComponentState;
import com.intellij.ide.codewithme.ui.model.PanelModel;
import com.intellij.ide.links.SettingOption;
import com.intellij.ide.links.SettingsModel;
import com.intellij.ui.components.JBPanel;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.ui.HTMLEditorKitBuilder;
import com.intellij.util.ui.JBFont;
import com.intellij.util.ui.JBUI;
import com.intellij.util.ui.StyleSheetUtil;
import com.intellij.util.ui.SwingHelper;

import com.jetbrains.codeWithMe.model.ReflectionHelper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.LayoutStyle;
import javax.swing.text.html.StyleSheet;

import org.jetbrains.annotations.NotNull;

/**
 * Panel subclass bound to SettingsModel; the constructor hands the base class a derived key, the
 * model and a text resolved through ActionTextResolver.
 */
class CollaborationSettingsPanel extends AbstractBannerPanel<SettingsModel> {
  /**
   * The key is XORed with two different constants, so the base class and ActionTextResolver each
   * get their own derived value, while decodeString4 gets the low 32 bits of the unmodified key as
   * its mask.
   */
  CollaborationSettingsPanel(@NotNull long key, @NotNull SettingsModel model) {
    // The first two decodeString4 arguments are fixed sums; with the key's low 32 bits as x, the
    // entry index comes from c XOR x, as worked out in decodeString4.
    super(key ^ 0x6e05da26fc3aL, model,
          ActionTextResolver.resolve(key ^ 0x4105075a299fL, decodeString4(240775590 + 3044, -240775590 - -15387, (int) key)));
  }

  // Methods and fields are resolved at run time from the given key.
  @Override
  @NotNull
  JPanel createContentPanel(long key) {
    // Every exception from reflection, including the unwrapped targets below, is rethrown
    // unchanged through sneakyThrow, so callers see the original exception without a throws
    // clause.
    try {
      // Each step gets its own key by XORing the method key with a distinct constant; these values
      // go in as the first argument of the matching reflective call.
      long panelKey = key ^ 0x443c06071238L;
      long messageKey = key ^ 0x2d3a191c5173L;
      long tipKey = key ^ 0x2732f34a7920L;
      // The tip key is split into three parts for a callee that takes them separately: the upper
      // 32 bits, bits 24 to 31, and the low 24 bits. For example 0x1234ABCDEF01 gives 0x1234, 0xAB
      // and 0xCDEF01; createCheckBox shows how such parts are joined again.
      int tipKeyHigh = (int) (tipKey >>> 32);
      int tipKeyMid = (int) (tipKey << 32 >>> 56);
      int tipKeyLow = (int) (tipKey << 40 >>> 40);
      long optionsKey = key ^ 0x7dc548933b52L;
      long buttonKey = key ^ 0x7adeda0fde17L;
      long inviteTipKey = key ^ 0x6d8fc4299bdL;
      long bannerKey = key ^ 0x4eaabacaec67L;
      long listenerKey = key ^ 0x44b8ea6ef727L;
      // The listener key is split the same way, and its three parts are reused for both model
      // subscriptions further down.
      int listenerKeyHigh = (int) (listenerKey >>> 32);
      int listenerKeyMid = (int) (listenerKey << 32 >>> 56);
      int listenerKeyLow = (int) (listenerKey << 40 >>> 40);
      long buttonSetupKey = key ^ 0x443032a25679L;

      // Creates the root panel through a method chosen by id; invoking it with a null receiver
      // works only if that method is static.
      Object[] panelArgs = ReflectionHelper.args(panelKey);
      Method panelMethod = ReflectionHelper.method(3260175042177419917L, key);
      JBPanel<?> panel;
      try {
        panel = (JBPanel<?>) panelMethod.invoke(null, panelArgs);
      } catch (InvocationTargetException e) {
        // InvocationTargetException is unwrapped so the exception thrown inside the invoked method
        // propagates rather than the reflection wrapper; the same pattern follows every invoke in
        // this file.
        throw e.getTargetException();
      }

      // The layout is built for the panel returned above but attached to it only at the end, once
      // both groups are complete.
      GroupLayout layout = new GroupLayout(panel);

      // A single left-aligned parallel group on the horizontal axis puts every row in one column;
      // the sequential vertical group stacks them top to bottom.
      GroupLayout.ParallelGroup horizontal = layout.createParallelGroup(GroupLayout.Alignment.LEADING);
      GroupLayout.SequentialGroup vertical = layout.createSequentialGroup();

      // HTML viewer whose editor kit is replaced by one using the default style sheet, so the
      // message below renders as styled HTML.
      JEditorPane textPane = new SwingHelper.HtmlViewerBuilder().create();
      StyleSheet stylesheet = StyleSheetUtil.getDefaultStyleSheet();
      textPane.setEditorKit(new HTMLEditorKitBuilder().withStyleSheet(stylesheet).build());

      // Text lookup: the derived message key, a string from decodeString4 and an empty parameter
      // array go to one static method id, the same id used for all four text lookups in this
      // method.
      Object[] textArgs = ReflectionHelper.args(messageKey, decodeString4(270528480 - 27257, 270528480 - 19397, (int) key),
                                                new Object[0]);
      Method textMethod = ReflectionHelper.method(3368790168210123578L, key);
      String text;
      try {
        text = (String) textMethod.invoke(null, textArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      textPane.setText(text);

      // The tip component is built from the split tip key and the model field read from this; the
      // arguments run high, model, mid, low, the same order as createSettingRow's parameters.
      Object[] tipArgs = ReflectionHelper.args(tipKeyHigh,
                                               (SettingsModel) ReflectionHelper.field(3259500335151951892L, key).get(this),
                                               (byte) tipKeyMid, tipKeyLow);
      Method tipMethod = ReflectionHelper.method(3243615963154399657L, key);
      JComponent tip;
      try {
        tip = (JComponent) tipMethod.invoke(null, tipArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }

      // The options component comes from an instance method invoked on this with only the options
      // key, the same shape as createOptionsPanel.
      Object[] optionsArgs = ReflectionHelper.args(optionsKey);
      Method optionsMethod = ReflectionHelper.method(3246080236538768077L, key);
      JComponent options;
      try {
        options = (JComponent) optionsMethod.invoke(this, optionsArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }

      // Second text lookup, for the button's text; only the decodeString4 arguments differ from
      // the first lookup.
      Object[] buttonTextArgs = ReflectionHelper.args(messageKey, decodeString4(270528480 - 27260, 270528480 - 13490, (int) key),
                                                      new Object[0]);
      Method buttonTextMethod = ReflectionHelper.method(3368790168210123578L, key);
      Object buttonText;
      try {
        buttonText = buttonTextMethod.invoke(null, buttonTextArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      // The button factory receives that text, a value read from an instance field of this, and
      // the button key.
      Object[] buttonArgs = ReflectionHelper.args(buttonText, ReflectionHelper.field(3260317398237753682L, key).get(this), buttonKey);
      Method buttonMethod = ReflectionHelper.method(3244557988367571688L, key);
      JButton copyButton;
      try {
        copyButton = (JButton) buttonMethod.invoke(null, buttonArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }

      // The invite tip is created from an empty component array and then given an 18 pixel top
      // border, which JBUI.Borders scales for the current screen.
      Object[] inviteTipArgs = ReflectionHelper.args(inviteTipKey, new JComponent[]{});
      Method inviteTipMethod = ReflectionHelper.method(3243690393719285597L, key);
      JComponent tipForInvite;
      try {
        tipForInvite = (JComponent) inviteTipMethod.invoke(null, inviteTipArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      tipForInvite.setBorder(JBUI.Borders.emptyTop(18));

      // The same field id and key as in the tip step are read again, this time cast to PanelModel
      // for the banner.
      PanelModel bannerModel = (PanelModel) ReflectionHelper.field(3259500335151951892L, key).get(this);
      // Third and fourth text lookups supply the banner's message and hint, both passed on as
      // plain Objects.
      Object[] bannerMessageArgs = ReflectionHelper.args(messageKey, decodeString4(270528480 - 27259, -270528480 - -4888, (int) key),
                                                         new Object[0]);
      Method bannerMessageMethod = ReflectionHelper.method(3368790168210123578L, key);
      Object bannerMessage;
      try {
        bannerMessage = bannerMessageMethod.invoke(null, bannerMessageArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] bannerHintArgs = ReflectionHelper.args(messageKey, decodeString4(270528480 - 27262, -270528480 - -23314, (int) key),
                                                      new Object[0]);
      Method bannerHintMethod = ReflectionHelper.method(3368790168210123578L, key);
      Object bannerHint;
      try {
        bannerHint = bannerHintMethod.invoke(null, bannerHintArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      // Banner arguments in order: model, invite tip, message, true, hint, banner key, true, null,
      // false; the invite tip goes to the banner rather than into this layout.
      Object[] bannerArgs = ReflectionHelper.args(bannerModel, tipForInvite, bannerMessage, true, bannerHint, bannerKey, true, null, false);
      Method bannerMethod = ReflectionHelper.method(3260345173243625068L, key);
      InviteBlock invitePeopleBanner;
      try {
        invitePeopleBanner = (InviteBlock) bannerMethod.invoke(this, bannerArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }

      SettingsModel model = (SettingsModel) ReflectionHelper.field(3259500335151951892L, key).get(this);
      // Subscribes to the model: the three listener key parts, a static field value and a Boolean
      // callback go to one instance method on the model.
      Object[] bannerListenerArgs = ReflectionHelper.args(listenerKeyHigh,
                                                          ReflectionHelper.field(3243548709625914732L, key).get(null),
                                                          (byte) listenerKeyMid,
                                                          (Consumer<Boolean>) enabled -> {
        try {
          // Inside callbacks the key is a fixed constant rather than the method's key, so these
          // lookups resolve the same way whatever key createContentPanel received.
          long lambdaKey = 91931807170530L;
          Object[] controlArgs = ReflectionHelper.args(lambdaKey ^ 0x76c128af0ab1L);
          Method controlMethod = ReflectionHelper.method(-4792101237566115618L, lambdaKey);
          Object control;
          try {
            // Fetches a control from the banner captured from the enclosing method, then passes
            // the Boolean to one of its methods; the capture is why the banner has to exist before
            // this callback is built.
            control = controlMethod.invoke(invitePeopleBanner, controlArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
          // The control is cast to InviteControl before the state call, so a different type fails
          // here with ClassCastException.
          InviteControl inviteControl = (InviteControl) control;
          Object[] stateArgs = ReflectionHelper.args(enabled.booleanValue());
          Method stateMethod = ReflectionHelper.method(-4806639478292798438L, lambdaKey);
          try {
            stateMethod.invoke(inviteControl, stateArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        } catch (Throwable t) {
          // Lambdas cannot throw checked exceptions, so failures go through sneakyThrow instead of
          // being wrapped.
          throw sneakyThrow(t);
        }
      }, listenerKeyLow);
      Method bannerListenerMethod = ReflectionHelper.method(3297596092447624989L, key);
      try {
        bannerListenerMethod.invoke(model, bannerListenerArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }

      SettingsModel buttonModel = (SettingsModel) ReflectionHelper.field(3259500335151951892L, key).get(this);
      // Second subscription with the same key parts and method id but a different static field
      // value; the Boolean goes straight to the button's setEnabled.
      Object[] buttonListenerArgs = ReflectionHelper.args(listenerKeyHigh,
                                                          ReflectionHelper.field(3243301460806929657L, key).get(null),
                                                          (byte) listenerKeyMid,
                                                          (Consumer<Boolean>) copyButton::setEnabled,
                                                          listenerKeyLow);
      Method buttonListenerMethod = ReflectionHelper.method(3297596092447624989L, key);
      try {
        buttonListenerMethod.invoke(buttonModel, buttonListenerArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }

      // A click calls a model method whose only argument is a key derived from this lambda's own
      // constant; the model field is read at click time, not captured in advance.
      copyButton.addActionListener(event -> {
        try {
          long lambdaKey = 126631800291711L;
          long actionKey = lambdaKey ^ 0x652affef9689L;
          SettingsModel actionModel = (SettingsModel) ReflectionHelper.field(4892931958111657679L, lambdaKey).get(this);
          Object[] actionArgs = ReflectionHelper.args(actionKey);
          Method actionMethod = ReflectionHelper.method(4888570716344726377L, lambdaKey);
          try {
            actionMethod.invoke(actionModel, actionArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        } catch (Throwable t) {
          throw sneakyThrow(t);
        }
      });

      // Hands the button to an instance method on this after its action listener is attached, so
      // that method receives a fully wired button.
      Object[] buttonSetupArgs = ReflectionHelper.args(copyButton, buttonSetupKey);
      Method buttonSetupMethod = ReflectionHelper.method(3243483796427821283L, key);
      try {
        buttonSetupMethod.invoke(this, buttonSetupArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }

      // Four components share the column; GroupLayout needs each of them in both the horizontal
      // and the vertical group, and all four are added to both here.
      horizontal
          .addComponent(textPane)
          .addComponent(tip)
          .addComponent(options)
          .addComponent(invitePeopleBanner);
      // Text pane and banner may shrink but never grow past their preferred height; the 26 and 8
      // gaps are scaled for screen density, and the last gap, from 0 to Short.MAX_VALUE, absorbs
      // spare height so the content stays at the top.
      vertical
          .addComponent(textPane, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
          .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
          .addComponent(tip)
          .addGap(JBUI.scale(26))
          .addComponent(options)
          .addGap(JBUI.scale(8))
          .addComponent(invitePeopleBanner, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
          .addGap(0, 0, Short.MAX_VALUE);

      layout.setHorizontalGroup(horizontal);
      layout.setVerticalGroup(vertical);

      // The layout is installed only after both groups are set on it.
      panel.setLayout(layout);
      return panel;
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  @NotNull
  private JComponent createOptionsPanel(long key) {
    try {
      // Three derived keys: one for the root panel, one for the title lookup and one for the
      // option query.
      long panelKey = key ^ 0x39f94e94296aL;
      long messageKey = key ^ 0x50ff518f6a21L;
      long optionsKey = key ^ 0x795b4aeec5fcL;

      Object[] panelArgs = ReflectionHelper.args(panelKey);
      Method panelMethod = ReflectionHelper.method(1615677534140592607L, key);
      JBPanel<?> panel;
      try {
        panel = (JBPanel<?>) panelMethod.invoke(null, panelArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      GroupLayout layout = new GroupLayout(panel);

      GroupLayout.ParallelGroup horizontal = layout.createParallelGroup(GroupLayout.Alignment.LEADING);
      GroupLayout.SequentialGroup vertical = layout.createSequentialGroup();

      // The char casts keep the low 16 bits as an unsigned value, so (char) -5823 is 59713 and
      // (char) -2496 is 63040 before the sums are formed.
      Object[] titleArgs = ReflectionHelper.args(messageKey,
                                                 decodeString4(1485678450 - (char) -5823, -1485547380 + -(char) -2496, (int) key),
                                                 new Object[0]);
      Method titleMethod = ReflectionHelper.method(1554345548330111080L, key);
      String title;
      try {
        title = (String) titleMethod.invoke(null, titleArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      JLabel label = new JLabel(title);
      // asBold keeps the regular font size and changes only the weight.
      label.setFont(JBFont.regular().asBold());

      // Option query: the model gets the options key and a static field value; the result is cast
      // unchecked to Collection of SettingOption, hence the warning suppression.
      SettingsModel model = (SettingsModel) ReflectionHelper.field(1616351964657650502L, key).get(this);
      Object[] optionsArgs = ReflectionHelper.args(optionsKey, ReflectionHelper.field(1608785336583808328L, key).get(null));
      Method optionsMethod = ReflectionHelper.method(1626537996383417250L, key);
      Object options;
      try {
        options = optionsMethod.invoke(model, optionsArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      @SuppressWarnings("unchecked")
      List<JCheckBox> checkBoxes = ContainerUtil.map((Collection<SettingOption>) options, option -> {
        try {
          long lambdaKey = 33459042930112L;
          long checkBoxKey = lambdaKey ^ 0x6d11a96ba4e2L;
          // The lambda's fixed key is split into high, mid and low parts and sent with the option
          // in createCheckBox's parameter order.
          Object[] checkBoxArgs = ReflectionHelper.args((int) (checkBoxKey >>> 32), (byte) (int) (checkBoxKey << 32 >>> 56),
                                                        (int) (checkBoxKey << 40 >>> 40), option);
          Method checkBoxMethod = ReflectionHelper.method(5722190335918624953L, lambdaKey);
          try {
            return (JCheckBox) checkBoxMethod.invoke(this, checkBoxArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        } catch (Throwable t) {
          throw sneakyThrow(t);
        }
      });

      // Horizontal pass: the label and then each checkbox, all left-aligned in the parallel group.
      horizontal.addComponent(label);
      // The list is walked through reflectively resolved iterator, hasNext and next calls; the
      // loop ends only when hasNext returns false.
      Object[] horizontalIteratorArgs = ReflectionHelper.noArgs();
      Method horizontalIteratorMethod = ReflectionHelper.method(1558327593957410149L, key);
      Iterator<?> horizontalIterator;
      try {
        horizontalIterator = (Iterator<?>) horizontalIteratorMethod.invoke(checkBoxes, horizontalIteratorArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      while (true) {
        Object[] hasNextArgs = ReflectionHelper.noArgs();
        Method hasNextMethod = ReflectionHelper.method(1559250621028947856L, key);
        boolean hasNext;
        try {
          hasNext = (Boolean) hasNextMethod.invoke(horizontalIterator, hasNextArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        if (!hasNext) {
          break;
        }
        Object[] nextArgs = ReflectionHelper.noArgs();
        Method nextMethod = ReflectionHelper.method(1559354780547301998L, key);
        Object next;
        try {
          next = nextMethod.invoke(horizontalIterator, nextArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        JCheckBox checkbox = (JCheckBox) next;
        horizontal.addComponent(checkbox);
      }

      // The vertical pass walks the list again with a fresh iterator, since the first one is used
      // up.
      vertical.addComponent(label);
      Object[] verticalIteratorArgs = ReflectionHelper.noArgs();
      Method verticalIteratorMethod = ReflectionHelper.method(1558327593957410149L, key);
      Iterator<?> verticalIterator;
      try {
        verticalIterator = (Iterator<?>) verticalIteratorMethod.invoke(checkBoxes, verticalIteratorArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      while (true) {
        Object[] hasNextArgs = ReflectionHelper.noArgs();
        Method hasNextMethod = ReflectionHelper.method(1559250621028947856L, key);
        boolean hasNext;
        try {
          hasNext = (Boolean) hasNextMethod.invoke(verticalIterator, hasNextArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        if (!hasNext) {
          break;
        }
        Object[] nextArgs = ReflectionHelper.noArgs();
        Method nextMethod = ReflectionHelper.method(1559354780547301998L, key);
        Object next;
        try {
          next = nextMethod.invoke(verticalIterator, nextArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        JCheckBox checkbox = (JCheckBox) next;
        // A related gap goes before every checkbox, including the first, so the title is spaced
        // from the boxes too.
        vertical.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED);
        vertical.addComponent(checkbox);
      }

      layout.setHorizontalGroup(horizontal);
      layout.setVerticalGroup(vertical);

      panel.setLayout(layout);
      return panel;
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  @NotNull
  private JCheckBox createCheckBox(@NotNull int keyHigh, byte keyMid, int keyLow, @NotNull SettingOption option) {
    try {
      // Rejoins the key: keyHigh fills bits 32 to 63, keyMid bits 24 to 31 (shifting by 56 first
      // drops the byte's sign extension) and keyLow its low 24 bits. High 0x1234, mid (byte) 0xAB
      // and low 0xCDEF01 give 0x1234ABCDEF01.
      long key = (long) keyHigh << 32 | (long) keyMid << 56 >>> 32 | (long) keyLow << 40 >>> 40;
      long checkBoxKey = key ^ 0x40b1a713ece6L;
      long selectedOptionsKey = key ^ 0x39320ea83828L;

      Object[] nameArgs = ReflectionHelper.noArgs();
      // The option's label comes from a no-argument method on it and goes to a static checkbox
      // factory with the checkbox key.
      Method nameMethod = ReflectionHelper.method(-1475794440422780019L, key);
      Object name;
      try {
        name = nameMethod.invoke(option, nameArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] checkBoxArgs = ReflectionHelper.args(checkBoxKey, name);
      Method checkBoxMethod = ReflectionHelper.method(-1476005044112855879L, key);
      JCheckBox checkBox;
      try {
        checkBox = (JCheckBox) checkBoxMethod.invoke(null, checkBoxArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }

      // Selected options are queried from the model with a static field value; the result is cast
      // to Set and its membership test, invoked with the option, gives the initial state.
      SettingsModel model = (SettingsModel) ReflectionHelper.field(-1460802468380510574L, key).get(this);
      Object[] selectedOptionsArgs = ReflectionHelper.args(selectedOptionsKey,
                                                           ReflectionHelper.field(-1475958562014915580L, key).get(null));
      Method selectedOptionsMethod = ReflectionHelper.method(-1493260099494539658L, key);
      Object selectedOptions;
      try {
        selectedOptions = selectedOptionsMethod.invoke(model, selectedOptionsArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Set<?> selectedSet = (Set<?>) selectedOptions;
      Object[] selectedArgs = ReflectionHelper.args(option);
      Method selectedMethod = ReflectionHelper.method(-1666181425284520622L, key);
      boolean selected;
      try {
        selected = (Boolean) selectedMethod.invoke(selectedSet, selectedArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      // setSelected fires no ActionEvent and the listener is attached only afterwards, so the
      // initial state is not written back to the model.
      checkBox.setSelected(selected);
      // Each click sends split parts of a fixed key, the option and the checkbox state to a model
      // method; isSelected is read inside the handler, so the state after the click is sent.
      checkBox.addActionListener(event -> {
        try {
          long handlerKey = 10245714456530L;
          long changeKey = handlerKey ^ 0x3dde731dfc4cL;
          int changeKeyHigh = (int) (changeKey >>> 32);
          int changeKeyMid = (int) (changeKey << 32 >>> 56);
          int changeKeyLow = (int) (changeKey << 40 >>> 40);
          // The model is read from the field at click time, so whatever instance the field holds
          // then receives the change.
          SettingsModel currentModel = (SettingsModel) ReflectionHelper.field(-5959856824655794078L, handlerKey).get(this);
          Object[] changeArgs = ReflectionHelper.args(changeKeyHigh, (byte) changeKeyMid, option, changeKeyLow, checkBox.isSelected());
          Method changeMethod = ReflectionHelper.method(-5946296014853556192L, handlerKey);
          try {
            changeMethod.invoke(currentModel, changeArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        } catch (Throwable t) {
          throw sneakyThrow(t);
        }
      });
      return checkBox;
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  @NotNull
  private static JComponent createSettingRow(@NotNull int keyHigh, @NotNull SettingsModel model, byte keyMid, int keyLow) {
    try {
      // Same key rejoining as in createCheckBox.
      long key = (long) keyHigh << 32 | (long) keyMid << 56 >>> 32 | (long) keyLow << 40 >>> 40;
      long stateKey = key ^ 0x23acf137878eL;
      long labelKey = key ^ 0x7f22e0ce50daL;
      int labelKeyHigh = (int) (labelKey >>> 32);
      int labelKeyMid = (int) (labelKey << 32 >>> 56);
      int labelKeyLow = (int) (labelKey << 40 >>> 40);

      Object[] stateArgs = ReflectionHelper.args(stateKey, ReflectionHelper.field(6065224889169185255L, key).get(null));
      Method stateMethod = ReflectionHelper.method(6116105203168227792L, key);
      Object state;
      try {
        state = stateMethod.invoke(model, stateArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      return new HintLabel((ComponentState) state, labelKeyHigh, (byte) labelKeyMid, labelKeyLow);
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  /**
   * Entries produced by the static initializer and indexed by decodeString4; each stays masked
   * until first requested.
   */
  private static final String[] encodedStrings5;
  /**
   * Cache of decoded strings with the same 18 slots; a null slot means that entry has not been
   * decoded yet.
   */
  private static final String[] decodedStrings;

  // Unpacks two blobs of length-prefixed entries, each masked with its own key.
  static {
    // Room for 18 entries, matching the cache; the two blobs together must not produce more, or
    // the index write throws.
    String[] arr = new String[18];
    int decodedStrings_dec_index = 0;
    String packed = "";
    int packedLength = "".length();
    // Entry length and mask key for the first blob; each later entry length is read from the char
    // that follows the previous entry.
    char entryLength = '\u001f';
    int blobKey = 119;
    boolean lastBlob = false;
    int position = -1;
    // position starts at -1 and is incremented first, so each entry starts right after its length
    // char and the first one at index 0.
    while (true) {
      position++;
      char[] chars = packed.substring(position, position + entryLength).toCharArray();
      int i = 0;
      do {
        int mix;
        // Each char is XORed with the blob key combined with one of seven values chosen by index
        // mod 7, so index 7 uses the same value as index 0.
        switch (i % 7) {
          case 0: mix = 66; break;
          case 1: mix = 124; break;
          case 2: mix = 25; break;
          case 3: mix = 26; break;
          case 4: mix = 100; break;
          case 5: mix = 44; break;
          default: mix = 20; break;
        }
        chars[i] = (char) (chars[i] ^ (blobKey ^ mix));
        i++;
      } while (i < chars.length);
      // Interning lets equal entries share one String instance.
      arr[decodedStrings_dec_index++] = new String(chars).intern();
      // After an entry, position points at the next length char; while it is still inside the
      // blob, that char sets the next entry's length.
      if ((position += entryLength) < packedLength) {
        entryLength = packed.charAt(position);
        continue;
      }
      // At the end of a blob the loop either stops, after the second blob, or switches to the
      // second with its own entry length and key and resets position to -1.
      if (lastBlob) {
        break;
      }
      lastBlob = true;
      packed = "";
      packedLength = "".length();
      entryLength = '\u0015';
      blobKey = 23;
      position = -1;
    }

    // The cache starts empty; decodeString4 fills its slots lazily.
    encodedStrings5 = arr;
    decodedStrings = new String[18];
  }

  /**
   * Returns the string whose index comes from c and x, decoding and caching it on first request.
   */
  private static String decodeString4(int c, int r, int x) {
    // The index is (c ^ x) ^ 0xffffaac2 cut to its low 16 bits; callers must pick c so it lands
    // inside the 18 entries, or the array access throws.
    int cd = c ^ x;
    int d = (cd ^ 0xffffaac2) & 0xFFFF;
    String val = decodedStrings[d];
    // A cache hit returns the stored interned string without decoding again.
    if (val != null) {
      return val;
    }
    char[] encodedChars = encodedStrings5[d].toCharArray();
    // The first encoded char's low byte picks a subtrahend from the switch below; cases cover 0 to
    // 254, so only 255 reaches the default.
    int index = encodedChars[0] & 0xFF;
    int decoderKey_sub = 0;
    switch (index) {
case 0: decoderKey_sub = 93; break;
case 1: decoderKey_sub = 152; break;
case 2: decoderKey_sub = 34; break;
case 3: decoderKey_sub = 19; break;
case 4: decoderKey_sub = 174; break;
case 5: decoderKey_sub = 43; break;
case 6: decoderKey_sub = 247; break;
case 7: decoderKey_sub = 39; break;
case 8: decoderKey_sub = 103; break;
case 9: decoderKey_sub = 50; break;
case 10: decoderKey_sub = 56; break;
case 11: decoderKey_sub = 35; break;
case 12: decoderKey_sub = 220; break;
case 13: decoderKey_sub = 171; break;
case 14: decoderKey_sub = 193; break;
case 15: decoderKey_sub = 239; break;
case 16: decoderKey_sub = 51; break;
case 17: decoderKey_sub = 32; break;
case 18: decoderKey_sub = 15; break;
case 19: decoderKey_sub = 139; break;
case 20: decoderKey_sub = 74; break;
case 21: decoderKey_sub = 14; break;
case 22: decoderKey_sub = 88; break;
case 23: decoderKey_sub = 180; break;
case 24: decoderKey_sub = 185; break;
case 25: decoderKey_sub = 167; break;
case 26: decoderKey_sub = 102; break;
case 27: decoderKey_sub = 158; break;
case 28: decoderKey_sub = 29; break;
case 29: decoderKey_sub = 203; break;
case 30: decoderKey_sub = 9; break;
case 31: decoderKey_sub = 245; break;
case 32: decoderKey_sub = 121; break;
case 33: decoderKey_sub = 82; break;
case 34: decoderKey_sub = 223; break;
case 35: decoderKey_sub = 13; break;
case 36: decoderKey_sub = 81; break;
case 37: decoderKey_sub = 240; break;
case 38: decoderKey_sub = 236; break;
case 39: decoderKey_sub = 96; break;
case 40: decoderKey_sub = 21; break;
case 41: decoderKey_sub = 212; break;
case 42: decoderKey_sub = 187; break;
case 43: decoderKey_sub = 115; break;
case 44: decoderKey_sub = 197; break;
case 45: decoderKey_sub = 73; break;
case 46: decoderKey_sub = 10; break;
case 47: decoderKey_sub = 195; break;
case 48: decoderKey_sub = 47; break;
case 49: decoderKey_sub = 26; break;
case 50: decoderKey_sub = 190; break;
case 51: decoderKey_sub = 128; break;
case 52: decoderKey_sub = 150; break;
case 53: decoderKey_sub = 71; break;
case 54: decoderKey_sub = 28; break;
case 55: decoderKey_sub = 215; break;
case 56: decoderKey_sub = 95; break;
case 57: decoderKey_sub = 189; break;
case 58: decoderKey_sub = 159; break;
case 59: decoderKey_sub = 68; break;
case 60: decoderKey_sub = 122; break;
case 61: decoderKey_sub = 194; break;
case 62: decoderKey_sub = 141; break;
case 63: decoderKey_sub = 49; break;
case 64: decoderKey_sub = 176; break;
case 65: decoderKey_sub = 199; break;
case 66: decoderKey_sub = 243; break;
case 67: decoderKey_sub = 78; break;
case 68: decoderKey_sub = 154; break;
case 69: decoderKey_sub = 157; break;
case 70: decoderKey_sub = 151; break;
case 71: decoderKey_sub = 105; break;
case 72: decoderKey_sub = 80; break;
case 73: decoderKey_sub = 160; break;
case 74: decoderKey_sub = 137; break;
case 75: decoderKey_sub = 69; break;
case 76: decoderKey_sub = 33; break;
case 77: decoderKey_sub = 191; break;
case 78: decoderKey_sub = 221; break;
case 79: decoderKey_sub = 216; break;
case 80: decoderKey_sub = 97; break;
case 81: decoderKey_sub = 3; break;
case 82: decoderKey_sub = 45; break;
case 83: decoderKey_sub = 114; break;
case 84: decoderKey_sub = 106; break;
case 85: decoderKey_sub = 18; break;
case 86: decoderKey_sub = 8; break;
case 87: decoderKey_sub = 17; break;
case 88: decoderKey_sub = 31; break;
case 89: decoderKey_sub = 0; break;
case 90: decoderKey_sub = 38; break;
case 91: decoderKey_sub = 23; break;
case 92: decoderKey_sub = 48; break;
case 93: decoderKey_sub = 204; break;
case 94: decoderKey_sub = 148; break;
case 95: decoderKey_sub = 55; break;
case 96: decoderKey_sub = 155; break;
case 97: decoderKey_sub = 54; break;
case 98: decoderKey_sub = 214; break;
case 99: decoderKey_sub = 40; break;
case 100: decoderKey_sub = 232; break;
case 101: decoderKey_sub = 143; break;
case 102: decoderKey_sub = 83; break;
case 103: decoderKey_sub = 72; break;
case 104: decoderKey_sub = 136; break;
case 105: decoderKey_sub = 100; break;
case 106: decoderKey_sub = 16; break;
case 107: decoderKey_sub = 177; break;
case 108: decoderKey_sub = 25; break;
case 109: decoderKey_sub = 202; break;
case 110: decoderKey_sub = 244; break;
case 111: decoderKey_sub = 140; break;
case 112: decoderKey_sub = 61; break;
case 113: decoderKey_sub = 58; break;
case 114: decoderKey_sub = 242; break;
case 115: decoderKey_sub = 104; break;
case 116: decoderKey_sub = 36; break;
case 117: decoderKey_sub = 129; break;
case 118: decoderKey_sub = 24; break;
case 119: decoderKey_sub = 234; break;
case 120: decoderKey_sub = 112; break;
case 121: decoderKey_sub = 134; break;
case 122: decoderKey_sub = 109; break;
case 123: decoderKey_sub = 108; break;
case 124: decoderKey_sub = 1; break;
case 125: decoderKey_sub = 182; break;
case 126: decoderKey_sub = 66; break;
case 127: decoderKey_sub = 63; break;
case 128: decoderKey_sub = 142; break;
case 129: decoderKey_sub = 188; break;
case 130: decoderKey_sub = 133; break;
case 131: decoderKey_sub = 37; break;
case 132: decoderKey_sub = 219; break;
case 133: decoderKey_sub = 225; break;
case 134: decoderKey_sub = 196; break;
case 135: decoderKey_sub = 226; break;
case 136: decoderKey_sub = 132; break;
case 137: decoderKey_sub = 5; break;
case 138: decoderKey_sub = 91; break;
case 139: decoderKey_sub = 119; break;
case 140: decoderKey_sub = 86; break;
case 141: decoderKey_sub = 156; break;
case 142: decoderKey_sub = 64; break;
case 143: decoderKey_sub = 89; break;
case 144: decoderKey_sub = 206; break;
case 145: decoderKey_sub = 186; break;
case 146: decoderKey_sub = 169; break;
case 147: decoderKey_sub = 145; break;
case 148: decoderKey_sub = 246; break;
case 149: decoderKey_sub = 79; break;
case 150: decoderKey_sub = 211; break;
case 151: decoderKey_sub = 170; break;
case 152: decoderKey_sub = 235; break;
case 153: decoderKey_sub = 92; break;
case 154: decoderKey_sub = 209; break;
case 155: decoderKey_sub = 2; break;
case 156: decoderKey_sub = 126; break;
case 157: decoderKey_sub = 41; break;
case 158: decoderKey_sub = 62; break;
case 159: decoderKey_sub = 179; break;
case 160: decoderKey_sub = 183; break;
case 161: decoderKey_sub = 42; break;
case 162: decoderKey_sub = 125; break;
case 163: decoderKey_sub = 233; break;
case 164: decoderKey_sub = 84; break;
case 165: decoderKey_sub = 213; break;
case 166: decoderKey_sub = 164; break;
case 167: decoderKey_sub = 67; break;
case 168: decoderKey_sub = 94; break;
case 169: decoderKey_sub = 99; break;
case 170: decoderKey_sub = 116; break;
case 171: decoderKey_sub = 27; break;
case 172: decoderKey_sub = 222; break;
case 173: decoderKey_sub = 146; break;
case 174: decoderKey_sub = 248; break;
case 175: decoderKey_sub = 205; break;
case 176: decoderKey_sub = 22; break;
case 177: decoderKey_sub = 224; break;
case 178: decoderKey_sub = 76; break;
case 179: decoderKey_sub = 52; break;
case 180: decoderKey_sub = 181; break;
case 181: decoderKey_sub = 241; break;
case 182: decoderKey_sub = 238; break;
case 183: decoderKey_sub = 7; break;
case 184: decoderKey_sub = 231; break;
case 185: decoderKey_sub = 98; break;
case 186: decoderKey_sub = 163; break;
case 187: decoderKey_sub = 255; break;
case 188: decoderKey_sub = 144; break;
case 189: decoderKey_sub = 165; break;
case 190: decoderKey_sub = 210; break;
case 191: decoderKey_sub = 192; break;
case 192: decoderKey_sub = 87; break;
case 193: decoderKey_sub = 172; break;
case 194: decoderKey_sub = 207; break;
case 195: decoderKey_sub = 149; break;
case 196: decoderKey_sub = 6; break;
case 197: decoderKey_sub = 200; break;
case 198: decoderKey_sub = 130; break;
case 199: decoderKey_sub = 107; break;
case 200: decoderKey_sub = 230; break;
case 201: decoderKey_sub = 251; break;
case 202: decoderKey_sub = 249; break;
case 203: decoderKey_sub = 228; break;
case 204: decoderKey_sub = 208; break;
case 205: decoderKey_sub = 138; break;
case 206: decoderKey_sub = 201; break;
case 207: decoderKey_sub = 117; break;
case 208: decoderKey_sub = 217; break;
case 209: decoderKey_sub = 198; break;
case 210: decoderKey_sub = 70; break;
case 211: decoderKey_sub = 218; break;
case 212: decoderKey_sub = 65; break;
case 213: decoderKey_sub = 85; break;
case 214: decoderKey_sub = 173; break;
case 215: decoderKey_sub = 75; break;
case 216: decoderKey_sub = 162; break;
case 217: decoderKey_sub = 184; break;
case 218: decoderKey_sub = 168; break;
case 219: decoderKey_sub = 4; break;
case 220: decoderKey_sub = 175; break;
case 221: decoderKey_sub = 90; break;
case 222: decoderKey_sub = 101; break;
case 223: decoderKey_sub = 161; break;
case 224: decoderKey_sub = 12; break;
case 225: decoderKey_sub = 227; break;
case 226: decoderKey_sub = 46; break;
case 227: decoderKey_sub = 254; break;
case 228: decoderKey_sub = 111; break;
case 229: decoderKey_sub = 229; break;
case 230: decoderKey_sub = 60; break;
case 231: decoderKey_sub = 178; break;
case 232: decoderKey_sub = 120; break;
case 233: decoderKey_sub = 77; break;
case 234: decoderKey_sub = 135; break;
case 235: decoderKey_sub = 124; break;
case 236: decoderKey_sub = 147; break;
case 237: decoderKey_sub = 153; break;
case 238: decoderKey_sub = 53; break;
case 239: decoderKey_sub = 166; break;
case 240: decoderKey_sub = 11; break;
case 241: decoderKey_sub = 131; break;
case 242: decoderKey_sub = 118; break;
case 243: decoderKey_sub = 110; break;
case 244: decoderKey_sub = 44; break;
case 245: decoderKey_sub = 253; break;
case 246: decoderKey_sub = 127; break;
case 247: decoderKey_sub = 20; break;
case 248: decoderKey_sub = 123; break;
case 249: decoderKey_sub = 250; break;
case 250: decoderKey_sub = 57; break;
case 251: decoderKey_sub = 59; break;
case 252: decoderKey_sub = 237; break;
case 253: decoderKey_sub = 30; break;
case 254: decoderKey_sub = 113; break;
default: decoderKey_sub = 252;
}
    // Two starting keys come from r ^ x, its low byte and its second byte, each reduced by the
    // subtrahend and wrapped into 0 to 255; a byte of 10 with subtrahend 30 gives -20, then 236.
    int decoderKey = ((r ^ x) & 0xFF) - decoderKey_sub;
    if (decoderKey < 0) {
      decoderKey += 256;
    }
    int decoderKey_inc = (((r ^ x) & 0xFFFF) >>> 8) - decoderKey_sub;
    if (decoderKey_inc < 0) {
      decoderKey_inc += 256;
    }
    // Even positions use the first key and odd positions the second; after each char its key is
    // rotated right by 3 within 8 bits (0x01 becomes 0x20) and XORed with the decoded char, so
    // each result depends on earlier chars of the same parity.
    for (int i = 0; i < encodedChars.length; i++) {
      if (i % 2 == 0) {
        encodedChars[i] ^= decoderKey;
        int next = encodedChars[i];
        decoderKey = (decoderKey >>> 3 | decoderKey << 5) & 0xFF;
        decoderKey ^= next & 0xFF;
      } else {
        encodedChars[i] ^= decoderKey_inc;
        int next = encodedChars[i];
        decoderKey_inc = (decoderKey_inc >>> 3 | decoderKey_inc << 5) & 0xFF;
        decoderKey_inc ^= next & 0xFF;
      }
    }
    // The decoded text is interned and stored, so later calls with the same index take the cached
    // path.
    val = new String(encodedChars).intern();
    decodedStrings[d] = val;
    return val;
  }

  /**
   * Rethrows any Throwable without declaring it: the cast to the inferred type E is unchecked and
   * erased, so checked exceptions get past the compiler. It never returns normally; the
   * RuntimeException return type only lets callers write throw sneakyThrow(t).
   */
  private static <E extends Throwable> RuntimeException sneakyThrow(Throwable t) throws E {
    throw (E) t;
  }

}
