package com.lorvodex.fortuna.host

import okhttp3.OkHttpClient

/**
 * 宿主能力注册表
 *
 * 通过全局单例注入与注册宿主能力，业务代码会在运行时访问这些服务。
 *
 * 设计说明：
 * - 使用单例模式，确保所有模块访问同一实例
 * - 每个服务都有默认实现，宿主只需注入真实实现
 */
object FortunaHost {

    // MARK: Config

    /** 宿主环境配置 */
    var config: FortunaHostConfig = FortunaHostConfig()

    // MARK: Services

    /**
     * 日志服务
     *
     * 默认由 FortunaLoggerProxy 包装 DefaultLogger。
     */
    var logger: ILogger = FortunaLoggerProxy(DefaultLogger())

    /** HTTP 客户端 */
    var httpClient: OkHttpClient = OkHttpClient()

    /** 路由导航服务 */
    var router: IRouter = DefaultRouter()

    /** 埋点服务 */
    var tracker: ITracker = DefaultTracker()

    /** Toast服务 */
    var toast: IToast = DefaultToast()
}
