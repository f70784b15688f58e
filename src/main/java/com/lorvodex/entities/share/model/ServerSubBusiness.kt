/*
 * Server-side sub-business codes; each constant carries its wire string in value.
 */
package com.lorvodex.entities.share.model

enum class ServerSubBusiness(val value: String) {
    NORMAL_SHARE("NORMAL_SHARE");
}
