/*
 * Holds text input state in a MutableStateFlow and exposes it read-only as stateFlow. It binds to
 * one FeatureScope: the same scope again returns Applied, a different scope returns Conflict, and
 * any attach after close returns Closed. transformDraft returns the draft unchanged.
 */
package com.lorvodex.dots.input.feature

import com.lorvodex.dots.input.api.CommandResult
import com.lorvodex.dots.input.api.DraftSnapshot
import com.lorvodex.dots.input.api.FeatureDescriptor
import com.lorvodex.dots.input.api.FeatureScope
import com.lorvodex.dots.input.api.InputFeature
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/** 持有文本输入状态的模块。 */
public class TextFeature : InputFeature {
    override val descriptor: FeatureDescriptor = FeatureDescriptor("text")
    private val state = MutableStateFlow(TextFeatureState())
    public val stateFlow: StateFlow<TextFeatureState> = state.asStateFlow()
    private var scope: FeatureScope? = null
    private var closed = false

    override fun attach(scope: FeatureScope): CommandResult {
        if (closed) {
            return CommandResult.Closed
        }
        val attachedScope = this.scope
        if (attachedScope != null && attachedScope !== scope) {
            return CommandResult.Conflict
        }
        this.scope = scope
        return CommandResult.Applied
    }

    override fun close() {
        if (closed) return
        closed = true
        scope = null
        // Clears latestKeyword but carries suggestionGeneration forward by one, so 4 becomes 5 and
        // the value is not reset to zero on close.
        state.value = TextFeatureState(suggestionGeneration = state.value.suggestionGeneration + 1)
    }

    override suspend fun transformDraft(draft: DraftSnapshot): DraftSnapshot = draft
}
