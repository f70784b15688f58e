/*
 * Ties a view, a list of components, Koin modules and child linkers to one scope node.
 * initWithComponent registers and loads the scope's flows and view trigger, attaches the
 * components, initializes the controllers, and defers view setup until the trigger fires. destroy
 * tears down child nodes, child linkers, components and subscriptions. LCB.bizSwitch decides
 * whether destroy also removes the view, unlinks from the parent and closes the scope, or whether
 * detach does the view removal and unlinking while modules and scope stay open.
 */
@file:OptIn(com.lorvodex.foundation.core.v2.annotation.LCBInternalApi::class)

package com.lorvodex.foundation.core.v2

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.lorvodex.foundation.core.v2.annotation.LCBInternalApi
import com.lorvodex.foundation.core.v2.flow.EventFlow
import com.lorvodex.foundation.core.v2.flow.StateFlow
import com.lorvodex.foundation.core.v2.internal.Const
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.PublishSubject
import org.koin.core.module.Module
import org.koin.dsl.ScopeDSL
import org.koin.dsl.module

abstract class Linker : ScopeNode(), ILinkerHook {

    open class NodeContainer

    lateinit var view: View

    /**
     * Raised once when destroy starts and once when it ends. It is 0 before any destroy, 1 while
     * the first destroy runs, and 2 after it completes.
     */
    @JvmField
    internal var destroyDepth: Int = 0

    @JvmField
    internal val hookImpl: LinkerHookImpl = LinkerHookImpl()

    @JvmField
    internal val initializer: (LinkerBuilder.() -> Unit) = {}

    @JvmField
    val disposables: CompositeDisposable = CompositeDisposable()

    @JvmField
    val components: MutableList<LinkerComponent> = mutableListOf()

    @JvmField
    val modules: MutableList<Module> = mutableListOf()

    @JvmField
    val childLinkers: MutableList<com.lorvodex.foundation.framework.v2.Linker<*, *, *>> = mutableListOf()

    val context: Context by lazy { view.context }

    @LCBInternalApi
    val presenter: Presenter?
        get() = components.filterIsInstance<Presenter>().firstOrNull()

    @LCBInternalApi
    val controllers: List<Controller>
        get() = components.filterIsInstance<Controller>()

    abstract fun initView()

    open fun onLoaded() {}

    @LCBInternalApi
    val isRetained: Boolean
        get() = if (LCB.bizSwitch.isEnabled) {
            // Example: during the first destroy the depth is 1, so this is false; once that
            // destroy finishes the depth is 2, so this is true.
            destroyDepth > 1
        } else {
            // With the switch off, destroy closes the scope as its last step, so a closed scope
            // marks the linker as retained.
            !scope.isNotClosed()
        }

    fun initWithComponent(dependency: (ScopeDSL.() -> Unit), components: List<LinkerComponent?>) {
        // declare dependency
        modules.add(module {
            scope(getScopeQualifier()) {
                scoped(org.koin.core.qualifier.named(Const.Dependency.STATE_FLOW)) {
                    StateFlow()
                }
                scoped(org.koin.core.qualifier.named(Const.Dependency.EVENT_FLOW)) {
                    EventFlow()
                }
                scoped(org.koin.core.qualifier.named(Const.Dependency.VIEW_TRIGGER)) {
                    PublishSubject.create<Any>()
                }
                dependency()
            }
        })
        getKoin().loadModules(modules)

        // attach components, then initialize controllers
        this.components.addAll(components.filterNotNull())
        this.components.forEach {
            it.attachNode(this)
        }
        controllers.forEach { it.initialize() }

        // attach view
        onViewTrigger {
            initView()
            presenter?.onInit()
            onLoaded()
        }
    }

    open fun <L : Linker> replaceLinker(clazz: Class<L>): ReplaceLinkerBuilder? {
        return hookImpl.removeReplacement(clazz)
    }

    val hasView: Boolean
        get() = this::view.isInitialized

    fun getChildLinkers(): List<com.lorvodex.foundation.framework.v2.Linker<*, *, *>> {
        return childLinkers
    }

    open fun getInitializer(): (LinkerBuilder.() -> Unit) {
        return initializer
    }

    /**
     * Returns the same instance as disposables.
     */
    val disposables2: CompositeDisposable
        get() = disposables

    fun detach() {
        // destroy runs first, so children and components are torn down before the view leaves its
        // parent.
        destroy()
        if (LCB.bizSwitch.isEnabled) {
            // with the switch on, destroy() leaves view and tree removal to this call
            if (this::view.isInitialized) {
                (view.parent as? ViewGroup)?.removeView(view)
            }
            parent?.removeChild(this)
        }
    }

    fun destroy() {
        destroyDepth++
        getChildren().filterIsInstance<Linker>().forEach {
            it.destroy()
        }
        childLinkers.forEach {
            it.detach()
        }
        components.forEach {
            it.onDestroy()
        }
        // Once disposed, a CompositeDisposable disposes at once anything added to it later.
        disposables.dispose()
        if (!LCB.bizSwitch.isEnabled) {
            if (this::view.isInitialized) {
                (view.parent as? ViewGroup)?.removeView(view)
            }
            parent?.removeChild(this)
        }
        // Cleared after onDestroy, so presenter returns null and controllers is empty afterwards.
        components.clear()
        if (!LCB.bizSwitch.isEnabled) {
            // With the switch on, the modules stay loaded and the scope stays open.
            getKoin().unloadModules(modules)
            clearCache()
            scope.close()
        }
        destroyDepth++
    }
}
