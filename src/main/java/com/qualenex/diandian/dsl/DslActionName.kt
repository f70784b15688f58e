package com.qualenex.diandian.dsl

/**
 * No constants yet; DslInitHelper registers action names as string literals.
 */
object DslActionName {
    //定义 action 的名称
}
