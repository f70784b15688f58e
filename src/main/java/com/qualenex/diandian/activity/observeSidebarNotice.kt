/*
 * Suspends while it collects the session view model's sidebar notice flow. Every emission, null
 * included, goes to the drawer manager, so a null can clear or reset the notice.
 */
package com.qualenex.diandian.activity

import com.qualenex.diandian.bean.SidebarNoticeBean

/**
 * 监听侧边栏公告。
 */
internal suspend fun observeSidebarNotice(
    activity: MainActivity2,
) {
    activity.sessionViewModel.getSidebarNoticeFlow().collect { notice: SidebarNoticeBean? ->
        MainActivity2.getDrawerManager(activity).updateSidebarNotice(notice)
    }
}
