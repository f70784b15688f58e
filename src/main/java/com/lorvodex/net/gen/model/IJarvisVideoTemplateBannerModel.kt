package com.lorvodex.net.gen.model

/**
 * Members of IJarvisVideoTemplateBannerModel that its model classes implement.
 */
interface IJarvisVideoTemplateBannerModel {
    val videoTemplateBanners: Array<JarvisVideoTemplateBanner>?
}
