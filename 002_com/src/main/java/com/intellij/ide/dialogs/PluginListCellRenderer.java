/*
 * Renders each product row of a list as a panel with an icon, a bold title and a license status
 * line, and adds group headers where the current product and the other products begin. License
 * state comes from the owning CacheStore, and icons come from a product-code map filled once
 * plugin descriptors are available. The UI strings, layout constraints and the color key are taken
 * from decrypt, which decodes entries of ENCODED_STRINGS on first use and keeps them in
 * DECODED_STRINGS. Every helper receives its own long argument, made from the caller's value by
 * XOR with a fixed constant.
 */
package com.intellij.ide.dialogs;

import com.intellij.account.license.LicenseInfo;
import com.intellij.icons.AllIcons;
import com.intellij.ide.remote.ProductItem;
import com.intellij.ide.remote.ProductStatus;
import com.intellij.ide.remote.proxy.BuildDescriptor;
import com.intellij.ide.nls.NlsMessages;
import com.intellij.ide.plugins.IdeaPluginDescriptor;
import com.intellij.ide.plugins.PluginManagerCore;
import com.intellij.ide.plugins.newui.PluginLogoApi;
import com.intellij.openapi.util.NlsContexts;
import com.intellij.openapi.util.SystemInfo;
import com.intellij.ui.AppUIUtil;
import com.intellij.ui.DarculaColors;
import com.intellij.ui.GroupHeaderSeparator;
import com.intellij.ui.JBColor;
import com.intellij.ui.LayeredIcon;
import com.intellij.ui.components.JBBox;
import com.intellij.ui.popup.list.SelectablePanel;
import com.intellij.ui.scale.ScaleContext;
import com.intellij.util.ui.JBInsets;
import com.intellij.util.ui.JBUI;
import com.intellij.util.ui.UIUtil;
import com.intellij.util.ui.accessibility.AccessibleContextUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;
import javax.swing.SwingUtilities;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;

public final class PluginListCellRenderer implements ListCellRenderer {
    /**
     * Seven per-character masks, cycled by character index while the static block unmasks each
     * part.
     */
    private static final int[] PART_KEYS = {23, 77, 114, 117, 75, 125, 42};

    /**
     * Substitution table with 256 entries, indexed by the low byte of an encoded string's first
     * character to get decrypt's starting offset.
     */
    private static final int[] SEED_TABLE = {
            41, 121, 24, 194, 83, 66, 0, 162, 134, 144, 131, 40, 238, 136, 73, 210,
            129, 16, 124, 226, 52, 160, 57, 130, 100, 76, 10, 229, 158, 211, 44, 145,
            137, 173, 109, 103, 6, 224, 78, 128, 5, 101, 96, 117, 43, 39, 54, 233,
            154, 140, 236, 85, 219, 27, 202, 30, 141, 254, 42, 216, 217, 230, 34, 71,
            84, 87, 146, 14, 175, 13, 184, 77, 176, 53, 37, 190, 244, 29, 235, 110,
            123, 90, 114, 31, 192, 225, 58, 149, 247, 108, 147, 203, 215, 93, 239, 218,
            151, 243, 196, 159, 237, 28, 242, 195, 102, 180, 245, 22, 135, 197, 185, 89,
            241, 221, 8, 142, 32, 15, 199, 79, 72, 99, 94, 92, 155, 153, 127, 183,
            191, 75, 120, 177, 228, 119, 143, 60, 38, 51, 118, 7, 82, 56, 111, 70,
            169, 33, 67, 174, 47, 36, 63, 113, 88, 220, 152, 227, 138, 17, 107, 189,
            251, 249, 9, 186, 212, 171, 65, 95, 201, 252, 91, 255, 208, 166, 1, 116,
            49, 69, 132, 181, 98, 59, 55, 214, 64, 157, 81, 80, 223, 164, 45, 68,
            11, 193, 23, 139, 204, 46, 232, 12, 26, 246, 18, 156, 148, 105, 240, 112,
            253, 170, 106, 187, 231, 172, 48, 150, 62, 126, 209, 133, 122, 248, 20, 50,
            161, 21, 165, 205, 179, 178, 234, 104, 4, 2, 97, 188, 74, 198, 125, 213,
            19, 207, 163, 250, 115, 86, 200, 25, 61, 35, 182, 167, 3, 206, 222, 168
    };

    /**
     * Filled once by the static block; decrypt indexes it by slot.
     */
    private static final String[] ENCODED_STRINGS;
    /**
     * Lazily filled cache parallel to ENCODED_STRINGS; a null slot means that entry has not been
     * decoded yet.
     */
    private static final String[] DECODED_STRINGS;

    static {
        // Splits the encoded blobs into length-prefixed parts and unmasks each part
        String[] parts = new String[18];
        int count = 0;
        String blob = "";
        int blobLength = blob.length();
        int partLength = 4;
        // Starts at -1 so the increment at the top of the loop lands on 0 for the first part;
        // after each part it points at the length character, which the next increment steps over.
        int position = -1;
        int key = 51;
        boolean lastBlob = false;
        while (true) {
            position++;
            char[] chars = blob.substring(position, position + partLength).toCharArray();
            for (int j = 0; j < chars.length; j++) {
                // Each character is XORed with the blob's key combined with PART_KEYS, so the mask
                // repeats every seven characters.
                chars[j] = (char) (chars[j] ^ (key ^ PART_KEYS[j % 7]));
            }
            parts[count++] = new String(chars).intern();
            // The character after a part holds the next part's length; reaching the end of the
            // first blob switches to the second blob with a new key and a new first-part length.
            if ((position += partLength) < blobLength) {
                partLength = blob.charAt(position);
            } else if (lastBlob) {
                break;
            } else {
                blob = "";
                blobLength = blob.length();
                partLength = 17;
                position = -1;
                key = 87;
                lastBlob = true;
            }
        }
        // The static block fills 18 slots, matching the size of DECODED_STRINGS.
        ENCODED_STRINGS = parts;
        DECODED_STRINGS = new String[18];
    }

    /**
     * Looks up a theme color by a decoded key, falling back to a fixed light color and
     * DarculaColors.RED in dark themes when the theme does not define it.
     */
    @NotNull
    private static JBColor getNamedColor(long id) {
        return JBColor.namedColor(decrypt(-385870080 + -(char) -5738, -385870080 + -(char) -11241, (int) id),
                new JBColor(new Color(13050413), DarculaColors.RED));
    }

    /**
     * Used for an expired status on a selected row instead of the named error color.
     */
    private static JBColor getPlaceholderColor() {
        return JBColor.PINK;
    }

    /**
     * When plugins are already initialized the consumer runs at once on the calling thread;
     * otherwise it runs later, through SwingUtilities.invokeLater, with the enabled plugin list.
     */
    private static void loadPlugins(long id, Consumer consumer) {
        if (PluginManagerCore.arePluginsInitialized()) {
            consumer.accept(Arrays.asList(PluginManagerCore.getPlugins()));
            return;
        }

        // Deliver the list on the UI thread once the plugins are loaded
        PluginManagerCore.INSTANCE.getEnabledPluginRawList()
                .thenAcceptAsync(consumer, runnable -> SwingUtilities.invokeLater(runnable));
    }

    /**
     * Picks the row icon: the running product gets the application icon at size 40, other products
     * get their cached logo, and a disabled row gets a badge layered over it.
     */
    private Icon getPluginIcon(long id, ProductItem item, boolean disabled) {
        long currentKey = id ^ 0x1b17a3c64eb1L;
        long codeKey = id ^ 0x50a29503aaf6L;

        // The running product uses the application icon, the others their cached plugin logo
        Icon icon = this.isNotCurrentItem(currentKey, item)
                ? this.iconCache.get(item.getProductCode(codeKey))
                : AppUIUtil.loadApplicationIcon(ScaleContext.create(), 40);

        // The PLUGINS entry always shows the generic plugin logo, whichever branch chose the icon
        // above.
        if (item == ProductItem.PLUGINS) {
            icon = AllIcons.Plugins.PluginLogo;
        }

        // A product code missing from iconCache, for example before the asynchronous load
        // finishes, falls back to the generic logo.
        if (icon == null) {
            icon = AllIcons.Plugins.PluginLogo;
        }

        // A two-layer icon keeps the original in layer 0 and draws the disabled badge in layer 1.
        if (disabled) {
            LayeredIcon layeredIcon = new LayeredIcon(2);
            layeredIcon.setIcon(icon, 0, 0);
            layeredIcon.setIcon(AllIcons.Plugins.Disabled, 1, 6);
            icon = layeredIcon;
        }

        return icon;
    }

    /**
     * Supplies license status, titles and the current item for every row.
     */
    private final CacheStore owner;
    /**
     * Maps product codes to 40x40 plugin logos; filled from the loadPlugins callback and read on
     * each render.
     */
    private final Map<String, Icon> iconCache = new HashMap<>();
    /**
     * Read on each render; when false, the row and its group wrapper are made non-opaque.
     */
    private boolean opaque;

    /**
     * The callback touches only iconCache, which is already initialized before the constructor
     * body runs, so it is safe even when it runs synchronously.
     */
    public PluginListCellRenderer(CacheStore owner, long id) {
        this.opaque = true;
        // Descriptors without a product code are skipped, so only products can have a cached logo.
        loadPlugins(id ^ 0x34aabb48dbd3L, (Consumer<List<IdeaPluginDescriptor>>) createList -> {
            for (IdeaPluginDescriptor next : createList) {
                if (next.getProductCode() != null) {
                    Icon icon = PluginLogoApi.getIcon(next, 40, 40, null);

                    // Cache the icon
                    PluginListCellRenderer.this.iconCache.put(next.getProductCode(), icon);
                }
            }
        });
        this.owner = owner;
    }

    /**
     * Only the flag is kept; the three extra arguments are ignored here.
     */
    public void setOpaque(boolean opaque, int keyHigh, byte keyMiddle, int keyLow) {
        this.opaque = opaque;
    }

    @Override
    public Component getListCellRendererComponent(final JList list, Object item, int index, boolean isSelected, boolean hasFocus) {
        // The list entry is cast to ProductItem, so the model must hold only ProductItem values.
        long id = 139013220798231L;

        return createRowComponent(list, (ProductItem) item, index, isSelected, id ^ 0x533d08f9f0b2L, hasFocus);
    }

    /**
     * Builds one row: icon on one side, then a vertical box with title and status, wrapped in a
     * SelectablePanel and, at group boundaries, in a header panel.
     */
    public Component createRowComponent(final JList list, ProductItem item, int index, boolean isSelected, long id, boolean hasFocus) {
        long statusKey = id ^ 0x3427fc8ec3ccL;
        long licenseKey = id ^ 0x48ea693158c3L;
        long freeKey = id ^ 0x3f80bb4c2a1fL;
        long expiredKey = id ^ 0x3af6a407ed6cL;
        long iconKey = id ^ 0x7e039b2d722eL;
        long titleKey = id ^ 0x7993da914fd7L;
        long statusTextKey = id ^ 0x41ae7fe917feL;
        long errorColorKey = id ^ 0x662e965c1750L;
        long currentKey = id ^ 0x651438eb3c9fL;
        long messageKey = id ^ 0x4eba77a08172L;
        long groupKey = id ^ 0x712fb70d2e53L;

        final JPanel panel = new JPanel(new BorderLayout());
        panel.setOpaque(false);

        Color foreground = UIUtil.getListForeground(isSelected, true);

        // A missing status or license both leave cacheEntry null, which counts as unlicensed
        // below.
        ProductStatus cacheResult = this.owner.getStatus(statusKey, item);
        LicenseInfo cacheEntry = cacheResult == null ? null : cacheResult.getLicense(licenseKey);

        // Disabled unless free or covered by a license that has not expired
        boolean containsKey = !ProductItem.isFree(freeKey, item) && (cacheEntry == null || cacheEntry.isExpired(expiredKey));

        // For example, a non-free item with no license, or with an expired one, gets the disabled
        // badge, while a free item never does.
        Icon icon = this.getPluginIcon(iconKey, item, containsKey);

        JLabel instant = new JLabel(icon);
        instant.setBorder(JBUI.Borders.empty(6, 10));
        panel.add(instant, decrypt(2124644700 - 18213, -2124644700 - -27066, (int) id));

        final Box param = new JBBox(BoxLayout.Y_AXIS);
        param.add(Box.createVerticalGlue());
        param.setBorder(JBUI.Borders.emptyRight(10));

        String compare = this.getTitle(item, titleKey);

        final JLabel spec = new JLabel(compare);
        // The title is 13 pt bold, derived in two steps from the label's default font.
        var derivedFont = spec.getFont().deriveFont(13.0f);
        spec.setFont(derivedFont.deriveFont(Font.BOLD));
        spec.setForeground(foreground);

        param.add(spec);
        param.add(Box.createVerticalStrut(JBUI.scale(3)));
        // The key is split into its high 32 bits, bits 24 to 31 as a byte, and the low 24 bits;
        // getStatusText puts them back together.
        String prepared = this.getStatusText(item, (int) (statusTextKey >>> 32), (byte) (statusTextKey << 32 >>> 56), (int) (statusTextKey << 40 >>> 40));

        final JLabel value = new JLabel(prepared);

        // Expired licenses are highlighted
        Color statusColor = foreground;
        if (cacheEntry != null && cacheEntry.isExpired(expiredKey)) {
            // Selected rows use the placeholder color, presumably for contrast against the
            // selection background; unselected rows use the named error color.
            statusColor = isSelected ? getPlaceholderColor() : getNamedColor(errorColorKey);
        }
        value.setForeground(statusColor);

        // Outside Windows the status font is one point smaller, for example 13 becomes 12.
        if (!SystemInfo.isWindows) {
            Font font = value.getFont();
            value.setFont(font.deriveFont(font.getSize() - 1.0f));
        }

        param.add(value);
        param.add(Box.createVerticalGlue());
        panel.add(param, decrypt(2124644700 - 18214, 2124644700 - 17075, (int) id));

        final SelectablePanel selectablePanel = SelectablePanel.wrap(panel);

        // Opaqueness is cleared on the inner panel as well as on the returned component further
        // below.
        if (!this.opaque) {
            selectablePanel.setOpaque(false);
        }

        // The selection color is set only for selected rows; every row gets the normal list
        // background.
        if (isSelected) {
            selectablePanel.setSelectionColor(UIUtil.getListBackground(isSelected, true));
        }
        selectablePanel.setBackground(UIUtil.getListBackground());
        selectablePanel.setSelectionArc(JBUI.CurrentTheme.Popup.Selection.ARC.get());

        JBInsets jbInsets = JBUI.insets(0, JBUI.CurrentTheme.Popup.Selection.LEFT_RIGHT_INSET.get());
        selectablePanel.setSelectionInsets(jbInsets);
        selectablePanel.setBorder(JBUI.Borders.empty(jbInsets));

        JPanel uiComponent = selectablePanel;

        // Non-current items get a header only at the start of their run; the current item gets one
        // only at index 0.
        boolean first = this.isNotCurrentItem(currentKey, item);

        // Group headers: one above the current product at the top, one where the other products begin
        if (first) {
            // For example, with [current, A, B], A at index 1 follows the current item and gets a
            // header with a line, while B does not.
            if (index == 0 || !this.isNotCurrentItem(currentKey, (ProductItem) list.getModel().getElementAt(index - 1))) {
                uiComponent = createGroupPanel(list, selectablePanel,
                        NlsMessages.message(messageKey, decrypt(2124644700 - 18215, -2124644700 - -21094, (int) id)), groupKey, false);
            }
        } else if (index == 0) {
            // This header hides its separator line because nothing is rendered above it.
            uiComponent = createGroupPanel(list, selectablePanel,
                    NlsMessages.message(messageKey, decrypt(2124644700 - 18216, 2124644700 - 31491, (int) id)), groupKey, true);
        }

        // Install accessibility name onto the component
        uiComponent.getAccessibleContext().setAccessibleName(AccessibleContextUtil
                .combineAccessibleStrings(spec.getText(), decrypt(2124644700 - 18217, 2124644700 - 7243, (int) id), value.getText()));

        // Needed again because the group wrapper is a different component from selectablePanel.
        if (!this.opaque) {
            uiComponent.setOpaque(false);
        }

        return uiComponent;
    }

    /**
     * Compares by equals against the owner's current item; a null current item makes every item
     * count as not current.
     */
    private boolean isNotCurrentItem(long id, ProductItem item) {
        long ownerKey = id ^ 0x189c2dc374f0L;

        // The same split into int, byte and int as in createRowComponent.
        ProductItem current = this.owner.getCurrentItem((int) (ownerKey >>> 32), (byte) (ownerKey << 32 >>> 56), (int) (ownerKey << 40 >>> 40));

        return !item.equals(current);
    }

    // Group Title Panel
    @NotNull
    private JPanel createGroupPanel(JList allowedTypes, SelectablePanel notification, final @Nls String first, long id, boolean authResponse) {
        // The header box follows the renderer's opaque flag and takes the list's background.
        Box jbBox = new JBBox(BoxLayout.X_AXIS);
        jbBox.setOpaque(this.opaque);
        jbBox.setBackground(allowedTypes.getBackground());

        // Insets of 20 on the left and 8 on the bottom indent the caption; it is left-aligned and
        // its line is hidden on request.
        GroupHeaderSeparator group_separator = new GroupHeaderSeparator(new JBInsets(0, 20, 8, 0));

        group_separator.setCaption(first);
        group_separator.setHideLine(authResponse);
        group_separator.setCaptionCentered(false);
        jbBox.add(group_separator);

        // The row and the header are placed in a PluginRowPanel that also holds a reference to
        // this renderer.
        JPanel result = new PluginRowPanel(this, new BorderLayout());

        result.add(notification, decrypt(-911329710 - 8688, -911329710 - -5830, (int) id));
        result.add(jbBox, decrypt(-911329710 - 8687, -911329710 - 100, (int) id));

        return result;
    }

    /**
     * The PLUGINS entry uses a localized message; all other items take their title from the owner.
     */
    @Nls
    private String getTitle(ProductItem item, long id) {
        long messageKey = id ^ 0x3729ad31cea5L;

        if (item == ProductItem.PLUGINS) {
            return NlsMessages.message(messageKey, decrypt(-1540203570 - -6679, -1540203570 - -9050, (int) id));
        }

        return this.owner.getTitle(item);
    }

    @NlsContexts.Label
    private String getStatusText(ProductItem action, int value, byte level, int nth) {
        // Puts the three parts back into the original long: value fills bits 32 to 63, level bits
        // 24 to 31, and the low 24 bits of nth the rest, so a split and rejoin returns the same
        // key.
        long id = (long) value << 32 | (long) level << 56 >>> 32 | (long) nth << 40 >>> 40;
        long freeKey = id ^ 0x7e2ec4a53de1L;
        long statusKey = id ^ 0x75898367d432L;
        long licenseKey = id ^ 0x94416d84f3dL;
        long currentKey = id ^ 0x24ba47022b61L;
        long messageKey = id ^ 0xf140849968cL;
        long expiredKey = id ^ 0x7b58dbeefa92L;
        long dateKey = id ^ 0x40dd024537aL;

        // PLUGINS and free items show a single space, which keeps the status label's height in the
        // layout.
        if (action == ProductItem.PLUGINS) {
            return " ";
        }

        if (ProductItem.isFree(freeKey, action)) {
            return " ";
        }

        ProductStatus cacheResult = this.owner.getStatus(statusKey, action);
        LicenseInfo cacheEntry = cacheResult == null ? null : cacheResult.getLicense(licenseKey);

        // With no license, the message depends on whether the item is the running product.
        if (cacheEntry == null) {
            if (this.isNotCurrentItem(currentKey, action)) {
                return NlsMessages.message(messageKey, decrypt(21626550 + 12043, -21626550 - 10137, (int) id));
            }
            return NlsMessages.message(messageKey, decrypt(21626550 + 12042, -21626550 - 20779, (int) id));
        }

        // Expiry is checked before the date, so an expired license never reaches the messages
        // below.
        if (cacheEntry.isExpired(expiredKey)) {
            return NlsMessages.message(messageKey, decrypt(21626550 + 12045, -21626550 - 19753, (int) id));
        }

        Date date = cacheEntry.getExpirationDate(dateKey);

        // A license with no expiration date, or one that is a BuildDescriptor, gets a separate
        // message from dated licenses.
        if (date == null || cacheEntry instanceof BuildDescriptor) {
            return NlsMessages.message(messageKey, decrypt(21626550 + 12044, -21626550 - 30910, (int) id));
        }

        return NlsMessages.message(messageKey, decrypt(21626550 + 12047, -21626550 - 5262, (int) id));
    }

    /**
     * Returns the string for a slot, decoding it only on the first request and serving later calls
     * from DECODED_STRINGS.
     */
    private static String decrypt(int index, int seed, int key) {
        // The slot is the low 16 bits of index XOR key XOR a constant, so callers pass index and
        // key values that resolve to one of the 18 slots.
        int slot = (index ^ key ^ 0xffffc592) & 0xffff;
        if (DECODED_STRINGS[slot] == null) {
            char[] chars = ENCODED_STRINGS[slot].toCharArray();
            // The first encoded character's low byte selects the offset that is subtracted from
            // both starting keys.
            int offset = SEED_TABLE[chars[0] & 0xff];
            int mixed = seed ^ key;
            // The subtraction wraps modulo 256; for example, a low byte of 5 with an offset of 20
            // gives -15, which becomes 241.
            int evenKey = (mixed & 0xff) - offset;
            if (evenKey < 0) {
                evenKey += 256;
            }
            int oddKey = ((mixed & 0xffff) >>> 8) - offset;
            if (oddKey < 0) {
                oddKey += 256;
            }
            // Even and odd positions use separate rolling keys fed by the decoded characters
            for (int j = 0; j < chars.length; j++) {
                if (j % 2 == 0) {
                    chars[j] = (char) (chars[j] ^ evenKey);
                    // The key is rotated right by three bits within a byte and XORed with the
                    // character just decoded; for example, 0x10 rotates to 0x02 before that XOR.
                    evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[j]) & 0xff;
                } else {
                    chars[j] = (char) (chars[j] ^ oddKey);
                    oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[j]) & 0xff;
                }
            }
            // Interned and stored, so repeated lookups of a slot return the same String instance.
            DECODED_STRINGS[slot] = new String(chars).intern();
        }
        return DECODED_STRINGS[slot];
    }
}
