/*
 * Shows a vertical panel of suggested questions, driven by the event's suggestWordsState flow.
 * Hidden clears and hides the panel, Loading shows pulsing skeleton bars, and Loaded inflates one
 * row per word. Parent code clears the panel or requests image and note suggestions through the
 * view model, or writes a saved Loaded state straight into the flow. Row clicks go out as (word,
 * index) pairs on the event's click flow, and each shown row is reported as an impression once per
 * source, index and word. Every render path stops the shared shimmer animator before it changes
 * the children.
 */
package com.lorvodex.dot_agent_page.agent.input.suggest_word

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.PathInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import com.qualenex.diandian.R
import com.qualenex.diandian.nordador.util.log
import com.lorvodex.base.terpsi.checkParentDeclare
import com.lorvodex.base.terpsi.element.IViewElement
import com.lorvodex.business_framework.action_dispatcher.ActionDispatcher
import com.lorvodex.chat_agent.ChatAgentContext
import com.lorvodex.dot_agent_page.agent.input.model.ImageSource
import com.lorvodex.dot_agent_page.agent.utils.UIUtils
import com.lorvodex.dots.DotsPageActivityAction
import com.lorvodex.dots.DotsPageRootModel
import com.lorvodex.dots.manager.getEntranceParams
import com.lorvodex.dots.manager.getTrackHelper
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlin.reflect.KClass

class NordaDorSuggestWordElement() :
    IViewElement<DotsPageRootModel, NordaDorSuggestWordEvent, NordaDorSuggestWordViewModel>() {

    /** 上下文代理 */
    val dotsContext: ChatAgentContext? by lazy {
        // Resolved on first access. When it is null, entrance params and impression tracking are
        // skipped.
        diScope.get(ChatAgentContext::class) as ChatAgentContext?
    }

    /** Action 分发器代理 */
    val pageActionDispatcher: ActionDispatcher? by lazy {
        // Looked up by a fixed key, and checkParentDeclare runs on the dispatcher it finds. When
        // it is null, a blank-area click sends nothing.
        diScope.getByKey(ActionDispatcher::class, "search_agent_element_page_action_dispatcher")
            ?.also { checkParentDeclare(it, this) }
    }

    /** 已上报曝光的词缓存 key，用于去重 */
    private val reportedKeys = mutableSetOf<String>()

    /** 当前推荐词状态快照 */
    @Volatile
    private var suggestState: SuggestWordsState = SuggestWordsState.Hidden

    /** shimmer 动画，用于加载态脉动 */
    private var shimmerAnimator: ValueAnimator? = null

    /**
     * The panel starts GONE with no children. The state renderers fill it and make it visible.
     */
    override fun createView(context: Context, parent: ViewGroup?): View {
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
            )
            setPadding(
                UIUtils.dpToPx(19f),
                0,
                UIUtils.dpToPx(14f),
                0,
            )
            visibility = View.GONE
            // 点击空白区域（非 chip / 非 arrow）收起键盘
            isClickable = true
            setOnClickListener {
                log.d(TAG, "suggest panel blank clicked -> HideKeyboardAction")
                pageActionDispatcher?.sendAction(
                    DotsPageActivityAction.HideKeyboardAction(
                        keepFocus = false,
                    )
                )
            }
        }
    }

    override fun onViewCreated(view: View) {
        val container = view as LinearLayout

        // Runs in coroutineScope. Each state removes and rebuilds every child, so receiving the
        // same state again renders it again. suggestState is written only after rendering.
        event.suggestWordsState.onEach { state ->
            log.d(TAG, "state changed: ${state::class.simpleName}")
            when (state) {
                is SuggestWordsState.Hidden -> hideSuggestWords(container)
                is SuggestWordsState.Loading -> showSkeleton(container)
                is SuggestWordsState.Loaded -> showLoadedWords(container, state)
            }
            suggestState = state
        }.launchIn(coroutineScope)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling stops the update listener from changing the alpha of child views after
        // destroy.
        stopShimmer()
    }

    // ========== 状态渲染 ==========

    private fun hideSuggestWords(container: LinearLayout) {
        stopShimmer()
        container.removeAllViews()
        container.visibility = View.GONE
    }

    private fun showSkeleton(container: LinearLayout) {
        // Stopping first means no second animator is ever started while an older one still changes
        // child alpha.
        stopShimmer()
        container.removeAllViews()
        val context = container.context
        val lineHeight = UIUtils.dpToPx(14f)
        val marginTopDp = UIUtils.dpToPx(20f)
        val firstLineMarginTopDp = UIUtils.dpToPx(16f)
        val lineMarginBottomDp = UIUtils.dpToPx(18f)
        // With widths 240, 160 and 80 dp, this builds three bars, each 14dp tall. The first bar
        // gets a 16dp top margin, the others 20dp, and only the last gets an 18dp bottom margin.
        val widths = skeletonWidths
        for (i in widths.indices) {
            val line = View(context).apply {
                background = AppCompatResources.getDrawable(
                    context,
                    R.drawable.dots_agent_page_bg_sug_skeleton,
                )
            }
            line.layoutParams = LinearLayout.LayoutParams(
                UIUtils.dpToPx(widths[i].toFloat()), lineHeight
            ).apply {
                topMargin = if (i == 0) firstLineMarginTopDp else marginTopDp
                bottomMargin = if (i == widths.lastIndex) lineMarginBottomDp else 0
            }
            container.addView(line)
        }
        container.visibility = View.VISIBLE
        // The shimmer starts after the bars are added, because each frame changes only the
        // children that exist at that moment.
        startShimmer(container)
    }

    private fun showLoadedWords(container: LinearLayout, state: SuggestWordsState.Loaded) {
        stopShimmer()
        container.removeAllViews()

        // An empty list hides the panel just as Hidden does, and no impressions are reported.
        if (state.words.isEmpty()) {
            container.visibility = View.GONE
            return
        }

        val inflater = LayoutInflater.from(container.context)
        state.words.forEachIndexed { i, word ->
            val itemView = inflater.inflate(
                R.layout.dots_agent_page_item_suggest_question,
                container,
                false,
            )
            itemView.findViewById<TextView>(R.id.tvSuggestQuestion).text = word

            // 统一调整颜色/尾部箭头样式
            styleSuggestItem(itemView)

            // Rows are fully opaque after the skeleton pulse. The row root takes no clicks, so
            // only the text and the arrow button respond, and other taps go to the container's
            // blank-area listener.
            itemView.alpha = 1f
            itemView.isClickable = false
            itemView.isFocusable = false

            // One listener holding this row's word and index is shared by the text and the arrow,
            // so both report the same click.
            val onClick = View.OnClickListener {
                onSuggestWordClicked(word, i)
            }
            itemView.findViewById<TextView>(R.id.tvSuggestQuestion).setOnClickListener(onClick)
            itemView.findViewById<View>(R.id.flSuggestArrowBtn).setOnClickListener(onClick)
            container.addView(itemView)
            // The impression is reported as each row is added, so it happens once per rendered
            // row, subject to the key check.
            reportItemImpression(i, word, state)
        }

        container.visibility = View.VISIBLE
    }

    // ========== Shimmer 动画 ==========

    private fun startShimmer(container: LinearLayout) {
        // Fades every current child from alpha 1 to 0.4 and back, taking 1000ms each way and
        // repeating until cancelled.
        shimmerAnimator = ValueAnimator.ofFloat(1f, 0.4f).apply {
            duration = 1000
            repeatCount = ValueAnimator.INFINITE
            repeatMode = ValueAnimator.REVERSE
            interpolator = PathInterpolator(0.25f, 0.1f, 0.25f, 1f)
            addUpdateListener {
                val alpha = it.animatedValue as Float
                for (i in 0 until container.childCount) {
                    container.getChildAt(i).alpha = alpha
                }
            }
            start()
        }
    }

    private fun stopShimmer() {
        shimmerAnimator?.cancel()
        // Clearing the field lets a later stop call do nothing.
        shimmerAnimator = null
    }

    // ========== 交互回调 ==========

    private fun onSuggestWordClicked(word: String, index: Int) {
        log.d(TAG, "suggest word clicked: $word index=$index -> emit suggestWordClicked")
        // emit is a suspending call, so it is launched on coroutineScope instead of being called
        // from the click listener.
        coroutineScope.launch {
            event.suggestWordClicks.emit(word to index)
        }
    }

    // ========== 外部控制 ==========

    fun clearSuggestWords() {
        viewModel.clearSuggestWords()
        log.d(TAG, "clearSuggestWords from parent")
    }

    /**
     * 处理图片推荐词请求
     * 
     * @param imageItems 图片信息列表
     */
    fun requestImageSuggestWords(imageItems: List<Pair<String, ImageSource>>) {
        // This is null when the context or its entrance params are missing, and it is passed to
        // the view model as is.
        val conversationBiz = dotsContext
            ?.let { it.getEntranceParams()?.conversationBiz }
        viewModel.requestImageSuggestWords(imageItems, conversationBiz)
        log.d(TAG, "requestImageSuggestWords from parent: items=$imageItems, conversationBiz=$conversationBiz")
    }

    fun requestNoteSuggestWords(chatId: String, noteIdsContent: String) {
        viewModel.requestNoteSuggestWords(chatId, noteIdsContent)
        log.d(TAG, "requestNoteSuggestWords from parent: chatId=$chatId, content=$noteIdsContent")
    }

    fun restoreSuggestWordsState(state: SuggestWordsState.Loaded) {
        // Setting the value goes through the same collector as normal loading, so the rows are
        // rebuilt. Impressions fire only for keys not already recorded.
        event.suggestWordsState.value = state
        log.d(TAG, "restoreSuggestWordsState: words.size=${state.words.size}, source=${state.sourceType.value}")
    }

    // ========== 埋点上报 ==========

    /**
     * 按 source|index|word 去重后上报曝光
     */
    private fun reportItemImpression(index: Int, word: String, state: SuggestWordsState.Loaded) {
        // For example, the third word "foo" gives the key "<source value>|2|foo", so the same word
        // at another position or from another source counts separately.
        val cacheKey = "${state.sourceType.value}|$index|$word"
        // add returns false for a key already present, which skips reporting when a state is shown
        // again.
        if (!reportedKeys.add(cacheKey)) {
            return
        }

        // A null context or a failure while getting the helper ends the call. The key is already
        // recorded at this point, so that impression is not tried again.
        val trackHelper = runCatching {
            dotsContext?.let { it.getTrackHelper() }
        }.onFailure { t ->
            log.w(TAG, "reportItemImpressionIfNeeded: trackHelper not ready, err=${t.message}")
        }.getOrNull() ?: return

        // Tracking errors are caught and logged, so a failed report never stops the rows from
        // rendering.
        runCatching {
            trackHelper.trackSuggestionShow(
                sugWord = word,
                sugWordSourceType = state.sourceType,
            )
            log.d(TAG, "trackInputSuggestWordImpression done: index=$index, word=$word, source=${state.sourceType.value}")
        }.onFailure { t ->
            log.e(TAG, "trackInputSuggestWordImpression failed", t)
        }
    }

    // ========== 工具 ==========

    /**
     * 对单项推荐词视图应用统一样式（颜色、尾部箭头）
     */
    private fun styleSuggestItem(itemView: View) {
        val context = itemView.context

        itemView.findViewById<TextView>(R.id.tvSuggestQuestion).apply {
            setTextColor(ContextCompat.getColor(context, R.color.dots_agent_page_sug_word_text)) // 统一的文字颜色
        }

        // 箭头图标
        itemView.findViewById<ImageView?>(R.id.ivSuggestArrow)?.apply {
            setImageDrawable(
                AppCompatResources.getDrawable(context, R.drawable.dots_arrow_sug_right_icon),
            )
        }

        // 箭头按钮背景
        itemView.findViewById<View?>(R.id.flSuggestArrowBtn)?.let { btn ->
            val gradient = (btn.background?.mutate() as? GradientDrawable)
            gradient?.setColor(ContextCompat.getColor(context, com.lorvodex.dots.R.color.reds_Fill1)) // 统一背景色
        }
    }

    /**
     * Returns the view model type that the base class pairs with this element.
     */
    override fun viewModelClass(): KClass<NordaDorSuggestWordViewModel> {
        return NordaDorSuggestWordViewModel::class
    }

    companion object {
        private const val TAG = "NordaDorSuggestWordElement"

        /** 骨架条宽度（dp） */
        private val skeletonWidths = intArrayOf(240, 160, 80)
    }
}
