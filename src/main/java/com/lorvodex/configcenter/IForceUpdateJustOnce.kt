package com.lorvodex.configcenter

/**
 * 标记接口
 */
interface IForceUpdateJustOnce
