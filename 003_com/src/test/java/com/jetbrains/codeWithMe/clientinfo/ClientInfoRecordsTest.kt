/*
 * Checks that the client info records round-trip through kotlinx.serialization JSON: a full
 * ConnectionInfo, a SessionConfig read from JSON that holds only two fields, and a
 * ClientDescriptor whose optional parts are absent. The last test expects decoding to fail when a
 * required field is missing.
 */
package com.jetbrains.codeWithMe.clientinfo

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonObject
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows
import java.net.URI

class ClientInfoRecordsTest {
  @Test
  fun `records encode to JSON and decode back, and a field the JSON lacks takes its default`() {
    val info = ConnectionInfo(
      name = "session",
      primaryUri = URI("tcp://127.0.0.1:5990"),
      secondaryUri = URI("tcp://127.0.0.1:5991"),
      proxy = ProxyInfo("127.0.0.1", 3128),
      capabilities = setOf(Capabilities.Capability("follow", "2")),
      participants = listOf(Bundle("a", "A")),
      port = 5990,
      options = FeatureFlags(mapOf("audio" to false)),
    )
    val json = Json.encodeToString(ConnectionInfo.serializer(), info)
    // The URI is written as its plain string, so the JSON value with its quotes trimmed equals the
    // source text.
    assertEquals("tcp://127.0.0.1:5990", Json.parseToJsonElement(json).jsonObject["primaryUri"].toString().trim('"'))
    assertEquals(info, Json.decodeFromString(ConnectionInfo.serializer(), json))

    val config = Json.decodeFromString(SessionConfig.serializer(), """{"name":"s","token":"t"}""")
    // Every field except name and token takes its default, so this equality shows that decoding
    // fills in the same defaults as the constructor.
    assertEquals(SessionConfig(name = "s", token = "t"), config)
    assertEquals(config, Json.decodeFromString(SessionConfig.serializer(), Json.encodeToString(SessionConfig.serializer(), config)))

    // trimMargin drops the leading '|' of the second line, and the newline that stays is only JSON
    // whitespace.
    val descriptorJson = """{"clientUrl":"u","clientName":"n","buildVersion":"1","jreUrl":"j","clientChecksum":null,
      |"jreChecksum":null,"extraFiles":[],"plugins":[{"id":"p"}],"platform":{"os":"linux","arch":"x64"}}""".trimMargin()
    val descriptor = Json.decodeFromString(ClientDescriptor.serializer(), descriptorJson)
    assertEquals(Platform("linux", "x64"), descriptor.platform)
    // A plugin given only an id decodes to a Capability whose other field takes its default.
    assertEquals(setOf(Capabilities.Capability("p")), descriptor.plugins)
    // launcher is absent from the JSON and decodes to null.
    assertNull(descriptor.launcher)
    assertEquals(descriptor, Json.decodeFromString(ClientDescriptor.serializer(), Json.encodeToString(ClientDescriptor.serializer(), descriptor)))
  }

  @Test
  fun `a record without a field that has no default is refused`() {
    // kotlinx.serialization reports a missing field with a SerializationException, which extends
    // IllegalArgumentException.
    assertThrows<IllegalArgumentException> {
      Json.decodeFromString(ConnectionInfo.serializer(), """{"name":"s","primaryUri":"tcp://127.0.0.1:1","capabilities":[],"participants":[]}""")
    }
  }
}
