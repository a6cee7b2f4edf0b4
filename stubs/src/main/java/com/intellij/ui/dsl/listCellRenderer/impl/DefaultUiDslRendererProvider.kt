// Stand-in for the host's provider of list-cell renderers built from the row DSL: an application service that
// another plug-in may override; the default one renders rows into Swing labels.
package com.intellij.ui.dsl.listCellRenderer.impl

import com.intellij.openapi.application.ApplicationManager
import com.intellij.ui.dsl.listCellRenderer.LcrRow
import java.awt.Component
import javax.swing.Icon
import javax.swing.JLabel
import javax.swing.JList
import javax.swing.ListCellRenderer

interface UiDslRendererProvider {
  fun <T : Any> getLcrRenderer(renderContent: LcrRow<T>.() -> Unit): ListCellRenderer<T>

  companion object {
    @JvmStatic
    fun getInstance(): UiDslRendererProvider =
      ApplicationManager.getApplication().getService(UiDslRendererProvider::class.java) ?: DefaultUiDslRendererProvider()
  }
}

open class DefaultUiDslRendererProvider : UiDslRendererProvider {
  override fun <T : Any> getLcrRenderer(renderContent: LcrRow<T>.() -> Unit): ListCellRenderer<T> = LcrRowRenderer(renderContent)
}

/** The default renderer: a label with the row's texts and its first icon. */
class LcrRowRenderer<T>(private val renderContent: LcrRow<T>.() -> Unit) : ListCellRenderer<T> {
  override fun getListCellRendererComponent(list: JList<out T>, value: T, index: Int, isSelected: Boolean, cellHasFocus: Boolean): Component {
    val texts = ArrayList<String>()
    var rowIcon: Icon? = null
    val row = object : LcrRow<T> {
      override val list = list
      override val value = value
      override val index = index
      override val selected = isSelected
      override val hasFocus = cellHasFocus
      override fun icon(icon: Icon) { if (rowIcon == null) rowIcon = icon }
      override fun text(text: String) { texts.add(text) }
    }
    row.renderContent()
    return JLabel(texts.joinToString(" "), rowIcon, JLabel.LEADING)
  }
}
