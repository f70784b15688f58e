package com.lorvodex.dot_agent_page.selectnotepage

import com.lorvodex.business_framework.action_dispatcher.XhsAction
import com.lorvodex.dot_agent_page.selectnotepage.folderdetail.FolderDetailResult

/**
 * 收藏夹详情选中结果变化 Action
 *
 */
class FolderDetailSelectionChangedAction(val result: FolderDetailResult) : XhsAction(true, false)
