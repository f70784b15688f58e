/*
 * Routes action objects to consumer holders keyed by action class, and answers service requests
 * through providers registered per service class. sendAction reaches only the holder for the
 * action's exact runtime class. sendActionWithHierarchy also reaches holders registered for
 * supertypes, and caches that set per class. registerConsumer adds new holders to those cached
 * sets so they stay current. The three maps are shared state, each guarded by a synchronized block
 * on the map itself, except in unregisterConsumer.
 */
package com.lorvodex.business_framework.action_dispatcher

import android.app.Activity
import android.content.Context
import androidx.fragment.app.Fragment
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.lorvodex.xhs.log.XHSLog
import java.util.concurrent.ConcurrentHashMap

open class ActionDispatcher(
    val tag: String = "",
    val context: Context? = null,
    val fragment: Fragment? = null
) {
    // Per action class: the holders of that class and of its registered supertypes, cached by sendActionWithHierarchy
    private val holdersByActionClass =
        mutableMapOf<Class<out XhsAction>, MutableSet<ConsumerHolder<*>>>()
    // One holder per exact action class
    private val exactConsumerHolders = ConcurrentHashMap<Class<out XhsAction>, ConsumerHolder<*>>()
    /**
     * Providers registered per service class; queryService looks them up by the exact class
     * passed, not by supertype.
     */
    private val serviceProvidersByClass =
        mutableMapOf<Class<out DispatcherService>, MutableSet<DispatcherServiceProvider<*, *>>>()

    /**
     * Actions that skip the lifecycle check always pass. Otherwise the context, when present,
     * decides over the fragment. A fragment without a context fails, a destroyed Activity fails,
     * and a non-Activity context or no owner at all passes.
     */
    open fun canDispatch(action: XhsAction?): Boolean {
        if ((action != null) && action.isSkipLifecycleCheck()) return true
        when {
            (context != null) -> {
                if (context is Activity && context.isDestroyed) return false
            }
            (fragment != null) -> {
                when (val fragmentContext = fragment.context) {
                    null -> return false
                    else -> {
                        if (fragmentContext is Activity) {
                            if (fragmentContext.isDestroyed) return false
                        }
                    }
                }
            }
            else -> {
            }
        }
        return true
    }

    /**
     * The provider set is copied under the lock and filtered afterwards, so accept runs without
     * holding the lock. Zero matches throw for a persistent service and otherwise log and return
     * null. Two or more matches throw, and exactly one match is asked to provide.
     */
    fun <Service : DispatcherService, T> queryService(
        serviceClazz: Class<Service>,
        service: Service
    ): T? {
        val providers = synchronized(serviceProvidersByClass) {
            serviceProvidersByClass[serviceClazz]?.toList()
        }?.filter { (it as DispatcherServiceProvider<Service, T>).accept(service) }
        if (providers.isNullOrEmpty()) {
            when {
                (service.persistent) -> {
                    throw Exception("can't find service provider for service:$service")
                }
                else -> {
                    XHSLog.errorAppLog(
                        "ActionDispatcher",
                        "fail to find service for $service"
                    )
                }
            }
            return null
        } else {
            if (providers.size > 1) {
                throw Exception("find too much service provider can respond to service:$service,$providers")
            }
            return (providers.first() as DispatcherServiceProvider<Service, T>).provide(service)
        }
    }

    /**
     * The destroy observer is added only when registration succeeded. It removes the same wrapper
     * instance, which is created fresh on each call.
     */
    fun <Action : XhsAction> registerConsumerWithLifecycle(
        lifecycleOwner: LifecycleOwner,
        actionClass: Class<Action>,
        doOnAction: (Action) -> Unit
    ): Boolean {
        val wrapperConsumer = object : ActionConsumer<Action>() {
            override fun consumeAction(action: Action, repost: Boolean) {
                doOnAction(action)
            }
        }

        val result = this.registerConsumer(actionClass, wrapperConsumer)
        when {
            result -> lifecycleOwner.lifecycle.addObserver(object : DefaultLifecycleObserver {
                override fun onDestroy(owner: LifecycleOwner) {
                    unregisterConsumer(actionClass, wrapperConsumer)
                }
            })
        }
        return result
    }

    /**
     * Gets or creates the holder for the exact class. It then appends that holder to every cached
     * hierarchy set whose key is clazz or a subclass of it. For example, registering for a
     * supertype after a subtype action was already sent adds the new holder to the subtype's
     * cached set. The return value comes from the holder's addConsumer.
     */
    fun <ACTION : XhsAction> registerConsumer(
        clazz: Class<out ACTION>,
        actionConsumer: ActionConsumer<ACTION>
    ): Boolean {
        val consumerHolder = synchronized(
            exactConsumerHolders
        ) {
            val holder =
                exactConsumerHolders.getOrPut(clazz) {
                    ConsumerHolder<ACTION>(this)
                }
            holder
        } as ConsumerHolder<ACTION>

        // Taken after the exactConsumerHolders lock is released, whereas sendActionWithHierarchy
        // takes that lock while holding this one.
        synchronized(holdersByActionClass) {
            holdersByActionClass.filter { (key, _) ->
                clazz == key || clazz.isAssignableFrom(key)
            }.forEach { (_, set) -> set += (consumerHolder) }
        }
        return consumerHolder.addConsumer(actionConsumer)
    }

    fun <Action : XhsAction> registerConsumerFunction(
        actionClass: Class<Action>,
        doOnAction: (Action) -> Unit
    ): Boolean {
        val wrapperConsumer = object : ActionConsumer<Action>() {
            override fun consumeAction(action: Action, repost: Boolean) {
                doOnAction(action)
            }
        }
        return this.registerConsumer(actionClass, wrapperConsumer)
    }

    fun <Service : DispatcherService> addServiceProvider(
        clazz: Class<Service>,
        serviceProvider: DispatcherServiceProvider<Service, *>
    ) {
        synchronized(serviceProvidersByClass) {
            serviceProvidersByClass.getOrPut(clazz) { mutableSetOf() }.add(serviceProvider)
        }
    }

    /**
     * Only provide is overridden, so matching uses the base provider's accept.
     */
    fun <Service : DispatcherService, T> registerServiceProvider(
        clazz: Class<Service>,
        onService: (Service) -> T
    ) {
        addServiceProvider(clazz, object : DispatcherServiceProvider<Service, T>() {
            override fun provide(input: Service): T {
                return onService(input)
            }
        })
    }

    /**
     * A sticky action creates a holder for its class if none exists, so dispatchAction is still
     * called. A non-sticky action with no holder returns silently, even when a consumer is
     * required.
     */
    fun <ACTION : XhsAction> sendAction(action: ACTION) {
        val consumersSet = synchronized(exactConsumerHolders) {
            when {
                (action.isSticky()) -> {
                    exactConsumerHolders.getOrPut(action.javaClass) { ConsumerHolder<ACTION>(this) } as ConsumerHolder<ACTION>
                }
                else -> exactConsumerHolders[action.javaClass] as? ConsumerHolder<ACTION>
            }
        } ?: return

        // Here a missing consumer is only logged and dispatch still proceeds.
        // sendActionWithHierarchy throws in the same case instead.
        if (!consumersSet.hasConsumers() && action.isConsumerRequired()) {
            XHSLog.errorAppLogThrowable(
                "ActionDispatcher",
                RuntimeException("action has not consumer $action")
            )
        }
        consumersSet.dispatchAction(action)
    }

    /**
     * Reaches holders for the runtime class and all its registered supertypes, except a holder
     * keyed by Any.
     */
    fun <ACTION : XhsAction> sendActionWithHierarchy(action: ACTION) {
        val consumersSet = synchronized(
            holdersByActionClass
        ) {
            val clazz = action.javaClass
            val consumersSet = synchronized(
                exactConsumerHolders
            ) {
                // The matching set is computed only on the first send for a runtime class. After
                // that it comes from the cache, which only registerConsumer extends.
                holdersByActionClass.getOrPut(clazz) {
                    exactConsumerHolders.filter {
                        when {
                            (it.key == Any::class.java) -> false
                            else -> {
                                it.key == clazz || it.key.isAssignableFrom(
                                    clazz
                                )
                            }
                        }
                    }.map { it.value }.toMutableSet()
                }
            }
            // Copied to a list before leaving the lock, and then narrowed to holders that
            // currently have consumers.
            consumersSet.toList()
        }.filter { holder ->
            when {
                (holder.hasConsumers()) -> true
                else -> {
                    false
                }
            }
        }

        if (consumersSet.isNullOrEmpty()) {
            XHSLog.debugAppLog("ActionDispatcher", "action has not consumer $action")
            // A required action with no live holder throws here rather than only logging.
            if (action.isConsumerRequired()) throw RuntimeException("action has not consumer $action")
        }
        consumersSet.forEach { holder -> (holder as? ConsumerHolder<ACTION>)?.dispatchAction(action) }
    }

    fun <ACTION : XhsAction> unregisterConsumer(
        clazz: Class<out ACTION>,
        actionConsumer: ActionConsumer<ACTION>
    ) {
        // The lock is the Class object, not the map. The emptied holder stays in both maps, and an
        // unknown class is a no-op.
        synchronized(clazz) {
            (exactConsumerHolders[clazz] as? ConsumerHolder<ACTION>)?.removeConsumer(actionConsumer)
        }
    }

    override fun toString(): String {
        // Combines tag, context, fragment and the default identity string, so two dispatchers with
        // equal tags can be told apart.
        return "$tag:$context;$fragment;${super.toString()}"
    }

    /**
     * Both function properties must be set before accept or provide is called, or lateinit access
     * throws.
     */
    private class ServiceMatchingProvider : DispatcherServiceProvider<DispatcherService, Any>() {
        lateinit var serviceMatcher: (DispatcherService) -> Boolean
        lateinit var serviceFactory: (DispatcherService) -> Any
        override fun accept(input: DispatcherService): Boolean = serviceMatcher(input)

        override fun provide(input: DispatcherService): Any {
            return serviceFactory(input)
        }
    }

    /**
     * Reports intercepting as enabled. It forwards each action and repost flag to onAction, which
     * must be assigned before the first call.
     */
    private class StickyActionConsumer : ActionConsumer<XhsAction>() {
        lateinit var onAction: (XhsAction) -> Unit
        override fun isInterceptEnabled(): Boolean = true
        override fun consumeAction(action: XhsAction, repost: Boolean) = onAction(action)
    }
}
