/*
 * Binds a PaySpaceBean to a spacer row in a recycler list. Each bind first hides the flag text and
 * the divider line, then sets the spacer view's height, corner rounding and background for the
 * given space type. Most sizes are written in dp and converted to pixels with the system display
 * metrics. The three child views are looked up lazily from the item view on first access and then
 * reused for every later bind.
 */
package com.qualenex.diandian.settlement.variants.item.space

import android.content.res.Resources
import android.graphics.Color
import android.util.TypedValue
import android.view.View
import android.widget.TextView
import com.qualenex.commercial.R
import com.qualenex.diandian.settlement.utils.GoodsDetailSkinUtils
import com.lorvodex.android.redutils.setBottomRoundCorner
import com.lorvodex.android.redutils.setHeight
import com.lorvodex.android.redutils.setRoundCorner
import com.lorvodex.android.redutils.setTopRoundCorner
import com.lorvodex.foundation.core.v2.recyclerview.RvItemPresenter
import com.lorvodex.utils.ext.hide
import com.lorvodex.utils.ext.show

class VariantPaySpacePresenter : RvItemPresenter<PaySpaceBean>() {

    /**
     * The item view is inherited from RvItemPresenter, so each lookup waits until it is first
     * needed, and every ID is resolved only once per presenter.
     */
    private val spaceViewLazy = lazy { view.findViewById<View>(R.id.vPSpace) }
    private val dividerLineViewLazy = lazy { view.findViewById<View>(R.id.vpSpaceDividerLine) }
    private val flagViewLazy = lazy { view.findViewById<TextView>(R.id.vpSpaceFlag) }

    private val spaceView get() = spaceViewLazy.value
    private val dividerLineView get() = dividerLineViewLazy.value
    private val flagView get() = flagViewLazy.value


    override fun bind(position: Int, item: PaySpaceBean, payload: Any?) {
        super.bind(position, item, payload)
        // Rows are recycled, so both extras are reset on every bind. Only TABU_LINE shows the
        // divider line again, and no branch shows the flag.
        flagView.hide()
        dividerLineView.hide()
        when (item.type) {
            PaySpaceBean.SpaceType.GAP -> {
                spaceView.apply {
                    // Corners are cleared because a reused view may still carry the rounding set
                    // by a TOP or BOTTOM row.
                    setRoundCorner(0f)
                    // The 8 dp height becomes 16 px at a density of 2.0.
                    setHeight(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8f, Resources.getSystem().displayMetrics).toInt())
                    setBackgroundColor(Color.TRANSPARENT)
                }
            }

            // TOP and BOTTOM form the white caps of a card: 12 dp tall, with only the upper or
            // lower corners rounded by 12 dp.
            PaySpaceBean.SpaceType.TOP -> {
                spaceView.apply {
                    setHeight(
                        TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP,
                            12f,
                            Resources.getSystem().displayMetrics
                        ).toInt()
                    )
                    setTopRoundCorner(
                        TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP,
                            12f,
                            Resources.getSystem().displayMetrics
                        ).toFloat()
                    )
                    // The color is resolved through the skin utility rather than taken directly
                    // from resources.
                    setBackgroundColor(GoodsDetailSkinUtils.resolveResColor(R.color.commercial_goods_detail_white))
                }
            }

            PaySpaceBean.SpaceType.BOTTOM -> {
                spaceView.apply {
                    setHeight(
                        TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP,
                            12f,
                            Resources.getSystem().displayMetrics
                        ).toInt()
                    )
                    setBottomRoundCorner(
                        TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP,
                            12f,
                            Resources.getSystem().displayMetrics
                        ).toFloat()
                    )
                    setBackgroundColor(GoodsDetailSkinUtils.resolveResColor(R.color.commercial_goods_detail_white))
                }
            }

            PaySpaceBean.SpaceType.DIVIDER -> {
                spaceView.apply {
                    // A null value or one outside 0..20 falls back to 8 dp. For example, 25f
                    // becomes 8f, 12.5f is kept, and 0f is kept, which gives a zero-height spacer.
                    val vfH = item.dividerHeight?.takeIf { it in 0f..20f } ?: 8f
                    setHeight(
                        TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP,
                            vfH,
                            Resources.getSystem().displayMetrics
                        ).toInt()
                    )
                    // 0 dp converts to 0 px, so this clears the rounding the same way the other
                    // branches do.
                    setRoundCorner(
                        TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP,
                            0f,
                            Resources.getSystem().displayMetrics
                        )
                    )
                    setBackgroundColor(Color.parseColor("#F5F5F5"))
                }
            }

            // Both END kinds are 40 dp tall and flat. Only the background differs: gray for
            // END_GRAY, transparent for END.
            PaySpaceBean.SpaceType.END_GRAY, PaySpaceBean.SpaceType.END -> {
                spaceView.apply {
                    setRoundCorner(0f)
                    setHeight(
                        TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP,
                            40f,
                            Resources.getSystem().displayMetrics
                        ).toInt()
                    )
                    if (item.type == PaySpaceBean.SpaceType.END_GRAY) {
                        setBackgroundColor(Color.parseColor("#F5F5F5"))
                    } else {
                        setBackgroundColor(Color.TRANSPARENT)
                    }
                }
            }

            PaySpaceBean.SpaceType.COMMON -> {
                spaceView.run {
                    setRoundCorner(0f)
                    setHeight(
                        item.commonHeight ?: TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP,
                            8f,
                            Resources.getSystem().displayMetrics
                        ).toInt()
                    )
                    setBackgroundColor(GoodsDetailSkinUtils.resolveResColor(R.color.commercial_goods_detail_white))
                }
            }

            // A 6 dp white strip with flat corners. It is the only type that makes the divider
            // line visible again after the reset at the top of bind.
            PaySpaceBean.SpaceType.TABU_LINE -> spaceView.run {
                setHeight(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6f, Resources.getSystem().displayMetrics).toInt())
                setRoundCorner(0f)
                dividerLineView.show()
                setBackgroundColor(GoodsDetailSkinUtils.resolveResColor(R.color.commercial_goods_detail_white))
            }
        }
    }

}
