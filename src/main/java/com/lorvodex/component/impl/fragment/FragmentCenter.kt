/*
 * Singleton fragment center that holds host fragments by String key. It also defines two reusable
 * log fillers, whose fields are set before each one fills a log record.
 */
package com.lorvodex.component.impl.fragment

import com.lorvodex.component.common.ComponentLog
import com.lorvodex.component.common.ComponentLogTag
import com.lorvodex.component.fragment.IComponentCenterFragment
import com.lorvodex.component.fragment.IComponentHostFragment
import java.util.HashMap

object FragmentCenter : IComponentCenterFragment {
    /**
     * Fills a WARN record under tag ROUTER that names the host and attaches the exception. The
     * host prints as null if it was never set.
     */
    class FindModuleService() : (ComponentLog.Log) -> Unit {
        var host: String? = null
        var exception: Exception? = null
        override fun invoke(log: ComponentLog.Log) {
            log.tag = "ROUTER"
            log.level = ComponentLogTag.LogLevel.WARN
            log.message = "findModuleService host=$host fail!"
            log.throwable = exception
        }
    }

    /**
     * Fills a DEBUG record under the same tag, with no throwable attached.
     */
    class FindPluginFragment() : (ComponentLog.Log) -> Unit {
        var fragmentName: String? = null
        override fun invoke(log: ComponentLog.Log) {
            log.tag = "ROUTER"
            log.level = ComponentLogTag.LogLevel.DEBUG
            log.message = "插件 Fragment 不存在：findPluginFragment: $fragmentName not exist"
        }
    }

    val hostFragments: MutableMap<String, IComponentHostFragment> = HashMap()
}
