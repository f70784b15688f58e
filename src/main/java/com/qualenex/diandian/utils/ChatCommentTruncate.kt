/*
 * Fits comment text plus an image/voice badge suffix into a TextView's maxLines, cutting the body
 * so the suffix stays visible. bindCommentText builds the suffix from the bean, turns blue links
 * into rich text via BlueLinkUtils and passes both to setTruncatedText. That method shows the full
 * text at once, then in a posted runnable calls truncateToMaxLines when the view is attached and
 * has a width. truncateToMaxLines measures with StaticLayout set up like the view and
 * binary-searches the longest body prefix that fits with "..." and the suffix.
 * IllegalArgumentException or IllegalStateException at any step falls back to the untruncated
 * text.
 */
package com.qualenex.diandian.utils

import android.content.Context
import android.text.Layout
import android.text.SpannableStringBuilder
import android.text.StaticLayout
import android.text.TextPaint
import android.widget.TextView

import com.qualenex.diandian.bean.DianDianCommentCardBean
import com.qualenex.diandian.bean.RichContent
import com.qualenex.diandian.bluelink.BlueLinkUtils
import com.qualenex.diandian.bean.CommentHashTag

object ChatCommentTruncate {
    /**
     * 构建用于测量的StaticLayout实例。
     */
    private fun buildStaticLayout(
        cs: CharSequence,
        paint: TextPaint,
        width: Int,
        maxLines: Int,
        tv: TextView?
    ): StaticLayout {
        // Copies the view's font padding, break strategy and hyphenation so measured wraps match
        // the view's own layout; ellipsizing is off so line counts reflect the real wrap.
        val builder = StaticLayout.Builder.obtain(cs, 0, cs.length, paint, width)
            .setMaxLines(maxLines)
            .setEllipsize(null)
            .setAlignment(Layout.Alignment.ALIGN_NORMAL)
            .setIncludePad(tv?.includeFontPadding ?: true)
        if (tv != null) {
            builder.setBreakStrategy(tv.breakStrategy)
            builder.setHyphenationFrequency(tv.hyphenationFrequency)
        }
        return builder.build()
    }

    /**
     * 在原文基础上进行二分搜索，找到能够显示完整“...”和徽章的最大子串长度。
     */
    private fun truncateToMaxLines(tv: TextView, base: CharSequence, suffix: String) {
        val maxLines = tv.maxLines
        // Text width without horizontal padding; it is zero or less before layout, which the check
        // below catches.
        val width = tv.width - tv.paddingLeft - tv.paddingRight

        // 防御性检查：如果不满足条件，只设置文本，不改变 ellipsize 和 maxLines
        if (maxLines <= 0 || width <= 0) {
            tv.text = SpannableStringBuilder(base).append(suffix)
            return
        }

        val paint = tv.paint

        val fullText = SpannableStringBuilder(base).append(suffix)
        // Allowing maxLines + 1 lines makes overflow visible as lineCount > maxLines; capping at
        // maxLines would report maxLines for overflowing text too.
        val fullLayout = buildStaticLayout(fullText, paint, width, maxLines + 1, tv)
        if (fullLayout.lineCount <= maxLines) {
            tv.text = fullText
            return
        }

        val baseLayout = buildStaticLayout(base, paint, width, maxLines + 1, tv)
        // Example: maxLines 2 and a body wrapping to 5 lines gives index 1, so the search runs
        // only over the characters of the second line.
        val baseLineIndex = minOf(baseLayout.lineCount, maxLines) - 1
        if (baseLineIndex < 0) {
            tv.text = suffix
            // 只设置文本，不改变 ellipsize 和 maxLines
            return
        }
        val lineEnd = baseLayout.getLineEnd(baseLineIndex)
        val safeLineEnd = minOf(lineEnd, base.length)
        // 二分搜索：找到能显示完整"..."和徽章的最大子串长度
        // 边界：[末行起点, safeLineEnd]
        var lo = baseLayout.getLineStart(baseLineIndex)
        // best stays -1 if even a cut at the start of the last visible line cannot fit with "..."
        // and the suffix; then only the suffix is shown.
        var hi = safeLineEnd
        var best = -1
        val trySuffix = SpannableStringBuilder("...").append(suffix)

        // 测量宽度减少 1px
        var rowWidth = width
        // Measuring one pixel narrower accepts a candidate only if it fits with at least a pixel
        // to spare.
        if (rowWidth > 1) rowWidth -= 1

        while (lo <= hi) {
            val mid = (lo + hi) / 2
            if (mid > base.length) {
                hi = mid - 1
                continue
            }
            // Relies on fit being monotonic in prefix length: success moves right, failure moves
            // left. Example: range 40..60 tests 50, then 55 or 44, needing about five layouts.
            val test = SpannableStringBuilder(base.subSequence(0, mid)).append(trySuffix)
            val testLayout = buildStaticLayout(test, paint, rowWidth, maxLines + 1, tv)
            if (testLayout.lineCount <= maxLines) {
                best = mid
                lo = mid + 1
            } else {
                hi = mid - 1
            }
        }
        if (best >= 0 && best <= base.length) {
            tv.text = SpannableStringBuilder(base.subSequence(0, best)).append(trySuffix)
        } else {
            tv.text = suffix
        }
        // Ellipsize is cleared so the view adds no ellipsis of its own to text already cut to fit.
        tv.ellipsize = null
        tv.requestLayout()
    }

    /** 构造"[图片]"与"[语音评论]"徽章后缀 */
    private fun buildSuffix(includeImages: Boolean, includeAudio: Boolean): String {
        val sb = StringBuilder()
        // Both badges can appear together, image first; with neither the suffix is empty and only
        // the body is cut.
        if (includeImages) sb.append("[图片]")
        if (includeAudio) sb.append("[语音评论]")
        return sb.toString()
    }

    private fun toCommentHashTags(richContent: RichContent?): List<CommentHashTag> {
        if (richContent == null) return emptyList()
        // Maps each blue link to the CommentHashTag form parseRichText takes; null rich content
        // yields no tags, and the content stays plain.
        return richContent.blueLinks.map { bl ->
            CommentHashTag(
                id = bl.id,
                name = bl.name,
                link = bl.link,
                type = bl.type,
                extra = bl.extra,
                commentNameTrans = bl.commentNameTrans
            )
        }
    }

    fun bindCommentText(
        context: Context,
        textView: TextView,
        commentBean: DianDianCommentCardBean,
        isSelfMessage: Boolean
    ) {
        // Built outside the try so both fallbacks can append it to the plain content. A null
        // result from parseRichText also falls back to the raw content.
        val suffix = buildSuffix(commentBean.pictures.isNotEmpty(), commentBean.audio != null)
        try {
            val hashTags = toCommentHashTags(commentBean.richContent)
            val parsed: CharSequence = if (hashTags.isNotEmpty()) {
                BlueLinkUtils.parseRichText(context, commentBean.content, hashTags, isSelfMessage) ?: commentBean.content
            } else {
                commentBean.content
            }
            setTruncatedText(textView, parsed, suffix)
        } catch (_: java.lang.IllegalArgumentException) {
            textView.text = SpannableStringBuilder(commentBean.content).append(suffix)
        } catch (_: java.lang.IllegalStateException) {
            textView.text = SpannableStringBuilder(commentBean.content).append(suffix)
        }
    }

    fun setTruncatedText(textView: TextView, content: CharSequence, suffix: String) {
        val cs = SpannableStringBuilder(content).append(suffix)
        try {
            textView.ellipsize = null
            textView.text = cs
            // Truncation is deferred to a posted runnable so it measures with the width the view
            // has after layout; until then the full text is shown.
            textView.post {
                // 最多执行一次，不再重复
                try {
                    // A detached view or one still without width keeps the full text instead of
                    // being measured at zero width.
                    if (!textView.isAttachedToWindow || textView.width <= 0) {
                        textView.text = cs
                        return@post
                    }
                    // The body and suffix are passed separately so the search cuts only the body
                    // and re-appends the suffix whole.
                    truncateToMaxLines(textView, content, suffix)
                } catch (_: java.lang.IllegalArgumentException) {
                    textView.text = cs
                } catch (_: java.lang.IllegalStateException) {
                    textView.text = cs
                }
            }
        } catch (_: java.lang.IllegalArgumentException) {
            textView.text = cs
        } catch (_: java.lang.IllegalStateException) {
            textView.text = cs
        }
    }
}
