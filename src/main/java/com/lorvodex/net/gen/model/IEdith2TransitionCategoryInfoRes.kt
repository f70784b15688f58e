/*
 * Declares a marker interface that has no members at all.
 */
package com.lorvodex.net.gen.model

interface IEdith2TransitionCategoryInfoRes
