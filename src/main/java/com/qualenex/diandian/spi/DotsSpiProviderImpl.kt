package com.qualenex.diandian.spi

import com.lorvodex.spi.service.anno.Service

/**
 * DotsSpiProviderImpl - 小点 SPI 服务提供者实现
 * 该类使用 @Service 注解注册为 SPI 服务
 */
@Service
class DotsSpiProviderImpl : IDotsSpiProvider {

    /**
     * Every read builds a new instance, since nothing is cached.
     */
    override val apiProvider: IApiProvider
        get() = DotsApiProviderImpl()

    override val devToolProxy: IDevToolProxy
        get() = DevToolProxyImpl()
}
