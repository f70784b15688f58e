/*
 * Inflates the plus-panel layout and fills its GridView from ChatPlusItem.defaultList, with one
 * column per item so all items sit in a single row. setPresenter gives the presenter to both the
 * adapter and the grid, where it serves as the item-click listener; before it is called, grid
 * clicks have no listener.
 */
package com.qualenex.diandian.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.GridView

import com.qualenex.diandian.R
import com.qualenex.diandian.adapter.ChatPlusAdapter
import com.qualenex.diandian.bean.ChatPlusItem

/**
 * Hosts the plus-panel grid built from ChatPlusItem.defaultList.
 */
class ChatPlusView: FrameLayout {

    private var rootView: View? = null
    private var gridView: GridView? = null
    private var adapter: ChatPlusAdapter? = null

    private var presenter: ChatPlusViewPresenter? = null

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(
        context, attrs, 0
    )

    /**
     * Both shorter constructors route here, so the layout and adapter are set up whichever one is
     * used.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context, attrs, defStyleAttr
    ) {
        rootView = LayoutInflater.from(context).inflate(R.layout.chat_plus_layout, this, true)
        val defaultList = ChatPlusItem.defaultList
        adapter = ChatPlusAdapter(context, defaultList)
        gridView = rootView?.findViewById(R.id.gv_chat_plus)
        gridView?.numColumns = defaultList.size
        gridView?.adapter = adapter
    }

    fun setPresenter(presenter: ChatPlusViewPresenter) {
        this.presenter = presenter
        adapter?.setPresenter(presenter)
        gridView?.onItemClickListener = this.presenter
    }

    // Back to the first item when the panel is folded.
    fun resetState() {
        // Selects the first grid position again.
        gridView?.setSelection(0)
    }

    companion object {
        const val TAG: String = "ChatPlusView"
    }
}
