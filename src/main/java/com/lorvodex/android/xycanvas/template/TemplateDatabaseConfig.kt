/*
 * Supplies XhsDatabaseConfig with the settings for the template store: main-thread access allowed,
 * the database file name, TemplateDatabase as the Room class, and the 1 to 2 migration. Each
 * override first asks PatchProxy and returns its result when supported, otherwise it returns the
 * fixed value below.
 */
package com.lorvodex.android.xycanvas.template

import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult
import com.lorvodex.xhs.xhsstorage.XhsDatabaseConfig
import com.lorvodex.xhs.xhsstorage.XhsDbMigrations

class TemplateDatabaseConfig : XhsDatabaseConfig() {
    override fun allowedMainThread(): Boolean {
        val result: PatchProxyResult = PatchProxy.proxy0Para(this, TemplateDatabaseConfig::class.java, 81292)
        if (result.isSupported) {
            return result.result as Boolean
        }
        // True permits database access on the main thread, which matters because most TemplateDao
        // methods are synchronous.
        return true
    }

    override fun configDatabaseName(): String {
        val result: PatchProxyResult = PatchProxy.proxy0Para(this, TemplateDatabaseConfig::class.java, 81293)
        if (result.isSupported) {
            return result.result as String
        }
        return DSL_TEMPLATE_DATABASE_NAME
    }

    override fun databaseClass(): Class<*> {
        val result: PatchProxyResult = PatchProxy.proxy0Para(this, TemplateDatabaseConfig::class.java, 81294)
        if (result.isSupported) {
            return result.result as Class<*>
        }
        return TemplateDatabase::class.java
    }

    override fun migrations(): Array<XhsDbMigrations> {
        val result: PatchProxyResult = PatchProxy.proxy0Para(this, TemplateDatabaseConfig::class.java, 81295)
        if (result.isSupported) {
            return result.result as Array<XhsDbMigrations>
        }
        // Only the 1 to 2 migration is listed, so raising the @Database version in
        // TemplateDatabase needs a matching entry here.
        return arrayOf(TemplateDatabase.MIGRATION_1_2)
    }
}
