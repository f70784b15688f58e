/*
 * Collects router degrade strategies registered per host and merges them into one list ordered by
 * priority. registerRouterDegrade stores each strategy under its getHost() key,
 * findPluginRouterDegrade looks one up by plugin name, and loadAllGlobalRouterDegrade turns every
 * registered host's beans into RouterDegradeItem entries, resolving each bean's degradeClass
 * through RouterDegradeCache. A host must be registered before loadAllGlobalRouterDegrade runs for
 * its beans to be included.
 */
package com.lorvodex.component.impl

import com.lorvodex.component.bean.RouterDegradeBean
import com.lorvodex.component.common.ComponentLog
import com.lorvodex.component.common.ComponentLogTag
import com.lorvodex.component.router.IComponentCenterRouterDegrade
import com.lorvodex.component.router.IComponentHostRouterDegrade
import com.lorvodex.component.support.RouterDegradeCache
import com.lorvodex.component.support.Utils
import com.lorvodex.robust.PatchProxy

internal object RouterDegradeCenter : IComponentCenterRouterDegrade {

    /**
     * A second registration for the same host replaces the first; as a mutableMapOf it iterates in
     * insertion order.
     */
    private val hostRouterDegrades: MutableMap<String, IComponentHostRouterDegrade> = mutableMapOf()

    /**
     * Filled only by loadAllGlobalRouterDegrade, highest priority first.
     */
    private val routerDegradeItems: MutableList<RouterDegradeItem> = mutableListOf()

    private var registered = false

    override fun registerRouterDegrade(routerDegrade: IComponentHostRouterDegrade) {
        // When PatchProxy reports the call as handled, the normal body is skipped; the same guard
        // opens every method of the nested objects and classes below.
        if (PatchProxy.proxyVoid1Para(routerDegrade, this, RouterDegradeCenter::class.java, 27713)) {
            return
        }

        Utils.checkNullPointer(routerDegrade)
        registered = true

        hostRouterDegrades[routerDegrade.getHost()] = routerDegrade
    }

    fun findPluginRouterDegrade(pluginName: String): IComponentHostRouterDegrade? {
        val routerDegrade = hostRouterDegrades[pluginName]
        if (routerDegrade == null) {
            // A missing strategy is only logged at debug level, and the caller gets null.
            ComponentLog.log(FindPluginRouterDegradeLog(pluginName))
        }
        return routerDegrade
    }

    /**
     * 汇总所有host的路由降级策略，按优先级从高到低排列
     */
    fun loadAllGlobalRouterDegrade() {
        val hostBeans = hostRouterDegrades.flatMap(LoadEntryToBeans)

        // sortedWith is stable, so equal priorities keep host registration order, then bean order.
        // Each call appends and leaves earlier items in place.
        val items = hostBeans.map(LoadBeanToItem).sortedWith(PriorityComparator())
        routerDegradeItems.addAll(items)
    }

    private object LoadEntryToBeans : Function1<Map.Entry<String, IComponentHostRouterDegrade>, List<RouterDegradeBean>> {
        override fun invoke(entry: Map.Entry<String, IComponentHostRouterDegrade>): List<RouterDegradeBean> {
            val result = PatchProxy.proxy1Para(entry, this, LoadEntryToBeans::class.java, 27685)
            if (result.isSupported) {
                @Suppress("UNCHECKED_CAST")
                return result.result as List<RouterDegradeBean>
            }

            return entry.value.getRouterDegradeBeans()
        }
    }

    private object LoadBeanToItem : Function1<RouterDegradeBean, RouterDegradeItem> {
        override fun invoke(bean: RouterDegradeBean): RouterDegradeItem {
            val result = PatchProxy.proxy1Para(bean, this, LoadBeanToItem::class.java, 27696)
            if (result.isSupported) {
                return result.result as RouterDegradeItem
            }

            // Both !! throw NullPointerException if the bean has no degradeClass or the cache
            // returns nothing for it.
            return RouterDegradeItem(
                    bean.priority,
                    RouterDegradeCache.getRouterDegrade(bean.degradeClass!!)!!
            )
        }
    }

    private class PriorityComparator : Comparator<RouterDegradeItem> {
        override fun compare(o: RouterDegradeItem, o1: RouterDegradeItem): Int {
            val result = PatchProxy.proxy2Para(o, o1, this, PriorityComparator::class.java, 27673)
            if (result.isSupported) {
                return result.result as Int
            }

            // Reversed operands sort descending: for priorities 1 and 5, comparing the 1-item to
            // the 5-item gives 5 compareTo 1, a positive value, so the 5-item comes first.
            return o1.priority compareTo o.priority
        }
    }

    private class FindPluginRouterDegradeLog(private val pluginName: String) : Function1<ComponentLog.Log, Unit> {

        override fun invoke(log: ComponentLog.Log) {
            if (PatchProxy.proxyVoid1Para(log, this, FindPluginRouterDegradeLog::class.java, 27665)) {
                return
            }

            // Fills in the Log handed over by ComponentLog.log, naming the plugin that had no
            // strategy.
            log.setTag("ROUTER")
            log.setLevel(ComponentLogTag.LogLevel.DEBUG)
            log.setMessage(
                    "路由降级策略不存在：findPluginRouterDegrade: " +
                            "$pluginName not exist"
            )
        }
    }
}
