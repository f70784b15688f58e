package com.lorvodex.dots.message

/**
 * 上传图片分类常量。
 */
object DotsInputImageType {
    /** 以图搜图 */
    const val IMAGE_SEARCH: String = "image_search"

    /** 试衣按钮 */
    const val TRY_ON_BUTTON: String = "try_on_button"

    /** outfit 页 full size 输入栏 */
    const val OUTFIT_FULL_SIZE_PAGE_INPUT: String = "outfit_full_size_page_input"

    /** 虚拟衣橱（虚拟试衣橱）输入 */
    const val VIRTUAL_FITTING_ROOM_INPUT: String = "virtual_fitting_room_input"

    /**
     * 兜底。
     */
    const val OTHERS: String = "others"
}
