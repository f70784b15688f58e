/*
 * Declares the contract for an engine that renders a card into a container under a given
 * lifecycle, reporting start, success or failure through optional callbacks. It also lets callers
 * prepare a card from its type data, with success and failure callbacks, and reset the engine.
 */
package com.qualenex.lib_dynamic_card.engine

import android.view.ViewGroup
import androidx.lifecycle.Lifecycle
import com.qualenex.lib_dynamic_card.spec.BizContext
import com.qualenex.lib_dynamic_card.spec.CardPositionContext
import com.qualenex.lib_dynamic_card.spec.CardTypeData

interface IRenderEngineAdapter {
    fun renderCard(
        container: ViewGroup,
        cardTypeData: CardTypeData,
        msgId: String?,
        lifecycle: Lifecycle,
        bizContext: BizContext?,
        positionContext: CardPositionContext?,
        onStart: (() -> Unit)?,
        onSuccess: (() -> Unit)?,
        onFailure: (() -> Unit)?
    )

    fun prepareCard(
        cardTypeData: CardTypeData,
        onSuccess: () -> Unit,
        onFailure: (() -> Unit)?
    )

    fun reset()
}
