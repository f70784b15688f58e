/*
 * Tells RecyclerView's DiffUtil how one snapshot of the chat list maps onto the next, so only
 * changed rows are rebound. Rows are matched by a per-type id field (uuid for asked items and
 * placeholders, msgId for most answer cards, cardId for checkout cards, traceId for retry hints).
 * Rows are judged unchanged only when they are the same class and equal. For rows that matched but
 * differ, getChangePayload returns the new item as a partial-rebind payload for a fixed set of
 * types, and apart from the grid selection case this depends on a config switch read lazily once
 * per callback instance.
 */
package com.qualenex.diandian.adapter

import androidx.recyclerview.widget.DiffUtil
import com.google.gson.reflect.TypeToken
import com.qualenex.diandian.model.ChatAnswerCheckoutCard
import com.qualenex.diandian.model.ChatAnswerCiteText
import com.qualenex.diandian.model.ChatAnswerClarifyCard
import com.qualenex.diandian.model.ChatAnswerClarifyCardV2
import com.qualenex.diandian.model.ChatAnswerDRPlanningMessage
import com.qualenex.diandian.model.ChatAnswerDeepResearchGuide
import com.qualenex.diandian.model.ChatAnswerGodCameraGridResult
import com.qualenex.diandian.model.ChatAnswerGodCameraLoading
import com.qualenex.diandian.model.ChatAnswerGodCameraScrollResult
import com.qualenex.diandian.model.ChatAnswerGodCameraSingleResult
import com.qualenex.diandian.model.ChatAnswerImage
import com.qualenex.diandian.model.ChatAnswerMultiColumnCard
import com.qualenex.diandian.model.ChatAnswerNoteCard
import com.qualenex.diandian.model.ChatAnswerRecommendBigCard
import com.qualenex.diandian.model.ChatAnswerReportCard
import com.qualenex.diandian.model.ChatAnswerRichText
import com.qualenex.diandian.model.ChatAnswerTask
import com.qualenex.diandian.model.ChatAnswerTaskRichText
import com.qualenex.diandian.model.ChatAnswerText
import com.qualenex.diandian.model.ChatAnswerVideo
import com.qualenex.diandian.model.ChatAnswerXhsCard
import com.qualenex.diandian.model.ChatAskImage
import com.qualenex.diandian.model.ChatAskProductCardList
import com.qualenex.diandian.model.ChatAskText
import com.qualenex.diandian.model.ChatAskUnsupported
import com.qualenex.diandian.model.ChatAskXhsCard
import com.qualenex.diandian.model.ChatDRRetryHint
import com.qualenex.diandian.model.ChatDynamicCard
import com.qualenex.diandian.model.ChatPlaceholder
import com.qualenex.loading.LoadingData
import com.lorvodex.configcenter.getDefaultCenter

class ChatListDiffCallback(
    private val oldList: List<Any>,
    private val newList: List<Any>
) : DiffUtil.Callback() {

    /**
     * Read on first use and then cached for this instance, so a config change only affects diffs
     * created afterwards; false is passed as the fallback, so the type-based payloads stay off
     * unless the key says otherwise.
     */
    private val changesPayloadEnabled: Boolean by lazy {
        getDefaultCenter().getValueNotNull<Boolean>(
            "andr_dian_dian_standalone_enable_changes_payload",
            object : TypeToken<Boolean>() {}.type,
            false
        )
    }

    /**
     * Reading this triggers the lazy lookup above.
     */
    val isChangesPayloadEnabled: Boolean get() = changesPayloadEnabled

    override fun getOldListSize(): Int = oldList.size

    override fun getNewListSize(): Int = newList.size

    /**
     * Decides identity, not content: two rows match when they share a type and that type's id
     * field, even if their other fields differ, so DiffUtil reports a change instead of a removal
     * plus an insert. Unlisted type pairs and mixed types fall to the last branch, where different
     * classes never match.
     */
    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val old = oldList[oldItemPosition]
        val new = newList[newItemPosition]
        return when {
            old is ChatAskText && new is ChatAskText -> old.uuid == new.uuid
            old is ChatAskImage && new is ChatAskImage -> old.uuid == new.uuid
            old is ChatAskXhsCard && new is ChatAskXhsCard -> old.uuid == new.uuid

            old is ChatAskProductCardList && new is ChatAskProductCardList -> old.uuid == new.uuid
            old is ChatAskUnsupported && new is ChatAskUnsupported -> old.uuid == new.uuid

            old is ChatAnswerText && new is ChatAnswerText -> old.msgId == new.msgId

            old is ChatAnswerCiteText && new is ChatAnswerCiteText -> old.msgId == new.msgId
            old is ChatAnswerImage && new is ChatAnswerImage -> old.msgId == new.msgId
            old is ChatAnswerVideo && new is ChatAnswerVideo -> old.msgId == new.msgId
            old is ChatAnswerXhsCard && new is ChatAnswerXhsCard -> old.msgId == new.msgId
            old is ChatAnswerRichText && new is ChatAnswerRichText -> old.msgId == new.msgId
            old is ChatAnswerNoteCard && new is ChatAnswerNoteCard -> old.msgId == new.msgId

            old is ChatAnswerDRPlanningMessage && new is ChatAnswerDRPlanningMessage -> old.msgId == new.msgId
            old is ChatAnswerClarifyCard && new is ChatAnswerClarifyCard -> old.msgId == new.msgId
            old is ChatAnswerReportCard && new is ChatAnswerReportCard -> old.msgId == new.msgId
            old is ChatAnswerTask && new is ChatAnswerTask -> old.msgId == new.msgId
            old is ChatAnswerTaskRichText && new is ChatAnswerTaskRichText -> old.msgId == new.msgId
            old is ChatAnswerDeepResearchGuide && new is ChatAnswerDeepResearchGuide -> old.msgId == new.msgId
            old is ChatAnswerRecommendBigCard && new is ChatAnswerRecommendBigCard -> old.msgId == new.msgId

            old is ChatAnswerMultiColumnCard && new is ChatAnswerMultiColumnCard -> old.msgId == new.msgId

            old is ChatAnswerClarifyCardV2 && new is ChatAnswerClarifyCardV2 -> old.msgId == new.msgId

            old is ChatAnswerCheckoutCard && new is ChatAnswerCheckoutCard -> old.cardId == new.cardId

            old is ChatDynamicCard && new is ChatDynamicCard -> old.msgId == new.msgId

            old is ChatAnswerGodCameraLoading && new is ChatAnswerGodCameraLoading -> old.msgId == new.msgId
            old is ChatAnswerGodCameraSingleResult && new is ChatAnswerGodCameraSingleResult -> old.msgId == new.msgId
            old is ChatAnswerGodCameraGridResult && new is ChatAnswerGodCameraGridResult -> old.msgId == new.msgId
            old is ChatAnswerGodCameraScrollResult && new is ChatAnswerGodCameraScrollResult -> old.msgId == new.msgId

            // Any two loading rows count as the same row, so an old loading row can pair with a
            // new one as a change instead of a removal and an insert.
            old is LoadingData && new is LoadingData -> true

            old is ChatPlaceholder && new is ChatPlaceholder -> old.uuid == new.uuid
            old is ChatDRRetryHint && new is ChatDRRetryHint -> old.traceId == new.traceId

            else -> new.javaClass == old.javaClass && new == old
        }
    }

    /**
     * Rows reach this only after matching in areItemsTheSame; any field that breaks equals marks
     * the row changed and leads to getChangePayload.
     */
    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldItem = oldList[oldItemPosition]
        val newItem = newList[newItemPosition]
        return newItem.javaClass == oldItem.javaClass && newItem == oldItem
    }

    /**
     * DiffUtil calls this only for rows that are the same item with different content; a non-null
     * result lets the view holder rebind from the payload, while null leaves the adapter to do a
     * full bind.
     */
    override fun getChangePayload(oldItemPosition: Int, newItemPosition: Int): Any? {
        val oldItem = oldList[oldItemPosition]
        val newItem = newList[newItemPosition]

        // Only the selection state changed: rebind with a payload instead of a full redraw
        if (oldItem is ChatAnswerGodCameraGridResult &&
            newItem is ChatAnswerGodCameraGridResult &&
            oldItem.copy(
                isSelectedMode = newItem.isSelectedMode,
                isSelected = newItem.isSelected
            ) == newItem
        ) {
            // Example: old has isSelected=false and new has isSelected=true, with every other
            // field equal; copying old with new's two selection fields yields an object equal to
            // new, so new is returned. If a result field also changed, the copy differs and the
            // code falls through. This case ignores the config switch.
            return newItem
        }

        // With the switch off, every other change gets a full bind.
        if (!isChangesPayloadEnabled) return null

        // The new item itself is the payload, so the binder reads the whole current state from it.
        return when {
            oldItem is ChatAnswerRichText && newItem is ChatAnswerRichText -> newItem
            oldItem is ChatAnswerText && newItem is ChatAnswerText -> newItem
            oldItem is ChatAnswerDRPlanningMessage && newItem is ChatAnswerDRPlanningMessage -> newItem
            oldItem is ChatAnswerDeepResearchGuide && newItem is ChatAnswerDeepResearchGuide -> newItem
            oldItem is ChatAnswerMultiColumnCard && newItem is ChatAnswerMultiColumnCard -> newItem
            oldItem is LoadingData && newItem is LoadingData -> {
                // A change of isDetailMode forces a full bind; any other loading change goes
                // through as a payload.
                if (oldItem.isDetailMode != newItem.isDetailMode) null else newItem
            }
            else -> null
        }
    }
}
