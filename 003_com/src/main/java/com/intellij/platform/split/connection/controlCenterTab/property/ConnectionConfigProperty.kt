package com.intellij.platform.split.connection.controlCenterTab.property

import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.reactive.IProperty
import com.jetbrains.rd.util.reactive.Property
import java.util.AbstractMap
import kotlin.time.DurationUnit

/** A connection setting edited as text: [value] holds the text, which starts as [defaultText]. */
abstract class ConnectionConfigProperty<T>(val name: String, private val defaultText: String) {
  val value: IProperty<String> = Property(defaultText)

  /** Calls [handler] with (name, text) on each change of the text while [lifetime] lives. */
  open fun subscribeOnChange(lifetime: Lifetime, handler: (Map.Entry<String, String>) -> Unit) {
    value.change.advise(lifetime) { text -> handler(AbstractMap.SimpleImmutableEntry(name, text)) }
  }

  open fun reset() {
    value.set(defaultText)
  }
}

/** A duration setting: a number in [value] and its [unit]. */
class ConnectionConfigDurationProperty(name: String, defaultValue: Long, private val defaultUnit: DurationUnit) :
  ConnectionConfigProperty<kotlin.time.Duration>(name, defaultValue.toString()) {
  val unit: IProperty<DurationUnit> = Property(defaultUnit)

  override fun subscribeOnChange(lifetime: Lifetime, handler: (Map.Entry<String, String>) -> Unit) {
    super.subscribeOnChange(lifetime, handler)
    unit.change.advise(lifetime) { handler(AbstractMap.SimpleImmutableEntry(name, value.value)) }
  }

  override fun reset() {
    super.reset()
    unit.set(defaultUnit)
  }
}

/** A whole-number setting, shown with [suffix]. */
class ConnectionConfigIntProperty(name: String, defaultValue: Int, val suffix: String) :
  ConnectionConfigProperty<Int>(name, defaultValue.toString())
