/*
 * Shows a vertical list of suggested questions, one inflated row per string, and reports clicks
 * and exposure through the tracking helper. Once the view exists, each successful list from the
 * data flow rebuilds the container from scratch. A click on a row's text or arrow reports the
 * selection, then emits the word on the event's wordFlow for subscribers. The list-shown event
 * fires once per element instance, while each row is reported once per position and word pair.
 * Callers can hide or show the container with setContainerVisible, but a container with no rows
 * stays hidden.
 */
package com.lorvodex.dot_agent_page.aio_entity

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import com.qualenex.diandian.R
import com.lorvodex.base.terpsi.data.success
import com.lorvodex.base.terpsi.element.IViewElement
import com.lorvodex.dots.track.DotsEditContentType
import com.lorvodex.dots.track.IDotsTrackHelper
import kotlinx.coroutines.launch
import kotlin.reflect.KClass

class DotsAioEntitySugRowElement(private val trackHelper: IDotsTrackHelper) :
    IViewElement<List<String>, DotsAioEntitySugRowEvent, DotsAioEntitySugRowViewModel>() {

    override fun viewModelClass(): KClass<DotsAioEntitySugRowViewModel> =
        DotsAioEntitySugRowViewModel::class

    override fun createView(context: Context, group: ViewGroup?): View {
        return LayoutInflater.from(context)
            .inflate(R.layout.dots_aio_entity_question_sug_row, group, false)
    }

    private var suggestLayout: LinearLayout? = null
    /**
     * Set on the first non-empty render, so the list-shown event is sent only once even when later
     * lists differ.
     */
    private var exposureReported = false
    // "position|word" keys already reported as shown
    private val exposedKeys = LinkedHashSet<String>()

    override fun onViewCreated(view: View) {
        // If the inflated root is not a LinearLayout, this stays null and every render and
        // visibility call returns early.
        suggestLayout = view as? LinearLayout
        coroutineScope.launch {
            dataFlow.success().collect { words ->
                renderSuggestions(words.orEmpty())
            }
        }
    }

    override fun onDestroy() {
        // Clearing the reference makes any later render or visibility call a no-op instead of
        // touching a detached view.
        suggestLayout = null
        super.onDestroy()
    }


    private fun renderSuggestions(words: List<String>) {
        val container = suggestLayout ?: return
        // Each new list replaces all rows, and an empty or null list hides the whole row.
        container.removeAllViews()
        if (words.isEmpty()) {
            container.visibility = View.GONE
            return
        }
        val inflater = LayoutInflater.from(container.context)
        words.forEachIndexed { index, word ->
            val item = inflater.inflate(
                R.layout.dots_agent_page_item_suggest_question,
                container,
                false
            )
            item.findViewById<TextView>(R.id.tvSuggestQuestion)?.text = word
            styleItemView(item)
            // Zeroing the last row's bottom margin keeps a gap from appearing under the final
            // suggestion.
            if (index == words.lastIndex) {
                (item.layoutParams as? LinearLayout.LayoutParams)?.bottomMargin = 0
            }
            // The same listener goes on both the text and the arrow button, so either one selects
            // the word.
            val clickListener = View.OnClickListener { onItemClick(word, it) }
            item.findViewById<TextView>(R.id.tvSuggestQuestion)?.setOnClickListener(clickListener)
            item.findViewById<View>(R.id.flSuggestArrowBtn)?.setOnClickListener(clickListener)
            container.addView(item)
        }
        container.visibility = View.VISIBLE
        trackExposure(words)
    }

    private fun styleItemView(item: View) {
        val context = item.context
        item.findViewById<TextView>(R.id.tvSuggestQuestion)?.setTextColor(
            ContextCompat.getColor(
                context,
                R.color.dots_agent_page_sug_word_text
            )
        )
        item.findViewById<ImageView>(R.id.ivSuggestArrow)?.setImageDrawable(
            AppCompatResources.getDrawable(context, R.drawable.dots_arrow_sug_right_icon)
        )
        // mutate() gives this view its own drawable state, so recoloring it does not change other
        // views that share the same background resource.
        val btnBackground =
            item.findViewById<View>(R.id.flSuggestArrowBtn)?.background?.mutate() as? GradientDrawable
        btnBackground?.setColor(ContextCompat.getColor(context, com.lorvodex.dots.R.color.reds_Fill1))
    }

    private fun onItemClick(word: String, view: View) {
        onWordClicked(word)
    }

    private fun onWordClicked(word: String) {
        trackHelper.trackSuggestionSelectAt(
            word = word,
            wordType = null,
            sourceId = DotsEditContentType.TEXT.value,
            position = 0,
            traceId = ""
        )

        // Emitting to a MutableSharedFlow with no buffer suspends until subscribers take the
        // value, so the emit runs in a coroutine rather than in the click handler.
        coroutineScope.launch {
            event.wordFlow.emit(word)
        }
    }

    private fun trackExposure(words: List<String>) {
        if (!exposureReported) {
            exposureReported = true
            trackHelper.trackSuggestionListShow(suggestWords = words, sugWordSourceType = null)
        }
        words.forEachIndexed { index, word ->
            val key = "$index|$word"
            if (exposedKeys.add(key)) {
                trackHelper.trackSuggestionShow(sugWord = word, sugWordSourceType = null)
            }
        }
    }

    fun setContainerVisible(visible: Boolean) {
        val container = suggestLayout ?: return
        // A request to show an empty container is ignored, so it stays hidden until rows are
        // rendered.
        if (visible && container.childCount == 0) return
        container.visibility = if (visible) View.VISIBLE else View.GONE
    }
}
