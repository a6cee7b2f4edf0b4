// Stand-in for the generated protocol model of a progress bar mirrored to the client.
package com.jetbrains.ide.model.uiautomation

import com.jetbrains.rd.util.reactive.IProperty
import com.jetbrains.rd.util.reactive.Property

enum class BeProgressColor { Green, Yellow, Red }

class BeProgress(initialColor: BeProgressColor = BeProgressColor.Green) {
  val color: IProperty<BeProgressColor> = Property(initialColor)
}
