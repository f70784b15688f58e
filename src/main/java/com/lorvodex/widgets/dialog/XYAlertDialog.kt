/*
 * Builds and shows an alert dialog. The Builder records settings into XYAlertParams, and create()
 * copies them into the dialog's XYAlertController and wires the cancel, dismiss and key listeners.
 * The controller then renders when the dialog is first created.
 */
package com.lorvodex.widgets.dialog

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.Window
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatDialog
import com.lorvodex.widgets.R
import com.lorvodex.xhstheme.SkinManager

class XYAlertDialog(context: Context, theme: Int): AppCompatDialog(context, theme) {

    /**
     * Built at construction with the dialog's window, so create() can fill it before the dialog is
     * shown.
     */
    val controller = XYAlertController(context, this, window)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs after the base setup on the dialog's first show, so everything applied in create()
        // is in place by then.
        controller.show()
    }

    class Builder(val context: Context, val theme: Int = R.style.Widgets_dialog) {

        private val params = XYAlertParams(context)

        fun setDesc(desc: CharSequence, type: DescShowType = DescShowType.CENTER): Builder {
            params.setDesc(desc, type)
            return this
        }

        fun setPositiveButton(@StringRes textId: Int, listener: DialogInterface.OnClickListener,
                              isMoNo: Boolean = false): Builder {
            params.setPositiveButton(textId, listener, isMoNo)
            return this
        }

        fun setNegativeButton(@StringRes textId: Int, listener: DialogInterface.OnClickListener): Builder {
            params.setNegativeButton(textId, listener)
            return this
        }

        fun setTitle(title: CharSequence): Builder {
            params.setTitle(title)
            return this
        }

        fun create(): XYAlertDialog {
            val dialog = XYAlertDialog(context, theme)
            params.apply(dialog.controller)
            dialog.setCancelable(params.isCancelable)
            // Outside touches cancel only when the dialog is cancelable; otherwise that flag is
            // left at the dialog's default.
            if (params.isCancelable) {
                dialog.setCanceledOnTouchOutside(true)
            }
            dialog.setOnCancelListener(params.onCancelListener)
            dialog.setOnDismissListener(params.onDismissListener)
            params.onKeyListener?.let { dialog.setOnKeyListener(it) }

            val skinManager = SkinManager.getDefaultInstance()
            // Grey scale is checked once here, so a later change to the skin mode does not reach a
            // dialog that was already created.
            if (skinManager?.isGreyScaleEnabled == true && params.greyScaleListener != null) {
                //只有在灰色模式开启的时候才去处理
                dialog.window?.let {
                    params.greyScaleListener?.onApplyGreyScale(it)
                }
            }
            return dialog
        }

        /**
         * Unlike create(), this also displays the dialog.
         */
        fun show(): XYAlertDialog {
            val dialog = create()
            dialog.show()
            return dialog
        }
    }

    interface GreyScaleListener {
        fun onApplyGreyScale(window: Window)
    }
}
