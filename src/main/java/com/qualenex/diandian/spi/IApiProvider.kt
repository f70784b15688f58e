package com.qualenex.diandian.spi

import com.qualenex.diandian.clipboard.ClipboardCardInfo

/**
 * IApiProvider - API 服务提供者接口
 */
interface IApiProvider {
    
    /**
     * 从API获取卡片信息详情
     * @param link 链接Scheme地址
     * @return 卡片信息，失败返回null
     */
    fun fetchCardInfo(link: String): ClipboardCardInfo?
}
