/*
 * Defines the app details the host supplies: name, versions, directory name, scheme host and
 * per-feature versions. getBizName and getScheme have defaults, and setPatchVersion does nothing
 * unless overridden.
 */
package com.lorvodex.rn.common.provider

interface IAppInfoProvider {
    /**
     * 获取APP名称
     */
    fun getAppName(): String

    /**
     * 获取APP版本名
     */
    fun getVersionName(): String

    /**
     * 获取BizName
     */
    fun getBizName(): String = "RN"

    /**
     * 获取APP版本号
     */
    fun getVersionCode(): Long

    /**
     * 获取APP路径目录名称
     */
    fun getAppDirName(): String

    /**
     * 获取RN支持的需要版本控制的SchemeHost
     */
    fun getAppSchemeHost(): String

    /**
     * 获取RN支持的需要版本控制的Scheme，有默认实现
     */
    fun getScheme(): String = "xhsdiscover"

    /**
     * 获取的RN支持的子模块的版本号
     */
    fun getFeatureVersions(): Map<String, Int>

    /**
     * 设置补丁的版本号
     * @param patchVersion rn 补丁版本
     */
    fun setPatchVersion(patchVersion: Int) {}
}
