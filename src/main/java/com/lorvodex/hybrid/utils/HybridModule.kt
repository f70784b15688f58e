package com.lorvodex.hybrid.utils

/**
 * @description: MandoModuleEnum 和 RevanModuleEnum 的基类，用于定义hybrid log的module
 */
interface HybridModule
