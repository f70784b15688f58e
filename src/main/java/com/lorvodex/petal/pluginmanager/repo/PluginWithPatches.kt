/*
 * Room result that pairs one plugin record with the patch records whose plugin id matches it.
 */
package com.lorvodex.petal.pluginmanager.repo

import androidx.room.Embedded
import androidx.room.Relation

/**
 * All fields default to null, giving Kotlin a no-argument constructor.
 */
data class PluginWithPatches(
    @Embedded val plugin: PetalPluginRecordEntity? = null,
    @Relation(parentColumn = PetalDbConstant.PLUGIN_ID, entityColumn = PetalDbConstant.PLUGIN_ID)
    val patches: List<PetalPluginPatchRecordEntity>? = null
)
