package com.midenor.xycanvas.jslibrary.core

import java.util.concurrent.ConcurrentHashMap

/**
 * 模块信息容器
 *
 * @property jsModule JSModule
 * @property methodMap ConcurrentHashMap<String, ModuleMethodItem>
 */
class ModuleInfoContainer(
  val jsModule: JSModule,
  val methodMap: ConcurrentHashMap<String, ModuleMethodItem> = ConcurrentHashMap()
)
