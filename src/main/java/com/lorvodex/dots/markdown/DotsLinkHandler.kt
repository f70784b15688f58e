/*
 * Lets markdown link taps be handed to a callback tagged by kind, with the callback stored as a
 * view tag so code holding only the view can find it.
 */
package com.lorvodex.dots.markdown

import android.view.View
import android.widget.TextView
import com.lorvodex.rebeka.dots.R

interface DotsLinkHandler {
    enum class Biz(val value: String) {
        COMMON_LINK("common_link"),
        UNDERLINE("underline"),
        QUOTE("quote"),
        RECOMMEND("recommend"),
    }

    fun handle(textView: TextView, biz: Biz, value: String, params: Map<String, Any?>?)

    companion object {

        fun getHandler(view: View): DotsLinkHandler? {
            // Returns null when the tag is unset or holds an object of another type.
            val handler = view.getTag(R.id.dots_markdown_link_handler)
            return if (handler is DotsLinkHandler) {
                handler
            } else {
                null
            }
        }

        fun setHandler(view: View, handler: DotsLinkHandler) {
            view.setTag(R.id.dots_markdown_link_handler, handler)
        }
    }
}
