package com.lorvodex.component.impl

import android.app.Activity
import android.app.Application
import android.content.Intent
import com.lorvodex.component.ComponentUtil
import com.lorvodex.component.common.ComponentLog
import com.lorvodex.component.common.ComponentLogTag
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

/**
 * All route tables registered so far, merged: normalized url to activity class.
 */
internal object RouterCenter {

    private val routerMap: MutableMap<String, Class<out Activity>> = ConcurrentHashMap()

    private val registeredHosts: MutableList<String> = CopyOnWriteArrayList()

    /**
     * Loads the generated route table of [name] (e.g. "Host" for HostRouterGenerated) and adds its routes.
     * Throws when the table class is missing.
     */
    fun registerRouters(application: Application, name: String) {
        val className = ComponentUtil.getRouterClassName(name)
        val moduleRouter = Class.forName(className).getDeclaredConstructor().newInstance() as ModuleRouterImpl
        moduleRouter.initMap()
        routerMap.putAll(moduleRouter.getRouterMap())
        if (!registeredHosts.contains(moduleRouter.getHost())) {
            registeredHosts.add(moduleRouter.getHost())
        }
        ComponentLog.log {
            level = ComponentLogTag.LogLevel.DEBUG
            tag = "ROUTER"
            message = "registered ${moduleRouter.getRouterMap().size} routers of $className"
        }
    }

    fun registerRouter(url: String, target: Class<out Activity>) {
        routerMap[Router.normalizeUri(url)] = target
    }

    /**
     * The hosts whose route tables are registered, for the track of a route that was not found.
     */
    fun getRouterTags(): List<String> = ArrayList(registeredHosts)

    fun findTarget(request: RouterRequest): Class<out Activity>? = routerMap[Router.buildHostUrl(request.uri)]

    /**
     * The intent that opens the request's target, with its extras, flags, categories and the uri as data; null
     * when no route matches. The request's intent consumer sees it last.
     */
    fun createIntent(request: RouterRequest): Intent? {
        val target = findTarget(request) ?: return null
        val context = request.rawContext ?: return null
        val intent = Intent(context, target)
        intent.data = request.uri
        intent.putExtras(request.bundle)
        request.flags.forEach { intent.addFlags(it) }
        request.categories.forEach { intent.addCategory(it) }
        request.intentConsumer?.accept(intent)
        return intent
    }
}
