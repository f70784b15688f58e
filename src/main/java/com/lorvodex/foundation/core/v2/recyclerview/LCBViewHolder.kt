/*
 * Wraps an item view as a RecyclerView holder that also implements ViewHolderDelegate by handing
 * each callback to the delegate it was built with. Every member first gives PatchProxy a fixed id.
 * When the proxy takes the call, its answer is used and the delegate is not reached; otherwise the
 * local body runs. The linker is kept beside the view so binders can reach its state and event
 * flows.
 */
package com.lorvodex.foundation.core.v2.recyclerview

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.lorvodex.foundation.core.v2.Linker
import com.lorvodex.robust.PatchProxy
import kotlinx.android.extensions.LayoutContainer

class LCBViewHolder<T>(
    override val containerView: View,
    linker: Linker,
    val delegate: ViewHolderDelegate<T>
) : RecyclerView.ViewHolder(containerView), LayoutContainer, ViewHolderDelegate<T> {
    val linker: Linker = linker
        get() {
            // Returns the proxy's Linker when the call is supported, else the value given to the
            // constructor.
            val proxy = PatchProxy.proxy0Para(this, LCBViewHolder::class.java, 31867)
            return if (proxy.isSupported) {
                proxy.result as Linker
            } else field
        }

    override fun bind(position: Int, data: T, payload: Any?) {
        // A true result from the void proxy means the call was handled there, so the delegate is
        // skipped. The position is boxed so it can be passed as an object.
        if (PatchProxy.proxyVoid3Para(Integer(position), data, payload, this, LCBViewHolder::class.java, 31868)) {
            return
        }
        delegate.bind(position, data, payload)
    }

    override fun shouldHandle(position: Int): Boolean {
        // The delegate's answer is used only when the proxy does not supply one.
        val proxy = PatchProxy.proxy1Para(Integer(position), this, LCBViewHolder::class.java, 31869)
        return if (proxy.isSupported) {
            proxy.result as Boolean
        } else delegate.shouldHandle(position)
    }

    override fun onAttached(position: Int) {
        if (PatchProxy.proxyVoid1Para(Integer(position), this, LCBViewHolder::class.java, 31870)) {
            return
        }
        delegate.onAttached(position)
    }

    override fun onDetached(position: Int) {
        if (PatchProxy.proxyVoid1Para(Integer(position), this, LCBViewHolder::class.java, 31871)) {
            return
        }
        delegate.onDetached(position)
    }

    override fun onRecycled(position: Int) {
        if (PatchProxy.proxyVoid1Para(Integer(position), this, LCBViewHolder::class.java, 31872)) {
            return
        }
        delegate.onRecycled(position)
    }
}
