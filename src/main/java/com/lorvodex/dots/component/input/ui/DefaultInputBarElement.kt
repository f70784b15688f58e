/*
 * Binds the base input bar element to DefaultInputBarViewModel, with Unit state and no events,
 * passing bundle and capabilities through.
 */
package com.lorvodex.dots.component.input.ui

import android.os.Bundle
import com.lorvodex.base.terpsi.EmptyEvent
import kotlin.reflect.KClass

open class DefaultInputBarElement(
    initBundle: Bundle? = null,
    hostCapabilities: InputBarHostCapabilities? = null,
) : DotsBaseInputBarElement<Unit, EmptyEvent, DefaultInputBarViewModel>(
    arguments = initBundle,
    hostCapabilities = hostCapabilities,
) {
    /**
     * Returns the view model class as a KClass reference, without creating an instance.
     */
    override fun viewModelClass(): KClass<DefaultInputBarViewModel> = DefaultInputBarViewModel::class
}
