/*
 * One shared Gson instance that decodes auth frames and serializes coordinates.
 */
package com.lorvodex.dot_agent_page.manager

import com.google.gson.Gson

internal object DotsLocationAuthorizationJson {
    val gson: Gson = Gson()
}
