/*
 * Holds detection switches and thresholds that Gson reads. The switches are Ints that default to 0
 * rather than Booleans, and keys absent from the JSON keep their defaults because every parameter
 * has one.
 */
package com.lorvodex.rn.bridge.bridgedetect

import com.google.gson.annotations.SerializedName

/**
 * Two JSON keys differ from the property names: api_cost_threshold fills bridgeDurationThreshold,
 * and api_params_max_size fills bridgeParamsMaxSize. The default for bridgeParamsMaxSize, 50 *
 * 1024 * 1024, is computed as the Int 52,428,800 and then stored as a Long.
 */
data class RNBridgeExceptDetectConfig(
    @SerializedName("enable_detect")
    val enableDetect: Int = 0,
    @SerializedName("enable_args_detect")
    val enableArgsDetect: Int = 0,
    @SerializedName("enable_module_detect")
    val enableModuleDetect: Int = 0,
    @SerializedName("detect_period_millis")
    val detectPeriodMillis: Long = 1000,
    @SerializedName("bridge_invoke_freq_threshold")
    val bridgeInvokeFreqThreshold: Int = 20,
    @SerializedName("jsi_invoke_freq_threshold")
    val jsiInvokeFreqThreshold: Int = 20,
    @SerializedName("module_invoke_freq_threshold")
    val moduleInvokeFreqThreshold: Int = 10000,
    @SerializedName("api_cost_threshold")
    val bridgeDurationThreshold: Long = 5000,
    @SerializedName("api_params_max_size")
    val bridgeParamsMaxSize: Long = 50 * 1024 * 1024,
)
