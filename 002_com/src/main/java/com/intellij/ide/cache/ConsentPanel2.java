package com.intellij.ide.cache;

import com.intellij.icons.AllIcons;
import com.intellij.ide.BrowserUtil;
import com.intellij.ide.IdeBundle;
import com.intellij.ide.cache.components.FooterPanel;
import com.intellij.ide.gdpr.Consent;
import com.intellij.internal.statistic.eventLog.events.FusInputEvent;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.NlsSafe;
import com.intellij.openapi.util.Pair;
import com.intellij.ui.AnimatedIcon;
import com.intellij.ui.AppUIUtil;
import com.intellij.ui.JBColor;
import com.intellij.ui.SeparatorWithText;
import com.intellij.ui.components.ActionLink;
import com.intellij.ui.components.JBBox;
import com.intellij.ui.components.JBTextField;
import com.intellij.ui.scale.ScaleContext;
import com.intellij.util.Alarm;
import com.intellij.util.SVGLoader;
import com.intellij.util.concurrency.AppExecutorUtil;
import com.intellij.util.concurrency.EdtExecutorService;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.ui.GridBag;
import com.intellij.util.ui.JBDimension;
import com.intellij.util.ui.JBFont;
import com.intellij.util.ui.JBInsets;
import com.intellij.util.ui.JBUI;
import com.intellij.util.ui.UIUtil;
import com.jetbrains.codeWithMe.model.ReflectionHelper;
import com.jetbrains.crypto.Setting;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;
import java.util.function.Function;

import javax.accessibility.AccessibleContext;
import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.Popup;
import javax.swing.PopupFactory;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ConsentPanel2 extends JPanel implements Disposable {

    private static final Logger LOG;
    private final ConsentHost model;
    private PageCache presenter;
    private ConsentView view;
    private final String title;
    private final Runnable onComplete;
    @Nullable
    private final ContinueAction consentListener;
    private static final String[] encodedStrings;
    private static final String[] decodedStrings;

    // Unpacks the encrypted string table.
    static {
        String[] table = new String[39];
        int count = 0;
        String packed = "";
        int packedLength = ""
                .length();
        char chunkLength = '\r';
        int offset = -1;
        outer:
        while (true) {
            int seed = 126;
            offset++;
            String chunk = packed.substring(offset, offset + chunkLength);
            int stage = -1;
            while (true) {
                int currentStage = stage;
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int index = 0;
                int limit = charCount;
                char[] target = chars;
                int mask = seed;
                int pending;
                if (charCount <= 1) {
                    pending = 0;
                } else {
                    pending = 1;
                }
                while (true) {
                    if (pending != 0) {
                        if (limit <= index) {
                            String value = new String(target).intern();
                            switch (currentStage) {
                                case 0:
                                    table[count++] = value;
                                    if ((offset += chunkLength) < packedLength) {
                                        chunkLength = packed.charAt(offset);
                                        break;
                                    }
                                    encodedStrings = table;
                                    decodedStrings = new String[39];
                                    LOG = Logger.getInstance(ConsentPanel2.class);
                                    break outer;
                                default:
                                    table[count++] = value;
                                    if ((offset += chunkLength) < packedLength) {
                                        chunkLength = packed.charAt(offset);
                                        continue outer;
                                    }
                                    packed = "";
                                    packedLength = ""
                                            .length();
                                    chunkLength = '\u0006';
                                    offset = -1;
                                    break;
                            }
                            seed = 27;
                            offset++;
                            chunk = packed.substring(offset, offset + chunkLength);
                            stage = 0;
                            break;
                        }
                        pending = 0;
                        continue;
                    }
                    int currentMask = mask;
                    char[] source = target;
                    int position = index;
                    while (true) {
                        char current = source[position];
                        int salt;
                        switch (index % 7) {
                            case 0:
                                salt = 113;
                                break;
                            case 1:
                                salt = 5;
                                break;
                            case 2:
                                salt = 50;
                                break;
                            case 3:
                                salt = 15;
                                break;
                            case 4:
                                salt = 118;
                                break;
                            case 5:
                                salt = 95;
                                break;
                            default:
                                salt = 74;
                                break;
                        }
                        source[position] = (char) (current ^ (currentMask ^ salt));
                        index++;
                        if (mask != 0) {
                            pending = 1;
                            break;
                        }
                        currentMask = mask;
                        source = target;
                        position = mask;
                    }
                }
            }
        }
    }

    public ConsentPanel2(@NotNull long key, @NotNull ConsentHost model, @NotNull Runnable onComplete,
            @NotNull @NlsSafe InviteBlock invite, @NotNull @NlsSafe String title) {
        long consentKey = key ^ 0x108dc4c1c73dL;
        long actionKey = key ^ 0x13800148b861L;
        long listenerKey = key ^ 0x6c9e00e7a282L;
        long formKey = key ^ 0x77817461df39L;
        int formKeyHigh = (int) (formKey >>> 32);
        int formKeyMid = (int) (formKey << 32 >>> 56);
        int formKeyLow = (int) (formKey << 40 >>> 40);
        try {
            this.title = title;
            this.model = model;
            this.onComplete = onComplete;
            Object consentSource = invite;
            Consent consent;
            resolved:
            {
                if (key > 0L) {
                    if (consentSource == (InviteBlock) ReflectionHelper.field(8088278265628987753L, key).get(null)) {
                        consent = null;
                        break resolved;
                    }
                    Object[] consentArgs = ReflectionHelper.args(consentKey);
                    Method consentMethod = ReflectionHelper.method(8196263877565227863L, key);
                    try {
                        consentSource = consentMethod.invoke(null, consentArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                }
                consent = (Consent) consentSource;
            }
            this.consentListener = consent != null ? new ContinueAction(consent, actionKey) : null;
            Object listenerTarget = ReflectionHelper.field(8086831329080093309L, key).get(this);
            Object[] markerArgs = ReflectionHelper.args(new PluginMarker(this), listenerKey);
            Method markerMethod = ReflectionHelper.method(8196387241935828632L, key);
            try {
                markerMethod.invoke(listenerTarget, markerArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            Object[] formArgs = ReflectionHelper.args(formKeyHigh, invite, (byte) formKeyMid, formKeyLow);
            Method formMethod = ReflectionHelper.method(8088379531798918268L, key);
            try {
                formMethod.invoke(this, formArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            setBackground(JBColor.background());
            Object[] modelArgs = ReflectionHelper.args(new ModelListener(this), listenerKey);
            Method modelMethod = ReflectionHelper.method(8196387241935828632L, key);
            try {
                modelMethod.invoke(model, modelArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            if (key > 0L && CardKind.flowState() == null) {
                CardKind.setFlowState(new String[1]);
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Override
    public void dispose() {
        try {
            long key = 28007507819586L;
            long checkKey = key ^ 0x21cfa220fb89L;
            long cancelKey = key ^ 0x21371ab8baa5L;
            long hideKey = key ^ 0x21371ab8baa5L;
            String[] flow = CardKind.flowState();
            PageCache page;
            release:
            {
                boolean alive;
                check:
                {
                    viewDone:
                    {
                        Object[] viewCheckArgs = ReflectionHelper.args(
                                ReflectionHelper.field(-13272409693579053L, key).get(this), checkKey);
                        Method viewCheck = ReflectionHelper.method(-12700405508755778L, key);
                        try {
                            alive = (Boolean) viewCheck.invoke(null, viewCheckArgs);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                        if (flow == null) {
                            break check;
                        }
                        if (!alive) {
                            break viewDone;
                        }
                        Object viewTarget = ReflectionHelper.field(-13272409693579053L, key).get(this);
                        Object[] cancelArgs = ReflectionHelper.args(cancelKey);
                        Method cancelMethod = ReflectionHelper.method(-13170862496146027L, key);
                        try {
                            cancelMethod.invoke(viewTarget, cancelArgs);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                    }
                    page = (PageCache) ReflectionHelper.field(-12649387361223823L, key).get(this);
                    if (flow == null) {
                        break release;
                    }
                    Object[] pageCheckArgs = ReflectionHelper.args(page, checkKey);
                    Method pageCheck = ReflectionHelper.method(-12700405508755778L, key);
                    try {
                        alive = (Boolean) pageCheck.invoke(null, pageCheckArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                }
                if (!alive) {
                    return;
                }
                page = (PageCache) ReflectionHelper.field(-12649387361223823L, key).get(this);
            }
            Object[] hideArgs = ReflectionHelper.args(hideKey);
            Method hideMethod = ReflectionHelper.method(-10419515016871468L, key);
            try {
                hideMethod.invoke(page, hideArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    private void buildForm(int keyHigh, InviteBlock invite, byte keyMid, int keyLow) {
        try {
            long key = (long) keyHigh << 32 | (long) keyMid << 56 >>> 32 | (long) keyLow << 40 >>> 40;
            long linkRowKey = key ^ 0x7fc23601efa3L;
            long titleKey = key ^ 0x377e00088faaL;
            int titleKeyHigh = (int) (titleKey >>> 32);
            int titleKeyMid = (int) (titleKey << 32 >>> 56);
            int titleKeyLow = (int) (titleKey << 40 >>> 40);
            long pageListenerKey = key ^ 0x2b81a32794d0L;
            long firstCardKey = key ^ 0x664782592142L;
            long secondCardKey = key ^ 0x6d107518653aL;
            long thirdCardKey = key ^ 0x4102bdee04b7L;
            long cardNameKey = key ^ 0x641cc8fa42c8L;
            long viewKey = key ^ 0x1b1f74867dbbL;
            setLayout(new GridBagLayout());
            GridBagConstraints constraints = new GridBagConstraints();
            constraints.gridx = 0;
            String[] flow = CardKind.flowState();
            constraints.gridy = 0;
            constraints.fill = 0;
            constraints.anchor = 10;
            constraints.weightx = 1.0;
            constraints.insets = JBInsets.emptyInsets();
            constraints.fill = 2;
            Object[] linkRowArgs = ReflectionHelper.args(linkRowKey);
            Method linkRowMethod = ReflectionHelper.method(-5835163468355371548L, key);
            JComponent linkRow;
            try {
                linkRow = (JComponent) linkRowMethod.invoke(this, linkRowArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            add(linkRow, constraints);
            constraints.fill = 0;
            Icon icon = AppUIUtil.loadApplicationIcon(ScaleContext.create(), 48);
            Icon successIcon = AllIcons.General.SuccessLogin;
            JLabel iconLabel = new JLabel();
            Object titleValue;
            titleResolved:
            {
                titleRow:
                {
                    iconRow:
                    {
                        titleValue = flow;
                        if (keyMid <= 0) {
                            break titleResolved;
                        }
                        if (titleValue == null) {
                            break titleRow;
                        }
                        if (icon == null) {
                            break iconRow;
                        }
                        constraints.gridy++;
                        constraints.insets = JBUI.insetsBottom(24);
                        iconLabel.setIcon(icon);
                        add(iconLabel, constraints);
                    }
                    constraints.gridy++;
                    constraints.insets = JBInsets.emptyInsets();
                }
                Object[] titleArgs = ReflectionHelper.args(ReflectionHelper.field(-5835252086125803575L, key).get(this),
                        titleKeyHigh, (byte) titleKeyMid, titleKeyLow);
                Method titleMethod = ReflectionHelper.method(-5835916675530003669L, key);
                try {
                    titleValue = titleMethod.invoke(invite, titleArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
            }
            String headerText = (String) titleValue;
            JLabel titleLabel = new JLabel(headerText);
            titleLabel.setFont(JBFont.h1());
            add(titleLabel, constraints);
            Object pageTarget = ReflectionHelper.field(-5835744009591425724L, key).get(this);
            Object[] pageArgs = ReflectionHelper.args(pageListenerKey, (CardListener) kind -> {
                try {
                    long lambdaKey = 90919998263168L;
                    Icon kindIcon = kind == (CardKind) ReflectionHelper.field(992070426646615623L, lambdaKey).get(null)
                            ? successIcon : icon;
                    iconLabel.setIcon(kindIcon);
                    String text = kind == (CardKind) ReflectionHelper.field(992070426646615623L, lambdaKey).get(null)
                            ? IdeBundle.message(createSeparatorKey(-164361780 + -(char) -4135, -164361780 + -(char) -1431,
                                    (int) lambdaKey),
                            new Object[]{(String) ReflectionHelper.field(870327720989484248L, lambdaKey).get(this)})
                            : headerText;
                    titleLabel.setText(text);
                } catch (Throwable thrown) {
                    throw rethrow(thrown);
                }
            });
            Method pageMethod = ReflectionHelper.method(-5860345959191948541L, key);
            try {
                pageMethod.invoke(pageTarget, pageArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            Object[] firstCardArgs = ReflectionHelper.args(firstCardKey);
            Method firstCardMethod = ReflectionHelper.method(-5835026742583293095L, key);
            JComponent firstCard;
            try {
                firstCard = (JComponent) firstCardMethod.invoke(this, firstCardArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            Object[] secondCardArgs = ReflectionHelper.args(secondCardKey);
            Method secondCardMethod = ReflectionHelper.method(-5835115427718884715L, key);
            JComponent secondCard;
            try {
                secondCard = (JComponent) secondCardMethod.invoke(this, secondCardArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            Object[] thirdCardArgs = ReflectionHelper.args(thirdCardKey);
            Method thirdCardMethod = ReflectionHelper.method(-5835406524518037299L, key);
            JComponent thirdCard;
            try {
                thirdCard = (JComponent) thirdCardMethod.invoke(this, thirdCardArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            CardLayout layout = new CardLayout();
            JPanel cards = new JPanel(layout);
            viewReady:
            {
                createView:
                {
                    String[] flowCheck;
                    afterSearch:
                    {
                        searchView:
                        {
                            cards.setOpaque(false);
                            cards.add(((CardKind) ReflectionHelper.field(-5848501189502244940L, key).get(null)).name(),
                                    firstCard);
                            cards.add(((CardKind) ReflectionHelper.field(-5848617236147948202L, key).get(null)).name(),
                                    secondCard);
                            cards.add(createSeparatorKey(1718589840 - (char) -8554, 1718589840 - (char) -25870, (int) key),
                                    thirdCard);
                            Object[] cardNameArgs = ReflectionHelper.args(cardNameKey,
                                    ReflectionHelper.field(-5835744009591425724L, key).get(this));
                            Method cardNameMethod = ReflectionHelper.method(-5835522180317307244L, key);
                            String cardName;
                            try {
                                cardName = (String) cardNameMethod.invoke(invite, cardNameArgs);
                            } catch (InvocationTargetException e) {
                                throw e.getTargetException();
                            }
                            layout.show(cards, cardName);
                            flowCheck = flow;
                            if (keyHigh <= 0) {
                                break afterSearch;
                            }
                            if (flowCheck == null) {
                                break searchView;
                            }
                            if (invite != (InviteBlock) ReflectionHelper.field(-5870701750145156989L, key).get(null)) {
                                break createView;
                            }
                            Object viewTarget = ReflectionHelper.field(-5835744009591425724L, key).get(this);
                            Object[] viewArgs = ReflectionHelper.args(new ConfigurablePanel(this), viewKey);
                            Method viewMethod = ReflectionHelper.method(-5870972884838438495L, key);
                            try {
                                viewMethod.invoke(viewTarget, viewArgs);
                            } catch (InvocationTargetException e) {
                                throw e.getTargetException();
                            }
                        }
                        flowCheck = flow;
                    }
                    if (flowCheck != null) {
                        break viewReady;
                    }
                }
                ConsentViewImpl cardView = new ConsentViewImpl(this, layout, cards);
                Object cardViewTarget = ReflectionHelper.field(-5835744009591425724L, key).get(this);
                Object[] cardViewArgs = ReflectionHelper.args(cardView, viewKey);
                Method cardViewMethod = ReflectionHelper.method(-5870972884838438495L, key);
                try {
                    cardViewMethod.invoke(cardViewTarget, cardViewArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                Object cardPageTarget = ReflectionHelper.field(-5835744009591425724L, key).get(this);
                Object[] cardPageArgs = ReflectionHelper.args(pageListenerKey, cardView);
                Method cardPageMethod = ReflectionHelper.method(-5860345959191948541L, key);
                try {
                    cardPageMethod.invoke(cardPageTarget, cardPageArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
            }
            constraints.gridy++;
            constraints.fill = 1;
            constraints.weighty = 1.0;
            add(cards, constraints);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    private JComponent createLinkRow(long key) {
        try {
            long linkKey = key ^ 0x64dd42879218L;
            JBBox box = JBBox.createHorizontalBox();
            box.setMinimumSize(new Dimension(0, 75));
            box.setPreferredSize(new Dimension(0, 75));
            box.setOpaque(false);
            ActionLink actionLink = new ActionLink(IdeBundle.message(createSeparatorKey(1349496720 - 23096,
                    -1349496720 - -32540, (int) key), new Object[0]), event -> {
                try {
                    long lambdaKey = 10705893721928L;
                    long checkKey = lambdaKey ^ 0x310a0b530083L;
                    long confirmKey = lambdaKey ^ 0x31f2b3cb41afL;
                    String[] flow = CardKind.flowState();
                    PageCache page;
                    resolved:
                    {
                        page = (PageCache) ReflectionHelper.field(349345318393266299L, lambdaKey).get(this);
                        if (flow == null) {
                            break resolved;
                        }
                        Object[] checkArgs = ReflectionHelper.args(page, checkKey);
                        Method checkMethod = ReflectionHelper.method(349294819938817460L, lambdaKey);
                        boolean alive;
                        try {
                            alive = (Boolean) checkMethod.invoke(null, checkArgs);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                        if (!alive) {
                            return;
                        }
                        page = (PageCache) ReflectionHelper.field(349345318393266299L, lambdaKey).get(this);
                    }
                    Object[] confirmArgs = ReflectionHelper.args(confirmKey);
                    Method confirmMethod = ReflectionHelper.method(347035849499867870L, lambdaKey);
                    try {
                        confirmMethod.invoke(page, confirmArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                } catch (Throwable thrown) {
                    throw rethrow(thrown);
                }
            });
            actionLink.setVisible(false);
            actionLink.setBorder(JBUI.Borders.empty(12));
            actionLink.setAlignmentX(0.0F);
            actionLink.setAlignmentY(0.0F);
            Object linkTarget = ReflectionHelper.field(4656786319927778023L, key).get(this);
            Object[] linkArgs = ReflectionHelper.args(new ConsentLinkAction(this, actionLink), linkKey);
            Method linkMethod = ReflectionHelper.method(4694266516135265794L, key);
            try {
                linkMethod.invoke(linkTarget, linkArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            box.add(actionLink);
            return box;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    private JComponent createButtonPanel(long key) {
        try {
            long buttonKey = key ^ 0x7774337c58daL;
            long footerKey = key ^ 0x6ceb1ecead72L;
            int footerKeyHigh = (int) (footerKey >>> 32);
            int footerKeyMid = (int) (footerKey << 32 >>> 56);
            int footerKeyLow = (int) (footerKey << 40 >>> 40);
            JPanel panel = new JPanel(new GridBagLayout());
            panel.setOpaque(false);
            GridBagConstraints constraints = new GridBagConstraints();
            constraints.gridx = 0;
            constraints.gridy = 0;
            constraints.fill = 0;
            constraints.anchor = 10;
            String[] flow = CardKind.flowState();
            constraints.weightx = 1.0;
            Object buttonValue;
            buttonReady:
            {
                buttonRow:
                {
                    JPanel strutTarget;
                    strutRow:
                    {
                        noConsent:
                        {
                            constraints.insets = JBUI.insetsTop(22);
                            strutTarget = this;
                            if (flow == null) {
                                break strutRow;
                            }
                            if ((ContinueAction) ReflectionHelper.field(-3873434440253968225L, key).get(strutTarget) == null) {
                                break noConsent;
                            }
                            panel.add((ContinueAction) ReflectionHelper.field(-3873434440253968225L, key).get(this),
                                    constraints);
                            buttonValue = flow;
                            if (key > 0L) {
                                if (buttonValue == null) {
                                    break noConsent;
                                }
                                break buttonRow;
                            }
                            break buttonReady;
                        }
                        strutTarget = panel;
                    }
                    strutTarget.add(Box.createVerticalStrut(40), constraints);
                }
                constraints.gridy++;
                constraints.insets = JBUI.insetsTop(26);
                Object[] buttonArgs = ReflectionHelper.args(IdeBundle.message(createSeparatorKey(326495370 + (char) -3272,
                        -326495370 + -(char) -2678, (int) key), new Object[0]), buttonKey, (ActionListener) event -> {
                    try {
                        long lambdaKey = 36874816950725L;
                        long finishKey = lambdaKey ^ 0x155bf390ae9L;
                        Object[] finishArgs = ReflectionHelper.args((int) (finishKey >>> 32),
                                (byte) (int) (finishKey << 32 >>> 56), (int) (finishKey << 40 >>> 40));
                        Method finishMethod = ReflectionHelper.method(-7899753533524899054L, lambdaKey);
                        try {
                            finishMethod.invoke(this, finishArgs);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                    } catch (Throwable thrown) {
                        throw rethrow(thrown);
                    }
                });
                Method buttonMethod = ReflectionHelper.method(-3873491721245001308L, key);
                try {
                    buttonValue = buttonMethod.invoke(null, buttonArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
            }
            JButton button = (JButton) buttonValue;
            button.setPreferredSize(new JBDimension(121, 38));
            button.setMinimumSize(new JBDimension(121, 38));
            panel.add(button, constraints);
            constraints.gridy++;
            constraints.weighty = 1.0;
            constraints.insets = JBInsets.emptyInsets();
            panel.add(Box.createGlue(), constraints);
            constraints.gridy++;
            constraints.weighty = 0.0;
            constraints.anchor = 17;
            constraints.insets = JBUI.insets(0, 20, 20, 0);
            FooterPanel footer = new FooterPanel(footerKeyHigh, (byte) footerKeyMid,
                    (ConsentHost) ReflectionHelper.field(-3875021274553511810L, key).get(this), footerKeyLow);
            footer.setOpaque(false);
            panel.add(footer, constraints);
            return panel;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    void finish(int keyHigh, byte keyMid, int keyLow) {
        try {
            long key = (long) keyHigh << 32 | (long) keyMid << 56 >>> 32 | (long) keyLow << 40 >>> 40;
            long notifyKey = key ^ 0x841fba63f71L;
            String[] flow = CardKind.flowState();
            ConsentPanel2 owner;
            resolved:
            {
                notified:
                {
                    owner = this;
                    if (flow == null) {
                        break resolved;
                    }
                    if ((ContinueAction) ReflectionHelper.field(-7441679633147780584L, key).get(owner) == null) {
                        break notified;
                    }
                    Object listener = ReflectionHelper.field(-7441679633147780584L, key).get(this);
                    Object[] notifyArgs = ReflectionHelper.args(notifyKey);
                    Method notifyMethod = ReflectionHelper.method(-7441393234052699888L, key);
                    try {
                        notifyMethod.invoke(listener, notifyArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                }
                owner = this;
            }
            ((Runnable) ReflectionHelper.field(-7441349788028259348L, key).get(owner)).run();
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    private JComponent createInputPanel(long key) {
        try {
            long buttonKey = key ^ 0x5b66fb8a3957L;
            long listenerKey = key ^ 0x5a1dc968790cL;
            JPanel panel = new JPanel(new GridBagLayout());
            panel.setOpaque(false);
            GridBag bag = new GridBag().setDefaultAnchor(10).setDefaultFill(1).setDefaultWeightX(1.0)
                    .setDefaultInsets(JBInsets.emptyInsets());
            JEditorPane editorPane = new JEditorPane();
            editorPane.setEditable(false);
            editorPane.setContentType(createSeparatorKey(-612359040 - -(char) -26162, -612359040 - -(char) -18978, (int) key));
            editorPane.setOpaque(false);
            editorPane.addHyperlinkListener(new OwnerClass(this, editorPane));
            editorPane.setAlignmentX(0.5F);
            JBTextField inputField = new JBTextField();
            Object[] setupArgs = ReflectionHelper.args(inputField);
            Method setupMethod = ReflectionHelper.method(-6075354740125641728L, key);
            try {
                setupMethod.invoke(null, setupArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            inputField.setAlignmentX(0.5F);
            inputField.getEmptyText()
                    .setText(IdeBundle.message(createSeparatorKey(-612359040 - -(char) -26167, -612359040 - -(char) -17200,
                            (int) key), new Object[0]));
            inputField.setOpaque(false);
            inputField.addKeyListener(new FieldKeyListener(this, inputField));
            inputField.getDocument().addDocumentListener(new CopyUrlAction(this, inputField));
            Object[] buttonArgs = ReflectionHelper.args(IdeBundle.message(createSeparatorKey(-612359040 - -(char) -26168,
                    612359040 - (char) -20289, (int) key), new Object[0]), buttonKey, (ActionListener) event -> {
                try {
                    long lambdaKey = 121229557191067L;
                    Object[] submitArgs = ReflectionHelper.args(lambdaKey ^ 0x19c413b43c09L, inputField);
                    Method submitMethod = ReflectionHelper.method(5908826480637737917L, lambdaKey);
                    try {
                        submitMethod.invoke(this, submitArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                } catch (Throwable thrown) {
                    throw rethrow(thrown);
                }
            });
            Method buttonMethod = ReflectionHelper.method(-6074304903487940567L, key);
            JButton button;
            try {
                button = (JButton) buttonMethod.invoke(null, buttonArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            button.setPreferredSize(new JBDimension(121, 38));
            button.setMinimumSize(new JBDimension(121, 38));
            Object submitTarget = ReflectionHelper.field(-6074224788931448333L, key).get(this);
            Object[] submitListenerArgs = ReflectionHelper.args(new SubmitListener(this, editorPane, inputField, button),
                    listenerKey);
            Method submitListenerMethod = ReflectionHelper.method(-6183059353848828650L, key);
            try {
                submitListenerMethod.invoke(submitTarget, submitListenerArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            Object infoTarget = ReflectionHelper.field(-6074224788931448333L, key).get(this);
            Object[] infoArgs = ReflectionHelper.args(new HostPluginInfo(this, inputField), listenerKey);
            Method infoMethod = ReflectionHelper.method(-6183059353848828650L, key);
            try {
                infoMethod.invoke(infoTarget, infoArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            panel.add(editorPane, bag.nextLine().next().insets(20, 120, 0, 120));
            panel.add(inputField, bag.nextLine().next().insets(22, 150, 0, 150));
            panel.add(button, bag.nextLine().next().insetTop(25).fillCellNone().weightx(0.0));
            panel.add(Box.createVerticalGlue(), bag.nextLine().next().weighty(1.0));
            return panel;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    private void submit(long key, JTextComponent component) {
        try {
            long checkKey = key ^ 0x4f3344a86a59L;
            long errorKey = key ^ 0x64a37e7fd39aL;
            long submitKey = key ^ 0x515ff26d81beL;
            long publisherKey = key ^ 0x142ad196850aL;
            long notifyKey = key ^ 0xdd143e41e71L;
            String[] flow = CardKind.flowState();
            PageCache page;
            resolved:
            {
                valid:
                {
                    page = (PageCache) ReflectionHelper.field(7927287032038927009L, key).get(this);
                    if (flow == null) {
                        break resolved;
                    }
                    Object[] checkArgs = ReflectionHelper.args(page, checkKey);
                    Method checkMethod = ReflectionHelper.method(7927056557490913134L, key);
                    boolean alive;
                    try {
                        alive = (Boolean) checkMethod.invoke(null, checkArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    if (alive) {
                        break valid;
                    }
                    Object[] errorArgs = ReflectionHelper.args(errorKey, component,
                            IdeBundle.message(createSeparatorKey(-419030790 + -(char) -25349, -419030790 + -(char) -16291,
                                    (int) key), new Object[0]));
                    Method errorMethod = ReflectionHelper.method(7927194850924293004L, key);
                    try {
                        errorMethod.invoke(null, errorArgs);
                        return;
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                }
                page = (PageCache) ReflectionHelper.field(7927287032038927009L, key).get(this);
            }
            Object[] submitArgs = ReflectionHelper.args(submitKey, component.getText().trim());
            Method submitMethod = ReflectionHelper.method(7927392286053052032L, key);
            try {
                submitMethod.invoke(page, submitArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            Object[] publisherArgs = ReflectionHelper.args(publisherKey);
            Method publisherMethod = ReflectionHelper.method(7797086285581250318L, key);
            Object publisher;
            try {
                publisher = publisherMethod.invoke(null, publisherArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            Object[] notifyArgs = ReflectionHelper.args(notifyKey);
            Method notifyMethod = ReflectionHelper.method(7927351724571987783L, key);
            try {
                notifyMethod.invoke(publisher, notifyArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    private static void setAccessibleLabel(long key, @Nls @Nullable JComponent component, @Nls @Nullable String text) {
        try {
            String[] flow = CardKind.flowState();
            String propertyKey;
            String propertyValue;
            resolved:
            {
                propertyKey = createSeparatorKey(-1720031610 - -16862, -1720031610 - -9383, (int) key);
                propertyValue = text;
                if (flow == null) {
                    break resolved;
                }
                propertyValue = propertyValue != null
                        ? createSeparatorKey(-1720031610 - -16869, -1720031610 - -(char) -31741, (int) key) : null;
            }
            component.putClientProperty(propertyKey, propertyValue);
            component.putClientProperty(createSeparatorKey(-1720031610 - -16868, -1720031610 - -26974, (int) key), text);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    private JComponent createLinksPanel(long key) {
        try {
            long centerKey = key ^ 0xf8b1c7ce4d2L;
            long stopKey = key ^ 0x7d58f6df5cf9L;
            JPanel panel = new JPanel(new GridBagLayout());
            panel.setOpaque(false);
            GridBag bag = new GridBag().setDefaultAnchor(10).setDefaultFill(0).setDefaultWeightX(0, 1.0)
                    .setDefaultWeightX(1, 0.0).setDefaultWeightX(2, 1.0).setDefaultWeightY(0.0);
            Object[] centerArgs = ReflectionHelper.args(centerKey);
            Method centerMethod = ReflectionHelper.method(-8196353480770128411L, key);
            JComponent center;
            try {
                center = (JComponent) centerMethod.invoke(this, centerArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            JLabel reviewLabel = new JLabel(IdeBundle.message(createSeparatorKey(-466084920 + -(char) -32746,
                    466084920 + 27910, (int) key), new Object[0]));
            reviewLabel.setForeground((Color) ReflectionHelper.field(-8196422648008151410L, key).get(null));
            ActionLink reviewLink = new ActionLink(IdeBundle.message(createSeparatorKey(-466084920 + -(char) -32747,
                    466084920 + 12169, (int) key), new Object[0]), event -> {
                try {
                    long lambdaKey = 16749222336431L;
                    ExecutorService executor = AppExecutorUtil.getAppExecutorService();
                    Object[] browseArgs = ReflectionHelper.args((Runnable) () -> {
                        try {
                            long innerKey = 107640373868935L;
                            long urlKey = innerKey ^ 0x61544ac2955fL;
                            try {
                                Object[] urlArgs = ReflectionHelper.args(urlKey);
                                Method urlMethod = ReflectionHelper.method(8922070495367434936L, innerKey);
                                String url;
                                try {
                                    url = (String) urlMethod.invoke(null, urlArgs);
                                } catch (InvocationTargetException e) {
                                    throw e.getTargetException();
                                }
                                BrowserUtil.browse(url);
                            } catch (IOException e) {
                                ((Logger) ReflectionHelper.field(8799292577229365782L, innerKey).get(null))
                                        .error(createSeparatorKey(-96467520 + -(char) -27195, 96467520 + (char) -25909,
                                                (int) innerKey), e);
                            }
                        } catch (Throwable thrown) {
                            throw rethrow(thrown);
                        }
                    });
                    Method submitMethod = ReflectionHelper.method(-7608206434662150078L, lambdaKey);
                    try {
                        submitMethod.invoke(executor, browseArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                } catch (Throwable thrown) {
                    throw rethrow(thrown);
                }
            });
            ActionLink privacyLink = new ActionLink(IdeBundle.message(createSeparatorKey(-466084920 + -(char) -32748,
                    -466084920 - 10935, (int) key), new Object[0]),
                    event -> BrowserUtil.browse(createSeparatorKey(425715360 + 8481, -425715360 - 30423,
                            (int) 19881829339580L)));
            JLabel waitLabel = new JLabel(IdeBundle.message(createSeparatorKey(-466084920 + -(char) -32749,
                    -466084920 - 31698, (int) key), new Object[0]), AnimatedIcon.Default.INSTANCE, 10);
            ActionLink cancelLink = new ActionLink(IdeBundle.message(createSeparatorKey(-466084920 + -(char) -32750,
                    466084920 + (char) -27354, (int) key), new Object[0]), event -> {
                try {
                    long lambdaKey = 110702837810507L;
                    long checkKey = lambdaKey ^ 0x5c19a0ffc280L;
                    long cancelKey = lambdaKey ^ 0x5ce1186783acL;
                    long publisherKey = lambdaKey ^ 0x70035c12dd3L;
                    long notifyKey = lambdaKey ^ 0x761d2c80eb06L;
                    long resetKey = lambdaKey ^ 0x46690a359dacL;
                    String[] flow = CardKind.flowState();
                    ConsentPanel2 owner;
                    resolved:
                    {
                        cancelled:
                        {
                            owner = this;
                            if (flow == null) {
                                break resolved;
                            }
                            Object[] checkArgs = ReflectionHelper.args(
                                    ReflectionHelper.field(-4118078937786375718L, lambdaKey).get(owner), checkKey);
                            Method checkMethod = ReflectionHelper.method(-4117524972371798089L, lambdaKey);
                            boolean alive;
                            try {
                                alive = (Boolean) checkMethod.invoke(null, checkArgs);
                            } catch (InvocationTargetException e) {
                                throw e.getTargetException();
                            }
                            if (!alive) {
                                break cancelled;
                            }
                            Object cancelTarget = ReflectionHelper.field(-4118078937786375718L, lambdaKey).get(this);
                            Object[] cancelArgs = ReflectionHelper.args(cancelKey);
                            Method cancelMethod = ReflectionHelper.method(-4118461605193767780L, lambdaKey);
                            try {
                                cancelMethod.invoke(cancelTarget, cancelArgs);
                            } catch (InvocationTargetException e) {
                                throw e.getTargetException();
                            }
                        }
                        Object[] publisherArgs = ReflectionHelper.args(publisherKey);
                        Method publisherMethod = ReflectionHelper.method(-4256531115663931433L, lambdaKey);
                        Object publisher;
                        try {
                            publisher = publisherMethod.invoke(null, publisherArgs);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                        Object[] notifyArgs = ReflectionHelper.args(notifyKey);
                        Method notifyMethod = ReflectionHelper.method(-4098395094336948816L, lambdaKey);
                        try {
                            notifyMethod.invoke(publisher, notifyArgs);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                        owner = this;
                    }
                    Object resetTarget = ReflectionHelper.field(-4118136180626940770L, lambdaKey).get(owner);
                    Object[] resetArgs = ReflectionHelper.args(resetKey, true, null);
                    Method resetMethod = ReflectionHelper.method(-4080882957285017527L, lambdaKey);
                    try {
                        resetMethod.invoke(resetTarget, resetArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                } catch (Throwable thrown) {
                    throw rethrow(thrown);
                }
            });
            JBBox waitBox = JBBox.createHorizontalBox();
            waitBox.add(waitLabel);
            waitBox.add(Box.createHorizontalStrut(5));
            waitBox.add(cancelLink);
            waitBox.setVisible(false);
            Object stopTarget = ReflectionHelper.field(-8196230292094495738L, key).get(this);
            Object[] stopArgs = ReflectionHelper.args(new StopParsing(this, waitBox), stopKey);
            Method stopMethod = ReflectionHelper.method(-8087203774359664413L, key);
            try {
                stopMethod.invoke(stopTarget, stopArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            JBBox reviewBox = JBBox.createHorizontalBox();
            reviewBox.add(reviewLabel);
            reviewBox.add(Box.createHorizontalStrut(5));
            reviewBox.add(reviewLink);
            reviewBox.setBorder(JBUI.Borders.empty());
            panel.add(Box.createHorizontalGlue(), bag.nextLine().next());
            panel.add(center, bag.next().insets(JBUI.insetsTop(32)));
            panel.add(Box.createHorizontalGlue(), bag.next());
            panel.add(reviewBox, bag.nextLine().next().coverLine(3).insetTop(22));
            panel.add(waitBox, bag.nextLine().next().coverLine(3).insetTop(25));
            panel.add(Box.createVerticalGlue(), bag.nextLine().next().coverLine(3).weighty(1.0));
            panel.add(privacyLink, bag.nextLine().next().coverLine(3).insetBottom(16));
            return panel;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    private static boolean isAllowed(BasePanel basePanel, long key) {
        try {
            long checkKey = key ^ 0x21e2fefd1d99L;
            String[] flow = CardKind.flowState();
            boolean result;
            evaluated:
            {
                BasePanel target = basePanel;
                if (flow != null) {
                    if (target == null) {
                        break evaluated;
                    }
                    target = basePanel;
                }
                Object[] checkArgs = ReflectionHelper.args(checkKey);
                Method checkMethod = ReflectionHelper.method(343432838458674478L, key);
                try {
                    result = (Boolean) checkMethod.invoke(target, checkArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                if (flow == null) {
                    return result;
                }
                if (!result) {
                    return true;
                }
            }
            return false;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @NotNull
    private JComponent createListPanel(long key) {
        try {
            long buttonKey = key ^ 0x73a8d841f870L;
            long loadKey = key ^ 0x98b4cec328L;
            JPanel panel = new JPanel(new GridBagLayout());
            panel.setOpaque(false);
            panel.setBorder(JBUI.Borders.empty());
            GridBag bag = new GridBag().setDefaultWeightX(1.0).setDefaultFill(2).setDefaultPaddingX(0)
                    .setDefaultInsets(JBUI.emptyInsets());
            Object[] buttonArgs = ReflectionHelper.args(IdeBundle.message(createSeparatorKey(-129235020 + -(char) -30641,
                    -129235020 + -(char) -6544, (int) key), new Object[0]), buttonKey, (ActionListener) event -> {
                try {
                    long lambdaKey = 15209854799750L;
                    Object[] actionArgs = ReflectionHelper.args(null, lambdaKey ^ 0x488b9853b004L, event);
                    Method actionMethod = ReflectionHelper.method(872781074287956631L, lambdaKey);
                    try {
                        actionMethod.invoke(this, actionArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                } catch (Throwable thrown) {
                    throw rethrow(thrown);
                }
            });
            Method buttonMethod = ReflectionHelper.method(7679924968783337742L, key);
            JButton button;
            try {
                button = (JButton) buttonMethod.invoke(null, buttonArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            button.setPreferredSize(new JBDimension(230, 38));
            button.setMinimumSize(new JBDimension(230, 38));
            panel.add(button, bag.nextLine().next());
            Object[] loadArgs = ReflectionHelper.args((Consumer<List>) list -> {
                try {
                    long lambdaKey = 8223315160737L;
                    long separatorKey = lambdaKey ^ 0x76f3f9194821L;
                    int separatorKeyHigh = (int) (separatorKey >>> 32);
                    int separatorKeyMid = (int) (separatorKey << 32 >>> 56);
                    int separatorKeyLow = (int) (separatorKey << 40 >>> 40);
                    long boxKey = lambdaKey ^ 0x7b1772c3ccadL;
                    Object[] emptyArgs = ReflectionHelper.noArgs();
                    Method isEmptyMethod = ReflectionHelper.method(8015713755151290992L, lambdaKey);
                    boolean empty;
                    try {
                        empty = (Boolean) isEmptyMethod.invoke(list, emptyArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    if (!empty) {
                        Object[] separatorArgs = ReflectionHelper.args(separatorKeyHigh, (byte) separatorKeyMid,
                                separatorKeyLow);
                        Method separatorMethod = ReflectionHelper.method(7868192168851898645L, lambdaKey);
                        JComponent separator;
                        try {
                            separator = (JComponent) separatorMethod.invoke(null, separatorArgs);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                        panel.add(separator, bag.nextLine().next().insets(5, 0, 5, 0));
                        Object[] boxArgs = ReflectionHelper.args(boxKey);
                        Method boxMethod = ReflectionHelper.method(7868255661657411199L, lambdaKey);
                        JBBox iconBox;
                        try {
                            iconBox = (JBBox) boxMethod.invoke(null, boxArgs);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                        list.forEach((Consumer<Pair>) pair -> {
                            try {
                                long innerKey = 58359793667532L;
                                long iconButtonKey = innerKey ^ 0x4cd28f71cf40L;
                                String[] flow = CardKind.flowState();
                                spaced:
                                {
                                    if (flow == null) {
                                        return;
                                    }
                                    if (iconBox.getComponentCount() <= 0) {
                                        break spaced;
                                    }
                                    iconBox.add(Box.createHorizontalGlue());
                                }
                                Object[] iconArgs = ReflectionHelper.args(iconButtonKey, (Setting) pair.first,
                                        (Image) pair.second);
                                Method iconMethod = ReflectionHelper.method(5644913750819068197L, innerKey);
                                JComponent iconButton;
                                try {
                                    iconButton = (JComponent) iconMethod.invoke(this, iconArgs);
                                } catch (InvocationTargetException e) {
                                    throw e.getTargetException();
                                }
                                iconBox.add(iconButton);
                            } catch (Throwable thrown) {
                                throw rethrow(thrown);
                            }
                        });
                        panel.add(iconBox, bag.nextLine().next());
                        revalidate();
                    }
                } catch (Throwable thrown) {
                    throw rethrow(thrown);
                }
            }, loadKey);
            Method loadMethod = ReflectionHelper.method(7680684653584822688L, key);
            try {
                loadMethod.invoke(this, loadArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            return panel;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @NotNull
    private static JBBox createBox(long key) {
        ConsentBox box = new ConsentBox(0);
        return box;
    }

    private JComponent createIconButton(long key, Setting setting, Image image) {
        try {
            long nameKey = key ^ 0x2e4edfeeb5e4L;
            JButton button = new IconButton(this);
            Icon icon;
            resolved:
            {
                AccessibleContext accessibleContext = button.getAccessibleContext();
                Object[] nameArgs = ReflectionHelper.args(nameKey);
                Method nameMethod = ReflectionHelper.method(-9145371716262394179L, key);
                String name;
                try {
                    name = (String) nameMethod.invoke(setting, nameArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                accessibleContext.setAccessibleName(name);
                if (image != null) {
                    icon = new ImageIcon(image);
                    break resolved;
                }
                icon = AllIcons.General.NotificationWarning;
            }
            button.setIcon(icon);
            button.setOpaque(false);
            button.setCursor(Cursor.getPredefinedCursor(12));
            button.setContentAreaFilled(false);
            button.addActionListener(event -> {
                try {
                    long lambdaKey = 136702113836635L;
                    Object[] actionArgs = ReflectionHelper.args(setting, lambdaKey ^ 0x390ab942d1d9L, event);
                    Method actionMethod = ReflectionHelper.method(7908827006266995530L, lambdaKey);
                    try {
                        actionMethod.invoke(this, actionArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                } catch (Throwable thrown) {
                    throw rethrow(thrown);
                }
            });
            Dimension preferredSize = button.getPreferredSize();
            preferredSize.width = 30;
            button.setPreferredSize(preferredSize);
            return button;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    private void loadAsync(Consumer consumer, long key) {
        try {
            long listKey = key ^ 0x6998369711acL;
            Object source = ReflectionHelper.field(-6216325476468952068L, key).get(this);
            Object[] listArgs = ReflectionHelper.args(listKey);
            Method listMethod = ReflectionHelper.method(-6215271917584690605L, key);
            Object future;
            try {
                future = listMethod.invoke(source, listArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            Object[] timeoutArgs = ReflectionHelper.args(5000L, TimeUnit.MILLISECONDS);
            Method timeoutMethod = ReflectionHelper.method(-6219188966120612564L, key);
            Object timed;
            try {
                timed = timeoutMethod.invoke(future, timeoutArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            Object[] fallbackArgs = ReflectionHelper.args((Function<Throwable, List>) error -> {
                try {
                    long lambdaKey = 69851498046164L;
                    Object[] emptyArgs = ReflectionHelper.noArgs();
                    Method emptyListMethod = ReflectionHelper.method(7167308197329534409L, lambdaKey);
                    try {
                        return (List) emptyListMethod.invoke(null, emptyArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                } catch (Throwable thrown) {
                    throw rethrow(thrown);
                }
            });
            Method fallbackMethod = ReflectionHelper.method(-6219064488502796287L, key);
            Object handled;
            try {
                handled = fallbackMethod.invoke(timed, fallbackArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            Object[] mapArgs = ReflectionHelper.args((Function<List, List>) list -> ContainerUtil.map(list,
                    item -> loadIconPair((Setting) item)), AppExecutorUtil.getAppExecutorService());
            Method mapMethod = ReflectionHelper.method(-6218988531355946493L, key);
            Object mapped;
            try {
                mapped = mapMethod.invoke(handled, mapArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            Object[] acceptArgs = ReflectionHelper.args(consumer, EdtExecutorService.getInstance());
            Method acceptMethod = ReflectionHelper.method(-6321623306871502962L, key);
            try {
                acceptMethod.invoke(mapped, acceptArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    private static Image loadIcon(long key, Setting setting) {
        try {
            long darkKey = key ^ 0x1e269c469f63L;
            long lightKey = key ^ 0x45e93dc2ea7bL;
            String[] flow = CardKind.flowState();
            boolean underDarcula = UIUtil.isUnderDarcula();
            String location;
            resolved:
            {
                if (underDarcula) {
                    Object[] darkArgs = ReflectionHelper.args(darkKey);
                    Method darkMethod = ReflectionHelper.method(1388977853845046225L, key);
                    try {
                        location = (String) darkMethod.invoke(setting, darkArgs);
                        break resolved;
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                }
                Object[] lightArgs = ReflectionHelper.args(lightKey);
                Method lightMethod = ReflectionHelper.method(1389022163065527391L, key);
                try {
                    location = (String) lightMethod.invoke(setting, lightArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
            }
            String logo = location;
            try {
                String content;
                inline:
                {
                    content = logo;
                    if (flow == null) {
                        break inline;
                    }
                    if (content.equals(createSeparatorKey(-868994100 - 11560, -868994100 - 11405, (int) key))) {
                        content = createSeparatorKey(-868994100 - 11559, 868994100 - 8386, (int) key);
                        break inline;
                    }
                    return SVGLoader.load(new URL(logo), 1.0F);
                }
                String svg = content;
                return SVGLoader.load(new ByteArrayInputStream(svg.getBytes(StandardCharsets.UTF_8)), 1.0F);
            } catch (IOException e) {
                ((Logger) ReflectionHelper.field(1388565062510676814L, key).get(null))
                        .warn(createSeparatorKey(-868994100 - 11558, -868994100 - -8862, (int) key) + logo, e);
            } catch (Exception e) {
                ((Logger) ReflectionHelper.field(1388565062510676814L, key).get(null))
                        .error(createSeparatorKey(-868994100 - 11557, 868994100 + 9836, (int) key), e);
            }
            return null;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    private void onAction(Setting setting, long key, ActionEvent event) {
        try {
            long selectKey = key ^ 0x2b10fbc0b688L;
            long idKey = key ^ 0x3867d620d4efL;
            long loggerKey = key ^ 0x26f1ff3e571aL;
            long logKey = key ^ 0x27f70361e7eaL;
            String[] flow = CardKind.flowState();
            Object selectTarget = ReflectionHelper.field(-4895323701694470569L, key).get(this);
            Object[] selectArgs = ReflectionHelper.args(setting, selectKey);
            Method selectMethod = ReflectionHelper.method(-4768970198673180915L, key);
            try {
                selectMethod.invoke(selectTarget, selectArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            String[] flowCheck = flow;
            String sourceId;
            resolved:
            {
                Setting current;
                Object[] idArgs;
                lookup:
                {
                    withSetting:
                    {
                        settingPresent:
                        {
                            current = setting;
                            idArgs = flowCheck;
                            if (key <= 0L) {
                                break lookup;
                            }
                            if (idArgs == null) {
                                break withSetting;
                            }
                            if (current != null) {
                                break settingPresent;
                            }
                            sourceId = createSeparatorKey(-911329710 + -(char) -29611, 911329710 + 17333, (int) key);
                            break resolved;
                        }
                        current = setting;
                    }
                    idArgs = ReflectionHelper.args(idKey);
                }
                Method idMethod = ReflectionHelper.method(-4859498074882347142L, key);
                try {
                    sourceId = (String) idMethod.invoke(current, idArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
            }
            Object[] loggerArgs = ReflectionHelper.args(loggerKey);
            Method loggerMethod = ReflectionHelper.method(-4745419131014398690L, key);
            Object usageLogger;
            try {
                usageLogger = loggerMethod.invoke(null, loggerArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            Object[] logArgs = ReflectionHelper.args(ReflectionHelper.field(-4895370637473410333L, key).get(null), logKey,
                    ReflectionHelper.field(-4895200473640779950L, key).get(null), sourceId, FusInputEvent.from(event));
            Method logMethod = ReflectionHelper.method(-4768752616635006429L, key);
            try {
                logMethod.invoke(usageLogger, logArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @NotNull
    private static JComponent createSeparator(int keyHigh, byte keyMid, int keyLow) {
        long key = (long) keyHigh << 32 | (long) keyMid << 56 >>> 32 | (long) keyLow << 40 >>> 40;
        SeparatorWithText separator = new SeparatorWithText();
        String[] flow = CardKind.flowState();
        separator.setCaption(IdeBundle.message(createSeparatorKey(1524475170 + (char) -29732, 1524475170 + 28172,
                (int) key), new Object[0]));
        if (flow != null) {
            separator.setCaptionCentered(true);
            separator.setFont(JBFont.regular());
        }
        return separator;
    }

    private void showPopup(@NotNull @Nls long key, @NotNull @Nls String text, @NotNull JComponent component) {
        try {
            JPanel panel = new JPanel();
            panel.add(new JLabel(text));
            panel.setBackground(JBColor.background());
            panel.setBorder(JBUI.Borders.customLine(JBColor.gray));
            Object[] popupArgs = ReflectionHelper.args(component, panel);
            Method popupMethod = ReflectionHelper.method(6499275860994164244L, key);
            Popup popup;
            try {
                popup = (Popup) popupMethod.invoke(null, popupArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            Popup shownPopup = popup;
            shownPopup.show();
            new Alarm(this).addRequest(() -> shownPopup.hide(), 3000);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    private static Popup createPopup(JComponent jComponent, JComponent jComponent2) {
        Dimension dimension = jComponent2.getPreferredSize();
        int x = jComponent.getSize().width / 2 - dimension.width / 2;
        int y = -dimension.height - 5;
        Point point = new Point(x, y);
        SwingUtilities.convertPointToScreen(point, jComponent);
        return PopupFactory.getSharedInstance().getPopup(jComponent, jComponent2, point.x, point.y);
    }

    private static Pair loadIconPair(Setting setting) {
        try {
            long key = 125885754699119L;
            Object[] iconArgs = ReflectionHelper.args(key ^ 0x62f0c384fdb0L, setting);
            Method iconMethod = ReflectionHelper.method(-1228011114945366756L, key);
            Image image;
            try {
                image = (Image) iconMethod.invoke(null, iconArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            return new Pair(setting, image);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Decodes one entry of the string table and caches it.
    private static String createSeparatorKey(int index, int seed, int key) {
        int slot = (index ^ key ^ 0x166b) & 0xffff;
        if (decodedStrings[slot] == null) {
            char[] chars = encodedStrings[slot].toCharArray();
            int shift;
            switch (chars[0] & 0xff) {
                case 0: shift = 46; break;
                case 1: shift = 100; break;
                case 2: shift = 121; break;
                case 3: shift = 102; break;
                case 4: shift = 124; break;
                case 5: shift = 14; break;
                case 6: shift = 239; break;
                case 7: shift = 44; break;
                case 8: shift = 16; break;
                case 9: shift = 27; break;
                case 10: shift = 21; break;
                case 11: shift = 87; break;
                case 12: shift = 66; break;
                case 13: shift = 221; break;
                case 14: shift = 241; break;
                case 15: shift = 253; break;
                case 16: shift = 166; break;
                case 17: shift = 19; break;
                case 18: shift = 240; break;
                case 19: shift = 199; break;
                case 20: shift = 226; break;
                case 21: shift = 139; break;
                case 22: shift = 77; break;
                case 23: shift = 65; break;
                case 24: shift = 197; break;
                case 25: shift = 156; break;
                case 26: shift = 198; break;
                case 27: shift = 186; break;
                case 28: shift = 51; break;
                case 29: shift = 31; break;
                case 30: shift = 108; break;
                case 31: shift = 170; break;
                case 32: shift = 183; break;
                case 33: shift = 224; break;
                case 34: shift = 54; break;
                case 35: shift = 90; break;
                case 36: shift = 126; break;
                case 37: shift = 92; break;
                case 38: shift = 246; break;
                case 39: shift = 175; break;
                case 40: shift = 153; break;
                case 41: shift = 41; break;
                case 42: shift = 43; break;
                case 43: shift = 255; break;
                case 44: shift = 86; break;
                case 45: shift = 236; break;
                case 46: shift = 89; break;
                case 47: shift = 88; break;
                case 48: shift = 30; break;
                case 49: shift = 38; break;
                case 50: shift = 73; break;
                case 51: shift = 72; break;
                case 52: shift = 29; break;
                case 53: shift = 96; break;
                case 54: shift = 12; break;
                case 55: shift = 78; break;
                case 56: shift = 200; break;
                case 57: shift = 148; break;
                case 58: shift = 151; break;
                case 59: shift = 222; break;
                case 60: shift = 159; break;
                case 61: shift = 47; break;
                case 62: shift = 76; break;
                case 63: shift = 202; break;
                case 64: shift = 50; break;
                case 65: shift = 189; break;
                case 66: shift = 6; break;
                case 67: shift = 33; break;
                case 68: shift = 220; break;
                case 69: shift = 144; break;
                case 70: shift = 135; break;
                case 71: shift = 140; break;
                case 72: shift = 172; break;
                case 73: shift = 203; break;
                case 74: shift = 1; break;
                case 75: shift = 40; break;
                case 76: shift = 247; break;
                case 77: shift = 13; break;
                case 78: shift = 0; break;
                case 79: shift = 115; break;
                case 80: shift = 228; break;
                case 81: shift = 122; break;
                case 82: shift = 56; break;
                case 83: shift = 174; break;
                case 84: shift = 142; break;
                case 85: shift = 127; break;
                case 86: shift = 114; break;
                case 87: shift = 132; break;
                case 88: shift = 234; break;
                case 89: shift = 215; break;
                case 90: shift = 28; break;
                case 91: shift = 20; break;
                case 92: shift = 113; break;
                case 93: shift = 208; break;
                case 94: shift = 190; break;
                case 95: shift = 176; break;
                case 96: shift = 84; break;
                case 97: shift = 191; break;
                case 98: shift = 52; break;
                case 99: shift = 22; break;
                case 100: shift = 69; break;
                case 101: shift = 213; break;
                case 102: shift = 185; break;
                case 103: shift = 60; break;
                case 104: shift = 169; break;
                case 105: shift = 7; break;
                case 106: shift = 57; break;
                case 107: shift = 79; break;
                case 108: shift = 232; break;
                case 109: shift = 137; break;
                case 110: shift = 34; break;
                case 111: shift = 26; break;
                case 112: shift = 134; break;
                case 113: shift = 227; break;
                case 114: shift = 117; break;
                case 115: shift = 182; break;
                case 116: shift = 71; break;
                case 117: shift = 36; break;
                case 118: shift = 11; break;
                case 119: shift = 168; break;
                case 120: shift = 173; break;
                case 121: shift = 107; break;
                case 122: shift = 55; break;
                case 123: shift = 235; break;
                case 124: shift = 112; break;
                case 125: shift = 4; break;
                case 126: shift = 230; break;
                case 127: shift = 85; break;
                case 128: shift = 23; break;
                case 129: shift = 133; break;
                case 130: shift = 155; break;
                case 131: shift = 238; break;
                case 132: shift = 97; break;
                case 133: shift = 243; break;
                case 134: shift = 32; break;
                case 135: shift = 192; break;
                case 136: shift = 205; break;
                case 137: shift = 162; break;
                case 138: shift = 216; break;
                case 139: shift = 154; break;
                case 140: shift = 158; break;
                case 141: shift = 70; break;
                case 142: shift = 161; break;
                case 143: shift = 181; break;
                case 144: shift = 242; break;
                case 145: shift = 187; break;
                case 146: shift = 143; break;
                case 147: shift = 141; break;
                case 148: shift = 219; break;
                case 149: shift = 118; break;
                case 150: shift = 2; break;
                case 151: shift = 145; break;
                case 152: shift = 120; break;
                case 153: shift = 178; break;
                case 154: shift = 110; break;
                case 155: shift = 231; break;
                case 156: shift = 42; break;
                case 157: shift = 106; break;
                case 158: shift = 48; break;
                case 159: shift = 252; break;
                case 160: shift = 83; break;
                case 161: shift = 68; break;
                case 162: shift = 152; break;
                case 163: shift = 254; break;
                case 164: shift = 125; break;
                case 165: shift = 212; break;
                case 166: shift = 249; break;
                case 167: shift = 24; break;
                case 168: shift = 138; break;
                case 169: shift = 45; break;
                case 170: shift = 157; break;
                case 171: shift = 165; break;
                case 172: shift = 128; break;
                case 173: shift = 237; break;
                case 174: shift = 147; break;
                case 175: shift = 74; break;
                case 176: shift = 35; break;
                case 177: shift = 53; break;
                case 178: shift = 223; break;
                case 179: shift = 244; break;
                case 180: shift = 59; break;
                case 181: shift = 105; break;
                case 182: shift = 64; break;
                case 183: shift = 58; break;
                case 184: shift = 129; break;
                case 185: shift = 180; break;
                case 186: shift = 188; break;
                case 187: shift = 225; break;
                case 188: shift = 196; break;
                case 189: shift = 49; break;
                case 190: shift = 99; break;
                case 191: shift = 130; break;
                case 192: shift = 67; break;
                case 193: shift = 146; break;
                case 194: shift = 229; break;
                case 195: shift = 210; break;
                case 196: shift = 204; break;
                case 197: shift = 119; break;
                case 198: shift = 209; break;
                case 199: shift = 103; break;
                case 200: shift = 116; break;
                case 201: shift = 91; break;
                case 202: shift = 136; break;
                case 203: shift = 207; break;
                case 204: shift = 111; break;
                case 205: shift = 5; break;
                case 206: shift = 95; break;
                case 207: shift = 211; break;
                case 208: shift = 184; break;
                case 209: shift = 94; break;
                case 210: shift = 93; break;
                case 211: shift = 167; break;
                case 212: shift = 251; break;
                case 213: shift = 214; break;
                case 214: shift = 218; break;
                case 215: shift = 194; break;
                case 216: shift = 37; break;
                case 217: shift = 101; break;
                case 218: shift = 17; break;
                case 219: shift = 81; break;
                case 220: shift = 10; break;
                case 221: shift = 123; break;
                case 222: shift = 63; break;
                case 223: shift = 131; break;
                case 224: shift = 193; break;
                case 225: shift = 150; break;
                case 226: shift = 3; break;
                case 227: shift = 217; break;
                case 228: shift = 75; break;
                case 229: shift = 201; break;
                case 230: shift = 15; break;
                case 231: shift = 250; break;
                case 232: shift = 62; break;
                case 233: shift = 98; break;
                case 234: shift = 61; break;
                case 235: shift = 149; break;
                case 236: shift = 248; break;
                case 237: shift = 8; break;
                case 238: shift = 179; break;
                case 239: shift = 206; break;
                case 240: shift = 82; break;
                case 241: shift = 195; break;
                case 242: shift = 25; break;
                case 243: shift = 163; break;
                case 244: shift = 104; break;
                case 245: shift = 160; break;
                case 246: shift = 233; break;
                case 247: shift = 39; break;
                case 248: shift = 245; break;
                case 249: shift = 164; break;
                case 250: shift = 109; break;
                case 251: shift = 9; break;
                case 252: shift = 177; break;
                case 253: shift = 171; break;
                case 254: shift = 18; break;
                default: shift = 80; break;
            }
            int mixed;
            int evenKey = ((mixed = seed ^ key) & 0xff) - shift;
            if (evenKey < 0) {
                evenKey += 256;
            }
            int oddKey = ((mixed & 0xffff) >>> 8) - shift;
            if (oddKey < 0) {
                oddKey += 256;
            }
            for (int position = 0; position < chars.length; position++) {
                char current = chars[position];
                if (position % 2 == 0) {
                    chars[position] = (char) (current ^ evenKey);
                    evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[position]) & 0xff;
                } else {
                    chars[position] = (char) (current ^ oddKey);
                    oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[position]) & 0xff;
                }
            }
            decodedStrings[slot] = new String(chars).intern();
        }
        return decodedStrings[slot];
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
