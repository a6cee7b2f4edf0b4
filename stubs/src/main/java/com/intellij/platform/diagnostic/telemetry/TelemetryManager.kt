// Stand-in for the host's telemetry: tracers of the OpenTelemetry API by scope; this host exports no spans.
package com.intellij.platform.diagnostic.telemetry

import io.opentelemetry.api.OpenTelemetry
import io.opentelemetry.api.trace.Tracer

/** A named area of telemetry. */
open class Scope(val name: String, val parent: Scope? = null) {
  override fun toString(): String = if (parent == null) name else "$parent.$name"
}

object TelemetryManager {
  private val openTelemetry: OpenTelemetry = OpenTelemetry.noop()

  @JvmStatic
  fun getTracer(scope: Scope): Tracer = openTelemetry.getTracer(scope.toString())
}
