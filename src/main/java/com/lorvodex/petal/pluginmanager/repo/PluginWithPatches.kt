package com.lorvodex.petal.pluginmanager.repo

import androidx.room.Embedded
import androidx.room.Relation

/**
 * Room fills plugin from the query row and patches by relation.
 */
data class PluginWithPatches(
    @Embedded val plugin: PetalPluginRecordEntity? = null,
    @Relation(parentColumn = "pluginId", entityColumn = "pluginId")
    val patches: List<PetalPluginPatchRecordEntity>? = null
)
