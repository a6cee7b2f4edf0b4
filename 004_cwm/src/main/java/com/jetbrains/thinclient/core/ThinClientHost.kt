package com.jetbrains.thinclient.core

import com.jetbrains.rd.util.reactive.IProperty
import com.jetbrains.rd.util.reactive.Property

/** The telephony settings of a session. */
class TelephonyConfig(private val jitsiUrl: String?) {
  fun jitsiUrl(): String? = jitsiUrl
}

/** What this client holds of the host's settings. */
class ThinClientHost {
  /** The telephony settings the host shares; unset until it does. */
  val telephonySettings: IProperty<TelephonyConfig> = Property(TelephonyConfig(null))

  fun telephonyConfig(): TelephonyConfig = telephonySettings.value

  companion object {
    @JvmField
    val INSTANCE: ThinClientHost = ThinClientHost()
  }
}
