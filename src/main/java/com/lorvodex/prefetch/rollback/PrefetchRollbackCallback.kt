package com.lorvodex.prefetch.rollback

/**
 * 预置资源回滚监听
 * */
interface PrefetchRollbackCallback
