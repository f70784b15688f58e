/*
 * One shared marker object, exposed to Java as a static field.
 */
@file:JvmName("SectionViewHolderKt")

package com.lorvodex.business_framework.section.recycleview

@JvmField
val sentinel = Any()
