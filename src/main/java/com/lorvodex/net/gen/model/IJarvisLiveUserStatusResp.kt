package com.lorvodex.net.gen.model

/**
 * Members of IJarvisLiveUserStatusResp that its model classes implement.
 */
interface IJarvisLiveUserStatusResp
