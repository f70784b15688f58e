/*
 * Base holder for chat message rows. It ties click, touch and long-press handling, a long-press
 * menu, text selection, multi-select icons and impression tracking to the bound item. bind stores
 * the item in data, and the other methods read data to pick menu entries, the tracking source and
 * the content type. The companion touch handlers record the press point and share a longPressing
 * flag with the long-click handlers, so the parent cannot intercept a long-press gesture. Session
 * IDs come from the binding adapter first, then the hosting activity, then ChatCache.
 */
package com.qualenex.diandian.viewholder

import android.content.res.Resources
import android.os.Bundle
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentResultListener
import androidx.recyclerview.widget.RecyclerView
import com.qualenex.common.tracker.ChatIdProvider
import com.qualenex.common.tracker.UBATrackerUtils
import com.qualenex.common.view.GlideImageView
import com.qualenex.common.view.animateTranslationX
import com.qualenex.common.view.setMarginTop
import com.qualenex.common.view.showIf
import com.qualenex.diandian.R
import com.qualenex.diandian.activity.MainActivity2
import com.qualenex.diandian.adapter.ChatAdapter
import com.qualenex.diandian.bean.RequestMessageSource
import com.qualenex.diandian.config.DianDianConfigs
import com.qualenex.diandian.dialog.GridObservationListBottomSheet
import com.qualenex.diandian.event.SelectedEvent
import com.qualenex.diandian.model.ChatAnswerImage
import com.qualenex.diandian.model.ChatAnswerNoteCard
import com.qualenex.diandian.model.ChatAnswerRichText
import com.qualenex.diandian.model.ChatAnswerTask
import com.qualenex.diandian.model.ChatAnswerText
import com.qualenex.diandian.model.ChatAnswerVideo
import com.qualenex.diandian.model.ChatAsk
import com.qualenex.diandian.model.ChatAskImage
import com.qualenex.diandian.model.ChatAskProductCardList
import com.qualenex.diandian.model.ChatAskText
import com.qualenex.diandian.model.ChatAskXhsCard
import com.qualenex.diandian.model.ChatMessageMargin
import com.qualenex.diandian.model.ChatMultipleSelect
import com.qualenex.diandian.model.MenuItem
import com.qualenex.diandian.textselection.TextSelectionConfig
import com.qualenex.diandian.textselection.TextSelectionHelper
import com.lorvodex.redview.textview.selection.TextSelectionLayout
import com.qualenex.diandian.textselection.TextSelectionManager
import com.qualenex.diandian.ui.element.LoadingDetailBottomSheet
import com.qualenex.diandian.utils.ChatCache
import com.qualenex.diandian.utils.ChatUtils
import com.qualenex.diandian.view.MessageLongPressMenu
import com.qualenex.diandian.viewmodel.ChatViewModel
import com.lorvodex.utils.rx.CommonBus
import com.lorvodex.xhs.log.XHSLog

/**
 * As a TextSelectionConfig, the holder answers the selection helper's questions about this
 * message. The T bound lets every row read select mode, selected state, long-press support and
 * collect support.
 */
abstract class ChatBaseViewHolder<T : ChatMultipleSelect>(
    itemView: View
) : RecyclerView.ViewHolder(itemView), TextSelectionConfig {

    // 基类通用成员变量
    protected val TAG: String = "dian-ChatBaseViewHolder"
    /**
     * Null until the first bind. The getters below treat null as a message with no features; for
     * example, isEditable returns false and getSource returns response.
     */
    var data: T? = null
    /** 长按菜单的锚点视图，由子类指定 */
    var anchorView: View? = null
        set(value) {
            field = value
        }
    /** 菜单定位使用的按下坐标 */
    var touchDownX: Float = 0f
    var touchDownY: Float = 0f
    /** 长按标志位，长按期间禁止父布局拦截触摸事件 */
    private var longPressing = false
    // 复制可选中文字相关的变量
    private var textSelectionHelper: TextSelectionHelper? = null
    private var textSelectionLayout: TextSelectionLayout? = null
    /**
     * Both stay null until bindTextSelection. Until then getContent returns null, and
     * setupTouchListeners gives every selectable view the item handlers.
     */
    private var textView: TextView? = null

    // 多选图标的容器及图标
    var selectView: View? = null
    var selectIcon: GlideImageView? = null
    // 为 true 时下次刷新多选状态执行切换动画
    private var firstBind = false
    // 曝光去重：同一消息重复绑定/滚动时只上报一次
    private var lastImpressionMsgId: String? = null

    /**
     * Listeners are set once per holder, not once per bind. They reach the current item through
     * the holder instead of capturing a single item.
     */
    init {
        setupTouchListeners()
        itemView.setOnClickListener { handleItemClick(this, it) }
        itemView.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                reportAttached(this@ChatBaseViewHolder)
            }

            override fun onViewDetachedFromWindow(v: View) {
                // Clearing the key on detach means a message that scrolls off and back on is
                // reported again. Deduplication only suppresses repeats while the row stays
                // attached, such as repeated binds.
                resetImpression(this@ChatBaseViewHolder, null)
            }
        })
    }

    /**
     * 设置触摸监听器
     */
    fun setupTouchListeners() {
        // A null list sets no listeners. A view gets onTextTouch only if it is the text view
        // stored by bindTextSelection and a layout is set. So only a call made after
        // bindTextSelection routes the text view there, and that view then gets no long-click
        // listener here.
        getSelectableViews()?.forEach { view ->
            // 如果是文本视图且可以选择
            if (view == textView && textSelectionLayout != null) {
                view.setOnTouchListener { v, event -> onTextTouch(this@ChatBaseViewHolder, v, event) }
            } else {
                view.setOnTouchListener { v, event -> onItemTouch(this@ChatBaseViewHolder, v, event) }
                view.setOnLongClickListener { v -> onItemLongClick(this@ChatBaseViewHolder, v) }
            }
        }
    }

    /**
     * Gives false outside a ChatAdapter, because null == false is false.
     */
    override fun isTranslatable(): Boolean = (bindingAdapter as? ChatAdapter)?.compactMode == false

    abstract fun getSelectableViews(): List<View>?

    /**
     * 当前条目在适配器中的绝对位置
     */
    override fun getSelectionLimit(): Int {
        // RecyclerView returns NO_POSITION (-1) while the holder is not bound to a position.
        return absoluteAdapterPosition
    }

    /**
     * Gives an empty string instead of null when ChatUtils yields no ID.
     */
    override fun getMessageId(): String = ChatUtils.getMessageId(data) ?: ""

    override fun getGenerateId(): String = ChatUtils.getGenerateId(data) ?: ""

    override fun getChatId(): String? {
        // This is the same adapter value sessionId tries first, but with no fallback, so it is
        // null outside a ChatAdapter.
        return (bindingAdapter as? ChatAdapter)?.pendingMessageId
    }

    override fun getContentType(): String {
        // Only three answer types get their own label. Every other type, asks and null included,
        // reports text_bubble.
        val ck = when (data) {
            is ChatAnswerRichText -> "rich_text"
            is ChatAnswerImage -> "picture"
            is ChatAnswerVideo -> "video"
            else -> "text_bubble"
        }
        return ck
    }

    /**
     * Reads the bound text view's current text at call time, not the text that was bound.
     */
    fun getContent(): String? {
        return textView?.text?.toString()
    }

    override fun isQuoteEnabled(): Boolean {
        // Uses the same check that decides whether addSourceMenu adds its entry.
        return ChatUtils.hasSource(data)
    }

    override fun isEditable(): Boolean {
        return data?.isSupportCollect ?: false
    }

    override fun getSource(): String {
        // The local copy takes one snapshot of the mutable property. Any of the four ask types
        // counts as query; everything else counts as response.
        val data = data
        return if (data is ChatAskText || data is ChatAskImage || data is ChatAskXhsCard || data is ChatAskProductCardList) "query" else "response"
    }

    override fun isReportEnabled(): Boolean {
        return false
    }

    override fun isShareEnabled(): Boolean {
        return true
    }

    override fun isSelectable(): Boolean {
        return true
    }

    open fun bind(itemData: T) {
        data = itemData
        itemView.isLongClickable = itemData.isSupportLongPress
        // Each bind replaces the previous listener. It returns true, consuming the long click,
        // only when the item does not support long press.
        itemView.setOnLongClickListener { view -> isLongPressDisabled(itemData, view) }
        // update for select layout
        updateSelectView(itemData)

        // 统一处理选择图标状态（所有类型的消息都需要）
        if (!(itemData is ChatAnswerNoteCard || (itemData is ChatAnswerText && itemData.isLocalGuide))) {
            // Note cards and local-guide text cannot be chosen, so in select mode they get the
            // disabled icon instead. Outside select mode the resource is left unchanged, and
            // updateSelectView controls visibility.
            if (itemData.isSelectedMode) {
                if (itemData.isSelected) {
                    selectIcon?.setImageResId(R.drawable.icon_chat_selected)
                } else {
                    selectIcon?.setImageResId(R.drawable.icon_chat_unselected)
                }
            }
        } else if (itemData.isSelectedMode) {
            // 笔记卡片或本地引导消息处于选择模式时显示禁用状态（不可选）
            selectIcon?.setImageResId(R.drawable.icon_chat_select_disable)
        }
        if (itemData is ChatAnswerText) {
            // Only local-guide text gets 2dp of padding, converted with system metrics; at density
            // 3.0, 2f becomes 6 px. Other answer text is reset to 0, so a recycled holder does not
            // keep old padding.
            val iconPadding = if (itemData.isLocalGuide) {
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2f, Resources.getSystem().displayMetrics).toInt()
            } else {
                0
            }
            selectIcon?.setPadding(iconPadding, iconPadding, iconPadding, iconPadding)
        }
        // Only items implementing ChatMessageMargin set a top margin. Other items leave whatever
        // margin the recycled view already had.
        if(data is ChatMessageMargin){
            (data as ChatMessageMargin).marginTop.let {
                itemView.setMarginTop(it)
            }
        }
        // A bind on a view that is already attached gets no attach callback, so it reports here.
        // The dedupe key prevents a double report when both paths run.
        if (itemView.isAttachedToWindow) {
            reportImpression()
        }
    }

    /**
     * 初始化文本选择功能
     */
    fun bindTextSelection(
        layout: TextSelectionLayout,
        textView: TextView
    ) {
        // setupTouchListeners and getContent check these two fields.
        textSelectionLayout = layout
        this.textView = textView
        // 初始化文本选择助手（只负责文本拖动选择）
        textSelectionHelper = TextSelectionHelper(this@ChatBaseViewHolder)
        textSelectionHelper?.let { helper ->
            helper.setupTextSelection(layout, textView)
        }

        // 直接在 SelectableTextView 上设置长按监听器，确保能正确获取到它的边界
        textView.setOnLongClickListener { v -> onTextLongClick(this@ChatBaseViewHolder, textView, layout, v) }

        // Turns off haptic feedback for the long press that starts text selection.
        textView.isHapticFeedbackEnabled = false
    }

    /**
     * 清理文本选择功能的资源
     */
    fun clearTextSelection() {
        textSelectionLayout?.let {
            TextSelectionManager.registerLayout(it)
        }
    }

    fun showPanel(
        view: View? = null,
        isShare: Boolean = true,
        isCollect: Boolean = true,
        isSource: Boolean = false
    ) {
        // Only rich text counts as text here. That choice sets the anchor order, finger-relative
        // placement and whether the source entry is offered.
        val isText: Boolean = data is ChatAnswerRichText
        // Menu 实例
        val messageLongPressMenu =
            MessageLongPressMenu(
                itemView.context,
                bindingAdapterPosition,
                isText,
                getMessageId()
            )
        // 设置事件分发
        messageLongPressMenu.setOnItemClickListener(::itemClick)

        // The order of the add calls fixes the menu order: copy, collect, share, source, delete.
        // The copy and source methods still check data themselves.
        val menuList = ArrayList<MenuItem>()
        // 复制
        addCopyMenu(menuList)
        // 收藏
        if (isCollect && (data as? ChatMultipleSelect)?.isSupportCollect == true && (data !is ChatAnswerTask || DianDianConfigs.isTaskCardCollectEnabled())) {
            // Collect needs three things: the caller's flag, collect support on the item, and, for
            // task cards, the config switch.
            addCollectMenu(menuList)
        }

        // 分享
        if (isShare) {
            addShareMenu(menuList)
        }

        // 查看来源
        if (!isText || isSource) {
            // Source is offered for every item that is not rich text, and for rich text only when
            // isSource is set. addSourceMenu still drops it when there is no source data.
            addSourceMenu(menuList)
        }
        // Delete is hidden only in compact mode. It is still shown when the adapter is not a
        // ChatAdapter, since null != true.
        if (( bindingAdapter as? ChatAdapter)?.compactMode != true){
            addDeleteMenu(menuList)
        }
        messageLongPressMenu.submitItems(menuList)
        // Rich text prefers the passed view; other types prefer anchorView; itemView is the last
        // fallback for both. For example, a rich-text long press from onItemLongClick anchors on
        // the pressed view even when anchorView is set.
        val anchor = when {
            isText -> view ?: anchorView ?: itemView
            else -> anchorView ?: view ?: itemView
        }
        if (isText) {
            // Rich Text气泡上方弹窗需要跟随手指点击位置
            messageLongPressMenu.showMenu(anchor, touchDownX, touchDownY)
        } else {
            // 其他类型使用默认位置
            messageLongPressMenu.showMenu(anchor)
        }
        // Sent once per panel shown, after showMenu. The per-entry show events were already sent
        // by the add methods.
        UBATrackerUtils.longMenuShow(
            getMessageId(), getSource(), sessionType
        )
    }

    fun addCopyMenu(menuList: MutableList<MenuItem>) {
        // Non-text messages get no copy entry and send no copy-show event.
        if (!ChatUtils.isTextMessage(data)) {
            return
        }
        // Each add method logs its own show event before adding, so tracking matches the entries
        // actually offered.
        UBATrackerUtils.longMenuCopyShow(
           getMessageId(),
            getSource(),
            sessionType
        )
        menuList.add(MenuItem.Copy)
    }

    fun addDeleteMenu(menuList: MutableList<MenuItem>) {
        UBATrackerUtils.longMenuDeleteShow(
            getMessageId(),
            getSource(),
            sessionType
        )
        menuList.add(MenuItem.Delete)
    }

    fun addCollectMenu(menuList: MutableList<MenuItem>) {
        menuList.add(MenuItem.Collect)
    }

    fun addShareMenu(menuList: MutableList<MenuItem>) {
        UBATrackerUtils.longMenuShareShow(
            getMessageId(),
            getSource(),
            sessionType
        )
        menuList.add(MenuItem.Share)
    }

    fun addSourceMenu(menuList: MutableList<MenuItem>) {
        // 有来源数据时才显示查看来源菜单
        if (!ChatUtils.hasSource(data)) {
            return
        }
        UBATrackerUtils.longMenuLookNoteShow(
            getMessageId(),
            getContentType(),
            sessionType
        )
        menuList.add(MenuItem.SourceSelect)
    }

    internal fun itemClick(title: String) {
        XHSLog.r(TAG, "itemClick: " + title + ", bindingAdapterPosition:" + bindingAdapterPosition)
        // Matches by title string. Only the source entry does work here; the other listed branches
        // only send tracking. Collect and unlisted titles do nothing in this method.
        if (title == MenuItem.Copy.title) {
            UBATrackerUtils.richCopyViewClick(getMessageId(), sessionType)
        } else if (title == MenuItem.Share.title) {
            UBATrackerUtils.longMenuShareClick(
                getMessageId(),
                getSource(),
                sessionType
            )
        }else if (title == MenuItem.Delete.title){
            UBATrackerUtils.longMenuDeleteClick(getMessageId(),getSource(),sessionType)
        }else if (title == MenuItem.MultipleSelect.title) {
            UBATrackerUtils.longMenuMultipleSelectClick(
                getMessageId(),
                getSource(),
                sessionType
            )
        } else if (title == MenuItem.SourceSelect.title) {
            showSourceDialog()
            UBATrackerUtils.longMenuLookNoteClick(
                getMessageId(),
                getContentType(),
                sessionType
            )
        }
    }

    fun showSourceDialog() {
        // sessionId resolves from the adapter, then the activity, then the cache. It goes first
        // into RequestMessageSource, followed by the generate ID and message ID; missing IDs
        // become empty strings.
        val messageId = sessionId
        val msgId = ChatUtils.getMessageId(data) ?: ""
        val generateId = ChatUtils.getGenerateId(data) ?: ""
        val sourceBean = RequestMessageSource(messageId,generateId,msgId)
        XHSLog.r(TAG, "showSourceDialog: sourceBean=$sourceBean")
        val activity: AppCompatActivity? = itemView.context as? AppCompatActivity
        // A host that is not an AppCompatActivity gets no sheet and no result listener.
        if (activity  == null) {
            return
        }
        // The listener is registered on every call under the same key, with the activity as
        // lifecycle owner, so it replaces any earlier listener for that key. A result under that
        // key opens a loading-detail sheet for this holder.
        val fragmentManager: FragmentManager = activity .getSupportFragmentManager()
        // 注册 Fragment Result Listener
        fragmentManager.setFragmentResultListener("request_view_more_thinking", activity ,
            FragmentResultListener { requestKey, bundle ->
                showLoadingDetail(this,fragmentManager, requestKey, bundle)
            })
        // 显示Bottom Sheet
        val loadingDetail = GridObservationListBottomSheet.newInstance(
            data = null,
            sourceBean = sourceBean,
            trackSource = "origin"
        , trackNoteType = getContentType())
        // The sheet receives no data, only sourceBean and tracking fields, including this item's
        // content type.
        loadingDetail.show(fragmentManager, "ExploringBottomSheet")
    }

    /**
     * Covers the same four ask subclasses that getSource treats as query. Any other ChatAsk maps
     * to unknown.
     */
    fun getAskType(ask: ChatAsk):String {
        // 返回提问消息的类型
        return when {
            ask is ChatAskText  -> "text"
            ask is ChatAskImage -> "picture"
            ask is ChatAskXhsCard -> "xhs_card"
            ask is ChatAskProductCardList -> "goods_text_dots"
            else -> "unknown"
        }
    }

    /**
     * 曝光上报：当前气泡展示的消息ID（traceId 分组时可能是同次提问的多条）默认只上报一次
     */
    fun reportImpression() {
        // Only ask messages with a non-empty msgId are reported.
        val chatAsk = data as? ChatAsk ?: return
        if (chatAsk.msgId.isEmpty()) return
        val traceId = chatAsk.traceId ?: ""
        // With a traceId, every ask in the adapter sharing it is reported together. For example,
        // asks a and b with traceId t each report [a, b]. The key is stored per holder, so each
        // holder reports once per attach.
        val msgId = if (traceId.isNotEmpty()) {

            // 有traceId：同次提问可能有多条消息
            val adapter = bindingAdapter as? ChatAdapter ?: return
            // Returns without reporting when the adapter has no item list.
            val current = adapter.items?: return
            val msgAskIds: List<String> = current.filterIsInstance<ChatAsk>()
                .filter { it.traceId == traceId }
                .map { it.msgId }
                .filter { it.isNotEmpty() }
            if (msgAskIds.isEmpty()) return
            msgAskIds
        } else {
            // 无traceId：只上报当前这一条
            listOf(chatAsk.msgId)
        }
        // The key is traceId when present, otherwise msgId. It is stored only after every early
        // return, so an aborted attempt retries on the next bind or attach.
        val uniqueKey = traceId.ifEmpty { chatAsk.msgId }
        if (uniqueKey == lastImpressionMsgId) return
        lastImpressionMsgId = uniqueKey

        UBATrackerUtils.userQueryImpression(
            messageIds = msgId,
            sessionType = sessionType,
            chatId = sessionId,
            inputType = getAskType(chatAsk),
            traceId = traceId
        )
    }

    /**
     * 刷新多选图标的显示状态，需要时执行切换动画
     */
    fun updateSelectView(select: T) {
        // firstBind is set from outside through setFirstBind, and one animated refresh here
        // consumes it. Later binds only toggle the icon.
        if (firstBind) {
            if (select.isSelectedMode) {
                // Converts 38dp to px with system metrics; at density 2.75 that is 104.5,
                // truncated to 104. When entering, the container slides out to this offset; at the
                // end the icon appears and the translation snaps back to 0.
                val offset = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 38f, Resources.getSystem().displayMetrics).toInt()
                selectView.animateTranslationX(offset.toFloat(), 300L) {
                    selectIcon?.visibility = View.VISIBLE
                    selectView?.translationX = 0f
                }
            } else {
                // When leaving, the icon is hidden at once, the container jumps to the offset, and
                // then it slides back to 0 over 300 ms.
                selectIcon?.visibility = View.GONE
                selectView?.let {
                    val offset = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 38f, Resources.getSystem().displayMetrics).toInt()
                    it.translationX = offset.toFloat()
                }
                selectView.animateTranslationX(0f, 300L)
            }
            firstBind = false
        } else {
            // Without the flag, the icon follows isSelectedMode with no animation.
            selectIcon?.showIf(select.isSelectedMode)
        }
    }

    fun setFirstBind(value: Boolean) {
        firstBind = value
    }

    /**
     * Runs on each item click and acts only while the item is in select mode, never for
     * local-guide text. It posts the row position and menu type on CommonBus for subscribers.
     */
    fun enterSelectMode() {
        if (data?.isSelectedMode  == true) {
            if (data is ChatAnswerText && (data as ChatAnswerText).isLocalGuide) {
                return
            }
            val type = MessageLongPressMenu.resolveMenuType(itemView.context)
            val selectedEvent = SelectedEvent(bindingAdapterPosition, type)
            CommonBus.post(selectedEvent)
        }
    }

    val sessionId: String
        /** 当前会话 ID */
        get() {
            // Resolution order: the adapter's pending ID, then the activity's chat ID, then
            // ChatCache. Empty values at the first two steps fall through.
            val pendingMessageId = (bindingAdapter as? ChatAdapter)?.pendingMessageId
            if (!pendingMessageId.isNullOrEmpty()) return pendingMessageId
            
            val activityChatId = getActivityChatId()
            if (!activityChatId.isNullOrEmpty()) {
                return activityChatId
            }
            return ChatCache.activeChatId
        }

    fun getActivityChatId(): String? {
        // Empty IDs become null, so sessionId moves on to the cache.
        val activity = itemView.context as? ChatIdProvider
        val chatId = activity?.chatId
        return if (!chatId.isNullOrEmpty()) chatId else null
    }

    val sessionType: String
        /** 当前会话类型 */
        get() = UBATrackerUtils.getSessionType(itemView.context)
    val pageType: String
        /**
         * 当前 ChatViewModel 提供的会话 ID，取不到时为空
         */
        get() {
            // Returns the current ChatViewModel's chat ID. It is empty when the host is not
            // MainActivity2, has no current view model, or the ID is null.
            val activity: MainActivity2? = itemView.context as? MainActivity2
            if (activity != null) {
                val viewModel: ChatViewModel? = activity.currentChatViewModel
                if (viewModel != null) {
                    return viewModel.getCurrentChatId() ?: ""
                }
            }
            return ""
        }

    val primaryId: String
        /**
         * 获取一级 ID，取不到时为空
         */
        get() {
            // Same lookup as pageType, but reads the view model's primary chat ID.
            val activity: MainActivity2? = itemView.context as? MainActivity2
            if (activity != null) {
                val viewModel: ChatViewModel? = activity.currentChatViewModel
                if (viewModel != null) {
                    return viewModel.getPrimaryChatId() ?: ""
                }
            }
            return ""
        }

    val secondaryId: String
        /**
         * 获取二级 ID，取不到时为空
         */
        get() {
            // Same lookup as pageType, but reads the view model's secondary chat ID.
            val activity: MainActivity2? = itemView.context as? MainActivity2
            if (activity != null) {
                val viewModel: ChatViewModel? = activity.currentChatViewModel
                if (viewModel != null) {
                    return viewModel.getSecondaryChatId() ?: ""
                }
            }
            return ""
        }

    /**
     * The handlers are static and take the holder explicitly. They read and write holder state
     * such as longPressing and the touch coordinates directly.
     */
    companion object {
        /**
         * 是否拦截条目的长按
         */
        @JvmStatic
        fun isLongPressDisabled(itemData: ChatMultipleSelect, view: View): Boolean = !itemData.isSupportLongPress

        /**
         * The clicked view is ignored; a click only tries to enter select mode.
         */
        @JvmStatic
        private fun handleItemClick(holder: ChatBaseViewHolder<*>, itemView: View?) {
            holder.enterSelectMode()
        }

        /**
         * 文本触摸：长按期间禁止父布局拦截，抬起或取消时释放
         */
        @JvmStatic
        fun onTextTouch(holder: ChatBaseViewHolder<*>, view: View, event: MotionEvent): Boolean {
            // Returns false on DOWN, so the view still runs its own long-click detection. While
            // longPressing, MOVE is consumed and the parent is told not to intercept; UP or CANCEL
            // releases that request and clears the flag.
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    holder.touchDownX = event.x
                    holder.touchDownY = event.y
                    // Reset on each DOWN, so a flag left from an earlier gesture cannot swallow
                    // the next gesture's moves.
                    holder.longPressing = false
                }

                MotionEvent.ACTION_MOVE -> {
                    if (holder.longPressing) {
                        view.parent?.requestDisallowInterceptTouchEvent(true)
                        return true
                    }
                }

                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    if (holder.longPressing) {
                        view.parent?.requestDisallowInterceptTouchEvent(false)
                        holder.longPressing = false
                        return true
                    }
                }
            }
            return false
        }

        /**
         * item 触摸：长按期间禁止父布局拦截，抬起或取消时释放
         */
        @JvmStatic
        fun onItemTouch(holder: ChatBaseViewHolder<*>, view: View, event: MotionEvent): Boolean {
            // Same state machine as onTextTouch. The two differ only in which long-click handler
            // sets longPressing.
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    holder.touchDownX = event.x
                    holder.touchDownY = event.y
                    holder.longPressing = false
                }

                MotionEvent.ACTION_MOVE -> {
                    if (holder.longPressing) {
                        view.parent?.requestDisallowInterceptTouchEvent(true)
                        return true
                    }
                }

                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    if (holder.longPressing) {
                        view.parent?.requestDisallowInterceptTouchEvent(false)
                        holder.longPressing = false
                        return true
                    }
                }
            }
            return false
        }

        @JvmStatic
        private fun onTextLongClick(holder: ChatBaseViewHolder<*>, textView: TextView, layout: TextSelectionLayout, v: View?): Boolean {
            XHSLog.r(
                holder.TAG,
                "onLongClick: 长按触发-- textView:" + textView + "  mData:" + holder.data
            )
            val item = holder.data
            // Continues when data is null or supports long press, and the item is not in select
            // mode. Every path returns true, so the long click is consumed even when nothing
            // happens.
            if (!(item != null && !item.isSupportLongPress) && holder.data?.isSelectedMode != true) {
                val textView2 = v as TextView
                val text: CharSequence? = textView2.text
                // Empty text is consumed without setting longPressing, so touch handling stays
                // normal.
                if (text == null || text.length == 0) {
                    return true
                }
                holder.longPressing = true
                // Selects the whole text from 0 to its length; for "hello" that is 0 to 5.
                layout.selectText(textView2, 0, text.length, false)
            }

            return true
        }

        /**
         * item 长按：显示菜单
         */
        @JvmStatic
        private fun onItemLongClick(holder: ChatBaseViewHolder<*>, view: View): Boolean {
            val item = holder.data
            // Same condition as onTextLongClick. Both branches return true, so a blocked long
            // press is consumed as well.
            if (item?.isSelectedMode != true && !(holder.data != null && holder.data?.isSupportLongPress == false)) {
                XHSLog.r(holder.TAG, "onLongClick: 长按触发")
                holder.longPressing = true
                // The flag is set before the panel opens, so the moves after the long press are
                // kept from the parent.
                holder.showPanel(view)
                return true
            } else {
                XHSLog.r(holder.TAG, "onLongClick: 长按被拦截 mData:" + holder.data)
                return true
            }
        }


        @JvmStatic
        fun reportAttached(holder: ChatBaseViewHolder<*>) {
            holder.reportImpression()
        }

        @JvmStatic
        fun resetImpression(holder: ChatBaseViewHolder<*>, msgId: String?) {
            // Null clears deduplication; a non-null ID marks that key as already reported.
            holder.lastImpressionMsgId = msgId
        }

        @JvmStatic
        private fun showLoadingDetail(
            holder: ChatBaseViewHolder<*>,
            fragmentManager: FragmentManager,
            requestKey: String,
            bundle: Bundle
        ) {
            // requestKey and bundle are ignored. The session ID and generate ID are read when the
            // result arrives, not when the source sheet opened.
            val sessionId = holder.sessionId
            val generateId = ChatUtils.getGenerateId(holder.data)
            val loadingDetailBottomSheet = LoadingDetailBottomSheet.Companion.newInstance(
                sessionId,
                generateId ?: "",
                "完成态loading非富文本"
            )
            loadingDetailBottomSheet.show(fragmentManager, "LoadingDetailBottomSheet")
        }
    }
}
