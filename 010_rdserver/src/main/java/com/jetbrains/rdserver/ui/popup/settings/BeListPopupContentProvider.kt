package com.jetbrains.rdserver.ui.popup.settings

import com.intellij.util.Consumer
import com.intellij.util.Function
import java.awt.Font
import javax.swing.JComponent
import javax.swing.JList
import javax.swing.JTable
import javax.swing.JTree

/**
 * The items of a list, table or tree popup as a client shows them: their names, the filter over them, and what
 * happens when the client chooses some.
 */
class BeListPopupContentProvider<T> private constructor(val component: JComponent, private val kind: String) {
  constructor(table: JTable) : this(table, "table")
  constructor(list: JList<T>) : this(list, "list")
  constructor(tree: JTree) : this(tree, "tree")

  private var itemChosenCallback: Consumer<in T>? = null
  private var itemsChosenCallback: Consumer<in MutableSet<out T>>? = null
  private var itemChosenRunnable: Runnable? = null
  private var itemSelectedCallback: Consumer<in T>? = null
  private var namer: Function<Any?, Any?>? = null
  var isFilterAlwaysVisible: Boolean = false
    private set
  var isAutoSelectIfEmpty: Boolean = true
    private set
  var shouldScrollToPreselectedValue: Boolean = true
    private set
  var font: Font? = null
    private set
  var isCloseOnEnter: Boolean = true
    private set
  var isAutoselectOnMove: Boolean = true
    private set

  fun modifySettings(settings: BePopupSettings) {
    settings.contentKind = kind
  }

  fun setItemChosenCallBack(callback: Consumer<in T>) {
    itemChosenCallback = callback
  }

  fun setItemsChosenCallBack(callback: Consumer<in MutableSet<out T>>) {
    itemsChosenCallback = callback
  }

  fun setItemChosenRunnable(runnable: Runnable) {
    itemChosenRunnable = runnable
  }

  @Suppress("UNCHECKED_CAST")
  fun setNamerForFiltering(namer: Function<*, *>?) {
    this.namer = namer as Function<Any?, Any?>?
  }

  fun setFilterAlwaysVisible(value: Boolean) {
    isFilterAlwaysVisible = value
  }

  fun setAutoSelectIfEmpty(value: Boolean) {
    isAutoSelectIfEmpty = value
  }

  fun setShouldScrollToPreselectedValue(value: Boolean) {
    shouldScrollToPreselectedValue = value
  }

  fun setItemSelectedCallback(callback: Consumer<in T>?) {
    itemSelectedCallback = callback
  }

  fun setFont(font: Font?) {
    this.font = font
  }

  fun setCloseOnEnter(value: Boolean) {
    isCloseOnEnter = value
  }

  fun setAutoselectOnMove(value: Boolean) {
    isAutoselectOnMove = value
  }

  /** The items the popup lists: a list's elements, a table's rows (first column) or a tree's visible nodes. */
  @Suppress("UNCHECKED_CAST")
  val items: List<T>
    get() = when (component) {
      is JList<*> -> (0 until component.model.size).map { component.model.getElementAt(it) as T }
      is JTable -> (0 until component.rowCount).map { component.getValueAt(it, 0) as T }
      is JTree -> (0 until component.rowCount).map { component.getPathForRow(it).lastPathComponent as T }
      else -> emptyList()
    }

  /** The names the client shows, by the namer for filtering where one is set. */
  val presentations: List<String>
    get() = items.map { item -> namer?.`fun`(item)?.toString() ?: item.toString() }

  /** The indices of the items whose name contains [text], ignoring case. */
  fun filter(text: String): List<Int> = presentations.withIndex().filter { it.value.contains(text, ignoreCase = true) }.map { it.index }

  fun select(index: Int) {
    itemSelectedCallback?.consume(items[index])
  }

  /** Hands the items at [indices] to the chosen callbacks. */
  fun choose(indices: List<Int>) {
    val all = items
    val chosen = indices.map { all[it] }
    itemsChosenCallback?.consume(LinkedHashSet(chosen))
    chosen.forEach { itemChosenCallback?.consume(it) }
    itemChosenRunnable?.run()
  }
}
