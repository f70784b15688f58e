/*
 * Renders an outfit element from its loading state. A failed or interrupted state shows the
 * failure view. Otherwise the loading flag or loading state shows the loading view, and only a
 * finished element with a non-blank image url shows the image and its score. bindViewBinding
 * prepares nothing, so all view state is set in onBindData on each bind.
 */
package com.lorvodex.dots.component.element.binder.outfit

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isVisible
import com.lorvodex.dots.component.R
import com.lorvodex.dots.component.databinding.DotsComponentOutfitElementBinding
import com.lorvodex.dots.component.element.binder.base.DotsSimpleElementPage
import com.lorvodex.dots.component.extension.loadImage
import com.lorvodex.dots.element.output.DotsOutfitElement
import com.lorvodex.dots.entities.common.DotsOutfitScore

/** 试穿图卡片：生成中显示加载态，失败/中断显示失败提示，完成后展示试穿图与评分。 */
class DotsOutfitElementPage :
    DotsSimpleElementPage<DotsOutfitElement, DotsComponentOutfitElementBinding>() {

    override fun inflateBinding(context: Context, viewGroup: ViewGroup?): DotsComponentOutfitElementBinding =
        DotsComponentOutfitElementBinding.inflate(LayoutInflater.from(context), viewGroup, false)

    override fun bindViewBinding(viewBinding: DotsComponentOutfitElementBinding) = Unit

    override fun onBindData(element: DotsOutfitElement) {
        val state = element.loadingData?.state
        // Failure wins over loading, so a failed state with loading true still shows the failure
        // view.
        val failed = state == DotsOutfitElement.STATE_FAILED || state == DotsOutfitElement.STATE_INTERRUPTED
        val loading = !failed && (element.loading || state == DotsOutfitElement.STATE_LOADING)
        viewBinding.loadingContent.isVisible = loading
        viewBinding.loadingStatus.setText(R.string.dots_outfit_tryon_generating)
        viewBinding.loadingFailure.isVisible = failed
        viewBinding.loadingFailureText.setText(R.string.dots_outfit_tryon_failed)
        // A finished element with a blank url counts as not ready: it shows no image, and
        // bindScore gets null.
        val ready = !loading && !failed && element.imageInfo.url.isNotBlank()
        viewBinding.imageView.isVisible = ready
        if (ready) {
            // The image is requested only when it is shown.
            viewBinding.imageView.loadImage(element.imageInfo.url)
        }
        // Waiting for the score shows the score placeholder (a blank value).
        viewBinding.scoreView.bindScore(
            element.score.takeIf { ready } ?: DotsOutfitScore().takeIf { ready && element.needScore }
        )
    }
}
