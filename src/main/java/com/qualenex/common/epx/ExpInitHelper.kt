/*
 * Starts the AB experiment SDK when a config-center switch allows it, and keeps the experiment
 * flags in step with the login state. initXhsAB reads the switch and initializes AB with the
 * remote fetcher factory and options. It then fetches flags at once for a logged-out user and
 * refetches on each login status change.
 */
package com.qualenex.common.epx

import android.content.Context
import com.google.gson.reflect.TypeToken
import com.qualenex.common.account.AccountManager
import com.qualenex.common.utils.autoBindThread
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.ScopeProvider
import com.lorvodex.abtest.AB
import com.lorvodex.abtest.ABOptions
import com.lorvodex.configcenter.getDefaultCenter
import com.lorvodex.xhs.log.XHSLog
import io.reactivex.functions.Consumer

object ExpInitHelper {

    private const val TAG = "ExpInitHelper"

    /**
     * Reads enable_dots_ab_init from the default config center once, on first access, with true as
     * the default value; because the value is lazy, later config changes are not seen by this
     * process.
     */
    private val enableABInitDelegate = lazy {
        getDefaultCenter().getValueNotNull("enable_dots_ab_init", object : TypeToken<Boolean>(){}.type, true)
    }

    /**
     * AB 初始化开关，默认开启
     */
    private val enableABInit: Boolean
        get() = enableABInitDelegate.value


    // xhs ab 平台实验拉取初始化
    fun initXhsAB(context: Context){
        if (!enableABInit) {
            XHSLog.infoAppLog(TAG, "enableABInit == false, do nothing")
            return
        }

        // init must run before any loadFromServer call below.
        AB.run {
            init(context, RemoteExperimentFetcherFactoryImpl(), ABOptions(true).apply {
                setEnabled(true)
            })
            // Only an empty userId triggers a fetch here; otherwise fetching is left to the login
            // status subscription below.
            if (AccountManager.userId.isEmpty()) {
                XHSLog.infoAppLog(TAG, "application, user not login, call AB.loadFromServer()")
                loadFromServer()
            }
            //登录状态变化时，更新ABTest配置
            AccountManager.getUserLoginStatusChangeObservable(true)
                .autoBindThread()
                .`as`(AutoDispose.autoDisposable(ScopeProvider.UNBOUND))
                .subscribe(Consumer {
                    // Every emission refetches, whatever the new status, and the scope is
                    // ScopeProvider.UNBOUND, so the subscription is never disposed.
                    XHSLog.infoAppLog(TAG, "userLoginStatusChange call AB.loadFromServer()")
                    AB.loadFromServer()
                }, Consumer {
                    // An error ends the Rx stream, so later login changes no longer trigger a
                    // refetch.
                    XHSLog.errorWithThrowableAndSubTag(TAG , it,  "AB.loadFromServer() error")
                })
        }
    }
}
