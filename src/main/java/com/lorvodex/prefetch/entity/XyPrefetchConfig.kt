/*
 * Settings holder for the prefetch component: context, debug and enabled flags, optional extras,
 * and log, performance and task agents. Instances come from builder(context), whose build creates
 * a new config and copies each builder field into it. Each build returns a separate config, so
 * builder changes after a build never reach a config already returned.
 */
package com.lorvodex.prefetch.entity

import android.content.Context
import com.lorvodex.prefetch.log.XyPrefetchLogAgent
import com.lorvodex.prefetch.lru.XyPrefetchPerformanceAgent
import com.lorvodex.prefetch.thread.XyPrefetchAsyncTaskAgent

/**
 * 配置类，缓存组件参数
 */
class XyPrefetchConfig(val context: Context) {
    var debug: Boolean = false
    var enabled: Boolean = false
    var extras: Map<String, String>? = null
    var performanceAgent: XyPrefetchPerformanceAgent? = null
    var logAgent: XyPrefetchLogAgent? = null
    /**
     * Private, so it can only be assigned from inside this class, here by Builder.build.
     */
    private var taskAgent: XyPrefetchAsyncTaskAgent? = null

    class Builder(private val context: Context) {
        private var debug = false
        private var enabled = false
        private var performanceAgent: XyPrefetchPerformanceAgent? = null
        private var extras: Map<String, String>? = null
        private var logAgent: XyPrefetchLogAgent? = null
        private var taskAgent: XyPrefetchAsyncTaskAgent? = null

        /**
         * Returns this builder so calls can be chained before build.
         */
        fun setDebug(debug: Boolean): Builder {
            this.debug = debug
            return this
        }

        /**
         * enabled, extras and the agents are copied as they stand, since only debug has a setter
         * here.
         */
        fun build(): XyPrefetchConfig {
            val config = XyPrefetchConfig(context)
            config.logAgent = logAgent
            config.debug = debug
            config.enabled = enabled
            config.extras = extras
            config.taskAgent = taskAgent
            config.performanceAgent = performanceAgent
            return config
        }


    }

    companion object {
        fun builder(context: Context): Builder {
            return Builder(context)
        }
    }
}
