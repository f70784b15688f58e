/*
 * Turns a parser-choice call into a ready CanvasNodeParser, building every parser from the same
 * Moshi instance, EvalContext and ValueResolverFactory given to the constructor. create and
 * createOpt both return an EvaluateNodeParser and differ only in the value mapper they wrap, while
 * the other three methods return dedicated parser classes. parseIgnoreFields reaches only create,
 * createOpt and createRenderTreeOptParser. Each method first asks PatchProxy, and a supported
 * result is returned in place of a newly built parser.
 */
package com.lorvodex.android.xycanvas.internal

import com.squareup.moshi.Moshi
import com.lorvodex.android.xycanvas.databing.ValueResolverFactory
import com.lorvodex.android.xycanvas.internal.parser.EvalOptParser
import com.lorvodex.android.xycanvas.internal.parser.EvaluateNodeParser
import com.lorvodex.android.xycanvas.internal.parser.MapNodeParser
import com.lorvodex.android.xycanvas.internal.parser.RenderTreeOptParserOpt
import com.lorvodex.android.xycanvas.parser.CanvasNodeParser
import com.lorvodex.robust.PatchProxy
import com.lorvodex.xycanvas.android.EvalContext

internal class CanvasNodeParserFactory constructor(
  private val moshi: Moshi,
  private val evalContext: EvalContext,
  private val parseIgnoreFields: Set<String>,
  private val valueResolverFactory: ValueResolverFactory
) : CanvasNodeParser.Factory {

  override fun create(): CanvasNodeParser {
    // When PatchProxy reports the call as supported, its result is cast and returned, and no new
    // parser is built.
    val result = PatchProxy.proxy0Para(this, CanvasNodeParserFactory::class.java, 69228)
    if (result.isSupported) {
      return result.result as CanvasNodeParser
    }
    // The mapper joins the resolver factory, evaluation context and ignored field names, and
    // EvaluateNodeParser then uses it to resolve values.
    val valueResolver = DefaultValueMapper(valueResolverFactory, evalContext,
        parseIgnoreFields)
    return EvaluateNodeParser(moshi, valueResolver)
  }

  override fun createOpt(): CanvasNodeParser {
    val result = PatchProxy.proxy0Para(this, CanvasNodeParserFactory::class.java, 69229)
    if (result.isSupported) {
      return result.result as CanvasNodeParser
    }
    // Same construction as create, except that OptValueMapper replaces DefaultValueMapper.
    val valueResolver = OptValueMapper(valueResolverFactory, evalContext,
        parseIgnoreFields)
    return EvaluateNodeParser(moshi, valueResolver)
  }

  override fun createRenderTreeOptParser(): CanvasNodeParser {
    val result = PatchProxy.proxy0Para(this, CanvasNodeParserFactory::class.java, 69232)
    if (result.isSupported) {
      return result.result as CanvasNodeParser
    }
    return RenderTreeOptParserOpt(moshi, evalContext, valueResolverFactory, parseIgnoreFields)
  }

  override fun createAllEvalParseOpt(): CanvasNodeParser {
    val result = PatchProxy.proxy0Para(this, CanvasNodeParserFactory::class.java, 69231)
    if (result.isSupported) {
      return result.result as CanvasNodeParser
    }
    // Unlike the mapper-based parsers, this one is not given parseIgnoreFields.
    return EvalOptParser(moshi, evalContext, valueResolverFactory)
  }

  override fun createLogicEvalParseOpt(): CanvasNodeParser {
    val result = PatchProxy.proxy0Para(this, CanvasNodeParserFactory::class.java, 69230)
    if (result.isSupported) {
      return result.result as CanvasNodeParser
    }
    // Like createAllEvalParseOpt, this takes no ignore set.
    return MapNodeParser(moshi, evalContext, valueResolverFactory)
  }
}
