package com.jetbrains.thinclient.connect.session

/** Holds the client's current session with a host, and the connection it runs on. */
class SessionHolder {
  /** A session: the connection it runs on. */
  class Session(private val connection: Connection) {
    fun connection(): Connection = connection
  }

  /** A named connection; [G] gives its name. */
  class Connection(private val name: String) {
    fun G(): String = name

    override fun toString(): String = name
  }

  @Volatile
  private var current: Session? = null

  fun session(): Session = current ?: throw IllegalStateException("no session")

  fun setSession(session: Session?) {
    current = session
  }

  companion object {
    val instance: SessionHolder = SessionHolder()
  }
}
