package com.intellij.ide.codewithme.ui;

import com.intellij.ide.codewithme.ProjectContext2;
import com.intellij.ide.dialogs.CacheStore;
import com.intellij.ide.dialogs.ConfirmOwner;
import com.intellij.ide.dialogs.ClientSettings;
import com.intellij.ide.links.ModelNode;
import com.intellij.ide.links.SelectionListener;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.util.Disposer;
import com.intellij.ui.components.JBPanel;
import com.intellij.util.ui.JBUI;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.function.Consumer;

import javax.accessibility.AccessibleContext;
import javax.swing.DefaultListModel;
import javax.swing.GroupLayout;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.Border;

import com.jetbrains.codeWithMe.model.ReflectionHelper;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class LicenseSelectionPanel extends AbstractLayoutPanel<SelectionListener> implements SelectionActionHandler {
  private final @NotNull ConfirmOwner owner;
  private final @NotNull DefaultListModel<ProjectContext2> items = new DefaultListModel<>();
  private final @NotNull SelectableList list;
  private final @NotNull JPanel panel;
  private final @NotNull Disposable disposable;
  private static final String[] encodedStrings;
  private static final String[] decodedCache;

  // Unpacks the encoded string table: two blocks of length-prefixed parts, each part xor-masked.
  static {
    String[] strings = new String[9];
    int count = 0;
    String data = "";
    int dataLength = "".length();
    char partLength = '"';
    int position = -1;
    int key = 37;
    boolean secondBlock = false;
    while (true) {
      position++;
      char[] chars = data.substring(position, position + partLength).toCharArray();
      int index = 0;
      do {
        int mask;
        switch (index % 7) {
          case 0: mask = 55; break;
          case 1: mask = 104; break;
          case 2: mask = 90; break;
          case 3: mask = 87; break;
          case 4: mask = 38; break;
          case 5: mask = 66; break;
          default: mask = 55; break;
        }
        chars[index] = (char) (chars[index] ^ (key ^ mask));
        index++;
      } while (index < chars.length);
      strings[count++] = new String(chars).intern();
      if ((position += partLength) < dataLength) {
        partLength = data.charAt(position);
        continue;
      }
      if (secondBlock) {
        break;
      }
      data = "";
      dataLength = "".length();
      partLength = '\u0006';
      position = -1;
      key = 41;
      secondBlock = true;
    }
    encodedStrings = strings;
    decodedCache = new String[9];
  }

  @Override
  public void removeNotify() {
    try {
      Disposer.dispose((Disposable) ReflectionHelper.field(-186876935758069357L, 69341878746823L).get(this));
      super.removeNotify();
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  LicenseSelectionPanel(@NotNull int owner, @NotNull SelectionListener selectionListener, @NotNull CacheStore store, byte notice, @NotNull ConfirmOwner consentOption, int templatePresentation) throws IllegalAccessException {
    super(((long) owner << 32 | (long) notice << 56 >>> 32 | (long) templatePresentation << 40 >>> 40) ^ 0x505efa7c911cL,
      (ClientSettings) ReflectionHelper.field(-7535702493776382679L, (long) owner << 32 | (long) notice << 56 >>> 32 | (long) templatePresentation << 40 >>> 40).get(null),
      selectionListener);
    try {
      long secondaryText = (long) owner << 32 | (long) notice << 56 >>> 32 | (long) templatePresentation << 40 >>> 40;
      long panelKey = secondaryText ^ 0x2fe3d89ea870L;
      long listKey = secondaryText ^ 0x5e45bc576e2aL;
      long decorateKey = secondaryText ^ 0x4e72f7249632L;
      long nameKey = secondaryText ^ 0x46e5c785eb3bL;
      long scrollKey = secondaryText ^ 0x7c46951c9688L;
      long subscribeKey = secondaryText ^ 0x2f6734f74d6fL;
      int subscribeHigh = (int) (subscribeKey >>> 32);
      int subscribeMiddle = (int) (subscribeKey << 32 >>> 56);
      int subscribeLow = (int) (subscribeKey << 40 >>> 40);
      Object[] panelArgs = ReflectionHelper.args(panelKey);
      Method panelMethod = ReflectionHelper.method(-7532802322971365179L, secondaryText);
      JBPanel createdPanel;
      try {
        createdPanel = (JBPanel) panelMethod.invoke(null, panelArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      this.panel = createdPanel;
      this.disposable = Disposer.newDisposable();
      this.owner = consentOption;
      this.list = new SelectableList(listKey, (DefaultListModel) ReflectionHelper.field(-7619678842795412172L, secondaryText).get(this), store);
      Object[] decorateArgs = ReflectionHelper.args(decorateKey, ReflectionHelper.field(-7619607593532472218L, secondaryText).get(this));
      Method decorateMethod = ReflectionHelper.method(-7532296356430871541L, secondaryText);
      try {
        decorateMethod.invoke(null, decorateArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      ((SelectableList) ReflectionHelper.field(-7619607593532472218L, secondaryText).get(this)).setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      ((SelectableList) ReflectionHelper.field(-7619607593532472218L, secondaryText).get(this)).setExpandableItemsEnabled(true);
      AccessibleContext accessibleContext = ((SelectableList) ReflectionHelper.field(-7619607593532472218L, secondaryText).get(this)).getAccessibleContext();
      Object[] nameArgs = ReflectionHelper.args(nameKey, decodeString(-830066310 - 8796, -830066310 - -4233, (int) secondaryText), new Object[0]);
      Method nameMethod = ReflectionHelper.method(-7743883411484864142L, secondaryText);
      String accessibleName;
      try {
        accessibleName = (String) nameMethod.invoke(null, nameArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      accessibleContext.setAccessibleName(accessibleName);
      Object[] scrollArgs = ReflectionHelper.args(ReflectionHelper.field(-7619607593532472218L, secondaryText).get(this), scrollKey);
      Method scrollMethod = ReflectionHelper.method(-7559536848807825952L, secondaryText);
      JScrollPane scrollPane;
      try {
        scrollPane = (JScrollPane) scrollMethod.invoke(null, scrollArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
      Border scrollPaneBorder = JBUI.Borders.compound(JBUI.Borders.customLine(JBUI.CurrentTheme.LicenseDialog.getSeparatorColor(), 1, 0, 1, 1), JBUI.Borders.emptyTop(4));
      scrollPane.setBorder(scrollPaneBorder);
      Border panelBorder = JBUI.Borders.compound(JBUI.Borders.customLine(JBUI.CurrentTheme.LicenseDialog.getSeparatorColor(), 1, 0, 1, 0), JBUI.Borders.emptyRight(20));
      ((JPanel) ReflectionHelper.field(-7619396909448176011L, secondaryText).get(this)).setBorder(panelBorder);
      GroupLayout layout = new GroupLayout(this);
      setLayout(layout);
      GroupLayout.SequentialGroup horizontalGroup = layout.createSequentialGroup();
      GroupLayout.ParallelGroup verticalGroup = layout.createParallelGroup(GroupLayout.Alignment.LEADING);
      layout.setHorizontalGroup(horizontalGroup);
      layout.setVerticalGroup(verticalGroup);
      horizontalGroup.addComponent(scrollPane, -2, -2, -2).addComponent((JPanel) ReflectionHelper.field(-7619396909448176011L, secondaryText).get(this));
      verticalGroup.addComponent(scrollPane).addComponent((JPanel) ReflectionHelper.field(-7619396909448176011L, secondaryText).get(this));
      ((SelectableList) ReflectionHelper.field(-7619607593532472218L, secondaryText).get(this)).getSelectionModel().addListSelectionListener(event -> {
        try {
          long lookupKey = 58944895212854L;
          long selectionKey = lookupKey ^ 0x69df35eff78L;
          Object[] notifyArgs = ReflectionHelper.args((int) (selectionKey >>> 32), ReflectionHelper.field(6777541744732300328L, lookupKey).get(null),
            (byte) (int) (selectionKey << 32 >>> 56), (int) (selectionKey << 40 >>> 40),
            (ProjectContext2) ((SelectableList) ReflectionHelper.field(6817226987905682620L, lookupKey).get(this)).getSelectedValue());
          Method notifyMethod = ReflectionHelper.method(6872106861115375522L, lookupKey);
          try {
            notifyMethod.invoke(selectionListener, notifyArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        } catch (Throwable thrown) {
          throw sneakyThrow(thrown);
        }
      });
      Object[] itemsSubscription = ReflectionHelper.args(subscribeHigh, ReflectionHelper.field(-7578123265829365120L, secondaryText).get(null), (byte) subscribeMiddle, (Consumer<List>) newItems -> {
        try {
          long lookupKey = 124997710589806L;
          long itemsKey = lookupKey ^ 0x47f33581f2a1L;
          int[] flags = Markers.flags();
          List itemList = newItems;
          if (flags != null && itemList == null) {
            Object[] emptyArgs = ReflectionHelper.noArgs();
            Method emptyMethod = ReflectionHelper.method(3386290791885979924L, lookupKey);
            try {
              itemList = (List) emptyMethod.invoke(null, emptyArgs);
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
          }
          Object[] replaceArgs = ReflectionHelper.args(itemsKey, itemList);
          Method replaceMethod = ReflectionHelper.method(3224793105790969539L, lookupKey);
          try {
            replaceMethod.invoke(this, replaceArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        } catch (Throwable thrown) {
          throw sneakyThrow(thrown);
        }
      }, subscribeLow);
      Method itemsSubscribe = ReflectionHelper.method(-7526920207259454123L, secondaryText);
      try {
        itemsSubscribe.invoke(selectionListener, itemsSubscription);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] selectionSubscription = ReflectionHelper.args(subscribeHigh, ReflectionHelper.field(-7578226806858863374L, secondaryText).get(null), (byte) subscribeMiddle, (Consumer<ProjectContext2>) context -> {
        try {
          long lookupKey = 136113190623529L;
          long selectKey = lookupKey ^ 0x38a73d8062efL;
          Object[] selectArgs = ReflectionHelper.args((int) (selectKey >>> 32), context, (byte) (int) (selectKey << 32 >>> 56), (int) (selectKey << 40 >>> 40));
          Method selectMethod = ReflectionHelper.method(6523070914909764609L, lookupKey);
          try {
            selectMethod.invoke(this, selectArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        } catch (Throwable thrown) {
          throw sneakyThrow(thrown);
        }
      }, subscribeLow);
      Method selectionSubscribe = ReflectionHelper.method(-7526920207259454123L, secondaryText);
      try {
        selectionSubscribe.invoke(selectionListener, selectionSubscription);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] nodeSubscription = ReflectionHelper.args(subscribeHigh, ReflectionHelper.field(-7578309280938990668L, secondaryText).get(null), (byte) subscribeMiddle, (Consumer<ModelNode>) node -> {
        try {
          long lookupKey = 92779826978787L;
          long rebuildKey = lookupKey ^ 0x450b553196e5L;
          Object[] rebuildArgs = ReflectionHelper.args((int) (rebuildKey >>> 32), (byte) (int) (rebuildKey << 32 >>> 56), node, (int) (rebuildKey << 40 >>> 40));
          Method rebuildMethod = ReflectionHelper.method(2039276475390863277L, lookupKey);
          try {
            rebuildMethod.invoke(this, rebuildArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        } catch (Throwable thrown) {
          throw sneakyThrow(thrown);
        }
      }, subscribeLow);
      Method nodeSubscribe = ReflectionHelper.method(-7526920207259454123L, secondaryText);
      try {
        nodeSubscribe.invoke(selectionListener, nodeSubscription);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  @Override
  void handleEvent(long inflater) {
  }

  @Override
  public void fireSelectionAction(int checked, byte repaintButton, int isError) {
    try {
      long key = (long) checked << 32 | (long) repaintButton << 56 >>> 32 | (long) isError << 40 >>> 40;
      long actionKey = key ^ 0x6d4a8475f682L;
      SelectionListener listener = (SelectionListener) ReflectionHelper.field(4760040275807362855L, key).get(this);
      Object[] actionArgs = ReflectionHelper.args(actionKey);
      Method actionMethod = ReflectionHelper.method(4844071116206270365L, key);
      try {
        actionMethod.invoke(listener, actionArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  private void replaceItems(@NotNull long startupActivity, @NotNull List list) {
    try {
      long selectionKey = startupActivity ^ 0x7c11943f0cc5L;
      long refreshKey = startupActivity ^ 0x74d93186e869L;
      int refreshHigh = (int) (refreshKey >>> 32);
      int refreshMiddle = (int) (refreshKey << 32 >>> 56);
      int refreshLow = (int) (refreshKey << 40 >>> 40);
      int[] flags = Markers.flags();
      Object current = list;
      if (flags != null) {
        SelectionListener listener = (SelectionListener) ReflectionHelper.field(-2353294879163071873L, startupActivity).get(this);
        Object[] selectionArgs = ReflectionHelper.args(selectionKey, ReflectionHelper.field(-2380247448459221807L, startupActivity).get(null));
        Method selectionMethod = ReflectionHelper.method(-2329597981574415717L, startupActivity);
        try {
          current = selectionMethod.invoke(listener, selectionArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      ProjectContext2 reference = (ProjectContext2) current;
      ((DefaultListModel) ReflectionHelper.field(-2422262432194495209L, startupActivity).get(this)).clear();
      ((DefaultListModel) ReflectionHelper.field(-2422262432194495209L, startupActivity).get(this)).addAll(list);
      Object selectableList = ReflectionHelper.field(-2422193244512482235L, startupActivity).get(this);
      Object[] refreshArgs = ReflectionHelper.args(refreshHigh, (byte) refreshMiddle, refreshLow);
      Method refreshMethod = ReflectionHelper.method(-2422599169383770809L, startupActivity);
      try {
        refreshMethod.invoke(selectableList, refreshArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      boolean found;
      check: {
        Object result = reference;
        if (startupActivity > 0L) {
          if (reference != null) {
            Object[] matchArgs = ReflectionHelper.args(reference);
            Method matchMethod = ReflectionHelper.method(-2322286556305266878L, startupActivity);
            try {
              found = (Boolean) matchMethod.invoke(list, matchArgs);
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
            if (flags == null) {
              break check;
            }
            if (found) {
              ((SelectableList) ReflectionHelper.field(-2422193244512482235L, startupActivity).get(this)).setSelectedValue(reference, true);
              return;
            }
          }
          Object[] stateArgs = ReflectionHelper.noArgs();
          Method stateMethod = ReflectionHelper.method(-2570508556874489570L, startupActivity);
          try {
            result = stateMethod.invoke(list, stateArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        }
        found = (Boolean) result;
      }
      if (!found) {
        ((SelectableList) ReflectionHelper.field(-2422193244512482235L, startupActivity).get(this)).setSelectedIndex(0);
      }
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  private void selectItem(@Nullable int checked, @Nullable ProjectContext2 context, byte repaintButton, int isError) {
    try {
      long key = (long) checked << 32 | (long) repaintButton << 56 >>> 32 | (long) isError << 40 >>> 40;
      if (context != null) {
        ((SelectableList) ReflectionHelper.field(4065573040194939468L, key).get(this)).setSelectedValue(context, true);
      }
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  private void rebuildPanel(@Nullable int itemPointer, byte tag, @Nullable ModelNode node, int spreadsheetEditType) {
    try {
      long provider = (long) itemPointer << 32 | (long) tag << 56 >>> 32 | (long) spreadsheetEditType << 40 >>> 40;
      long markersKey = provider ^ 0x2b7a5bf157feL;
      int markersHigh = (int) (markersKey >>> 32);
      int markersMiddle = (int) (markersKey << 32 >>> 56);
      int markersLow = (int) (markersKey << 40 >>> 40);
      ((JPanel) ReflectionHelper.field(-8455435149423099233L, provider).get(this)).removeAll();
      GroupLayout layout = new GroupLayout((JPanel) ReflectionHelper.field(-8455435149423099233L, provider).get(this));
      int[] flags = Markers.flags();
      ((JPanel) ReflectionHelper.field(-8455435149423099233L, provider).get(this)).setLayout(layout);
      GroupLayout.SequentialGroup horizontalGroup = layout.createSequentialGroup();
      GroupLayout.SequentialGroup verticalGroup = layout.createSequentialGroup();
      layout.setHorizontalGroup(horizontalGroup);
      layout.setVerticalGroup(verticalGroup);
      horizontalGroup.addGap(JBUI.scale(20));
      verticalGroup.addGap(JBUI.scale(20));
      if (flags == null) {
        return;
      }
      Object target = node;
      if (tag < 0) {
        if (node != null) {
          Object[] markersArgs = ReflectionHelper.args(node, ReflectionHelper.field(-8455120260067079958L, provider).get(this), markersHigh, (byte) markersMiddle,
            ReflectionHelper.field(-8455162982854216110L, provider).get(this), markersLow);
          Method markersMethod = ReflectionHelper.method(-8479033765985139553L, provider);
          Markers markers;
          try {
            markers = (Markers) markersMethod.invoke(null, markersArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
          horizontalGroup.addComponent(markers);
          verticalGroup.addComponent(markers);
        }
        verticalGroup.addGap(JBUI.scale(8));
        ((JPanel) ReflectionHelper.field(-8455435149423099233L, provider).get(this)).revalidate();
        target = ReflectionHelper.field(-8455435149423099233L, provider).get(this);
      }
      ((JPanel) target).repaint();
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  // Decodes and caches an entry of the string table; the entry's first char selects the seed.
  private static String decodeString(int value, int index, int local) {
    int methodIndex = (value ^ local ^ 0xffff9af2) & 0xffff;
    if (decodedCache[methodIndex] == null) {
      char[] methodData = encodedStrings[methodIndex].toCharArray();
      int methodUsage;
      switch (methodData[0] & 0xFF) {
        case 0: methodUsage = 93; break;
        case 1: methodUsage = 160; break;
        case 2: methodUsage = 57; break;
        case 3: methodUsage = 120; break;
        case 4: methodUsage = 175; break;
        case 5: methodUsage = 213; break;
        case 6: methodUsage = 196; break;
        case 7: methodUsage = 121; break;
        case 8: methodUsage = 218; break;
        case 9: methodUsage = 67; break;
        case 10: methodUsage = 105; break;
        case 11: methodUsage = 228; break;
        case 12: methodUsage = 72; break;
        case 13: methodUsage = 39; break;
        case 14: methodUsage = 184; break;
        case 15: methodUsage = 41; break;
        case 16: methodUsage = 215; break;
        case 17: methodUsage = 137; break;
        case 18: methodUsage = 248; break;
        case 19: methodUsage = 186; break;
        case 20: methodUsage = 58; break;
        case 21: methodUsage = 207; break;
        case 22: methodUsage = 211; break;
        case 23: methodUsage = 153; break;
        case 24: methodUsage = 136; break;
        case 25: methodUsage = 225; break;
        case 26: methodUsage = 66; break;
        case 27: methodUsage = 14; break;
        case 28: methodUsage = 118; break;
        case 29: methodUsage = 68; break;
        case 30: methodUsage = 203; break;
        case 31: methodUsage = 133; break;
        case 32: methodUsage = 174; break;
        case 33: methodUsage = 59; break;
        case 34: methodUsage = 145; break;
        case 35: methodUsage = 55; break;
        case 36: methodUsage = 239; break;
        case 37: methodUsage = 233; break;
        case 38: methodUsage = 84; break;
        case 39: methodUsage = 245; break;
        case 40: methodUsage = 95; break;
        case 41: methodUsage = 94; break;
        case 42: methodUsage = 236; break;
        case 43: methodUsage = 249; break;
        case 44: methodUsage = 77; break;
        case 45: methodUsage = 201; break;
        case 46: methodUsage = 182; break;
        case 47: methodUsage = 76; break;
        case 48: methodUsage = 198; break;
        case 49: methodUsage = 231; break;
        case 50: methodUsage = 223; break;
        case 51: methodUsage = 4; break;
        case 52: methodUsage = 116; break;
        case 53: methodUsage = 208; break;
        case 54: methodUsage = 171; break;
        case 55: methodUsage = 143; break;
        case 56: methodUsage = 183; break;
        case 57: methodUsage = 27; break;
        case 58: methodUsage = 246; break;
        case 59: methodUsage = 31; break;
        case 60: methodUsage = 112; break;
        case 61: methodUsage = 244; break;
        case 62: methodUsage = 51; break;
        case 63: methodUsage = 28; break;
        case 64: methodUsage = 69; break;
        case 65: methodUsage = 19; break;
        case 66: methodUsage = 168; break;
        case 67: methodUsage = 0; break;
        case 68: methodUsage = 152; break;
        case 69: methodUsage = 180; break;
        case 70: methodUsage = 34; break;
        case 71: methodUsage = 22; break;
        case 72: methodUsage = 197; break;
        case 73: methodUsage = 30; break;
        case 74: methodUsage = 210; break;
        case 75: methodUsage = 192; break;
        case 76: methodUsage = 140; break;
        case 77: methodUsage = 124; break;
        case 78: methodUsage = 6; break;
        case 79: methodUsage = 187; break;
        case 80: methodUsage = 224; break;
        case 81: methodUsage = 146; break;
        case 82: methodUsage = 109; break;
        case 83: methodUsage = 176; break;
        case 84: methodUsage = 111; break;
        case 85: methodUsage = 209; break;
        case 86: methodUsage = 13; break;
        case 87: methodUsage = 243; break;
        case 88: methodUsage = 47; break;
        case 89: methodUsage = 138; break;
        case 90: methodUsage = 15; break;
        case 91: methodUsage = 149; break;
        case 92: methodUsage = 216; break;
        case 93: methodUsage = 98; break;
        case 94: methodUsage = 91; break;
        case 95: methodUsage = 40; break;
        case 96: methodUsage = 205; break;
        case 97: methodUsage = 214; break;
        case 98: methodUsage = 36; break;
        case 99: methodUsage = 52; break;
        case 100: methodUsage = 204; break;
        case 101: methodUsage = 206; break;
        case 102: methodUsage = 255; break;
        case 103: methodUsage = 139; break;
        case 104: methodUsage = 49; break;
        case 105: methodUsage = 181; break;
        case 106: methodUsage = 155; break;
        case 107: methodUsage = 150; break;
        case 108: methodUsage = 101; break;
        case 109: methodUsage = 45; break;
        case 110: methodUsage = 23; break;
        case 111: methodUsage = 18; break;
        case 112: methodUsage = 195; break;
        case 113: methodUsage = 102; break;
        case 114: methodUsage = 56; break;
        case 115: methodUsage = 131; break;
        case 116: methodUsage = 132; break;
        case 117: methodUsage = 62; break;
        case 118: methodUsage = 191; break;
        case 119: methodUsage = 156; break;
        case 120: methodUsage = 46; break;
        case 121: methodUsage = 234; break;
        case 122: methodUsage = 119; break;
        case 123: methodUsage = 1; break;
        case 124: methodUsage = 134; break;
        case 125: methodUsage = 157; break;
        case 126: methodUsage = 70; break;
        case 127: methodUsage = 252; break;
        case 128: methodUsage = 83; break;
        case 129: methodUsage = 123; break;
        case 130: methodUsage = 188; break;
        case 131: methodUsage = 54; break;
        case 132: methodUsage = 151; break;
        case 133: methodUsage = 147; break;
        case 134: methodUsage = 164; break;
        case 135: methodUsage = 85; break;
        case 136: methodUsage = 128; break;
        case 137: methodUsage = 2; break;
        case 138: methodUsage = 144; break;
        case 139: methodUsage = 163; break;
        case 140: methodUsage = 226; break;
        case 141: methodUsage = 179; break;
        case 142: methodUsage = 222; break;
        case 143: methodUsage = 38; break;
        case 144: methodUsage = 97; break;
        case 145: methodUsage = 202; break;
        case 146: methodUsage = 232; break;
        case 147: methodUsage = 219; break;
        case 148: methodUsage = 90; break;
        case 149: methodUsage = 86; break;
        case 150: methodUsage = 103; break;
        case 151: methodUsage = 11; break;
        case 152: methodUsage = 229; break;
        case 153: methodUsage = 42; break;
        case 154: methodUsage = 217; break;
        case 155: methodUsage = 43; break;
        case 156: methodUsage = 3; break;
        case 157: methodUsage = 185; break;
        case 158: methodUsage = 71; break;
        case 159: methodUsage = 80; break;
        case 160: methodUsage = 96; break;
        case 161: methodUsage = 122; break;
        case 162: methodUsage = 89; break;
        case 163: methodUsage = 220; break;
        case 164: methodUsage = 78; break;
        case 165: methodUsage = 87; break;
        case 166: methodUsage = 63; break;
        case 167: methodUsage = 20; break;
        case 168: methodUsage = 33; break;
        case 169: methodUsage = 9; break;
        case 170: methodUsage = 129; break;
        case 171: methodUsage = 237; break;
        case 172: methodUsage = 253; break;
        case 173: methodUsage = 65; break;
        case 174: methodUsage = 61; break;
        case 175: methodUsage = 190; break;
        case 176: methodUsage = 135; break;
        case 177: methodUsage = 82; break;
        case 178: methodUsage = 189; break;
        case 179: methodUsage = 227; break;
        case 180: methodUsage = 37; break;
        case 181: methodUsage = 159; break;
        case 182: methodUsage = 106; break;
        case 183: methodUsage = 79; break;
        case 184: methodUsage = 99; break;
        case 185: methodUsage = 172; break;
        case 186: methodUsage = 25; break;
        case 187: methodUsage = 254; break;
        case 188: methodUsage = 212; break;
        case 189: methodUsage = 50; break;
        case 190: methodUsage = 8; break;
        case 191: methodUsage = 158; break;
        case 192: methodUsage = 81; break;
        case 193: methodUsage = 16; break;
        case 194: methodUsage = 29; break;
        case 195: methodUsage = 251; break;
        case 196: methodUsage = 44; break;
        case 197: methodUsage = 125; break;
        case 198: methodUsage = 12; break;
        case 199: methodUsage = 92; break;
        case 200: methodUsage = 230; break;
        case 201: methodUsage = 170; break;
        case 202: methodUsage = 199; break;
        case 203: methodUsage = 247; break;
        case 204: methodUsage = 108; break;
        case 205: methodUsage = 114; break;
        case 206: methodUsage = 141; break;
        case 207: methodUsage = 241; break;
        case 208: methodUsage = 221; break;
        case 209: methodUsage = 161; break;
        case 210: methodUsage = 24; break;
        case 211: methodUsage = 26; break;
        case 212: methodUsage = 100; break;
        case 213: methodUsage = 53; break;
        case 214: methodUsage = 60; break;
        case 215: methodUsage = 74; break;
        case 216: methodUsage = 126; break;
        case 217: methodUsage = 167; break;
        case 218: methodUsage = 113; break;
        case 219: methodUsage = 178; break;
        case 220: methodUsage = 154; break;
        case 221: methodUsage = 200; break;
        case 222: methodUsage = 148; break;
        case 223: methodUsage = 35; break;
        case 224: methodUsage = 166; break;
        case 225: methodUsage = 73; break;
        case 226: methodUsage = 142; break;
        case 227: methodUsage = 10; break;
        case 228: methodUsage = 107; break;
        case 229: methodUsage = 104; break;
        case 230: methodUsage = 64; break;
        case 231: methodUsage = 162; break;
        case 232: methodUsage = 240; break;
        case 233: methodUsage = 110; break;
        case 234: methodUsage = 88; break;
        case 235: methodUsage = 127; break;
        case 236: methodUsage = 177; break;
        case 237: methodUsage = 235; break;
        case 238: methodUsage = 169; break;
        case 239: methodUsage = 242; break;
        case 240: methodUsage = 7; break;
        case 241: methodUsage = 130; break;
        case 242: methodUsage = 32; break;
        case 243: methodUsage = 75; break;
        case 244: methodUsage = 193; break;
        case 245: methodUsage = 115; break;
        case 246: methodUsage = 165; break;
        case 247: methodUsage = 194; break;
        case 248: methodUsage = 5; break;
        case 249: methodUsage = 17; break;
        case 250: methodUsage = 117; break;
        case 251: methodUsage = 238; break;
        case 252: methodUsage = 48; break;
        case 253: methodUsage = 21; break;
        case 254: methodUsage = 250; break;
        default: methodUsage = 173; break;
      }
      int methodSecond = index ^ local;
      int methodF = (methodSecond & 0xFF) - methodUsage;
      if (methodF < 0) {
        methodF += 256;
      }
      int methodG = ((methodSecond & 0xFFFF) >>> 8) - methodUsage;
      if (methodG < 0) {
        methodG += 256;
      }
      for (int methodIndex2 = 0; methodIndex2 < methodData.length; methodIndex2++) {
        if (methodIndex2 % 2 == 0) {
          methodData[methodIndex2] ^= (char) methodF;
          methodF = (((methodF >>> 3) | (methodF << 5)) ^ methodData[methodIndex2]) & 0xFF;
        } else {
          methodData[methodIndex2] ^= (char) methodG;
          methodG = (((methodG >>> 3) | (methodG << 5)) ^ methodData[methodIndex2]) & 0xFF;
        }
      }
      decodedCache[methodIndex] = new String(methodData).intern();
    }
    return decodedCache[methodIndex];
  }

  // Rethrows a checked throwable without declaring it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
