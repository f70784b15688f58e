package com.lorvodex.configcenter

import com.lorvodex.configcenter.entities.UpdatedConfigs

interface XYRemoteConfigFetcher {
    /**
     * Results come back through callback rather than a return value, and onError reports a scene.
     */
    fun fetch(apiLevel: String, configHash: String, scene: Int, callback: Callback)

    /**
     * 远端拉取回调
     */
    interface Callback {
        /**
         * 配置部分更新时调用
         *
         * @param configs 有变化的配置项
         */
        fun onUpdated(configs: UpdatedConfigs)

        /**
         * 配置拉取失败时调用
         * @param e 失败的信息
         * @param scene 本次拉取的场景
         */
        fun onError(e: Throwable, scene: Int)
    }
}
