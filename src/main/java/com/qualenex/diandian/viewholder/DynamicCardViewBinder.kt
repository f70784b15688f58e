/*
 * Binds chat dynamic-card items in a MultiType list and renders each through a per-holder render
 * engine. For every bind, onBindViewHolder runs the DSL init guard for DSL cards, then picks the
 * holder's engine through getOrCreateEngineAdapter, then works out first/last position flags, and
 * only then calls bindCard. The engine must be set on the card view before bindCard, because
 * bindCard is what hands the card view its data. bindCard parses the business context, applies its
 * flags, runs the base selection binding and binds the card view to the host lifecycle. When a
 * holder is recycled, its card view is released.
 */
package com.qualenex.diandian.viewholder

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import com.drakeet.multitype.ItemViewBinder
import com.qualenex.diandian.R
import com.qualenex.diandian.databinding.ItemChatDynamicCardBinding
import com.qualenex.diandian.guard.DslInitGuard
import com.qualenex.diandian.model.ChatDynamicCard
import com.qualenex.diandian.model.biz.ChatBizContext
import com.qualenex.lib_dsl.scope.ActionScope
import com.qualenex.lib_dynamic_card.engine.DslCardEngineAdapter
import com.qualenex.lib_dynamic_card.engine.IRenderEngineAdapter
import com.qualenex.lib_dynamic_card.spec.CardPositionContext
import com.qualenex.lib_dynamic_card.spec.CardTypeData
import com.lorvodex.xhs.log.XHSLog

/**
 * hostScope and eventHandler are passed to every DSL engine adapter, and eventHandler is used as
 * that adapter's errorCallback; itemsProvider is only read to compute the first/last flags.
 */
class DynamicCardViewBinder(
    private val hostScope: ActionScope = ActionScope.GLOBAL,
    private val eventHandler: ((Context, String) -> Unit)? = null,
    private val itemsProvider: (() -> List<Any>)? = null
) : ItemViewBinder<ChatDynamicCard, DynamicCardViewBinder.DynamicCardViewHolder>() {

    inner class DynamicCardViewHolder(val binding: ItemChatDynamicCardBinding) :
        ChatBaseViewHolder<ChatDynamicCard>(binding.root) {

        /**
         * Hands the base holder this layout's selection icon, selectable content area and anchor
         * view.
         */
        init {
            selectIcon = binding.givSelect
            selectView = binding.clContent
            anchorView = binding.dynamicCardView
        }

        /**
         * The cached engine and the key it was built for; together they let later binds of this
         * holder reuse the engine while the card type stays the same.
         */
        private var renderEngine: IRenderEngineAdapter? = null
        private var engineKey: String? = null

        /**
         * While already in select mode a click does nothing; otherwise the click puts the holder
         * into select mode.
         */
        private fun handleItemClick(data: ChatDynamicCard, holder: DynamicCardViewHolder, view: View) {
            if (data.isSelectedMode) {
                return
            }
            holder.enterSelectMode()
        }

        override fun getSelectableViews(): List<View> {
            val dynamicCardView = itemView.findViewById<View>(R.id.dynamic_card_view)
            return dynamicCardView?.let { listOf(it) } ?: emptyList()
        }

        fun bindCard(data: ChatDynamicCard, positionContext: CardPositionContext) {
            // The business context comes from the spec's JSON plus the message ids; a null seqId
            // stays null rather than becoming a string.
            val bizContext = ChatBizContext.fromJson(
                data.spec.bizContextJson,
                data.msgId,
                data.generateId,
                data.seqId?.toString()
            )

            // Only non-null flags overwrite the card's own values, and this is done before
            // super.bind so the base binding sees them.
            bizContext.isSupportCollect?.let { data.isSupportCollect = it }
            bizContext.isSupportLongPress?.let { data.isSupportLongPress = it }
            super.bind(data)

            // 检查是否支持进入多选模式
            val canEnterSelectMode = bizContext.isSupportMultipleSelect != false

            if (!canEnterSelectMode) {
                // 不支持多选：多选模式下显示禁用的选择图标，并替换点击处理
                if (data.isSelectedMode) {
                    binding.givSelect.setImageResId(R.drawable.icon_chat_select_disable)
                }
                itemView.setOnClickListener {
                    this.handleItemClick(data, this, it)
                }
            }

            (itemView.context as? LifecycleOwner)?.lifecycle?.let {
                binding.dynamicCardView.bind(
                    typeData = data.parsedTypeData,
                    renderData = data.spec.renderData,
                    fallback = data.fallback,
                    lifecycle = it,
                    bizContext = bizContext,
                    positionContext = positionContext,
                    appVersionName = "4.7.0"
                )
            }
        }

        fun getOrCreateEngineAdapter(typeData: CardTypeData): IRenderEngineAdapter? {
            // Example: a DSL card with template "chat" gets the key "dsl-chat", and an RN card
            // with component "Foo" gets "rn-Foo".
            val newKey = when (typeData) {
                is CardTypeData.Dsl -> "dsl-${typeData.templateInfo.templateName}"
                is CardTypeData.Rn -> "rn-${typeData.bundleInfo.componentName}"
                is CardTypeData.Unknown -> "unknown"
            }

            // A matching key returns the cached value even when it is null, so RN and Unknown
            // cards never rebuild an engine.
            if (newKey == engineKey) {
                return renderEngine
            }

            XHSLog.infoAppLog("dian-DynamicCardViewBinder","getOrCreateEngineAdapter: 创建新引擎，oldKey=$engineKey, newKey=$newKey")
            engineKey = newKey
            // The key is updated even when no engine is built, so RN and Unknown cards end up with
            // a null engine.
            renderEngine = when (typeData) {
                is CardTypeData.Dsl -> {
                    DslCardEngineAdapter(hostScope = hostScope, errorCallback = eventHandler)
                }
                is CardTypeData.Rn, is CardTypeData.Unknown -> null
            }
            return renderEngine
        }

    }

    override fun onBindViewHolder(
        holder: DynamicCardViewHolder,
        item: ChatDynamicCard
    ) {
        // The DSL runtime is initialized only for DSL cards, and before any DSL engine is created.
        if(item.parsedTypeData is CardTypeData.Dsl) {
            DslInitGuard.ensureInitialized(holder.itemView.context)
        }
        holder.binding.dynamicCardView.renderEngine = holder.getOrCreateEngineAdapter(item.parsedTypeData)
        // Example: with 5 items, position 0 gets isFirst and position 4 gets isLast.
        val context = createPositionContext(holder.bindingAdapterPosition)
        holder.bindCard(item, context)
    }

    override fun onCreateViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup
    ): DynamicCardViewHolder {
        val binding = ItemChatDynamicCardBinding.inflate(inflater, parent, false)
        return DynamicCardViewHolder(binding)
    }

    override fun onViewRecycled(holder: DynamicCardViewHolder) {
        super.onViewRecycled(holder)
        // Only the card view is released; the holder's cached engine and key stay, so a later bind
        // with the same key reuses them.
        holder.binding.dynamicCardView.release()
    }

    private fun createPositionContext(position: Int): CardPositionContext {
        // With no provider, every item is treated as both first and last.
        val items = itemsProvider?.invoke() ?: return CardPositionContext(position, true, true)
        return CardPositionContext(
            position = position,
            isFirst = position == 0,
            isLast = position == items.size - 1
        )
    }

    companion object
}
