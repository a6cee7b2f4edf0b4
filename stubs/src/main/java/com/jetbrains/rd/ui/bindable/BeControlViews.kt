// Stand-in for the remote UI's view of a backend control: a panel that holds the control while the lifetime lives.
package com.jetbrains.rd.ui.bindable

import com.jetbrains.ide.model.uiautomation.BeControl
import com.jetbrains.rd.ui.bindable.views.utils.BeControlsAccessibleJPanel
import com.jetbrains.rd.util.lifetime.Lifetime
import javax.swing.JComponent

fun BeControl.getView(lifetime: Lifetime): JComponent = BeControlsAccessibleJPanel().also { panel ->
  panel.putClientProperty(BeControl::class.java, this)
  lifetime.onTermination { panel.putClientProperty(BeControl::class.java, null) }
}
