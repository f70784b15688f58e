package com.qualenex.diandian.settlement.variants.repo

import com.qualenex.diandian.settlement.variants.entities.GoodsVariantPopupBean

/**
 * Main Data State here
 */
data class CurrentSpecOptionState(
    //当更新数据源
    val updateSource: UpdateSource,
    //上次选中的 template
    val lastSelectedTemplate: GoodsVariantPopupBean.TemplateData?,
    //当前所有的规格
    val currentSpecOptionState: Map<SpecKey, List<SpecOptionDataHolder>>?,
    //当前选中的Template 数据，没有则为null
    val selectedTemplate: GoodsVariantPopupBean.TemplateData?,
    //切换规格组合 产生未选中规格
    val currentUnSelectSpecList: List<SpecKey>,
    //当前用户选择选中的规格
    val currentSelectedSpecOptions: List<SpecOption>,
    //需要隐藏的置灰信息
    val disableAttrHiddenSet: Set<String>
)
