/*
 * Runs one app-to-app authorization at a time. authorize checks its preconditions, stores the
 * callback, generates a random state and launches an Activity for result. handleActivityResult
 * later turns the returned Intent into an onSuccess, onError or onCancel call. The callback, state
 * and scopes fields together hold the in-flight flow, and a non-null callback means a flow is
 * pending. Each path that ends a stored flow clears all three fields. authorize,
 * handleActivityResult and dispose synchronize on the instance, while configure does not.
 */
package com.zenlafen.login.core

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.util.Base64
import android.util.Log
import com.zenlafen.login.callback.XHSAuthCallback
import com.zenlafen.login.model.AuthRequest
import com.zenlafen.login.model.AuthResponse
import com.zenlafen.login.model.XHSError
import com.zenlafen.login.model.XHSScope
import com.zenlafen.login.utils.AppUtils
import java.security.SecureRandom

/**
 * 认证管理器 - 核心类
 * 职责：处理授权流程，统一管理登录回调
 */
class AuthManager private constructor() {

    companion object {
        private const val TAG = "XHS_AuthManager"
        /**
         * The request code given to startActivityForResult; handleActivityResult ignores results
         * that carry any other code.
         */
        private const val OAUTH_REQUEST_CODE = 4097
        @Volatile
        private var INSTANCE: AuthManager? = null

        @JvmStatic
        fun getInstance(): AuthManager {
            return INSTANCE ?: synchronized(this) {
                INSTANCE ?: AuthManager().also { INSTANCE = it }
            }
        }
    }

    private var appId: String? = null
    private var authCallback: XHSAuthCallback? = null
    /**
     * The value sent with the request and compared against the state echoed back; it must still be
     * set when handleAuthResponse compares it.
     */
    private var currentState: String? = null
    private var isConfigured = false
    private var currentScopes: Array<String>? = null

    /**
     * 配置SDK
     */
    fun configure(appId: String) {
        this.appId = appId
        // An empty appId still sets isConfigured, but authorize then rejects it through the
        // TextUtils.isEmpty check.
        isConfigured = true
    }

    /**
     * 启动Authorization Code授权
     */
    @Synchronized
    fun authorize(activity: Activity, scopes: Array<String>?, callback: XHSAuthCallback) {
        // 防止重复授权
        if (authCallback != null) {
            // None of these early rejections store the callback, so a flow already in progress
            // keeps its own callback and still receives its result.
            callback.onError(
                XHSError(
                    1003,
                    "已有授权流程进行中，请等待完成或调用dispose()取消"
                )
            )
            return
        }

        // 检查SDK是否已初始化且AppId是否设置
        if (!isConfigured || TextUtils.isEmpty(appId)) {
            callback.onError(
                XHSError(
                    1002,
                    "SDK未配置或App ID无效，请先调用configure()"
                )
            )
            return
        }

        // 检查是否安装了支持授权的小红书App
        if (!AppUtils.isXHSAppSupportAuth(activity)) {
            callback.onError(
                XHSError(1005, "小红书 App 未安装或不支持授权")
            )
            return
        }

        // 保存回调接口和scopes
        this.authCallback = callback
        // Falls back to default scopes even though XHSLoginManager already does, so direct callers
        // of AuthManager get the same behavior; the !! below holds because the field was just
        // assigned.
        this.currentScopes = scopes ?: XHSScope.getDefaultScopes()

        startAppToAppAuth(activity, currentScopes!!)
    }

    /**
     * 启动SSO授权
     */
    private fun startAppToAppAuth(activity: Activity, scopes: Array<String>) {
        // 生成随机state
        currentState = generateRandomString()

        // 构建授权请求
        val request = AuthRequest()
        request.appId = appId
        request.scope = scopes
        request.state = currentState
        // The state is regenerated on each launch, so a late result from an earlier launch carries
        // a different state and fails verification.
        val intent = AppUtils.createXHSAuthIntent(request)

        // If no Activity can handle the intent, startActivityForResult throws, for example
        // ActivityNotFoundException, and the exception message is passed on in error 1005.
        try {
            // 调用startActivityForResult
            activity.startActivityForResult(intent, OAUTH_REQUEST_CODE)
            // 不要在这里释放authCallback和currentState，等待onActivityResult回调
        } catch (e: Exception) {
            // 使用成员变量中的回调接口处理失败
            authCallback?.onError(
                XHSError(
                    1005,
                    "无法启动小红书授权: ${e.message}"
                )
            )
            clearAuthState()
            // 只在启动失败时释放资源
        }
    }

    /**
     * 清除认证状态
     */
    private fun clearAuthState() {
        authCallback = null
        currentState = null
        currentScopes = null  // 清空scopes
    }

    /**
     * 处理授权回调结果
     */
    @Synchronized
    fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        Log.d(TAG, "handleActivityResult: requestCode=$requestCode, resultCode=$resultCode, data=$data")
        
        when (requestCode) {
            OAUTH_REQUEST_CODE -> {
                // A null callback means no flow is pending, for example after dispose() or a
                // second delivery of the same result, so the result is only logged.
                if (authCallback == null) {
                    Log.e(TAG, "Login callback is null")
                    return
                }
                processAuthResult(resultCode, data)
            }
            else -> {
                Log.d(TAG, "Not OAuth request code, ignoring")
            }
        }
    }

    /**
     * 处理认证结果
     */
    private fun processAuthResult(resultCode: Int, data: Intent?) {
        // The !! holds because handleActivityResult checked authCallback while holding the same
        // lock.
        val callback = authCallback!!

        try {
            // 如果是用户手动返回（resultCode == RESULT_CANCELED）
            if (resultCode == Activity.RESULT_CANCELED) {
                Log.d(TAG, "User canceled authorization")
                callback.onCancel()
                return
            }

            // 如果不是OK且不是CANCEL，或者data为null，也返回错误
            if (resultCode != Activity.RESULT_OK || data == null) {
                // Any resultCode other than RESULT_OK or RESULT_CANCELED, or RESULT_OK with no
                // Intent, ends the flow as error 1003.
                Log.e(TAG, "Authorization failed: resultCode=$resultCode, data=$data")
                callback.onError(XHSError(1003, "授权失败"))
                return
            }

            // 从data中提取响应参数
            val errCode = data.getIntExtra("err_code", -1)
            // err_code above defaults to -1 when the extra is absent, and string extras are null
            // when absent, so a missing code or state is handled in handleAuthResponse.
            val errStr = data.getStringExtra("err_str")
            val code = data.getStringExtra("code")
            val state = data.getStringExtra("state")

            Log.d(TAG, "Received auth response: errCode=$errCode, hasCode=${!code.isNullOrEmpty()}, state=$state")

            // 处理不同的错误码
            handleAuthResponse(AuthResponse(errCode, errStr, code, state))
        } finally {
            // 确保资源一定会被释放
            clearAuthState()
        }
    }

    /**
     * 处理具体的授权错误码
     */
    private fun handleAuthResponse(response: AuthResponse) {
        Log.d(TAG, "handleAuthResponse: errCode=${response.errCode}, hasCode=${!response.code.isNullOrEmpty()}")
        
        // authCallback is still set here because the outer clearAuthState runs only after this
        // method returns; clearing twice just reassigns nulls.
        val callback = authCallback ?: return

        try {
            if (!response.isSuccessful) {
                // Unsuccessful codes map as follows: -4 becomes 1003 and -5 becomes 1006. -2 goes
                // to onCancel rather than an error, and any other code, such as the -1 default,
                // becomes 1003 with err_str or a generic message.
                Log.w(TAG, "Auth response not successful: ${response.errCode}")
                // 处理各种错误情况
                when (response.errCode) {
                    -4 -> {
                        // 用户拒绝授权
                        callback.onError(
                            XHSError(1003, "用户拒绝授权")
                        )
                    }

                    -5 -> {
                        // 不支持的操作
                        callback.onError(
                            XHSError(1006, "不支持的操作")
                        )
                    }

                    -2 -> {
                        // 用户取消了授权（小红书app用户点击返回）
                        callback.onCancel()
                    }

                    else -> {
                        // 其他错误
                        callback.onError(
                            XHSError(
                                1003,
                                response.errStr ?: "授权失败"
                            )
                        )
                    }
                }
                return
            }

            // 检查授权码是否为空
            if (response.code.isNullOrEmpty()) {
                Log.e(TAG, "Authorization code is empty")
                callback.onError(
                    XHSError(1003, "未获取到授权码")
                )
                return
            }

            // 验证state参数
            if (currentState != response.state) {
                // A missing returned state never matches, because currentState was set to a
                // non-null random string at launch.
                Log.e(TAG, "State verification failed: expected=$currentState, received=${response.state}")
                callback.onError(
                    XHSError(1003, "状态验证失败")
                )
                return
            }

            // 授权成功，回调
            Log.d(TAG, "Authorization successful, returning code to third-party app")
            // The !! holds after the empty check, and the state passed on equals the one generated
            // in startAppToAppAuth.
            callback.onSuccess(response.code!!, response.state)

        } finally {
            // 确保资源一定会被释放
            clearAuthState()
        }
    }

    /**
     * 生成随机字符串
     */
    private fun generateRandomString(): String {
        // Encodes 32 SecureRandom bytes as URL-safe Base64 without padding, so the state contains
        // no '+', '/' or '=' characters.
        val bytes = ByteArray(32)
        SecureRandom().nextBytes(bytes)
        return Base64.encodeToString(bytes, Base64.NO_PADDING or Base64.URL_SAFE)
    }

    /**
     * 释放资源
     */
    @Synchronized
    fun dispose() {
        // Drops a pending flow silently: no callback fires, and a later result for it is ignored
        // because authCallback is null. appId and isConfigured are kept.
        clearAuthState()
    }
}
