/*
 * Seven share message kinds, from NOTE through SEARCH, in declaration order.
 */
package com.lorvodex.entities.diandian

enum class DianDianShareMessageType {
    NOTE, PRODUCT, POI, COMMENT, WORD_NOTE, PROFILE, SEARCH
}
