/*
 * Holds everything a caller configures for an XYAlertDialog and copies it onto an
 * XYAlertController in one apply step. Empty text and a -1 resource act as not set, so only
 * configured parts reach the controller. Direction, moNo and useDesc2 are always written.
 */
package com.lorvodex.widgets.dialog

import android.content.Context
import android.content.DialogInterface
import android.view.View
import androidx.annotation.StringRes

class XYAlertParams(val context: Context) {
    var cover: CoverImageData? = null
    var desc: DescArea? = null
    var customView: View? = null
    /**
     * Private, so it is set only through setTitle and read only in apply.
     */
    private var title: CharSequence = ""
    var iconRes: Int = -1
    var leftButtonText: CharSequence = ""
    var middleButtonText: CharSequence = ""
    var positiveButtonText: CharSequence = ""
    var negativeButtonText: CharSequence = ""
    var buttonDirection: ButtonDirection = ButtonDirection.NORMAL
    var leftButtonListener: DialogInterface.OnClickListener? = null
    var middleButtonListener: DialogInterface.OnClickListener? = null
    var positiveButtonListener: DialogInterface.OnClickListener? = null
    var negativeButtonListener: DialogInterface.OnClickListener? = null
    var dismissOnPositive = false
    var cancelable = true
    /**
     * Read-only view of cancelable, used by the builder.
     */
    val isCancelable
        get() = cancelable
    var onCancelListener: DialogInterface.OnCancelListener? = null
    var onDismissListener: DialogInterface.OnDismissListener? = null
    var onKeyListener: DialogInterface.OnKeyListener? = null
    var canceledOnTouchOutside: Boolean = false
    var greyScaleListener: XYAlertDialog.GreyScaleListener? = null

    /**
     * Called once from the builder's create(), after all setters have run; changes made here
     * afterwards do not reach the dialog.
     */
    fun apply(dialog: XYAlertController) {
        cover?.let { cover -> dialog.cover = cover }
        if (title.isNotEmpty()) dialog.title = title
        desc?.let { dialog.desc = it }
        // A button appears only when its text is non-empty; its listener may still be null.
        if (leftButtonText.isNotEmpty()) dialog.setMainEmphasisButton(leftButtonText, leftButtonListener)
        if (middleButtonText.isNotEmpty()) dialog.setSecEmphasisButton(middleButtonText, middleButtonListener)
        if (positiveButtonText.isNotEmpty()) dialog.setMainNormalButton(positiveButtonText, positiveButtonListener)
        if (negativeButtonText.isNotEmpty()) dialog.setSecNormalButton(negativeButtonText, negativeButtonListener)
        customView?.let { dialog.customView = it }
        if (iconRes != -1) dialog.customLayoutRes = iconRes
        dialog.direction = buttonDirection
        dialog.moNo = dismissOnPositive
        dialog.useDesc2 = canceledOnTouchOutside
    }

    fun setPositiveButton(@StringRes textId: Int, listener: DialogInterface.OnClickListener,
                          isMoNo: Boolean) {
        // The text is resolved now, so an invalid resource id throws here rather than when the
        // dialog is shown.
        this.positiveButtonText = context.getText(textId)
        this.positiveButtonListener = listener
        // The isMoNo flag is stored here and later applied as the controller's moNo.
        this.dismissOnPositive = isMoNo
    }

    fun setNegativeButton(@StringRes textId: Int, listener: DialogInterface.OnClickListener) {
        this.negativeButtonText = context.getText(textId)
        this.negativeButtonListener = listener
    }

    fun setDesc(desc: CharSequence, type: DescShowType) {
        // Each call replaces any earlier description.
        this.desc = DescArea(desc, type)
    }

    fun setTitle(title: CharSequence) {
        this.title = title
    }

}
