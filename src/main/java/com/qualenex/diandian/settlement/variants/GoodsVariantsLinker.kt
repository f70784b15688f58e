/*
 * Builds the goods variants screen from one root view. buildChild passes in that view, the spec
 * options list gets its item types registered on the injected adapter, and the title bar, content
 * and footer containers each have a child linker bound to them. Each child is either a registered
 * replacement or is built by a LinkerBuilder, always in the order linker, presenter, build,
 * attachView, createLinker. The error page is created lazily: its creator is attached to the root
 * container and receives VariantIllegalLinkEvent values from this linker's event flow, starting
 * with the stored sticky one.
 */
@file:OptIn(com.lorvodex.foundation.core.v2.annotation.LCBInternalApi::class)

package com.qualenex.diandian.settlement.variants

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.asynclayoutinflater.view.AsyncLayoutInflater
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.MultiTypeAdapter
import com.qualenex.commercial.R
import com.qualenex.diandian.settlement.variants.component.VariantGoods2Qualifiers
import com.qualenex.diandian.settlement.variants.component.bottombar.VariantBottomBarLinker
import com.qualenex.diandian.settlement.variants.component.bottombar.VariantBottomBarPresenter
import com.qualenex.diandian.settlement.variants.component.celling.GoodsVariantsCellingPresenter
import com.qualenex.diandian.settlement.variants.component.errorpage.GoodsDetailErrorPageLinker
import com.qualenex.diandian.settlement.variants.component.errorpage.GoodsDetailErrorPagePresenter
import com.qualenex.diandian.settlement.variants.component.titlebar.variant2.VariantHeader2Linker
import com.qualenex.diandian.settlement.variants.component.titlebar.variant2.VariantHeader2Presenter
import com.qualenex.diandian.settlement.variants.item.header.VariantsHeaderCardDatum
import com.qualenex.diandian.settlement.variants.repo.registerSpecItem
import com.qualenex.diandian.settlement.variants.repo.registerVpSpaceGap
import com.qualenex.diandian.settlement.widget.PayLeafNodeLinker
import com.lorvodex.foundation.core.v2.DynamicLinkerCreator
import com.lorvodex.foundation.core.v2.DynamicLinkerEvent
import com.lorvodex.foundation.core.v2.Linker
import com.lorvodex.foundation.core.v2.LinkerBuilder
import com.lorvodex.foundation.core.v2.buildChild
import com.lorvodex.foundation.core.v2.getEventFlow
import com.lorvodex.foundation.core.v2.recyclerview.RvItemBinder
import io.reactivex.Observable
import org.koin.core.component.inject

class GoodsVariantsLinker : Linker() {

    /**
     * Koin's inject resolves the adapter lazily on first use, so a missing MultiTypeAdapter
     * binding first shows up in registerItems.
     */
    private val adapter by inject<MultiTypeAdapter>()

    /**
     * Registers three item kinds on the shared adapter for the spec options list, and each
     * registration is given this linker and rvSpecOptions.
     */
    private fun registerItems(rvSpecOptions: RecyclerView) {
        adapter.registerSpecItem(this, rvSpecOptions)
        // Header cards are bound through RvItemBinder, with PayLeafNodeLinker as their linker
        // class and GoodsVariantsHeaderItemDsl supplying the presenter and view type.
        adapter.register(
            VariantsHeaderCardDatum::class.java,
            RvItemBinder(
                this,
                {
                    // The item is inflated with the list as parent but with attachToRoot false, so
                    // it gets the list's layout params while RecyclerView still decides when to
                    // add the view.
                    LayoutInflater.from(context)
                        .inflate(R.layout.commercial_layout_variant_header_item_v2, rvSpecOptions, false)
                },
                PayLeafNodeLinker::class.java,
                GoodsVariantsHeaderItemDsl
            )
        )
        adapter.registerVpSpaceGap(this, rvSpecOptions)
    }

    /**
     * initView only delegates, so the adapter registrations and all child linkers are set up again
     * on every initView call.
     */
    override fun initView() {
        buildChildren()
    }

    private fun buildChildren() {
        // The lambda receives the root view, and every findViewById below searches inside it.
        buildChild { view: View ->
            val footerView: ViewGroup? = view.findViewById(R.id.variantContainer)
            val titleBarView: FrameLayout = view.findViewById(R.id.variantTitleBarContainer)
            val contentView: FrameLayout = view.findViewById(R.id.variantContentContainer)

            val specView: View = view.findViewById(R.id.variantSpecOptionRv)
            // The cast throws ClassCastException if variantSpecOptionRv is not a RecyclerView, and
            // the list items are registered before any child linker is built.
            registerItems(specView as RecyclerView)

            // A registered replacement wins; otherwise the linker is built here
            val titleBarLinker = this@GoodsVariantsLinker.replaceLinker(VariantHeader2Linker::class.java)?.createLinker()
                ?: run {
                    val headerBuilder = LinkerBuilder(this@GoodsVariantsLinker)
                    // Class.newInstance needs an accessible no-argument constructor, and the same
                    // holds for every newInstance call in this method.
                    headerBuilder.linker = VariantHeader2Linker::class.java.newInstance()
                    headerBuilder.presenter = VariantHeader2Presenter()
                    // build runs before the view is attached, as in every builder in this method;
                    // it sets the builder's qualifiers on the linker.
                    headerBuilder.build()
                    val headerView = LayoutInflater.from(this@GoodsVariantsLinker.context)
                        .inflate(R.layout.commercial_goods_variants_group_header_new, titleBarView, false)
                    headerBuilder.attachView(headerView)
                    headerBuilder.createLinker()
                }
            titleBarView.bind(titleBarLinker)

            // Content goes into variantContentContainer and uses PayLeafNodeLinker, the same
            // linker class that the header cards in the list use.
            val cellingLinker = this@GoodsVariantsLinker.replaceLinker(PayLeafNodeLinker::class.java)?.createLinker()
                ?: run {
                    val cellingBuilder = LinkerBuilder(this@GoodsVariantsLinker)
                    cellingBuilder.linker = PayLeafNodeLinker::class.java.newInstance()
                    // Only this builder sets a qualifier, and GOODS2 is also the view type set in
                    // GoodsVariantsHeaderItemDsl.
                    cellingBuilder.qualifier = VariantGoods2Qualifiers.GOODS2
                    cellingBuilder.presenter = GoodsVariantsCellingPresenter()
                    cellingBuilder.build()
                    val cellingView = LayoutInflater.from(this@GoodsVariantsLinker.context)
                        .inflate(R.layout.commercial_layout_variant_celling, contentView, false)
                    cellingBuilder.attachView(cellingView)
                    cellingBuilder.createLinker()
                }
            contentView.bind(cellingLinker)

            val footerContainer = footerView!!
            val footerLinker = this@GoodsVariantsLinker.replaceLinker(VariantBottomBarLinker::class.java)?.createLinker()
                ?: run {
                    val footerBuilder = LinkerBuilder(this@GoodsVariantsLinker)
                    footerBuilder.linker = VariantBottomBarLinker::class.java.newInstance()
                    footerBuilder.presenter = VariantBottomBarPresenter()
                    footerBuilder.build()
                    val bottomBarView = LayoutInflater.from(this@GoodsVariantsLinker.context)
                        .inflate(R.layout.commercial_goods_variants_group_footer, footerContainer, false)
                    footerBuilder.attachView(bottomBarView)
                    footerBuilder.createLinker()
                }
            footerContainer.bind(footerLinker)

            // Both lookups use rootContainer: errorView receives the creator, and errorParent is
            // the parent passed to the inflater.
            val errorView: ViewGroup = view.findViewById(R.id.rootContainer)
            val errorParent: ViewGroup? = view.findViewById(R.id.rootContainer)
            // Only the creator is registered here; the error page linker is built when an event
            // reaches it through subscribe.
            val illegalLinker = errorView.create(
                DynamicLinkerCreator(true) { _: DynamicLinkerEvent ->
                    this@GoodsVariantsLinker.replaceLinker(GoodsDetailErrorPageLinker::class.java)?.createLinker()
                        ?: run {
                            val errorPageBuilder = LinkerBuilder(this@GoodsVariantsLinker)
                            val inflateAsync = false
                            errorPageBuilder.linker = GoodsDetailErrorPageLinker::class.java.newInstance()
                            errorPageBuilder.presenter = GoodsDetailErrorPagePresenter()
                            errorPageBuilder.build()
                            if (inflateAsync) {
                                AsyncLayoutInflater(this@GoodsVariantsLinker.context)
                                    .inflate(R.layout.commercial_goods_detail_illegal, errorParent) { inflatedView, _, _ ->
                                        errorPageBuilder.attachView(inflatedView)
                                    }
                            } else {
                                // attachToRoot is false, so errorParent only supplies layout
                                // params and attachView gets a view that is not yet in the
                                // hierarchy.
                                val errorPageView = LayoutInflater.from(this@GoodsVariantsLinker.context)
                                    .inflate(R.layout.commercial_goods_detail_illegal, errorParent, false)
                                errorPageBuilder.attachView(errorPageView)
                            }
                            errorPageBuilder.createLinker()
                        }
                }
            )

            // The last sticky event, if any, is delivered before the live ones
            val eventFlow = this@GoodsVariantsLinker.getEventFlow()
            // The cast gives null when no sticky event of this type is stored, and in that case
            // the first source of the concat is empty.
            val stickyEvent = eventFlow.stickyEvents[VariantIllegalLinkEvent::class.java] as VariantIllegalLinkEvent?
            val illegalEvents = Observable.concat(
                stickyEvent?.let { Observable.just(it) } ?: Observable.empty(),
                eventFlow.events.ofType(VariantIllegalLinkEvent::class.java)
            )
            // Observable.concat subscribes to the live stream only after the first source
            // completes, and Observable.just completes right after its single item, so with a
            // stored event E the order is E followed by each later event. With no stored event and
            // no live one, no event reaches the creator.
            illegalLinker.subscribe(illegalEvents)
        }
    }
}
