package com.lorvodex.rn.spi

import com.lorvodex.bridgecore.bridge.IXYHorizonBridgeCallback
import java.util.UUID
import java.util.concurrent.atomic.AtomicLong

/**
 * HybridEnv容器接口封装，目前具备能力：
 * 1、容器状态：容器是否准备就绪
 * 2、容器埋点：埋点能力
 * 3、场景交互：场景请求和响应管理
 */
interface IHybridPageProxy {
    companion object {
        /**
         * Starts at 0 and is shared by all implementations, since companion state belongs to the
         * interface.
         */
        val sequence = AtomicLong(0)
        /**
         * Computed once per process on first companion access: a random UUID with dashes removed,
         * leaving 32 hex characters.
         */
        val sessionId : String = UUID.randomUUID().toString().replace("-","")
    }
    /**
     * 容器是否准备就绪
     */
    fun isReady() : Boolean {
        // The default reports not ready, so only an override can report readiness.
        return false
    }

    /**
     * 容器报告页面事件
     * @param eventType event 类型
     * @param extraInfo 附加信息
     * @param timestamp 时间戳
     */
    fun reportEvent(eventType : Int, extraInfo : Map<String, Any>, timestamp: Long) {
    }

    /**
     * 容器异常情况
     * @param deepLink 页面链接
     * @param errorMessage 错误信息
     */
    fun showError(deepLink : String, errorMessage : String) {
    }

    /**
     * 添加回调
     * @param v3Callback 回调
     */
    fun addCallback(v3Callback: IXYHorizonBridgeCallback) {
    }


    /**
     * session 管理接口，默认返回空
     */
    fun getSessionTag() : String{
        return ""
    }

    /**
     * 请求一个指定场景的调用
     * @param scene 场景的类型
     * @param v3Callback 具备的单Callback的回调
     */
    fun requestScene(scene : String,  v3Callback: IXYHorizonBridgeCallback) {
    }

    /**
     * 为XRN动态添加一个callback回调
     * @param scene 场景类型
     * @param v3Callback 具备的单Callback的回调
     */
   fun bindSceneCallback(scene : String, v3Callback: IXYHorizonBridgeCallback) {
   }


    /**
     * 获取容器传递参数
     * @return 路由参数Map
     */
    fun getRouteParams() : Map<String, Any?>
}
