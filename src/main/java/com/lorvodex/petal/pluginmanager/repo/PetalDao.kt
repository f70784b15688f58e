/*
 * Room data-access interface over the plugin, patch and action-record tables. Plugin reads mostly
 * return PluginWithPatches, so a plugin's patch rows come back with it, and the @Transaction reads
 * load both inside one transaction. Writes are plain inserts, updates and deletes, and patch rows
 * are removed separately from plugin rows.
 */
package com.lorvodex.petal.pluginmanager.repo

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Update

@Dao
internal interface PetalDao {

    @Query("SELECT * FROM petal_plugin_record")
    @Transaction
    fun queryAllPluginRecord(): List<PluginWithPatches>

    /**
     * Returns all versions of one plugin, highest version code first, so element 0 is the newest;
     * an unknown name gives an empty list.
     */
    @Query(
        "SELECT * FROM petal_plugin_record WHERE PLUGIN_NAME =:pluginName ORDER BY PLUGIN_VERSION_CODE DESC"
    )
    @Transaction
    fun queryNewestPluginRecord(pluginName: String): List<PluginWithPatches>

    /**
     * The lower bound is inclusive: with 15, version codes 30, 20 and 15 come back in that order
     * and 10 does not.
     */
    @Query(
        "SELECT * FROM petal_plugin_record WHERE PLUGIN_NAME =:pluginName"
                + " AND PLUGIN_VERSION_CODE >= :pluginVersionCode"
                + " ORDER BY PLUGIN_VERSION_CODE DESC"
    )
    @Transaction
    fun queryNewestPluginRecordListAboveSomeVersionCode(
        pluginName: String,
        pluginVersionCode: Int
    ): List<PluginWithPatches>

    @Query(
        "SELECT * FROM petal_plugin_record WHERE PLUGIN_NAME = :pluginName AND PLUGIN_VERSION = :pluginVersion AND PLUGIN_ABI = :abi"
    )
    @Transaction
    fun queryPluginRecord(pluginName: String, pluginVersion: String, abi: String): List<PluginWithPatches>

    /**
     * Returns bare entities without patches and, unlike the overload that also takes an abi, does
     * not run inside a transaction.
     */
    @Query(
        "SELECT * FROM petal_plugin_record WHERE PLUGIN_NAME = :pluginName AND PLUGIN_VERSION = :pluginVersion"
    )
    fun queryPluginRecord(pluginName: String, pluginVersion: String): List<PetalPluginRecordEntity>

    @Query(
        "SELECT * FROM petal_plugin_record WHERE PLUGIN_NAME = :pluginName AND PLUGIN_VERSION = :pluginVersion AND HOST_BASE_TYPE = :baseType AND PLUGIN_ABI = :abi"
    )
    @Transaction
    fun queryPluginWithPatch(
        pluginName: String, pluginVersion: String, baseType: Int, abi: String
    ): List<PluginWithPatches>

    /**
     * Deletes plugin rows only; their patch rows stay until deletePatchInfoOfPlugin is called with
     * the matching PLUGIN_ID.
     */
    @Query(
        "DELETE FROM petal_plugin_record WHERE PLUGIN_NAME = :pluginName AND PLUGIN_VERSION = :pluginVersion AND PLUGIN_VERSION_CODE = :pluginVersionCode AND PLUGIN_ABI = :abi"
    )
    fun deleteOfflinePluginInfo(pluginName: String, pluginVersion: String, pluginVersionCode: Int, abi: String)

    @Query("DELETE FROM petal_plugin_record")
    fun deleteAllLocalRecord()

    @Query("DELETE FROM petal_plugin_patch")
    fun deleteAllPatchRecords()

    @Delete
    fun deleteLocalRecord(recordEntity: PetalPluginRecordEntity)

    @Delete
    fun deletePatchInfoOfPlugin(petalPluginPatchRecordEntity: PetalPluginPatchRecordEntity)

    @Query("DELETE FROM petal_plugin_patch WHERE PLUGIN_ID = :pluginId")
    fun deletePatchInfoOfPlugin(pluginId: String)

    /**
     * Under Room's default abort conflict strategy, a key conflict throws instead of replacing the
     * existing row.
     */
    @Insert
    fun insertPluginInfo(pluginInfoList: List<PetalPluginRecordEntity>)

    @Insert
    fun insertPatchInfo(patchInfoList: List<PetalPluginPatchRecordEntity>)

    @Insert
    fun insertActionRecord(recordEntity: PetalActionRecordEntity)

    @Update
    fun updatePluginInfo(pluginRecordEntity: PetalPluginRecordEntity)

    @Query("DELETE FROM petal_action_record")
    fun deleteAllActionRecords()

    /**
     * OP_TIMESTAMP is text, so this compares strings; the result follows time order only because
     * stored stamps use a fixed-width, year-first format.
     */
    @Query("DELETE FROM petal_action_record WHERE OP_TIMESTAMP <= :currentTimeStamp")
    fun deleteExpiredActionRecords(currentTimeStamp: String)
}
