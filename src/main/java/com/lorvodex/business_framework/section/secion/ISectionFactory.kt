package com.lorvodex.business_framework.section.secion

/**
 * 此接口用于创建Section实例化
 */
interface ISectionFactory<Section : AbsSection> {

    /**
     * 构建出来的Section
     */
    fun create(paramHolder: SectionParamHolder): Section

}
