// Stand-in for the generated protocol model of the port-suggestion action-data timestamp.
package com.jetbrains.codeWithMe.model

import java.util.UUID

data class SuggestionTimestampModel(val suggestionId: UUID)
