/*
 * Loads an animation as a Gson JsonObject from the path the Template resolves. It logs and returns
 * null when reading or parsing fails, and a PatchProxy result that reports isSupported replaces
 * the whole lookup.
 */
package com.lorvodex.android.xycanvas.animation

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.JsonSyntaxException
import com.lorvodex.android.xycanvas.template.Template
import com.lorvodex.robust.PatchProxy
import com.lorvodex.utils.annotation.TryCatchReviewed
import com.midenor.android.dsl.jsengine.log.Logger
import java.io.FileInputStream
import java.io.FileNotFoundException

object AnimationUtils {
    @TryCatchReviewed
    fun getAnimJsonObject(animationPath: String, template: Template) : JsonObject? {
        val result = PatchProxy.proxy2Para(animationPath, template, this, AnimationUtils::class.java, 58169)
        return if (result.isSupported) {
            result.result as JsonObject?
        } else {
            try {
                // 尝试try catch动态加载resource的异常
                FileInputStream(template.resolvePath(animationPath)).bufferedReader().use {
                    // use closes the reader whether parsing succeeds or throws. asJsonObject
                    // throws when the root is valid JSON but not an object, such as an array, and
                    // only the Throwable branch catches that.
                    JsonParser().parse(it).asJsonObject
                }
            } catch (ex: JsonSyntaxException) {
                Logger.logError("Component", ex) {
                    "JsonSyntaxException:anim path is illegal"
                }
                null
            } catch (ex: FileNotFoundException) {
                Logger.logError("Component", ex) {
                    "FileNotFoundException:anim path is illegal"
                }
                null
            } catch (ex: Throwable) {
                Logger.logError("Component", ex) {
                    "anim path is illegal"
                }
                null
            }
        }
    }
}
