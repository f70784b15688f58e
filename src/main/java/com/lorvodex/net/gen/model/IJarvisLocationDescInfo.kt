package com.lorvodex.net.gen.model

/**
 * Members of IJarvisLocationDescInfo that its model classes implement.
 */
interface IJarvisLocationDescInfo
