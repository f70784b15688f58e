/*
 * Relays scroll events from a scrolling parent to a single TextSelectionLayout host: subclasses
 * implement onHostScroll, and the notify methods forward scroll start, change and stop to the
 * host.
 */
package com.lorvodex.redview.textview.selection

import com.lorvodex.robust.PatchProxy

abstract class ParentScrollBridge {
    /**
     * Null until setHost is called, so every notify call does nothing; a later setHost replaces
     * the earlier host.
     */
    private var host: TextSelectionLayout? = null

    fun setHost(host: TextSelectionLayout){
        if(PatchProxy.proxyVoid1Para(host, this, ParentScrollBridge::class.java, 65)) {
            return
        }
        this.host = host
    }

    abstract fun onHostScroll(dy: Int)

    fun notifyScrollStart() {
        if(PatchProxy.proxyVoid0Para(this, ParentScrollBridge::class.java, 68)) {
            return
        }
        this.host?.onScrollStart()
    }

    fun notifyScrollEnd() {
        if(PatchProxy.proxyVoid0Para(this, ParentScrollBridge::class.java,72)) {
            return
        }
        this.host?.onScrollStop()
    }

    fun notifyScrollChanged() {
        if(PatchProxy.proxyVoid0Para(this, ParentScrollBridge::class.java,70)) {
            return
        }
        this.host?.onScrolled()
    }
}
