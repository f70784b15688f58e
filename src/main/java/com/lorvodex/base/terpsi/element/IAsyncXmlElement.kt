/*
 * Shows an XML layout without blocking on inflation when the element is created. It uses a view
 * already cached in AsyncViewInflater if there is one; otherwise it inflates asynchronously.
 * Either way the view is stored as the lazy view and attached through addLazyView.
 */
package com.lorvodex.base.terpsi.element

import com.lorvodex.base.terpsi.AsyncViewInflater
import com.lorvodex.base.terpsi.IEvent
import com.lorvodex.base.terpsi.IViewModel

abstract class IAsyncXmlElement<DATA, EVENT: IEvent, VM : IViewModel<DATA, EVENT>> : ILazyXmlElement<DATA, EVENT, VM>() {
    override fun onCreate() {
        super.onCreate()
        AsyncViewInflater.takeView(layoutResId())?.let {
            this.setLazyView(it)
            this.addLazyView()
        } ?: AsyncViewInflater.inflateAsync(
            layoutResId(),
            context,
        ) {
            this.setLazyView(it)
            this.addLazyView()
        }
    }
}
