package com.lorvodex.petal.pluginmanager.repo

import androidx.room.ColumnInfo
import androidx.room.Entity

/**
 * Table and column names come from PetalDbConstant, the names the DAO queries spell out. Fields
 * like urls and pluginDeps are kept as single strings.
 */
@Entity(tableName = PetalDbConstant.PETAL_PLUGIN_RECORD)
data class PetalPluginRecordEntity(
    @ColumnInfo(name = PetalDbConstant.PLUGIN_ID)
    val pluginId: String,
    @ColumnInfo(name = PetalDbConstant.PLUGIN_NAME)
    val pluginName: String,
    @ColumnInfo(name = PetalDbConstant.PLUGIN_VERSION)
    val pluginVersion: String,
    @ColumnInfo(name = PetalDbConstant.PLUGIN_VERSION_CODE)
    val pluginVersionCode: Int,
    @ColumnInfo(name = PetalDbConstant.PLUGIN_MIN_HOST_VERSION)
    val pluginMinHostVersion: Int,
    @ColumnInfo(name = PetalDbConstant.PLUGIN_MAX_HOST_VERSION)
    val pluginMaxHostVersion: Int,
    @ColumnInfo(name = PetalDbConstant.PLUGIN_STATUS)
    val pluginStatus: Int,
    @ColumnInfo(name = PetalDbConstant.PLUGIN_PRIORITY)
    val pluginPriority: Int,
    @ColumnInfo(name = PetalDbConstant.PLUGIN_AUTO_INSTALL)
    val pluginAutoInstall: Boolean,
    @ColumnInfo(name = PetalDbConstant.PLUGIN_DOWNLOAD_URL)
    val pluginDownloadUrl: String,
    @ColumnInfo(name = PetalDbConstant.DLD_URLS)
    val urls: String,
    @ColumnInfo(name = PetalDbConstant.PLUGIN_SIZE)
    val pluginSize: Int,
    @ColumnInfo(name = PetalDbConstant.PLUGIN_MD5)
    val pluginValidateCode: String,
    @ColumnInfo(name = PetalDbConstant.PLUGIN_ABI)
    val pluginAbi: String,
    @ColumnInfo(name = PetalDbConstant.IS_LOCAL_PLUGIN)
    val pluginIsLocal: Boolean,
    @ColumnInfo(name = PetalDbConstant.PLUGIN_DEPS)
    val pluginDeps: String,
    @ColumnInfo(name = PetalDbConstant.PLUGIN_DEPENDS)
    val pluginDepends: String,
    @ColumnInfo(name = PetalDbConstant.HOST_BASE_TYPE)
    val baseType: Int,
    @ColumnInfo(name = PetalDbConstant.PLUGIN_IS_OFFLINE)
    val offline: Boolean,
    @ColumnInfo(name = PetalDbConstant.PLUGIN_APK_DIR)
    val pluginApkDir: String,
    @ColumnInfo(name = PetalDbConstant.PLUGIN_SO_DIR)
    val pluginSoDir: String,
    @ColumnInfo(name = PetalDbConstant.PLUGIN_LAST_LOAD)
    val pluginLastLoad: Int
)
