package com.lorvodex.blade.model.data

/**
 * Model index container.
 */
data class ModelIndex(
    val models: List<ModelIndexItem>
)
