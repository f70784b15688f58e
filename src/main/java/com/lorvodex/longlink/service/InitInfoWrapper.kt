/*
 * Adapts a remote IInitInfo binder to the LongLinkGlobal.InitInfo contract used inside the service
 * process. Each getter forwards one call across the binder. If that call throws RemoteException,
 * the getter logs it under the stub's tag and returns an empty default, so the failure never
 * reaches the engine.
 */
package com.lorvodex.longlink.service

import android.os.RemoteException
import com.lorvodex.longlink.AppInfo
import com.lorvodex.longlink.IInitInfo
import com.lorvodex.longlink.LoginInfo
import com.lorvodex.longlink.LongLinkConfig
import com.lorvodex.longlink.LongLinkGlobal
import com.lorvodex.longlink.utils.LogUtil
import com.lorvodex.utils.annotation.TryCatchReviewed

internal class InitInfoWrapper(private val initInfo: IInitInfo, private val stub: LongLinkServiceStub) : LongLinkGlobal.InitInfo() {

    @TryCatchReviewed
    override fun getAddress(host: String): ArrayList<String> {
        try {
            return initInfo.queryStrings(host) as ArrayList<String>
        } catch (e: RemoteException) {
            LogUtil.log(stub.tag, "getAddress", e)
            return ArrayList<String>()
        }
    }

    @TryCatchReviewed
    override fun getAppInfo(): AppInfo {
        try {
            return initInfo.appInfo2
        } catch (e: RemoteException) {
            LogUtil.log(stub.tag, "getAppInfo", e)
            return AppInfo()
        }

    }

    @TryCatchReviewed
    override fun getConfig(): LongLinkConfig {
        try {
            // The config string is fetched from the binder twice, once for this log line and once
            // for parsing. A RemoteException from either call ends in the same catch and yields a
            // default LongLinkConfig.
            LogUtil.log(stub.tag, "longlink config " +  initInfo.config)
            return LongLinkConfig.fromJson(initInfo.config)
        } catch (e: RemoteException) {
            LogUtil.log(stub.tag, "getConfig", e)
            return LongLinkConfig()
        }
    }

    @TryCatchReviewed
    override fun getLoginInfo(): LoginInfo {
        try {
            return initInfo.loginInfo2
        } catch (e: RemoteException) {
            LogUtil.log(stub.tag, "getLoginInfo", e)
            return LoginInfo()
        }
    }
}
