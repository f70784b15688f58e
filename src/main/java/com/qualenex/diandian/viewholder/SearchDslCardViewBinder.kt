/*
 * Binds search results that carry parsed DSL card data to a dynamic card view inside a multi-type
 * RecyclerView list. Each holder keeps one engine adapter for its whole lifetime. On bind, the
 * holder makes sure DSL setup has run, attaches the engine and wires the click to the source item.
 * It then passes type data, render data, fallback, the host Lifecycle, a business context built
 * from the source result and the item's first/last position to the card view. Recycling only
 * dismisses the card's loading state, and the next bind redraws the card.
 */
package com.qualenex.diandian.viewholder

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewBinder
import com.qualenex.diandian.databinding.ItemSearchDslCardBinding
import com.qualenex.diandian.guard.DslInitGuard
import com.qualenex.diandian.model.SearchCardData
import com.qualenex.diandian.model.SearchResultItem
import com.qualenex.diandian.model.biz.SearchBizContext
import com.qualenex.diandian.model.hasValidMessageAnchor
import com.qualenex.lib_dsl.scope.ActionScope
import com.qualenex.lib_dynamic_card.engine.DslCardEngineAdapter
import com.qualenex.lib_dynamic_card.spec.CardPositionContext
import com.lorvodex.xhs.log.XHSLog

/**
 * 搜索 DSL 卡片渲染 ViewBinder（多类型列表适配器版）。
 *
 * @param onItemClick 卡片点击回调，参数为该卡片对应的原始 [SearchResultItem]
 * @param listProvider 提供当前列表，用于计算卡片的位置信息
 */
class SearchDslCardViewBinder(
    private val onItemClick: ((SearchResultItem) -> Unit)? = null,
    private val listProvider: (() -> List<Any>?)? = null
) : ItemViewBinder<SearchCardData, SearchDslCardViewBinder.ViewHolder>() {

    /**
     * Position flags come from the list supplied by listProvider, read at bind time; e.g. with
     * three items, position 0 is first and position 2 is last.
     */
    private fun createPositionContext(position: Int): CardPositionContext {
        val list = listProvider?.invoke()
        if (list != null) {
            return CardPositionContext(
                position = position,
                isFirst = position == 0,
                isLast = position == list.size - 1
            )
        }
        // With no provider, or a provider that returns null, the card is treated as the only item,
        // so it is both first and last.
        return CardPositionContext(position = position, isFirst = true, isLast = true)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val binding = ItemSearchDslCardBinding.inflate(inflater, parent, false)
        return ViewHolder(binding)
    }

    /**
     * viewRecycled 回调——重置 DynamicCardView，等待下一次 bind。
     */
    override fun onViewRecycled(holder: ViewHolder) {
        super.onViewRecycled(holder)
        // Clears any loading state left by the previous item before the holder is reused.
        holder.binding.cardView.dismissLoading()
    }

    override fun onBindViewHolder(holder: ViewHolder, item: SearchCardData) {
        holder.bind(item)
    }

    /**
     * 每个 ViewHolder 持有自己的 [DslCardEngineAdapter]。
     */
    inner class ViewHolder(
        val binding: ItemSearchDslCardBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        /**
         * Created once per holder and reused for every item it binds, so the engine is not rebuilt
         * on each scroll.
         */
        private val engineAdapter: DslCardEngineAdapter = DslCardEngineAdapter(
            hostScope = ActionScope.GLOBAL,
            errorCallback = { _, errorMsg ->
            }
        )

        fun bind(item: SearchCardData) {
            XHSLog.infoAppLog(TAG, "bind: id=${item.source.id}")
            // Runs before the engine is attached and the card is bound, so DSL setup is in place
            // even on the first bind.
            DslInitGuard.ensureInitialized(itemView.context)
            binding.cardView.renderEngine = engineAdapter

            binding.root.setOnClickListener {
                onItemClick?.invoke(item.source)
            }

            // Rendering needs a Lifecycle from the view's context. If that context is not a
            // LifecycleOwner, bind stops here after the engine and click listener are set, and the
            // card is not drawn.
            val lifecycleOwner = itemView.context as? LifecycleOwner
            val lifecycle = lifecycleOwner?.lifecycle
            if (lifecycle == null) {
                XHSLog.warnAppLog(TAG, "bind: 无法获取 Lifecycle，跳过渲染，id=${item.source.id}")
                return
            }

            // The adapter position is read at this moment, so the first/last flags reflect the
            // list as it stands during this bind.
            val positionContext = createPositionContext(bindingAdapterPosition)
            binding.cardView.bind(
                typeData = item.parsedTypeData,
                renderData = item.renderData,
                fallback = item.fallback,
                lifecycle = lifecycle,
                bizContext = buildBizContext(item.source),
                positionContext = positionContext
            )
        }
    }

    /**
     * buildBizContext sets seqId only when seqId is at least 0. An empty searchId becomes null
     * and marks the source as "history" instead of "search".
     */
    companion object {
        private const val TAG = "dian-SearchDslCardViewBinder"

        /**
         * 从搜索结果映射 [SearchBizContext]。
         */
        private fun buildBizContext(item: SearchResultItem): SearchBizContext = SearchBizContext(
            msgId = item.id.takeIf { item.hasValidMessageAnchor() },
            seqId = item.seqId.toString().takeIf { item.seqId >= 0L },
            searchId = item.searchId.takeIf { it.isNotEmpty() },
            chatId = item.chatId,
            topicId = item.topicId,
            itemTitle = item.title,
            exposureDialogueType = if (item.searchId.isNotEmpty()) "search" else "history"
        )
    }
}
