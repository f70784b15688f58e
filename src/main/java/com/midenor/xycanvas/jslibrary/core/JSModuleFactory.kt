package com.midenor.xycanvas.jslibrary.core

/**
 * JS模块构建工厂
 */
interface JSModuleFactory {
}
