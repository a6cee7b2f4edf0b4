package com.jetbrains.rdserver.actions

/**
 * Names one kind of action-data timestamp by the data key it stands for.
 */
class ActionTimestampKey<T : ActionTimestamp<M>, M>(val name: String) {
  override fun toString(): String = name
}

/**
 * Data that a client's action event refers to: sent as a [model], turned back into the backend object by [getData].
 */
abstract class ActionTimestamp<M>(val key: ActionTimestampKey<*, M>, val model: M) {
  abstract fun getData(): Any?

  override fun toString(): String = "${key.name}: $model"

  companion object {
    @Volatile
    private var current: Any? = null

    /** The timestamp being applied on this backend right now, if any. */
    @JvmStatic
    fun current(): Any? = current
  }
}

/**
 * The timestamps that came with one action request, by data key name.
 */
class ActionTimestampSet(val timestamps: List<ActionTimestamp<*>>) {
  fun getData(dataId: String): Any? = timestamps.firstOrNull { it.key.name == dataId }?.getData()

  override fun toString(): String = timestamps.toString()
}

/**
 * What a validator decides about a request's timestamps: valid as they are, or replaced by an upgraded set.
 */
class TimestampUpgradeResult(val isValid: Boolean, val upgradedSet: ActionTimestampSet? = null)
