package com.lorvodex.rn.spi

/**
 * React View 容器代理
 */
interface IRNViewContainerProxy {
}
