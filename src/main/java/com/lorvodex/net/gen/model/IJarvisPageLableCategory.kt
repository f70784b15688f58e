package com.lorvodex.net.gen.model

/**
 * Members of IJarvisPageLableCategory that its model classes implement.
 */
interface IJarvisPageLableCategory
