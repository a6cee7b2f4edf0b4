package com.jetbrains.thinclient.unattendedHost

import com.jetbrains.codeWithMe.model.RemoteControlSession
import com.jetbrains.rd.util.lifetime.Lifetime
import java.awt.Graphics2D

/** Reports the client's font metrics to the host, so that the host lays text out as the client draws it. */
interface ThinClientFontMetricsReporterBase {
  fun initialize(lifetime: Lifetime, session: RemoteControlSession)

  /** Told when text drawn from the host did not fit: the metrics of [g]'s font may be missing on the host. */
  fun onMisSizedTextRendering(session: RemoteControlSession, g: Graphics2D)
}
