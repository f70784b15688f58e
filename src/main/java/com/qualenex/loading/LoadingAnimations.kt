/*
 * Maps a loading action word to a raw animation resource id. DEFAULT_MAP lists a fixed set of
 * words, many of which share the same resource, and lookups match the whole string exactly. The
 * two-argument lookup checks the caller's map first, then DEFAULT_MAP, and finally DEFAULT.
 */
package com.qualenex.loading

import androidx.annotation.RawRes

/**
 * Loading 动画资源映射
 */
object LoadingAnimations {
    
    /**
     * Declared as var and read on each lookup, so assigning it changes the fallback for every
     * later miss. It starts as the cloud resource.
     */
    @RawRes
    var DEFAULT = R.raw.cloud

    /** 资料  */
    @RawRes
    val doc= R.raw.doc

    /** 云动画  */
    @RawRes
    val cloud = R.raw.cloud

    /** 五角星  */
    @RawRes
    val star = R.raw.star

    /** 铅笔  */
    @RawRes
    val pen = R.raw.pen

    /** 透镜  */
    @RawRes
    val glass = R.raw.glass

    /** 眼睛  */
    @RawRes
    val eyes = R.raw.eyes

    /** 书  */
    @RawRes
    val book = R.raw.book

    /** 灯泡  */
    @RawRes
    val bulb = R.raw.blub

    /**
     * action 到动画资源的默认映射
     */
    val DEFAULT_MAP = mapOf(
        "init" to cloud,
        "研究" to doc,
        "探究" to doc,
        "调研" to doc,
        "剖析" to cloud,
        "分析" to cloud,
        "解析" to cloud,
        "收集" to star,
        "梳理" to star,
        "整理" to star,
        "汇整" to star,
        "汇编" to star,
        "汇总" to star,
        "总结" to star,
        "提炼" to star,
        "测算" to pen,
        "计算" to pen,
        "统计" to pen,
        "精修" to pen,
        "绘制" to pen,
        "兜底" to cloud,
        "探索" to glass,
        "搜索" to glass,
        "挖掘" to glass,
        "深挖" to glass,
        "锁定" to glass,
        "圈定" to glass,
        "聚焦" to glass,
        "对比" to cloud,
        "甄别" to cloud,
        "筛选" to cloud,
        "规划" to pen,
        "制定" to pen,
        "考据" to doc,
        "溯源" to doc,
        "追踪" to glass,
        "探访" to glass,

        "翻看" to eyes,
        "翻翻" to eyes,
        "翻遍" to eyes,
        "翻查" to eyes,
        "翻找" to eyes,
        "翻" to eyes,
        "查阅" to book,
        "翻阅" to book,
        "精选" to bulb,
        "推荐" to bulb,

        "参考" to book,
        "细看" to book,
        "细品" to book,
        "找找" to eyes,
        "瞄一眼" to eyes,
        "逛" to eyes,
        "收藏" to bulb,
        "偷师" to eyes,
        "种草" to bulb

    )

    /**
     * 根据 action 获取对应的动画资源
     */
    @RawRes
    fun getAnimationForAction(action: String): Int {
        // Only an exact key hits. For example, "翻" and "翻看" each have their own entry, while a
        // word that is not a key, such as "翻一翻", falls back to DEFAULT. LoadingData's default
        // action "init" resolves to cloud.
        return DEFAULT_MAP[action] ?: DEFAULT
    }

    /**
     * 根据 action 获取对应的动画资源（支持外部注入动画映射表）
     *
     * @param action 状态描述
     * @param customMap 外部传入的动画映射表（优先使用）
     * @return 动画资源 ID
     */
    @RawRes
    fun getAnimationForAction(
        action: String,
        customMap: Map<String, Int>?
    ): Int {
        // 优先使用外部传入的映射表
        customMap?.let {
            // A custom entry wins only when its key is present, so a partial map can override
            // single actions. With customMap {"分析" to doc}, "分析" gives doc while "搜索" still gives
            // glass from DEFAULT_MAP.
            it[action]?.let { return it }
        }
        // 降级到默认的 getAnimationForAction 方法
        return getAnimationForAction(action)
    }
}
