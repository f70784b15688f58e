package com.qualenex.diandian.model

interface ChatMultipleSelect {

    /**
     * 设置是否支持展示多选收藏入口
     */
    fun setSupportCollect(supportCollect: Boolean)

    /**
     * 是否支持展示多选收藏入口
     */
    fun isSupportCollect(): Boolean

    /**
     * 设置是否支持长按事件
     */
    fun setSupportLongPress(support: Boolean)

    /**
     * 是否支持长按事件
     */
    fun isSupportLongPress(): Boolean

    /**
     * 选中选择框
     */
    fun setSelected(selected: Boolean)


    fun isSelected(): Boolean


    /**
     * Enters or leaves multi-select mode, apart from whether this item itself is checked.
     */
    fun setSelectedMode(selectedMode: Boolean)


    fun isSelectedMode(): Boolean
}
