/*
 * Declares an empty interface that types can implement as a marker.
 */
package com.lorvodex.net.gen.model

interface IEdith2TransitionCategoryInfo
