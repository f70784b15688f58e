/*
 * Process-wide build metadata that configure() sets in one call; until then the defaults stand,
 * and outside code can read only versionCode, versionName, patchFrom and isDebug.
 */
package com.qualenex.build_config

object BuildConfigUtils {

    var versionCode: Int = 0
        private set
    private var debug: Boolean = false
    private var appId: String = ""
    private var buildType: String = ""
    var versionName: String = ""
        private set
    var patchFrom: String = "remote"
        private set

    /**
     * Each call overwrites every field, so a later call fully replaces the earlier one; patchFrom
     * falls back to "remote" when omitted.
     */
    fun configure(
        appId: String,
        buildType: String,
        versionCode: Int,
        versionName : String,
        debug: Boolean,
        patchFrom: String = "remote"
    ) {
        this.appId = appId
        this.buildType = buildType
        this.versionCode = versionCode
        this.versionName = versionName
        this.debug = debug
        this.patchFrom = patchFrom
    }

    val isDebug: Boolean
        get() = this.debug
}
