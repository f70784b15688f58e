package com.qualenex.diandian.viewmodel

import com.qualenex.diandian.model.ChatWelcomeQueryItem

/** 欢迎语查询项过滤器 */
private val WelcomeQueryItemFilter = { item: Any ->
    item is ChatWelcomeQueryItem
}
