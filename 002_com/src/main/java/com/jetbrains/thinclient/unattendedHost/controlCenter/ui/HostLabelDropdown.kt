/*
 * Renders a toolbar control made of an icon, a status label and a host text label laid out in a
 * row, and keeps them in sync with an action's Presentation. Mouse press, release, enter and exit
 * events set rollover and pressed flags. getPopState turns those flags into a button state, which
 * drives the new-UI background and decides when a left-button release runs the action. On the main
 * toolbar, the status label's mouse events are passed on to the panel so hover tracking still
 * works over it. updateShowState attaches or detaches the host text label.
 */
package com.jetbrains.thinclient.unattendedHost.controlCenter.ui

import com.intellij.icons.AllIcons
import com.intellij.ide.DataManager
import com.intellij.ide.HelpTooltip
import com.intellij.ide.ui.UISettings
import com.intellij.internal.statistic.collectors.fus.ui.persistence.ToolbarClicksCollector
import com.intellij.openapi.actionSystem.ActionButtonComponent
import com.intellij.openapi.actionSystem.ActionPlaces
import com.intellij.openapi.actionSystem.ActionToolbar
import com.intellij.openapi.actionSystem.ActionUiKind
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.Presentation
import com.intellij.openapi.actionSystem.ex.ActionButtonLook
import com.intellij.openapi.actionSystem.ex.ActionManagerEx
import com.intellij.openapi.wm.impl.customFrameDecorations.header.toolbar.getHeaderBackgroundColor
import com.intellij.ui.ExperimentalUI
import com.intellij.ui.JBColor
import com.intellij.util.ui.JBUI
import com.intellij.util.ui.accessibility.ScreenReader
import com.jetbrains.thinclient.unattendedHost.controlCenter.StatusLabelUpdate
import com.jetbrains.thinclient.unattendedHost.controlCenter.UnattendedHostMenuLabelAction
import java.awt.AWTEvent
import java.awt.Color
import java.awt.Dimension
import java.awt.Graphics
import java.awt.Graphics2D
import java.awt.Insets
import java.awt.Rectangle
import java.awt.RenderingHints
import java.awt.event.MouseEvent
import java.awt.geom.RoundRectangle2D
import javax.swing.BorderFactory
import javax.swing.Icon
import javax.swing.JPanel
import org.jetbrains.annotations.Nls

internal class HostLabelDropdown(private val action: AnAction, private val place: String, private val presentation: Presentation) : JPanel(), ActionButtonComponent {
  /**
   * Records whether hostLabel is currently attached. updateShowState compares against it so the
   * label is never added twice or removed when absent, and getBackgroundColor reads it to decide
   * whether a hovered state gets a background.
   */
  private var _shouldShow = true
  internal val newUiBorders: Insets = JBUI.CurrentTheme.MainToolbar.Dropdown.borderInsets()

  private val iconLabel = IconLabel(this, AllIcons.Debugger.Console)
  private val hostLabel = HostLabel(this)
  private val statusLabel = object: StatusLabel() {
    override fun processMouseEvent(e: MouseEvent) {
      super.processMouseEvent(e)
      fixHoveringOnMainToolbar(e)
    }
  }

  private val look = ActionButtonLook.SYSTEM_LOOK

  /**
   * Delegates to hostLabel, so presentation text is stored only in that label.
   */
  private var text: String
    get() {
      return hostLabel.text
    }
    set(value) {
      hostLabel.text = value
    }

  private var tooltipText: String?
    get() {
      return hostLabel.toolTipText
    }
    set(value) {
      updateToolTipText(value)
    }

  private var myRollover = false
  private var myMouseDown = false

  init {
    layout = javax.swing.BoxLayout(this, javax.swing.BoxLayout.X_AXIS)
    isOpaque = false
    border = BorderFactory.createEmptyBorder()

    if (ExperimentalUI.isNewUI()) {
      border = JBUI.Borders.emptyTop(3)
    }

    background = JBColor.PanelBackground
    // Focusable only when a screen reader is active, which is the only way getPopState can report
    // SELECTED.
    isFocusable = ScreenReader.isActive()
    // Enables mouse events so processMouseEvent receives them even though no mouse listener is
    // registered.
    enableEvents(AWTEvent.MOUSE_EVENT_MASK)

    presentation.text?.let { text = it }
    iconLabel.setIcon(presentation.icon)
    // Applies the initial status from the client property. When it is absent, the status label
    // keeps its default content.
    val state = presentation.getClientProperty(UnattendedHostMenuLabelAction.STATUS_KEY) as StatusLabelUpdate?
    if (state != null) {
      val (kind, status) = state
      statusLabel.updateStatus(kind, status)
    }

    // Safe casts make values of an unexpected type leave the icon, text and status unchanged. A
    // non-string description, however, becomes null and clears the tooltip.
    presentation.addPropertyChangeListener { e ->
      when (e.propertyName) {
        Presentation.PROP_TEXT -> {
          (e.newValue as? String)?.let { text = it }
        }
        Presentation.PROP_DESCRIPTION -> {
          this.tooltipText = e.newValue as? String
        }
        Presentation.PROP_ICON -> {
          (e.newValue as? Icon)?.let { iconLabel.setIcon(it) }
        }
        // Property names arrive as strings, so the status key is matched by its string form.
        UnattendedHostMenuLabelAction.STATUS_KEY.toString() -> {
          val state = e.newValue as? StatusLabelUpdate
          if (state != null) {
            val (kind, status) = state
            statusLabel.updateStatus(kind, status)
          }
        }
      }
    }

    // At construction the component is neither hovered nor focused, so this resolves to the named
    // transparent-hover color.
    background = getBackgroundColor()

    add(iconLabel)
    add(statusLabel)
    add(hostLabel)
  }


  override fun getPreferredSize(): Dimension {
    // Takes the width from the layout but fixes the height to the toolbar's minimum button height.
    return Dimension(super.getPreferredSize().width, ActionToolbar.DEFAULT_MINIMUM_BUTTON_SIZE.height)
  }

  // Mouse events of the child labels are passed on so that hovering works on the main toolbar
  internal fun fixHoveringOnMainToolbar(e: MouseEvent) {
    if (place == ActionPlaces.MAIN_TOOLBAR) {
      processMouseEvent(e)
    }
  }

  /**
   * hostLabel was added last in init, so re-adding it at the end restores its original position.
   */
  fun updateShowState(shouldShow: Boolean) {
    if (shouldShow) {
      if (!_shouldShow) {
        add(hostLabel)
      }
    }
    else {
      if (_shouldShow) {
        remove(hostLabel)
      }
    }
    _shouldShow = shouldShow
  }


  override fun paintComponent(g: Graphics) {
    if (ExperimentalUI.isNewUI()) {
      paintBackgroundNewUi(g)
    }
    else {
      look.paintBackground(g, this)
    }
  }

  private fun paintBackgroundNewUi(g: Graphics) {
    // In the NORMAL state nothing is painted, and the non-opaque panel shows the toolbar behind
    // it.
    if (getPopState() == ActionButtonComponent.NORMAL) return

    val r = Rectangle(size)
    val color = getBackgroundColor() ?: return

    // Draws on a copy so the rendering hints and color don't leak to the caller's Graphics. The
    // finally block disposes the copy even if painting throws.
    val d = g.create() as Graphics2D

    try {
      d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON)
      d.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_NORMALIZE)
      val arc = JBUI.CurrentTheme.MainToolbar.Button.hoverArc().float
      d.color = color
      d.fill(RoundRectangle2D.Float(r.x.toFloat(), r.y.toFloat(), r.width.toFloat(), r.height.toFloat(), arc, arc))
    }
    finally {
      d.dispose()
    }
  }

  override fun updateUI() {
    if (ExperimentalUI.isNewUI()) {
      super.updateUI()
    }
    else {
      // JPanel's constructor calls updateUI before this class's fields are initialized, so look
      // can still be null here despite its type.
      look?.updateUI()
    }
  }

  /**
   * Meta-down or non-left-button events are flagged, so they neither press nor trigger the action.
   */
  private fun checkSkipPressForEvent(e: MouseEvent): Boolean {
    if (e.isMetaDown) return true
    return e.button != MouseEvent.BUTTON1
  }

  private fun performAction(e: MouseEvent) {
    val dataContext = DataManager.getInstance().getDataContext(this)
    val event = AnActionEvent.createEvent(dataContext, presentation, place, ActionUiKind.TOOLBAR, e)
    if (!isEnabled) {
      return
    }
    // When the callbacks report that the action did not run, no click is recorded and the toolbar
    // is not refreshed.
    val result = (event.actionManager as ActionManagerEx).performWithActionCallbacks(action, event) { actionPerformed(event) }
    if (!result.isPerformed) {
      return
    }
    if (event.inputEvent is MouseEvent) {
      ToolbarClicksCollector.record(action, place, e, event.dataContext)
    }
    ActionToolbar.findToolbarBy(this)?.updateActionsAsync()
  }

  private fun actionPerformed(event: AnActionEvent) {
    HelpTooltip.hide(this)

    action.actionPerformed(event)
  }

  override fun processMouseEvent(e: MouseEvent) {
    super.processMouseEvent(e)
    if (e.isConsumed) return

    val skip = checkSkipPressForEvent(e)

    when (e.id) {
      MouseEvent.MOUSE_PRESSED -> {
        if (skip) return
        if (!isEnabled) return
        myMouseDown = true
        repaint()
      }
      MouseEvent.MOUSE_RELEASED -> {
        if (skip) return
        if (!isEnabled) return
        myMouseDown = false
        // The action fires only if the pointer is still over the component. For example, a press
        // followed by a move out sets myRollover to false on MOUSE_EXITED, so the release does
        // nothing.
        if (myRollover) performAction(e)
        repaint()
      }
      MouseEvent.MOUSE_EXITED -> {
        myRollover = false
        repaint()
      }
      MouseEvent.MOUSE_ENTERED -> {
        myRollover = true
        repaint()
      }
    }
  }

  private fun updateToolTipText(@Nls description: String?) {
    // With help tooltips off, a plain Swing tooltip is used. Otherwise the previous HelpTooltip is
    // disposed first so tooltips don't stack, and a null or empty description leaves none.
    if (!UISettings.isIdeHelpTooltipEnabled()) {
      toolTipText = description
    }
    else {
      HelpTooltip.dispose(this)
      if (!description.isNullOrEmpty()) {
        HelpTooltip().setDescription(description).installOn(this)
      }
    }
  }

  override fun getPopState(): Int {
    // Checks go from most to least specific. For example, rollover=true with mouseDown=false gives
    // POPPED. With no rollover, the result is SELECTED if focused, otherwise NORMAL.
    if (myRollover && myMouseDown && isEnabled) return ActionButtonComponent.PUSHED
    if (myRollover && isEnabled) return ActionButtonComponent.POPPED
    return if (isFocusOwner) ActionButtonComponent.SELECTED else ActionButtonComponent.NORMAL
  }

  private fun getBackgroundColor(): Color? {
    val state = getPopState()

    // A hovered or pressed state gets the header background only while hostLabel is shown. When it
    // is hidden, the result is null and paintBackgroundNewUi draws nothing. SELECTED and NORMAL
    // fall through to the named color, with the foreground as fallback.
    if (state == ActionButtonComponent.PUSHED || state == ActionButtonComponent.POPPED) {
      val newState = if (_shouldShow) ActionButtonComponent.POPPED else ActionButtonComponent.NORMAL
      return if (newState == ActionButtonComponent.NORMAL) null else getHeaderBackgroundColor(this, getPopState())
    }

    return JBColor.namedColor("MainToolbar.Dropdown.background-button.transparentHoverBackground", JBColor.foreground())
  }
}
