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
    fun registerInterceptors(application: Application, host: String) {
        if (registeredHosts.contains(host)) {
            return
        }
        val className = ComponentUtil.getInterceptorClassName(host)
        val module = Class.forName(className).getDeclaredConstructor().newInstance() as ModuleInterceptorImpl
        module.initInterceptorMap()
        val merged = (globalInterceptors + module.globalInterceptorList()).sortedByDescending { it.priority }
        globalInterceptors.clear()
        globalInterceptors.addAll(merged)
        registeredHosts.add(host)
    }

    fun globalInterceptors(): List<RouterInterceptor> = globalInterceptors.map { it.interceptor }
}
