/*
 * Sets up how an input message renders its elements by extending the shared
 * DotsInputMessageItemBinder with dependencies taken from one ChatAgentContext. bindAdapter
 * registers a binder for each input element type on the given adapter. DSL elements also get
 * action handlers, tracking, data injection, a video handoff after rendering, and a linker that
 * gives each template name its own view type. bindSparkParams adds common parameters read from the
 * page track helper at bind time. Every override first asks PatchProxy and, when the call is
 * supported, returns its result or returns early.
 */
package com.lorvodex.dot_agent_page.agent.content.message.input

import android.view.View
import com.drakeet.multitype.Linker
import com.drakeet.multitype.MutableTypes
import com.qualenex.diandian.nordador.NordaDorPageActivity
import com.qualenex.diandian.nordador.media.DotsVideoPlaybackHandoffBinder
import com.lorvodex.android.xycanvas.kitt.js.module.IDslModule
import com.lorvodex.base.terpsi.IViewPageMultiAdapter
import com.lorvodex.chat_agent.ChatAgentContext
import com.lorvodex.dot_agent_page.agent.content.message.DotsMediaNoteElementModule
import com.lorvodex.dot_agent_page.agent.content.message.DotsNoteRouterModule
import com.lorvodex.dot_agent_page.agent.content.message.toDataInjector
import com.lorvodex.dot_agent_page.agent.content.message.toListItemTrackHelper
import com.lorvodex.dot_agent_page.agent.content.message.toSparkHandler
import com.lorvodex.dots.component.host.RebekaDotsMessageTrackHelper
import com.lorvodex.dots.component.message.input.DotsInputMessagePage
import com.lorvodex.dots.component.message.input.DotsInputMessageProtocol
import com.lorvodex.dots.component.spark.DotsSparkParamsContext
import com.lorvodex.dots.component.spark.DotsSparkParamsInjector
import com.lorvodex.dots.api.DotsModuleCenter
import com.lorvodex.dots.element.binder.input.DotsDSLInputElementBinder
import com.lorvodex.dots.element.binder.input.DotsImageInputElementBinder
import com.lorvodex.dots.element.binder.input.DotsImageSearchInputElementBinder
import com.lorvodex.dots.element.binder.input.DotsReferenceInputElementBinder
import com.lorvodex.dots.element.binder.input.DotsTextInputElementBinder
import com.lorvodex.dots.element.input.DotsDSLInputElement
import com.lorvodex.dots.element.input.DotsImageInputElement
import com.lorvodex.dots.element.input.DotsImageSearchInputElement
import com.lorvodex.dots.element.input.DotsReferenceInputElement
import com.lorvodex.dots.element.input.DotsTextInputElement
import com.lorvodex.dots.manager.getHostActivity
import com.lorvodex.dots.manager.getTrackHelper
import com.lorvodex.dots.manager.getVideoPlaybackCoordinator
import com.lorvodex.dots.spark.DotsSparkCommonParams
import com.lorvodex.dots.spark.IRebekaSparkModel
import com.lorvodex.dots.terpsi.IXYSparkHandler
import com.lorvodex.robust.PatchProxy

class DotsInputMessageItemBinder(
    dotsContext: ChatAgentContext,
    avatarVisible: Boolean = false,
    nameVisible: Boolean = false,
) : com.lorvodex.dots.component.message.input.DotsInputMessageItemBinder(
    avatarVisible,
    nameVisible
) {
    /**
     * Kept because the render callback, buildCommonParams and the note router module all read it
     * after construction.
     */
    private val chatContext = dotsContext
    /**
     * Built once per binder, so getTrackHelper returns the same instance on every call. It is
     * separate from the page-level helper that buildCommonParams reads through
     * chatContext.getTrackHelper().
     */
    private val trackHelper = RebekaDotsMessageTrackHelper(dotsContext)

    override fun getTrackHelper() = trackHelper

    override fun bindSparkParams(ctx: DotsSparkParamsContext<DotsInputMessagePage>) {
        if (PatchProxy.proxyVoid1Para(
                ctx,
                this,
                DotsInputMessageItemBinder::class.java,
                77873
            )
        ) {
            return
        }
        // The params map holds a single entry keyed "common_params". It is built fresh on every
        // bind, so it carries the page track helper's values at that moment.
        DotsSparkParamsInjector.injectParams(
            data = ctx.data,
            params = mapOf("common_params" to buildCommonParams()),
            source = DotsSparkParamsInjector.Source.INPUT_MESSAGE
        )
    }

    override fun bindAdapter(
        adapter: IViewPageMultiAdapter,
        ctx: DotsInputMessageProtocol.InputBinderContext
    ) {
        if (PatchProxy.proxyVoid2Para(
                adapter,
                ctx,
                this,
                DotsInputMessageItemBinder::class.java,
                77872
            )
        ) {
            return
        }

        // 注册 Text 元素
        adapter.register(DotsTextInputElement::class.java, DotsTextInputElementBinder())
        // 注册搜图元素
        adapter.register(DotsImageSearchInputElement::class.java, DotsImageSearchInputElementBinder())
        // 注册图片元素
        adapter.register(DotsImageInputElement::class.java, DotsImageInputElementBinder())
        // The reference (a place on the map the question was asked about) opens its link when tapped.
        adapter.register(DotsReferenceInputElement::class.java, DotsReferenceInputElementBinder(DotsModuleCenter.routerModule::openLink))
        // 注册 DSL 元素
        val dslHandlers = ctx.dslActionHandlers.map{it.toSparkHandler()} + createMediaNoteRouterHandler()
        // dslHandlers keeps the context's action handlers in their original order, each converted
        // with toSparkHandler, and appends the media-note router handler last. The DSL binder type
        // is registered once here, and the linker below adds its copies on demand.
        adapter.register(DotsDSLInputElement::class.java)
            .to(
                DotsDSLInputElementBinder(
                    handlerList =  dslHandlers,
                    trackHelper = ctx.sparkTrackHelper.toListItemTrackHelper(),
                    dataInjector = ctx.sparkDataInjector.toDataInjector(),
                    postRenderCallback = object : (View, IRebekaSparkModel) -> Unit {
                        // A supported PatchProxy result skips the video handoff binding for this
                        // view.
                        override fun invoke(view: View, model: IRebekaSparkModel) {
                            if (PatchProxy.proxyVoid2Para(
                                    view,
                                    model,
                                    this,
                                    javaClass,
                                    77879
                                )
                            ) {
                                return
                            }
                            // Runs for each rendered DSL view. singlePlayerSlot is null unless the
                            // host is a NordaDorPageActivity, and no appearance or autoplay
                            // is passed.
                            DotsVideoPlaybackHandoffBinder.bind(
                                rootView = view,
                                model = model,
                                coordinator = chatContext.getVideoPlaybackCoordinator(),
                                singlePlayerSlot = (chatContext.getHostActivity() as? NordaDorPageActivity)?.videoPlayerSlot?.value,
                                appearance = null,
                                isEnableAutomaticPlayback = false,
                            )
                        }
                    },
                )
            )
            // Each template name gets its own copy of the DSL binder type, so views are only recycled within one template
            .withLinker(object : Linker<DotsDSLInputElement> {
                // Caches the view-type index handed out for each template name, so each name
                // causes at most one copy. The cache lives as long as this linker object.
                private val templateIndexMap = hashMapOf<String, Int>()
                override fun index(`index`: Int, inputElement: DotsDSLInputElement): Int {
                    val result = PatchProxy.proxy2Para(
                        `index`,
                        inputElement,
                        this,
                        javaClass,
                        77958
                    )
                    if (result.isSupported) {
                        return result.result as Int
                    }
                    val templateName = inputElement.templateName
                    // A name seen before returns its cached index at once. On a miss, the DSL
                    // entry is copied and its offset is cached.
                    return templateIndexMap[templateName] ?: run {
                        // If the adapter's types are not a MutableTypes, this cast throws
                        // ClassCastException. Each copy is appended to the end of the types list.
                        val templates = adapter.types as MutableTypes
                        val templatePosition = templates.firstIndexOf(DotsDSLInputElement::class.java)
                        val templateLinker = templates.types.getOrNull(templatePosition)
                        if (templateLinker != null) {
                            templates.types.add(templateLinker.copy())
                            // The index is the copy's offset from the first DSL entry. Example:
                            // with the DSL entry at position 4 and 5 types, the first new template
                            // raises the size to 6 and gets 6 - 4 - 1 = 1. The next new template
                            // gets 7 - 4 - 1 = 2. Index 0, the entry registered above, is never
                            // handed out on this path.
                            val templateIndex = templates.size - templatePosition - 1
                            templateIndexMap[templateName] = templateIndex
                            templateIndex
                        } else {
                            // When no DSL entry is found, nothing is copied or cached. Index 0 is
                            // returned, and the lookup runs again on the next call for that name.
                            0
                        }
                    }
                }
            })
    }

    private fun buildCommonParams(): DotsSparkCommonParams {
        val result = PatchProxy.proxy0Para(
            this,
            DotsInputMessageItemBinder::class.java,
            77874
        )
        if (result.isSupported) {
            return result.result as DotsSparkCommonParams
        }
        // Takes a snapshot of the page track helper each time it is called. A null traceId becomes
        // an empty string, and pageStatus is read as its current value, so later changes only
        // reach Spark on the next bindSparkParams.
        val pageTrackHelper = chatContext.getTrackHelper()
        return DotsSparkCommonParams(
            dotsSessionId = pageTrackHelper.sourceName,
            searchResultSource = pageTrackHelper.requestId,
            sourceContent = pageTrackHelper.traceId.orEmpty(),
            pageStatus = pageTrackHelper.pageStatus.value,
        )
    }

    /**
     * Builds the handler that bindAdapter appends to the DSL handlers. It overrides only
     * getCustomJSModules.
     */
    private fun createMediaNoteRouterHandler(): IXYSparkHandler {
        val result = PatchProxy.proxy0Para(
            this,
            DotsInputMessageItemBinder::class.java,
            77875
        )
        return if (result.isSupported) {
            result.result as IXYSparkHandler
        } else {
            object : IXYSparkHandler() {
                override fun getCustomJSModules(): List<IDslModule> {
                    val result = PatchProxy.proxy0Para(
                        this,
                        javaClass,
                        77969
                    )
                    return if (result.isSupported) {
                        result.result as List<IDslModule>
                    } else {
                        // Every call builds a new list with new module instances. The note router
                        // module receives chatContext.
                        listOf(
                            DotsNoteRouterModule(chatContext),
                            DotsMediaNoteElementModule()
                        )
                    }
                }
            }
        }
    }
}
