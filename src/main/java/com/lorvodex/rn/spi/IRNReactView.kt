package com.lorvodex.rn.spi

/**
 * RN View容器
 */
interface IRNReactView {
}
