/*
 * Reads a multilingual copy JSON string from the config center when the object is first used, then
 * parses it with Gson on the first access to dotsCopyWriterConfigs. Any failure is logged and
 * replaced by default copy, so errors never reach callers.
 */
package com.lorvodex.dots

import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.lorvodex.configcenter.defaultCenter
import com.lorvodex.dots.util.dotsLogger

object DotsCopyWriterConfig {

    // 配置中心下发的多语言文案 JSON
    private val multilingualTextConfig: String =
        defaultCenter.getValueNotNull(
            "andr_search_agent_page_multilingual_text_config",
            object : TypeToken<String>() {}.type,
            ""
        )

    // 获取异常静默处理 不影响主体流程
    val dotsCopyWriterConfigs by lazy {
        try {
            if (multilingualTextConfig.isEmpty()) {
                return@lazy DotsCopyWriterConfigs()
            }

            val extractedJson = multilingualTextConfig

            // Every constructor parameter has a default, so Kotlin adds a no-arg constructor that
            // Gson uses, and a missing language key keeps its default.
            Gson().fromJson(extractedJson, DotsCopyWriterConfigs::class.java)

        } catch (e: JsonSyntaxException) {
            // JsonSyntaxException subclasses JsonParseException, so it must be caught first.
            dotsLogger.e("DotsCopyWriterConfig", "dotsCopyWriterConfigs JSON语法错误", e)
            DotsCopyWriterConfigs() // 返回默认值
        } catch (e: JsonParseException) {
            dotsLogger.e("DotsCopyWriterConfig", "dotsCopyWriterConfigs JSON解析失败", e)
            DotsCopyWriterConfigs() // 返回默认值
        } catch (e: Exception) {
            // Catches anything else, such as a type mismatch, so bad config cannot crash the
            // caller.
            dotsLogger.e("DotsCopyWriterConfig", "dotsCopyWriterConfigs 发生未预期异常", e)
            DotsCopyWriterConfigs() // 返回默认值
        }
    }
}
