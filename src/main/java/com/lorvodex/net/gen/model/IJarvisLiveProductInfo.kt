package com.lorvodex.net.gen.model

/**
 * Members of IJarvisLiveProductInfo that its model classes implement.
 */
interface IJarvisLiveProductInfo
