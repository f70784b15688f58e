/*
 * Collects every option for one template load into an immutable value whose defaults let callers
 * set only what differs. A value can be made three ways: by named constructor arguments, by the
 * companion factories for common combinations, or by the mutable Builder, whose build() passes
 * each field to the constructor. Because it is a data class, equals, hashCode and copy() cover all
 * thirteen properties. The Builder keeps its own copy of each default, so a default changed in one
 * place and not the other makes builder(name).build() differ from simple(name).
 */
package com.lorvodex.android.xycanvas.template

/**
 * 统一模板加载参数
 *
 * 使用 data class 实现，支持 copy() 方法
 *
 * 包含所有可能的配置项，使用默认值提供便捷使用
 * 配置项按功能分组：基础配置 → 策略配置 → 执行配置 → 预加载配置 → 扩展配置
 */
data class UnifiedTemplateLoadParams(
    // ==================== 基础配置 ====================
    /** 模板名称 */
    val name: String,

    /** 模板版本 */
    val version: String = "",

    /** 预置模板路径 */
    val presetPath: String = "",

    /** 是否跳过预置模板缓存 */
    val presetSkipCache: Boolean = false,

    // ==================== 策略配置 ====================
    /** 模板加载策略（控制加载流程） */
    val strategy: TemplateLoadStrategy = TemplateLoadStrategy.HIGHEST_VERSION,

    /** 是否允许版本回退 */
    val versionFallback: Boolean = true,

    // ==================== 执行配置 ====================
    /** 回调是否在主线程执行 */
    val callbackOnMainThread: Boolean = false,

    /** 初始化等待策略 */
    val initWaitStrategy: InitWaitStrategy = InitWaitStrategy.TRIGGER_AND_WAIT,

    /** 初始化超时时间（毫秒） */
    val initTimeoutMs: Long = 5000L,

    // ==================== 预加载配置 ====================
    /** DSL 预加载策略 */
    val preloadStrategy: DslPreloadStrategy = DslPreloadStrategy.NONE,

    /** 是否检查模板文件完整性 */
    val checkFileComplete: Boolean = false,

    // ==================== 扩展配置 ====================
    /** 业务名称 */
    val bizName: String = "",

    /** 是否记录资源状态 */
    val needRecordResourceState: Boolean = true
) {
    /**
     * 构建器（用于链式调用）
     */
    class Builder(private val name: String) {
        /**
         * These starting values repeat the constructor defaults field by field, so
         * builder("a").build() equals simple("a") only while both lists stay in step.
         */
        private var version: String = ""
        private var presetPath: String = ""
        private var presetSkipCache: Boolean = false
        private var strategy: TemplateLoadStrategy = TemplateLoadStrategy.HIGHEST_VERSION
        private var versionFallback: Boolean = true
        private var callbackOnMainThread: Boolean = false
        private var initWaitStrategy: InitWaitStrategy = InitWaitStrategy.TRIGGER_AND_WAIT
        /**
         * 5000L milliseconds is five seconds; neither the constructor nor initTimeoutMs() checks
         * the range, so zero or negative values pass through unchanged.
         */
        private var initTimeoutMs: Long = 5000L
        private var preloadStrategy: DslPreloadStrategy = DslPreloadStrategy.NONE
        private var checkFileComplete: Boolean = false
        private var bizName: String = ""
        /**
         * Defaults to true, matching the constructor, so recording stays on unless a caller
         * switches it off.
         */
        private var needRecordResourceState: Boolean = true

        /**
         * Each setter assigns its field and returns the same Builder through apply, which allows
         * chaining; calling a setter twice keeps only the last value.
         */
        fun version(v: String) = apply { version = v }
        fun presetPath(p: String) = apply { presetPath = p }
        fun presetSkipCache(skip: Boolean) = apply { presetSkipCache = skip }
        fun strategy(s: TemplateLoadStrategy) = apply { strategy = s }
        fun versionFallback(fb: Boolean) = apply { versionFallback = fb }
        fun callbackOnMainThread(onMain: Boolean) = apply { callbackOnMainThread = onMain }
        fun initWaitStrategy(s: InitWaitStrategy) = apply { initWaitStrategy = s }
        fun initTimeoutMs(ms: Long) = apply { initTimeoutMs = ms }
        fun preloadStrategy(s: DslPreloadStrategy) = apply { preloadStrategy = s }
        fun checkFileComplete(check: Boolean) = apply { checkFileComplete = check }
        fun bizName(biz: String) = apply { bizName = biz }
        fun needRecordResourceState(record: Boolean) = apply { needRecordResourceState = record }

        /**
         * Every field is passed by name, so reordering constructor parameters cannot swap values.
         * The Builder can build repeatedly, and later setter calls leave params already built
         * unchanged because each field holds an immutable String, Boolean, Long or enum.
         */
        fun build() = UnifiedTemplateLoadParams(
            name = name,
            version = version,
            presetPath = presetPath,
            presetSkipCache = presetSkipCache,
            strategy = strategy,
            versionFallback = versionFallback,
            callbackOnMainThread = callbackOnMainThread,
            initWaitStrategy = initWaitStrategy,
            initTimeoutMs = initTimeoutMs,
            preloadStrategy = preloadStrategy,
            checkFileComplete = checkFileComplete,
            bizName = bizName,
            needRecordResourceState = needRecordResourceState
        )
    }

    /**
     * Each factory changes one to three fields from the defaults. For example, presetFirst("a",
     * "p") yields name "a", presetPath "p" and strategy PRESET_FIRST, with everything else as in
     * simple("a"). readyToRender and mainThread default presetPath to the same empty string as the
     * constructor, so omitting it changes only their one flag.
     */
    companion object {
        /**
         * 创建简单参数（默认策略）
         */
        fun simple(name: String) = UnifiedTemplateLoadParams(name = name)

        /**
         * 创建带预置路径的参数
         */
        fun withPreset(name: String, presetPath: String) =
            UnifiedTemplateLoadParams(name = name, presetPath = presetPath)

        /**
         * 创建预置优先加载的参数
         */
        fun presetFirst(name: String, presetPath: String) =
            UnifiedTemplateLoadParams(
                name = name,
                presetPath = presetPath,
                strategy = TemplateLoadStrategy.PRESET_FIRST
            )

        /**
         * 创建指定版本参数
         */
        fun withVersion(name: String, version: String) =
            UnifiedTemplateLoadParams(name = name, version = version)

        /**
         * 创建准备好渲染的参数（就绪渲染）
         */
        fun readyToRender(name: String, presetPath: String = "") =
            UnifiedTemplateLoadParams(
                name = name,
                presetPath = presetPath,
                preloadStrategy = DslPreloadStrategy.SYNC
            )

        /**
         * 创建主线程回调参数
         */
        fun mainThread(name: String, presetPath: String = "") =
            UnifiedTemplateLoadParams(
                name = name,
                presetPath = presetPath,
                callbackOnMainThread = true
            )

        /**
         * 创建构建器
         */
        fun builder(name: String) = Builder(name)
    }
}
