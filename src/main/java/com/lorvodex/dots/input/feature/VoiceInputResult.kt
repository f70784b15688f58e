/*
 * Voice input outcome: either Transcript text or Handled, carrying a CommandResult that defaults
 * to Applied.
 */
package com.lorvodex.dots.input.feature

import com.lorvodex.dots.input.api.CommandResult

sealed class VoiceInputResult {

    data class Transcript(
        val text: String,
    ) : VoiceInputResult()

    data class Handled(
        val result: CommandResult = CommandResult.Applied,
    ) : VoiceInputResult()
}
