package com.lorvodex.net.gen.model

/**
 * Members of IJarvisPageLableCategoryRes that its model classes implement.
 */
interface IJarvisPageLableCategoryRes
