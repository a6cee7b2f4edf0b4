package com.jetbrains.rdserver.cef

import org.cef.browser.CefBrowser
import org.cef.browser.CefFrame

/**
 * The backend's side of a browser shown on a client: the page the client shows, known by its identifier.
 */
class BackendCefBrowser(private val identifier: Int, private val url: String?) : CefBrowser {
  override fun getIdentifier(): Int = identifier

  override fun getURL(): String? = url

  override fun getMainFrame(): CefFrame = BackendCefFrame("main", null, true, url)

  companion object {
    @Volatile
    private var flow: Any? = null

    /** The browser call in progress on this backend, if any. */
    @JvmStatic
    fun flowToken(): Any? = flow
  }
}

/** A frame of a page shown on a client. */
class BackendCefFrame(private val identifier: String, private val name: String?, private val main: Boolean, private val url: String?) : CefFrame {
  override fun getIdentifier(): String = identifier
  override fun getName(): String? = name
  override fun isMain(): Boolean = main
  override fun getURL(): String? = url
}
