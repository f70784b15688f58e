package com.lorvodex.rn.spi

import android.app.Activity

/**
 * 非阻塞页面接口
 */
interface IReactNonBlockViewInterface {
    /**
     * 是否阻挡打开非阻挡页面
     * 当return true时, 不会打开非阻挡页面, 当return false时会打开非阻挡页面
     * @param params 参数
     */
    fun shouldBlockView(activity: Activity, params: HashMap<String, Any>): Boolean

    /**
     * 打开非阻挡页面
     * 当return true时, 不会打开后续的阻挡页面, 当return false, 会打开后续的阻挡页面
     */
    fun openNonBlockView(activity: Activity, params: HashMap<String, Any>): Boolean
}
