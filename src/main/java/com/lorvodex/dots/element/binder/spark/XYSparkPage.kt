/*
 * Presents one spark element as a page inside a list item. bindModel records the row position and
 * emits the model into a state flow, and onCreate connects that flow to the child element after
 * converting each model to the element's model type. Tracking reuses the business helper with the
 * recorded position. An optional delegate passes each created node's root view to a callback.
 * Impressions go either to a supplied callback or to a node refresh. createView must run before
 * getContext, because the lateinit context is only captured there.
 */
package com.lorvodex.dots.element.binder.spark

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.lorvodex.android.impression.multitypeadater.IImpressionHolder
import com.lorvodex.android.impression.wrapper.IRecycleViewItemImpressionRule
import com.lorvodex.base.terpsi.EmptyEvent
import com.lorvodex.base.terpsi.EmptyViewModel
import com.lorvodex.base.terpsi.data.DataState
import com.lorvodex.base.terpsi.page.IViewPage
import com.lorvodex.dots.markdown.DotsLinkHandler
import com.lorvodex.dots.spark.IDotsSparkModel
import com.lorvodex.dots.spark.IRebekaSparkModel
import com.lorvodex.dots.spark.asRebekaSparkModel
import com.lorvodex.dots.spark.getBaseTemplateNames
import com.lorvodex.dots.terpsi.IXYSparkHandler
import com.lorvodex.dots.terpsi.ItemInfo
import com.lorvodex.dots.terpsi.ListItemInfo
import com.lorvodex.dots.terpsi.XYSparkDataInjector
import com.lorvodex.dots.terpsi.XYSparkDelegate
import com.lorvodex.dots.terpsi.XYSparkElement
import com.lorvodex.dots.terpsi.XYSparkTrackHelper
import com.lorvodex.redview.textview.selection.setTextSelectionSupported
import com.lorvodex.smarttracking.core.TrackerBuilder
import com.lorvodex.xyspark.core.XYSparkNode
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

open class XYSparkPage<T : IDotsSparkModel>(
    private val handlerList: List<IXYSparkHandler> = emptyList(),
    private val trackHelper: XYSparkTrackHelper<ListItemInfo>? = null,
    private val dataInjector: XYSparkDataInjector? = null,
    private val linkHandlerProvider: (() -> DotsLinkHandler)? = null,
    private val postRenderCallback: ((View, IRebekaSparkModel) -> Unit)? = null,
    private val impressionCallback: ((model: T, position: Int) -> Unit)? = null
) : IViewPage<T, EmptyEvent, EmptyViewModel<T>>(), IImpressionHolder<T> {

    private lateinit var hostContext: Context
    /**
     * Holds NotStarted until the first bindModel emits a model; createDataFlow returns this same
     * instance, so bound models reach the element through it.
     */
    private val pageDataFlow: MutableStateFlow<DataState<T>> = MutableStateFlow(DataState.NotStarted)
    /**
     * Stays -1 until the first bind; the tracking wrapper reads it when each event fires, so
     * events carry the position of the latest bind.
     */
    var lastPosition = -1

    /**
     * The position is written to both the page and the model before emitting. Text selection is
     * turned off for models whose template is one of the base template names, and is left alone
     * while the view is null. The emit runs in a launched coroutine, so the model arrives
     * asynchronously.
     */
    fun bindModel(model: T, lastPosition: Int) {
        this.lastPosition = lastPosition
        model.elementPosition = lastPosition
        view?.setTextSelectionSupported(!getBaseTemplateNames().contains(model.templateName))
        coroutineScope.launch {
            pageDataFlow.emit(DataState.Success(model))
        }
    }

    override fun createView(context: Context, parent: ViewGroup?): View {
        hostContext = context
        return sparkElement.view(context, parent)
    }

    private val sparkElement = XYSparkElement(
        handlerList,
        // Element events are reported through the business helper with the page's current position
        trackHelper = trackHelper?.let { businessHelper ->
            object : XYSparkTrackHelper<ItemInfo>() {
                // For example, with lastPosition 3, each ItemInfo becomes ListItemInfo(data, 3)
                // before it reaches the business helper.
                override fun commonTrackBuilder(itemInfo: ItemInfo): TrackerBuilder {
                    return businessHelper.commonTrackBuilder(ListItemInfo(itemInfo.data, lastPosition))
                }
            }
        },
        dataInjector = dataInjector,
        linkHandlerProvider = linkHandlerProvider
    )

    @Suppress("UNCHECKED_CAST")
    override fun viewModelClass(): KClass<out EmptyViewModel<T>> =
        EmptyViewModel::class as KClass<out EmptyViewModel<T>>

    override fun createDataFlow(): MutableStateFlow<DataState<T>> {
        return pageDataFlow
    }

    override fun onCreate() {
        super.onCreate()
        // Only Success values are converted with asRebekaSparkModel, and a null value stays null;
        // other states pass through unchanged under an unchecked cast.
        addChild(sparkElement) { flow ->
            flow.map { dataState ->
                when (dataState) {
                    is DataState.Success -> DataState.Success(dataState.value?.asRebekaSparkModel())
                    else -> dataState
                }
            } as Flow<DataState<IRebekaSparkModel>>
        }
        // No delegate is set when postRenderCallback is null.
        postRenderCallback?.let { callback ->
            sparkElement.setDelegate(object : XYSparkDelegate<IRebekaSparkModel> {
                override fun onNodeCreated(
                    node: XYSparkNode,
                    data: IRebekaSparkModel
                ) {
                    callback.invoke(node.getRootView(), data)
                }
            })
        }
    }

    override fun getContext(): Context {
        return hostContext
    }

    private val impressionRule: IRecycleViewItemImpressionRule<T> = object : IRecycleViewItemImpressionRule<T> {
        // Impressions are keyed by the model's uniqueId.
        override fun getUniqueId(item: T): Any {
            return item.uniqueId
        }

        // When impressionCallback is given, this rule does not refresh the element's node.
        override fun invokeImpression(item: T, position: Int, view: View) {
            if (impressionCallback != null) {
                impressionCallback.invoke(item, position)
            } else {
                sparkElement.refreshNode(true)
            }
        }
    }

    override fun getImpressionRule(): IRecycleViewItemImpressionRule<T> {
        return impressionRule
    }

    /**
     * Intentionally left empty.
     */
    override fun onViewCreated(view: View) {
    }
}
