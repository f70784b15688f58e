/*
 * A frame container that creates its ChatPlusView lazily on the first read of chatPlusView and
 * centres it at a fixed 168 by 108 dp size. A presenter set before that is held in plusPresenter
 * and applied during creation; after creation it goes straight to the view.
 */
package com.qualenex.diandian.view

import android.content.Context
import android.content.res.Resources
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout

class ChatBottomOperateView @JvmOverloads
constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    FrameLayout(context, attrs, defStyleAttr) {

    private var plusPresenter: ChatPlusViewPresenter? = null

    // Adding the view and applying any stored presenter inside the initializer means the first
    // read of chatPlusView both attaches and configures it.
    private val chatPlusViewDelegate = lazy { ChatPlusView(context).apply {
        this@ChatBottomOperateView.addView(this, FrameLayout.LayoutParams(plusWidth, plusHeight, Gravity.CENTER))
        visibility = View.VISIBLE
        plusPresenter?.let { setPresenter(it) }
    }}

    val chatPlusView: ChatPlusView
        get() = chatPlusViewDelegate.value

    companion object {
        val TAG: String = "ChatBottomOperateView"
        /**
         * Computed once from the system display metrics; at density 2.0, 108 dp is 216 px and 168
         * dp is 336 px.
         */
        val plusHeight =
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                108f,
                Resources.getSystem().displayMetrics
            ).toInt()
        val plusWidth =
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                168f,
                Resources.getSystem().displayMetrics
            ).toInt()
    }

    fun setPlusPresenter(p: ChatPlusViewPresenter) {
        // Checking isInitialized keeps a presenter call from forcing the view to be created and
        // added.
        if (chatPlusViewDelegate.isInitialized()) {
            chatPlusView.setPresenter(p)
        } else {
            plusPresenter = p
        }
    }

}
