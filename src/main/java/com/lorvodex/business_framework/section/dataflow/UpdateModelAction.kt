package com.lorvodex.business_framework.section.dataflow

/**
 * 数据模型变化Action基类
 */
abstract class UpdateModelAction
