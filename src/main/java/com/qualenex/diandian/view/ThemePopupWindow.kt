/*
 * Shows a theme menu under an anchor, with a ThemeMenuAdapter that is given the current theme. A
 * tap maps the row to a ThemeMode, hands it to the caller, closes the popup and, when the context
 * is an Activity, applies it through ThemeManager.
 */
package com.qualenex.diandian.view

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.ListView
import android.widget.PopupWindow
import com.qualenex.diandian.R
import com.qualenex.diandian.adapter.ThemeMenuAdapter
import com.qualenex.diandian.model.ThemeMode
import com.qualenex.diandian.utils.ThemeManager

class ThemePopupWindow(
    private val context: Context,
    private val currentTheme: ThemeMode,
    private val onThemeSelected: (ThemeMode) -> Unit
) {
    private val popupWindow: PopupWindow
    private val contentView: View
    private val menuAdapter: ThemeMenuAdapter

    init {
        val inflater = LayoutInflater.from(context)
        contentView = inflater.inflate(R.layout.popup_theme_menu, null)

        menuAdapter = ThemeMenuAdapter(context, currentTheme)

        // 创建 PopupWindow
        popupWindow = PopupWindow(
            contentView,
            WindowManager.LayoutParams.WRAP_CONTENT,
            WindowManager.LayoutParams.WRAP_CONTENT
        )

        val listView = contentView.findViewById<ListView>(R.id.list_view)
        listView.adapter = menuAdapter
        // Rows are fixed in the order system, dark, light; any other position falls back to
        // SYSTEM.
        listView.setOnItemClickListener { _, _, position, _ ->
            val selectedTheme: ThemeMode = when (position) {
                0 -> ThemeMode.SYSTEM
                1 -> ThemeMode.DARK
                2 -> ThemeMode.LIGHT
                else -> ThemeMode.SYSTEM
            }

            // 调用选择回调
            onThemeSelected(selectedTheme)

            // 关闭弹窗
            popupWindow.dismiss()

            // 应用主题
            if (context is Activity) {
                // Runs after the callback and dismiss, and only for an Activity context; other
                // contexts just get the callback.
                ThemeManager.applyThemeMode(context, selectedTheme)
            }
        }

        // 设置 PopupWindow 属性
        popupWindow.isOutsideTouchable = true
        // Focusable with outside touch on, so a tap outside or back closes the menu.
        popupWindow.isFocusable = true
        popupWindow.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        popupWindow.elevation = 10f

        // 测量内容视图尺寸
        contentView.measure(
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
    }

    /**
     * 显示在指定的锚点视图下方
     */
    fun showAtAnchor(anchor: View) {
        val location = IntArray(2)
        anchor.getLocationOnScreen(location)

        // 获取屏幕宽度
        val screenWidth = context.resources.displayMetrics.widthPixels

        // x 偏移为屏幕宽度
        val xOffset = screenWidth

        // xOffset of a full screen width pushes the popup as far right as the window allows. -36
        // is raw pixels, not scaled by density, and lifts it to overlap the anchor's bottom.
        val yOffset = -36

        // 显示弹窗
        popupWindow.showAsDropDown(anchor, xOffset, yOffset)
    }
}
