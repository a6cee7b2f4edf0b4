// Stand-in for the frontend's record of the modalities under which protocol messages may be pumped.
package com.jetbrains.rdclient.protocol

import com.intellij.openapi.application.ModalityState
import java.util.concurrent.CopyOnWriteArraySet

class IPermittedModalities {
  private val permitted = CopyOnWriteArraySet<ModalityState>()

  fun allowPumpProtocolUnderCurrentModality() {
    permitted.add(ModalityState.defaultModalityState())
  }

  fun isPermitted(modality: ModalityState): Boolean = modality in permitted

  companion object {
    private val modalities by lazy { IPermittedModalities() }

    @JvmStatic
    fun getInstance(): IPermittedModalities = modalities
  }
}
