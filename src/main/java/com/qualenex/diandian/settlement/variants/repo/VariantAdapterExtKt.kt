/*
 * Registers the spec-module row types on a MultiTypeAdapter so that each data class in the list is
 * drawn with its own layout and presenter. Every registration follows one pattern: the item class
 * maps to an RvItemBinder that inflates a layout against rv, links a PayLeafNodeLinker under
 * parentLinker, and sets a presenter in the trailing block. registerSpecItem covers the label,
 * text, big image, image and spec bar rows, and registerVpSpaceGap adds only the blank spacer. An
 * item class must be registered before the adapter binds a row of that class, because MultiType
 * looks up binders by the item's class.
 */
package com.qualenex.diandian.settlement.variants.repo

import android.view.LayoutInflater
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.MultiTypeAdapter
import com.qualenex.commercial.R
import com.qualenex.diandian.settlement.variants.item.GoodsVariantSpecBarItem
import com.qualenex.diandian.settlement.variants.item.GoodsVariantsBigImageSpecItem
import com.qualenex.diandian.settlement.variants.item.GoodsVariantsImageSpecItem
import com.qualenex.diandian.settlement.variants.item.GoodsVariantsLabel
import com.qualenex.diandian.settlement.variants.item.GoodsVariantsTextSpecItem
import com.qualenex.diandian.settlement.variants.item.label.GoodsVariantsLabelPresenter
import com.qualenex.diandian.settlement.variants.item.space.PaySpaceBean
import com.qualenex.diandian.settlement.variants.item.space.VariantPaySpacePresenter
import com.qualenex.diandian.settlement.variants.item.specbar.GoodsVariantSpecBarPresenter
import com.qualenex.diandian.settlement.variants.item.specbigimg.GoodsVariantsTextSpecBigImgItemPresenter
import com.qualenex.diandian.settlement.variants.item.specimg.GoodsVariantsTextSpecImgItemPresenter
import com.qualenex.diandian.settlement.variants.item.spectext.GoodsVariantsTextSpecItemPresenter
import com.qualenex.diandian.settlement.widget.PayLeafNodeLinker
import com.lorvodex.foundation.core.v2.Linker
import com.lorvodex.foundation.core.v2.recyclerview.RvItemBinder

/**
 * 注册规格模块的ItemViewBinder
 * @param parentLinker 父级Linker
 */
internal fun MultiTypeAdapter.registerSpecItem(parentLinker: Linker, rv: RecyclerView) {
    // 注册GoodsVariantsLabel
    register(
        GoodsVariantsLabel::class.java, RvItemBinder(
            parentLinker,
            createView = {
                LayoutInflater.from(parentLinker.context).inflate(
                    R.layout.commercial_goods_variants_item_spec_label, rv, false
                )
            },
            linkerClass = PayLeafNodeLinker::class.java
        ) {
            // Inflation passes rv as the parent with attachToRoot false. The layout params are
            // therefore resolved for the RecyclerView, while the RecyclerView adds the view
            // itself. The presenter is constructed inside this block, so each run of the block
            // yields a new instance.
            presenter = GoodsVariantsLabelPresenter()
        }
    )
    // 注册GoodsVariantsTextSpecItem for text
    register(
        GoodsVariantsTextSpecItem::class.java, RvItemBinder(
            parentLinker,
            createView = {
                LayoutInflater.from(parentLinker.context).inflate(
                    R.layout.commercial_goods_variants_item_spec_option_text, rv, false
                )
            },
            linkerClass = PayLeafNodeLinker::class.java
        ) {
            // Plain text options get their own layout and presenter, separate from the two image
            // option types registered below.
            presenter = GoodsVariantsTextSpecItemPresenter()
        }
    )

    // 注册GoodsVariantsBigImageSpecItem for big image
    register(
        GoodsVariantsBigImageSpecItem::class.java, RvItemBinder(
            parentLinker,
            createView = {
                LayoutInflater.from(parentLinker.context).inflate(
                    R.layout.commercial_goods_variants_item_spec_option_big_img, rv, false
                )
            },
            linkerClass = PayLeafNodeLinker::class.java
        ) {
            // The big image item is paired with GoodsVariantsTextSpecBigImgItemPresenter and the
            // big_img option layout. These three are tied together only by this call, so keep them
            // in step when changing any one of them.
            presenter = GoodsVariantsTextSpecBigImgItemPresenter()
        }
    )

    // 注册GoodsVariantsImageSpecItem for image
    register(
        GoodsVariantsImageSpecItem::class.java, RvItemBinder(
            parentLinker,
            createView = {
                LayoutInflater.from(parentLinker.context).inflate(
                    R.layout.commercial_goods_variants_item_spec_option_img, rv, false
                )
            },
            linkerClass = PayLeafNodeLinker::class.java
        ) {
            // Same pattern as the big image entry, using the smaller option_img layout with its
            // own presenter.
            presenter = GoodsVariantsTextSpecImgItemPresenter()
        }
    )

    // 注册GoodsVariantSpecBarItem
    register(
        GoodsVariantSpecBarItem::class.java, RvItemBinder(
            parentLinker,
            createView = {
                LayoutInflater.from(parentLinker.context).inflate(
                    R.layout.commercial_goods_variants_item_spec_bar, rv, false
                )
            },
            linkerClass = PayLeafNodeLinker::class.java
        ) {
            // The spec bar row is the last type registerSpecItem adds. Like the others, it hangs a
            // PayLeafNodeLinker under parentLinker.
            presenter = GoodsVariantSpecBarPresenter()
        }
    )
}

/**
 * 注册规格模块的ItemViewBinder
 * @param parentLinker 父级Linker
 */
internal fun MultiTypeAdapter.registerVpSpaceGap(parentLinker: Linker, rv: RecyclerView) {
    // 注册空白间隔
    register(
        PaySpaceBean::class.java, RvItemBinder(
            parentLinker,
            createView = {
                LayoutInflater.from(parentLinker.context).inflate(
                    R.layout.commercial_layout_variant_pay_space, rv, false
                )
            },
            linkerClass = PayLeafNodeLinker::class.java
        ) {
            // This is the only registration in registerVpSpaceGap. The spacer row is available
            // only to adapters that call this function, whether or not they also call
            // registerSpecItem.
            presenter = VariantPaySpacePresenter()
        }
    )
}
