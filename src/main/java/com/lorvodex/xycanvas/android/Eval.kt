/*
 * Turns expression strings into EvalValue results by tokenizing them against the context, parsing
 * the tokens into an AST and walking the tree recursively. There are two walkers. evaluateSubTree
 * resolves every reference through the context each time it is reached. evaluateSubTreeOpt sends
 * references through evaluateRef, which memoises results in exprValueCache and prefers the
 * pre-parsed trees in exprAstNodeCache. Language functions also receive langMap, appLanguage and
 * failedCallback, so set those before evaluating. Nothing in this class clears exprValueCache, so
 * a cached value lasts as long as the instance.
 */
package com.lorvodex.xycanvas.android

import com.lorvodex.xycanvas.android.core.ASTNode
import com.lorvodex.xycanvas.android.core.ASTParser
import com.lorvodex.xycanvas.android.core.Token
import com.lorvodex.xycanvas.android.core.Tokenizer
import com.lorvodex.xycanvas.android.core.unwrapExpression
import com.lorvodex.xycanvas.android.functions.LangFunction
import com.lorvodex.xycanvas.android.functions.RefVFunction
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicLong

/**
 * exprAstNodeCache maps expression or reference strings to already-parsed trees and is only read
 * in this class; exLog receives a message on each cache miss and discards it by default.
 */
open class Eval(private val context: EvalContext = newContext().build(),
           private val dataSource: Any? = null,
           internal val exprAstNodeCache: MutableMap<String, ASTNode> = HashMap(),
           internal val exLog: (tag:String, msg:String) -> Unit = { _: String, _: String -> }
           ) {

    companion object {

        fun newContext(): EvalContextBuilder {
            return EvalContextBuilder()
        }

        const val LANG_FILE_NOT_FOUND = -1
        const val LANG_KEY_NOT_FOUND = -2
        const val TAG = "Eval"
    }

    var appLanguage: Locale? = null
    var langMap: Map<String, Any>? = null
    // Forwarded unchanged to every LangFunction evaluation; it stays null unless assigned.
    var failedCallback: ((String, List<EvalValue>, Int, String) -> Unit)? = null


    // evalRefCnt counts every evaluateRef call, evalRefCacheCnt the calls answered from
    // exprValueCache, and evalRefResolveCnt the calls resolved through the context; for example,
    // three calls for one ref with no parsed tree give 3, 2 and 1.
    var evalRefCnt = AtomicLong(0)
    var evalRefCacheCnt = AtomicLong(0)
    var evalRefResolveCnt = AtomicLong(0)

    /**
     * a ref expValueCache
     * 缓存 Eval实例中，每一个对 ref的求值结果
     */
    internal val exprValueCache = ConcurrentHashMap<String, EvalValue>()

    // Parses from scratch on every call; nothing here consults a cache before tokenizing.
    internal fun buildAbstractSyntaxTree(expression: String): ASTNode {
        val tokens = Tokenizer(expression, context).tokenize()
        return ASTParser().parse(tokens)
    }

    fun evaluate(expression: String): EvalValue {
        // A blank or whitespace-only expression yields an empty-string value and never reaches the
        // tokenizer.
        if (expression.trim().isEmpty()) {
            return EvalValue.from("")
        }
        val ast = buildAbstractSyntaxTree(expression)
        // The tree is registered in the global EvalCache under the exact expression text, but
        // EvalCache is never read here, so repeated calls still reparse.
        EvalCache.addExpressionAst(expression, ast)
        return evaluateSubTree(ast)
    }


     // Converts any exception into EvalResult.Err; unlike evaluate, it has no blank check and does
     // not register the tree in EvalCache.
     internal fun evaluate2(expression: String): EvalResult {
        return try {
            EvalResult.Ok(evaluateSubTree(buildAbstractSyntaxTree(expression)))
        } catch (e: Exception) {
            EvalResult.Err(e)
        }
    }

    // The first result for an expression is stored and returned from then on, even if the data
    // behind its references changes later.
    open fun evaluateAstNodeOpt(expression:String):EvalValue{
        val cache = exprValueCache[expression]
        if(cache != null){
            return  cache ?: EvalValue.from(null)
        }
        val astNode = exprAstNodeCache[expression]
        val result = if(astNode!= null){
            val ret = evaluateSubTreeOpt(astNode)
            ret
        }else{
            exLog(TAG,"evaluateAstNodeOpt expr=${expression} fail find astNode")
            // This fallback uses evaluate, the non-Opt walker, so references inside the unwrapped
            // expression are not cached individually; the result is still stored under the
            // original wrapped key.
            evaluate(expression.unwrapExpression())
        }
        exprValueCache[expression] = result
        return result
    }

    // 对 ref的求值
    fun evaluateRef(ref:String):EvalValue{
        evalRefCnt.addAndGet(1)
        val cache = exprValueCache[ref]
        if(cache != null){
            evalRefCacheCnt.addAndGet(1)
            return  cache ?: EvalValue.from(null)
        }
        val astNode = exprAstNodeCache[ref]
        val result = if(astNode!= null){
            val ret = evaluateSubTreeOpt(astNode)
            ret
        }else{
            evalRefResolveCnt.addAndGet(1)
            exLog(TAG,"evaluateRef resolveReference=$ref evalRefResolveCnt=${evalRefResolveCnt.get()}")
            val ret = EvalValue.from(context.resolveReference(ref))
            ret
        }
        exprValueCache[ref] = result
        return result
    }


    // Walks the tree post-order: children are evaluated left to right before their function or
    // operator is applied.
    open fun evaluateSubTree(node: ASTNode): EvalValue {
        return when (node.token) {
            is Token.FunctionToken -> {
                if (node.token.func is LangFunction) { //LangFunc 需要进一步处理
                    val func = node.token.func as LangFunction
                    func.evaluateLangFunc(context, langMap, appLanguage, failedCallback = failedCallback, *node.children.map { evaluateSubTree(it) }.toTypedArray())
                } else {
                    node.token.func.evaluate(context, *node.children.map { evaluateSubTree(it) }.toTypedArray<EvalValue>())
                }
            }
            is Token.OperatorToken -> {
                // Operators assume exactly two children; a node with fewer throws
                // IndexOutOfBoundsException.
                val left = evaluateSubTree(node.children[0])
                val right = evaluateSubTree(node.children[1])
                node.token.operator.evaluate(left, right)
            }
            is Token.NumberToken -> {
                EvalValue.from(node.token.value)
            }
            is Token.StringToken -> {
                EvalValue.from(node.token.value)
            }
            is Token.ReferenceToken -> {
                // Resolved afresh each time; nothing is cached, unlike the Opt walker.
                EvalValue.from(context.resolveReference(node.token.symbol))
            }
            is Token.VariableToken -> {
                // A variable that resolves to null is treated the same as a missing one and
                // throws.
                EvalValue.from(context.resolveVariable(node.token.value) ?: throw IllegalArgumentException("Variable ${node.token.value} not found"))
            }
            else -> {
                throw IllegalStateException("Unexpected evaluation token: ${node.token}")
            }
        }
    }

    // Differs from evaluateSubTree in two ways: references go through the evaluateRef cache, and a
    // RefVFunction node returns dataSource.
    open fun evaluateSubTreeOpt(node: ASTNode): EvalValue {
        return when (node.token) {
            is Token.FunctionToken -> {
                if (node.token.func is RefVFunction) {
                    // The children of a RefVFunction node are never evaluated.
                    return EvalValue.from(dataSource)
                } else if(node.token.func is LangFunction){
                    val func = node.token.func as LangFunction
                    func.evaluateLangFunc(context, langMap, appLanguage, failedCallback = failedCallback, *node.children.map { evaluateSubTreeOpt(it) }.toTypedArray())
                } else {
                    return node.token.func.evaluate(context, *node.children.map { evaluateSubTreeOpt(it) }.toTypedArray<EvalValue>())
                }
            }
            is Token.OperatorToken -> {
                val left = evaluateSubTreeOpt(node.children[0])
                val right = evaluateSubTreeOpt(node.children[1])
                node.token.operator.evaluate(left, right)
            }
            is Token.NumberToken -> {
                EvalValue.from(node.token.value)
            }
            is Token.StringToken -> {
                EvalValue.from(node.token.value)
            }
            is Token.ReferenceToken -> {
                evaluateRef(node.token.symbol)
            }
            is Token.VariableToken -> {
                EvalValue.from(context.resolveVariable(node.token.value) ?: throw IllegalArgumentException("Variable ${node.token.value} not found"))
            }
            else -> {
                throw IllegalStateException("Unexpected evaluation token: ${node.token}")
            }
        }
    }


    /**
     *
     *
     * 使用已经解析好的完整的ast语法树求值
     *
     */
    open fun evaluateWithAstNode(expression: String, astNode: ASTNode): EvalValue {
        // The expression is only checked for blankness and is not compared with astNode; the tree
        // is evaluated as given, with the non-caching walker.
        if (expression.trim().isEmpty()) {
            return EvalValue.from("")
        }
        return evaluateSubTree(astNode)
    }

    open fun evaluateExpr(expression:String):EvalValue{
        return evaluate(expression)
    }


    // Only reads the cache and never computes a value; a miss yields EvalValue.from(null).
    open fun getExprValueCache(expr:String):EvalValue{
        return exprValueCache[expr] ?: EvalValue.from(null)
    }


}
