package com.lorvodex.bridgecore.manager

import android.content.Context
import android.content.Intent
import com.lorvodex.bridgecore.bridge.XYHorizonBridge
import java.util.HashMap

/**
 *
 * 外侧使用的Bridge管理者。
 */
interface IXYHorizonBridgeManager<T> {

    /**
     * Bridge调用
     *
     * @param name Bridge名
     * @param params Bridge参数
     * @param callback 回调
     */
    fun call(name: String, params: HashMap<String, Any>, callback: IValueCallback<T>)

    /**
     * Activity onActivityResult 调用转发
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)

    /**
     * 控制器Bridge控制的环境上下文
     *
     * @param context 上下文
     */
    fun attach(context: Context)

    /**
     * 注册Bridge
     *
     * @param bridges 需要注册的Bridge
     */
    fun register(vararg bridges: XYHorizonBridge)

    /**
     * 释放资源
     */
    fun release()
}
