/*
 * Describes a JSON tracker and builds its settings fluently: with* calls fill base params or
 * flags, and build freezes them into a TrackerConfig that JsonTracker reads on each event.
 */
package com.lorvodex.android.json_tracker.config

/**
 * Settings of one JSON tracker: where it uploads and the device and app fields sent with every
 * event (baseParams).
 */
class TrackerConfig(
    val enable: Boolean,
    val name: String,
    val uploadUrl: String,
    val baseParams: Map<String, Any>,
    val logEnable: Boolean,
    val logDebugEnable: Boolean,
    val backupUploadUrl: String?,
    val dependencies: ITrackerDependencies?
)

class TrackerConfigBuilder(
    private val enable: Boolean,
    private val name: String,
    private val uploadUrl: String,
) {
    private val baseParams = LinkedHashMap<String, Any>()
    private var logEnable = false
    private var logDebugEnable = false
    private var enableBackupUploadUrl = false
    private var backupUploadUrl: String? = null
    private var dependencies: ITrackerDependencies? = null

    /**
     * Each with* call stores under a fixed key; calling it again replaces the value.
     */
    fun withAppVersionName(value: String) = apply { baseParams["appVersionName"] = value }
    fun withAppVersionCode(value: Long) = apply { baseParams["appVersionCode"] = value }
    fun withDeviceId(value: String) = apply { baseParams["deviceId"] = value }
    fun withDeviceLevel(value: Int) = apply { baseParams["deviceLevel"] = value }
    fun withOsVersionName(value: String) = apply { baseParams["osVersionName"] = value }
    fun withDeviceAbi(value: String) = apply { baseParams["deviceAbi"] = value }
    fun withAppAbi(value: String) = apply { baseParams["appAbi"] = value }
    fun withBrand(value: String) = apply { baseParams["brand"] = value }
    fun withModel(value: String) = apply { baseParams["model"] = value }
    fun withChannel(value: String) = apply { baseParams["channel"] = value }
    fun withLogEnable(value: Boolean) = apply { logEnable = value }
    fun withLogDebugEnable(value: Boolean) = apply { logDebugEnable = value }
    /**
     * The backup URL reaches the config only when this is true and withBackupUploadUrl was called;
     * either alone leaves backupUploadUrl null.
     */
    fun withEnableBackupUploadUrl(value: Boolean) = apply { enableBackupUploadUrl = value }
    fun withBackupUploadUrl(value: String) = apply { backupUploadUrl = value }
    fun withDependencies(value: ITrackerDependencies) = apply { dependencies = value }

    /**
     * Copies baseParams into a new HashMap, so later with* calls do not change a built config, and
     * the order in which fields were put is not kept.
     */
    fun build(): TrackerConfig = TrackerConfig(
        enable,
        name,
        uploadUrl,
        HashMap(baseParams),
        logEnable,
        logDebugEnable,
        if (enableBackupUploadUrl) backupUploadUrl else null,
        dependencies
    )
}
