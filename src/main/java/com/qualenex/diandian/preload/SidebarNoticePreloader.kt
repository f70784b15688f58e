/*
 * Preloads the sidebar notice through the DataPreloadCache base, fetching it from the
 * SessionRepository that the companion object holds beside the single shared instance.
 */
package com.qualenex.diandian.preload

import com.qualenex.diandian.bean.SidebarNoticeBean
import com.qualenex.diandian.repository.SessionRepository

class SidebarNoticePreloader : DataPreloadCache<SidebarNoticeBean>("dian-SidebarNoticePreloader") {

    companion object {
        @JvmField
        val instance = SidebarNoticePreloader()
        @JvmField
        val sessionRepository = SessionRepository()
    }

    override suspend fun fetchData(generation: Int): SidebarNoticeBean? {
        val notice = sessionRepository.getSidebarNotice()
        // A successful response still yields null unless isCurrentGeneration accepts the given
        // generation, so a superseded fetch never returns its data.
        return if (notice.isSuccess && isCurrentGeneration(generation)) {
            notice.data
        } else null
    }
}
