/*
 * Describes one thread pool's sizing: a cold-start core size, a normal core size to move to
 * afterwards, a maximum size, keep-alive time and queue length. It also holds downgrade parameters
 * and nested expansion and downgrade configs. Setters drop or floor non-positive values, so
 * assigning through them never stores a negative size. Constructors build an instance from a copy,
 * from a base thread count or from explicit sizes. isValid and needResetCoreSizeAfterColdStart
 * read the resulting state.
 */
package com.lorvodex.thread_lib.config

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken
import com.lorvodex.redjson.annotations.RedJsonType
import com.lorvodex.thread_lib.thread_pool.downgrade.SingleThreadPoolDowngradeConfig
import com.lorvodex.thread_lib.thread_pool.expansion.ExpansionConfig
import com.lorvodex.thread_lib.utils.GsonUtils
import com.lorvodex.thread_lib.utils.XYThreadHelper

@Keep
@RedJsonType
open class SingleThreadPoolConfig{

    @SerializedName("thread_pool_name")
    var threadPoolName:String = ""

    /**线程池冷启动时核心线程数*/
    @SerializedName("cold_start_core_size")
    var coldStartCoreSize : Int = 0
        set(value) {
            // Non-positive values are ignored, leaving the previous value (0 if never set).
            if (value <= 0) return
            field = value
        }

    /**coldStartCoreSize满足异步初始化线程池需求后，缩小为normalCoreSize*/
    @SerializedName("normal_core_size")
    var normalCoreSize : Int = 0
        set(value) {
            if (value <= 0) return
            field = value
        }

    /**
     * 线程池的全部线程数
     */
    @SerializedName("max_pool_size")
    var maxPoolSize : Int = Math.max(coldStartCoreSize, normalCoreSize)
        set(value) {
            // Ignores non-positive values. The initializer max(coldStartCoreSize, normalCoreSize)
            // runs while both are still 0, so the default is 0.
            if (value <= 0) return
            field = value
        }


    @SerializedName("keep_alive_time")
    var keepAliveTime: Long = 8L
        get() {
            // Reads are clamped to 1..10, so a stored 0 reads as 1 and a stored 30 reads as 10.
            return Math.max(Math.min(field, 10L), 1)
        }
        set (value) {
            // Negative input is stored as 0, and the getter still reports at least 1.
            field = if (value <= 0) 0 else value
        }

    /**缓冲队列*/
    @SerializedName("max_queue_size")
    var queueSize : Int = 0
        set(value) {
            // Floors at 10: 5 or 0 store 10, while 11 stores 11.
            if (value <= 10) {
                field = 10
                return
            }
            field = value
        }

    /****************** 降级参数 *****************/
    @SerializedName("thread_downgrade_core_size")
    var downgradeCoreSize : Int = 0
        set(value) {
            if (value<=0) return
            field = value
        }

    @get :JvmName("isDowngrade")
    var isDowngrade:Boolean = false
    //降级时的最大线程数量
    @SerializedName("thread_downgrade_max_pool_size")
    var downgradeMaxPoolSize:Int = 0

    @SerializedName("thread_downgrade_keep_alive_time")
    var downgradeKeepAliveTime : Long = 8L
        set(value) {
            // Negative values store 0. Unlike keepAliveTime there is no clamping getter, so 0
            // reads as 0.
            field = if (value <= 0) 0 else value
        }

    /**
     * 监控等级
     */
    var downgradelevel : DowngradeWaterLevel = DowngradeWaterLevel.WATER_LEVEL_UNKNOWN

    @SerializedName("expansion_config")
    var expansionConfig : ExpansionConfig = ExpansionConfig()

    @SerializedName("downgrade_config")
    var downgradeConfig: SingleThreadPoolDowngradeConfig = SingleThreadPoolDowngradeConfig()

    constructor()

    /**
     * Copies through the getters and setters, so values pass the same filters; a source
     * keepAliveTime stored as 30 reads as 10 and is copied as 10. The nested configs get new
     * instances built from the source's.
     */
    constructor(singlethreadPoolConfig: SingleThreadPoolConfig) {
        threadPoolName = singlethreadPoolConfig.threadPoolName
        coldStartCoreSize = singlethreadPoolConfig.coldStartCoreSize
        normalCoreSize = singlethreadPoolConfig.normalCoreSize
        maxPoolSize = singlethreadPoolConfig.maxPoolSize
        keepAliveTime = singlethreadPoolConfig.keepAliveTime
        queueSize = singlethreadPoolConfig.queueSize
        downgradeCoreSize = singlethreadPoolConfig.downgradeCoreSize
        isDowngrade = singlethreadPoolConfig.isDowngrade
        downgradeMaxPoolSize = singlethreadPoolConfig.downgradeMaxPoolSize
        downgradeKeepAliveTime = singlethreadPoolConfig.downgradeKeepAliveTime
        downgradelevel = singlethreadPoolConfig.downgradelevel
        expansionConfig = ExpansionConfig(singlethreadPoolConfig.expansionConfig)
        downgradeConfig = SingleThreadPoolDowngradeConfig(singlethreadPoolConfig.downgradeConfig)
    }

    /**
     * 仅仅提供基本的核心线程个数设置，keepAliveTime、queueSize由本类默认设置
     * @param threadPoolName 线程池名字
     * @param baseCoreThreadCount 基础核心线程数量
     * @param keepAliveTime 线程池保活时间
     * @param queueSize 线程池内队列长度，最小为10
     */
    constructor(threadPoolName: String, baseCoreThreadCount: Int, keepAliveTime: Long = 8L, queueSize: Int = 128) {
        this.threadPoolName = threadPoolName
        // The core size comes from XYThreadHelper.calculateExpandedPoolSize. If that returns 0 or
        // less, the setter keeps 0, and normalCoreSize and maxPoolSize copy that same value.
        coldStartCoreSize = XYThreadHelper.calculateExpandedPoolSize(baseCoreThreadCount)
        normalCoreSize = coldStartCoreSize
        maxPoolSize = coldStartCoreSize
        // max(...,0) runs before the setter: a negative keepAliveTime stores 0, and a queueSize
        // under 11 becomes 10, so the default 128 stays 128.
        this.keepAliveTime = Math.max(keepAliveTime, 0)
        this.queueSize = Math.max(queueSize, 0)
    }


    /**
     * 注意：保证不会由于coldStartCoreSize 为0导致线程池不可用
    */
    constructor(threadPoolName : String,coldStartCoreSize: Int, normalCoreSize: Int,
                keepAliveTime: Long, queueSize: Int) {
        this.threadPoolName = threadPoolName
        // max(...,0) turns negatives into 0, which the setter then ignores. A non-positive size
        // therefore leaves the field at 0, and isValid returns false.
        this.coldStartCoreSize = Math.max(coldStartCoreSize, 0)
        this.normalCoreSize = Math.max(normalCoreSize, 0)
        // Uses the stored fields: cold 4 and normal 2 give 4. If both are 0, the setter leaves
        // maxPoolSize at 0.
        this.maxPoolSize = Math.max(this.coldStartCoreSize, this.normalCoreSize)

        this.keepAliveTime = Math.max(keepAliveTime, 0)
        this.queueSize = Math.max(queueSize, 0)
    }

    constructor(threadPoolName : String,coldStartCoreSize: Int, normalCoreSize: Int, maxPoolSize : Int,
                keepAliveTime: Long, queueSize: Int) {
        this.threadPoolName = threadPoolName
        this.coldStartCoreSize = Math.max(coldStartCoreSize, 0)
        this.normalCoreSize = Math.max(normalCoreSize, 0)
        // With maxPoolSize <= 0 the field keeps its default 0. Otherwise it uses the raw
        // arguments: cold 6, normal 2, max 4 gives 6.
        if (maxPoolSize > 0)
        this.maxPoolSize = Math.max(Math.max(coldStartCoreSize, normalCoreSize), maxPoolSize)

        this.keepAliveTime = Math.max(keepAliveTime, 0)
        this.queueSize = Math.max(queueSize, 0)
    }

    override fun toString(): String {
        // Renders the config as pretty-printed JSON using GsonUtils.gsonPretty.
        return GsonUtils.gsonPretty.toJson(this, object : TypeToken<SingleThreadPoolConfig>() {}.type)
    }

    /**
     * 冷启动和常规核心线程数需不小于1，keepAliveTime与queueSize不小于0
    */
    fun isValid():Boolean{
        // In practice only the two core sizes can fail. keepAliveTime reads at least 1, and
        // queueSize is either its default 0 or at least 10.
        return coldStartCoreSize >= 1 && normalCoreSize >= 1
                && keepAliveTime >= 0 && queueSize >= 0
    }

    /**
     * 线程池是否在异步初始化结束后需要修改核心线程数
     * 线程池normalCoreSize 和 coldStartCoreSize 配置为不相同，且normalCoreSize大于0
     */
    fun needResetCoreSizeAfterColdStart() : Boolean {
        // Cold 8 with normal 4 gives true; equal sizes, or a normal size still at 0, give false.
        return ((coldStartCoreSize != normalCoreSize) && normalCoreSize > 0);
    }
}
