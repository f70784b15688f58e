/*
 * Renders plain search result rows whose title and summary may mark keywords with <em> tags. bind
 * highlights the title, shows or hides the summary, then resets the row's height, vertical padding
 * and title bottom constraint to match. This reset runs on every bind because holders are reused
 * between rows with and without summaries. The shared highlight function turns tagged runs into
 * colored text. When there are no tags, it colors every case-insensitive occurrence of the item's
 * keyword instead.
 */
package com.qualenex.diandian.viewholder

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewBinder
import com.qualenex.diandian.R
import com.qualenex.diandian.databinding.ItemSearchResultBinding
import com.qualenex.diandian.model.SearchResultItem

/**
 * 搜索结果高亮条目 ViewBinder。
 *
 * `title` 与 `summary` 可内嵌 `<em>` 标签用于标记关键词，
 * 这里将 `<em>` 替换为 [ForegroundColorSpan]，由 [TextView] 直接渲染。
 *
 * 高亮规则：
 * - 若文本包含 `<em>...</em>`：按对提取并染色；
 * - 若不包含但本地关键词非空：兜底做关键词高亮；
 * - 其余原样显示。
 *
 * @param onItemClick 点击回调
 */
class SearchResultItemViewBinder(
    private val onItemClick: ((SearchResultItem) -> Unit)? = null
) : ItemViewBinder<SearchResultItem, SearchResultItemViewBinder.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val binding = ItemSearchResultBinding.inflate(inflater, parent, false)
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: SearchResultItem) {
        holder.bind(item)
    }

    inner class ViewHolder(private val binding: ItemSearchResultBinding) :
        RecyclerView.ViewHolder(binding.root) {
        fun bind(data: SearchResultItem) {
            val ctx = itemView.context

            // summary 为空时隐藏摘要行，缩小卡片高度
            val hasSummary = data.summary.isNotEmpty()

            binding.title.text = highlight(data.title, ctx, data.keyword)
            binding.summary.visibility = if (hasSummary) View.VISIBLE else View.GONE

            // 动态调整卡片高度和 padding
            updateLayoutForSummary(hasSummary)

            if (hasSummary) {
                binding.summary.text = highlight(data.summary, ctx, data.keyword)
            } else {
                // 无摘要时清空文本
                binding.summary.text = ""
            }
            binding.date.text = data.dateText
            // The listener is replaced on each bind, so clicks report the item currently shown.
            binding.root.setOnClickListener { onItemClick?.invoke(data) }
        }

        /**
         * 根据是否有摘要动态调整卡片高度和内边距。
         */
        private fun updateLayoutForSummary(hasSummary: Boolean) {
            val root = binding.root
            val lp = root.layoutParams
            // Row height switches between the two dimens; reassigning layoutParams afterwards
            // makes the change take effect.
            lp.height = itemView.resources.getDimensionPixelSize(
                if (hasSummary) R.dimen.dp_82 else R.dimen.dp_54
            )
            root.layoutParams = lp

            // 调整上下 padding
            val paddingVertical = itemView.resources.getDimensionPixelSize(
                if (hasSummary) R.dimen.dp_16 else R.dimen.dp_15
            )
            root.setPadding(root.paddingLeft, paddingVertical, root.paddingRight, paddingVertical)

            // 调整 title 约束
            val titleLp = binding.title.layoutParams as ConstraintLayout.LayoutParams
            if (hasSummary) {
                // 有摘要时：title 底部贴 summary 顶部
                titleLp.bottomToTop = R.id.tv_search_summary
                // -1 clears the other bottom constraint, so the title is anchored to only one
                // target at a time.
                titleLp.bottomToBottom = -1
            } else {
                // 无摘要时：title 底部贴父布局底部
                titleLp.bottomToTop = -1
                titleLp.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
            }
            binding.title.layoutParams = titleLp
        }
    }

    companion object {
        /**
         * The lazy .*? with DOT_MATCHES_ALL pairs each <em> with the nearest following </em>, even
         * across line breaks.
         */
        private val HIGHLIGHT_REGEX = Regex("<em>(.*?)</em>", RegexOption.DOT_MATCHES_ALL)

        fun highlight(raw: String, context: Context, fallbackKeyword: String): CharSequence {
            val color = ContextCompat.getColor(context, R.color.dots_Search_Highlight)
            // If <em> appears without a closing tag, the regex finds nothing and cursor stays 0,
            // so the text is returned with the tag left in.
            if ("<em>" in raw) {
                val sb = SpannableStringBuilder()
                var cursor = 0
                // Text between matches is copied unchanged and only the group inside the tags is
                // colored; e.g. "a<em>b</em>c" matches at 1..10, giving "abc" with "b" colored at
                // 1..2 and cursor moving to 11.
                HIGHLIGHT_REGEX.findAll(raw).forEach { m ->
                    sb.append(raw, cursor, m.range.first)
                    val keep = m.groupValues[1]
                    val span = ForegroundColorSpan(color)
                    val s = sb.length
                    sb.append(keep)
                    sb.setSpan(span, s, sb.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    cursor = m.range.last + 1
                }
                // Copies whatever text follows the last closing tag.
                if (cursor < raw.length) sb.append(raw, cursor, raw.length)
                return sb
            }
            // This guard also keeps the loop below finite, since an empty needle would match at
            // the same index forever.
            if (fallbackKeyword.isEmpty()) return raw
            return highlightKeyword(raw, fallbackKeyword, color)
        }

        private fun highlightKeyword(text: String, keyword: String, color: Int): CharSequence {
            // Both strings are lowercased so matching ignores case, while the spans are set on the
            // original text.
            val needle = keyword.lowercase()
            val haystack = text.lowercase()
            val idx = haystack.indexOf(needle)
            if (idx < 0) return text
            val sb = SpannableStringBuilder(text)
            var start = idx
            while (start >= 0) {
                sb.setSpan(
                    ForegroundColorSpan(color),
                    start,
                    start + keyword.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                // Searching resumes after the current match, so matches never overlap; e.g.
                // keyword "kot" in "Kotlin kot" colors 0..3 and 7..10.
                start = haystack.indexOf(needle, start + keyword.length)
            }
            return sb
        }
    }
}
