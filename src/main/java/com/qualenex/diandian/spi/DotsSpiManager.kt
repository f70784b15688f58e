package com.qualenex.diandian.spi

import com.lorvodex.spi.service.ServiceLoader

/**
 * DotsSpiManager - 小点 SPI 服务访问管理器
 * 通过 SPI 机制加载服务提供者
 */
object DotsSpiManager {

    /**
     * Volatile makes a provider loaded on one thread visible to the others. The null check below
     * takes no lock, so simultaneous first calls may each load one.
     */
    @Volatile
    private var provider: IDotsSpiProvider? = null

    /**
     * 获取 SPI Provider 实例
     * 通过 SPI 机制加载服务提供者
     */
    val spiServiceProvider: IDotsSpiProvider
        get() {
            // if provider not set, use ServiceLoader to find the implementation.
            if (provider == null) {
                val loader = ServiceLoader.create(IDotsSpiProvider::class.java)
                provider = loader.service
                // Fails fast when no @Service implementation is registered, so every accessor
                // below throws rather than returning null.
                if (provider == null) {
                    throw IllegalStateException(
                        "IDotsSpiProvider not found. " +
                                "Please either call DotsSpiManager.init() or add @Service annotation to your implementation."
                    )
                }
            }
            // Non-null here, because the load branch throws otherwise.
            return provider!!
        }

    /** 获取 API Provider */
    val apiProvider: IApiProvider
        get() = spiServiceProvider.apiProvider
    
    /** 获取 DevToolProxy */
    val devToolProxy: IDevToolProxy
        get() = spiServiceProvider.devToolProxy
}
