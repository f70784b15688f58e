package com.lorvodex.base.terpsi

/**
 * 异步加载View
 */
interface IAsyncViewInflater
