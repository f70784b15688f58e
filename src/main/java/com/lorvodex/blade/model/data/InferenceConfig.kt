package com.lorvodex.blade.model.data

import com.google.gson.annotations.SerializedName

/**
 * Inference configurations for the model.
 */
data class InferenceConfig(
    @SerializedName("input_tensors")
    val inputTensors: List<TensorInfo>,

    @SerializedName("output_tensors")
    val outputTensors: List<TensorInfo>,

    @SerializedName("normalization")
    val normalization: Map<String, Any>? = null
)
