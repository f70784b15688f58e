package com.lorvodex.petal.core.common

/**
 * Declares the callbacks through which key events are reported, such as diff requests, plugin
 * downloads, patching, install steps and init completion, each with timing, outcome and optional
 * error details.
 */
interface PetalKeyReport {
    companion object {

    }

    fun onPriorityListLoaded(sess: String, priorityList: String)
    /**
     * errorMsg and error default to null, so a caller may pass only cost and result.
     */
    fun onDiffRequestFinished(cost: Long, result: Boolean, errorMsg: String? = null, error: Throwable? = null)

    /**
     * Only the first six parameters and session lack defaults. Callers that omit the rest get
     * these values, and implementations cannot redeclare them.
     */
    fun onPluginDownloaded(
        pluginName: String, pluginVersion: String, pluginSize: Int,
        result: Boolean, cost: Long, schedCost: Long, retryTime: Int? = 0, aExists: Boolean = false,
        patchCost: Long = 0,
        patchSize: Long = 0,
        diffPv: String? = null,
        sType: String = "remote",
        session: String,
        isPatch: Boolean = false,
        isReuse: Boolean = false,
        mkExt: Boolean = false,
        errorMsg: String? = null, //如果result==failed，错误信息
        oInfo: String? = null,
        error: Throwable? = null,
        isPreDld: Boolean = false,
        hitPreDld: Boolean = false,
        preDldPvc: Int = 0,
        preDldPvn: String? = null
    )

    fun onPriorityHitReported(pluginName: String, firstIndex: Int, prioritySess: String, isHpHit: Int, isStrictHit: Int)

    fun onInitFinished(cost: Long, version: String, error: Throwable?)
    fun onCustomEvent(eventName: String, eventData: Map<String, String>)

    /**
     * Unlike the other reports, every parameter here must be passed, including the nullable
     * failMsg and error.
     */
    fun onPatchFinished(
        pluginName: String,
        pluginSize: Int,
        pluginVersion: String,
        result: Boolean,
        patchCode: Int,
        diffPluginName: String,
        diffPluginSize: Int,
        diffPv: String,
        failMsg: String?,
        patchCost: Int,
        patchSize: Int,
        error: Throwable?)

    fun onPluginInstallStep(
        stepType: Int, pluginName: String?,
        pluginVersionCode: Int = 0,  pluginSize: Int,
        cost: Long,
        result: Boolean,
        errorMsg: String? = null, error: Throwable? = null)
}
