package com.lorvodex.blade.model.data

/**
 * Model index container.
 */
internal data class ModelIndex(
    val models: List<ModelIndexItem>
)
