/*
 * Prepares the variant popup's view once the presenter initializes. It rounds the root container's
 * top corners by 38dp, converted to pixels with the system display metrics. In night mode it
 * recolors the backgrounds. The option list is set up with a flex layout manager, the injected
 * adapter, no animations, a flex decoration and a larger view cache. The configured list is then
 * handed to the repository, and the bottom divider is hidden.
 */
package com.qualenex.diandian.settlement.variants

import android.content.res.Resources
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.MultiTypeAdapter
import com.qualenex.commercial.R
import com.qualenex.diandian.settlement.utils.GoodsDetailSkinUtils
import com.qualenex.diandian.settlement.variants.repo.GoodsVariantsRepository
import com.qualenex.diandian.settlement.variants.utils.GvFlexLayoutDecoration
import com.qualenex.diandian.settlement.widget.flex.GvFlexLayoutManager
import com.lorvodex.android.redutils.setTopRoundCorner
import com.lorvodex.foundation.core.v2.Presenter
import com.lorvodex.utils.ext.setVisibleWithAction
import org.koin.core.component.inject

/**
 * 规格商品弹窗 UI 呈现层
 *
 * 负责：
 * - UI 初始化与样式设置
 * - View 引用管理
 *
 * 依赖:
 * - [GoodsVariantsRepository] 获取共享数据
 * - [MultiTypeAdapter] 由 Koin 注入
 */
internal class GoodsVariantsPresenter : Presenter() {
    private val adapter by inject<MultiTypeAdapter>()

    private val repository by inject<GoodsVariantsRepository>()

    /**
     * Resolved by findViewById on first access, so it must not be read before the view is
     * inflated.
     */
    private val dividerBottom: View by lazy { view.findViewById<View>(R.id.variant_divider_bottom) }

    private val rootContainer: ViewGroup by lazy { view.findViewById<ViewGroup>(R.id.rootContainer) }
    private val recyclerView: RecyclerView by lazy { view.findViewById<RecyclerView>(R.id.variantSpecOptionRv) }

    override fun onInit() {
        initViews()
    }

    /**
     * 初始化视图
     */
    private fun initViews() {
        // 顶部圆角
        rootContainer.setTopRoundCorner(
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 38f, Resources.getSystem().displayMetrics)
        )
        // 设置夜间模式背景
        applyNightBackground()

        // 初始化RecyclerView
        val layoutManager = GvFlexLayoutManager(context)
        recyclerView.apply {
            this.layoutManager = layoutManager
            // The qualified this is needed because RecyclerView's own adapter property would
            // otherwise shadow the injected one.
            adapter = this@GoodsVariantsPresenter.adapter
            // 禁用默认动画
            setAnimation(null)
            // A null itemAnimator turns off change, insert and remove animations, so items update
            // in place.
            itemAnimator = null
            addItemDecoration(GvFlexLayoutDecoration())
            // Keeps up to 20 off-screen item views bound before they go to the recycled pool.
            setItemViewCacheSize(20)
        }

        // Called only after the layout manager, adapter and decoration are set, so the repository
        // receives a fully configured list.
        repository.bindRecyclerView(recyclerView)

        // 隐藏底部分隔线
        dividerBottom.setVisibleWithAction(false)
    }

    /**
     * 夜间模式背景
     */
    private fun applyNightBackground() {
        // In day mode, the backgrounds from the layout are left unchanged.
        if (GoodsDetailSkinUtils.isNightMode()) {
            val bgColor = GoodsDetailSkinUtils
                .resolveColor(R.color.commercial_goods_detail_common_background_color_night)
            rootContainer.setBackgroundColor(bgColor)
            // The safe call skips the content container if it is not found, and only the root is
            // recolored.
            view.findViewById<View>(R.id.variantContentContainer)
                ?.setBackgroundColor(bgColor)
        }
    }
}
