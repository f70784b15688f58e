/*
 * Lazy initializer for a section's SectionPayloadPropertyStore; AbsSection runs it once, on the
 * first access to payloadStore.
 */
package com.lorvodex.business_framework.section.secion

import com.lorvodex.business_framework.section.dataflow.SectionPayloadPropertyStore

class PayloadPropertyStoreFactory(val section: AbsSection) : () -> SectionPayloadPropertyStore {
    override fun invoke(): SectionPayloadPropertyStore {
        return SectionPayloadPropertyStore(section)
    }

}
