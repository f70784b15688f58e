/*
 * Pairs a tensor's name with the TensorInfo that carries its shape and type.
 */
package com.lorvodex.blade.profile

import com.lorvodex.blade.data.TensorInfo

data class TensorDetails(
    val name: String,
    val info: TensorInfo
)
