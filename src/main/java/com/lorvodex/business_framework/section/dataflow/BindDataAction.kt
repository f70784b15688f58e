package com.lorvodex.business_framework.section.dataflow

import com.lorvodex.business_framework.action_dispatcher.XhsAction

/**
 * 触发Section绑定数据的Action
 */
class BindDataAction <T> : XhsAction()
