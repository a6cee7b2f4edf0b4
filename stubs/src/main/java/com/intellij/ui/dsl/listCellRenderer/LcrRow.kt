// Stand-in for the host's list-cell-renderer DSL: one row of a list being rendered, and the builder of a renderer
// from a row description.
package com.intellij.ui.dsl.listCellRenderer

import com.intellij.ui.dsl.listCellRenderer.impl.UiDslRendererProvider
import javax.swing.Icon
import javax.swing.JList
import javax.swing.ListCellRenderer

interface LcrRow<T> {
  val list: JList<out T>
  val value: T
  val index: Int
  val selected: Boolean
  val hasFocus: Boolean

  fun icon(icon: Icon)

  fun text(text: String)
}

/** A renderer of rows described by [renderContent], made by the application's renderer provider. */
fun <T : Any> listCellRenderer(renderContent: LcrRow<T>.() -> Unit): ListCellRenderer<T> =
  UiDslRendererProvider.getInstance().getLcrRenderer(renderContent)
