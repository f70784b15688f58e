package com.lorvodex.component.impl.interceptor

import android.app.Application
import com.lorvodex.component.ComponentUtil
import com.lorvodex.component.impl.RouterInterceptor
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The global interceptors of all registered hosts, by priority (highest first); every navigation runs them.
 */
internal object InterceptorCenter {

    private val globalInterceptors: MutableList<InterceptorBean> = CopyOnWriteArrayList()

    private val registeredHosts: MutableList<String> = CopyOnWriteArrayList()

    /**
     * Loads the generated interceptor table of [host]; a host is registered once. Throws when the table class is
     * missing.
     */
    @Synchronized
    fun registerInterceptors(application: Application, host: String) {
        if (registeredHosts.contains(host)) {
            return
        }
        val className = ComponentUtil.getInterceptorClassName(host)
        val module = Class.forName(className).getDeclaredConstructor().newInstance() as ModuleInterceptorImpl
        module.initInterceptorMap()
        for (bean in module.globalInterceptorList()) {
            val index = globalInterceptors.indexOfFirst { it.priority < bean.priority }
            globalInterceptors.add(if (index < 0) globalInterceptors.size else index, bean)
        }
        registeredHosts.add(host)
    }

    fun globalInterceptors(): List<RouterInterceptor> = globalInterceptors.map { it.interceptor }
}
