package com.lorvodex.prefetch.rollback

/**
 * 预置资源回滚功能
 * */
internal object PrefetchRollbackManager
