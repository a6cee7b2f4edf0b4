/*
 * Builds a panel that offers a product subscription check box and a tips check box, plus a short
 * HTML note with an arrow that expands a longer HTML text. The constructor shows content only when
 * the given project context equals the cache's last context and a subscription form exists, or
 * when the cache reports a subscription available. It derives per-call keys from three key parts
 * by XOR with constants and records which boxes it added in flags that isSubscribed,
 * isTipsSelected and getSubscriptionTips read later. Listeners registered through addListener run
 * on each arrow toggle. Display strings come from a static table unpacked once in the static
 * initializer and decoded lazily by strings, which caches each result.
 */
package com.intellij.ide.dialogs;

import com.intellij.icons.AllIcons;
import com.intellij.openapi.application.ApplicationInfo;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.ex.ApplicationInfoEx;
import com.intellij.openapi.application.impl.ApplicationInfoImpl;
import com.intellij.openapi.util.NlsContexts;
import com.intellij.openapi.util.text.HtmlBuilder;
import com.intellij.openapi.util.text.HtmlChunk;
import com.intellij.ui.BrowserHyperlinkListener;
import com.intellij.ui.DarculaColors;
import com.intellij.ui.JBColor;
import com.intellij.ui.components.JBBox;
import com.intellij.util.ui.GridBag;
import com.intellij.util.ui.JBFont;
import com.intellij.util.ui.JBUI;
import com.intellij.util.ui.SwingHelper;
import com.intellij.util.ui.UIUtil;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JEditorPane;
import javax.swing.JPanel;

import com.intellij.ide.licensing.ProjectContext;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class SubscriptionPanel extends JPanel {
  private final JCheckBox tipsCheckBox;
  private final JCheckBox subscriptionCheckBox;

  /**
   * Set only when the subscription box was added to the panel; until then isSubscribed reports
   * false whatever the box's state.
   */
  private boolean subscriptionEnabled;
  /**
   * Set only when the tips box was added; isTipsSelected reports false otherwise.
   */
  private boolean tipsEnabled;
  /**
   * True once the constructor gets past its early returns; while it is false getSubscriptionTips
   * returns null, which tells a panel with no content apart from one where nothing was picked.
   */
  private boolean tipsChanged;

  /**
   * Callbacks run in registration order after every toggle of the expandable text.
   */
  private final List<Runnable> listeners = new ArrayList<>();

  SubscriptionPanel(int keyHigh, CacheStore cacheStore, ProjectContext projectContext, byte keyMid, int keyLow) {
    super(new GridBagLayout());
    // the three key parts form the key that selects and decrypts the string entries
    long key = (long) keyHigh << 32 | (long) keyMid << 56 >>> 32 | (long) keyLow << 40 >>> 40;
    // Each derived key is the base key XOR a fixed constant; split keys are broken back into parts
    // with the inverse shifts, where >>>32 gives the top 32 bits, <<32>>>56 bits 24 to 31 and
    // <<40>>>40 the low 24 bits.
    long messageKey = key ^ 0x70fe84476d0eL;
    long lastKey = key ^ 0x43cce6cfa413L;
    int lastHigh = (int) (lastKey >>> 32);
    int lastMid = (int) (lastKey << 32 >>> 56);
    int lastLow = (int) (lastKey << 40 >>> 40);
    long appInfoKey = key ^ 0x231066982bc4L;
    long availabilityKey = key ^ 0x562b17175d4eL;
    long paneKey = key ^ 0x404beaccd1d2L;
    int paneHigh = (int) (paneKey >>> 32);
    int paneMid = (int) (paneKey << 32 >>> 56);
    int paneLow = (int) (paneKey << 40 >>> 40);
    long arrowKey = key ^ 0x466b74fbf273L;
    int arrowHigh = (int) (arrowKey >>> 32);
    int arrowMid = (int) (arrowKey << 32 >>> 56);
    int arrowLow = (int) (arrowKey << 40 >>> 40);
    // All three flags start false, so an early return leaves a panel whose queries report nothing
    // selected and whose getSubscriptionTips returns null.
    subscriptionEnabled = tipsEnabled = tipsChanged = false;

    // Both check boxes are created before the availability checks, so the final fields are
    // non-null even when the panel stays empty; the subscription label takes the product name as
    // its message argument.
    subscriptionCheckBox = new JCheckBox(Bundle.message(messageKey, strings(1924894020 - 19822, 1924894020 - 13036, (int) key),
                                                        cacheStore.getProductName(projectContext)));
    tipsCheckBox = new JCheckBox(Bundle.message(messageKey, strings(1924894020 - 19823, 1924894020 - (char) -32221, (int) key)));
    boolean tipsAvailable = true;
    // When the context matches the cache's last context, application info decides; otherwise the
    // cache's availability check decides.
    var subscription = projectContext.equals(cacheStore.getLast(lastHigh, (byte) lastMid, lastLow));
    if (subscription) {
      ApplicationInfoEx appInfo = getApplicationInfo(appInfoKey);
      // without a subscription form there is nothing to offer
      if (appInfo.getSubscriptionFormId() == null) {
        return;
      }
      // This value decides whether the subscription box is added; the tips box is added in every
      // case that reaches the layout.
      tipsAvailable = appInfo.areSubscriptionTipsAvailable();
    }
    else if (!cacheStore.isSubscriptionAvailable(availabilityKey, projectContext)) {
      return;
    }
    // From here on the panel has content, so getSubscriptionTips returns a list instead of null.
    tipsChanged = true;

    // Every row spans the full width, anchored top-left and filled horizontally.
    var g = new GridBag()
      .setDefaultAnchor(GridBagConstraints.NORTHWEST)
      .setDefaultWeightX(1)
      .setDefaultFill(GridBagConstraints.HORIZONTAL);

    if (tipsAvailable) {
      // The 15-pixel bottom inset separates it from the tips box on the next row.
      add(subscriptionCheckBox, g.nextLine().insetBottom(15));
      subscriptionEnabled = true;
    }
    add(tipsCheckBox, g.nextLine());
    tipsEnabled = true;

    final String htmlText = Bundle.message(messageKey, strings(1924894020 - 19824, -1924894020 - -28601, (int) key));
    // The longer text starts hidden and is shown only while expanded is true.
    var htmlTextSubscription = createHtmlPane(paneHigh, htmlText, (byte) paneMid, paneLow);
    htmlTextSubscription.addHyperlinkListener(new BrowserHyperlinkListener());
    htmlTextSubscription.setVisible(false);

    // expanded is shared by the arrow callback and the tips link listener so both act on the same
    // state; the AtomicBoolean also gives the lambda a mutable holder.
    final AtomicBoolean expanded = new AtomicBoolean(false);
    final JEditorPane htmlTextTips =
      createHtmlPane(paneHigh, Bundle.message(messageKey, strings(1924894020 - 19825, -1924894020 - -16044, (int) key)),
                     (byte) paneMid, paneLow);
    htmlTextTips.addHyperlinkListener(new TipsHyperlinkListener(this, expanded, htmlTextSubscription));
    htmlTextTips.setFont(JBUI.Fonts.smallFont());

    // Clicking the arrow flips expanded, sets the longer pane's visibility to match, then runs
    // every registered listener.
    final ArrowLabel arrow = ArrowLabel.create(arrowHigh, (byte) arrowMid, null, AllIcons.General.ArrowDown, () -> {
      expanded.set(!expanded.get());
      htmlTextSubscription.setVisible(expanded.get());
      for (Runnable listener : listeners) {
        listener.run();
      }
    }, arrowLow);

    // The arrow and the short note share one row; the longer pane takes the next row with a
    // 10-pixel top gap.
    Box box = JBBox.createHorizontalBox();
    box.add(arrow);
    box.add(htmlTextTips);
    add(box, g.nextLine().insetTop(15));
    add(htmlTextSubscription, g.nextLine().insetTop(10));
  }

  /**
   * Returns an HTML viewer whose document is html wrapping a leading element that holds a CSS font
   * declaration (small font, disabled-label foreground, link color from getNamedColor) followed by
   * the given text inside body. The text is inserted raw, so it must already be valid HTML markup.
   */
  private static JEditorPane createHtmlPane(int keyHigh, @NlsContexts.DetailedDescription String text, byte keyMid, int keyLow) {
    long key = (long) keyHigh << 32 | (long) keyMid << 56 >>> 32 | (long) keyLow << 40 >>> 40;
    long colorKey = key ^ 0x16137ed6f961L;
    JEditorPane h = new SwingHelper.HtmlViewerBuilder().create();
    HtmlBuilder builder = new HtmlBuilder();
    HtmlChunk.Element element = HtmlChunk.tag(strings(-1736939640 - 31110, -1736939640 + -(char) -22422, (int) key));
    JBFont f = JBUI.Fonts.smallFont();
    builder.append(element.addRaw(UIUtil.getCssFontDeclaration(f, UIUtil.getLabelDisabledForeground(), getNamedColor(colorKey), null)));
    builder
      .append(HtmlChunk.raw(text).wrapWith(HtmlChunk.body()));
    h.setText(builder.wrapWith(HtmlChunk.html()).toString());
    return h;
  }

  @Nullable
  List<String> getSubscriptionTips(long parentUID) {
    long subscribedKey = parentUID ^ 0x81d0dedf9c6L;
    int subscribedHigh = (int) (subscribedKey >>> 32);
    int subscribedMid = (int) (subscribedKey << 32 >>> 56);
    int subscribedLow = (int) (subscribedKey << 40 >>> 40);
    long tipsKey = parentUID ^ 0xe31d5c30eafL;
    int tipsHigh = (int) (tipsKey >>> 32);
    int tipsMid = (int) (tipsKey << 32 >>> 56);
    int tipsLow = (int) (tipsKey << 40 >>> 40);
    // The keys above are computed before this check, so they are derived even when the method
    // returns null.
    if (!tipsChanged) {
      return null;
    }
    List<String> subscriptionTips = new ArrayList<>();
    if (isSubscribed(subscribedHigh, (byte) subscribedMid, subscribedLow)) {
      subscriptionTips.add(strings(51379440 - 6083, 51379440 - 30913, (int) parentUID));
    }
    if (isTipsSelected(tipsHigh, (byte) tipsMid, tipsLow)) {
      subscriptionTips.add(strings(51379440 - 6082, 51379440 - 18016, (int) parentUID));
    }
    return subscriptionTips;
  }

  /**
   * Looks up a themed color by a name from the string table, falling back to a light/dark pair:
   * the given RGB value in light themes and DarculaColors.BLUE in dark ones.
   */
  private static @NotNull JBColor getNamedColor(long key) {
    return JBColor.namedColor(strings(-425715360 - -(char) -508, -425584290 + -(char) -2346, (int) key),
                              new JBColor(new Color(2388147), DarculaColors.BLUE));
  }

  /**
   * True only if the box was added to the panel and is currently checked.
   */
  boolean isSubscribed(int keyHigh, byte keyMid, int keyLow) {
    return subscriptionEnabled && subscriptionCheckBox.isSelected();
  }

  /**
   * True only if the tips box was added and is currently checked.
   */
  boolean isTipsSelected(int keyHigh, byte keyMid, int keyLow) {
    return tipsEnabled && tipsCheckBox.isSelected();
  }

  /**
   * Listeners are only ever appended, never removed, and run after each arrow toggle.
   */
  void addListener(int keyHigh, Runnable runnable, byte keyMid, int keyLow) {
    listeners.add(runnable);
  }

  /**
   * Prefers the running application's ApplicationInfo and falls back to the shadow instance when
   * no application exists or the lookup gives null; the cast requires the result to implement
   * ApplicationInfoEx.
   */
  private static ApplicationInfoEx getApplicationInfo(long key) {
    ApplicationInfo appInfo = null;
    if (ApplicationManager.getApplication() != null) {
      appInfo = ApplicationInfo.getInstance();
    }
    if (appInfo == null) {
      appInfo = ApplicationInfoImpl.getShadowInstance();
    }
    return (ApplicationInfoEx)appInfo;
  }

  /**
   * Holds the encoded entries; decodedCache holds each entry's decoded text once computed, under
   * the same index, and both have 11 slots.
   */
  static private final String[] strings;
  private static final String[] decodedCache;

  static {
    String[] unpacked = new String[11];
    // The two packed segments are unpacked back to back: the count returned by the first call is
    // where the second starts writing.
    int count = unpackStrings(unpacked, 0, "", '\u0015', 112);
    unpackStrings(unpacked, count, "", '\u0016', 52);
    strings = unpacked;
    decodedCache = new String[11];
  }

  // data holds chunks, each chunk after the first preceded by its length
  private static int unpackStrings(String[] target, int count, String data, int chunkLength, int key) {
    // Position starts at -1 so the first increment lands on 0; after each chunk the char at the
    // position reached gives the next chunk's length, and the next increment steps past that
    // length char.
    int position = -1;
    while (true) {
      position++;
      char[] chars = data.substring(position, position + chunkLength).toCharArray();
      int charIndex = 0;
      do {
        // For example, the third char of a chunk (charIndex 2) uses mask 16, so with key 112 it is
        // XORed with 112 ^ 16 = 96.
        int mask = switch (charIndex % 7) {
          case 0 -> 124;
          case 1 -> 57;
          case 2 -> 16;
          case 3 -> 39;
          case 4 -> 23;
          case 5 -> 112;
          default -> 70;
        };
        chars[charIndex] = (char) (chars[charIndex] ^ (key ^ mask));
        charIndex++;
      }
      while (charIndex < chars.length);
      target[count++] = new String(chars).intern();
      position += chunkLength;
      // Stops when the position passes the end of data; there is no length char after the last
      // chunk.
      if (position >= data.length()) {
        return count;
      }
      chunkLength = data.charAt(position);
    }
  }

  /**
   * Decodes the entry selected by the low 16 bits of index ^ key ^ 0x2c0e and returns the cached
   * text on later calls.
   */
  private static String strings(int index, int salt, int key) {
    int stringIndex = (index ^ key ^ 0x2c0e) & 0xffff;
    if (decodedCache[stringIndex]==null) {
      char[] strChars = strings[stringIndex].toCharArray();
      // The low byte of the entry's first char picks a seed from a fixed one-to-one table over 0
      // to 255.
      int seed = switch (strChars[0]&0xff) {
        case 0 -> 129;
        case 1 -> 110;
        case 2 -> 73;
        case 3 -> 24;
        case 4 -> 216;
        case 5 -> 43;
        case 6 -> 37;
        case 7 -> 56;
        case 8 -> 49;
        case 9 -> 42;
        case 10 -> 121;
        case 11 -> 4;
        case 12 -> 94;
        case 13 -> 143;
        case 14 -> 222;
        case 15 -> 27;
        case 16 -> 96;
        case 17 -> 164;
        case 18 -> 134;
        case 19 -> 116;
        case 20 -> 142;
        case 21 -> 80;
        case 22 -> 173;
        case 23 -> 98;
        case 24 -> 35;
        case 25 -> 236;
        case 26 -> 139;
        case 27 -> 32;
        case 28 -> 28;
        case 29 -> 185;
        case 30 -> 179;
        case 31 -> 45;
        case 32 -> 191;
        case 33 -> 184;
        case 34 -> 183;
        case 35 -> 34;
        case 36 -> 9;
        case 37 -> 100;
        case 38 -> 202;
        case 39 -> 215;
        case 40 -> 158;
        case 41 -> 163;
        case 42 -> 31;
        case 43 -> 39;
        case 44 -> 159;
        case 45 -> 75;
        case 46 -> 197;
        case 47 -> 63;
        case 48 -> 78;
        case 49 -> 115;
        case 50 -> 181;
        case 51 -> 60;
        case 52 -> 213;
        case 53 -> 61;
        case 54 -> 199;
        case 55 -> 125;
        case 56 -> 81;
        case 57 -> 57;
        case 58 -> 175;
        case 59 -> 120;
        case 60 -> 16;
        case 61 -> 90;
        case 62 -> 18;
        case 63 -> 114;
        case 64 -> 40;
        case 65 -> 46;
        case 66 -> 140;
        case 67 -> 219;
        case 68 -> 221;
        case 69 -> 66;
        case 70 -> 92;
        case 71 -> 190;
        case 72 -> 192;
        case 73 -> 7;
        case 74 -> 243;
        case 75 -> 47;
        case 76 -> 228;
        case 77 -> 160;
        case 78 -> 182;
        case 79 -> 1;
        case 80 -> 244;
        case 81 -> 74;
        case 82 -> 124;
        case 83 -> 19;
        case 84 -> 70;
        case 85 -> 103;
        case 86 -> 26;
        case 87 -> 161;
        case 88 -> 59;
        case 89 -> 148;
        case 90 -> 174;
        case 91 -> 55;
        case 92 -> 212;
        case 93 -> 238;
        case 94 -> 141;
        case 95 -> 229;
        case 96 -> 153;
        case 97 -> 50;
        case 98 -> 157;
        case 99 -> 177;
        case 100 -> 21;
        case 101 -> 14;
        case 102 -> 130;
        case 103 -> 109;
        case 104 -> 95;
        case 105 -> 69;
        case 106 -> 170;
        case 107 -> 128;
        case 108 -> 168;
        case 109 -> 123;
        case 110 -> 85;
        case 111 -> 44;
        case 112 -> 144;
        case 113 -> 117;
        case 114 -> 48;
        case 115 -> 249;
        case 116 -> 5;
        case 117 -> 13;
        case 118 -> 71;
        case 119 -> 111;
        case 120 -> 233;
        case 121 -> 88;
        case 122 -> 196;
        case 123 -> 152;
        case 124 -> 29;
        case 125 -> 108;
        case 126 -> 30;
        case 127 -> 193;
        case 128 -> 118;
        case 129 -> 241;
        case 130 -> 194;
        case 131 -> 25;
        case 132 -> 76;
        case 133 -> 105;
        case 134 -> 162;
        case 135 -> 232;
        case 136 -> 79;
        case 137 -> 207;
        case 138 -> 200;
        case 139 -> 151;
        case 140 -> 101;
        case 141 -> 54;
        case 142 -> 223;
        case 143 -> 72;
        case 144 -> 52;
        case 145 -> 20;
        case 146 -> 156;
        case 147 -> 137;
        case 148 -> 102;
        case 149 -> 17;
        case 150 -> 235;
        case 151 -> 186;
        case 152 -> 178;
        case 153 -> 208;
        case 154 -> 65;
        case 155 -> 195;
        case 156 -> 135;
        case 157 -> 198;
        case 158 -> 22;
        case 159 -> 155;
        case 160 -> 62;
        case 161 -> 237;
        case 162 -> 248;
        case 163 -> 10;
        case 164 -> 242;
        case 165 -> 83;
        case 166 -> 189;
        case 167 -> 36;
        case 168 -> 93;
        case 169 -> 253;
        case 170 -> 239;
        case 171 -> 245;
        case 172 -> 3;
        case 173 -> 251;
        case 174 -> 210;
        case 175 -> 15;
        case 176 -> 172;
        case 177 -> 165;
        case 178 -> 230;
        case 179 -> 176;
        case 180 -> 209;
        case 181 -> 8;
        case 182 -> 91;
        case 183 -> 104;
        case 184 -> 150;
        case 185 -> 169;
        case 186 -> 84;
        case 187 -> 12;
        case 188 -> 33;
        case 189 -> 89;
        case 190 -> 220;
        case 191 -> 218;
        case 192 -> 127;
        case 193 -> 131;
        case 194 -> 113;
        case 195 -> 145;
        case 196 -> 147;
        case 197 -> 82;
        case 198 -> 225;
        case 199 -> 67;
        case 200 -> 58;
        case 201 -> 41;
        case 202 -> 203;
        case 203 -> 53;
        case 204 -> 0;
        case 205 -> 126;
        case 206 -> 227;
        case 207 -> 252;
        case 208 -> 138;
        case 209 -> 254;
        case 210 -> 204;
        case 211 -> 250;
        case 212 -> 119;
        case 213 -> 38;
        case 214 -> 167;
        case 215 -> 246;
        case 216 -> 99;
        case 217 -> 107;
        case 218 -> 206;
        case 219 -> 87;
        case 220 -> 180;
        case 221 -> 2;
        case 222 -> 64;
        case 223 -> 187;
        case 224 -> 211;
        case 225 -> 231;
        case 226 -> 255;
        case 227 -> 132;
        case 228 -> 205;
        case 229 -> 154;
        case 230 -> 6;
        case 231 -> 247;
        case 232 -> 97;
        case 233 -> 149;
        case 234 -> 188;
        case 235 -> 224;
        case 236 -> 11;
        case 237 -> 166;
        case 238 -> 201;
        case 239 -> 112;
        case 240 -> 146;
        case 241 -> 86;
        case 242 -> 23;
        case 243 -> 133;
        case 244 -> 234;
        case 245 -> 171;
        case 246 -> 226;
        case 247 -> 51;
        case 248 -> 240;
        case 249 -> 217;
        case 250 -> 68;
        case 251 -> 122;
        case 252 -> 77;
        case 253 -> 106;
        case 254 -> 136;
        default -> 214;
      };
      // The low byte and the second byte of salt ^ key, each minus the seed, give the two running
      // keys used for even and odd positions.
      int mixed = salt ^ key;
      int keyLow = (mixed & 0xff) - seed;
      // Wraps the difference into 0 to 255; for example a low byte of 10 with seed 30 gives -20 +
      // 256 = 236.
      if (keyLow < 0) keyLow += 256;
      int keyHigh = ((mixed & 0xffff) >>> 8) - seed;
      if (keyHigh < 0) keyHigh += 256;
      for (int cryptIndex = 0; cryptIndex < strChars.length; cryptIndex++) {
        if (cryptIndex%2==0) {
          strChars[cryptIndex] = (char) (strChars[cryptIndex] ^ keyLow);
          // The running key is rotated right by 3 within 8 bits and XORed with the decoded char,
          // so each char changes the key for the next char of the same parity; rotating 1 gives
          // 32.
          keyLow = (((keyLow >>> 3) | (keyLow << 5)) ^ strChars[cryptIndex])&0xff;
        }
        else {
          strChars[cryptIndex] = (char) (strChars[cryptIndex] ^ keyHigh);
          keyHigh = (((keyHigh >>> 3) | (keyHigh << 5)) ^ strChars[cryptIndex])&0xff;
        }
      }
      // Once cached, an entry is returned as is on later calls even when the salt or key passed
      // differs.
      decodedCache[stringIndex] = new String(strChars).intern();
    }
    return decodedCache[stringIndex];
  }
}
