/*
 * Wraps the singleton XHSLoginManager to authorize through the xhs app. init() configures the SDK
 * with the app id, and authorize() starts the request with a fixed permission list. The host
 * activity must forward its activity results through handleActivityResult. The success, error and
 * cancel callbacks each end by calling dispose().
 */
package com.qualenex.common.login

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.qualenex.common.utils.AppUtils
import com.qualenex.common.widgets.CommonToast
import com.zenlafen.login.XHSLoginManager
import com.zenlafen.login.callback.XHSAuthCallback
import com.zenlafen.login.model.XHSError
import com.lorvodex.xhs.log.XHSLog

/**
 * xhs登录工具
 */
object XhsLoginApp {

    private const val TAG = "dian-XhsLoginApp"
    private const val APP_ID = "YOUR_XHS_APP_ID"

    private const val XHS_PACKAGE_NAME = "com.lorvodex.xhs"

    /**
     * Must run before authorize so the SDK has an app id configured.
     */
    fun init() {
        val appId = APP_ID

        XHSLoginManager.getInstance().configure(appId)
    }

    /**
     * This SDK check decides whether authorization proceeds, while isXhsInstalled only reports
     * package presence to the caller.
     */
    private fun isXHSAppAvailable(context: Context): Boolean {
        return XHSLoginManager.getInstance().isXHSAppAvailable(context)
    }

    private fun isXhsInstalled(): Boolean {
        return AppUtils.isAppInstalled(XHS_PACKAGE_NAME)
    }

    /**
     * 唤起REDAPP授权，回调结束后调用dispose清理sdk内存
     */
    fun authorize(
        activity: Activity,
        updateCallBack: (xhsAPPInstalled: Boolean) -> Unit,
        successCallBack: (code: String, state: String?) -> Unit
    ) {
        // When the SDK reports the app as unavailable, no authorization starts. The caller only
        // learns whether the package is installed, and successCallBack is never invoked.
        if (!isXHSAppAvailable(activity)) {
            updateCallBack(isXhsInstalled())
            return
        }
        val permissions = arrayOf("basic_info", "user_profile")
        val xhsAuthCallback = object : XHSAuthCallback {

            override fun onSuccess(code: String, state: String?) {
                XHSLog.infoAppLog(TAG, "authorize onSuccess")

                successCallBack(code, state)

                dispose()
            }

            // Errors are logged only, and neither caller callback runs, so the caller receives no
            // failure signal.
            override fun onError(error: XHSError) {
                XHSLog.errorAppLog(TAG, "authorize onError error=${error.message}")

                dispose()
            }

            // Cancellation likewise invokes no caller callback; the only visible effect is the
            // toast.
            override fun onCancel() {
                XHSLog.infoAppLog(TAG, "authorize onCancel")

                CommonToast.showToast("用户取消授权")

                dispose()
            }
        }

        XHSLoginManager.getInstance().authorize(activity, permissions, xhsAuthCallback)
    }

    /**
     * 清理小红书sdk内存
     */
    fun dispose() {
        XHSLoginManager.getInstance().dispose()
    }

    /**
     * Intended to be called from the host activity's onActivityResult; it passes all three values
     * to the SDK unchanged.
     */
    fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        XHSLoginManager.getInstance().handleActivityResult(requestCode, resultCode, data)
    }
}
