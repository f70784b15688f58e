/*
 * Builds a dialog with no title bar and a dimmed background from a DialogInfo. It inflates a fixed
 * layout and fills in the icon, title, message and one text button per ButtonInfo. All setup runs
 * from init, so the content is in place as soon as the dialog is constructed. Each button click
 * runs its listener and then dismisses the dialog.
 */
package com.lorvodex.widgets.dialog.custom

import android.app.Dialog
import android.content.Context
import android.content.res.Resources
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.lorvodex.utils.ext.setHidden
import com.lorvodex.utils.ext.setTextOrHide
import com.lorvodex.widgets.R
import com.lorvodex.xhstheme.utils.SkinResourcesUtils
import com.lorvodex.xhstheme.utils.TypefaceUtils

class XYDialog(context: Context, val dialogInfo: DialogInfo) : Dialog(context) {

    private fun createButtonView(buttonInfo: ButtonInfo): TextView {
        return TextView(context).apply {
            TypefaceUtils.applyTypeface(this)
            layoutParams = ViewGroup.LayoutParams(WRAP_CONTENT, WRAP_CONTENT)
            // 16dp is converted with the system display metrics, so at density 2.0 this gives 32
            // px of padding on each side.
            val padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16f, Resources.getSystem().displayMetrics).toInt()
            setPadding(padding, padding, padding, padding)
            this.text = context.getString(buttonInfo.text)
            setTextColor(SkinResourcesUtils.getSkinColor(R.color.xhsTheme_colorNaviBlue))
            gravity = Gravity.CENTER
            // -1 keeps the theme colour set above
            if (buttonInfo.textColor != -1) {
                setTextColor(buttonInfo.textColor)
            }

            setOnClickListener { onButtonClick(buttonInfo, this@XYDialog, it) }
        }
    }

    private fun setupViews() {
        // Android requires this call before setContentView; calling it afterwards throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE)

        // A transparent window background together with FLAG_DIM_BEHIND at 0.5 darkens the screen
        // behind the dialog by half.
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window?.setDimAmount(0.5f)
        window?.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)

        setContentView(R.layout.widgets_vertical_button_dialog)
        // With -1 the icon view is set to GONE, so it takes no space instead of leaving a blank
        // area.
        if (dialogInfo.icon != -1) {
            findViewById<ImageView>(R.id.xyDialogIconView).setImageResource(dialogInfo.icon)
        } else {
            findViewById<ImageView>(R.id.xyDialogIconView).setVisibility(View.GONE)
        }

        // both dividers are only shown together with the icon
        findViewById<View>(R.id.xyDialogIconDivider).setHidden(dialogInfo.icon == -1)
        findViewById<View>(R.id.xyDialogButtonDivider).setHidden(dialogInfo.icon == -1)

        // Keeps the title's current typeface but forces it to bold.
        findViewById<TextView>(R.id.xyDialogTitleView).setTypeface(findViewById<TextView>(R.id.xyDialogTitleView).typeface, Typeface.BOLD)
        findViewById<TextView>(R.id.xyDialogTitleView).setTextOrHide(dialogInfo.title)

        findViewById<TextView>(R.id.xyDialogMessageView).setTextOrHide(dialogInfo.message)
        // Buttons are added in list order, and an empty list adds none.
        val buttonViews = dialogInfo.buttons.map { createButtonView(it) }
        for (view in buttonViews) {
            findViewById<LinearLayout>(R.id.xyDialogButtonLayout).addView(view)
        }
    }

    /**
     * Runs after the primary constructor has stored dialogInfo, which setupViews reads.
     */
    init {
        setupViews()
    }

    companion object {

        /**
         * The listener runs before dismiss, so the dialog is still showing while the listener
         * runs.
         */
        private fun onButtonClick(info: ButtonInfo, dialog: XYDialog, view: View) {
            info.clickListener()
            dialog.dismiss()
        }
    }

}
