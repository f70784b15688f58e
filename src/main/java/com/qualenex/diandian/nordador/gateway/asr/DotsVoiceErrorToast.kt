/*
 * Shows a centered toast with a formatted string resource and reports when the toast is first
 * seen. showToast passes the work in a lambda to XYUtilsCenter.k. That work inflates a TextView
 * from the toast layout and attaches a ToastVisibleAreaObserver that uses an 80 percent area
 * threshold. It then shows the view through ToastUtils with no background tint and centered
 * gravity. If inflating fails, the error is logged and a plain toast with the same message is
 * shown instead, so onImpression is never wired on that path.
 */
package com.qualenex.diandian.nordador.gateway.asr

import android.view.Gravity
import android.view.LayoutInflater
import android.widget.TextView
import androidx.annotation.StringRes
import com.qualenex.diandian.R
import com.qualenex.diandian.nordador.util.log
import com.lorvodex.utils.XYUtilsCenter
import com.lorvodex.widgets.toast.ToastModel
import com.lorvodex.widgets.toast.ToastUtils
import com.lorvodex.widgets.toast.XHSToast
import com.lorvodex.xhstheme.utils.TypefaceUtils

class DotsVoiceErrorToast private constructor() {
    companion object {
        @JvmField
        val instance = DotsVoiceErrorToast()

        private fun showToastWithArgs(
            @StringRes textRes: Int,
            formatArgs: Array<Any>,
            onImpression: () -> Unit,
        ) {
            val appContext = XYUtilsCenter.d()
            // The message is formatted before inflating so that the fallback toast shows the same
            // text.
            val message = appContext.getString(textRes, *formatArgs)

            // Only the inflate and the cast are guarded; an exception thrown inside onSuccess is
            // not caught here.
            runCatching {
                val inflater = LayoutInflater.from(appContext)
                // If the layout root is not a TextView, this cast throws and the onFailure branch
                // runs.
                inflater.inflate(R.layout.widgets_toast_layout, null) as TextView
            }.onSuccess { textView ->
                ToastVisibleAreaObserver(
                    textView = textView,
                    impression = FirstQualifiedImpression(80),
                    onImpression = onImpression,
                ).start()

                ToastUtils.setBackgroundTintEnabled(false)
                ToastUtils.setCurrentModel(ToastModel.NORMAL_MODEL)
                ToastUtils.setToastGravity(Gravity.CENTER, 0, 0)
                ToastUtils.showView(textView)
                XHSToast.k(textView, message)
                textView.text = message
                TypefaceUtils.t(textView)
            }.onFailure { throwable ->
                log.e("DotsVoiceErrorToast", "inflate tracked toast failed", throwable)
                // On this path no observer exists, so onImpression is not called.
                XHSToast.i(message)
            }
        }
    }

    fun showToast(
        @StringRes textRes: Int,
        formatArgs: Array<Any> = emptyArray(),
        onImpression: () -> Unit,
    ) {
        XYUtilsCenter.k {
            showToastWithArgs(textRes, formatArgs, onImpression)
        }
    }
}
