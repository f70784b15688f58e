/*
 * Gives ChatAdapter one ChatDynamicCard, records its view type, then assigns reportClick and looks
 * that same view type up again in the adapter's type registry.
 */
package com.qualenex.diandian.adapter

import com.qualenex.diandian.model.ChatDynamicCard
import com.qualenex.diandian.viewholder.DynamicCardViewBinder
import com.qualenex.lib_dynamic_card.spec.CardType
import com.qualenex.lib_dynamic_card.spec.CardTypeData
import com.qualenex.lib_dynamic_card.spec.DynamicCardSpec
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ChatAdapterTest {

    /** A dynamic card already shown keeps its binder when the report callback is set afterwards. */
    @Test
    fun aShownDynamicCardKeepsItsBinderWhenACallbackIsSetLater() {
        val adapter = ChatAdapter()
        adapter.items = listOf(
            ChatDynamicCard(
                msgId = "msg-1",
                generateId = "card-1",
                spec = DynamicCardSpec(CardType.DSL, renderData = null, fallback = null, bizContextJson = null),
                parsedTypeData = CardTypeData.Unknown,
                fallback = null
            )
        )
        // The view type is read before reportClick is set, so the later lookup uses the type the
        // card got while shown without a callback.
        val viewType = adapter.getItemViewType(0)

        adapter.reportClick = { _, _ -> }

        // The delegate stored under the earlier view type must still be a DynamicCardViewBinder
        // after the callback is assigned.
        assertTrue(adapter.types.getType<Any>(viewType).delegate is DynamicCardViewBinder)
    }
}
