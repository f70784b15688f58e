/*
 * Mutable per-request record of duration model features: device, location, time, network, server
 * IP, sizes, phase durations and phase timestamps. Numeric fields start at sentinels (-1, -1L,
 * -1.0 or Int.MAX_VALUE) and strings start empty, so an unset value can be told apart from a
 * measured one. RequestStageEventListener takes an instance as its feature property, so its stage
 * hooks can write into the same record that is later printed by toString.
 */
package com.lorvodex.skynet.predict

import com.lorvodex.robust.PatchProxy
import java.util.UUID

/**
 * 请求耗时模型特征
 */
class DurationFeature {

    /**
     * 1. 基础类：
     * trackId 端上生成
     */
    var trackId: String = UUID.randomUUID().toString()


    /**
     * 模型特征相关
     */
    val platform: String = "Android"

    /**
     * isVpn and isProxy default to false, so an unset value reads the same as a checked no.
     */
    var isVpn: Boolean = false //vpn吗?
    var isProxy: Boolean = false //有代理吗

    var netType: Int = -1 //网络类型

    var province: String = ""
    var city: String = ""
    var county: String = ""
    var lat: Double = -1.0 //纬度
    var lon: Double = -1.0 //经度

    /**
     * week, hour and minute start at -1, outside any real clock value; minute, for example, only
     * ranges from 0 to 59.
     */
    var week: Int = -1
    var hour: Int = -1
    var minute: Int = -1

    var cpuAbi: String = ""  // 常见的cpuAbi armeabi，armeabi-v7a（32位ARM）；arm64-v8a（64位ARM）等
    var cpuCoreNum: Int = -1 //CPU内核
    var memoryAll: Long = -1L //内存
    var ipStack: Int = -1
    /**
     * Unlike the other flags, isHttps defaults to true.
     */
    var isHttps: Boolean = true //是否使用 https
        set(value) {
            // When PatchProxy reports true, the assignment is dropped and isHttps keeps its
            // previous value, for example the default true.
            if (PatchProxy.proxyVoid1Para(value, this, DurationFeature::class.java, 38854)) {
                return
            }
            field = value
        }
    var engine: Int = -1 // 网络引擎
    var clientIpType: Int = -1 //客户端出口 IP 类型

    var serverIpType: Int = -1 // 服务端IP 类型
    var requestStatus: String = ""
    var serverIpRegion: String = "" //ip的所在地域；
    var serverIpOperator: String = "" //运营商名字
    var serverIpCloudVendor: String = "" //云厂商名字

    var netLibParallelCount: Int = -1
    var requestSize: Long = -1L  //请求的大小
    var responseSize: Long = -1L
    var requestFrom: String = ""  // 业务的 tag

    var method: String = ""  // 请求的方法
    var url: String = ""  // 请求地址

    /**
     * These durations are separate fields from the phase timestamps below and are not derived from
     * them in this class, so each must be set on its own.
     */
    var connectDuration: Long = -1L  // 连接耗时
    var sendDuration: Long = -1L  // 发送耗时
    var receiveDuration: Long = -1L  // 接收耗时
    var dnsDuration: Long = -1L  // dns耗时
    var sslDuration: Long = -1L  // ssl 耗时

    var httpVersion: String = ""
    /**
     * Typed as a read-only Map, so code holding a DurationFeature cannot add entries through it;
     * it must replace the whole map or use extraData, which is mutable.
     */
    var extraInfo: Map<String, String> = mutableMapOf()

    /**
     * 请求阶段
     */
    var connectStartTs: Long = -1L // 建立链接开始
    var connectEndTs: Long = -1L  // 建立链接结束
    var sendStartTs: Long = -1L //  发送请求开始
    var sendEndTs: Long = -1L //  发送请求结束
    var receiveHeaderStartTs: Long = -1L //接收头开始
    var receiveHeaderEndTs: Long = -1L  //接收头结束
    var receiveStartEndTs: Long = -1L //收响应开始
    var receiveBodyEndTs: Long = -1L //接收响应结束
    var interceptorStartTs: Long = -1L
    var interceptorEndTs: Long = -1L
    var connectionReuse: Boolean = false
    var serverIp: String = ""
    /**
     * Starts at RequestStage.Unknown, stage 18, until a stage is recorded.
     */
    var requestStage = RequestStage.Unknown

    /**
     * Unlike the other ints, the port starts at Int.MAX_VALUE rather than -1.
     */
    var serverPort = Int.MAX_VALUE

    var dnsStartTs: Long = -1L
    var dnsEndTs: Long = -1L

    var requestId: String = ""

    /**
     * Extra values of the request, set one by one by RequestPredictInterceptor.
     */
    var extraData: MutableMap<String, Any> = mutableMapOf()


    /**
     * Builds a debug string of most fields; netType, requestStatus, url, dnsDuration, sslDuration,
     * requestStage, serverPort, dnsStartTs, dnsEndTs, requestId and extraData are left out, so new
     * fields must be added here by hand.
     */
    override fun toString(): String {
        return "DurationFeature(" +
                " trackId='$trackId'," +
                " platform='$platform'," +
                " province='$province'," +
                " city='$city'," +
                " county='$county'," +
                " lat=$lat," +
                " lon=$lon," +
                " week=$week," +
                " hour=$hour," +
                " minture=$minute," +
                " cpuAbi='$cpuAbi'," +
                " cpuCoreNum=$cpuCoreNum," +
                " memoryAll=$memoryAll," +
                " ipStack=$ipStack," +
                " isHttps=$isHttps," +
                " engine=$engine," +
                " clientIpType=$clientIpType," +
                " serverIpType=$serverIpType," +
                " isVpn=$isVpn," +
                " isProxy=$isProxy," +
                " serverIpRegion='$serverIpRegion'," +
                " serverIpOperator='$serverIpOperator'," +
                " serverIpCloudVendor='$serverIpCloudVendor'," +
                " netLibParallelCount=$netLibParallelCount," +
                " requestSize=$requestSize," +
                " responseSize=$responseSize," +
                " requestFrom='$requestFrom'," +
                " method='$method'," +
                " connectDuration=$connectDuration," +
                " sendDuration=$sendDuration," +
                " receiveDuration=$receiveDuration," +
                " httpVersion='$httpVersion'," +
                " extraInfo=$extraInfo," +
                " connectStartTs=$connectStartTs," +
                " connectEndTs=$connectEndTs," +
                " sendStartTs=$sendStartTs," +
                " sendEndTs=$sendEndTs," +
                " receiveHeaderStartTs=$receiveHeaderStartTs," +
                " receiveHeaderEndTs=$receiveHeaderEndTs," +
                " receiveStartEndTs=$receiveStartEndTs," +
                " receiveBodyEndTs=$receiveBodyEndTs," +
                " interceptorStartTs=$interceptorStartTs," +
                " interceptorEndTs=$interceptorEndTs," +
                " connectionReuse=$connectionReuse," +
                " serverIp='$serverIp')"
    }


}
