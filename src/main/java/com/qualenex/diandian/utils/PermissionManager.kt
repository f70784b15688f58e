/*
 * Registers a custom dialog builder for PermissionUtils' permission prompts and pre-requests
 * location and network-state permissions. When PermissionUtils asks for a dialog,
 * createDefaultDialog builds a PermissionDialog, which lays itself out during construction. The
 * layout is a top-aligned, dimmed, rounded white window at 90% of screen width with a bold title
 * above the message. The dialog is only registered with PermissionUtils, and confirm only run, for
 * an Activity that is not finishing.
 */
package com.qualenex.diandian.utils

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.Window
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView
import com.lorvodex.utils.rxpermission.PermissionUtils
import com.lorvodex.widgets.dialog.custom.DialogInfo
import kotlin.jvm.JvmStatic

// responds to permission acquisition operations
object PermissionManager {
    @JvmStatic
    fun init() {
        // Unused callback parameters are ignored, and the title and message values go straight
        // into the dialog text.
        PermissionUtils.setShowDialogCallback { context, confirm, _, titleRes, msgRes, _, _ ->
            createDefaultDialog(context, titleRes, msgRes, confirm)
        }

        // 权限预申请
        PermissionUtils.preRequestPermissions(setOf(
            "android.permission.ACCESS_FINE_LOCATION",
            "android.permission.ACCESS_NETWORK_STATE",
            "android.permission.ACCESS_COARSE_LOCATION"
        ))
    }

    private fun createDefaultDialog(context: Context, title: String, message: String, confirmAction: () -> Unit = {}): PermissionDialog {
        val dialogModel = DialogInfo(
            title = title,
            message = message,
        )
        val dialog = PermissionDialog(context, dialogModel)
        // For a non-Activity or finishing context, the dialog is still built and returned but
        // never registered, and confirm never runs. This method never calls show().
        if (context is Activity && !context.isFinishing) {
            PermissionUtils.setPermissionDialog(dialog)
            confirmAction()
        }
        return dialog
    }

    private class PermissionDialog(
        context: Context,
        private val dialogInfo: DialogInfo
    ) : Dialog(context) {

        /**
         * Layout runs from the constructor, so every PermissionDialog is fully built as soon as it
         * exists.
         */
        init {
            setupLayout()
        }

        @SuppressLint("NoOriginalParseColor")
        private fun addTextView(layout: LinearLayout, text: String, isTitle: Boolean) {
            val textView = TextView(context).apply {
                this.text = text
                if (isTitle) {
                    setTextColor(Color.parseColor("#333333"))
                    setTextSize(15f)
                    setTypeface(null, Typeface.BOLD)
                    // setPadding takes raw pixels, so the spacing varies with screen density,
                    // while setTextSize(15f) is in sp.
                    setPadding(50, 40, 40, 15)
                } else {
                    setTextColor(Color.parseColor("#666666"))
                    setLineSpacing(0f, 1.2f)
                    setPadding(50, 15, 40, 40)
                }
            }
            layout.addView(textView)
        }

        private fun setupLayout() {
            // Android requires window features to be requested before content is added, so this
            // must precede addContentView.
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            window?.apply {
                setGravity(Gravity.TOP)
                setBackgroundDrawable(createBackground())
                setDimAmount(0.5f)
                addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
                elevation = 30f
            }

            val layout = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }

            // 添加标题
            addTextView(layout, dialogInfo.title, true)

            // 添加描述
            addTextView(layout, dialogInfo.message, false)

            addContentView(
                layout,
                LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
            )

            // 宽度设为屏幕宽度的 90%
            val metrics = DisplayMetrics()
            window?.windowManager?.defaultDisplay?.getMetrics(metrics)
            window?.attributes?.also {
                // Example: a 1080 px wide display gives 972 px. If metrics were never filled,
                // widthPixels stays 0.
                it.width = (metrics.widthPixels * 0.9).toInt()
                // Writing attributes back is what applies the new width to the window.
                window?.attributes = it
            }
        }
    }

    /**
     * Creates a background drawable for the permission dialog.
     * Used internally when building permission request dialogs.
     */
    private fun createBackground(): GradientDrawable {
        // Set as the window background, this gives the dialog a white panel with 20 px rounded
        // corners.
        return GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            setColor(Color.WHITE)
            cornerRadius = 20f
        }
    }

}
