package com.lorvodex.skynet.tracker

/**
 * 每次请求附带的上下文信息，自定义
 */
interface RequestParameter {

}
