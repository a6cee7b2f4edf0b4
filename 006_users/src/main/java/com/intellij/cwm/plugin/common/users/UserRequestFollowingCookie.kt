package com.intellij.cwm.plugin.common.users

/** Marks follow requests this client sends itself, so that their echo is not taken for another user's request. */
object UserRequestFollowingCookie {
    private val localChange = ThreadLocal.withInitial { false }

    fun isLocalChange(): Boolean = localChange.get()

    fun using(block: () -> Unit) {
        val previous = localChange.get()
        localChange.set(true)
        try {
            block()
        } finally {
            localChange.set(previous)
        }
    }
}
