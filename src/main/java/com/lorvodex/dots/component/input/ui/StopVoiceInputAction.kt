/*
 * Stops voice input by calling the given voice input capability directly.
 */
package com.lorvodex.dots.component.input.ui

import com.lorvodex.dots.input.feature.VoiceInputCapability

private suspend fun stopVoiceInputAction(voiceInputCapability: VoiceInputCapability) {
    voiceInputCapability.stopVoiceInput()
}
