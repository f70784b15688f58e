/*
 * Replaces each matched recommend grammar range with a tappable tag, or deletes the range when no
 * recommend deeplink is configured. The preprocessed data supplies the count that is formatted
 * into the tag text, the params appended to the deeplink, and the entity id. Two spans cover the
 * whole tag: a replacement span that draws it, and a clickable span that routes taps as a
 * RECOMMEND link carrying the entity id.
 */
package com.lorvodex.dots.markdown.stage.recommend

import android.content.res.Resources
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.util.TypedValue

import com.lorvodex.android.redutils.url.addParamsToUrl
import com.lorvodex.dots.markdown.DotsClickableSpan
import com.lorvodex.dots.markdown.DotsLinkHandler
import com.lorvodex.dots.markdown.pipeline.DotsTextPipeline
import com.lorvodex.dots.markdown.pipeline.DotsTextPipelineProps
import com.lorvodex.dots.markdown.pipeline.custom.DotsCustomGrammarPostProcessStage
import com.lorvodex.rebeka.dots.R
import com.lorvodex.utils.XYUtilsCenter

class DotsRecommendPostProcessStage : DotsCustomGrammarPostProcessStage<DotsRecommendData, DotsRecommendData>() {
    override val grammarName: String = "recommend"

    override fun processRange(
        context: DotsTextPipeline.Context,
        text: CharSequence,
        preprocessItem: DotsRecommendData,
        rawIndex: Int,
        grammarRange: IntRange
    ): CharSequence {
        val source = SpannableStringBuilder(text)
        val txt = String.format(XYUtilsCenter.getApp().getString(R.string.dots_recommend_tag), preprocessItem.num)
        val baseDeeplink = context.get(DotsTextPipelineProps.baseDeeplinkProp)
        val recommendLink = baseDeeplink?.recommend
        // Without a recommend deeplink, ds stays null and the grammar text is removed in the else
        // branch.
        val ds = if (recommendLink != null) recommendLink.addParamsToUrl(preprocessItem.params) else null
        return if (ds != null) {
            val start = grammarRange.first
            // grammarRange is inclusive and replace takes an exclusive end, so a range of 4..12
            // replaces chars 4 until 13.
            val end = grammarRange.last + 1
            val result = SpannableStringBuilder(txt)

            // add margin
            val leftMargin = if (grammarRange.first == 0) 0 else
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    10f,
                    Resources.getSystem().displayMetrics
                ).toInt()

            // leftMargin is 0 when the tag starts the text and 10dp otherwise, so a leading tag is
            // not indented.
            result.setSpan(
                DotsRecommendStyleSpan(
                    preprocessItem.extraInfo.entityId,
                    txt,
                    leftMargin
                ),
                0,
                result.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            val params = mapOf(
                "entity_id" to preprocessItem.extraInfo.entityId
            )

            result.setSpan(
                DotsClickableSpan(ds, DotsLinkHandler.Biz.RECOMMEND, params),
                0,
                result.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            // Returns the builder itself. Text after start shifts by the tag length minus the
            // grammar length.
            source.replace(start, end, result)
        } else {
            // no recommend link available: drop the grammar text
            source.delete(grammarRange.first, grammarRange.last + 1)
        }
    }
}
