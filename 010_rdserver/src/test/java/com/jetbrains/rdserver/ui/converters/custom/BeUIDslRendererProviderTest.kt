/*
 * Checks that listCellRenderer chooses its renderer by the current client id. Under a remote guest
 * it builds a BeUIDslListRowRenderer whose rendered row collects the texts the DSL block emits.
 * The local client gets the platform's LcrRowRenderer.
 */
package com.jetbrains.rdserver.ui.converters.custom

import com.intellij.codeWithMe.ClientId
import com.intellij.ui.dsl.listCellRenderer.impl.LcrRowRenderer
import com.intellij.ui.dsl.listCellRenderer.listCellRenderer
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import javax.swing.JList

class BeUIDslRendererProviderTest {
  @Test
  fun `a remote client gets the Be row renderer, the local client the default one`() {
    val remote = ClientId.withClientId(ClientId("guest-r")) { listCellRenderer<String> { text(value.uppercase()) } }
    assertTrue(remote is BeUIDslListRowRenderer<String>)
    val row = (remote as BeUIDslListRowRenderer<String>).renderRow(JList(arrayOf("a")), "a", 0, true, false)
    // The block uppercases its value, so item "a" renders as "A".
    assertEquals(listOf("A"), row.texts)

    val local = listCellRenderer<String> { text(value) }
    assertTrue(local is LcrRowRenderer<String>)
  }
}
