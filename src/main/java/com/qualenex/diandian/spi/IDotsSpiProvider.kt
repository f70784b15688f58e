package com.qualenex.diandian.spi

/**
 * IDotsSpiProvider - 小点 SPI 服务接口
 */
interface IDotsSpiProvider {
    
    /** 获取 API Provider */
    val apiProvider: IApiProvider
    
    /** 获取 DevToolProxy */
    val devToolProxy: IDevToolProxy
}
