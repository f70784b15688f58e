package com.lorvodex.net.gen.model

/**
 * Members of IJarvisImageTemplateSlieSlipImage that its model classes implement.
 */
interface IJarvisImageTemplateSlieSlipImage
