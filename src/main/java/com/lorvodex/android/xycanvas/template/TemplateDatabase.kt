/*
 * Room database holding the template entity table at schema version 2, built on XhsDatabase, with
 * the version 1 to 2 migration exposed for TemplateDatabaseConfig to register.
 */
package com.lorvodex.android.xycanvas.template

import androidx.room.Database

import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult
import com.lorvodex.xhs.xhsstorage.XhsDatabase
import com.lorvodex.xhs.xhsstorage.XhsDbMigrations

@Database(entities = [TemplateEntity::class], version = 2, exportSchema = false)
internal abstract class TemplateDatabase : XhsDatabase() {
    abstract fun templateDao(): TemplateDao

    companion object {
        /**
         * Version 1 had no file_type column, so the single ALTER statement adds it with the
         * default 'zip'. Rows stored before the upgrade therefore read as zip templates, and
         * Template.from still routes them to LocalFileTemplate.
         */
        internal val MIGRATION_1_2: XhsDbMigrations = object : XhsDbMigrations(1, 2) {
            override fun migrate(): Array<String> {
                val result: PatchProxyResult = PatchProxy.proxy0Para(this, javaClass, 81284)
                if (result.isSupported) {
                    return result.result as Array<String>
                }
                // 添加 file_type 字段，默认值为 'zip'
                return arrayOf("ALTER TABLE $DSL_TABLE_NAME ADD COLUMN file_type TEXT NOT NULL DEFAULT 'zip'")
            }
        }
            get() {
                // The custom getter lets PatchProxy substitute another migration object; otherwise
                // it returns the object built above.
                val result: PatchProxyResult =
                    PatchProxy.proxy0Para(this, TemplateDatabase.Companion::class.java, 81285)
                if (result.isSupported) {
                    return result.result as XhsDbMigrations
                }
                return field
            }
    }
}
