package com.lorvodex.petal.pluginmanager.repo

import androidx.room.ColumnInfo
import androidx.room.Entity

/**
 * Table and column names come from PetalDbConstant, the names the DAO queries spell out.
 */
@Entity(tableName = PetalDbConstant.PETAL_PLUGIN_PATCH_RECORD)
data class PetalPluginPatchRecordEntity(
    @ColumnInfo(name = PetalDbConstant.PLUGIN_ID) val pluginId: String,
    @ColumnInfo(name = PetalDbConstant.PLUGIN_NAME) val pluginName: String,
    @ColumnInfo(name = PetalDbConstant.PLUGIN_VERSION) val pluginVersion: String,
    @ColumnInfo(name = PetalDbConstant.HOST_BASE_TYPE) val baseType: Int,
    @ColumnInfo(name = PetalDbConstant.PLUGIN_ABI) val pluginAbi: String,
    @ColumnInfo(name = PetalDbConstant.DIFF_HOST_VERSION_CODE) val diffHostVersionCode: Int,
    @ColumnInfo(name = PetalDbConstant.DIFF_HOST_VERSION) val diffHostVersion: String,
    @ColumnInfo(name = PetalDbConstant.DIFF_TOOL) val diffTool: String,
    @ColumnInfo(name = PetalDbConstant.O_PLUGIN_NAME) val oPluginName: String,
    @ColumnInfo(name = PetalDbConstant.O_PLUGIN_VERSION) val oPluginVersion: String,
    @ColumnInfo(name = PetalDbConstant.O_MD5) val oMd5: String,
    @ColumnInfo(name = PetalDbConstant.O_SIZE) val oSize: Int,
    @ColumnInfo(name = PetalDbConstant.PATCH_URL) val patchUrl: String,
    @ColumnInfo(name = PetalDbConstant.DLD_URLS) val urls: String,
    @ColumnInfo(name = PetalDbConstant.PATCH_MD5) val patchMd5: String,
    @ColumnInfo(name = PetalDbConstant.PATCH_SIZE) val patchSize: Int
)
