package com.lorvodex.net.gen.model

/**
 * Members of IJarvisPageSearchRes that its model classes implement.
 */
interface IJarvisPageSearchRes
