/*
 * Holds one process-wide map from expression strings to parsed trees. Eval.evaluate fills it, and
 * so does loading a JSON file that maps expressions to serialized trees. The map is a plain
 * HashMap with no locking.
 */
package com.lorvodex.xycanvas.android

import com.lorvodex.xycanvas.android.core.ASTNode
import com.lorvodex.xycanvas.android.core.parseASTNode
import com.lorvodex.xycanvas.android.core.parseASTNodeByStack
import com.lorvodex.xycanvas.android.core.unwrapExpression
import org.json.JSONObject
import java.io.File

/**
 * 表达式的缓存
 * Map的 key是表达式的字符串
 * Map的value 是对应表达式的ast树
 *
 */
object EvalCache {
    private val expressionCacheMap = HashMap<String, ASTNode>()
    private const val TAG ="EvalCache"


    /**
     * A missing path or a directory gives an empty map. Unreadable files or invalid top-level JSON
     * throw, because the read and the JSONObject constructor sit outside the try. A failure while
     * parsing one key stops the loop and keeps the entries parsed so far.
     */
    fun parseASTNodeFromFile(file: File, evalContext: EvalContext, useAstStackParse:Boolean): Map<String, ASTNode> {
        if(!file.exists() || !file.isFile){
            return emptyMap()
        }
        val readText = file.inputStream().use { stream ->
            stream.bufferedReader().use {
                it.readText()
            }
        }
        val jsonObject = JSONObject(readText)
        val outList = HashMap<String, ASTNode>()
        try {
            jsonObject.keys().forEach {
                val jsonArray = jsonObject.optJSONObject(it)
                val astNode = if(useAstStackParse){
                    parseASTNodeByStack(jsonArray, evalContext)
                }else{
                    parseASTNode(jsonArray, evalContext)
                }
                // The global cache uses the unwrapped key, while the returned map keeps the raw
                // JSON key.
                addExpressionAst(it.unwrapExpression(), astNode)
                outList[it] = astNode

            }
        }catch (ex:Throwable){
            ex.printStackTrace()
        }
        return outList
    }

    fun addExpressionAst(expression: String, astNode: ASTNode) {
        expressionCacheMap[expression] = astNode
    }

    fun getExpressionAst(expression: String): ASTNode? {
        return expressionCacheMap[expression]
    }

    fun clearCache(){
        expressionCacheMap.clear()
    }
}
