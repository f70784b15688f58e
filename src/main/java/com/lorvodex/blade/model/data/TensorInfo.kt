package com.lorvodex.blade.model.data

import com.google.gson.annotations.SerializedName

/**
 * TensorInfo - Information about a model tensor.
 */
data class TensorInfo(
    /**
     * Tensor name.
     */
    @SerializedName("name")
    val name: String,

    /**
     * Tensor shape (dimensions).
     */
    @SerializedName("shape")
    val shape: List<Int>,

    /**
     * Data type.
     */
    @SerializedName("data_type")
    val dataType: String
)
