/*
 * Builds its layout in code: a vertical LinearLayout holds a title TextView above a ListView,
 * whose ArrayAdapter renders each item with the platform's one-line row. The title row collapses
 * when null or empty, and a stored colour resource tints item text as rows are bound.
 */
package com.lorvodex.widgets.dialog

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import androidx.core.content.ContextCompat

/**
 * A menu sheet: an optional title over a list of text items, shown on the material bottom sheet.
 */
class BottomSheetDialog(context: Context, items: Array<String>, title: String?) :
    com.google.android.material.bottomsheet.BottomSheetDialog(context) {

    private val titleView = TextView(context)
    private val listView = ListView(context)
    /**
     * A colour resource id, not a colour; 0 keeps the row's default text colour.
     */
    private var itemTextColor = 0

    init {
        setMenuTitle(title)
        listView.adapter = object : ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, items) {
            override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
                val view = super.getView(position, convertView, parent)
                // The colour is read on each bind, so setItemTextColor after construction applies
                // to rows bound later; the cast holds because simple_list_item_1 is a TextView.
                if (itemTextColor != 0) (view as TextView).setTextColor(ContextCompat.getColor(context, itemTextColor))
                return view
            }
        }
        setContentView(LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addView(titleView)
            addView(listView)
        })
    }

    fun setMenuTitle(title: String?) {
        titleView.text = title
        titleView.visibility = if (title.isNullOrEmpty()) View.GONE else View.VISIBLE
    }

    fun setItemTextColor(colorRes: Int) {
        itemTextColor = colorRes
    }

    fun setOnItemClickListener(listener: AdapterView.OnItemClickListener) {
        listView.onItemClickListener = listener
    }
}
