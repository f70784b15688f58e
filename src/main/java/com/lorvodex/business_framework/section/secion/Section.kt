package com.lorvodex.business_framework.section.secion

import org.koin.core.scope.Scope

abstract class Section : AbsSection() {

    lateinit var scopeLazy: Lazy<*>

    override val scope: Scope
        get() = scopeLazy.value as Scope

    override fun onPreBind() {
        if (canShow()) {
            bindDataIfNeeded()
        } else {
            setSectionVisible(false)
        }
    }

    override fun onPostBind() {
        // Always init ui regardless of canShow.
        initSectionIgnoreCanShow()
        if (canShow()) {
            // only create view if canShow is true
            createView()
            initView()
        }
    }

    final override fun onRefreshData() {
        // onPostBind runs first, so views exist before data is bound or visibility changes.
        onPostBind()
        onPreBind()
        // When the context is disabled, an attach that happened before binding may not have been
        // delivered, so it is replayed here.
        if (!sectionContext.isEnabled()) {
            if (sectionViewNullable?.isAttachedToWindow == true && attachedFlag != true) {
                // section is ignore & bound & attached to window, but the attach event is missed.
                // invoke onViewAttached manually
                if (canShow()) {
                    onAttachHook()
                }
            }
        }
    }

    final override fun onUpdateData() {
        // Payload binding only applies after a full bind. Otherwise the whole refresh runs.
        if (dataBound) {
            if (canShow()) {
                bindDataPayload()
            } else {
                setSectionVisible(false)
            }
        } else {
            // Data is not bound, so we have to refresh the data to bind the data
            onRefreshData()
        }
    }

    /**
     * Forbid subclasses
     */
    final override fun onAttachHook() {
        // Attach callbacks are dropped until data is bound.
        if (dataBound) {
            onViewAttached()
        }
    }

    /**
     * Forbid subclasses
     */
    final override fun onDetachHook() {
        // Detach callbacks are likewise dropped while data is unbound.
        if (dataBound) {
            onViewDetached()
        }
    }


    open override fun onParseData(data: Any, refresh: Boolean) {
        parseData(data, refresh)
    }

    final override fun onClearData() {
        clearData(false)
    }

    final override fun onRecycle() {
        onMoveToRecycle()
    }
}
