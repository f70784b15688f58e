/*
 * Room row and Gson model for one template. Server JSON keys map through SerializedName, while
 * localPath has no SerializedName and only gets a value locally. name is the primary key, so there
 * is one row per template name whatever its version.
 */
package com.lorvodex.android.xycanvas.template

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

import com.google.gson.annotations.SerializedName
import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult

@Entity(tableName = DSL_TABLE_NAME)
data class TemplateEntity constructor(
    @ColumnInfo @PrimaryKey
    @SerializedName("template_name")
    var name: String = "",
    @ColumnInfo
    @SerializedName("url")
    var url: String = "",
    @ColumnInfo
    @SerializedName("md5")
    var md5: String = "",
    @ColumnInfo
    @SerializedName("version_code")
    var version: String = "",
    @ColumnInfo(name = "local_path")
    var localPath: String = "",
    @ColumnInfo
    @SerializedName("android_min_version_code")
    var minAndroidVersion: String = "",
    @ColumnInfo(name = "file_type")
    @SerializedName("file_type")
    var fileType: String = ZIP_TEMPLATE // zip 或 json

) {
    companion object {
        /**
         * Template.from compares against these strings, and the default ZIP_TEMPLATE matches the
         * migration's column default.
         */
        const val ZIP_TEMPLATE = "zip"
        const val JSON_TEMPLATE = "json"
    }

    fun simpleString(): String {
        val result: PatchProxyResult = PatchProxy.proxy0Para(this, TemplateEntity::class.java, 81305)
        if (result.isSupported) {
            return result.result as String
        }
        // Joins name and version with a dash, for example "feed" and "3" give "feed-3".
        return "$name-$version"
    }
}
