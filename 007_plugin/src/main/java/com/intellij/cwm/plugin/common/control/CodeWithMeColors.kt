package com.intellij.cwm.plugin.common.control

import kotlin.math.absoluteValue

object CodeWithMeColors {
    /** Number of user colours; a user's colour is one of these buckets. */
    const val COLOR_BUCKETS_COUNT: Int = 8

    /**
     * The bucket the user's name hashes to, or the next free one after it; when every bucket is taken,
     * the least used one.
     */
    fun calculateColorBucketForUser(userName: String, occupied: List<Int>): Int {
        val preferred = userName.hashCode().absoluteValue % COLOR_BUCKETS_COUNT
        val candidates = (0 until COLOR_BUCKETS_COUNT).map { (preferred + it) % COLOR_BUCKETS_COUNT }
        return candidates.firstOrNull { it !in occupied }
            ?: candidates.minBy { bucket -> occupied.count { it == bucket } }
    }
}
