/*
 * Helpers for the template renderer: expression and reference string checks, path splitting,
 * choosing a NodeParserType for a template, lenient type conversion, dimension parsing to pixels
 * and a first-layout probe. getNodeParserType is the entry point for parser choice. It takes a
 * forced name first, then a cached type, then getBizCustomParseType, and falls back to
 * getDslNodeParserType; each fresh result is stored with TemplateCacheManager.cacheParseType.
 * getAndCacheTemplatePackage is the shared loader behind those paths and getTemplateBiz. Every
 * safeParseToPx form ends in the String overload, which reads and fills the shared parsePXCache.
 */
package com.lorvodex.android.xycanvas.utils

import android.content.res.Resources
import android.util.LruCache
import android.util.TypedValue
import android.view.View
import com.squareup.moshi.Moshi
import com.lorvodex.android.xycanvas.CanvasContext
import com.lorvodex.android.xycanvas.XYCanvas
import com.lorvodex.android.xycanvas.data.JsonValue
import com.lorvodex.android.xycanvas.data.TemplatePackage
import com.lorvodex.android.xycanvas.dslswitch.DslExpUtils
import com.lorvodex.android.xycanvas.dslswitch.TemplateOptOption
import com.lorvodex.android.xycanvas.internal.cache.TemplateCacheManager
import com.lorvodex.android.xycanvas.internal.parser.NodeParserType
import com.lorvodex.android.xycanvas.monitor.DslPerfMonitor
import com.lorvodex.android.xycanvas.render.config.CanvasNodeOptSupportChecker
import com.lorvodex.android.xycanvas.template.Template
import com.lorvodex.utils.annotation.TryCatchReviewed
import com.lorvodex.utils.core.MD5Util
import com.lorvodex.xhstheme.view.sizetoken.LargeFontSize
import com.midenor.android.dsl.jsengine.log.Logger
import java.io.File

/**
 * 表示一个表达式包装的前缀: "$expr{"
 */
const val EXPRESSION_PREFIX = "\$expr{"

/**
 * 表示一个表达式包装的后缀: "}"
 */
const val EXPRESSION_SUFFIX = "}"

/**
 *  解析 px 值的缓存池
 */
val parsePXCache = LruCache<String, Float>(200)

/**
 * 构造 ValueResolver 使用的 Moshi 对象
 */
fun buildMoshiForValueResolver(): Moshi {
    // Registering ObjectAdapterFactory lets the built Moshi consult its adapters before the
    // built-in ones.
    return Moshi.Builder()
        .add(ObjectAdapterFactory())
        .build()
}

/**
 * For input without surrounding whitespace this is the inverse of unwrapExpression: "a+b" becomes
 * "$expr{a+b}" and unwraps back to "a+b".
 */
internal fun String.wrapExpression(): String = "$EXPRESSION_PREFIX$this$EXPRESSION_SUFFIX"

/**
 * 通过前缀、后缀的校验判断当前内容是否代表一个表达式
 */
internal fun String.isExpression(): Boolean {
    // Trimming lets padded text such as "  $expr{x}  " still count as an expression.
    val realValue = trim()
    return realValue.startsWith(EXPRESSION_PREFIX) && realValue.endsWith(EXPRESSION_SUFFIX)
}

/**
 * 检查字符串是否是引用 ${initData.xxx.xxx}
 */
internal fun String.isReferenceValue(): Boolean {
    // After trimming, at least one character must sit between the braces, so "${}" does not match
    // while "${initData.a}" does; the Regex is built again on every call.
    return this.trim().matches(Regex("^\\$\\{.+\\}$"))
}

internal fun String.unwrapExpression(): String {
    return if (isExpression()) {
        // The prefix is six characters and the suffix one, so "$expr{a+b}" yields "a+b".
        substring(EXPRESSION_PREFIX.length, length - EXPRESSION_SUFFIX.length)
    } else {
        this
    }
}

// 判断是否为 http(s) 链接
internal fun String.isHttpUrl(): Boolean {
    return startsWith("http://", ignoreCase = true) || startsWith("https://", ignoreCase = true)
}

// 给本地图片加上前缀
internal fun String.getLocalImagePath(): String {
    return "file://$this"
}

// 解析出文件名和后缀 如 /xxx/111.png ——> 111 , png
internal fun parseNameAndExtension(path: String): Pair<String, String> {
    // Without a separator lastIndexOf gives -1, so +1 starts at 0 and the whole path is the file
    // name.
    val fileName = path.substring(path.lastIndexOf(File.separatorChar) + 1)
    // Without a dot the name is returned whole and the extension is "": "readme" gives ("readme",
    // ""), and "a.tar.gz" gives ("a.tar", "gz").
    return Pair(fileName.substringBeforeLast("."), fileName.substringAfterLast(".", ""))
}

internal fun parsePathAndNameAndExtension(path: String): Triple<String, String, String> {
    val lastIndexOf = path.lastIndexOf(File.separatorChar)
    // Without a separator the directory is "": "/a/b.png" gives ("/a", "b", "png") and "/b.png"
    // gives ("", "b", "png").
    val filePath = if (lastIndexOf < 0 || lastIndexOf >= path.length) "" else path.substring(0, lastIndexOf)
    val fileName = path.substring(lastIndexOf + 1)
    return Triple(filePath, fileName.substringBeforeLast("."), fileName.substringAfterLast(".", ""))
}

/**
 * 将 NodeParserType 映射为 evalOpt2456 对应的值
 */
internal fun mapEvalOpt2456Value(type: NodeParserType, template: Template? = null): Int {
    // Both flags come from the template's cache entity only when a template is passed; otherwise
    // both are null, and the canvas/Kitt branch yields 4.
    val bizScrollListOpt = template?.let { TemplateCacheManager.fetchTemplateCacheEntity(it.md5)?.bizScrollListOpt }
    val bizReusedOpt1112 = template?.let { TemplateCacheManager.fetchTemplateCacheEntity(it.md5)?.bizReusedOpt1112 }

    // The when is an expression with no else, so it must cover every NodeParserType; a new
    // constant needs a branch here.
    return when (type) {
        NodeParserType.EVALUATE_NODE_PARSER -> {
            0
        }
        NodeParserType.MAP_NODE_PARSER -> {
            5
        }
        NodeParserType.EVAL_OPT_PARSER -> {
            1
        }
        NodeParserType.VIEW_TREE_DIFF_OPT_PARSER,
        NodeParserType.RENDER_TREE_OPT_PARSER -> {
            3
        }
        NodeParserType.CANVAS_NODE_OPT,
        NodeParserType.KITT_TEMPLATE -> {
            when {
                // This check runs first, so when both flags are true the REUSED_OPT_1112 value
                // beats 6.
                bizReusedOpt1112 == true -> {
                    TemplateOptOption.REUSED_OPT_1112.value
                }

                bizScrollListOpt == true -> {
                    6
                }

                else -> {
                    4
                }
            }
        }
        NodeParserType.REUSED_OPT_1112 -> {
            TemplateOptOption.REUSED_OPT_1112.value
        }
    }
}

@TryCatchReviewed
private fun enableCanvasNodeOpt(template: Template, templatePackage: TemplatePackage?): Boolean {
    return try {
        // When the default eval parse is off, eval.json must exist as a regular file or canvas
        // node opt is refused.
        if (!DslExpUtils.useDefaultEvalParse()) {
            val evalFile = File(template.resolvePath("eval.json"))
            if (evalFile.exists().not() || evalFile.isFile.not()) {
                return false
            }
        }

        val bizComponents = templatePackage?.bizComponents
        when {
            // Without bizComponents the package's canvasNodeOpt must equal 1; a null package gives
            // false.
            bizComponents == null -> templatePackage != null && templatePackage.canvasNodeOpt == 1
            // Non-Kitt templates defer to the checker on their bizComponents; Kitt templates with
            // bizComponents always pass.
            !template.isKitt() -> CanvasNodeOptSupportChecker.support(bizComponents)
            else -> true
        }
    } catch (ex: Throwable) {
        // Any throwable is logged with the template name and version and counts as disabled.
        Logger.logError("enableCanvasNodeOpt", ex, message = {
            "Template|${template.name}_${template.version}|errMsg=${ex.message}"
        })
        false
    }
}

/**
 * Lookup tries three sources in order: the package held in the cache entity,
 * TemplateCacheManager.cacheTemplatePackage(dslFile, md5), then a direct DSL read that is cached
 * under md5.
 */
fun getAndCacheTemplatePackage(dslFile: File, md5: String): TemplatePackage? {
    val cacheInfo = TemplateCacheManager.fetchTemplateCacheEntity(md5)
    var packageInfo = cacheInfo?.templatePackage

    if (packageInfo == null) {
        packageInfo = TemplateCacheManager.cacheTemplatePackage(dslFile, md5)
    }

    if (packageInfo == null) {
        // If the DSL cannot be read, null is returned and nothing is cached.
        packageInfo = TemplatePackage.readFromDSL(dslFile) ?: return null
        TemplateCacheManager.cacheTemplatePackage(md5, packageInfo)
    }
    return packageInfo
}

/**
 * The cache flags are nullable; an explicit false is a business opt-out and null means unset,
 * which lets the checks below fall through. A null result means no business choice and sends the
 * caller to the DSL-based decision.
 */
fun getBizCustomParseType(template: Template): NodeParserType? {
    val cacheEntity = TemplateCacheManager.fetchTemplateCacheEntity(template)
    Logger.logDebug("getNodeParser", message = {"templateId=${template.name}_${template.version} bizReusedOpt1112=${cacheEntity.bizReusedOpt1112} bizScrollListOpt=${cacheEntity.bizScrollListOpt} bizCanvasNodeOpt=${cacheEntity.bizCanvasNodeOpt} bizRenderOpt56=${cacheEntity.bizRenderOpt56}"})
    var parseType: NodeParserType? = null
    // The package is loaded once here and shared by both enableCanvasNodeOpt gates.
    val templatePackage = getAndCacheTemplatePackage(File(template.dslFile()), template.md5)
    when {
        // Example: bizReusedOpt1112 = false, scroll and canvas flags null, bizRenderOpt56 = true
        // gives VIEW_TREE_DIFF_OPT_PARSER.
        cacheEntity.bizReusedOpt1112 == false -> {
            // 业务未启动 1.1.12 复用版本
            if (cacheEntity.bizScrollListOpt == true || cacheEntity.bizCanvasNodeOpt == true) {
                // If the gate fails, parseType stays null even though the business asked for the
                // optimization.
                if (enableCanvasNodeOpt(template, templatePackage)) {
                    parseType = NodeParserType.CANVAS_NODE_OPT
                }
            } else {
                parseType =
                    if (cacheEntity.bizRenderOpt56 == true) {
                        NodeParserType.VIEW_TREE_DIFF_OPT_PARSER
                    } else {
                        NodeParserType.EVALUATE_NODE_PARSER
                    }
            }
        }
        // Reached only when bizReusedOpt1112 is true or null.
        cacheEntity.bizCanvasNodeOpt == false ->
            parseType =
                if (cacheEntity.bizRenderOpt56 == true) {
                    NodeParserType.VIEW_TREE_DIFF_OPT_PARSER
                } else {
                    NodeParserType.EVALUATE_NODE_PARSER
                }
        cacheEntity.bizRenderOpt56 == false ->
            parseType = NodeParserType.EVALUATE_NODE_PARSER

        else -> {
            // Reached only when no flag is explicitly false, so the config option decides.
            when (DslExpUtils.templateBizConfigOption(template)) {
                // UN_SET leaves the result null.
                TemplateOptOption.UN_SET -> {}
                TemplateOptOption.REUSED_OPT_1112 -> parseType = NodeParserType.REUSED_OPT_1112

                TemplateOptOption.CANVAS_NODE_OPT,
                TemplateOptOption.SCROLL_LIST_OPT -> {
                    if (enableCanvasNodeOpt(template, templatePackage)) {
                        parseType = NodeParserType.CANVAS_NODE_OPT
                    }
                }

                TemplateOptOption.VIEW_TREE_DIFF_OPT -> {
                    parseType = NodeParserType.VIEW_TREE_DIFF_OPT_PARSER
                }

                else -> {
                    parseType = NodeParserType.EVALUATE_NODE_PARSER
                }
            }
        }
    }
    return parseType
}

@TryCatchReviewed
fun getDslNodeParserType(template: Template): NodeParserType {
    // This default survives any exception in the try and is still cached at the end.
    var parseType: NodeParserType = NodeParserType.EVALUATE_NODE_PARSER
    try {
        val evalFile = File(template.resolvePath("eval.json"))
        val evalFileExist = evalFile.exists() && evalFile.isFile
        val templatePackage = getAndCacheTemplatePackage(File(template.dslFile()), template.md5)
        val enableCanvasNodeOpt = DslExpUtils.enableCanvasNodeOpt(template, templatePackage)
        // The logged evalFileExist is the literal text true, not the computed value.
        Logger.logDebug("getNodeParser", message = {"templateId=${template.name}_${template.version} enableCanvasNodeOpt=$enableCanvasNodeOpt bizComponents=${templatePackage?.bizComponents} evalFileExist=true"})

        // Canvas node opt needs both a regular eval.json and DslExpUtils approval; this early
        // return caches its result too.
        if (evalFileExist && enableCanvasNodeOpt) {
            parseType = NodeParserType.CANVAS_NODE_OPT
            TemplateCacheManager.cacheParseType(template, parseType)
            return parseType
        }
        // opts 可能为空
        val evalOpt2456 = templatePackage?.opts?.contains("evalOpt2456") == true
        val opts2456 = templatePackage?.opts2456 ?: 0
        val configOption = DslExpUtils.templateDslConfigOption(template.name)

        parseType = when {
            // Example: opts contains "evalOpt2456", eval.json exists, opts2456 = 3 and the option
            // is VIEW_TREE_DIFF_OPT, which gives VIEW_TREE_DIFF_OPT_PARSER; with opts2456 = 2 it
            // falls to EVALUATE_NODE_PARSER.
            evalOpt2456 && evalFileExist && opts2456 == 3 && configOption == TemplateOptOption.VIEW_TREE_DIFF_OPT -> {
                NodeParserType.VIEW_TREE_DIFF_OPT_PARSER
            }
            // This branch does not check opts2456.
            evalOpt2456 && evalFileExist && configOption == TemplateOptOption.ALL_EXPR_EXPAND_OPT -> {
                NodeParserType.EVAL_OPT_PARSER
            }
            else -> NodeParserType.EVALUATE_NODE_PARSER
        }

        Logger.logDebug("getNodeParser", message = {"templateId=${template.name}_${template.version} type=${parseType.parserType} evalOpt2456=$evalOpt2456 evalFileExist=$evalFileExist opts24565=${opts2456} configOptOption=${configOption}"})
    } catch (ex: Throwable) {
        Logger.logError("getNodeParser", ex, message = { "errMsg=${ex.message}" })
    }
    // 缓存优化结果
    TemplateCacheManager.cacheParseType(template, parseType)
    return parseType
}

fun forceOpt2478(template: Template): Boolean {
    // The match is exact and case-sensitive.
    return template.name == "gd_primary_tag_list"
}

/**
 * 模板化可行性判定,优先级是 DslExpUtils.templateBizConfigOption > DslExpUtils.templateDslConfigOption > dsl OPT
 */
fun getNodeParserType(template: Template, invalidCache: Boolean = false): NodeParserType {
    if (forceOpt2478(template)) {
        // Forced templates skip the cache and nothing is written on this path.
        return NodeParserType.CANVAS_NODE_OPT
    } else {
        val cacheInfo = TemplateCacheManager.fetchTemplateCacheEntity(template)
        val nodeParserType = cacheInfo.nodeParserType
        // 拒绝使用缓存，允许使用缓存
        if (invalidCache || nodeParserType == null) {
            val bizCustomParserType = getBizCustomParseType(template)
            when {
                // Kitt templates get KITT_TEMPLATE unless the business chose REUSED_OPT_1112,
                // including when that choice is null.
                template.isKitt() && bizCustomParserType != NodeParserType.REUSED_OPT_1112 -> {
                    Logger.logDebug("getNodeParser"){"templateId=${template.name}_${template.version} forceUse NodeParserType.KITT_TEMPLATE bizCustomParserType=${bizCustomParserType?.parserType}"}
                    TemplateCacheManager.cacheParseType(template, NodeParserType.KITT_TEMPLATE)
                    return NodeParserType.KITT_TEMPLATE
                }
                bizCustomParserType != null -> {
                    TemplateCacheManager.cacheParseType(template, bizCustomParserType)
                    Logger.logDebug("getNodeParser"){"templateId=${template.name}_${template.version} use bizCustomParserType=${bizCustomParserType.parserType}"}
                    return bizCustomParserType
                }
                else -> {
                    // No cacheParseType call is needed here because getDslNodeParserType caches
                    // its own result.
                    return getDslNodeParserType(template)
                }
            }
        } else {
            Logger.logDebug("getNodeParser"){"templateId=${template.name}_${template.version} cacheType=${nodeParserType?.parserType}"}
            return nodeParserType
        }
    }
}

fun getTemplateBiz(template: Template): String {
    val filePath = template.dslFile()
    val templatePackage = getAndCacheTemplatePackage(File(filePath), template.md5)
    // Returns "" when the package cannot be loaded or has no bizName.
    return templatePackage?.bizName ?: ""
}

/**
 * 转成应用优化选项
 */
fun getTemplateOptOption(
    opts24565: Int,
    configOptOption: TemplateOptOption,
    appSupport: TemplateOptOption
): TemplateOptOption {
    // The smallest of the three ints is converted back; for example opts24565 = 3 with option
    // values 5 and 4 gives TemplateOptOption.from(3).
    val min = opts24565.coerceAtMost(configOptOption.value.coerceAtMost(appSupport.value))
    return TemplateOptOption.from(min)
}

@TryCatchReviewed
fun getFileMsg(filePath: String): String {
    // With the md5 check disabled the file is never touched.
    if (!DslExpUtils.enableMd5Check()) {
        return ""
    }
    return try {
        val file = File(filePath)
        val fileMd5 = MD5Util.getFileMd5(file)
        "${file.name}  exist=${file.exists()} fileMd5=$fileMd5"
    } catch (e: Throwable) {
        // Hashing or file errors are only printed and give "".
        e.printStackTrace()
        ""
    }
}

/**
 * 写入本地文件file
 */
fun writeToFile(filePath: String, fileName: String, jsonStr: String) {
    // 获取文件夹的 File 对象
    val file = File(filePath)
    // An existing file path writes beside that file; otherwise the path is taken as a folder, even
    // if it does not exist yet.
    val finalParent = if (file.isFile) file.parentFile else File(filePath)
    // 如果文件夹不存在，则创建文件夹
    if (!finalParent.exists()) {
        finalParent.mkdirs()  // 使用 mkdirs() 而不是 mkdir()，以确保创建所有父目录（如果有）
    }

    // 创建或写入文件
    val outputFile = File(finalParent, fileName)
    // writeText replaces any existing content; I/O errors are not caught here and reach the
    // caller.
    outputFile.writeText(jsonStr)
}

@TryCatchReviewed
fun rpxToDp(rpx: Float, base: Float): Float {
    return try {
        val displayMetrics = XYCanvas.get().appContext.resources.displayMetrics
        val screenWidthDp = displayMetrics.widthPixels * 1.0f / displayMetrics.density
        // rpx is a share of base times the screen width in dp: 375 rpx with base 750 on a 1080 px
        // wide screen at density 3 (360 dp) gives 180 dp. A zero base gives Infinity or NaN, since
        // float division does not throw.
        rpx / base * screenWidthDp
    } catch (t: Throwable) {
        Logger.logError("rpxToDp", t, message = {"rpxToDp fail ex=${t.message}"})
        // On failure the rpx number is returned unconverted.
        rpx
    }
}

fun safeParseToPx(context: CanvasContext, any: Any?, default: Float = 0.0f): Float {
    // A null value yields 0f, not default; Strings go straight to the String overload and other
    // values are stringified first.
    return if (any == null) 0f else {
        if (any is String) {
            safeParseToPx(context, any, default)
        } else {
            safeParseToPx(context, safeToString(any), default)
        }
    }
}

/**
 * JvmName keeps the JVM signature apart from the top-level overload that takes the same
 * parameters.
 */
@JvmName("safeParseToPxExt")
fun CanvasContext.safeParseToPx(any: Any?, default: Float = 0f): Float = safeParseToPx(this, any, default)

@TryCatchReviewed
fun safeParseToPx(context: CanvasContext, value: String, default: Float = 0f): Float {
    // Only an empty string returns default before parsing; other input either hits the cache or is
    // parsed.
    if (value.isEmpty()) return default
    try {
        var isCache = true
        // The cache key is the raw string, so "12" and "12dp" are separate entries.
        val cacheValue = parsePXCache[value]
        if (cacheValue != null) return cacheValue
        // "@" tokens are resolved through LargeFontSize as dp; an unknown token gives 0f, and none
        // of these results are cached.
        val px: Float = if (value.startsWith("@") && value.length > 1) {
            isCache = false
            val px = value.substring(1)
            LargeFontSize.getLargeFontValue(px)?.let {
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, it.toFloat(), Resources.getSystem().displayMetrics
                )
            } ?: 0f
        } else {
            when {
                // Suffix order matters: "rpx" must be tested before "px", since "12rpx" also ends
                // in "px". "12pt" is read as 12 dp, which is 36 px at density 3.
                value.endsWith("pt") -> {
                    // dp相同
                    TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        value.substring(0, value.length - 2).toFloatOrZero(),
                        Resources.getSystem().displayMetrics
                    )
                }

                value.endsWith("rpx") -> {
                    // The result depends on the context rpx base and the screen width, so it is not cached.
                    isCache = false
                    TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        rpxToDp(
                            value.substring(0, value.length - 3).toFloatOrZero(),
                            context.rpxBase
                        ),
                        Resources.getSystem().displayMetrics
                    )
                }

                value.endsWith("px") -> {
                    // A plain "px" value is already in pixels and is used as is.
                    value.substring(0, value.length - 2).toFloatOrZero()
                }

                else -> {
                    // 默认为 dp
                    TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        value.toFloatOrZero(),
                        Resources.getSystem().displayMetrics
                    )
                }
            }
        }
        // Only density-based results are stored, and they use the system display metrics, not the
        // view's context.
        if (isCache) {
            parsePXCache.put(value, px)
        }
        return px
    } catch (t: Throwable) {
        Logger.logError("safeParseToPx", t, message = {"safeParseToPx解析异常｜${value}"})
        // On failure the default is returned and nothing is cached.
        return default
    }
}

// sp转像素的通用方法
fun spToPx(value: Float): Float {
    val displayMetrics = Resources.getSystem().displayMetrics
    // COMPLEX_UNIT_SP applies the system font scale as well as density.
    return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, displayMetrics)
}

@TryCatchReviewed
fun safeToString(any: Any?, default: String = ""): String {
    return try {
        // Strings pass through, null gives default and other values use toString; an exception
        // from toString also gives default.
        any?.run { if (this is String) this else toString() } ?: default
    } catch (t: Exception) {
        Logger.logError("safeToString", t, message = {"safeToString解析异常｜返回default：${default}"})
        default
    }
}

@TryCatchReviewed
fun safeToStringOrNull(any: Any?, default: String? = ""): String? {
    return try {
        // The same as safeToString, except that default may be null.
        any?.run { if (this is String) this else toString() } ?: default
    } catch (t: Exception) {
        Logger.logError("safeToStringOrNull", throwable = t,
            message = {"safeToStringOrNull解析异常｜返回default：${default}"})
        default
    }
}

@TryCatchReviewed
fun safeToBoolean(any: Any?, default: Boolean = false): Boolean {
    return try {
        when {
            any is Boolean -> any
            // Only the exact lowercase text matches, so "TRUE" or "1" gives default; a null any
            // gives a null string, which equals neither and so also gives default.
            any?.toString().equals("true", ignoreCase = false) -> true
            any?.toString().equals("false", ignoreCase = false) -> false
            else -> default
        }
    } catch (t: Exception) {
        Logger.logError("safeToBoolean", t, message = {"safeToBoolean解析异常｜返回default：${default}"})
        default
    }
}

@TryCatchReviewed
fun safeToBooleanOrNull(any: Any?, default: Boolean? = false): Boolean? {
    return try {
        when {
            any is Boolean -> any
            any?.toString().equals("true", ignoreCase = false) -> true
            // The same rules as safeToBoolean, with a nullable default.
            any?.toString().equals("false", ignoreCase = false) -> false
            else -> default
        }
    } catch (t: Exception) {
        Logger.logError("safeToBooleanOrNull", t, message = {"safeToBooleanOrNull解析异常｜返回default：${default}"})
        default
    }
}

// 取出 JsonValue 包装的原始数据
fun getDataSource(value: Any): Any? {
    // Only one level of JsonValue is unwrapped.
    return if (value is JsonValue) value.value else value
}

fun observerFirstLayout(view: View, renderPerfMonitor: DslPerfMonitor) {
    // The variable is declared before assignment so the lambda can name itself to unregister.
    var onLayoutChangeListener: View.OnLayoutChangeListener? = null
    onLayoutChangeListener =
        View.OnLayoutChangeListener { vi: View, left: Int, top: Int, right: Int, bottom: Int, _: Int, _: Int, _: Int, _: Int ->
            Logger.logDebug("observerFirstLayout"){"templateId=${renderPerfMonitor.templateId} OnLayoutChangeListener"}
            // The first layout callback marks the view show end, whatever the size.
            renderPerfMonitor.flowAdded("view_show_end_time")
            // A zero or negative width or height is reported as failure code 5, but flowEnd still
            // runs afterwards.
            if (vi.width <= 0 || vi.height <= 0) {
                val errMsg =
                    "视图宽高异常|templateId=${renderPerfMonitor.templateId}"
                val normalParams = "width=${vi.width},height=${vi.height}"
                Logger.logError("observerFirstLayout", message = {
                    "msg=$errMsg, details=$normalParams"})
                renderPerfMonitor.failure(
                    5, errMsg,
                    "$normalParams"
                )
            }
            renderPerfMonitor.flowEnd()
            // Removing the listener inside its own callback makes the timing fire once for each
            // call of observerFirstLayout.
            view.removeOnLayoutChangeListener(onLayoutChangeListener)
        }
    view.addOnLayoutChangeListener(onLayoutChangeListener)
}

// Receiver forms of the converters above, as most callers write them.
@JvmName("safeToStringExt")
fun Any?.safeToString(default: String = ""): String = safeToString(this, default)

/**
 * The JvmName annotations on these receiver forms keep their JVM signatures from clashing with the
 * top-level two-argument functions.
 */
@JvmName("safeToStringOrNullExt")
fun Any?.safeToStringOrNull(default: String? = ""): String? = safeToStringOrNull(this, default)

@JvmName("safeToBooleanExt")
fun Any?.safeToBoolean(default: Boolean = false): Boolean = safeToBoolean(this, default)

@JvmName("safeToBooleanOrNullExt")
fun Any?.safeToBooleanOrNull(default: Boolean? = false): Boolean? = safeToBooleanOrNull(this, default)
