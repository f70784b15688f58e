/*
 * One share entry made of five strings, each of which has a default.
 */
package com.lorvodex.entities.share

data class ShareItem(val type: String = "", val title: String = "", val image: String = "", val link: String = "", val channel: String = "")
