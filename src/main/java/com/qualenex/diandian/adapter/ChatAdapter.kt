/*
 * Renders a chat message list in a RecyclerView by mapping each message model class to a view
 * binder, with the loading row split between two binders by a linker. ChatDynamicCard items get
 * one view type per template key, added to the type list the first time that key appears. Host
 * callbacks reach binders in two ways: some setters rebuild and swap a binder at its existing Type
 * index, while the remaining properties are read at event time by lambdas captured in init.
 * submitList diffs the current items against a copy of the new list and dispatches notify calls,
 * deferring the work with post while layout is being computed. A weak RecyclerView reference, set
 * on attach and cleared on detach, is used to cap the recycled pool size of dynamic view types.
 */
package com.qualenex.diandian.adapter

import android.util.Log
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ListUpdateCallback
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewDelegate
import com.drakeet.multitype.Linker
import com.drakeet.multitype.MultiTypeAdapter
import com.drakeet.multitype.MutableTypes
import com.drakeet.multitype.Type
import com.qualenex.diandian.bean.ClarifyCardContent
import com.qualenex.diandian.config.DianDianConfigs
import com.qualenex.diandian.godcamera.viewbinder.ChatAnswerGodCameraGridImageViewBinder
import com.qualenex.diandian.godcamera.viewbinder.ChatAnswerGodCameraLoadingViewBinder
import com.qualenex.diandian.godcamera.viewbinder.ChatAnswerGodCameraScrollImageViewBinder
import com.qualenex.diandian.godcamera.viewbinder.ChatAnswerGodCameraSingleImageViewBinder
import com.qualenex.diandian.model.ChatAnswerCheckoutCard
import com.qualenex.diandian.model.ChatAnswerCiteText
import com.qualenex.diandian.model.ChatAnswerClarifyCard
import com.qualenex.diandian.model.ChatAnswerClarifyCardV2
import com.qualenex.diandian.model.ChatAnswerDRPlaceHolder
import com.qualenex.diandian.model.ChatAnswerDRPlanningMessage
import com.qualenex.diandian.model.ChatAnswerDeepResearchGuide
import com.qualenex.diandian.model.ChatAnswerGodCameraGridResult
import com.qualenex.diandian.model.ChatAnswerGodCameraLoading
import com.qualenex.diandian.model.ChatAnswerGodCameraScrollResult
import com.qualenex.diandian.model.ChatAnswerGodCameraSingleResult
import com.qualenex.diandian.model.ChatAnswerImage
import com.qualenex.diandian.model.ChatAnswerLoading
import com.qualenex.diandian.model.ChatAnswerMultiColumnCard
import com.qualenex.diandian.model.ChatAnswerNoView
import com.qualenex.diandian.model.ChatAnswerNoteCard
import com.qualenex.diandian.model.ChatAnswerPrizeCard
import com.qualenex.diandian.model.ChatAnswerRecommendBigCard
import com.qualenex.diandian.model.ChatAnswerReportCard
import com.qualenex.diandian.model.ChatAnswerRevertTips
import com.qualenex.diandian.model.ChatAnswerRichText
import com.qualenex.diandian.model.ChatAnswerTask
import com.qualenex.diandian.model.ChatAnswerTaskRichText
import com.qualenex.diandian.model.ChatAnswerText
import com.qualenex.diandian.model.ChatAnswerUnsupported
import com.qualenex.diandian.model.ChatAnswerVideo
import com.qualenex.diandian.model.ChatAnswerXhsCard
import com.qualenex.diandian.model.ChatAskImage
import com.qualenex.diandian.model.ChatAskProductCardList
import com.qualenex.diandian.model.ChatAskText
import com.qualenex.diandian.model.ChatAskUnsupported
import com.qualenex.diandian.model.ChatAskXhsCard
import com.qualenex.diandian.model.ChatCenterHint
import com.qualenex.diandian.model.ChatDRRetryHint
import com.qualenex.diandian.model.ChatDivider
import com.qualenex.diandian.model.ChatDynamicCard
import com.qualenex.diandian.model.ChatOpenLocationHint
import com.qualenex.diandian.model.ChatPlaceholder
import com.qualenex.diandian.model.ChatShareTipData
import com.qualenex.diandian.model.ChatTime
import com.qualenex.diandian.model.ChatWelcomeQueryItem
import com.qualenex.diandian.model.ClarifyContent
import com.qualenex.diandian.model.ReportData
import com.qualenex.diandian.model.TaskCardContent
import com.qualenex.diandian.textselection.TextSelectionManager
import com.qualenex.diandian.viewholder.ChatAnswerCheckoutCardViewBinder
import com.qualenex.diandian.viewholder.ChatAnswerCiteTextViewBinder
import com.qualenex.diandian.viewholder.ChatAnswerClarifyCardV2ViewBinder
import com.qualenex.diandian.viewholder.ChatAnswerClarifyCardViewBinder
import com.qualenex.diandian.viewholder.ChatAnswerImageViewBinder
import com.qualenex.diandian.viewholder.ChatAnswerLoadingViewBinder
import com.qualenex.diandian.viewholder.ChatAnswerNoteCardViewBinder
import com.qualenex.diandian.viewholder.ChatAnswerRecommendCardViewBinder
import com.qualenex.diandian.viewholder.ChatAnswerReportCardViewBinder
import com.qualenex.diandian.viewholder.ChatAnswerRevertTipsViewBinder
import com.qualenex.diandian.viewholder.ChatAnswerRichTextViewBinder
import com.qualenex.diandian.viewholder.ChatAnswerShoppingCardViewBinder
import com.qualenex.diandian.viewholder.ChatAnswerTaskRichTextViewBinder
import com.qualenex.diandian.viewholder.ChatAnswerTaskViewBinder
import com.qualenex.diandian.viewholder.ChatAnswerTextViewBinder
import com.qualenex.diandian.viewholder.ChatAnswerTextViewLoadingViewBinder
import com.qualenex.diandian.viewholder.ChatAnswerUnsupportedViewBinder
import com.qualenex.diandian.viewholder.ChatAnswerVideoViewBinder
import com.qualenex.diandian.viewholder.ChatAnswerXhsCardViewBinder
import com.qualenex.diandian.viewholder.ChatAskImageViewBinder
import com.qualenex.diandian.viewholder.ChatAskProductCardListViewBinder
import com.qualenex.diandian.viewholder.ChatAskTextViewBinder
import com.qualenex.diandian.viewholder.ChatAskUnsupportedViewBinder
import com.qualenex.diandian.viewholder.ChatAskXhsCardViewBinder
import com.qualenex.diandian.viewholder.ChatBaseViewHolder
import com.qualenex.diandian.viewholder.ChatCenterHintViewBinder
import com.qualenex.diandian.viewholder.ChatDRPlaceHolderViewBinder
import com.qualenex.diandian.viewholder.ChatDRPlanningViewBinder
import com.qualenex.diandian.viewholder.ChatDRRetryHintViewBinder
import com.qualenex.diandian.viewholder.ChatDeepResearchGuideViewBinder
import com.qualenex.diandian.viewholder.ChatDefaultViewBinder
import com.qualenex.diandian.viewholder.ChatDividerViewBinder
import com.qualenex.diandian.viewholder.ChatOpenLocationViewBinder
import com.qualenex.diandian.viewholder.ChatPlaceholderViewBinder
import com.qualenex.diandian.viewholder.ChatPrizeCardViewBinder
import com.qualenex.diandian.viewholder.ChatShareTipViewBinder
import com.qualenex.diandian.viewholder.ChatTimeViewBinder
import com.qualenex.diandian.viewholder.ChatWelcomeQueryCardViewBinder
import com.qualenex.diandian.viewholder.DynamicCardViewBinder
import com.qualenex.lib_dsl.scope.ActionScope
import com.qualenex.lib_dynamic_card.spec.CardTypeData
import com.qualenex.loading.DetailLoadingViewBinder
import com.qualenex.loading.LoadingData
import com.qualenex.loading.LoadingViewBinder
import com.lorvodex.robust.PatchProxy
import com.lorvodex.xhs.log.XHSLog
import java.lang.ref.WeakReference

open class ChatAdapter @JvmOverloads constructor(
    hostScope: ActionScope = ActionScope.GLOBAL
) : MultiTypeAdapter() {

    /** 宿主页面 scope（默认 GLOBAL） */
    private val scope: ActionScope = hostScope

    /** 加载动画的详情模式 binder */
    private val loadingBinder = DetailLoadingViewBinder().apply {
        // The summary setting is read once, when the adapter is built, so a later config change
        // does not reach this binder instance.
        setSummaryEnabled(DianDianConfigs.isSummaryShowEnabled())
    }

    /**
     * Registration order fixes each Type's index, and the index is the view type. Setters further
     * down swap binders in place rather than re-registering, so these indexes stay stable after
     * construction.
     */
    init {
        register(ChatTime::class.java, ChatTimeViewBinder())
        register(ChatDivider::class.java, ChatDividerViewBinder())
        register(ChatAskText::class.java, ChatAskTextViewBinder())
        register(ChatAskImage::class.java, ChatAskImageViewBinder())
        register(ChatAnswerLoading::class.java, ChatAnswerLoadingViewBinder())
        register(ChatPlaceholder::class.java, ChatPlaceholderViewBinder())
        register(ChatAnswerText::class.java, ChatAnswerTextViewBinder())
        register(ChatAnswerCiteText::class.java, ChatAnswerCiteTextViewBinder())
        register(ChatAnswerImage::class.java, ChatAnswerImageViewBinder())
        register(ChatAnswerVideo::class.java, ChatAnswerVideoViewBinder())
        register(ChatAnswerXhsCard::class.java, ChatAnswerXhsCardViewBinder())
        register(ChatAnswerNoteCard::class.java, ChatAnswerNoteCardViewBinder())
       
        // Both lambdas read deeplinkCallback and imageProductFilter when an event fires, not at
        // registration. A null deeplink is passed on as an empty string. With no
        // imageProductFilter set, the check answers true.
        register(ChatAnswerRichText::class.java, ChatAnswerRichTextViewBinder({ msgId, deeplink ->
            deeplinkCallback?.invoke(msgId, deeplink.orEmpty())
        }, { imageUrl, isReality, msgId, productId ->
            imageProductFilter?.invoke(imageUrl, isReality, msgId, productId) ?: true
        }))
        register(ChatAnswerRevertTips::class.java, ChatAnswerRevertTipsViewBinder())
        register(ChatCenterHint::class.java, ChatCenterHintViewBinder())
        register(ChatAnswerUnsupported::class.java, ChatAnswerUnsupportedViewBinder())
        register(ChatAnswerNoView::class.java, ChatDefaultViewBinder())
        register(ChatAnswerDRPlaceHolder::class.java, ChatDRPlaceHolderViewBinder())

        // ---- 我问 / 分享提示 ----
        register(ChatAskXhsCard::class.java, ChatAskXhsCardViewBinder())
        register(ChatAskProductCardList::class.java, ChatAskProductCardListViewBinder())
        register(ChatAskUnsupported::class.java, ChatAskUnsupportedViewBinder())
        register(ChatShareTipData::class.java, ChatShareTipViewBinder())

        register(ChatAnswerPrizeCard::class.java, ChatPrizeCardViewBinder())
        register(ChatOpenLocationHint::class.java, ChatOpenLocationViewBinder())
        // ---- 深度研究重试按钮 ----
        register(ChatDRRetryHint::class.java, ChatDRRetryHintViewBinder())
        // ---- 深度研究规划阶段 ----
        register(ChatAnswerDRPlanningMessage::class.java, ChatDRPlanningViewBinder())

        register(ChatAnswerClarifyCard::class.java, ChatAnswerClarifyCardViewBinder())
        register(ChatAnswerReportCard::class.java, ChatAnswerReportCardViewBinder())
        register(ChatAnswerTask::class.java, ChatAnswerTaskViewBinder())
        register(ChatAnswerTaskRichText::class.java, ChatAnswerTaskRichTextViewBinder())
        register(ChatAnswerDeepResearchGuide::class.java, ChatDeepResearchGuideViewBinder())

        // ---- 加载动画：详情模式用 loadingBinder，否则用 LoadingViewBinder ----
        register(LoadingData::class.java)
            .to(LoadingViewBinder(), loadingBinder)
            .withLinker { _: Int, data: LoadingData ->
                if (data.isDetailMode) 1 else 0
            }
        register(ChatWelcomeQueryItem::class.java, ChatWelcomeQueryCardViewBinder())
        // ---- 结构化追问卡 ----
        register(ChatAnswerClarifyCardV2::class.java, ChatAnswerClarifyCardV2ViewBinder())
        // The fallbacks used when a property is unset are: shoppingCheck answers true,
        // messageFilter and productFilter answer false, and the deeplink and click hooks do
        // nothing.
        register(
            ChatAnswerMultiColumnCard::class.java,
            ChatAnswerShoppingCardViewBinder(
                { msgId, deepLink -> deepResearchDeeplink?.invoke(msgId, deepLink) },
                { msgId, productId, isReality -> shoppingCheck?.invoke(msgId, productId, isReality) ?: true },
                { card -> multiColumnCardClick?.invoke(card) },
                { msgId -> messageFilter?.invoke(msgId) ?: false },
                { productId -> productFilter?.invoke(productId) ?: false }
            )
        )
        // ---- 推荐大卡 ----
        register(
            ChatAnswerRecommendBigCard::class.java,
            ChatAnswerRecommendCardViewBinder({ categoryId ->
                categoryClick?.invoke(categoryId)
            }, { msgId, deeplink ->
                messageDeeplink?.invoke(msgId, deeplink)
            }, { msgId, productInfo ->
                productInfoClick?.invoke(msgId, productInfo)
            })
        )

        // ---- 上帝镜头卡片 ----
        register(ChatAnswerGodCameraLoading::class.java, ChatAnswerGodCameraLoadingViewBinder())
        register(ChatAnswerGodCameraSingleResult::class.java, ChatAnswerGodCameraSingleImageViewBinder())
        register(ChatAnswerGodCameraGridResult::class.java, ChatAnswerGodCameraGridImageViewBinder())
        register(ChatAnswerGodCameraScrollResult::class.java, ChatAnswerGodCameraScrollImageViewBinder())

        // All seven checkout hooks are looked up at event time. An unset property makes that event
        // a no-op.
        register(
            ChatAnswerCheckoutCard::class.java,
            ChatAnswerCheckoutCardViewBinder(
                { cardId -> cardClick?.invoke(cardId) },
                { cardId, addressId -> addressSelect?.invoke(cardId, addressId) },
                { cardId -> cardActionClick?.invoke(cardId) },
                { cardId, skuId -> skuClick?.invoke(cardId, skuId) },
                { cardId -> cardSecondaryClick?.invoke(cardId) },
                { cardId, skuId, payPrice -> skuCardAction?.invoke(cardId, skuId, payPrice) },
                { cardId -> cardDetailClick?.invoke(cardId) }
            )
        )
    }

    // ==================== 动态卡片 ViewType 管理 ====================

    /**
     * getItemViewType 覆写：对 ChatDynamicCard 按 CardTypeData 动态注册 ViewBinder。
     *
     * CardTypeData 到 key 的映射：
     *   Dsl(data)         -> "Dynamic-dsl-${data.templateInfo.templateName}"
     *   Rn(data)          -> "Dynamic-rn-${data.bundleInfo.componentName}"
     *   Unknown            -> "Dynamic-dsl-unknown"
     */
    override fun getItemViewType(position: Int): Int {
        // Each PatchProxy call here and below follows the same pattern. When the proxy reports
        // isSupported, its result (or an early return, for void methods) replaces the rest of the
        // method body.
        val patchResult = PatchProxy.proxy1Para(position, this, ChatAdapter::class.java, 86402)
        if (patchResult.isSupported) {
            return patchResult.result as Int
        }
        // A dynamic card takes its view type from its template key instead of the class lookup in
        // super, because several registered Types share the ChatDynamicCard class.
        val item = items[position]
        if (item is ChatDynamicCard) {
            val typeData = item.parsedTypeData
            return getOrRegisterDynamicCardViewType(typeData)
        }
        return super.getItemViewType(position)
    }

    /**
     * 动态注册 ChatDynamicCard 的 ViewBinder，按 CardTypeData 区分 key。
     *
     * key 规则：
     * - Dsl: "Dynamic-dsl-${templateName}"
     * - Rn: "Dynamic-rn-${componentName}"
     * - Unknown: "Dynamic-dsl-unknown"
     *
     * viewTypeCache 缓存：同 key 只注册一次，使用 DynamicCardViewBinder，后续直接复用 viewType。
     */
    private fun getOrRegisterDynamicCardViewType(typeData: CardTypeData): Int {
        val patchResult = PatchProxy.proxy1Para(typeData, this, ChatAdapter::class.java, 86403)
        if (patchResult.isSupported) {
            return patchResult.result as Int
        }
        // The key combines the card kind with its template or component name. For example, a Dsl
        // card whose templateName is "weather" gets the key "Dynamic-dsl-weather". Cards with
        // equal keys share one view type, so their holders are reused across each other.
        val key = when (typeData) {
            is CardTypeData.Dsl -> "Dynamic-dsl-${typeData.templateInfo.templateName}"
            is CardTypeData.Rn -> "Dynamic-rn-${typeData.bundleInfo.componentName}"
            is CardTypeData.Unknown -> "Dynamic-dsl-unknown"
        }
        // Entries are only ever added to viewTypeCache, never removed. Each distinct key therefore
        // costs one Type entry for the adapter's lifetime.
        var cached = viewTypeCache[key]
        if (cached == null) {
            XHSLog.infoAppLog(logTag, "getOrRegisterDynamicCardViewType: 首次注册新模板，key=$key, 当前已注册模板数=${viewTypeCache.size}")
            // 出错回调不做处理
            val binder = DynamicCardViewBinder(scope, { _, _ -> }, { items })
            // 直接追加 Type，不移除同一类已注册的 binder，每个 key 各占一个 viewType
            (types as MutableTypes).types.add(Type(ChatDynamicCard::class.java, binder, SingleLinker()))
            // The new Type was appended, so its index is size minus one. For example, if types
            // held 45 entries before the add, the new Type lands at index 45, and 45 becomes both
            // the returned view type and the cached value.
            cached = types.size - 1
            // 设置回收池大小
            recyclerViewRef?.get()?.recycledViewPool?.setMaxRecycledViews(cached, recycledPoolSize)
            XHSLog.debugAppLog(logTag, "getOrRegisterDynamicCardViewType: 设置 viewType=$cached 池容量=$recycledPoolSize")
            viewTypeCache[key] = cached
        }
        return cached
    }

    /**
     * 遍历 RecyclerView 当前的子 View，将其中的 ChatBaseViewHolder 标记为 dirty。
     */
    fun markChildHoldersDirty(recyclerView: RecyclerView) {
        if (PatchProxy.proxyVoid1Para(recyclerView, this, ChatAdapter::class.java, 86401)) {
            return
        }
        // Only children currently laid out are visited. Holders sitting in the recycled pool or
        // view cache are not touched, and children whose holder is not a ChatBaseViewHolder are
        // skipped.
        for (i in 0 until recyclerView.childCount) {
            val holder = recyclerView.getChildViewHolder(recyclerView.getChildAt(i))
            if (holder is ChatBaseViewHolder<*>) {
                holder.setFirstBind(true)
            }
        }
    }

    /**
     * Every assignment, null included, builds a new clarify-card binder around the value and swaps
     * it in at the same Type index. Items already in the list keep a valid view type.
     */
    var clarifyContentAction: ((messageId: String, noteId: String, content: ClarifyContent, callback: (Boolean) -> Unit) -> Unit)? =
        null
        set(value) {
            if (PatchProxy.proxyVoid1Para(value, this, ChatAdapter::class.java, 86387)) {
                return
            }
            field = value
            replaceBinder(ChatAnswerClarifyCard::class.java, ChatAnswerClarifyCardViewBinder(value))
        }
    /**
     * This setter and clarifyLinkClick's both rebuild the V2 binder from both current fields, so
     * the two can be assigned in either order.
     */
    var clarifyCardAction: ((messageId: String, content: ClarifyCardContent, callback: (Boolean) -> Unit) -> Unit)? =
        null
        set(value) {
            field = value
            registerClarifyCardV2()
        }
    var clarifyLinkClick: ((url: String) -> Unit)? = null
        set(value) {
            field = value
            registerClarifyCardV2()
        }
    var reportClick: ((reportData: ReportData, content: String) -> Unit)? = null
        set(value) {
            if (PatchProxy.proxyVoid1Para(value, this, ChatAdapter::class.java, 86389)) {
                return
            }
            field = value
            replaceBinder(ChatAnswerReportCard::class.java, ChatAnswerReportCardViewBinder(value))
        }
    /**
     * Assigning this rebuilds both task binders, so the new callback applies to task and rich-text
     * task cards alike.
     */
    var taskEventCallback: ((taskName: String, msgId: String, traceId: String, taskId: String) -> Unit)? =
        null
        set(value) {
            field = value
            reRegisterTaskViewBinders()
        }
    private var taskClick: ((TaskCardContent) -> Unit)? = null
    private var taskRichTextClick: ((TaskCardContent) -> Unit)? = null
    var pendingMessageId: String? = null
    var compactMode: Boolean = false

    /** 为 true 时打印 submitList 的变更日志 */
    private var debugLog: Boolean = false

    private val logTag = "dian-ChatAdapter"


    // ==================== 渲染层复用：动态卡片 ViewType ====================

    /** ViewType 缓存：key 格式见 getOrRegisterDynamicCardViewType */
    private val viewTypeCache = LinkedHashMap<String, Int>()

    /** RecyclerView 引用（弱引用），用于设置 ViewHolder 回收池大小 */
    private var recyclerViewRef: WeakReference<RecyclerView>? = null

    /** 动态卡片 viewType 的回收池容量 */
    private val recycledPoolSize = 3

    /**
     * This covers dynamic view types that were registered before the adapter was attached. Types
     * registered afterwards get their pool size inside getOrRegisterDynamicCardViewType, through
     * recyclerViewRef.
     */
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        if (PatchProxy.proxyVoid1Para(recyclerView, this, ChatAdapter::class.java, 86385)) {
            return
        }
        super.onAttachedToRecyclerView(recyclerView)
        recyclerViewRef = WeakReference(recyclerView)
        // 为所有动态卡片 viewType 设置回收池大小
        viewTypeCache.values.forEach { vt ->
            recyclerView.recycledViewPool.setMaxRecycledViews(vt, recycledPoolSize)
        }
        XHSLog.debugAppLog(logTag, "onAttachedToRecyclerView: 已对 ${viewTypeCache.size} 个动态模板设置池容量=$recycledPoolSize")
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        if (PatchProxy.proxyVoid1Para(recyclerView, this, ChatAdapter::class.java, 86386)) {
            return
        }
        super.onDetachedFromRecyclerView(recyclerView)
        // Once cleared, newly registered dynamic view types get no pool limit until the next
        // attach re-applies it from the cache.
        recyclerViewRef = null
    }

    /**
     * Per-holder cleanup runs before super, while the holder is still bound: loading animations
     * are stopped, text-selection layouts are unregistered, and dynamic card views are released.
     */
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        if (PatchProxy.proxyVoid1Para(holder, this, ChatAdapter::class.java, 86397)) {
            return
        }
        if (holder is ChatAnswerTextViewLoadingViewBinder.ChatAnswerTextViewLoadingViewHolder) {
            holder.cancelAnimations()
        }
        // 回收时解除文本选择布局
        if (holder is ChatAnswerTextViewBinder.ChatAnswerTextViewHolder) {
            TextSelectionManager.unregisterLayout(holder.binding.textSelectionLayout)
        }
        if (holder is ChatAskTextViewBinder.ChatAskTextViewHolder) {
            TextSelectionManager.unregisterLayout(holder.binding.textSelectionLayout)
        }
        if (holder is DynamicCardViewBinder.DynamicCardViewHolder) {
            holder.binding.dynamicCardView.release()
        }
        super.onViewRecycled(holder)
    }

    /** Swaps the binder of an already registered class in place, keeping every Type index. */
    private fun <T> replaceBinder(clazz: Class<T>, binder: ItemViewDelegate<T, *>) {
        // Only the first Type registered for the class is replaced. If the class was never
        // registered, the index is -1 and nothing changes. SingleLinker fits here because each
        // replaced Type carries exactly one binder.
        val list = (types as MutableTypes).types
        val index = list.indexOfFirst { it.clazz == clazz }
        if (index >= 0) list[index] = Type(clazz, binder, SingleLinker())
    }

    /**
     * 用当前回调重新注册澄清卡 V2 绑定。
     */
    private fun registerClarifyCardV2() {
        if (PatchProxy.proxyVoid0Para(this, ChatAdapter::class.java, 86388)) {
            return
        }
        // The binder is built from the current values of both fields, which is why each setter can
        // call this without passing its own value.
        replaceBinder(
            ChatAnswerClarifyCardV2::class.java,
            ChatAnswerClarifyCardV2ViewBinder(
                clarifyCardAction,
                clarifyLinkClick
            )
        )
    }

    /**
     * 任务卡事件透传到 taskEventCallback，第一个参数：
     *  - task_create   : 普通任务卡
     *  - task_message  : 富文本任务卡
     */
    private fun reRegisterTaskViewBinders() {
        if (PatchProxy.proxyVoid0Para(this, ChatAdapter::class.java, 86390)) {
            return
        }
        // The values are copied to locals, so the wrapper lambdas hold the callback as it was at
        // rebuild time. Any later assignment to taskEventCallback triggers another rebuild.
        val taskClickLocal = taskClick
        val taskEventLocal = taskEventCallback

        // With a non-null callback, a plain task event for msgId "m1" arrives as cb("task_create",
        // "m1", traceId, taskId). A null callback gives the binder a null event hook.
        replaceBinder(
            ChatAnswerTask::class.java,
            ChatAnswerTaskViewBinder(
                taskClickLocal,
                taskEventLocal?.let { cb ->
                    { msgId: String, traceId: String, taskId: String -> cb("task_create", msgId, traceId, taskId) }
                }
            )
        )

        replaceBinder(
            ChatAnswerTaskRichText::class.java,
            ChatAnswerTaskRichTextViewBinder(
                taskRichTextClick,
                taskEventLocal?.let { cb ->
                    { msgId: String, traceId: String, taskId: String -> cb("task_message", msgId, traceId, taskId) }
                }
            )
        )
    }

    fun submitList(rv: RecyclerView, newList: List<Any>, commitCallback: (() -> Unit)? = null) {
        if (PatchProxy.proxyVoid3Para(rv, newList, commitCallback, this, ChatAdapter::class.java, 86398)) {
            return
        }
        // This is the same update path with auto-scroll turned off.
        submitListAndScroll(rv, newList, false, commitCallback)
    }

    fun submitListAndScroll(
        rv: RecyclerView,
        newList: List<Any>,
        autoScroll: Boolean,
        commitCallback: (() -> Unit)? = null
    ) {
        if (PatchProxy.proxyVoid4Para(rv, newList, autoScroll, commitCallback, this, ChatAdapter::class.java, 86399)) {
            return
        }
        // 正在布局时，用 post 延后到布局完成后再更新数据
        if (rv.isComputingLayout) {
            rv.post {
                submitListInternal(rv, newList, autoScroll, commitCallback)
            }
            return
        }

        submitListInternal(rv, newList, autoScroll, commitCallback)
    }

    /**
     * The lock is the adapter instance. It serialises diffing and the swap of items when calls
     * arrive from more than one thread.
     */
    @Synchronized
    private fun submitListInternal(
        rv: RecyclerView,
        newList: List<Any>,
        autoScroll: Boolean,
        commitCallback: (() -> Unit)?
    ) {
        if (PatchProxy.proxyVoid4Para(rv, newList, autoScroll, commitCallback, this, ChatAdapter::class.java, 86400)) {
            return
        }
        // The snapshot becomes the adapter's items, so later changes to the caller's list cannot
        // desynchronise the adapter from the notifications it sent.
        val newListCopy = newList.toList()

        val diffCallback = ChatListDiffCallback(this.items, newListCopy)
        // This overload of calculateDiff also detects moves, so onMoved below can fire.
        val diffResult = DiffUtil.calculateDiff(diffCallback)

        // 先滚动到最后一个 item
        if (autoScroll) {
            if (newListCopy.isNotEmpty()) {
                val layoutManager = rv.layoutManager as? LinearLayoutManager
                layoutManager?.scrollToPositionWithOffset(newListCopy.size - 1, -99999)
            }
        }
        // Items must be replaced before dispatching, so that holders rebound by the notify calls
        // read the new data.
        this.items = newListCopy
        diffResult.dispatchUpdatesTo(object : ListUpdateCallback {
            override fun onInserted(position: Int, count: Int) {
                if (debugLog) Log.d(
                    logTag,
                    "chat-submitList插入(onInserted): 位置=$position, 数量=$count"
                )
                notifyItemRangeInserted(position, count)
                // The commit callback is posted once per inserted range. A diff with two insert
                // ranges runs it twice, and a diff with no insertions never runs it.
                commitCallback?.let { cb ->
                    rv.post {
                        cb()
                    }
                }

            }

            override fun onRemoved(position: Int, count: Int) {
                if (debugLog) Log.d(
                    logTag,
                    "chat-submitList删除(onRemoved): 位置=$position, 数量=$count"
                )
                notifyItemRangeRemoved(position, count)
            }

            override fun onMoved(fromPosition: Int, toPosition: Int) {
                if (debugLog) Log.d(
                    logTag,
                    "chat-submitList移动(onMoved): 从=$fromPosition, 到=$toPosition"
                )
                notifyItemMoved(fromPosition, toPosition)
            }

            override fun onChanged(position: Int, count: Int, payload: Any?) {
                if (debugLog) Log.d(
                    logTag,
                    "chat-submitList变更(onChanged): 位置=$position, 数量=$count"
                )
                // The payload comes from ChatListDiffCallback, letting binders apply a partial
                // update instead of a full rebind.
                notifyItemRangeChanged(position, count, payload)
            }
        })

    }

    /**
     * This property and the others down to categoryClick, productInfoClick and productFilter are
     * read by lambdas built in init at the moment an event fires. Assigning them needs no binder
     * swap and takes effect right away.
     */
    var messageFilter: ((msgId: String) -> Boolean)? = null

    var addressSelect: ((cardId: String, addressId: String) -> Unit)? = null

    var cardClick: ((cardId: String) -> Unit)? = null

    var cardDetailClick: ((cardId: String) -> Unit)? = null

    var cardSecondaryClick: ((cardId: String) -> Unit)? = null

    var cardActionClick: ((cardId: String) -> Unit)? = null

    var skuClick: ((cardId: String, skuId: String) -> Unit)? = null

    var skuCardAction: ((cardId: String, skuId: String, payPrice: Boolean) -> Unit)? = null

    var messageDeeplink: ((msgId: String, deeplink: String) -> Unit)? = null

    var deeplinkCallback: ((msgId: String, deeplink: String) -> Unit)? = null

    var imageProductFilter: ((imageUrl: String, isReality: Boolean, msgId: String, productId: String) -> Boolean)? =
        null

    /** 多列商品卡整卡点击 */
    var multiColumnCardClick: ((ChatAnswerMultiColumnCard) -> Unit)? = null

    var deepResearchDeeplink: ((msgId: String, deeplink: String) -> Unit)? = null

    var shoppingCheck: ((msgId: String, productId: String, isReality: Boolean) -> Boolean)? =
        null

    var categoryClick: ((categoryId: String) -> Unit)? = null
    var productInfoClick: ((msgId: String, productInfo: String) -> Unit)? = null

    /**
     * The getter is the one the shopping binder's product filter reaches, so a supported proxy
     * result overrides the stored field there too.
     */
    var productFilter: ((productId: String) -> Boolean)? = null
        get() {
            val patchResult = PatchProxy.proxy0Para(this, ChatAdapter::class.java, 86393)
            if (patchResult.isSupported) {
                @Suppress("UNCHECKED_CAST")
                return patchResult.result as ((String) -> Boolean)?
            }
            return field
        }
        set(value) {
            if (PatchProxy.proxyVoid1Para(value, this, ChatAdapter::class.java, 86395)) {
                return
            }
            field = value
        }

    /**
     * A new guide binder is swapped in at the same Type index on each assignment.
     */
    var deepResearchGuideClick: ((keyword: String, queryId: String) -> Unit)? = null
        set(value) {
            if (PatchProxy.proxyVoid1Para(value, this, ChatAdapter::class.java, 86392)) {
                return
            }
            field = value
            replaceBinder(ChatAnswerDeepResearchGuide::class.java, ChatDeepResearchGuideViewBinder(value))
        }
    /**
     * loadingBinder is a single shared instance, so the listener is set on it directly and the
     * LoadingData Type keeps both of its binders.
     */
    var loadingRetry: (() -> Unit)? = null
        set(value) {
            if (PatchProxy.proxyVoid1Para(value, this, ChatAdapter::class.java, 86391)) {
                return
            }
            field = value
            loadingBinder.setOnArrowClickListener(value)
        }

    /** 每个动态卡片 Type 只有一个 binder，固定返回下标 0 */
    open class SingleLinker<T> : Linker<T> {
        /**
         * Always returns 0, because every Type built with this linker (dynamic cards and binders
         * swapped by replaceBinder) holds exactly one binder.
         */
        override fun index(position: Int, item: T): Int {
            val patchResult = PatchProxy.proxy2Para(position, item, this, SingleLinker::class.java, 86830)
            if (patchResult.isSupported) {
                return patchResult.result as Int
            }
            return 0
        }
    }
}
