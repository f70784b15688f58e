/*
 * Holds one payment request with its callback and manages that request's loading dialog.
 * showLoading and updateLoading both do their work on the main thread and do nothing when
 * autoCheck is off. When the method is Google IAP or the activity is gone or finishing, they
 * dismiss any existing dialog instead. showLoading creates and shows the dialog, and updateLoading
 * later moves it to its loaded state.
 */
package com.lorvodex.xhs.pay.lib.method

import android.app.Activity
import com.lorvodex.xhs.pay.lib.PayRequest
import com.lorvodex.xhs.pay.lib.PaySdkEvent
import com.lorvodex.xhs.pay.lib.model.isGoogleIap
import com.lorvodex.xhs.pay.lib.ui.PayLoadingDialog
import com.lorvodex.xhs.pay.lib.utils.runOnMainThread
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import java.lang.ref.WeakReference

internal class RequestHolder(
    activity: Activity,
    val request: PayRequest,
    val callback: ((PaySdkEvent) -> Unit)?,
) {
    /**
     * A weak reference, so the holder does not keep the activity alive.
     */
    private val activityRef = WeakReference(activity)

    /**
     * Stays null until showLoading runs on a live activity. If the dialog is collected, get()
     * returns null and later calls skip it.
     */
    private var loadingDialog: WeakReference<PayLoadingDialog>? = null
    /**
     * Set to true only when the pre-check succeeded and the dialog has a loaded state, and it is
     * never reset here.
     */
    var keepDialog = false
        private set
    // 展示弹窗
    fun showLoading() = runOnMainThread {
        if (!request.autoCheck) { return@runOnMainThread }
        val activity = activityRef.get()
        if (request.methodType.isGoogleIap() || activity == null ||
            activity.isDestroyed || activity.isFinishing
        ) {
            loadingDialog?.get()?.dismiss()
            return@runOnMainThread
        }
        // The dialog is created only once. If the weak reference is cleared later, it is not
        // recreated and show() is skipped.
        if (loadingDialog == null) {
            loadingDialog = WeakReference(
                PayLoadingDialog(
                    activity,
                    request.methodType
                )
            )
        }
        loadingDialog?.get()?.apply {
            if (!isShowing) {
                show()
            }
        }
    }

    /**
     * Emits one Unit after the dialog has finished its loaded update, or immediately when there is
     * nothing to update.
     */
    fun updateLoading(success: Boolean): Observable<Unit> {
        return Observable.just(Unit)
            .observeOn(AndroidSchedulers.mainThread())
            .flatMap {
                if (!request.autoCheck) { return@flatMap Observable.just(Unit) }
                val activity = activityRef.get()
                if (request.methodType.isGoogleIap() || activity == null ||
                    activity.isDestroyed || activity.isFinishing
                ) {
                    loadingDialog?.get()?.dismiss()
                    return@flatMap Observable.just(Unit)
                }

                loadingDialog
                    ?.get()
                    ?.let {
                        if (it.hasLoadedState && success) {
                            keepDialog = true
                        }
                        // The dialog's own observable decides when the payment chain continues.
                        it.toLoadedObservable(success)
                    }
                    ?: Observable.just(Unit)
            }
    }
}
