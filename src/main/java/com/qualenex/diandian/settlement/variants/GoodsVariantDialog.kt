/*
 * Opens a goods variant dialog fragment whose content is driven by a Linker. show() stores skuId
 * and the session id in the fragment arguments. When createLinker runs, lazy delegates parse those
 * arguments, then build the repository from them, then build the tracker from the repository. The
 * linker builder reuses a linker from a parent fragment or hosting activity when one exists. It
 * then registers the qualifiers, controllers, presenter and scoped instances, builds, attaches the
 * inflated layout and returns the created linker.
 */
@file:OptIn(com.lorvodex.foundation.core.v2.annotation.LCBInternalApi::class)

package com.qualenex.diandian.settlement.variants

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import com.drakeet.multitype.MultiTypeAdapter
import com.qualenex.commercial.R
import com.qualenex.diandian.settlement.variants.component.errorpage.GdErrorPageQualifier
import com.qualenex.diandian.settlement.variants.item.GoodsVariantSpecQualifier
import com.qualenex.diandian.settlement.variants.item.GvSpecUiConfig
import com.qualenex.diandian.settlement.variants.item.VariantItemQuantifier
import com.qualenex.diandian.settlement.variants.repo.GoodsVariantsRepository
import com.qualenex.diandian.settlement.variants.track.GvAbstractTracker
import com.qualenex.diandian.settlement.variants.track.IGvSpecTracker
import com.qualenex.diandian.settlement.variants.widget.GoodsVariantExtendFragment
import com.lorvodex.foundation.core.v2.LCB
import com.lorvodex.foundation.core.v2.LCBActivity
import com.lorvodex.foundation.core.v2.LCBFragment
import com.lorvodex.foundation.core.v2.Linker
import com.lorvodex.foundation.core.v2.LinkerBuilder
import com.lorvodex.foundation.core.v2.api.LCBScope
import com.lorvodex.foundation.core.v2.dialog.LCBBottomSheetDialogFragment
import com.lorvodex.foundation.core.v2.enumToQualifier
import com.lorvodex.xhs.log.XHSLog

class GoodsVariantDialog : GoodsVariantExtendFragment() {

    /**
     * Lazy so the arguments are read on first use, after show() has set them; with no arguments an
     * empty Bundle gives empty skuId and cardSessionId.
     */
    private val variantArgsDelegate: GoodsVariantArguments by lazy {
        GoodsVariantArguments(arguments ?: Bundle())
    }

    /**
     * First access also triggers argument parsing through variantArgs; the dialog itself is handed
     * over as the loading handler.
     */
    private val repositoryDelegate: GoodsVariantsRepository by lazy {
        GoodsVariantsRepository(variantArgs, loading = this)
    }

    /**
     * The repository both builds the tracker and is passed in as its argument; this single
     * instance is later bound under two scoped types.
     */
    private val pointTrackerDelegate by lazy {
        repository.createTracker(repository)
    }

    override fun createLinker(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): Linker {
        // 设置背景透明
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val deepLink = ""
        XHSLog.infoAppLog("GV_DL", "clickType:${variantArgs.clickType} deeplink:$deepLink")

        // attachToRoot is false because the linker builder attaches this view itself once it is
        // built.
        val dialogRootView = inflater.inflate(R.layout.commercial_goods_variants_dialog, container, false)

        val parent = parentFragment
        // The first match wins: a parent LCBFragment, then a parent LCBBottomSheetDialogFragment,
        // then the context as LCBActivity, then the activity; otherwise the builder starts with no
        // parent linker. For example, a dialog shown straight from an LCBActivity with no parent
        // fragment takes the context branch.
        val linkerBuilder = when {
            parent is LCBFragment -> LinkerBuilder((parent as LCBFragment).linker)

            parent is LCBBottomSheetDialogFragment -> LinkerBuilder((parent as LCBBottomSheetDialogFragment).linker)

            (context as? LCBActivity) != null -> LinkerBuilder((context as LCBActivity).linker)

            (activity as? LCBActivity) != null -> LinkerBuilder((activity as? LCBActivity)!!.linker)

            else -> LinkerBuilder()

        }

        if (LCB.bizSwitch.isEnabled) {
            linkerBuilder.qualifiers.add(LCBScope.FRAGMENT)
        }

        linkerBuilder.run {
            linker = GoodsVariantsLinker()
            // The set is the union of every entry of the three qualifier enums, and it replaces
            // whatever set the builder held before.
            qualifiers = mutableSetOf(*GoodsVariantSpecQualifier.entries.toTypedArray(),
                *GdErrorPageQualifier.entries.toTypedArray(),
                *VariantItemQuantifier.entries.toTypedArray())
            controllers = listOf(GoodsVariantsController(), GoodsVariantsActionController())
            presenter = GoodsVariantsPresenter()
            // The scoped factories return this fragment's own repository and tracker, so the
            // controllers and the presenter share those instances with the dialog.
            dsl  = {
                scoped<MultiTypeAdapter> {
                    MultiTypeAdapter()
                }

                scoped<GoodsVariantsRepository> {
                    repository
                }

                scoped<GvAbstractTracker> {
                    pointTracker
                }

                scoped<IGvSpecTracker> {
                    pointTracker
                }

                scoped<GvSpecUiConfig> {
                    repository.specUiConfig
                }
            }
        }

        // When the switch is off, the linker's initializer is embedded and its qualifiers are set
        // directly. They are each builder qualifier, plus the single qualifier if present, plus
        // the FRAGMENT scope, all converted with enumToQualifier.
        if (LCB.bizSwitch.isEnabled.not()) {
            linkerBuilder.embed(linkerBuilder.linker.initializer)
            linkerBuilder.linker.qualifiers = buildSet {
                linkerBuilder.qualifiers.forEach { add(it.enumToQualifier()) }
                linkerBuilder.qualifier?.let { add(it.enumToQualifier()) }
                add(LCBScope.FRAGMENT.enumToQualifier())
            }

        }
        // The order matters: build first, then attach the root view, then create the linker that
        // is returned.
        linkerBuilder.build()
        linkerBuilder.attachView(dialogRootView)
        return linkerBuilder.createLinker()
    }

    private val pointTracker: GvAbstractTracker
        get() = pointTrackerDelegate

    private val repository: GoodsVariantsRepository
        get() = repositoryDelegate

    private val variantArgs: GoodsVariantArguments
        get() = variantArgsDelegate


    companion object {
        private const val TAG = "GoodsVariantDialog"

        /**
         * Each call creates a new dialog instance, and it is shown under TAG.
         */
        fun show(activity: FragmentActivity, sessionId: String, skuId: String) {
            // 创建 DialogFragment 实例
            val fragment = GoodsVariantDialog()

            XHSLog.infoAppLog("GoodsVariantDialog", "GoodsVariantDialog show: skuId=$skuId, sessionId=$sessionId")

            // 通过 Bundle 传递参数
            val args = Bundle().apply {
                putString("skuId", skuId)
                putString("cardSessionId", sessionId)
            }
            // The arguments are set before show() so the lazy delegates find skuId and
            // cardSessionId when the view is created.
            fragment.arguments = args

            // 显示 DialogFragment
            val fragmentManager = activity.supportFragmentManager

            fragment.show(fragmentManager, TAG)
        }
    }

}
