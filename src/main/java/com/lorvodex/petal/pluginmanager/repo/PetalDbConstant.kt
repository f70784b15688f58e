/*
 * Table and column names shared by the Room entities. The DAO's SQL strings spell these names out
 * literally, so a value changed here must also be changed in those queries; Room checks the
 * queries against the schema at compile time.
 */
package com.lorvodex.petal.pluginmanager.repo

object PetalDbConstant {
    const val PETAL_PLUGIN_RECORD = "petal_plugin_record"
    const val PETAL_PLUGIN_PATCH_RECORD = "petal_plugin_patch"
    const val PETAL_ACTION_RECORD = "petal_action_record"

    const val OP_ID = "OP_ID"
    const val OP_TIMESTAMP = "OP_TIMESTAMP"
    const val ACTION = "ACTION"
    const val ERROR_MSG = "ERROR_MSG"
    const val ERROR_STACK_TRACK = "ERROR_STACK_TRACK"

    const val PLUGIN_NAME = "PLUGIN_NAME"
    const val PLUGIN_VERSION = "PLUGIN_VERSION"
    const val PLUGIN_VERSION_CODE = "PLUGIN_VERSION_CODE"
    const val PLUGIN_STATUS = "PLUGIN_STATUS"
    const val PLUGIN_SIZE = "PLUGIN_SIZE"
    const val PLUGIN_PRIORITY = "PLUGIN_PRIORITY"
    const val PLUGIN_MD5 = "PLUGIN_MD5"
    const val PLUGIN_MIN_HOST_VERSION = "PLUGIN_MIN_HOST_VERSION"
    const val PLUGIN_MAX_HOST_VERSION = "PLUGIN_MAX_HOST_VERSION"
    const val PLUGIN_APK_DIR = "PLUGIN_APK_DIR"
    const val PLUGIN_SO_DIR = "PLUGIN_SO_DIR"
    const val PLUGIN_DEPENDS = "PLUGIN_DEPENDS"
    const val PLUGIN_AUTO_INSTALL = "PLUGIN_AUTO_INSTALL"
    const val PLUGIN_LAST_LOAD = "PLUGIN_LAST_LOAD"
    const val PLUGIN_ABI = "PLUGIN_ABI"
    const val DLD_URLS = "DLD_URLS"
    const val PLUGIN_DEPS = "PLUGIN_DEPS"
    const val PLUGIN_DOWNLOAD_URL = "PLUGIN_DOWNLOAD_URL"
    /**
     * Here and on the next line the constant name differs from the stored column name:
     * IS_LOCAL_PLUGIN maps to PLUGIN_IS_LOCAL and PLUGIN_IS_OFFLINE maps to IS_OFFLINE, and SQL
     * must use the values.
     */
    const val IS_LOCAL_PLUGIN = "PLUGIN_IS_LOCAL"
    const val PLUGIN_IS_OFFLINE = "IS_OFFLINE"
    const val HOST_BASE_TYPE = "HOST_BASE_TYPE"

    const val PLUGIN_ID = "PLUGIN_ID"
    /**
     * From here on the patch-table columns use lower-case names.
     */
    const val O_PLUGIN_NAME = "o_plugin_name"
    const val O_PLUGIN_VERSION = "o_plugin_version"
    const val O_MD5 = "o_md5"
    const val O_SIZE = "o_size"
    const val DIFF_HOST_VERSION = "diff_host_vn"
    const val DIFF_HOST_VERSION_CODE = "diff_host_vc"
    const val DIFF_TOOL = "diff_tool"
    const val PATCH_URL = "patch_url"
    const val PATCH_MD5 = "patch_md5"
    const val PATCH_SIZE = "patch_size"

}
