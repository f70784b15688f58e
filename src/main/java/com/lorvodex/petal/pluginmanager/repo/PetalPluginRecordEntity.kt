package com.lorvodex.petal.pluginmanager.repo

import androidx.room.ColumnInfo
import androidx.room.Entity

/**
 * Room names the table after this class and each column after its property, so renaming either
 * changes the stored schema. Fields like urls and pluginDeps are kept as single strings.
 */
@Entity
data class PetalPluginRecordEntity(
    @ColumnInfo
    val pluginId: String,
    @ColumnInfo
    val pluginName: String,
    @ColumnInfo
    val pluginVersion: String,
    @ColumnInfo
    val pluginVersionCode: Int,
    @ColumnInfo
    val pluginMinHostVersion: Int,
    @ColumnInfo
    val pluginMaxHostVersion: Int,
    @ColumnInfo
    val pluginStatus: Int,
    @ColumnInfo
    val pluginPriority: Int,
    @ColumnInfo
    val pluginAutoInstall: Boolean,
    @ColumnInfo
    val pluginDownloadUrl: String,
    @ColumnInfo
    val urls: String,
    @ColumnInfo
    val pluginSize: Int,
    @ColumnInfo
    val pluginValidateCode: String,
    @ColumnInfo
    val pluginAbi: String,
    @ColumnInfo
    val pluginIsLocal: Boolean,
    @ColumnInfo
    val pluginDeps: String,
    @ColumnInfo
    val pluginDepends: String,
    @ColumnInfo
    val baseType: Int,
    @ColumnInfo
    val offline: Boolean,
    @ColumnInfo
    val pluginApkDir: String,
    @ColumnInfo
    val pluginSoDir: String,
    @ColumnInfo
    val pluginLastLoad: Int
)
