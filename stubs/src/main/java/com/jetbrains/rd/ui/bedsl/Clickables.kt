// Stand-in for the remote-development UI DSL's links and buttons: a click the client reports runs the action while
// the lifetime lives.
package com.jetbrains.rd.ui.bedsl

import com.jetbrains.ide.model.uiautomation.BeButton
import com.jetbrains.ide.model.uiautomation.BeLink
import com.jetbrains.rd.util.lifetime.Lifetime

fun link(text: String, lifetime: Lifetime, action: () -> Unit): BeLink =
  BeLink(text).apply { click.advise(lifetime) { action() } }

fun button(text: String, lifetime: Lifetime, action: () -> Unit): BeButton =
  BeButton(text).apply { click.advise(lifetime) { action() } }
