package com.qualenex.diandian.dsl.capability

import java.lang.ref.WeakReference

/**
 * Holds the chat page's capability while it is bound; held weakly, so a destroyed page is not
 * kept alive. The DSL card actions read it and drop their call when nothing is bound.
 */
object MainActivityCapabilityHolder {
    @Volatile
    private var capabilityRef: WeakReference<MainActivityCapability>? = null

    fun bind(capability: MainActivityCapability) {
        capabilityRef = WeakReference(capability)
    }

    /**
     * Clears the holder only when [capability] is the one bound, so a page leaving after another
     * one bound does not unbind it.
     */
    fun unbind(capability: MainActivityCapability) {
        if (capabilityRef?.get() === capability) {
            capabilityRef = null
        }
    }

    fun getCapability(): MainActivityCapability? = capabilityRef?.get()
}
