/*
 * Tests two control-centre toolbar pieces. HostLabelDropdown must mirror its Presentation's text
 * and its STATUS_KEY status in its HostLabel and StatusLabel. It must also run its action once per
 * synthetic click with the mouse event attached, count the click for the toolbar place, and ignore
 * clicks while disabled. RightActionToolbarComponent must hand back the toolbar's own panel, made
 * transparent and with a zero top border inset.
 */
package com.jetbrains.thinclient.unattendedHost.controlCenter.ui

import com.intellij.internal.statistic.collectors.fus.ui.persistence.ToolbarClicksCollector
import com.intellij.openapi.actionSystem.ActionPlaces
import com.intellij.openapi.actionSystem.ActionToolbar
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.Presentation
import com.jetbrains.thinclient.unattendedHost.controlCenter.RightActionToolbarComponent
import com.jetbrains.thinclient.unattendedHost.controlCenter.StatusKind
import com.jetbrains.thinclient.unattendedHost.controlCenter.StatusLabelUpdate
import com.jetbrains.thinclient.unattendedHost.controlCenter.UnattendedHostMenuLabelAction
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import java.awt.event.InputEvent
import java.awt.event.MouseEvent
import javax.swing.JLabel
import javax.swing.JPanel

class HostLabelDropdownTest {
  /**
   * Keeps every event it receives, so the test can count performances and inspect the input event.
   */
  private class RecordingAction : AnAction("host") {
    val performed = mutableListOf<AnActionEvent>()
    override fun actionPerformed(e: AnActionEvent) {
      performed.add(e)
    }
  }

  /**
   * Dispatches a left-button mouse event of the given id straight to the dropdown, at point 1,1
   * with a click count of one.
   */
  private fun HostLabelDropdown.mouse(id: Int) =
    dispatchEvent(MouseEvent(this, id, System.currentTimeMillis(), InputEvent.BUTTON1_DOWN_MASK, 1, 1, 1, false, MouseEvent.BUTTON1))

  /**
   * Enter, press, then release, in the order a real click arrives; the test expects this sequence
   * to perform the action exactly once.
   */
  private fun HostLabelDropdown.click() {
    mouse(MouseEvent.MOUSE_ENTERED)
    mouse(MouseEvent.MOUSE_PRESSED)
    mouse(MouseEvent.MOUSE_RELEASED)
  }

  @Test
  fun `the host label performs its action on click and shows the presentation's text and status`() {
    val action = RecordingAction()
    val presentation = Presentation("my-host")
    val dropdown = HostLabelDropdown(action, ActionPlaces.MAIN_TOOLBAR, presentation)
    // The labels are read once, so the later checks on these same instances show the dropdown
    // updates them in place when the presentation changes.
    val labels = dropdown.components.filterIsInstance<JLabel>()
    assertEquals("my-host", labels.single { it is HostLabel }.text)

    presentation.text = "other-host"
    presentation.putClientProperty(UnattendedHostMenuLabelAction.STATUS_KEY, StatusLabelUpdate(StatusKind.WARNING, "reconnecting"))
    assertEquals("other-host", labels.single { it is HostLabel }.text)
    val status = labels.single { it is StatusLabel } as StatusLabel
    assertEquals("reconnecting", status.text)
    assertEquals(StatusKind.WARNING, status.kind)

    dropdown.click()
    assertEquals(1, action.performed.size)
    assertTrue(action.performed.single().inputEvent is MouseEvent)
    // The click must also be recorded by ToolbarClicksCollector under this action and place.
    assertEquals(1, ToolbarClicksCollector.clicks(action, ActionPlaces.MAIN_TOOLBAR))

    dropdown.isEnabled = false
    // While disabled, the same click must not reach the action, so the count stays at one.
    dropdown.click()
    assertEquals(1, action.performed.size)
  }

  @Test
  fun `the right toolbar's component is shown without background and border`() {
    val panel = JPanel()
    val toolbar = object : ActionToolbar {
      override val component = panel
      override fun updateActionsAsync() {}
    }
    val component = RightActionToolbarComponent(toolbar).component
    // Identity check: the component returned is the toolbar's panel itself, not a wrapper around
    // it.
    assertTrue(component === panel)
    assertFalse(component.isOpaque)
    assertEquals(0, component.border.getBorderInsets(component).top)
  }
}
