/*
 * Base class for section components with lifecycle hooks. scope is lateinit, so it must be
 * assigned before any Koin lookup made through KoinScopeComponent.
 */
package com.lorvodex.business_framework.section.secion

import org.koin.core.component.KoinScopeComponent
import org.koin.core.scope.Scope

/**
 * Section 组件基类，持有 Koin [Scope]，回调方法默认空实现。
 */
abstract class AbsSectionComponent : KoinScopeComponent {

    override lateinit var scope: Scope

    open fun onCreate() {}

    /**
     * Unlike the other hooks, this one is not open, so subclasses cannot override it.
     */
    fun onPrepare() {}

    open fun onAttach() {}

    open fun onDetach() {}

    open fun onResume() {}

    open fun onPause() {}

    open fun onRecycle() {}

    open fun onDestroy() {}

}
