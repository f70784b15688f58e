/*
 * Lets the probe layer obtain business-side environment data as JSON objects, a DNS resolver per
 * DnsType and an optional OkHttpClient per business type.
 */
package com.lorvodex.net.probe

import com.google.gson.JsonObject
import com.lorvodex.net.dns.XYDns
import com.lorvodex.net.dns.XYSystemDnsImpl
import com.lorvodex.net.probe.task.IProbeTask
import okhttp3.OkHttpClient

/**
 * 环境信息捕获接口
 * 负责从业务层捕获各类环境信息（与业务强相关的部分）
 */
interface IEnvironmentCapture {
    /**
     * 捕获设备信息
     */
    fun captureDeviceInfo(): JsonObject

    /**
     * 捕获网络信息
     */
    fun captureNetworkInfo(): JsonObject

    /**
     * 捕获应用信息
     */
    fun captureAppInfo(): JsonObject

    /**
     * 捕获运行时环境信息
     */
    fun captureRuntimeInfo(): JsonObject

    /**
     * 创建 DNS 实例
     * @param dnsType DNS 类型
     * @return DNS 实例
     */
    fun createDns(dnsType: IProbeTask.DnsType): XYDns

    /**
     * 获取指定业务类型的 OkHttpClient 实例
     * @return OkHttpClient 实例，如果没有则返回 null
     */
    fun getHttpClient(business_type: Int): OkHttpClient?

    companion object {
        /**
         * 默认实现（提供基本的空实现）
         */
        val defaultCapture: IEnvironmentCapture = object : IEnvironmentCapture {
            // The default returns empty JSON objects for every capture, so probes still run
            // without business-side data.
            override fun captureDeviceInfo(): JsonObject = JsonObject()
            override fun captureNetworkInfo(): JsonObject = JsonObject()
            override fun captureAppInfo(): JsonObject = JsonObject()
            override fun captureRuntimeInfo(): JsonObject = JsonObject()
            // The system DNS implementation is returned whatever dnsType is requested.
            override fun createDns(dnsType: IProbeTask.DnsType): XYDns = XYSystemDnsImpl()
            // Returning null means there is no client for any business type.
            override fun getHttpClient(business_type: Int): OkHttpClient? = null
        }
    }
}
