package com.qualenex.diandian.model

/**
 * Sug加载UI状态数据
 */
object SearchSugLoading
