package com.intellij.ide.codewithme.ui;

import com.intellij.icons.AllIcons;
import com.intellij.ide.dialogs.ClientSettings;
import com.intellij.ide.dialogs.ConfirmOwner;
import com.intellij.ide.links.ActionHandler;
import com.intellij.ide.links.ModelNode;
import com.jetbrains.codeWithMe.model.ReflectionHelper;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.util.Disposer;
import com.intellij.ui.JBColor;
import com.intellij.ui.components.JBPanel;
import com.intellij.util.ui.JBUI;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.function.Consumer;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComponent;

import org.jetbrains.annotations.NotNull;

class BackButtonPanel<T extends ActionHandler> extends AbstractLayoutPanel<T> implements ActionListener2 {
  @NotNull
  private final ConfirmOwner context;
  @NotNull
  private final JComponent leftComponent;
  @NotNull
  private final JComponent rightComponent;
  @NotNull
  private final Disposable disposable;
  private static final String[] encodedStrings;
  private static final String[] decodedStrings;

  // Decodes the packed string table read by decode(int, int, int).
  static {
    String[] strings = new String[11];
    int count = 0;
    String data = "";
    int dataLength = "".length();
    char chunkLength = '\u000b';
    int position = -1;
    int key = 80;
    boolean lastBlock = false;
    while (true) {
      String chunk = data.substring(++position, position + chunkLength);
      char[] chars = chunk.toCharArray();
      int index = 0;
      do {
        int mask;
        switch (index % 7) {
          case 0:
            mask = 38;
            break;
          case 1:
            mask = 120;
            break;
          case 2:
            mask = 73;
            break;
          case 3:
            mask = 19;
            break;
          case 4:
            mask = 118;
            break;
          case 5:
            mask = 106;
            break;
          default:
            mask = 48;
            break;
        }
        chars[index] = (char) (chars[index] ^ (key ^ mask));
        index++;
      } while (index < chars.length);
      strings[count++] = new String(chars).intern();
      if ((position += chunkLength) < dataLength) {
        chunkLength = data.charAt(position);
        continue;
      }
      if (lastBlock) {
        break;
      }
      data = "";
      dataLength = "".length();
      chunkLength = '\u0012';
      position = -1;
      key = 53;
      lastBlock = true;
    }
    encodedStrings = strings;
    decodedStrings = new String[11];
  }

  BackButtonPanel(@NotNull ActionHandler parent,
                  @NotNull ConfirmOwner context,
                  long receiver) throws IllegalAccessException {
    super(
      receiver ^ 0x2ed4e5e7fdeL,
      (ClientSettings) ReflectionHelper.field(8741870165446934158L, receiver).get(null),
      parent);
    try {
      long leftKey = receiver ^ 0x2d0a0120757fL;
      long rightKey = receiver ^ 0x37767819c755L;
      long buttonsKey = receiver ^ 0x2f9771fa1925L;
      long componentsKey = receiver ^ 0x4fd174cf6ee9L;
      Object[] leftArgs = ReflectionHelper.args(leftKey);
      this.leftComponent = (JComponent) invokeUnwrapped(ReflectionHelper.method(8709931957128132404L, receiver), null, leftArgs);
      Object[] rightArgs = ReflectionHelper.args(rightKey);
      this.rightComponent = (JComponent) invokeUnwrapped(ReflectionHelper.method(8709843877063160557L, receiver), null, rightArgs);
      this.disposable = Disposer.newDisposable();
      this.context = context;
      ((JComponent) ReflectionHelper.field(8709725193676425556L, receiver).get(this)).setBorder(
        JBUI.Borders.empty(8, 40, 0, 40));
      ((JComponent) ReflectionHelper.field(8708918416444477853L, receiver).get(this)).setBorder(
        JBUI.Borders.empty(0, 4));
      GroupLayout layout = new GroupLayout(this);
      this.setLayout(layout);
      GroupLayout.SequentialGroup horizontal = layout.createSequentialGroup();
      GroupLayout.SequentialGroup vertical = layout.createSequentialGroup();
      layout.setHorizontalGroup(horizontal);
      layout.setVerticalGroup(vertical);
      Object[] buttonsArgs = ReflectionHelper.args(buttonsKey);
      invokeUnwrapped(ReflectionHelper.method(8708837126232251539L, receiver), this, buttonsArgs);
      Object[] componentsArgs = ReflectionHelper.args(componentsKey);
      invokeUnwrapped(ReflectionHelper.method(8709076051306512064L, receiver), this, componentsArgs);
      horizontal.addGap(JBUI.scale(4)).addGroup(
          layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent((JComponent) ReflectionHelper.field(8709725193676425556L, receiver).get(this))
            .addComponent((JComponent) ReflectionHelper.field(8708918416444477853L, receiver).get(this)))
        .addGap(JBUI.scale(4));
      vertical
        .addComponent((JComponent) ReflectionHelper.field(8709725193676425556L, receiver).get(this), -1, -1, -2)
        .addComponent((JComponent) ReflectionHelper.field(8708918416444477853L, receiver).get(this));
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  @Override
  void refresh(long key) {
  }

  @Override
  public void removeNotify() {
    try {
      Disposer.dispose((Disposable) ReflectionHelper.field(-9102693761087318267L, 109283229467230L).get(this));
      super.removeNotify();
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  @Override
  public void onAction(int high, byte middle, int low) {
    try {
      long key = (long) high << 32 | (long) middle << 56 >>> 32 | (long) low << 40 >>> 40;
      long argsKey = key ^ 0x6d4a8475f682L;
      ActionHandler handler = (ActionHandler) ReflectionHelper.field(4760040275807362855L, key).get(this);
      Object[] args = ReflectionHelper.args(argsKey);
      invokeUnwrapped(ReflectionHelper.method(4844071116206270365L, key), handler, args);
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  @NotNull
  private static JComponent createHolderPanel(long key) {
    try {
      long argsKey = key ^ 0x505a6d9c33cdL;
      Object[] args = ReflectionHelper.args(argsKey);
      JBPanel panel = (JBPanel) invokeUnwrapped(ReflectionHelper.method(921939997732334456L, key), null, args);
      panel.setVisible(false);
      return panel;
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  private void rebuildButtons(long key) {
    try {
      // Splits the key into the int/byte/int arguments of the reflective call.
      long argsKey = key ^ 0x5243f12fba88L;
      int high = (int) (argsKey >>> 32);
      int middle = (int) (argsKey << 32 >>> 56);
      int low = (int) (argsKey << 40 >>> 40);
      ActionHandler handler = (ActionHandler) ReflectionHelper.field(6958911012284071355L, key).get(this);
      Object[] args = ReflectionHelper.args(high,
        ReflectionHelper.field(6957740894393890293L, key).get(null), (byte) middle,
        (Consumer<Runnable>) runnable -> {
          try {
            long innerKey = 84501380685227L;
            long messageKey = innerKey ^ 0x2f33743b237cL;
            long buttonKey = innerKey ^ 0x3109a0674ffdL;
            ((JComponent) ReflectionHelper.field(6798768096191885265L, innerKey).get(this)).removeAll();
            GroupLayout layout = new GroupLayout((JComponent) ReflectionHelper.field(6798768096191885265L, innerKey).get(this));
            ((JComponent) ReflectionHelper.field(6798768096191885265L, innerKey).get(this)).setLayout(layout);
            GroupLayout.SequentialGroup horizontal = layout.createSequentialGroup();
            GroupLayout.SequentialGroup vertical = layout.createSequentialGroup();
            layout.setHorizontalGroup(horizontal);
            layout.setVerticalGroup(vertical);
            if (runnable != null) {
              ((JComponent) ReflectionHelper.field(6798768096191885265L, innerKey).get(this)).setVisible(true);
              Object[] textArgs = ReflectionHelper.args(messageKey,
                decode(2100921030 - (char) -29066, -2100921030 - -(char) -11263, (int) innerKey),
                new Object[0]);
              Object text = invokeUnwrapped(ReflectionHelper.method(6687663779726580021L, innerKey), null, textArgs);
              Object[] buttonArgs = ReflectionHelper.args(text, buttonKey);
              JButton button = (JButton) invokeUnwrapped(ReflectionHelper.method(6815868086287167751L, innerKey), this, buttonArgs);
              button.putClientProperty(decode(2100921030 - (char) -29067, 2100921030 - (char) -13399, (int) innerKey),
                new JBColor(671088640, 872415231));
              button.setIcon(AllIcons.Actions.Back);
              button.addActionListener(event -> runnable.run());
              horizontal.addComponent(button);
              vertical.addComponent(button);
            } else {
              ((JComponent) ReflectionHelper.field(6798768096191885265L, innerKey).get(this)).setVisible(false);
            }

            ((JComponent) ReflectionHelper.field(6798768096191885265L, innerKey).get(this)).revalidate();
            ((JComponent) ReflectionHelper.field(6798768096191885265L, innerKey).get(this)).repaint();
          } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
          }
        }, low);
      invokeUnwrapped(ReflectionHelper.method(6948065590876553906L, key), handler, args);
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  @NotNull
  private static JComponent createContentPanel(long key) {
    try {
      long argsKey = key ^ 0x4a2614a581e7L;
      Object[] args = ReflectionHelper.args(argsKey);
      JBPanel panel = (JBPanel) invokeUnwrapped(ReflectionHelper.method(-4692335233163929262L, key), null, args);
      return panel;
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  private void rebuildComponents(long key) {
    try {
      // Splits the key into the int/byte/int arguments of the reflective call.
      long argsKey = key ^ 0x3205f41acd44L;
      int high = (int) (argsKey >>> 32);
      int middle = (int) (argsKey << 32 >>> 56);
      int low = (int) (argsKey << 40 >>> 40);
      ActionHandler handler = (ActionHandler) ReflectionHelper.field(1684175785256782455L, key).get(this);
      Object[] args = ReflectionHelper.args(high,
        ReflectionHelper.field(1676795847133593312L, key).get(null), (byte) middle,
        (Consumer<ModelNode>) node -> {
          try {
            long innerKey = 31905216499487L;
            long partsKey = innerKey ^ 0x2714717951e7L;
            int partHigh = (int) (partsKey >>> 32);
            int partMiddle = (int) (partsKey << 32 >>> 56);
            int partLow = (int) (partsKey << 40 >>> 40);
            long bannerKey = innerKey ^ 0x71adb0750a53L;
            ((JComponent) ReflectionHelper.field(-8291934421926009428L, innerKey).get(this)).removeAll();
            GroupLayout layout = new GroupLayout((JComponent) ReflectionHelper.field(-8291934421926009428L, innerKey).get(this));
            ((JComponent) ReflectionHelper.field(-8291934421926009428L, innerKey).get(this)).setLayout(layout);
            GroupLayout.SequentialGroup horizontal = layout.createSequentialGroup();
            GroupLayout.SequentialGroup vertical = layout.createSequentialGroup();
            layout.setHorizontalGroup(horizontal);
            layout.setVerticalGroup(vertical);
            if (node != null) {
              Object[] componentArgs = ReflectionHelper.args(node,
                ReflectionHelper.field(-8292246117218071152L, innerKey).get(this), partHigh, (byte) partMiddle,
                ReflectionHelper.field(-8291757894610462140L, innerKey).get(this), partLow);
              Markers component = (Markers) invokeUnwrapped(ReflectionHelper.method(-8336893155209002362L, innerKey), null, componentArgs);
              if (component instanceof AbstractBannerPanel) {
                AbstractBannerPanel banner = (AbstractBannerPanel) component;
                Object[] bannerArgs = ReflectionHelper.args(bannerKey, true);
                invokeUnwrapped(ReflectionHelper.method(-8292160812676697861L, innerKey), banner, bannerArgs);
              }

              horizontal.addComponent(component, -1, -1, 32767);
              vertical.addComponent(component, -1, -1, 32767);
            }

            ((JComponent) ReflectionHelper.field(-8291934421926009428L, innerKey).get(this)).revalidate();
            ((JComponent) ReflectionHelper.field(-8291934421926009428L, innerKey).get(this)).repaint();
          } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
          }
        }, low);
      invokeUnwrapped(ReflectionHelper.method(1702392071085274494L, key), handler, args);
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  // Calls the method and rethrows the exception thrown inside it instead of its wrapper.
  private static Object invokeUnwrapped(Method method, Object target, Object[] args) throws Throwable {
    try {
      return method.invoke(target, args);
    } catch (InvocationTargetException e) {
      throw e.getTargetException();
    }
  }

  // Lazily decodes and caches one entry of the string table.
  private static String decode(int selector, int mix, int seed) {
    int index = (selector ^ seed ^ 0xffffa9fb) & 0xffff;
    if (decodedStrings[index] == null) {
      char[] chars = encodedStrings[index].toCharArray();
      int shift;
      switch (chars[0] & 0xff) {
        case 0: shift = 46; break;
        case 1: shift = 36; break;
        case 2: shift = 109; break;
        case 3: shift = 130; break;
        case 4: shift = 40; break;
        case 5: shift = 194; break;
        case 6: shift = 26; break;
        case 7: shift = 20; break;
        case 8: shift = 95; break;
        case 9: shift = 237; break;
        case 10: shift = 156; break;
        case 11: shift = 64; break;
        case 12: shift = 58; break;
        case 13: shift = 33; break;
        case 14: shift = 196; break;
        case 15: shift = 232; break;
        case 16: shift = 129; break;
        case 17: shift = 171; break;
        case 18: shift = 252; break;
        case 19: shift = 212; break;
        case 20: shift = 209; break;
        case 21: shift = 88; break;
        case 22: shift = 205; break;
        case 23: shift = 42; break;
        case 24: shift = 121; break;
        case 25: shift = 131; break;
        case 26: shift = 98; break;
        case 27: shift = 138; break;
        case 28: shift = 59; break;
        case 29: shift = 73; break;
        case 30: shift = 172; break;
        case 31: shift = 2; break;
        case 32: shift = 210; break;
        case 33: shift = 228; break;
        case 34: shift = 65; break;
        case 35: shift = 15; break;
        case 36: shift = 57; break;
        case 37: shift = 63; break;
        case 38: shift = 161; break;
        case 39: shift = 163; break;
        case 40: shift = 54; break;
        case 41: shift = 233; break;
        case 42: shift = 149; break;
        case 43: shift = 85; break;
        case 44: shift = 159; break;
        case 45: shift = 238; break;
        case 46: shift = 253; break;
        case 47: shift = 60; break;
        case 48: shift = 157; break;
        case 49: shift = 52; break;
        case 50: shift = 23; break;
        case 51: shift = 255; break;
        case 52: shift = 178; break;
        case 53: shift = 182; break;
        case 54: shift = 43; break;
        case 55: shift = 80; break;
        case 56: shift = 136; break;
        case 57: shift = 9; break;
        case 58: shift = 140; break;
        case 59: shift = 34; break;
        case 60: shift = 31; break;
        case 61: shift = 14; break;
        case 62: shift = 151; break;
        case 63: shift = 122; break;
        case 64: shift = 91; break;
        case 65: shift = 77; break;
        case 66: shift = 160; break;
        case 67: shift = 69; break;
        case 68: shift = 41; break;
        case 69: shift = 143; break;
        case 70: shift = 241; break;
        case 71: shift = 150; break;
        case 72: shift = 147; break;
        case 73: shift = 211; break;
        case 74: shift = 142; break;
        case 75: shift = 17; break;
        case 76: shift = 116; break;
        case 77: shift = 197; break;
        case 78: shift = 154; break;
        case 79: shift = 50; break;
        case 80: shift = 83; break;
        case 81: shift = 117; break;
        case 82: shift = 71; break;
        case 83: shift = 240; break;
        case 84: shift = 145; break;
        case 85: shift = 244; break;
        case 86: shift = 21; break;
        case 87: shift = 223; break;
        case 88: shift = 18; break;
        case 89: shift = 38; break;
        case 90: shift = 100; break;
        case 91: shift = 29; break;
        case 92: shift = 203; break;
        case 93: shift = 111; break;
        case 94: shift = 152; break;
        case 95: shift = 249; break;
        case 96: shift = 133; break;
        case 97: shift = 110; break;
        case 98: shift = 202; break;
        case 99: shift = 16; break;
        case 100: shift = 132; break;
        case 101: shift = 148; break;
        case 102: shift = 10; break;
        case 103: shift = 137; break;
        case 104: shift = 93; break;
        case 105: shift = 224; break;
        case 106: shift = 170; break;
        case 107: shift = 217; break;
        case 108: shift = 181; break;
        case 109: shift = 39; break;
        case 110: shift = 5; break;
        case 111: shift = 248; break;
        case 112: shift = 191; break;
        case 113: shift = 201; break;
        case 114: shift = 242; break;
        case 115: shift = 221; break;
        case 116: shift = 192; break;
        case 117: shift = 90; break;
        case 118: shift = 53; break;
        case 119: shift = 146; break;
        case 120: shift = 124; break;
        case 121: shift = 229; break;
        case 122: shift = 118; break;
        case 123: shift = 220; break;
        case 124: shift = 188; break;
        case 125: shift = 104; break;
        case 126: shift = 19; break;
        case 127: shift = 169; break;
        case 128: shift = 47; break;
        case 129: shift = 115; break;
        case 130: shift = 219; break;
        case 131: shift = 106; break;
        case 132: shift = 76; break;
        case 133: shift = 103; break;
        case 134: shift = 86; break;
        case 135: shift = 239; break;
        case 136: shift = 180; break;
        case 137: shift = 96; break;
        case 138: shift = 155; break;
        case 139: shift = 164; break;
        case 140: shift = 177; break;
        case 141: shift = 183; break;
        case 142: shift = 135; break;
        case 143: shift = 251; break;
        case 144: shift = 25; break;
        case 145: shift = 153; break;
        case 146: shift = 28; break;
        case 147: shift = 81; break;
        case 148: shift = 37; break;
        case 149: shift = 55; break;
        case 150: shift = 119; break;
        case 151: shift = 3; break;
        case 152: shift = 12; break;
        case 153: shift = 139; break;
        case 154: shift = 230; break;
        case 155: shift = 184; break;
        case 156: shift = 215; break;
        case 157: shift = 0; break;
        case 158: shift = 173; break;
        case 159: shift = 112; break;
        case 160: shift = 84; break;
        case 161: shift = 158; break;
        case 162: shift = 189; break;
        case 163: shift = 74; break;
        case 164: shift = 166; break;
        case 165: shift = 68; break;
        case 166: shift = 254; break;
        case 167: shift = 235; break;
        case 168: shift = 48; break;
        case 169: shift = 67; break;
        case 170: shift = 27; break;
        case 171: shift = 190; break;
        case 172: shift = 246; break;
        case 173: shift = 126; break;
        case 174: shift = 13; break;
        case 175: shift = 199; break;
        case 176: shift = 24; break;
        case 177: shift = 193; break;
        case 178: shift = 165; break;
        case 179: shift = 4; break;
        case 180: shift = 79; break;
        case 181: shift = 236; break;
        case 182: shift = 62; break;
        case 183: shift = 6; break;
        case 184: shift = 167; break;
        case 185: shift = 141; break;
        case 186: shift = 105; break;
        case 187: shift = 128; break;
        case 188: shift = 222; break;
        case 189: shift = 78; break;
        case 190: shift = 195; break;
        case 191: shift = 11; break;
        case 192: shift = 227; break;
        case 193: shift = 49; break;
        case 194: shift = 99; break;
        case 195: shift = 245; break;
        case 196: shift = 250; break;
        case 197: shift = 32; break;
        case 198: shift = 30; break;
        case 199: shift = 97; break;
        case 200: shift = 231; break;
        case 201: shift = 1; break;
        case 202: shift = 162; break;
        case 203: shift = 94; break;
        case 204: shift = 61; break;
        case 205: shift = 187; break;
        case 206: shift = 127; break;
        case 207: shift = 107; break;
        case 208: shift = 208; break;
        case 209: shift = 204; break;
        case 210: shift = 22; break;
        case 211: shift = 198; break;
        case 212: shift = 44; break;
        case 213: shift = 218; break;
        case 214: shift = 174; break;
        case 215: shift = 207; break;
        case 216: shift = 89; break;
        case 217: shift = 92; break;
        case 218: shift = 72; break;
        case 219: shift = 8; break;
        case 220: shift = 66; break;
        case 221: shift = 226; break;
        case 222: shift = 168; break;
        case 223: shift = 35; break;
        case 224: shift = 234; break;
        case 225: shift = 101; break;
        case 226: shift = 102; break;
        case 227: shift = 45; break;
        case 228: shift = 75; break;
        case 229: shift = 206; break;
        case 230: shift = 214; break;
        case 231: shift = 200; break;
        case 232: shift = 186; break;
        case 233: shift = 123; break;
        case 234: shift = 144; break;
        case 235: shift = 134; break;
        case 236: shift = 82; break;
        case 237: shift = 216; break;
        case 238: shift = 56; break;
        case 239: shift = 225; break;
        case 240: shift = 125; break;
        case 241: shift = 114; break;
        case 242: shift = 120; break;
        case 243: shift = 176; break;
        case 244: shift = 213; break;
        case 245: shift = 87; break;
        case 246: shift = 113; break;
        case 247: shift = 51; break;
        case 248: shift = 175; break;
        case 249: shift = 179; break;
        case 250: shift = 108; break;
        case 251: shift = 7; break;
        case 252: shift = 185; break;
        case 253: shift = 243; break;
        case 254: shift = 247; break;
        default: shift = 70; break;
      }
      int mixed = mix ^ seed;
      int evenKey = (mixed & 0xff) - shift;
      if (evenKey < 0) {
        evenKey += 256;
      }
      int oddKey = ((mixed & 0xffff) >>> 8) - shift;
      if (oddKey < 0) {
        oddKey += 256;
      }
      for (int i = 0; i < chars.length; i++) {
        char ch = chars[i];
        if (i % 2 == 0) {
          chars[i] = (char) (ch ^ evenKey);
          evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[i]) & 0xff;
        } else {
          chars[i] = (char) (ch ^ oddKey);
          oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[i]) & 0xff;
        }
      }
      decodedStrings[index] = new String(chars).intern();
    }
    return decodedStrings[index];
  }

  @SuppressWarnings("unchecked")
  private static <E extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws E {
    throw (E) thrown;
  }

}
