/*
 * Load event whose omitted arguments default to not-first-load and an empty extraParam map.
 */
package com.qualenex.diandian.settlement.variants

data class GvVariantDataLoadEvent(
    val isFirstLoad: Boolean = false,
    val extraParam: Map<String, Any> = emptyMap()
)
