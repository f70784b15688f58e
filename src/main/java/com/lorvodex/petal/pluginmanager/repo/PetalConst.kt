package com.lorvodex.petal.pluginmanager.repo

/**
 * Version of the plugin record database; the database builder drops and recreates the tables when
 * it changes.
 */
object PetalConst {
    const val DATABASE_VERSION = 1
}
