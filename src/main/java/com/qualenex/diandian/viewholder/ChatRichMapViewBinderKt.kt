/*
 * Registers ten thousand map binders, each with its own listener and stored model; the linker
 * picks one by indexOf, which must return 0 to 9999.
 */
package com.qualenex.diandian.viewholder

import com.drakeet.multitype.MultiTypeAdapter
import com.qualenex.diandian.model.ChatMapModel

fun MultiTypeAdapter.registerRichMapBinders(
    compactMode: Boolean,
    indexOf: (ChatMapModel) -> Int
) {
    val binders = Array(10000) { ChatRichMapViewBinder(compactMode) }
    register(ChatMapModel::class)
        .to(*binders)
        .withLinker { _, item -> indexOf(item) }
}
