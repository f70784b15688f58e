package com.lorvodex.dot_agent_page.selectnotepage

import com.lorvodex.business_framework.action_dispatcher.XhsAction

/**
 * 父页面确认按钮启用/禁用状态变化 Action
 *
 */
class ParentConfirmEnabledChangedAction(val isEnabled: Boolean) : XhsAction(true, false)
