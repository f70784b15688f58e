package com.lorvodex.net.gen.model

/**
 * Members of IJarvisReviewTab that its model classes implement.
 */
interface IJarvisReviewTab
