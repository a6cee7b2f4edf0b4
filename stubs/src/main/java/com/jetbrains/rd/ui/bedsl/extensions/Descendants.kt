// Stand-in for the remote-development UI DSL's tree walks over Be controls.
package com.jetbrains.rd.ui.bedsl.extensions

import com.jetbrains.ide.model.uiautomation.BeControl

/** This control and all it holds, depth first. */
fun BeControl.descendants(): List<BeControl> = listOf(this) + children.flatMap { it.descendants() }

fun <T : BeControl> BeControl.descendantsOfType(type: Class<T>): Sequence<T> = descendants().asSequence().filterIsInstance(type)
