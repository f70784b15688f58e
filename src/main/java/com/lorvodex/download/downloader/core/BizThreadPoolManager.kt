/*
 * Routes download work to a pool for each business and answers URL and source blacklist checks
 * through one process-wide instance. updateConfigs must run first. It stores configs and enabled
 * flags, and it adds global URL patterns. getOrCreateExecutor then builds and caches a bounded
 * pool per type, or it returns the shared v2 executor for a disabled type. Blacklist entries match
 * as exact strings or as full-string regexes, and compiled patterns are cached.
 */
package com.lorvodex.download.downloader.core

import com.lorvodex.download.downloader.config.BizThreadPoolConfig
import com.lorvodex.download.downloaderv2.BizType
import com.lorvodex.download.downloaderv2.log.DefaultDownloadLog
import com.lorvodex.thread_lib.thread_pool.LightThreadPoolExecutor
import com.lorvodex.thread_lib.thread_pool.XYExecutors
import java.util.concurrent.ConcurrentHashMap
import java.util.regex.Pattern

/**
 * 业务线程池管理器 (下载V2)
 *
 * 核心职责：
 * 1. 根据配置，为每个业务创建独立的LightThreadPoolExecutor
 * 2. 管理全局url黑名单
 * 3. 对外提供按业务获取线程池的能力
 */
class BizThreadPoolManager private constructor() {


    /** 每个业务独立的线程池 key=bizType */
    private val executors: ConcurrentHashMap<BizType, LightThreadPoolExecutor<Runnable>> = ConcurrentHashMap()

    /** 每个业务是否启用新线程池 */
    private val bizEnabled: ConcurrentHashMap<BizType, Boolean> = ConcurrentHashMap()

    /** 每个业务的配置数据 */
    private val bizConfigs: ConcurrentHashMap<BizType, BizThreadPoolConfig> = ConcurrentHashMap()

    /** 正则表达式缓存 */
    private val patternCache = java.util.concurrent.ConcurrentHashMap<String, Pattern>()

    /** 全局url正则黑名单 */
    private val blackUrls: MutableSet<String> = ConcurrentHashMap.newKeySet()

    /**
     * 获取某个业务的线程池，如果该业务未启用则回退缺省线程池
     */
    fun getOrCreateExecutor(bizType: BizType): LightThreadPoolExecutor<Runnable> {
        // Only an explicit false falls back to the shared pool; a type with no entry goes on to
        // build its own pool.
        if (bizEnabled[bizType] == false) {
            return Core.getInstance().executorSupplier.v2Executor
        }
        return executors[bizType] ?: run {
            // Locking on the type lets one type's racing callers create a single pool without
            // blocking other types. The second lookup picks up a pool built by whichever thread
            // held the lock.
            synchronized(bizType) {
                executors[bizType] ?: run {
                    // updateConfigs must already have stored a config for this type, otherwise
                    // this throws NullPointerException.
                    val config = bizConfigs[bizType]!!
                    val bizNameLower = config.bizName.lowercase()
                    // Sizes pass through the config getters, so coreSize 5 with maxSize 2 yields 5
                    // and 5. Once a pool is cached, later config changes never resize it.
                    val executor = XYExecutors.newBoundedPool(
                        "dl2_$bizNameLower",
                        config.coreSize,
                        config.maxSize,
                        config.keepAlive,
                        config.queueCapacity
                    )
                    // Core threads may also end after idling for the keep-alive time, so an unused
                    // pool can shrink to no threads.
                    executor.allowCoreThreadTimeOut(true)
                    executors[bizType] = executor
                    executor
                }
            }
        }
    }

    /**
     * 按bizName字符串获取线程池
     */
    fun resolveExecutor(bizName: String): LightThreadPoolExecutor<Runnable> {
        return getOrCreateExecutor(BizType.fromBizName(bizName))
    }

    /**
     * 更新配置
     *
     * @param newConfigs 新的业务配置
     * @param newBlackUrls 新增的全局url黑名单
     */
    fun updateConfigs(newConfigs: Map<String, BizThreadPoolConfig>?, newBlackUrls: Set<String>?) {
        newConfigs?.let {configs->
            val filtered = LinkedHashMap<String, BizThreadPoolConfig>()
            for ((key, value) in configs) {
                // Only keys whose lowercase form is a known business name are kept; the rest are
                // dropped.
                if (BizType.getBizNames().contains(key.lowercase())) {
                    filtered[key] = value
                }
            }
            for ((key, value) in filtered) {
                val bizType = BizType.fromBizName(key.lowercase())
                bizConfigs[bizType] = value
                // Types missing from this call keep the config and flag that an earlier call gave
                // them.
                bizEnabled[bizType] = value.enabled
            }
        }

        // 为没有配置的业务设置默认值
        for (bizType in BizType.values()) {
            // Defaults are set only once per type: enabled, with 3 core, 3 max, 60 keep-alive and
            // 512 queue slots.
            if (!bizConfigs.containsKey(bizType)) {
                val defaultConfig = BizThreadPoolConfig().apply {
                    this.bizName = bizType.bizName
                    this.enabled = true
                    this.coreSize = 3
                    this.maxSize = 3
                    this.keepAlive = 60
                    this.queueCapacity = 512
                }
                bizConfigs[bizType] = defaultConfig
                bizEnabled[bizType] = true
            }
        }

        // 更新黑名单
        newBlackUrls?.let { blackUrls.addAll(it) }
    }

    /**
     * 检查url是否在全局黑名单中
     */
    @JvmName("isBlackUrl")
    fun isBlackUrl(url: String?): Boolean {
        if (url.isNullOrEmpty()) return false
        // Global patterns are only ever added and never cleared, so they accumulate across
        // updateConfigs calls.
        for (blackUrl in blackUrls) {
            if (matchesPattern(blackUrl, url)) {
                DefaultDownloadLog.log("match black pattern:$blackUrl url:$url")
                return true
            }
        }
        return false
    }

    /**
     * 按bizName检查某个业务是否启用了新线程池
     */
    @JvmName("isBizEnabled")
    fun isBizEnabledByName(bizName: String): Boolean {
        return isBizEnabled(BizType.fromBizName(bizName))
    }

    /**
     * 检查某个业务是否启用了新线程池
     */
    fun isBizEnabled(bizType: BizType): Boolean {
        // Here a type with no entry counts as disabled, yet getOrCreateExecutor gives that same
        // type its own pool.
        return bizEnabled[bizType] == true
    }

    /**
     * 检查url + source是否命中黑名单规则
     */
    @JvmName("isBlacklisted")
    fun isBlacklisted(bizName: String, source: String?, url: String?): Boolean {
        val bizType = BizType.fromBizName(bizName)
        // With no stored config there are no rules, so nothing is blacklisted.
        val config = bizConfigs[bizType] ?: return false

        // 检查source黑名单
        if (!source.isNullOrEmpty() && config.sources.contains(source)) {
            return true
        }

        // 检查url正则黑名单
        if (!url.isNullOrEmpty()) {
            for (regex in config.urls) {
                if (matchesPattern(regex, url)) {
                    return true
                }
            }
        }

        return false
    }

    /**
     * 检查正则表达式是否匹配URL
     * @param pattern 正则表达式字符串
     * @param url 要匹配的URL
     * @return 是否匹配
     */
    private fun matchesPattern(pattern: String, url: String): Boolean {
        // 如果正则表达式与URL完全相同，直接返回true
        if (pattern == url) {
            // An identical string matches without compiling, so a literal URL containing regex
            // characters such as ? still matches itself.
            return true
        }

        return try {
            // 从缓存中获取或创建Pattern
            val regex = patternCache.getOrPut(pattern) {
                // A pattern that fails to compile is never cached, so it is compiled and logged
                // again on every check.
                Pattern.compile(pattern)
            }
            // matches() needs the whole URL to fit: .*\.apk hits a.apk, but apk alone does not.
            regex.matcher(url).matches()
        } catch (e: java.util.regex.PatternSyntaxException) {
            // 正则表达式语法错误时记录日志并返回false
            DefaultDownloadLog.log("Invalid regex pattern: $pattern, error: ${e.message}")
            false
        } catch (e: Exception) {
            // 其他异常也返回false
            DefaultDownloadLog.log("Exception when matching pattern: $pattern, error: ${e.message}")
            false
        }
    }

    /**
     * 按bizName获取线程池
     */
    fun getExecutorByName(bizName: String): LightThreadPoolExecutor<Runnable> {
        return resolveExecutor(bizName)
    }

    companion object {
        /**
         * 懒加载的单例持有者
         */
        private object Holder {
            /**
             * Created once, on the first getInstance call, when the JVM initializes this holder.
             */
            val INSTANCE = BizThreadPoolManager()
        }

        /**
         * 获取单例实例
         */
        @JvmStatic
        fun getInstance(): BizThreadPoolManager {
            return Holder.INSTANCE
        }
    }
}
