package com.lorvodex.business_framework.koinscope

/**
 * 提供全局都用依赖的提供者
 */
interface IGlobalModuleProvider
