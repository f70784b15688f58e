/*
 * Shows a bottom sheet built from a SimpleMsgBottomDialogEvent: an optional tip line, a column of
 * text buttons separated by dividers, and a cancel button. onCreate inflates the layout, makes the
 * window edge to edge and pins the sheet expanded, then fills the views from data. Button and
 * cancel clicks report an id through data.clickListener and then dismiss the dialog. show and
 * dismiss skip the call when the owning activity is finishing or destroyed.
 */
package com.lorvodex.redview.dialog.bottom

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.res.Resources
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat

import com.google.android.material.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.lorvodex.robust.PatchProxy
import com.lorvodex.widgets.dialog.MsgDialogBtnBean

class SimpleMsgBottomDialog(context: Context, val data: SimpleMsgBottomDialogEvent) :
    BottomSheetDialog(context, R.style.Theme_Design_BottomSheetDialog) {

    /**
     * These are assigned in onCreate, so reading them before the dialog is created throws.
     */
    lateinit var contentLayout: LinearLayout
    lateinit var tipLayout: LinearLayout
    lateinit var tipTextView: TextView
    lateinit var cancelButton: Button

    override fun onCreate(savedInstanceState: Bundle?) {
        if (PatchProxy.proxyVoid1Para(savedInstanceState, this, SimpleMsgBottomDialog::class.java, 15939)) return
        super.onCreate(savedInstanceState)

        val decorView = LayoutInflater.from(context).inflate(
            com.lorvodex.redmap.R.layout.redmap_simple_msg_bottom_dialog, null, false
        )
        setContentView(decorView)
        window?.let {
            // Turning off decor fitting lets the sheet draw behind the transparent navigation bar.
            // The root's inset listener below adds the bar height back as bottom padding.
            WindowCompat.setDecorFitsSystemWindows(it, false)
            it.navigationBarColor = Color.TRANSPARENT
            it.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            it.setGravity(Gravity.BOTTOM)
            it.attributes?.apply {
                this.width = ViewGroup.LayoutParams.MATCH_PARENT
                this.height = ViewGroup.LayoutParams.WRAP_CONTENT
                this.gravity = Gravity.BOTTOM
                this.horizontalMargin = 0f
                this.verticalMargin = 0f
            }
            val bottomSheet =
                it.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)
            bottomSheet?.let { view ->
                view.fitsSystemWindows = false
                view.layoutParams?.width = ViewGroup.LayoutParams.MATCH_PARENT
                view.layoutParams?.height = ViewGroup.LayoutParams.WRAP_CONTENT
                view.setBackgroundResource(android.R.color.transparent)
                val parent = view.parent
                if (parent is View) {
                    parent.fitsSystemWindows = false
                }
                val behavior = BottomSheetBehavior.from(view)
                // A peek height of 0 plus skipCollapsed opens the sheet fully expanded. Because it
                // is hideable, a downward drag hides it instead of stopping at a collapsed state.
                behavior.peekHeight = 0
                behavior.state = BottomSheetBehavior.STATE_EXPANDED
                behavior.skipCollapsed = true
                behavior.isHideable = true
                behavior.isFitToContents = true
            }
        }

        val root = decorView.findViewById<LinearLayout>(com.lorvodex.redmap.R.id.dialog_root)
        ViewCompat.setOnApplyWindowInsetsListener(root) { view: View, windowInsets: WindowInsetsCompat ->
            val insets =
                windowInsets.getInsets(WindowInsetsCompat.Type.navigationBars())
            // Only the bottom padding is replaced. For a navigation bar 48 px tall, the root gets
            // paddingBottom 48 while the other sides keep their layout values.
            view.setPadding(view.paddingLeft, view.paddingTop, view.paddingRight, insets.bottom)
            windowInsets
        }
        // Requests an inset pass so the listener runs even if insets were already dispatched.
        root.requestApplyInsets()

        contentLayout = decorView.findViewById(com.lorvodex.redmap.R.id.dialog_content_layout)
        tipLayout = decorView.findViewById(com.lorvodex.redmap.R.id.dialog_tip_layout)
        tipTextView = decorView.findViewById(com.lorvodex.redmap.R.id.dialog_tip_tv)
        cancelButton = decorView.findViewById(com.lorvodex.redmap.R.id.btn_dialog_cancel)

        // An empty tip hides the whole tip row with GONE, so it takes no space.
        if (data.tipContent.isNotEmpty()) {
            tipLayout.visibility = View.VISIBLE
            tipTextView.text = data.tipContent
        } else {
            tipLayout.visibility = View.GONE
        }

        addButtons()

        cancelButton.setOnClickListener {
            // The cancel button always reports id -1, which is the same id createButton draws in
            // bold.
            data.clickListener?.onClick(-1)
            dismiss()
        }

        // Posting defers the callback until after onCreate returns, by which point the buttons
        // have been added to contentLayout.
        contentLayout.post {
            data.inflateListener?.onInflate(contentLayout)
        }
    }


    /**
     * Adds one view per button with a non-empty name, in list order, with a divider before every
     * button except the first. With names "A", "", "B", the empty one is dropped and contentLayout
     * gets A, a divider, then B.
     */
    fun addButtons() {
        if (PatchProxy.proxyVoid0Para(this, SimpleMsgBottomDialog::class.java, 15945)) return
        val inflater = LayoutInflater.from(context)
        data.buttons.filter { it.name.isNotEmpty() }.forEachIndexed { index, bean ->
            if (index != 0) {
                val spitView = inflater.inflate(
                    com.lorvodex.redmap.R.layout.redmap_msg_bottom_dialog_spitview, contentLayout, false
                )
                spitView.setBackgroundResource(com.lorvodex.redmap.R.color.redmap_dialog_divider)
                contentLayout.addView(spitView)
            }
            val button = createButton(bean, index)
            contentLayout.addView(button)
        }
    }

    /**
     * Builds one full-width, centered text row for a bean. Id -1 is always bold and id 0 is made
     * non-clickable. Any other id gets its view id, a click listener and autoTrackCallback, but
     * only when enabled. A plain MsgDialogBtnBean counts as enabled, since only a V2 bean can turn
     * isEnable off.
     */
    fun createButton(bean: MsgDialogBtnBean, index: Int): TextView {
        val proxy = PatchProxy.proxy2Para(bean, index, this, SimpleMsgBottomDialog::class.java, 15949)
        if (proxy.isSupported) return proxy.result as TextView
        val textView = AppCompatTextView(context)
        textView.text = bean.name
        textView.textSize = bean.textSize
        textView.gravity = Gravity.CENTER
        textView.setBackgroundResource(android.R.color.transparent)
        var isEnable = true
        if (bean is MsgDialogBtnBeanV2) {
            if (bean.textBold) {
                textView.typeface = Typeface.DEFAULT_BOLD
            }
            isEnable = bean.btnEnable
        }
        when (bean.id) {
            -1 -> {
                textView.typeface = Typeface.DEFAULT_BOLD
            }

            0 -> {
                textView.isClickable = false
            }

            else -> {
                // A disabled row keeps its text but gets no listener and no view id.
                if (isEnable) {
                    textView.id = bean.id
                    textView.setOnClickListener { view ->
                        onButtonClick(this, bean, view)
                    }
                    data.autoTrackCallback?.invoke(textView)
                }
            }
        }
        // The color is set after the id branch, so enabled and disabled rows share the same text
        // color.
        textView.setTextColor(textView.context.getColor(com.lorvodex.redmap.R.color.redmap_dialog_btn_text))
        data.textStyle?.let {
            textView.maxLines = it.maxLines
            textView.ellipsize = it.ellipsize
        }
        val params = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
        )
        textView.layoutParams = params

        // Converts 16 dp using the system display metrics; for example, density 3 gives 48 px of
        // padding on every side.
        val padding =
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16f, Resources.getSystem().displayMetrics).toInt()
        textView.setPadding(padding, padding, padding, padding)
        return textView
    }

    fun interface SimpleMsgBottomClickListener {
        fun onClick(id: Int)
    }

    interface InflateListener {
        fun onInflate(contentLayout: View)
    }

    override fun show() {
        if (PatchProxy.proxyVoid0Para(this, SimpleMsgBottomDialog::class.java, 15955)) return
        // Unwraps ContextWrapper layers so that an activity behind a wrapper is still checked
        // before showing.
        val activity = hostActivity()
        if (activity != null) {
            if (activity.isFinishing) return
            if (activity.isDestroyed) return
            super.show()
            return
        }

        // A context chain with no activity in it shows without any checks.
        super.show()
    }

    /**
     * Walks baseContext links and returns the first Activity found, or null once it reaches a
     * context that is not a ContextWrapper.
     */
    private fun hostActivity(): Activity? {
        var c: Context? = context
        while (c is ContextWrapper) {
            if (c is Activity) return c
            c = c.baseContext
        }
        return null
    }

    override fun dismiss() {
        if (PatchProxy.proxyVoid0Para(this, SimpleMsgBottomDialog::class.java, 15958)) return
        // Checks only whether context itself is an Activity, without unwrapping as show does, so
        // wrapped contexts always reach super.dismiss.
        if (context is Activity) {
            if ((context as Activity).isFinishing) return
            if ((context as Activity).isDestroyed) return
            super.dismiss()
            return
        }
        super.dismiss()
    }

    companion object {
        private fun onButtonClick(view: SimpleMsgBottomDialog, bean: MsgDialogBtnBean, v: View) {
            if (PatchProxy.proxyVoid3Para(
                    view,
                    bean,
                    v,
                    null,
                    SimpleMsgBottomDialog::class.java,
                    15965
                )
            ) return
            // Reports the bean's id, which is also the view id set in createButton, and then
            // dismisses the dialog.
            view.data.clickListener?.onClick(bean.id)
            view.dismiss()
        }
    }
}
