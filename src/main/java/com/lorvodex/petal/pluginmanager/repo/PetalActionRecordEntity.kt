package com.lorvodex.petal.pluginmanager.repo

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * opId stays null on insert so Room generates the key. OP_TIMESTAMP is a String, so the expiry
 * delete compares it as text.
 */
@Entity(tableName = PetalDbConstant.PETAL_ACTION_RECORD)
data class PetalActionRecordEntity constructor(

    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = PetalDbConstant.OP_ID)
    val opId: Int? = null,

    @ColumnInfo(name = PetalDbConstant.OP_TIMESTAMP)
    val opTimeStamp: String,

    @ColumnInfo(name = PetalDbConstant.PLUGIN_NAME)
    val pluginName: String,

    @ColumnInfo(name = PetalDbConstant.PLUGIN_VERSION_CODE)
    val pluginVersionCode: Int,

    @ColumnInfo(name = PetalDbConstant.ACTION)
    val action: Int,

    @ColumnInfo(name = PetalDbConstant.ERROR_MSG)
    val errorMsg: String?,

    @ColumnInfo(name = PetalDbConstant.ERROR_STACK_TRACK)
    val errorStackTrace: String?
)
