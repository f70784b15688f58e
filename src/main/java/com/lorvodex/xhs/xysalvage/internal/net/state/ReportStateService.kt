package com.lorvodex.xhs.xysalvage.internal.net.state

import com.lorvodex.xhs.xysalvage.internal.net.AsyncSenderCallback

/**
 * 上报各种任务的接口
 */
interface ReportStateService {

    /**
     * 向服务端确认收到指令
     */
    fun sendAckCommand(appId: String, sdkVersion: String, token: String, msg: String,
                       deviceId: String, callback: AsyncSenderCallback<ReportResult>?): ReportResult?

    /**
     * 上传收集到的Log压缩包url
     * @param token           通信写入token
     * @param source          业务方区分参数
     * @param logStartTime    当前堆栈收集阶段，开始时间
     */
    fun uploadLog(appId: String, sdkVersion: String, cdnUrl: String, token: String, appVersion: Int,
                  sid: String, userId: String, source: String, platform: String, deviceId: String,
                  logStartTime: String, logCount:Int, callback: AsyncSenderCallback<ReportResult>?): ReportResult?

    /**
     * 通知服务端日志上传失败
     */
    fun reportFailedLog(appId: String, sdkVersion: String, token: String, msg: String,
                        cdnURL: String, deviceId: String, callback: AsyncSenderCallback<ReportResult>?): ReportResult?

    /**
     * 通知服务端本地收集堆栈阶段已完毕
     */
    fun reportAckCompleted(appId: String, sdkVersion: String, token: String, cdnUrl: String,
                           deviceId: String, logStartTime: String, logCount:Int,
                           callback: AsyncSenderCallback<ReportResult>?): ReportResult?

}
