package com.lorvodex.business_framework.section.secion

import com.lorvodex.business_framework.section.dataparser.SectionDataStore

/**
 * Lazy initializer that creates the section's SectionDataStore once, on the first access to
 * AbsSection.dataStore.
 */
class SectionDataStoreFactory(val section: AbsSection) : () -> SectionDataStore {
    override fun invoke(): SectionDataStore {
        return SectionDataStore(section)
    }

}
