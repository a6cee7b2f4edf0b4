// Stand-in for the remote-development platform's conversions between remote-UI models and AWT values.
package com.jetbrains.rd.platform.codeWithMe.lux

import com.jetbrains.rd.ide.model.LxCursor
import com.jetbrains.rd.ide.model.LxDimension
import com.jetbrains.rd.ide.model.LxPoint
import com.jetbrains.rd.ide.model.LxRectangle
import java.awt.Cursor
import java.awt.Dimension
import java.awt.Point
import java.awt.Rectangle

fun fromLx(dimension: LxDimension): Dimension = Dimension(dimension.width, dimension.height)

fun fromLx(rectangle: LxRectangle): Rectangle = Rectangle(rectangle.x, rectangle.y, rectangle.width, rectangle.height)

fun fromLx(cursor: LxCursor): Cursor = Cursor.getPredefinedCursor(cursor.type)

fun Point.toLx(): LxPoint = LxPoint(x, y)

fun Dimension.toLx(): LxDimension = LxDimension(width, height)
