/*
 * Launches a plugin by name and returns the outcome to the caller at most once. If the plugin is
 * already loaded, the callback fires at once. Otherwise launch may post a progress dialog and
 * wraps the caller's callback before handing it to PetalLauncher.launchPlugin. The wrapper and the
 * dialog's dismiss listener share one needCallback flag, so whichever of success, error or
 * dismissal comes first wins and the others do nothing. clearPendingLaunch then resets the
 * singleton state, which a newer launch overwrites in any case.
 */
package com.lorvodex.petal.pluginmanager.launcher

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.os.Handler
import android.view.Gravity
import android.view.View
import android.widget.Toast
import com.lorvodex.petal.core.common.PetalLog
import com.lorvodex.petal.core.common.PetalLogTag
import com.lorvodex.petal.core.common.RuntimeContext
import com.lorvodex.petal.core.common.base.PetalPluginLaunchCallback
import com.lorvodex.petal.core.common.exc.PetalLaunchException
import com.lorvodex.petal.pluginmanager.R
import com.lorvodex.petal.pluginmanager.downloader.IDownloadProcessListener
import com.lorvodex.petal.pluginmanager.externalapi.PetalApi
import com.lorvodex.petal.ui.DialogManager
import com.lorvodex.robust.PatchProxy
import com.lorvodex.utils.annotation.TryCatchReviewed
import kotlin.jvm.JvmStatic
import kotlin.jvm.internal.Ref

object PetalLauncherWithProgress {

    /**
     * Singleton state for the current launch; each launch call overwrites it, and
     * clearPendingLaunch nulls it.
     */
    private var pendingCallback: PetalPluginLaunchCallback? = null
    private var pendingPluginName: String? = null

    /**
     * Created only when a progress dialog is wanted and none exists yet; cleared by
     * clearPendingLaunch.
     */
    @Volatile
    private var progressListener: IDownloadProcessListener? = null


    @JvmStatic
    fun launch(
        pluginName: String,
        context: Context?,
        callback: PetalPluginLaunchCallback?,
        showProgressIfNeed: Boolean,
        mainHandler: Handler?,
        onCancelDialog: (() -> Unit)?
    ) {
        if (PatchProxy.proxyVoid(
                arrayOf<Any?>(pluginName, context, callback, showProgressIfNeed, mainHandler, onCancelDialog),
                null,
                PetalLauncherWithProgress::class.java,
                45882
            )
        ) {
            return
        }
        pendingPluginName = pluginName
        // A mutable box shared by the callback wrapper and the dismiss listener. It stays true
        // until the first of result, error or dismissal arrives.
        val needCallback = Ref.BooleanRef().also {
            it.element = true
        }

        /*判断是否启动插件包，如果已经启动成功则无需外部再进行操作*/
        val pluginInfo = RuntimeContext.findModuleInfo(pluginName)
        // Counts as loaded only if the module info exists and reports a successful load; a missing
        // module counts as not loaded.
        val isLoaded = pluginInfo != null && pluginInfo.isLoadSucc()
        val showProgress = showProgressIfNeed && !isLoaded

        //日志
        logDebug("$pluginName isLoaded?: $isLoaded, showProgress?: $showProgress")
        logDebug(
            "context != null:${context != null},  context is activity:${context is Activity} , homeReady:${RuntimeContext.isDebugMode()}"
        )


        //已加载成功
        if (isLoaded) {
            callback?.onLaunchResult(pluginName, true)
            return
        }

        //显示进度条
        if (context is Activity && RuntimeContext.isDebugMode() && showProgress) {
            // The dialog needs an Activity context, debug mode and showProgress. With a null
            // mainHandler, no dialog is shown.
            mainHandler?.post { showProgressDialog(context, onCancelDialog, needCallback) }
        }

        //设置回调
        pendingCallback = object : PetalPluginLaunchCallback {
            override fun onLaunchResult(pluginName: String, isRedundant: Boolean) {
                //启动成功
                if (!needCallback.element) {
                    return
                } else {
                    needCallback.element = false
                }
                // The result reaches the caller through mainHandler. If it is null, the result
                // is delivered directly on the calling thread.
                mainHandler?.post { notifyLaunchSucceeded(context, callback, pluginName, isRedundant) }
                    ?: notifyLaunchSucceeded(context, callback, pluginName, isRedundant)
            }

            override fun onLaunchError(pluginName: String, error: PetalLaunchException) {
                //启动失败
                if (!needCallback.element) {
                    return
                } else {
                    needCallback.element = false
                }
                // The toast is shown on the thread that reports the error, before the failure is
                // posted to the caller. It is skipped when the plugin load version is 2.
                if (RuntimeContext.getPluginLoadVersion() != 2) {
                    showLoadFailedToast(context)
                }
                mainHandler?.post { notifyLaunchFailed(context, callback, pluginName, error) }
                    ?: notifyLaunchFailed(context, callback, pluginName, error)
            }

            private fun notifyLaunchSucceeded(
                context: Context?,
                callback: PetalPluginLaunchCallback?,
                pluginName: String,
                isRedundant: Boolean
            ) {
                if (PatchProxy.proxyVoid4Para(context, callback, pluginName, isRedundant, null, javaClass, 45860)) {
                    return
                }
                // Dismissing also fires the dismiss listener. needCallback is already false
                // there, so the listener neither runs onCancelDialog nor clears again.
                DialogManager.updateProgress(100)
                DialogManager.dismissIfActivity(context)
                // State is reset before the caller's callback runs, so it stays cleared even if
                // that callback throws.
                clearPendingLaunch()
                callback?.onLaunchResult(pluginName, isRedundant)
            }

            private fun notifyLaunchFailed(
                context: Context?,
                callback: PetalPluginLaunchCallback?,
                pluginName: String,
                error: PetalLaunchException
            ) {
                if (PatchProxy.proxyVoid4Para(context, callback, pluginName, error, null, javaClass, 45861)) {
                    return
                }
                DialogManager.dismissIfActivity(context)
                clearPendingLaunch()
                callback?.onLaunchError(pluginName, error)
            }
        }

        //进度监听接口
        if (progressListener == null && showProgress) {
            // A listener that overrides nothing; it only marks that progress is being tracked.
            progressListener = object : IDownloadProcessListener {}
            logDebug("$pluginName : create progressListener: $progressListener")
        }

        // PetalLauncher receives the wrapper, not the caller's callback, so every outcome passes
        // through the needCallback guard.
        PetalLauncher.launchPlugin(pluginName, pendingCallback, context = context)
    }


    private fun showProgressDialog(
        context: Context?,
        onCancelDialog: (() -> Unit)?,
        needCallback: Ref.BooleanRef
    ) {
        if (PatchProxy.proxyVoid3Para(context, onCancelDialog, needCallback, null, PetalLauncherWithProgress::class.java, 45900)) {
            return
        }
        context?.let { DialogManager.showDialog(it) }
        // Starts the bar at 3 so the dialog shows some progress before any result; success later
        // sets it to 100.
        DialogManager.updateProgress(3)
        // The listener goes on the dialog that getOrCreateDialog returns. If that is null,
        // dismissing cannot cancel the launch.
        DialogManager.getOrCreateDialog(context)?.setOnDismissListener { onProgressDialogDismissed(onCancelDialog, needCallback, it) }
    }


    private fun onProgressDialogDismissed(
        onCancelDialog: (() -> Unit)?,
        needCallback: Ref.BooleanRef,
        it: DialogInterface?
    ) {
        if (PatchProxy.proxyVoid3Para(onCancelDialog, needCallback, it, null, PetalLauncherWithProgress::class.java, 45897)) {
            return
        }
        // onCancelDialog runs and the pending launch is cleared here only if no result has
        // arrived yet.
        if (needCallback.element) {
            onCancelDialog?.invoke()
            needCallback.element = false
            clearPendingLaunch()
        }
    }


    private fun clearPendingLaunch() {
        if (PatchProxy.proxyVoid0Para(this, PetalLauncherWithProgress::class.java, 45895)) {
            return
        }
        val pendingName = pendingPluginName
        if (pendingCallback != null && pendingName != null) {
            // The wrapper is handed to PetalApi as a launch listener. needCallback is already
            // false by then, so any later call to it returns at once.
            PetalApi.addLaunchListener(pendingName, pendingCallback as PetalPluginLaunchCallback)
        }
        pendingCallback = null
        progressListener = null
        pendingPluginName = null
    }


    @TryCatchReviewed
    fun showLoadFailedToast(context: Context?) {
        if (PatchProxy.proxyVoid1Para(context, this, PetalLauncherWithProgress::class.java, 45893)) {
            return
        }
        // Any Throwable from inflating or showing the toast is swallowed, so a failed toast never
        // interrupts error delivery.
        try {
            context?.let {
                Toast(it).apply {
                    // The toast uses a custom layout and is centred on screen with no offset.
                    val toastView = View.inflate(it, R.layout.plugin_load_failed_view, null)
                    view = toastView
                    setGravity(Gravity.CENTER, 0, 0)
                    show()
                }
            }
        } catch (e: Throwable) {
        }
    }


    /**
     * Writes debug-level entries under the COMMON main tag with the tag "launchProcess".
     */
    internal fun logDebug(msg: String) {
        if (PatchProxy.proxyVoid1Para(msg, this, PetalLauncherWithProgress::class.java, 45894)) {
            return
        }
        PetalLog.log {
            level = PetalLogTag.PetalLogLevel.PETAL_DEBUG
            mainTag = PetalLogTag.PetalLogMainTag.COMMON
            tag = "launchProcess"
            message = msg
        }
    }
}
