package com.lorvodex.process.messaging.service

// 关于 puppet 类的 事件枚举
interface PuppetEvents {
    /**
     * These are var, so reassigning one changes the name every sender and listener compares
     * against.
     */
    companion object {
        /**
         * 表明 远程 client 的 app 内容 已经加载
         */
        var loadAppEvent = "event_puppet_load_app"
        /**
         * 表明 远程 客户端的 app 内容 已经卸载
         */
        var unloadAppEvent = "event_puppet_unload_app"
        /**
         * 客户端连接上来之后, 服务端 callback 给 等待队列里面的 请求 的事件类型
         */
        var onlineEvent = "event_puppet_online"
        /**
         * 客户端 偶联断开
         */
        var offlineEvent = "event_puppet_offline"
        /**
         * fmp 启动完毕
         */
        var fmpLaunchFinishEvent = "event_puppet_fmp_launch_finish"
    }
}
