package com.lorvodex.dots.apm

/**
 * 长图 APM 封装
 */
