/*
 * Gson-mapped strategy settings: a check interval in seconds (IStrategy multiplies it by 1000,
 * default 3) and two sub-configs that keep their defaults when their keys are absent.
 */
package com.lorvodex.net.awareness.entities

import com.google.gson.annotations.SerializedName

class StrategyConfig {

    // 通用策略判断间隔
    @SerializedName("strategyDoTaskInterval") var strategyDoTaskInterval: Int = 3

    // 核心业务策略
    @SerializedName("coreBusinessConfig") var coreBusinessConfig: CoreBusinessConfig = CoreBusinessConfig()

    // 网络错误策略
    @SerializedName("netErrorConfig") var netErrorConfig: NetErrorConfig = NetErrorConfig()
}
