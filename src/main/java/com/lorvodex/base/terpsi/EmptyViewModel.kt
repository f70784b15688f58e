/*
 * Supplies no-op initialize and dispose and always returns the shared EmptyEvent singleton.
 */
package com.lorvodex.base.terpsi

/**
 * 空VM，用于为组件设置默认VM
 */
open class EmptyViewModel<DATA> : IViewModel<DATA, EmptyEvent>() {

    override fun initialize() {
    }

    override fun dispose() {
    }

    override fun createEvent(): EmptyEvent {
        return EmptyEvent
    }
}
