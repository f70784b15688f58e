/*
 * Builds one plain-text string from the rows currently attached to a RecyclerView. Only children
 * that exist as views are read, not every adapter item.
 */
package com.lorvodex.dots.element.binder.base

import androidx.recyclerview.widget.RecyclerView
import com.lorvodex.base.terpsi.PageViewHolder
import com.lorvodex.dots.util.dotsLogger

/**
 * 沿 [recyclerView] 的 children 顺序，把每个 [DotsTextExtractable] 元素组件的 [extractText]
 * 结果拼接成纯文本。
 *
 * 元素之间用单个换行符分隔；某个元素返回空或抛异常时跳过、继续处理下一个。
 */
object DotsElementTextCollector {

    private const val SEPARATOR = "\n"
    private const val TAG = "DotsElementTextCollector"

    fun collect(recyclerView: RecyclerView): String {
        val builder = StringBuilder()
        val childCount = recyclerView.childCount
        for (i in 0 until childCount) {
            val child = recyclerView.getChildAt(i) ?: continue
            // A row adds nothing if its holder is not a PageViewHolder or its page is not
            // extractable.
            val holder = recyclerView.getChildViewHolder(child) as? PageViewHolder<*> ?: continue
            val extractable = holder.page as? DotsTextExtractable ?: continue
            val text = try {
                extractable.extractText()
            } catch (t: Throwable) {
                dotsLogger.w(TAG, "collect: extractText failed at index=$i, err=${t.message}")
                null
            }
            if (!text.isNullOrEmpty()) {
                // The separator goes before every non-empty piece except the first, so there is no
                // leading newline; for example, "a", "" and "b" give "a\nb".
                if (builder.isNotEmpty()) builder.append(SEPARATOR)
                builder.append(text)
            }
        }
        // The trim also strips outer whitespace, including newlines that the pieces themselves
        // carried.
        return builder.toString().trim()
    }
}
