/*
 * Builds and shows a centred title-editing dialog, pre-filled with the current title. A custom
 * filter shows a toast when an edit would exceed the configured limit, and LengthFilter then
 * truncates. For example, with a limit of 10 and 8 characters present, pasting 5 shows the toast
 * and only 2 are kept. The confirm button is enabled only while the trimmed text is non-empty.
 * onConfirm fires only for a non-empty trimmed title that differs from the current one.
 */
package com.qualenex.diandian.utils

import android.app.Activity
import android.app.Dialog
import android.content.res.Resources
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.util.TypedValue
import android.view.Gravity
import android.view.WindowManager
import com.qualenex.common.utils.ScreenUtils
import com.qualenex.common.widgets.CommonToast
import com.qualenex.diandian.R
import com.qualenex.diandian.config.MainPageConfigHelper
import com.qualenex.diandian.databinding.DialogEditTitleBinding

/**
 * 显示编辑标题弹窗
 */
fun showEditTitleDialog(
    activity: Activity,
    currentTitle: String,
    onConfirm: (String) -> Unit
) {
    val dialogBinding = DialogEditTitleBinding.inflate(activity.layoutInflater)
    val dialog = Dialog(activity, R.style.FullWidthDialog)
    // Tapping outside does not close the dialog, so an accidental touch cannot discard the edit.
    dialog.setCanceledOnTouchOutside(false)
    dialog.setContentView(dialogBinding.root)

    // 设置对话框样式
    dialog.window?.let { window ->
        window.setGravity(Gravity.CENTER)
        // On a 1080px-wide screen at density 3, 60dp is 180px. The width is then 1080 - 360 =
        // 720px.
        val layoutParams = window.attributes
        // 对话框宽度为屏幕宽度减去左右各60dp
        layoutParams.width = ScreenUtils.getScreenWidth() - 2 * TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60f, Resources.getSystem().displayMetrics).toInt()
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT
        // The attributes are assigned back so the changed width and height take effect on the
        // window.
        window.attributes = layoutParams
    }

    // 初始化输入框内容
    dialogBinding.titleInput.setText(currentTitle)
    // Places the cursor after the pre-filled title so typing continues at the end.
    dialogBinding.titleInput.setSelection(currentTitle.length)
    // 获取配置的标题最大字数
    val maxLength = MainPageConfigHelper.subChatTitleEditLimit
    // InputFilter：在用户输入时实时拦截和处理输入内容
    dialogBinding.titleInput.filters = arrayOf(
        // Lambda表达式实现InputFilter接口
        InputFilter { source, start, end, dest, dstart, dend ->
            // source：即将插入到输入框的新内容
            // start：source中新内容的开始位置  
            // end：source中新内容的结束位置（不包含）
            // dest：当前输入框中已有的内容
            // dstart：新内容要插入到dest中的位置
            // dend：dest中被替换的内容的结束位置（不包含）
            if ((dest.length - (dend - dstart)) + (end - start) > maxLength) {
                // 超出字数时提示，截断交给LengthFilter处理
                CommonToast.showToast(activity.getString(R.string.chat_title_max_length_tips, maxLength))
            }
            // 返回null表示接受新内容
            null
        },
        // 系统自带的长度过滤器
        InputFilter.LengthFilter(maxLength)
    )

    // 设置确定按钮初始状态
    dialogBinding.tvConfirm.isEnabled = currentTitle.isNotEmpty()

    // 设置取消按钮点击事件
    dialogBinding.tvCancel.setOnClickListener {
        // 关闭对话框
        dialog.dismiss()
    }

    // Confirm always dismisses the dialog, but the callback is skipped for empty or unchanged
    // text. For example, "  Trip " against the current title "Trip" trims to "Trip" and is not
    // reported.
    dialogBinding.tvConfirm.setOnClickListener {
        val newTitle = dialogBinding.titleInput.text.toString().trim()
        if (newTitle.isNotEmpty() && newTitle != currentTitle) {
            onConfirm(newTitle)
        }
        dialog.dismiss()
    }

    // 监听输入框内容变化，控制确定按钮的显示状态
    dialogBinding.titleInput.addTextChangedListener(object : TextWatcher {
        // Only afterTextChanged is used; the interface requires these two, and they do nothing.
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        }

        // 文本变化后，s为最终的文本内容
        override fun afterTextChanged(s: Editable?) {
            // 当输入框有内容且不为空（去除首尾空格后）时，确定按钮可用
            dialogBinding.tvConfirm.isEnabled = !s?.toString()?.trim().isNullOrEmpty()
        }
    })

    // The filters and listeners are installed before showing, so the limit and button state apply
    // from the first keystroke.
    dialog.show()
}
