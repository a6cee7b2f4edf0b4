/*
 * Checks that calculateColorBucketForUser gives the same bucket for the same name, moves off the
 * preferred bucket when it is occupied, and picks the least used bucket once every bucket is
 * taken.
 */
package com.intellij.cwm.plugin.common.control

import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNotEquals
import org.junit.jupiter.api.Test

class CodeWithMeColorsTest {
  @Test
  fun `a taken colour is skipped, and when all are taken the least used one is given`() {
    val preferred = CodeWithMeColors.calculateColorBucketForUser("Alice", emptyList())
    assertEquals(preferred, CodeWithMeColors.calculateColorBucketForUser("Alice", emptyList()))
    assertNotEquals(preferred, CodeWithMeColors.calculateColorBucketForUser("Alice", listOf(preferred)))

    val all = (0 until CodeWithMeColors.COLOR_BUCKETS_COUNT).toList()
    val leastUsed = (preferred + 3) % CodeWithMeColors.COLOR_BUCKETS_COUNT
    // Every bucket occurs twice except leastUsed, which occurs once, so it has the lowest count.
    // For example, preferred 5 gives leastUsed (5 + 3) % 8 = 0.
    assertEquals(leastUsed, CodeWithMeColors.calculateColorBucketForUser("Alice", all + all.filter { it != leastUsed }))
  }
}
