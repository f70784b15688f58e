package com.qualenex.diandian.model

/**
 * 对话页，侧边栏item，基类
 */
interface ChatDrawerItem
