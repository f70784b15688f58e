package com.qualenex.common.configs

import android.content.Context
import com.lorvodex.configcenter.ConfigOptions
import com.lorvodex.configcenter.defaultCenter
import com.lorvodex.robust.PatchProxy

object ConfigInit {

    /**
     * 初始化配置中心
     */
    fun init(context: Context) {
        if (PatchProxy.proxyVoid1Para(context, this, ConfigInit::class.java, 3651)) return

        // XhsKV is already initialized by the application at this point; the factory supplies the
        // fetcher that calls CommonService.
        defaultCenter.init3(ConfigOptions(context = context, isXhsKVInited = true,
            xyRemoteConfigFetcherFactory = XhsRemoteConfigFetcherFactoryImpl()).apply { this.updateEnabled = true })
    }

    /**
     * 加载配置
     */
    fun loadAppConfig() {
        if (PatchProxy.proxyVoid0Para(this, ConfigInit::class.java, 3653)) return

        defaultCenter.loadFromServer()
    }
}
