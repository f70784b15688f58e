/*
 * Shared default AlbumABConfig with optimizeThread on, reached from Java through AlbumABConfigKt.
 */
@file:JvmName("AlbumABConfigKt")

package com.lorvodex.redalbum.config

val defaultConfig: AlbumABConfig = AlbumABConfig(optimizeThread = true)
