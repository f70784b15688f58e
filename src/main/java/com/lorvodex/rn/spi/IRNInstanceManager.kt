package com.lorvodex.rn.spi

/**
 * React Native实例管理器接口
 * 负责实例的创建、获取、预加载等核心操作
 */
interface IRNInstanceManager {
    /**
     * 获取已创建的实例名称列表
     */
    fun getInstanceNames(): ArrayList<String>

    /**
     * 获取或创建实例
     * @param instanceName 实例名称
     * @param bundleType 包类型，可选
     * @return 创建的实例或null
     */
    fun getOrCreateInstance(instanceName: String, bundleType: String? = null): IRNInstance?

    /**
     * 预加载实例
     * @param instanceName 实例名称
     * @param strictMode 是否严格模式
     * @param bundleType 包类型，可选
     * @return 预加载的实例或null
     */
    fun preloadInstance(instanceName: String, strictMode: Boolean = false, bundleType: String? = null): IRNInstance?

    fun recycleInstances(bundleType: String)

    fun warmupInstance()

    fun findInstance(bundleType: String): IRNInstance?

    fun reset()
}
