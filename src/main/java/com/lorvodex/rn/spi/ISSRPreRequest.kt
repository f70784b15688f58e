package com.lorvodex.rn.spi

/**
 * RN SSR接口
 *
 */
interface ISSRPreRequest {
}
