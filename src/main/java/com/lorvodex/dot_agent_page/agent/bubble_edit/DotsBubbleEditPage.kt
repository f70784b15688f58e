/*
 * Shows one DotsInputMessage in a list that does not scroll, laid over the host activity between
 * its toolbar and its input bar. After the view is inflated, onViewCreated sets the page's top
 * margin, wires the RecyclerView to an adapter with a DotsInputMessageItemBinder, posts a lookup
 * of the input bar and binds root taps. Once the input bar is found, a layout listener re-runs
 * adjustBottomMargins on every layout of the bar, so the page's bottom edge follows it.
 * setMessages saves and clears each text element's isLatest flag, and onDestroy restores those
 * values and detaches the listener. Taps on the list and on the root both end in the onBubbleClick
 * callback.
 */
package com.lorvodex.dot_agent_page.agent.bubble_edit

import android.app.Activity
import android.content.Context
import android.content.res.Resources
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.qualenex.diandian.R
import com.lorvodex.base.terpsi.IViewPageMultiAdapter
import com.lorvodex.base.terpsi.checkParentDeclare
import com.lorvodex.base.terpsi.data.DataState
import com.lorvodex.base.terpsi.page.IViewPage
import com.lorvodex.chat_agent.ChatAgentContext
import com.lorvodex.dot_agent_page.agent.content.message.input.DotsInputMessageItemBinder
import com.lorvodex.dots.component.DotsComponent
import com.lorvodex.dots.component.message.input.DotsInputMessagePageEvent
import com.lorvodex.dots.component.message.input.DotsInputMessagePageViewModel
import com.lorvodex.dots.element.input.DotsTextInputElement
import com.lorvodex.dots.message.DotsInputMessage
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.MutableStateFlow

class DotsBubbleEditPage(mContext: Context) : IViewPage<DotsInputMessage, DotsInputMessagePageEvent, DotsInputMessagePageViewModel>() {
    private var onBubbleClickListener: (() -> Unit)? = null

    private var bubbleEditView: View? = null

    /**
     * Set in onDestroy and checked by attachInputBarListener, so a posted lookup that runs after
     * destroy adds no listener.
     */
    private var destroyed = false

    private val hostContext = mContext

    /**
     * Holds only the single message passed to setMessages; its pages are torn down by destroyPages
     * in onDestroy.
     */
    private val messageAdapter = IViewPageMultiAdapter(diScope)

    /**
     * Resolved on the first read of dotsContext, which happens in initRecyclerView;
     * checkParentDeclare runs with this page before the instance is returned.
     */
    private val dotsContextLazy = lazy {
        val instance = diScope.require(ChatAgentContext::class)
        checkParentDeclare(instance, this)
        instance
    }

    /**
     * Both kept so onDestroy can remove the exact listener from the same view it was added to.
     */
    private var inputBarView: View? = null
    private var inputBarLayoutListener: View.OnLayoutChangeListener? = null

    /**
     * Each text element's isLatest value from before setMessages cleared it, for onDestroy to put
     * back.
     */
    private val latestElementStates = mutableMapOf<DotsTextInputElement, Boolean>()

    override fun createView(
        context: Context,
        group: ViewGroup?
    ): View {
        val mainView = LayoutInflater.from(context).inflate(
            R.layout.dots_bubble_edit_fragment,
            group,
            false
        )
        bubbleEditView = mainView
        return mainView
    }

    override fun onViewCreated(view: View) {
        applyTopMarginToAvoidNavBar(view)
        initRecyclerView(view)
        // The lookup is posted so it runs after the first layout pass, when the activity's views
        // have positions and sizes.
        postFindInputBar(view)
        bindRootClick(view)
    }

    /**
     * 避免顶部导航栏与内容重叠
     */
    private fun applyTopMarginToAvoidNavBar(view: View) {
        val activity = hostContext as? Activity
        val toolbar = activity?.findViewById<View>(R.id.toolbar)
        val fallbackDp56 = hostContext.resources.getDimensionPixelSize(com.dalvario.R.dimen.xhs_theme_dimension_56)
        // Used whenever there is no toolbar or it has not been measured yet; it is twice the
        // dimension resource.
        val fallbackTopMarginPx = fallbackDp56 * 2

        fun applyTopMargin(reason: String) {
            val parent = view.parent as? View
            // Distance from the parent's top to the toolbar's bottom on screen, clamped at zero;
            // for example, a toolbar at y=80 with height 56 and a parent at y=24 gives 112.
            val measuredTitleHeightPx = when {
                toolbar != null && parent != null && toolbar.height > 0 -> {
                    val tb = IntArray(2).also { toolbar.getLocationOnScreen(it) }
                    val pr = IntArray(2).also { parent.getLocationOnScreen(it) }
                    (tb[1] + toolbar.height - pr[1]).coerceAtLeast(0)
                }
                else -> fallbackTopMarginPx
            }

            // New params are built on every pass, so the bottom margin goes back to zero and any
            // other earlier margin is dropped.
            val lp = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
            ).apply {
                topMargin = measuredTitleHeightPx
                bottomMargin = 0
            }
            view.layoutParams = lp
            view.requestLayout()
        }

        // Applied three times: at once, when the toolbar is likely unmeasured and the fallback is
        // used, then after a post, then on the first global layout. That listener removes itself,
        // so it fires only once.
        applyTopMargin("sync")
        view.post { applyTopMargin("post") }
        view.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                view.viewTreeObserver.removeOnGlobalLayoutListener(this)
                applyTopMargin("globalLayout")
            }
        })
    }

    override fun viewModelClass(): KClass<out DotsInputMessagePageViewModel> {
        return DotsInputMessagePageViewModel::class
    }

    override fun createDataFlow(): MutableStateFlow<DataState<DotsInputMessage>> {
        return MutableStateFlow(DataState.NotStarted)
    }

    /**
     * Each text element has its isLatest flag recorded and then set to false while it is shown
     * here; onDestroy restores it.
     */
    fun setMessages(message: DotsInputMessage) {
        message.inputElements.forEach {
            if (it is DotsTextInputElement) {
                latestElementStates[it] = it.isLatest
                it.isLatest = false
            }
        }
        // The whole list is replaced with this one message, so a full data-set change is
        // signalled.
        messageAdapter.items = listOf(message)
        messageAdapter.notifyDataSetChanged()
    }

    private fun initRecyclerView(view: View) {
        val rvBubbleEdit = view.findViewById<RecyclerView>(R.id.rvBubbleEdit)
        
        val layoutManager = object : LinearLayoutManager(hostContext) {
            init {
                // Anchors the item to the bottom of the list, next to the input bar.
                stackFromEnd = true
            }

            override fun measureChildWithMargins(child: View, widthUsed: Int, heightUsed: Int) {
                // 宽度按 RecyclerView 的约束测量，高度不做限制
                val lp = child.layoutParams as RecyclerView.LayoutParams
                val widthSpec = RecyclerView.LayoutManager.getChildMeasureSpec(
                    width,
                    widthMode,
                    paddingLeft + paddingRight + lp.leftMargin + lp.rightMargin + widthUsed,
                    lp.width,
                    canScrollHorizontally()
                )
                // With UNSPECIFIED height a child reports its full height even when that exceeds
                // the list, and since vertical scrolling is off, the list never scrolls to it.
                val heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                child.measure(widthSpec, heightSpec)
            }

            override fun canScrollVertically(): Boolean = false
        }
        rvBubbleEdit.layoutManager = layoutManager
        rvBubbleEdit.setHasFixedSize(false)
        // Clipping is off on the list and its parent so a child taller than the list still draws
        // outside its bounds.
        rvBubbleEdit.clipChildren = false
        rvBubbleEdit.clipToPadding = false
        (rvBubbleEdit.parent as? ViewGroup)?.apply {
            clipChildren = false
            clipToPadding = false
        }

        DotsComponent.registerInputMessageBinder(messageAdapter, DotsInputMessageItemBinder(dotsContext, true, true))

        rvBubbleEdit.adapter = messageAdapter

        // Intercepting every event keeps touches away from the item views. Only ACTION_UP fires
        // onBubbleClick, so a drag also counts as a click once it is released.
        rvBubbleEdit.addOnItemTouchListener(object : RecyclerView.OnItemTouchListener {
            override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
                return true
            }

            override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {
                if (e.action == MotionEvent.ACTION_UP) {
                    onBubbleClick?.invoke()
                }
            }

            override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {
                // NO OP
            }
        })
    }

    private fun postFindInputBar(view: View) {
        // When hostContext is not an Activity, no input bar listener is attached and the bottom
        // margins are never adjusted.
        val activity = hostContext as? Activity ?: return
        view.post { findInputBarAndAdjust(activity, view) }
    }

    private fun findInputBarAndAdjust(activity: Activity, page: View) {
        // Without an inputBar view nothing is attached, and the page keeps its current bottom
        // margin.
        val input = activity.findViewById<View>(R.id.inputBar) ?: return
        attachInputBarListener(page, input)
    }

    private fun attachInputBarListener(page: View, input: View) {
        if (destroyed) return  // 防止 View 已销毁但回调还挂着
        inputBarView = input
        // Fires on every layout of the input bar; the direct call below handles the bar's current
        // position.
        inputBarLayoutListener = View.OnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
            adjustBottomMargins(page, input)
        }
        input.addOnLayoutChangeListener(inputBarLayoutListener)
        adjustBottomMargins(page, input)
    }

    /**
     * Walks the whole decor tree for views with mInputBarWidget and takes the first one that is
     * attached, visible, has a nonzero size and is shorter than 60% of the decor height. For
     * example, with a decor height of 2400 the view must be under 1440 px tall. Returns that
     * view's screen top, or null when none qualifies or its top is not above zero.
     */
    private fun getInputBarScreenTop(): Int? {
        val activity = hostContext as? Activity ?: return null
        val decorView = activity.window?.decorView as? ViewGroup ?: return null
        val candidates = mutableListOf<View>()
        collectViewsById(decorView, R.id.mInputBarWidget, candidates)
        if (candidates.isEmpty()) return null
        
        val screenHeight = decorView.height
        val best = candidates.firstOrNull { v ->
            if (!v.isAttachedToWindow || v.visibility != View.VISIBLE) return@firstOrNull false
            val w = v.width
            val h = v.height
            if (w <= 0 || h <= 0) return@firstOrNull false
            h < screenHeight * 0.6f
        } ?: return null
        
        val loc = IntArray(2)
        best.getLocationOnScreen(loc)
        return loc[1].takeIf { it > 0 }
    }

    /**
     * Example: parent top 0, parent height 2000, input top 1700 gives bottomSpace 300. At density
     * 3 the gap is 48, so bubbleMargin is 348 and finalBottom is 300. The page ends at the bar,
     * and the list's 16dp bottom margin forms the gap.
     */
    private fun adjustBottomMargins(page: View, input: View) {
        val pageParent = page.parent as? View ?: return
        // Skipped until the parent is measured; the next layout of the input bar calls this again.
        if (pageParent.height <= 0 || pageParent.width <= 0) return

        val parentLoc = IntArray(2)
        pageParent.getLocationOnScreen(parentLoc)
        val parentTopY = parentLoc[1]
        val parentHeight = pageParent.height
        // Falls back to the given input view's own screen top when no mInputBarWidget view
        // qualifies.
        val inputTopY = getInputBarScreenTop() ?: run {
            val loc = IntArray(2)
            input.getLocationOnScreen(loc)
            loc[1]
        }
        val inputFromParentTop = inputTopY - parentTopY
        val rawBottomSpace = parentHeight - inputFromParentTop
        // An input bar below the parent's bottom gives negative space, which is treated as zero.
        val bottomSpace = rawBottomSpace.coerceAtLeast(0)
        // Uses the system display metrics, not the activity's resources.
        val bubbleGapPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16f,
            Resources.getSystem().displayMetrics).toInt()
        val bubbleMargin = bottomSpace + bubbleGapPx

        val activity = hostContext as? Activity
        val toolbar = activity?.findViewById<View>(R.id.toolbar)
        val topMarginPx = when {
            toolbar != null && toolbar.height > 0 -> {
                val toolbarLoc = IntArray(2)
                toolbar.getLocationOnScreen(toolbarLoc)
                val toolbarBottomY = toolbarLoc[1] + toolbar.height
                (toolbarBottomY - parentTopY).coerceAtLeast(0)
            }
            else -> {
                val fallbackDp56 = hostContext.resources.getDimensionPixelSize(com.dalvario.R.dimen.xhs_theme_dimension_56)
                fallbackDp56 * 2
            }
        }

        // When no room is left between the toolbar and the bar, the method returns and all margins
        // keep their last values. For example, with parentHeight 2000 and topMarginPx 200, it
        // returns once bubbleMargin reaches 1800.
        val maxOverlapComplete = bubbleMargin >= (parentHeight - topMarginPx)
        if (maxOverlapComplete) return

        val bottomGapPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16f,
            Resources.getSystem().displayMetrics).toInt()
        val finalBottom = (bubbleMargin - bottomGapPx).coerceAtLeast(0)
        val pageLp = page.layoutParams as ViewGroup.MarginLayoutParams
        pageLp.bottomMargin = finalBottom
        page.layoutParams = pageLp

        val rv = page.findViewById<View>(R.id.rvBubbleEdit) ?: return
        val rvLp = rv.layoutParams as ViewGroup.MarginLayoutParams
        // The list gets the toolbar offset as its top margin and a fixed 16dp bottom margin.
        rvLp.topMargin = topMarginPx
        rvLp.bottomMargin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16f, Resources.getSystem().displayMetrics).toInt()
        rv.layoutParams = rvLp
    }

    companion object {
        /**
         * Depth-first in pre-order, so candidates are listed in tree order, and firstOrNull in
         * getInputBarScreenTop depends on that order.
         */
        private fun collectViewsById(root: View, idRes: Int, out: MutableList<View>) {
            if (root.id == idRes) out.add(root)
            if (root is ViewGroup) for (i in 0 until root.childCount) collectViewsById(root.getChildAt(i), idRes, out)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Setting destroyed first stops a pending posted lookup from attaching a new listener.
        destroyed = true
        inputBarLayoutListener?.let { inputBarView?.removeOnLayoutChangeListener(it) }
        inputBarLayoutListener = null
        inputBarView = null

        messageAdapter.destroyPages()
        
        // 恢复每个 DotsTextInputElement 的 isLatest 状态
        latestElementStates.forEach { (element, isLatest) ->
            element.isLatest = isLatest
        }
        latestElementStates.clear()
    }

    private fun bindRootClick(view: View) {
        // Taps on the root outside the list go to the same callback as taps on the list.
        view.findViewById<FrameLayout>(R.id.bubbleEditRoot)?.setOnClickListener {
            onBubbleClickListener?.invoke()
        }
    }

    /**
     * Both click paths read the listener when the event happens, so a value set after
     * onViewCreated still takes effect.
     */
    var onBubbleClick: (() -> Unit)?
        get() = onBubbleClickListener
        set(value) {
            onBubbleClickListener = value
        }

    override fun getContext(): Context {
        return hostContext
    }

    /**
     * Delegates to dotsContextLazy, so the lookup runs once on first use.
     */
    private val dotsContext: ChatAgentContext by dotsContextLazy

}
