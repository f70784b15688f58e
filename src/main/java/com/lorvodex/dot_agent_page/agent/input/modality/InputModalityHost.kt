/*
 * Lets an input modality read and drive the input bar without owning it: actions go out through
 * dispatchAction, and the other methods report or change bar state.
 */
package com.lorvodex.dot_agent_page.agent.input.modality

import android.view.View
import com.lorvodex.dot_agent_page.agent.input.input_bar.InputBarAction
import com.lorvodex.dot_agent_page.agent.input.input_bar.InputBarState
import com.lorvodex.dot_agent_page.agent.input.input_bar.InputUiState
import com.lorvodex.dot_agent_page.input_bar.utils.WordLimit
import com.lorvodex.dots.track.IDotsTrackHelper

internal interface InputModalityHost {

    fun dispatchAction(action: InputBarAction)

    /**
     * Defaults leave optional features inert: input counts as enabled, text counts as non-empty,
     * recording counts as off, and insert, clear and dismiss do nothing unless overridden.
     */
    fun isInputEnabled(): Boolean = true

    fun getAttachment(): InputBarState.Attachment? = null

    fun isPlusPanelOpen(): Boolean

    fun isTextEmpty(): Boolean = false

    fun insertText(text: String) {}

    fun clearInput() {}

    fun getTrackState(): IDotsTrackHelper.DotsInputBarState = IDotsTrackHelper.DotsInputBarState()

    fun getUiState(): InputUiState

    fun isRecording(): Boolean = false

    fun setSendEnabled(enabled: Boolean)

    fun getTriggerView(): View?

    fun getWordLimit(): WordLimit = WordLimit()

    fun dismissKeyboard() {}

    fun onAttached() {}
}
