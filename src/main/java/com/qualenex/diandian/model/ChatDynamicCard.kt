/*
 * Holds one dynamic card message for the chat list. It carries message identity, top margin and
 * selection, long-press and collect flags from the shared chat interfaces, plus the card spec, its
 * parsed type data and an optional fallback.
 */
package com.qualenex.diandian.model

import android.content.res.Resources
import android.util.TypedValue
import com.qualenex.lib_dynamic_card.spec.CardTypeData
import com.qualenex.lib_dynamic_card.spec.DynamicCardSpec
import com.qualenex.lib_dynamic_card.spec.FallbackSpec

/**
 * Default top margin is 28dp converted to pixels and truncated, e.g. 84 at density 3.0.
 */
data class ChatDynamicCard(
    override var msgId: String,
    override var generateId: String,
    override var seqId: Int? = null,
    override var marginTop: Int = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        28f,
        Resources.getSystem().displayMetrics
    ).toInt(),
    override var isSelectedMode: Boolean = false,
    override var isSelected: Boolean = false,
    override var isSupportLongPress: Boolean = true,
    override var isSupportCollect: Boolean = false,
    val spec: DynamicCardSpec,
    val parsedTypeData: CardTypeData,
    val fallback: FallbackSpec?
) : ChatMultipleSelect, ChatAnswer, ChatMessageMargin
