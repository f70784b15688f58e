package com.lorvodex.petal.pluginmanager.repo

import androidx.room.ColumnInfo
import androidx.room.Entity

/**
 * Room takes the table name from this class and each column name from its property, so renaming
 * either changes the stored schema.
 */
@Entity
data class PetalPluginPatchRecordEntity(
    @ColumnInfo val pluginId: String,
    @ColumnInfo val pluginName: String,
    @ColumnInfo val pluginVersion: String,
    @ColumnInfo val baseType: Int,
    @ColumnInfo val pluginAbi: String,
    @ColumnInfo val diffHostVersionCode: Int,
    @ColumnInfo val diffHostVersion: String,
    @ColumnInfo val diffTool: String,
    @ColumnInfo val oPluginName: String,
    @ColumnInfo val oPluginVersion: String,
    @ColumnInfo val oMd5: String,
    @ColumnInfo val oSize: Int,
    @ColumnInfo val patchUrl: String,
    @ColumnInfo val urls: String,
    @ColumnInfo val patchMd5: String,
    @ColumnInfo val patchSize: Int
)
