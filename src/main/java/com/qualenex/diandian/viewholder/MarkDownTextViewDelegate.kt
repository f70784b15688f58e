/*
 * Shows a Markdown item's SpannableString in a MarkUnderlineTextView and lets a quick tap mark
 * part of it. On bind, updateUnderline reads item.selectedWordArray. An empty array clears the
 * shared underline span and hides the stored dashed span. A two-element inclusive range underlines
 * that part, shows the DashedUnderlineSpan found there and, after layout, may post a scroll event.
 * A touch listener turns short taps into a character offset, and ViewHolder.handleTextClick then
 * takes either the heading span on that line or a range from the activity's view model, and saves
 * it.
 */
package com.qualenex.diandian.viewholder

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.drakeet.multitype.ItemViewDelegate
import com.qualenex.common.eventbus.CommonBus
import com.qualenex.common.utils.NavigationBarUtil
import com.qualenex.common.utils.ScreenUtils
import com.qualenex.common.utils.StatusBarUtils
import com.qualenex.diandian.R
import com.qualenex.diandian.activity.MainActivity
import com.qualenex.diandian.event.RecyclerViewScrollEvent
import com.qualenex.diandian.model.ItemMarkDownText
import com.qualenex.diandian.view.DashedUnderlineSpan
import com.qualenex.diandian.view.MarkUnderlineSpan2
import com.qualenex.diandian.view.MarkUnderlineTextView
import com.qualenex.diandian.viewholder.textspan.LineMarginUtils
import com.lorvodex.xhs.log.XHSLog

import io.noties.markwon.core.spans.HeadingSpan

//Markdown文本渲染
class MarkDownTextViewDelegate : ItemViewDelegate<ItemMarkDownText, MarkDownTextViewDelegate.ViewHolder>() {
    private val tag = "dian-MarkDownTextViewDelegate"

    class ViewHolder(itemView: View): RecyclerView.ViewHolder(itemView){
        val textView:MarkUnderlineTextView = itemView.findViewById(R.id.textview)

        /**
         * Returns [start, end) of the first HeadingSpan overlapping start..end, or an empty list
         * when there is none; callers tell the two cases apart only by emptiness.
         */
        fun findHeadingRange(spannable: Spannable, start: Int, end: Int): List<Int> {
            // 查找当前行中的HeadingSpan
            val headingSpans = spannable.getSpans(start, end, HeadingSpan::class.java)
            return if (headingSpans.isNotEmpty()) {
                val heading = headingSpans.first()
                val headingStart = spannable.getSpanStart(heading)
                val headingEnd = spannable.getSpanEnd(heading)
                XHSLog.l(
                    "dian-MarkDownTextViewDelegate",
                    "checkIsHeadingSpan: headingSpans:${spannable.subSequence(headingStart, headingEnd)}"
                )
                listOf(headingStart,headingEnd)
            } else {
                emptyList()
            }
        }

        // 处理文本点击
        fun handleTextClick(offset: Int, messageId: String, lineStart: Int, lineEnd: Int, name: String?) {

            // The view model calls go through MainActivity, so in any other context a tap marks
            // nothing.
            if (itemView.context is MainActivity) {
                val activity = itemView.context as MainActivity

                val spannableString = textView.text
                // Stays empty when the text is not a Spannable, which sends the tap to the view
                // model lookup below.
                var rangeMarkdown = emptyList<Int>()
                var markText:String = ""

                //判断是不是标题行
                (spannableString as? Spannable)?.let {
                    rangeMarkdown = findHeadingRange(it, lineStart, lineEnd)
                }
                //不为空说明是标题
                if (rangeMarkdown.isNotEmpty()){
                    // A heading is marked as a whole, and its text is kept so it can also be saved
                    // as a note; the view model path leaves markText empty, so no note is saved
                    // there.
                    markText = spannableString.subSequence(rangeMarkdown.first(),rangeMarkdown.last()).toString()
                }else{
                    //不是就走日常标记
                    rangeMarkdown = activity.viewModel.findUnderlineRange(spannableString.toString(),offset,messageId)
                }

                // An empty range from either path saves nothing; adapterPosition ties the saved
                // range to this row.
                if (rangeMarkdown.isNotEmpty()) {
                    activity.viewModel.saveUnderline(
                        messageId, adapterPosition,
                        rangeMarkdown
                    )

                    if (markText.isNotEmpty()){
                        activity.viewModel.saveNote(markText,name ?: "",messageId)
                    }
                }
            }
        }
    }

    /**
     * One span instance is shared by every row and is also the target of removeSpan, so each text
     * keeps at most one selection underline, and clearing works only because it is this same
     * object.
     */
    private val underlineSpan = MarkUnderlineSpan2(Color.parseColor("#27D898"),10f)

    @SuppressLint("ClickableViewAccessibility")
    override fun onBindViewHolder(holder: ViewHolder, item: ItemMarkDownText) {

        holder.textView.text = item.content

        updateUnderline(holder,item)

        // The listener is replaced on every bind so it captures the item currently shown.
        holder.textView.setOnTouchListener(object : View.OnTouchListener {
            private var lastTouchTime = 0L
            @SuppressLint("ClickableViewAccessibility")
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        // 记录按下时间
                        lastTouchTime = System.currentTimeMillis()
                    }

                    MotionEvent.ACTION_UP -> {
                        val timeDelta = System.currentTimeMillis() - lastTouchTime
                        // Only a press under 500 ms counts as a tap: a down at 1000 and an up at
                        // 1350 give 350 and mark text, while a 600 ms hold is ignored.
                        if (timeDelta < 500) {
                            handleTouchUnderline(v, event, holder, item)
                        }
                    }
                }
                return false // 继续传递事件
            }

        })
    }

    // 统一处理下划线更新逻辑
    private fun updateUnderline(holder: ViewHolder, item: ItemMarkDownText) {

        // Null content returns before the text is set again at the end of this method.
        val originSpannableString = item.content ?: return

        if (item.selectedWordArray.isEmpty()){
            // The dashed span was stored on the item when it was last shown, so it can be hidden
            // here without searching for it again.
            item.content?.removeSpan(underlineSpan)
            item.dashedSpan?.hide()
            holder.textView.clearFocus()
        }else{
            val range = item.selectedWordArray

            // Any other size returns early, leaving the text as set in onBindViewHolder.
            if (range.size != 2) return

            val start = range.first()
            // The array's last index is inclusive, so [3, 7] covers characters 3 to 7 and gives
            // end 8.
            val end = range.last() + 1

            // Kept on the item so a later empty selection can hide it.
            val dashedSpan =  findDashedUnderlineSpan(originSpannableString, start, end)?.also { it.show() }
            item.dashedSpan = dashedSpan

            originSpannableString?.let{
                applyUnderlineSpan(item.selectedWordArray, it)
            }


            XHSLog.l(tag, "handleUnderLine: start:$start  end:$end")

            // Posting waits until the view is laid out, so line positions can be measured.
            holder.textView.post {
                adjustScrollForDialog(holder, end, this)
            }
        }

        // The spans were changed in place, so the text is set again to refresh the view.
        holder.textView.text = item.content
    }

    private fun adjustScrollForDialog(holder: ViewHolder, end: Int, markDownTextViewDelegate: MarkDownTextViewDelegate) {
        // A null distance skips scrolling altogether.
        val distance = holder.textView.getLineDistance(end)
        val dialogHeight = holder.textView.context.resources.getDimensionPixelSize(R.dimen.dp_500) + holder.textView.context.resources.getDimensionPixelSize(R.dimen.dp_21)
        distance?.let {
            val pxInt = it.toInt()
            val statusBarHeight = StatusBarUtils.getStatusBarHeight(holder.itemView.context)
            val navBarHeight = NavigationBarUtil.getNavigationBarHeight(holder.itemView.context)
            XHSLog.l(markDownTextViewDelegate.tag, "textView: distance:$it  screenHeight: ${ScreenUtils.getScreenHeight()}  dialogHeight: $dialogHeight statusBarHeight: $statusBarHeight  navbarHeight: $navBarHeight")
            // If the marked line sits nearer than the dialog height, a scroll of the difference
            // plus the nav bar height is requested: distance 300, dialog height 1500 and nav bar
            // 100 give 1300 as the event's second value.
            if (pxInt < dialogHeight) {
                CommonBus.post(RecyclerViewScrollEvent(0, dialogHeight - pxInt + navBarHeight))
            }
        }
    }

    // 查找下划线样式Span
    private fun findDashedUnderlineSpan(text: SpannableString?, start: Int, end: Int): DashedUnderlineSpan? {
        // Returns the first DashedUnderlineSpan overlapping start..end, or null when the text is
        // null or holds none.
        return text?.getSpans( start, end, DashedUnderlineSpan::class.java)?.firstOrNull()
    }

    private fun applyUnderlineSpan(range: List<Int>,spannableText: SpannableString) {
        if (range.isEmpty() || range.size != 2) return

        val start = range.first()
        val end = range.last() + 1 // SpannableString的end是exclusive

        XHSLog.l(tag, "setUnderLineSpan: --> start:$start end:$end  length:${spannableText?.length} ")
        // Rejects ranges past the text: with length 10, [8, 9] gives end 10 and passes, while [9,
        // 10] gives end 11 and returns.
        if (start >= spannableText.length || end > spannableText.length) return
        if (start < 0 || end < 0) return

        val spannable = spannableText.toString()
        val substring = spannable.substring(start, end)
        XHSLog.debugAppLog(tag, "setUnderLineSpan: 最终划线的词--> "+substring +" ")

        spannableText.apply {
            // Removing and then setting the shared span moves the single underline instead of
            // adding a second one.
            removeSpan(underlineSpan) // 移除可能存在的旧Span
            setSpan(
                underlineSpan,
                start,
                end,
                Spannable.SPAN_INCLUSIVE_INCLUSIVE
            )
        }
    }

    /**
     * Maps the touch point to a character offset in the tapped line and passes it, with that
     * line's bounds, to handleTextClick; it returns false when the tap lands before the first
     * character or past the end of the text.
     */
    private fun handleTouchUnderline(
        v: View,
        it: MotionEvent,
        holder: ViewHolder,
        item: ItemMarkDownText
    ):Boolean {
        XHSLog.debugAppLog(tag, "onTouch: 下探计算--------- start ----------")
        val textView = v as TextView
        val x = it.x
        val y = it.y

        // 获取布局及点击位置信息
        val layout = textView.layout
        // The line is taken from the touch's y in view coordinates.
        val line = layout.getLineForVertical(y.toInt())

        //一行的开头和结尾
        val lineStart = layout.getLineStart(line)
        val lineEnd = layout.getLineEnd(line)
        val lineStartLeft = layout.getPrimaryHorizontal(lineStart)  // 第一个字符左边的位置（含margin）
        val lineWidth = layout.getLineWidth(line)       // 实际内容宽度

        // 计算margin偏移量
        val offset = LineMarginUtils.getLineMargin(layout, line)

        // 关键计算：将点击x坐标转换为文本内容坐标系
        val adjustedX = x - offset

        // adjustedX moves the touch into text coordinates by subtracting the line's margin from
        // LineMarginUtils, so taps in an indent fall before lineStartLeft and are filtered out.
        XHSLog.l(tag, "onTouch: 点击x:$adjustedX, 偏移量:$offset, 第一个字符位置:$lineStartLeft, 行宽:$lineWidth")

        // 排除margin区域和空白区域
        if (adjustedX < lineStartLeft) {
            XHSLog.l(tag, "onTouch: 点击空白处过滤")
            return false

        }

        // 精确定位字符
        val offsetForHorizontal = layout.getOffsetForHorizontal(line, adjustedX)
        // An offset equal to the text length means the tap fell after the last character, so it is
        // dropped.
        if (offsetForHorizontal < 0 || offsetForHorizontal == holder.textView.text.length) {
            XHSLog.debugAppLog(tag, "onTouch: 下探下标越界跳出")
            return false
        }

        // The line bounds let handleTextClick look for a heading, and item.extra becomes the note
        // name.
        holder.handleTextClick(offsetForHorizontal,item.messageId,lineStart,lineEnd,item.extra)
        return true
    }

    override fun onCreateViewHolder(context: Context, parent: ViewGroup): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_markdown_text_view_layout,parent,false)
        return ViewHolder(view)
    }
}
