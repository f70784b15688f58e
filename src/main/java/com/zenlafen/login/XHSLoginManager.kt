/*
 * Exposes the login SDK as a process-wide singleton facade that forwards each call to the
 * AuthManager singleton, so all authorization state lives there and every caller shares it. A host
 * app calls configure first, then authorize. It must pass its Activity's onActivityResult into
 * handleActivityResult for the pending callback to fire. dispose drops a pending flow without
 * notifying it, and the app availability check goes straight to AppUtils.
 */
package com.zenlafen.login

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.zenlafen.login.callback.XHSAuthCallback
import com.zenlafen.login.core.AuthManager
import com.zenlafen.login.model.XHSScope
import com.zenlafen.login.utils.AppUtils

/**
 * 小红书登录SDK主入口
 * 职责：对外提供简洁的鉴权、SSO调起能力，隐藏内部复杂的回调处理和生命周期管理逻辑
 */
class XHSLoginManager private constructor() {

    companion object {
        @Volatile
        private var INSTANCE: XHSLoginManager? = null

        /**
         * 获取单例实例
         */
        @JvmStatic
        fun getInstance(): XHSLoginManager {
            // Double-checked locking: the volatile read skips the lock once an instance exists,
            // and the second check inside synchronized stops two threads from both constructing
            // one.
            return INSTANCE ?: synchronized(this) {
                INSTANCE ?: XHSLoginManager().also { INSTANCE = it }
            }
        }
    }

    private val authManager: AuthManager = AuthManager.getInstance()

    /**
     * 配置SDK
     * @param appId 应用ID
     */
    fun configure(appId: String) {
        authManager.configure(appId)
    }

    /**
     * 启动Authorization Code授权
     * @param activity 调用方的Activity，用于启动小红书App
     * @param scopes 授权范围，为null时使用默认授权范围
     * @param callback 授权回调
     */
    fun authorize(
        activity: Activity,
        scopes: Array<String>? = null,
        callback: XHSAuthCallback
    ) {
        val reqScopes = scopes ?: XHSScope.getDefaultScopes()
        authManager.authorize(activity, reqScopes, callback)
    }

    /**
     * 处理授权回调结果
     * 必须在Activity的onActivityResult中调用此方法！
     * @param requestCode 请求码
     * @param resultCode 结果码
     * @param data 回调数据
     */
    fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        authManager.handleActivityResult(requestCode, resultCode, data)
    }

    /**
     * 判断设备上的小红书App是否已安装并支持授权
     * @param context 上下文
     * @return true表示可用
     */
    fun isXHSAppAvailable(context: Context): Boolean {
        return AppUtils.isXHSAppSupportAuth(context)
    }

    /**
     * 释放资源，清除当前授权状态
     */
    fun dispose() {
        authManager.dispose()
    }
}
