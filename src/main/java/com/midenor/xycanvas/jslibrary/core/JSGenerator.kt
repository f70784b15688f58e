/*
 * Builds self-invoking JS snippets that look up a template instance by its instance id in
 * globalThis.dslContext.templateManager. Each snippet either calls the template's lifecycle hook
 * or reports through onInvoke that the template is not mounted. A null or undefined lookup result
 * counts as not mounted.
 */
package com.midenor.xycanvas.jslibrary.core

import com.midenor.xycanvas.jslibrary.api.TemplateJSCard

import org.json.JSONObject

/**
 * JS代码生成
 *
 */

fun buildDestroyScript(templateCard: TemplateJSCard): String {

  // Both branches report through globalThis.onInvoke, and the found branch logs before
  // template.onDestroy() runs.
  return """
             (function () {
               var template = globalThis.dslContext.templateManager.get("${templateCard.templateInstanceId}");
               if (template === null || template === undefined){
                  globalThis.onInvoke("${templateCard.templateName} --- ${templateCard.templateInstanceId} 模板还未挂载");
               } else {
                 globalThis.onInvoke("销毁时找到了模板--${templateCard.templateInstanceId}");
                 template.onDestroy()
               }
            })()
            """.trimIndent()
}

fun buildReadyScript(templateCard: TemplateJSCard, data: JSONObject): String {

  // $data embeds JSONObject.toString(), so the payload arrives as a JS object literal; for example
  // {"a":1} becomes template.onReady({"a":1}). The missing branch calls bare onInvoke, so it
  // resolves through global scope.
  return """
            (function () {
               var template = globalThis.dslContext.templateManager.get("${templateCard.templateInstanceId}");
               if (template === null || template === undefined){
                  onInvoke("${templateCard.templateName} --- ${templateCard.templateInstanceId} 模板还未挂载");
               } else {
                 template.onReady($data)
               }
            })()
            """.trimIndent()
}
