/*
 * Gson type token for String, which supplies Gson with the target type at runtime.
 */
package com.lorvodex.dot_agent_page.agent.input.input_bar

import com.google.gson.reflect.TypeToken

internal class StringTypeToken : TypeToken<String>()
