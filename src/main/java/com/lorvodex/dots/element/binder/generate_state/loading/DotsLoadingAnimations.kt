/*
 * Maps loading action keys to raw animation resource IDs. The one-argument lookup reads
 * DEFAULT_MAP and falls back to DEFAULT when the key is absent. The two-argument lookup first
 * consults a caller-supplied map and only then delegates to the one-argument lookup. Both lookups
 * first ask PatchProxy and return its result whenever it reports the call as supported.
 */
package com.lorvodex.dots.element.binder.generate_state.loading

import androidx.annotation.RawRes

import com.lorvodex.rebeka.dots.R
import com.lorvodex.robust.PatchProxy

object DotsLoadingAnimations {
    /**
     * Being a var, assigning it changes what every unmatched action returns from then on; it
     * starts as the cloud animation.
     */
    @RawRes
    var DEFAULT: Int = R.raw.cloud

    @RawRes
    val doc: Int = R.raw.doc

    @RawRes
    val cloud: Int = R.raw.cloud

    @RawRes
    val star: Int = R.raw.star

    @RawRes
    val pen: Int = R.raw.pen

    @RawRes
    val glass: Int = R.raw.glass

    @RawRes
    val eyes: Int = R.raw.eyes

    @RawRes
    val book: Int = R.raw.book

    @RawRes
    val bulb: Int = R.raw.blub

    /**
     * Keys must match the action exactly, so the one-character key "翻" does not cover longer
     * actions such as "翻看", which need entries of their own; many keys share one animation.
     */
    val DEFAULT_MAP: Map<String, Int> = mapOf(
        DotsLoadingAnimData.ACTION_INIT to cloud,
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
        "种草" to bulb,
        "订阅" to doc

    )

    @RawRes
    fun getAnimationForAction(action: String): Int {
        val patch = PatchProxy.proxy1Para(action, this, DotsLoadingAnimations::class.java, 10489)
        if (patch.isSupported) return patch.result as Int
        
        // For example, "分析" yields cloud, while any action missing from the map yields the current
        // DEFAULT.
        return DEFAULT_MAP[action] ?: DEFAULT
    }

    /**
     * 根据 action 获取对应的动画资源ID，支持外部传入图标映射
     * @param action 动作类型
     * @param iconMap 外部传入的图标映射，优先使用
     * @return 动画资源ID
     */
    @RawRes
    fun getAnimationForAction(action: String, iconMap: Map<String, Int>?): Int {
        // A null iconMap, or one lacking the action, leaves the result to the built-in lookup,
        // which consults PatchProxy again before reading DEFAULT_MAP.
        val patch = PatchProxy.proxy2Para(action, iconMap, this, 
            DotsLoadingAnimations::class.java, 10490)
        if (patch.isSupported) return patch.result as Int
        
        // 优先使用外部传入的映射
        iconMap?.get(action)?.let { return it }
        
        // 回退到内置映射
        return getAnimationForAction(action)
    }
}
