package com.lorvodex.net.gen.model

/**
 * Members of IJarvisImageTemplateInfo that its model classes implement.
 */
interface IJarvisImageTemplateInfo
