package com.jetbrains.rdserver.ui.converters.custom

import com.intellij.ui.dsl.listCellRenderer.LcrRow
import java.awt.Component
import javax.swing.Icon
import javax.swing.JLabel
import javax.swing.JList
import javax.swing.ListCellRenderer

/**
 * A list-cell renderer for remote clients: it renders each row into a row model that the client draws itself, and
 * gives a label carrying that model to the backend's list.
 */
class BeUIDslListRowRenderer<T>(private val renderContent: LcrRow<T>.() -> Unit) : ListCellRenderer<T> {
  /** One rendered row as the client gets it. */
  data class BeRow(val texts: List<String>, val icons: List<Icon>, val selected: Boolean)

  fun renderRow(list: JList<out T>, value: T, index: Int, isSelected: Boolean, cellHasFocus: Boolean): BeRow {
    val texts = ArrayList<String>()
    val icons = ArrayList<Icon>()
    val row = object : LcrRow<T> {
      override val list = list
      override val value = value
      override val index = index
      override val selected = isSelected
      override val hasFocus = cellHasFocus
      override fun icon(icon: Icon) { icons.add(icon) }
      override fun text(text: String) { texts.add(text) }
    }
    row.renderContent()
    return BeRow(texts, icons, isSelected)
  }

  override fun getListCellRendererComponent(list: JList<out T>, value: T, index: Int, isSelected: Boolean, cellHasFocus: Boolean): Component {
    val row = renderRow(list, value, index, isSelected, cellHasFocus)
    return JLabel(row.texts.joinToString(" ")).apply { putClientProperty(BeRow::class.java, row) }
  }
}
