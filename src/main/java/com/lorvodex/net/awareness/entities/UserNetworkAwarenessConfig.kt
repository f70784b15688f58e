/*
 * Top-level Gson-mapped user-awareness config: an off-by-default switch, a report count, an expiry
 * time (300 by default), and recorder, strategy and task sections that keep their defaults when
 * their keys are absent.
 */
package com.lorvodex.net.awareness.entities

import com.google.gson.annotations.SerializedName

class UserNetworkAwarenessConfig {

    // 是否开启用户感知
    @SerializedName("enable") var enable: Boolean = false

    // 有效上报条数
    @SerializedName("reportCount") var reportCount: Int = 1

    // 用户感知过期时间
    @SerializedName("expireTime") var expireTime: Int = 300

    @SerializedName("recorder") var recorder: RecorderConfig = RecorderConfig()

    // 用户感知策略
    @SerializedName("strategy") var strategy: StrategyConfig = StrategyConfig()

    @SerializedName("task") var task: TaskConfig = TaskConfig()

}
