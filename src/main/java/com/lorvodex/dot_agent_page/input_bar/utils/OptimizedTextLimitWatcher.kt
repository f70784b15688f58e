/*
 * Enforces word limits on an EditText as the user types. After each edit, afterTextChanged counts
 * Unicode code points and cuts any text beyond inputMaxLimit. Once the count comes within
 * remindLimit of sendMaxLimit, it shows how many remain, in red when the number is negative. It
 * shows a toast when text was cut. The three limits are read once, lazily, from wordLimit.
 */
package com.lorvodex.dot_agent_page.input_bar.utils

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.qualenex.diandian.nordador.util.log
import com.dalvario.R
import com.lorvodex.widgets.toast.XHSToast
import com.lorvodex.xhstheme.utils.SkinResourcesUtils

/**
 * 优化后的文字限制监听器
 */
class OptimizedTextLimitWatcher(
    private val wordLimit: WordLimit,
    private val editText: EditText,
    private val hintContainer: View?,
    private val remindView: TextView?,
    private val remindContainer: View?
) : TextWatcher {

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable) {

        // With the defaults 1001/1000/20, a 985-code-point text shows 15 and a 1001-code-point
        // text shows -1 in red. Pasting 1100 code points cuts the text to 1001, shows -1 and
        // toasts.
        val (currentLength, isBeyond) = truncateAndGetLength(s, maxInputLimit)

        // 更新提醒显示
        if (currentLength >= (maxSendLimit - remindNum)) {
            updateRemindViews(maxSendLimit - currentLength)
        } else {
            hideRemindViews()
        }

        if (isBeyond) {
            XHSToast.show("内容不能超过1000字哦")
        }
    }


    /**
     * 截断文本并返回截断后的字符统计
     */
    private fun truncateAndGetLength(editable: Editable, maxLength: Int): Pair<Int, Boolean> {
        var currentCount = 0
        var charIndex = 0
        var isBeyond = false

        while (charIndex < editable.length) {
            if (currentCount >= maxLength) {
                break
            }
            // Counting code points treats a surrogate pair, such as an emoji, as one unit and
            // never splits it when cutting.
            val codePoint = Character.codePointAt(editable, charIndex)
            currentCount++
            charIndex += Character.charCount(codePoint)
        }

        if (charIndex < editable.length) {
            isBeyond = true
            // Deleting from the Editable inside afterTextChanged runs this watcher again. That
            // second pass finds the text within the limit and cuts nothing, so no second toast
            // appears.
            editable.delete(charIndex, editable.length)

            // 调整光标位置
            val newLength = editText.text.length
            // Keeps the cursor and selection inside the shortened text.
            if (editText.selectionEnd > newLength || editText.selectionStart > newLength) {
                editText.setSelection(newLength)
            }
            log.info("truncateAndGetLength beyond")

        }

        return currentCount to isBeyond
    }


    private fun updateRemindViews(remindCount: Int) {
        if (remindCount >= 0) {
            remindView?.setTextColor(SkinResourcesUtils.getSkinColor(R.color.xhsTheme_colorGrayLevel3))
        } else {
            remindView?.setTextColor(SkinResourcesUtils.getSkinColor(R.color.xhsTheme_colorRed))
        }

        // Layout is only requested when visibility actually changes, so typing within the reminder
        // range just updates the number.
        if (remindView?.visibility == View.VISIBLE) {
            // 无需处理
        } else {
            remindContainer?.visibility = View.VISIBLE
            remindView?.visibility = View.VISIBLE
            editText.requestLayout()
        }
        remindView?.text = remindCount.toString()
    }

    private fun hideRemindViews() {
        // 提醒文案消失的时候直接去掉layout
        if (remindView?.visibility == View.GONE) {
            //无需处理
        } else {
            remindContainer?.visibility = View.GONE
            remindView?.visibility = View.GONE
            editText.requestLayout()
        }
    }


    private val maxInputLimit by lazy { wordLimit.inputMaxLimit }
    private val maxSendLimit by lazy { wordLimit.sendMaxLimit }
    private val remindNum by lazy { wordLimit.remindLimit }
}
