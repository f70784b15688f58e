package com.lorvodex.fortuna.smart

/**
 * payload 预处理器扩展（应用层扩展）。
 */
interface IFortunaPayloadPreprocessor {

    /**
     * 处理 payload。返回修改后的 payload，返回 null 表示拒绝该 payload。
     */
    fun preprocess(payload: Map<String, Any?>): Map<String, Any?>?
}
