/*
 * Holds process-wide switches and settings that the linker framework reads. The two derived
 * properties read `configuration` on every access, so reassigning a lambda or `crashReporter`
 * takes effect on the next read.
 */
package com.lorvodex.foundation.core.v2

import com.lorvodex.foundation.core.v2.reporter.CrashReporter
import com.lorvodex.foundation.core.v2.reporter.DummyCrashReporter

object LCB {

    interface BizSwitchInterface {
        fun isEventCacheEnabled() = false
        fun isLinkerDistinctEnabled() = false
        fun isCrashReportEnabled() = false
        val enableLcbKoinInit: Boolean get() = false
        fun shouldDetachPreviousLinker() = false
        fun isScopeQualifierEnabled() = false
        fun isParentScopeInheritEnabled() = false
        fun isScopeSetupDisabled() = false
        val isEnabled: Boolean get() = false
    }

    /**
     * Can be replaced at any time. The default anonymous object overrides nothing, so it answers
     * false for all nine flags.
     */
    var bizSwitch: BizSwitchInterface = object : BizSwitchInterface {}

    class Configuration {

        var cacheForSharedEventFlow: ()->Boolean = { false }

        var distinctByPropertyOfDynamicLinker: ()->Boolean = { false }

        var crashReporter: CrashReporter = DummyCrashReporter

    }

    val configuration = Configuration()

    /**
     * Invokes the lambda on every read, so the result can change between reads.
     */
    val isDistinctByPropertyOfDynamicLinker: Boolean
        get() = configuration.distinctByPropertyOfDynamicLinker()

    val crashReporter: CrashReporter
        get() = configuration.crashReporter

}
