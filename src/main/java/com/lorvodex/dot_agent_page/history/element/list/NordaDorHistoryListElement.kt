/*
 * Shows a scrollable history list and lets the user delete entries from it. A RecyclerView is
 * bound to one lazily built adapter and filled from the view model's history state flow; the list
 * is hidden on loading, error or empty states, and rows are removed when the view model emits
 * removed ids. When the long-press config flag is on, a gesture detector opens a delete bubble in
 * a PopupWindow. Clicking the bubble opens a confirm dialog, and confirming finally calls
 * viewModel.deleteHistoryItem, with each step reported to the optional tracker. The popupWindow
 * and deleteDialog fields hold at most one open bubble and one open dialog, replace any earlier
 * one and are closed in onDestroy.
 */
package com.lorvodex.dot_agent_page.history.element.list

import android.app.Dialog
import app.nordador.history.DotsHistoryClickListener
import android.content.Context
import android.content.res.Resources
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.util.TypedValue
import android.view.GestureDetector
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.qualenex.diandian.R
import com.qualenex.diandian.nordador.util.log
import com.qualenex.diandian.utils.applyShadow
import com.lorvodex.android.impression.wrapper.SimpleRecycleViewItemImpressionWrapper
import com.lorvodex.base.terpsi.data.collectLoading
import com.lorvodex.base.terpsi.data.error
import com.lorvodex.base.terpsi.data.success
import com.lorvodex.base.terpsi.element.IFindViewElement
import com.lorvodex.dot_agent_page.history.element.empty.NordaDorHistoryStateElement
import com.lorvodex.dot_agent_page.history.element.list.adapter.NordaDorHistoryItemDecoration
import com.lorvodex.dot_agent_page.history.element.list.adapter.NordaDorHistoryListAdapter
import com.lorvodex.dot_agent_page.history.element.list.item.NordaDorHistoryItemClickInfo
import com.lorvodex.dots.RebekaDotsConfigCenter
import com.lorvodex.dots.entities.history.DotsHistoryItem
import com.lorvodex.dots.track.DotsHistoryDeleteClickArea
import com.lorvodex.dots.track.IDotsTrackHelper
import kotlinx.coroutines.launch

/**
 * 消息历史列表 Element
 *
 * 负责：
 * - 初始化 RecyclerView
 * - 监听 ViewModel 的列表状态并更新 Adapter
 * - 长按删除气泡与删除确认弹窗
 */
open class NordaDorHistoryListElement(
    private val trackHelperProvider: () -> IDotsTrackHelper? = { null }
) : IFindViewElement<String, NordaDorHistoryListEvent, NordaDorHistoryListViewModel>() {

    // Assigned only in onViewCreated; every collector and listener that touches it is started from
    // there, since reading it earlier throws UninitializedPropertyAccessException.
    internal lateinit var rvHistoryList: RecyclerView

    // Its view is attached in onFindView and it is fed the same historyStateFlow as the list in
    // onCreate.
    internal val stateElement = NordaDorHistoryStateElement()
    // Lazy, so coroutineScope is read on first use rather than at construction. Item clicks are
    // forwarded to the event's click flow.
    private val adapter by lazy {
        NordaDorHistoryListAdapter(coroutineScope, { clickInfo: NordaDorHistoryItemClickInfo ->
            coroutineScope.launch {
                event.itemClickFlow.emit(clickInfo)
            }
        }, trackHelperProvider)
    }
    // The open delete bubble, or null; vertical scrolling, a bubble click, a new bubble or
    // onDestroy dismisses and clears it.
    private var popupWindow: PopupWindow? = null
    // The open confirm dialog, or null; its own dismiss listener clears it only while it is still
    // the stored one, so a late dismissal of an older dialog cannot null out a newer one.
    private var deleteDialog: Dialog? = null

    private val impressionWrapper by lazy {
        // Attached to the list and started in onViewCreated.
        SimpleRecycleViewItemImpressionWrapper(context, 200L)
    }

    /**
     * 从列表中删除指定 itemId 的项并刷新 RecyclerView。
     */
    private fun removeItems(itemIds: List<String>) {
        // An empty id list returns before the adapter is read, so nothing is notified.
        if (itemIds.isEmpty()) return
        val currentList = adapter.items
        // Only DotsHistoryItem rows with a non-empty id listed in itemIds are matched; for items
        // [A(a), B(b), C(c)] and itemIds [b, c] this yields indices [1, 2], and other row types
        // are never removed.
        val indices = currentList.mapIndexedNotNull { index, item ->
            val dotsItem = item as? DotsHistoryItem
            if (dotsItem != null && dotsItem.getItemId().isNotEmpty() && itemIds.contains(dotsItem.getItemId())) index else null
        }
        // No matching rows means the items and adapter stay untouched.
        if (indices.isEmpty()) return
        // A set gives constant-time lookups while filtering the whole list.
        val indexSet = indices.toHashSet()
        // Kept to detect, by reference, whether removal changes which item is first.
        val wasFirstBefore = currentList.firstOrNull()
        val newList = currentList.filterIndexed { index, _ -> !indexSet.contains(index) }
        adapter.items = newList
        // 从后往前通知，保证前面的位置不受影响
        indices.reversed().forEach { adapter.notifyItemRemoved(it) }
        val isFirstAfter = adapter.items.firstOrNull()
        // Removing index 0 from [A, B, C] makes B the new first row, so row 0 is rebound and can
        // redraw in its first-row form; if A stays first, nothing extra is rebound.
        if (isFirstAfter != null && isFirstAfter !== wasFirstBefore) {
            adapter.notifyItemChanged(0)
        }
    }

    override fun onViewCreated(view: View) {
        rvHistoryList = view.findViewById(R.id.rv_history_list)
        // The setup here must precede the observers below, which all write rvHistoryList.
        rvHistoryList.layoutManager = LinearLayoutManager(rvHistoryList.context)
        rvHistoryList.adapter = adapter
        rvHistoryList.addItemDecoration(NordaDorHistoryItemDecoration())
        (rvHistoryList.itemAnimator as? SimpleItemAnimator)?.apply {
            removeDuration = 100L
            moveDuration = 100L
            supportsChangeAnimations = false
        }
        impressionWrapper.attachRecyclerView(rvHistoryList)
        impressionWrapper.startImpression()
        applyNavigationBarBottomMargin()
        observeListState()
        observeEmptyState()
        // Without this flag no long-press handler is installed, and the bubble cannot be opened
        // from the list.
        if (RebekaDotsConfigCenter.isHistoryItemLongPressEnabled()) {
            setupLongPressDeleteBubble()
        }
        observeDeleteAnimation()
    }

    /**
     * 监听删除动画事件
     */
    private fun observeDeleteAnimation() {
        // Each emitted id list goes through removeItems, which notifies only the removed positions
        // instead of rebinding the whole list.
        coroutineScope.launch {
            viewModel.removedIdsFlow.collect { itemIds ->
                removeItems(itemIds)
            }
        }
    }

    override fun onFindView(context: Context, parentView: ViewGroup) {
        stateElement.view(context, parentView)
    }

    override fun onCreate() {
        super.onCreate()

        // 状态页重试回调
        stateElement.setOnRetryListener {
            coroutineScope.launch {
                event.reloadFlow.emit(Unit)
            }
        }

        // The child receives historyStateFlow, so the state page and the list react to the same
        // states.
        addChild(stateElement) {
            viewModel.historyStateFlow
        }

        val dismissFlow = event.dismissFlow
        coroutineScope.launch {
            dismissFlow.collect {
                // Every dismissFlow emission rebinds all rows without changing the items.
                adapter.notifyDataSetChanged()
            }
        }
    }

    // Open windows are closed before the adapter's destroyPages call, and the fields are nulled so
    // no stale reference remains.
    override fun onDestroy() {
        super.onDestroy()
        popupWindow?.dismiss()
        popupWindow = null
        deleteDialog?.dismiss()
        deleteDialog = null
        adapter.destroyPages()
    }

    override fun viewModelClass() = NordaDorHistoryListViewModel::class

    /**
     * 观察 ViewModel 的列表状态流
     */
    private fun observeListState() {
        // Loading and error both hide the list; success shows it, replaces all items and rebinds
        // everything, unlike the per-row notifications in removeItems.
        coroutineScope.launch {
            viewModel.historyStateFlow.collectLoading {
                rvHistoryList.visibility = View.GONE
            }
        }
        coroutineScope.launch {
            viewModel.historyStateFlow.error().collect {
                rvHistoryList.visibility = View.GONE
            }
        }
        coroutineScope.launch {
            viewModel.historyStateFlow.success().collect { items ->
                rvHistoryList.visibility = View.VISIBLE
                adapter.items = items
                adapter.notifyDataSetChanged()
            }
        }
    }

    /**
     * 观察空数据状态
     */
    private fun observeEmptyState() {
        coroutineScope.launch {
            // An empty success hides the list even after a non-empty history success has shown it,
            // and a non-empty one shows it again.
            viewModel.emptyStateFlow.success().collect { isEmpty ->
                rvHistoryList.visibility = if (isEmpty) View.GONE else View.VISIBLE
            }
        }
        coroutineScope.launch {
            viewModel.emptyStateFlow.error().collect { }
        }
    }

    /**
     * 根据底部导航栏高度设置历史列表 RecyclerView 底部安全区域
     */
    private fun applyNavigationBarBottomMargin() {
        // The layout params are rewritten only when the bottom margin actually differs, so
        // repeated inset passes with the same height cause no relayout or log line.
        val applyMargin = { navHeight: Int ->
            val lp = rvHistoryList.layoutParams as? ViewGroup.MarginLayoutParams
            if (lp != null) {
                if (lp.bottomMargin != navHeight) {
                    lp.bottomMargin = navHeight
                    rvHistoryList.layoutParams = lp
                    log.d(TAG, "applyNavigationBarBottomMargin: navHeight=$navHeight")
                }
            }
        }
        // The navigation bar height is applied three ways: immediately if root insets exist, again
        // after the next layout pass via post, and on each later insets dispatch, which
        // requestApplyInsets asks for.
        ViewCompat.getRootWindowInsets(rvHistoryList)?.let { insets ->
            applyMargin(insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom)
        }
        rvHistoryList.post {
            ViewCompat.getRootWindowInsets(rvHistoryList)?.let { insets ->
                applyMargin(insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom)
            }
        }
        ViewCompat.setOnApplyWindowInsetsListener(rvHistoryList) { _, insets ->
            applyMargin(insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom)
            // Insets are returned unconsumed, so they still reach any other listeners.
            insets
        }
        ViewCompat.requestApplyInsets(rvHistoryList)
    }

    /**
     * 长按列表项时展示删除气泡，点击气泡弹出确认弹窗，二次确认后交由 ViewModel 删除
     */
    private fun setupLongPressDeleteBubble() {
        val detector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
            override fun onLongPress(e: MotionEvent) {
                // The touch point is mapped to a child view and its adapter position; a missing
                // child, NO_POSITION, or a non-DotsHistoryItem aborts.
                val child = rvHistoryList.findChildViewUnder(e.x, e.y) ?: return
                val pos = rvHistoryList.getChildAdapterPosition(child)
                if (pos == RecyclerView.NO_POSITION) return
                val item = adapter.items.getOrNull(pos) as? DotsHistoryItem ?: return
                // Only rows with this template get a delete bubble.
                if (item.templateName != "dots_history_bubble") return
                showDeleteBubble(item, child)
            }
        })
        rvHistoryList.addOnItemTouchListener(object : RecyclerView.SimpleOnItemTouchListener() {
            override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
                // Every intercepted event feeds the detector, but false is returned so normal
                // scrolling and item clicks keep working.
                detector.onTouchEvent(e)
                return false
            }
        })
        rvHistoryList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // The bubble sits at fixed screen coordinates, so any vertical scroll closes it
                // instead of leaving it misaligned.
                if (dy != 0) dismissDeleteBubble()
            }
        })
    }

    private fun dismissDeleteBubble() {
        popupWindow?.dismiss()
        popupWindow = null
    }

    private fun dismissDeleteConfirmDialog() {
        deleteDialog?.dismiss()
        deleteDialog = null
    }

    private fun showDeleteBubble(item: DotsHistoryItem, anchorView: View) {
        // A new bubble always replaces the previous one.
        dismissDeleteBubble()
        val context = context
        val inflater = LayoutInflater.from(context)
        val bubbleView = inflater.inflate(R.layout.dots_agent_history_delete_bubble, rvHistoryList, false)
        val surfaceColor = ContextCompat.getColor(context, R.color.dots_history_delete_surface)
        val shadowView = bubbleView.findViewById<View>(R.id.bubble_shadow)
        // Shadow sizes are given in dp and converted with the system display metrics, as are all
        // sizes below.
        shadowView.applyShadow(
            surfaceColor,
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12f, Resources.getSystem().displayMetrics).toInt(),
            ContextCompat.getColor(context, R.color.dots_history_delete_bubble_shadow),
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 36f, Resources.getSystem().displayMetrics).toInt(),
            0,
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4f, Resources.getSystem().displayMetrics).toInt()
        )
        val bubbleBody = bubbleView.findViewById<LinearLayout>(R.id.bubble_body)
        val arrowTop = bubbleView.findViewById<ImageView>(R.id.bubble_arrow_top)
        val arrowBottom = bubbleView.findViewById<ImageView>(R.id.bubble_arrow_bottom)
        bubbleBody.setOnClickListener { onDeleteBubbleClick(item) }

        // 锚点在屏幕上的位置
        val anchorLoc = IntArray(2)
        anchorView.getLocationOnScreen(anchorLoc)
        val anchorTop = anchorLoc[1]
        val anchorBottom = anchorTop + anchorView.height
        val anchorCenterX = anchorLoc[0] + anchorView.width / 2
        // 列表区域下边界
        val listLoc = IntArray(2)
        rvHistoryList.getLocationOnScreen(listLoc)
        val listBottom = listLoc[1] + rvHistoryList.height

        val gapY = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4f, Resources.getSystem().displayMetrics).toInt()
        val arrowOverlap = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5f, Resources.getSystem().displayMetrics).toInt()
        val bubbleContentSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 68f, Resources.getSystem().displayMetrics).toInt()
        val shadowPadding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 36f, Resources.getSystem().displayMetrics).toInt()
        val bodyHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40f, Resources.getSystem().displayMetrics).toInt()
        val estimatedBubbleWidth = shadowPadding * 2 + bubbleContentSize
        val belowAnchorY = anchorBottom + gapY

        // 锚点下方空间不足时，气泡改为展示在锚点上方
        val showOnTopOfAnchor =
            (listBottom - (belowAnchorY + arrowOverlap + bubbleContentSize)) <= bubbleContentSize

        // With 1 px per dp, an anchor bottom of 600 gives belowAnchorY 604; with listBottom 800,
        // 800 - (604 + 5 + 68) = 123 > 68 keeps the bubble below, but with listBottom 700 the
        // remaining 23 <= 68 flips it above, and the arrow shown flips with it.
        arrowTop.visibility = if (showOnTopOfAnchor) View.GONE else View.VISIBLE
        arrowBottom.visibility = if (showOnTopOfAnchor) View.VISIBLE else View.GONE
        // Centers the estimated width, 36 * 2 + 68 = 140 at 1 px per dp, on the anchor: a centre x
        // of 540 gives x = 470.
        val xOnScreen = anchorCenterX - estimatedBubbleWidth / 2
        // At 1 px per dp, above an anchor top of 500 gives 500 - 4 - (40 + 68 + 5) = 383, while
        // below an anchor bottom of 600 gives 604 - (40 - 5) = 569.
        val yOnScreen = if (showOnTopOfAnchor) {
            anchorTop - gapY - (bodyHeight + bubbleContentSize + arrowOverlap)
        } else {
            belowAnchorY - (bodyHeight - arrowOverlap)
        }

        val popup = PopupWindow(
            bubbleView,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        ).apply {
            // Focusable and outside-touchable with a transparent background, so the bubble
            // receives its click and can be dismissed by touches outside it.
            isOutsideTouchable = true
            isFocusable = true
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        // Stored before showing so dismissDeleteBubble can close this bubble.
        popupWindow = popup
        // x and y are screen coordinates, positioned from the top-start corner.
        popup.showAtLocation(
            rvHistoryList,
            Gravity.TOP or Gravity.START,
            xOnScreen,
            yOnScreen
        )

        // The impression is tracked only after the bubble is actually shown.
        val (topicId, messageOrder, historyDate) = parseTrackParams(item)
        trackHelperProvider()?.trackHistoryDeleteButtonImpression(topicId, messageOrder, historyDate)
    }

    private fun onDeleteBubbleClick(item: DotsHistoryItem) {
        // The click is tracked first, then the bubble closes before the confirm dialog opens, so
        // both are never open together.
        val (topicId, messageOrder, historyDate) = parseTrackParams(item)
        trackHelperProvider()?.trackHistoryDeleteButtonClick(topicId, messageOrder, historyDate)
        dismissDeleteBubble()
        showDeleteConfirmDialog(item)
    }

    // Public, and any dialog already open is dismissed first, so at most one exists.
    fun showDeleteConfirmDialog(item: DotsHistoryItem) {
        dismissDeleteConfirmDialog()
        val (topicId, messageOrder, historyDate) = parseTrackParams(item)
        val context = context
        val inflater = LayoutInflater.from(context)
        // Inflated without a parent, so its size comes from the layout params passed to
        // setContentView below.
        val dialogView = inflater.inflate(R.layout.dots_agent_history_delete_confirm_dialog, null, false)
        val displayWidth = context.resources.getDimensionPixelSize(com.dalvario.R.dimen.xhs_theme_dimension_270)
        val dialog = Dialog(context, R.style.NordaDorSubscriptionConfirmDialogStyle)
        dialogView.findViewById<View>(com.lorvodex.dots.R.id.btn_cancel)
            .setOnClickListener(DotsHistoryClickListener(this, topicId, messageOrder, historyDate, dialog))
        dialogView.findViewById<View>(R.id.btn_confirm).setOnClickListener {
            onDeleteConfirmClick(topicId, messageOrder, historyDate, dialog, item)
        }
        // The width is a fixed dimension resource; the height wraps the content.
        dialog.setContentView(dialogView, ViewGroup.LayoutParams(displayWidth, ViewGroup.LayoutParams.WRAP_CONTENT))
        dialog.setOnDismissListener {
            if (deleteDialog === dialog) deleteDialog = null
        }
        dialog.show()
        // Stored after show(); the dismiss listener clears this field only while it still refers
        // to this dialog.
        deleteDialog = dialog
        trackHelperProvider()?.trackHistoryDeleteDialogImpression(topicId, messageOrder, historyDate)
        // The window is styled after show(): transparent background, centered, the same fixed
        // width, and dimming behind the dialog.
        dialog.window?.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setGravity(Gravity.CENTER)
            setLayout(displayWidth, ViewGroup.LayoutParams.WRAP_CONTENT)
            addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        }
    }

    // The confirm is tracked, the dialog closes, and then the view model is asked to delete the
    // item; in this element, rows disappear only when removedIdsFlow emits ids or a new success
    // state replaces the items.
    private fun onDeleteConfirmClick(topicId: String, messageOrder: String, historyDate: String, dialog: Dialog, item: DotsHistoryItem) {
        val area = DotsHistoryDeleteClickArea.CONFIRM
        trackHelperProvider()?.trackHistoryDeleteClick(topicId, messageOrder, historyDate, area)

        dialog.dismiss()
        viewModel.deleteHistoryItem(item)
    }

    /**
     * 从 dslData 中解析埋点参数：intent_id、index、start_create_at，解析失败时为空串
     */
    private fun parseTrackParams(item: DotsHistoryItem): Triple<String, String, String> {
        // Each field is read in its own try, so one bad value cannot blank the others; a missing
        // dslData, a missing key, or a read that throws all yield "" for that field.
        val dslData = item.dslData
        val intentId = try { dslData?.get("intent_id")?.asString ?: "" } catch (e: Throwable) { log.e(TAG, "[delete] parse intent_id failed", e); "" }
        val indexStr = try { dslData?.get("index")?.asString ?: "" } catch (e: Throwable) { log.e(TAG, "[delete] parse index failed", e); "" }
        val createAtRaw = try { dslData?.get("start_create_at")?.asString ?: "" } catch (e: Throwable) { log.e(TAG, "[delete] parse start_create_at failed", e); "" }
        return Triple(intentId, indexStr, createAtRaw)
    }

    companion object {
        private const val TAG = "NordaDorHistoryListElement"

        // The cancel button of the delete dialog: tracks the cancel, then closes the dialog.
        @JvmStatic
        fun onDeleteCancelClick(element: NordaDorHistoryListElement, topicId: String, messageOrder: String, historyDate: String, dialog: Dialog, view: View) {
            // Tracks the cancel area before dismissing, with the element passed in explicitly
            // because the function is static.
            element.trackHelperProvider()?.trackHistoryDeleteClick(topicId, messageOrder, historyDate, DotsHistoryDeleteClickArea.CANCEL)
            dialog.dismiss()
        }
    }
}
