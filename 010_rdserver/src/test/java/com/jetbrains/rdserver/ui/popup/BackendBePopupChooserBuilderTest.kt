/*
 * Tests the popup chooser builder that JBPopupFactory hands out under a guest's client id. It is
 * set up through the ordinary PopupChooserBuilder API, and its popup is a BackendBeAbstractPopup.
 * That popup's settings carry the title and session, and its content provider holds each item's
 * name as given by the filtering namer. Choosing an index runs the chosen callback, closes the
 * popup with ok and disposes it. A guest session is registered for each test and removed
 * afterwards. Without a client id set, the host's ChooserPopup is made.
 */
package com.jetbrains.rdserver.ui.popup

import com.intellij.codeWithMe.ClientId
import com.intellij.openapi.client.ClientAppSession
import com.intellij.openapi.client.ClientSessionsManager
import com.intellij.openapi.client.ClientType
import com.intellij.openapi.ui.popup.JBPopup
import com.intellij.openapi.ui.popup.JBPopupFactory
import com.intellij.openapi.ui.popup.JBPopupListener
import com.intellij.openapi.ui.popup.PopupChooserBuilder
import com.intellij.util.Consumer
import com.intellij.util.Function
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class BackendBePopupChooserBuilderTest {
  private val session = ClientSessionsManager.addAppSession(ClientAppSession(ClientId("guest-popup"), ClientType.GUEST))

  @AfterEach
  fun removeSession() = ClientSessionsManager.removeAppSession(session)

  @Test
  fun `a remote client's chooser becomes a Be popup fed from the list content`() {
    val chosen = ArrayList<String>()
    val closed = ArrayList<Boolean>()
    val builder = ClientId.withClientId(session.clientId) { JBPopupFactory.getInstance().createPopupChooserBuilder(listOf("alpha", "beta", "gamma")) }
    // A cast only, so the setters below can be called; it fails the test if the builder is not a
    // PopupChooserBuilder.
    builder as PopupChooserBuilder<String>
    builder.setTitle("Pick one")
    builder.setItemChosenCallback(Consumer<String> { chosen.add(it) })
    builder.setNamerForFiltering(Function<String, String> { "<$it>" })
    builder.addListener(object : JBPopupListener {
      override fun onClosed(popup: JBPopup, ok: Boolean) { closed.add(ok) }
    })

    val popup = builder.createPopup() as BackendBeAbstractPopup
    assertEquals("Pick one", popup.settings.title)
    assertEquals(session, popup.settings.session)
    assertEquals(listOf("<alpha>", "<beta>", "<gamma>"), popup.contentProvider.presentations)
    // "A>" matches all three names case-insensitively: each presentation ends in "a>".
    assertEquals(listOf(0, 1, 2), popup.contentProvider.filter("A>"))

    // Indexes refer to the original list, so index 1 chooses "beta".
    popup.choose(listOf(1))
    assertEquals(listOf("beta"), chosen)
    assertEquals(listOf(true), closed)
    assertTrue(popup.isDisposed)
  }

  @Test
  fun `filtering names every item through the namer`() {
    val builder = BackendBePopupChooserBuilder(session, javax.swing.JList(arrayOf(1, 2, 3)))
    builder.setFilteringEnabled(Function<Any, String> { "#$it" })
    val popup = builder.createPopup() as BackendBeAbstractPopup
    assertEquals(listOf("#1", "#2", "#3"), popup.contentProvider.presentations)
    // Only "#2" contains the filter text, so the filter returns index 1.
    assertEquals(listOf(1), popup.contentProvider.filter("#2"))
  }

  @Test
  fun `the local client gets the host popup`() {
    val popup = JBPopupFactory.getInstance().createPopupChooserBuilder(listOf("x")).createPopup()
    assertTrue(popup is PopupChooserBuilder.ChooserPopup<*>)
  }
}
