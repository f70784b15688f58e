/*
 * Shows suggested words as a horizontal strip of chips above the input and reports tracking events
 * for them. Between onStart and onStop, dispatched ShowInputBarBubbleWordsAction words are passed
 * to the view model. A collector started in onViewCreated renders whatever event.bubbleWords
 * holds: it fills the adapter, switches visibility and reports impressions. Chip taps report a
 * click and are emitted on event.chipClicks. A scroll listener reports one slide per drag gesture,
 * and only when the strip overflows horizontally.
 */
package com.lorvodex.dot_agent_page.agent.input.suggest_word.input_bar_bubble

import android.content.Context
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.qualenex.diandian.nordador.util.log
import com.lorvodex.base.terpsi.element.IViewElement
import com.lorvodex.business_framework.action_dispatcher.ActionConsumer
import com.lorvodex.business_framework.action_dispatcher.findActionDispatcher
import com.lorvodex.chat_agent.ChatAgentContext
import com.lorvodex.dot_agent_page.agent.utils.UIUtils
import com.lorvodex.dots.DotsPageActivityAction
import com.lorvodex.dots.DotsPageRootModel
import com.lorvodex.dots.manager.getTrackHelper
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

class NordaDorInputBarBubbleElement :
    IViewElement<DotsPageRootModel, NordaDorInputBarBubbleEvent, NordaDorInputBarBubbleViewModel>() {

    companion object {
        private const val TAG = "InputBarBubbleElement"
    }

    private val adapter = NordaDorInputBarBubbleAdapter()

    private val dotsContext: ChatAgentContext by lazy { diScope.require(ChatAgentContext::class) }

    /**
     * Set when a slide is reported and reset only when scrolling goes idle, so each gesture is
     * reported at most once.
     */
    private var dragging = false

    /** "index|word" keys whose impression has already been reported (to avoid duplicate reports on every flow emit). */
    private val impressedWords = HashSet<String>()

    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            when (newState) {
                RecyclerView.SCROLL_STATE_IDLE -> dragging = false
                RecyclerView.SCROLL_STATE_DRAGGING -> {
                    // Grabbing the list again during a fling moves the state from SETTLING back to
                    // DRAGGING without passing IDLE, so that counts as the same slide.
                    if (dragging) return
                    // Skip slide tracking if the content is not scrollable (no horizontal overflow)
                    val canScrollLeft = recyclerView.canScrollHorizontally(-1)
                    val canScrollRight = recyclerView.canScrollHorizontally(1)
                    if (!canScrollLeft && !canScrollRight) {
                        log.d(TAG, "trackDragSuggestionModuleSlide skipped: not scrollable horizontally")
                        return
                    }
                    // Report module-level slide once when the user starts swiping
                    val words = adapter.getItems()
                    log.d(TAG, "trackDragSuggestionModuleSlide invoke (gesture start): count=${words.size}")
                    dotsContext.getTrackHelper().trackDragSuggestionModuleSlide(words.size)
                    log.d(TAG, "trackDragSuggestionModuleSlide done: count=${words.size}")
                    dragging = true
                }
            }
        }
    }

    private val showBubbleWordsConsumer = object : ActionConsumer<DotsPageActivityAction.ShowInputBarBubbleWordsAction>() {
        override fun isInterceptEnabled(): Boolean = false

        // The words are forwarded unchanged; inputId and fromSticky are used only in the log.
        override fun consumeAction(action: DotsPageActivityAction.ShowInputBarBubbleWordsAction, fromSticky: Boolean) {
            log.d(TAG, "ShowInputBarBubbleWordsAction: inputId=${action.inputId}, count=${action.words.size}, fromSticky=$fromSticky")
            viewModel.showBubbleWords(action.words)
        }
    }

    override fun createView(context: Context, parent: ViewGroup?): View {
        return RecyclerView(context).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
            )
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            adapter = this@NordaDorInputBarBubbleElement.adapter
            clipToPadding = false
            overScrollMode = RecyclerView.OVER_SCROLL_NEVER
            // Starts hidden; the bubbleWords collector shows it once a non-empty list arrives.
            visibility = View.GONE
            // 8dp gaps between chips plus 8dp below each one; see BubbleItemDecoration.
            addItemDecoration(BubbleItemDecoration(UIUtils.dpToPx(8f)))
        }
    }

    override fun onStart() {
        // If no dispatcher is found, nothing is registered and no bubble words arrive from
        // actions.
        val dispatcher = context.findActionDispatcher() ?: return
        dispatcher.registerConsumer(DotsPageActivityAction.ShowInputBarBubbleWordsAction::class.java, showBubbleWordsConsumer)
    }

    override fun onStop() {
        // Unregisters the same consumer instance registered in onStart, so the two calls must stay
        // paired.
        val dispatcher = context.findActionDispatcher() ?: return
        dispatcher.unregisterConsumer(DotsPageActivityAction.ShowInputBarBubbleWordsAction::class.java, showBubbleWordsConsumer)
    }

    override fun onViewCreated(view: View) {
        val rv = view as RecyclerView

        rv.addOnScrollListener(scrollListener)

        // The click is tracked synchronously, before the word is emitted.
        adapter.setOnItemClickListener { word, index ->
            log.d(TAG, "bubble chip clicked: $word, index=$index")
            // Report item-level click
            dotsContext.getTrackHelper().trackDragSuggestionItemClick(index, word)
            log.d(TAG, "trackDragSuggestionItemClick done: index=$index, word=$word")
            // emit is a suspending call, so it runs in the element's scope instead of the click
            // callback.
            coroutineScope.launch {
                event.chipClicks.emit(word)
            }
        }

        // A StateFlow replays its current value to a new collector, so the initial empty list
        // hides the strip at once. A StateFlow also skips a list equal to the one it already
        // holds, so the module impression fires once per distinct non-empty list.
        event.bubbleWords.onEach { items ->
            if (items.isNotEmpty()) {
                adapter.setItems(items)
                rv.visibility = View.VISIBLE
                // Report module-level impression when bubble list becomes visible
                log.d(TAG, "trackDragSuggestionModuleImpression invoke: count=${items.size}")
                dotsContext.getTrackHelper().trackDragSuggestionModuleImpression(items.size)
                log.d(TAG, "trackDragSuggestionModuleImpression done: count=${items.size}")
                // Report item-level impression for each visible word (deduplicated)
                trackSuggestionImpressions(items)
            } else {
                rv.visibility = View.GONE
                // Clearing the keys means the same words, shown again after being hidden, are
                // reported as impressions again.
                impressedWords.clear()
            }
            log.d(TAG, "bubbleWords updated: ${items.size} words")
        }.launchIn(coroutineScope)
    }

    /** Clears the bubble words through the view model if any are currently shown. */
    fun onRefresh() {
        // Skips the view model call when the strip is already empty.
        if (event.bubbleWords.value.isNotEmpty()) {
            viewModel.clearBubbleWords()
        }
    }

    /**
     * Reports item-level impression for each newly visible suggestion word.
     * Duplicates are avoided by tracking reported "index|word" keys in [impressedWords].
     */
    private fun trackSuggestionImpressions(items: List<String>) {
        items.forEachIndexed { index, word ->
            val key = "$index|$word"
            // HashSet.add returns false for a key already present, so that word at that index is
            // not reported again.
            if (impressedWords.add(key)) {
                log.d(TAG, "trackDragSuggestionItemImpression invoke: index=$index, word=$word")
                dotsContext.getTrackHelper().trackDragSuggestionItemImpression(index, word)
                log.d(TAG, "trackDragSuggestionItemImpression done: index=$index, word=$word")
            }
        }
    }

    override fun viewModelClass() = NordaDorInputBarBubbleViewModel::class

    class BubbleItemDecoration(private val spacing: Int) : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            // Only chips after the first get a left gap, so no space appears before the first
            // chip. A view whose adapter position is unknown (-1) also gets 0.
            outRect.left = if (parent.getChildAdapterPosition(view) > 0) spacing else 0
            outRect.bottom = spacing
        }
    }
}
