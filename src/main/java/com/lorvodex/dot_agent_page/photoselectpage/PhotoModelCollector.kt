/*
 * Receives each nullable PhotoSelectModel and, after the patch proxy check, returns without acting
 * on the value.
 */
package com.lorvodex.dot_agent_page.photoselectpage

import com.lorvodex.robust.PatchProxy
import kotlinx.coroutines.flow.FlowCollector

internal object PhotoModelCollector : FlowCollector<PhotoSelectModel?> {
    override suspend fun emit(value: PhotoSelectModel?) {
        if (PatchProxy.proxy1Para(value, this, PhotoModelCollector::class.java, 85037).isSupported) {
            return
        }
    }
}
