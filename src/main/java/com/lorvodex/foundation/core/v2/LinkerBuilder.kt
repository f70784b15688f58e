/*
 * Gathers qualifiers, a presenter, controllers and a scope DSL, merging nested configs through
 * embed, and build then applies them to the linker field. That field must be assigned before
 * build, attachView or createLinker, because each of them reads it. build registers the linker
 * with the parent, optionally inherits the parent's scope data, initializes components and
 * schedules child setup.
 */
@file:OptIn(com.lorvodex.foundation.core.v2.annotation.LCBInternalApi::class)

package com.lorvodex.foundation.core.v2

import android.view.View
import org.koin.dsl.ScopeDSL

class LinkerBuilder(private val parent: Linker? = null) {

    lateinit var linker: Linker

    var qualifier: Enum<*>? = null
    var presenter: Presenter? = null
    var controller: Controller? = null
    var childInitializer: (ChildLinkerBuilder.(view: View) -> Unit)? = null

    var qualifiers: MutableSet<Enum<*>> = mutableSetOf()
    var controllers: List<Controller> = ArrayList()
    var dsl: ScopeDSL.() -> Unit = {}

    /**
     * 组装子 linker
     */
    fun embed(initializer: LinkerBuilder.() -> Unit) {
        // The nested builder has no parent, so only its settings are merged, not its linker.
        val builder = LinkerBuilder().apply(initializer)

        builder.qualifier?.let {
            qualifiers.add(it)
        }
        qualifiers.addAll(builder.qualifiers)
        // The first presenter set wins, and a later embed cannot replace it.
        if (presenter == null) {
            presenter = builder.presenter
        }
        builder.controller?.let {
            controllers = controllers + it
        }
        controllers = controllers + builder.controllers

        // Chains the DSL blocks so earlier ones run first; capturing previous keeps dsl from
        // calling itself.
        val previous = dsl
        dsl = {
            previous()
            builder.dsl(this)
        }
    }

    fun build(): LinkerBuilder {
        if (LCB.bizSwitch.isScopeQualifierEnabled()) {
            // 合并 linker 自带的初始化配置
            embed(linker.initializer)

            linker.qualifiers = buildSet {
                qualifiers.forEach {
                    add(it.enumToQualifier())
                }
                qualifier?.let {
                    add(it.enumToQualifier())
                }
            }
        }
        parent?.addChild(linker)

        // Copies the parent's cached nodes and looks up each parent qualifier via findScopeNode
        // before initWithComponent runs the DSL.
        if (LCB.bizSwitch.isParentScopeInheritEnabled()) {
            parent?.nodeCache?.forEach { (key, value) ->
                linker.cacheNode(key, value.get())
            }

            parent?.qualifiers?.forEach {
                linker.findScopeNode(it)
            }
        }

        // controller and presenter may be null and are passed in the list as they are.
        linker.initWithComponent(dsl, controllers + controller + presenter)
        childInitializer?.let { linker.buildChild(it) }
        return this
    }

    fun attachView(view: View) {
        linker.view = view
        presenter?.view = view
        linker.completeViewTrigger()
    }

    fun createLinker(): Linker {
        return linker
    }
}
