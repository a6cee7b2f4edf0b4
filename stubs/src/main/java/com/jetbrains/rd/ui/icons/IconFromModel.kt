// Stand-in for the remote-development helper that turns an icon model back into an icon: its pixels as an image.
package com.jetbrains.rd.ui.icons

import com.jetbrains.rd.ide.model.IconModel
import java.awt.image.BufferedImage
import javax.swing.Icon
import javax.swing.ImageIcon

fun IconModel.fromModel(): Icon {
  val image = BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB)
  image.setRGB(0, 0, width, height, pixels, 0, width)
  return ImageIcon(image)
}
