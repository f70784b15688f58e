/*
 * A Dialog that shows a circular progress view, a percentage text and a cancel button from
 * plugin_loading_view. The views are looked up once in init, and DialogManager forwards progress
 * values here through updateProgress. Every dismiss, including one from the cancel button, sets
 * the ring's progress back to zero, and every show resets the text to zero, so a reused dialog
 * starts empty.
 */
package com.lorvodex.petal.ui

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.res.Resources
import android.util.TypedValue
import android.widget.Button
import android.widget.TextView
import com.lorvodex.petal.pluginmanager.R
import com.lorvodex.petal.pluginmanager.launcher.PetalLauncherWithProgress
import com.lorvodex.utils.annotation.TryCatchReviewed

internal class PluginLoadingDialog(context: Context) : Dialog(context) {

    lateinit var progressView: RoundProgressView
    lateinit var progressText: TextView
    lateinit var cancelButton: Button

    init {
        setContentView(R.layout.plugin_loading_view)
        progressView = this.findViewById(R.id.progressBar)
        progressText = this.findViewById(R.id.progressText)
        cancelButton = this.findViewById(R.id.cancelButton)
        // A transparent window background means only the layout's own drawing shows around the
        // ring.
        window?.setBackgroundDrawableResource(android.R.color.transparent)
        // The 2.5dp stroke is converted to pixels with the system display metrics, and toInt
        // truncates it; at density 2.0 it is 5.0 and becomes 5.
        progressView.setReachedWidth(
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2.5f, Resources.getSystem().displayMetrics).toInt()
        )

        cancelButton.setOnClickListener {
            // deal with cancel
            dismiss()
        }
    }

    @TryCatchReviewed
    fun dismissSafely(activity: Context?) {
        if (isShowing && activity is Activity && !activity.isFinishing) {
            dismiss()
        } else {
            try {
                dismiss()
            } catch (t: Throwable) {
                t.printStackTrace()
            }
        }
    }

    fun updateProgress(progress: Int) {
        progressText.text = context.resources.getString(R.string.progress_text, progress)
        progressView.progress = progress
        PetalLauncherWithProgress.logDebug("update progress: $progress ")
    }

    override fun dismiss() {
        // reset progress
        progressView.resetProgress()
        super.dismiss()
    }

    override fun show() {
        super.show()
        progressText.text = context.resources.getString(R.string.progress_text, 0)
    }
}
