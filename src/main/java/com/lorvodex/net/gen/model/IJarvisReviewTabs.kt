package com.lorvodex.net.gen.model

/**
 * Members of IJarvisReviewTabs that its model classes implement.
 */
interface IJarvisReviewTabs
