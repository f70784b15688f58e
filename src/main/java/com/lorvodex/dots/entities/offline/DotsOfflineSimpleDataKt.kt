/*
 * Defines shared constants: string tags naming element types, integer codes for image types, and
 * the native card schema version. @file:JvmName fixes the Java class name that holds them.
 */
@file:JvmName("DotsOfflineSimpleDataKt")

package com.lorvodex.dots.entities.offline

const val DOTS_ELEMENT_DATA_TYPE_MARKDOWN = "markdown"

const val DOTS_ELEMENT_DATA_TYPE_PARAGRAPH = "paragraph"

const val DOTS_ELEMENT_DATA_TYPE_IMAGE = "image"

const val DOTS_ELEMENT_DATA_TYPE_RN = "rn"

// 普通图片
const val DOTS_IMAGE_TYPE_NORMAL = 0

// 草稿
const val DOTS_IMAGE_TYPE_DRAFT = 1

// 商品图
const val DOTS_IMAGE_TYPE_PRODUCT = 2

const val DOTS_IMAGE_TYPE_ERROR = 3

const val DOTS_ELEMENT_DATA_TYPE_SPARK = "spark"

// 画布
const val DOTS_ELEMENT_DATA_TYPE_CANVAS = "canvas"

// 点点原生卡片
const val DOTS_ELEMENT_DATA_TYPE_NATIVE_CARD = "native_card"

/**
 * 点点原生卡片 Schema 版本：V1
 */
const val DOTS_NATIVE_CARD_SCHEMA_VERSION_V1 = 1
