/*
 * Times the stages of one Spark render, together with a used-heap delta, and reports them as one
 * APM event. startStage, endStage and reportStage only queue work on a lazily created "spark_apm"
 * pool, built from serialConfig and shared by every manager. That work reads and writes stage
 * records kept in a concurrent map keyed by stage. START must be begun before any other stage.
 * Ending a stage with an error, or ending COMPLETE, queues the report. Any inconsistency clears
 * the map, and so does every report attempt, so timing must begin again from START.
 */
package com.lorvodex.xyspark.apm

import com.lorvodex.android.apm_core.TrackerApm
import com.lorvodex.android.apm_core.TrackerEventDetail
import com.lorvodex.thread_lib.config.ThreadPoolConfigManager
import com.lorvodex.thread_lib.data_structure.BoundedPriorityBlockingQueue
import com.lorvodex.thread_lib.model.XYTaskPriority
import com.lorvodex.thread_lib.reject_policy.TaskTransferRejectHandler
import com.lorvodex.thread_lib.thread_pool.LightThreadPoolExecutor
import com.lorvodex.thread_lib.thread_pool.XYThreadPools
import com.lorvodex.xyspark.data.ISparkItemModel
import com.lorvodex.xyspark.utils.defaultLog
import java.util.Objects
import java.util.concurrent.ConcurrentHashMap
import kotlin.math.max

/**
 * 星火渲染APM
 */
class XYSparkAPMManager(private val model: ISparkItemModel, val biz: String) {

    /**
     * One record per stage; beginning a stage again replaces its record, and while the map is
     * empty only START may be begun.
     */
    private val stageBeans = ConcurrentHashMap<XYSparkAPMStage, StageBean>()

    // 内存监控
    private var startMemory: Long = -1
    /**
     * -1 means not yet sampled; getMemoryDelta returns 0 while either sample is missing.
     */
    private var endMemory: Long = -1

    /**
     * 消耗内存大小，b
     */
    private fun getMemoryDelta(): Long {
        if (startMemory < 0 || endMemory < 0) return 0
        // A drop in used heap between samples, e.g. 50 MB at start and 40 MB at end, is clamped to
        // 0 instead of going negative.
        val delta = max(0L, endMemory - startMemory)
        // 1024 * 1024 * 1024 is 1073741824 bytes, which still fits in Int before being compared
        // with the Long.
        if (delta > 1024 * 1024 * 1024) {
            // 超过1GB视为异常数据
            return 0
        }
        return delta
    }

    fun recordStartMemory() {
        val runtime = Runtime.getRuntime()
        // Used heap is total allocated minus free, in bytes; the sample is taken on the caller's
        // thread, not on the APM pool.
        startMemory = runtime.totalMemory() - runtime.freeMemory()
    }

    fun recordEndMemory() {
        val runtime = Runtime.getRuntime()
        endMemory = runtime.totalMemory() - runtime.freeMemory()
    }

    /**
     * The start timestamp is taken when the queued task runs, so any backlog on the pool shifts it
     * later.
     */
    fun startStage(stage: XYSparkAPMStage) {
        executor.execute {
            beginStage(this, stage)
        }
    }

    fun getStageDuration(stage: XYSparkAPMStage): Long {
        // Measures from START's start time to the stage's end time; e.g. START begun at 1000 and
        // the stage ended at 1350 gives 350.
        val startTime = Objects.requireNonNull<StageBean>(stageBeans[XYSparkAPMStage.START], "星火APM内部日志: 没有打开始点").startTime

        val endTime = stageBeans[stage]?.endTime ?: throw NullPointerException("星火APM内部日志: 【${stage.desc}】结束时间未记录")

        // An unfinished stage still has endTime 0, which is below any real start time, so it also
        // fails here.
        if (endTime < 0 || endTime < startTime) {
            throw NullPointerException("星火APM内部日志: 【${stage.desc}】结束时间早于开始时间: ${endTime - startTime} < 0")
        }

        return endTime - startTime
    }

    fun getRecordedDuration(stage: XYSparkAPMStage): Long {
        // Returns the stage's own duration, or 0 when the stage was never begun or never finished.
        return stageBeans[stage]?.durationMs ?: 0L
    }

    private fun getResult(stage: XYSparkAPMStage): Int {
        val bean = stageBeans[stage]
        // Result 0 is given only for COMPLETE without a stored error; an error-ended stage reports
        // 1.
        return if (bean?.error == null && stage == XYSparkAPMStage.COMPLETE) {
            0
        } else {
            1
        }
    }

    /**
     * @param stage 【失败】或【结束】环节
     */
    fun endStage(stage: XYSparkAPMStage, error: XYSparkError? = null) {
        // On the pool, a missing start record or a second end for the same stage clears all
        // records.
        executor.execute {
            completeStage(this, stage, error)
        }
    }

    fun reportStage(stage: XYSparkAPMStage = XYSparkAPMStage.COMPLETE) {
        executor.execute {
            reportApm(this, stage)
        }
    }

    /**
     * Equality and hash use only startTime and ignore the mutable end fields.
     */
    private data class StageBean(val startTime: Long) {
        var error: XYSparkError? = null
            private set
        /**
         * 0 marks an unfinished stage; completeStage uses it to reject a second end.
         */
        var endTime: Long = 0
            private set
        var durationMs: Long = 0
            private set

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false

            other as StageBean

            if (startTime != other.startTime) return false

            return true
        }

        override fun hashCode(): Int {
            return startTime.hashCode()
        }

        companion object {
            fun create(): StageBean {
                return StageBean(System.currentTimeMillis())
            }
        }

        /**
         * 结束：记录结束时间、耗时与异常
         */
        fun finish(error: XYSparkError?) {
            // A null error leaves any stored error untouched.
            if (error != null) {
                this.error = error
            }
            endTime = System.currentTimeMillis()
            val duration = endTime - startTime
            // If the wall clock steps backwards this throws; completeStage catches it and clears
            // every record.
            require(duration >= 0) { "星火APM内部日志: 结束时间早于开始时间: $duration" }
            durationMs = duration
        }
    }

    companion object {
        /**
         * Created on first use and shared by all manager instances.
         */
        private val executorLazy = lazy { createExecutor() }
        private val executor: LightThreadPoolExecutor<Runnable>
            get() = executorLazy.value

        @JvmStatic
        private fun createExecutor(): LightThreadPoolExecutor<Runnable> {
            val manager = ThreadPoolConfigManager
            // 创建自定义线程池
            val threadPoolExecutor = LightThreadPoolExecutor<Runnable>(
                "spark_apm",
                manager.serialConfig,
                BoundedPriorityBlockingQueue(manager.serialConfig.queueSize, LightThreadPoolExecutor.mTaskEnqueueCallback),
                XYThreadPools.DefaultThreadFactory("spark_apm", Thread.NORM_PRIORITY),
                TaskTransferRejectHandler("spark_apm", XYTaskPriority.NORMAL),
            )
            XYThreadPools.register("spark_apm", threadPoolExecutor, true)
            return threadPoolExecutor
        }

        private fun beginStage(manager: XYSparkAPMManager, stage: XYSparkAPMStage) {
            try {
                // An empty map means START was never begun or an earlier failure cleared the
                // records, so later stages are dropped instead of starting a partial timeline.
                if (manager.stageBeans.isEmpty() && stage != XYSparkAPMStage.START) {
                    defaultLog.logDefaultTagError("已经异常了, 不需要再记录了")
                } else {
                    manager.stageBeans[stage] = StageBean.create()
                }
            } catch (e: Throwable) {
                defaultLog.logThrowableDefaultTag(e)
                manager.stageBeans.clear()
            }
        }

        /**
         * Finishes the stage's record. An error then reports at that stage, while an error-free
         * COMPLETE reports as COMPLETE; the report is queued as a further pool task rather than
         * run inline. A missing start, a duplicate end or a backwards clock clears every record
         * instead.
         */
        private fun completeStage(manager: XYSparkAPMManager, stage: XYSparkAPMStage, error: XYSparkError?) {
            try {
                // 结束时间
                val stageBean = manager.stageBeans[stage]
                    ?: throw NullPointerException("星火APM内部日志: 【${stage.desc}】结束时, 没有找到开始的记录(异常: ${error?.desc ?: ""})")

                if (stageBean.endTime != 0L) {
                    // 重复完成
                    throw NullPointerException("星火APM内部日志: 【${stage.desc}】结束信息重复录入")
                } else {
                    stageBean.finish(error)
                    manager.stageBeans[stage] = stageBean
                }

                when {
                    // 异常结束
                    error != null -> manager.reportStage(stage)

                    // 正常结束
                    stage == XYSparkAPMStage.COMPLETE -> manager.reportStage()
                }
            } catch (e: Throwable) {
                defaultLog.logThrowableDefaultTag(e)
                manager.stageBeans.clear()
            }
        }

        private fun reportApm(manager: XYSparkAPMManager, stage: XYSparkAPMStage) {
            try {
                // data_id falls back to md5Key when dataId is blank. The three template durations
                // are sent only when positive, while dsl_render_duration and memory_delta are
                // always sent and may be 0. If total_duration throws, nothing is sent.
                TrackerApm.getInstance().trackNativeEvent(
                    TrackerEventDetail.Builder.newBuilder()
                        .eventName("spark_apm_render_frame")
                        .sampleRate(1.0)
                        .putString("biz", manager.biz)
                        .putString("template_name", manager.model.templateInfo.name)
                        .putString("template_version", manager.model.templateInfo.version)
                        .putString("template_type", manager.model.templateInfo.type)
                        .putString("data_id", manager.model.dataId.takeUnless { it.isBlank() } ?: manager.model.md5Key)
                        .putLong("total_duration", manager.getStageDuration(stage))
                        .putInt("result", manager.getResult(stage))
                        .putStringIfNotBlank("error", manager.stageBeans[stage]?.error?.desc)
                        .putStringIfNotBlank("error_code", manager.stageBeans[stage]?.error?.code?.toString())
                        .putLongIfPositive(
                            "template_cache_check_duration",
                            manager.getRecordedDuration(XYSparkAPMStage.TEMPLATE_CACHE_CHECK),
                        )
                        .putLongIfPositive(
                            "template_download_duration",
                            manager.getRecordedDuration(XYSparkAPMStage.TEMPLATE_DOWNLOAD),
                        )
                        .putLongIfPositive(
                            "template_load_duration",
                            manager.getRecordedDuration(XYSparkAPMStage.TEMPLATE_LOAD),
                        )
                        .putLong("dsl_render_duration", manager.getRecordedDuration(XYSparkAPMStage.DSL_RENDER))
                        .putLong("memory_delta", manager.getMemoryDelta()),
                )
                // The records are still present here because they are cleared only in the finally
                // block.
                defaultLog.logDebug("星火APM内部日志", "apm上报(${manager.model.templateInfo.name}), duration = ${manager.getStageDuration(stage)}")
            } catch (e: Throwable) {
                defaultLog.logThrowableDefaultTag(e, false)
            } finally {
                // Clearing after every attempt, sent or failed, means a reused manager must begin
                // again with START.
                manager.stageBeans.clear()
            }
        }
    }
}
