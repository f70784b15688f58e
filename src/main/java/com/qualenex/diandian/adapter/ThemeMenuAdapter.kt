/*
 * Supplies a fixed three-row theme menu to a list widget through BaseAdapter, with rows for
 * SYSTEM, DARK and LIGHT. The row whose mode equals the theme given at construction shows a check
 * icon. currentTheme cannot change, so marking a different theme requires a new adapter.
 */
package com.qualenex.diandian.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import com.qualenex.diandian.R
import com.qualenex.diandian.model.ThemeMode

class ThemeMenuAdapter(
    private val context: Context,
    private val currentTheme: ThemeMode
) : BaseAdapter() {
    
    private val menuItems = listOf(
        MenuItem("跟随系统", ThemeMode.SYSTEM),
        MenuItem("深色", ThemeMode.DARK),
        MenuItem("浅色", ThemeMode.LIGHT)
    )
    
    override fun getCount(): Int = menuItems.size
    
    override fun getItem(position: Int): Any = menuItems[position]
    
    /**
     * The list is fixed, so the position serves as a stable id.
     */
    override fun getItemId(position: Int): Long = position.toLong()
    
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // Reuses convertView when one is given. The title and icon visibility are set on every
        // call, so recycled rows keep no stale state.
        val view = convertView ?: LayoutInflater.from(context)
            .inflate(R.layout.item_theme_menu, parent, false)
        
        val menuItem = menuItems[position]
        
        val titleText = view.findViewById<TextView>(R.id.tv_menu_title)
        val checkIcon = view.findViewById<ImageView>(R.id.iv_menu_check)
        
        titleText.text = menuItem.title
        
        // 检查是否为当前选中的主题模式
        val isSelected = menuItem.themeMode == currentTheme
        // GONE also removes the icon's space from the row, unlike INVISIBLE.
        checkIcon.visibility = if (isSelected) View.VISIBLE else View.GONE
        
        return view
    }
    
    data class MenuItem(
        val title: String,
        val themeMode: ThemeMode
    )
}
