/*
 * Shows one folder card through a spark element and turns its two DSL actions into selection and
 * navigation signals. setData records folderId and pushes the model into pageDataFlow, and
 * onCreate maps that flow into the spark element's model so each emission redraws the card.
 * "on_select_view" dispatches a folder-wide selection change globally, "on_click_view" emits
 * folderId on the event's folderIdEvents, and refreshEvents resets the shown selection to none.
 * Both actions read folderId, so setData should run first; the select action does nothing until a
 * Success value exists.
 */
package com.lorvodex.dot_agent_page.selectnotepage.selectnotetab.collecttab.collectfolderlist.foldercard

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelStoreOwner
import com.lorvodex.android.impression.multitypeadater.IImpressionHolder
import com.lorvodex.android.impression.wrapper.IRecycleViewItemImpressionRule
import com.lorvodex.android.xycanvas.data.Action
import com.lorvodex.android.xycanvas.render.Component
import com.lorvodex.base.terpsi.data.DataState
import com.lorvodex.base.terpsi.page.IViewPage
import com.lorvodex.business_framework.action_dispatcher.GlobalActionDispatcher
import com.lorvodex.dot_agent_page.selectnotepage.FolderDetailSelectionChangedAction
import com.lorvodex.dot_agent_page.selectnotepage.folderdetail.FolderDetailResult
import com.lorvodex.dot_agent_page.selectnotepage.selectnotetab.collecttab.collectnotelist.SelectMode
import com.lorvodex.dots.spark.IRebekaSparkModel
import com.lorvodex.dots.terpsi.IXYSparkHandler
import com.lorvodex.dots.terpsi.XYSparkElement
import com.lorvodex.xyspark.core.XYSparkActionHandler
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

internal class FolderCardPage(
    _viewModelStoreOwner: ViewModelStoreOwner,
    _context: Context
) : IViewPage<FolderCardModel, FolderCardEvent, FolderCardViewModel>(), IImpressionHolder<FolderCardModel> {

    private val viewModelStoreOwner: ViewModelStoreOwner = _viewModelStoreOwner
    override fun getViewModelStoreOwner(): ViewModelStoreOwner = viewModelStoreOwner

    private val context: Context = _context
    override fun getContext(): Context = context

    /**
     * Starts as NotStarted and becomes Success only through setData or the refresh path, which the
     * select handler and refresh loop both require.
     */
    private val pageDataFlow = MutableStateFlow<DataState<FolderCardModel>>(DataState.NotStarted)

    private val dslEventHandler = object : IXYSparkHandler() {
        override fun getXYSparkActionHandler() = listOf(
            object : XYSparkActionHandler {
                override fun actionName(): String = "on_select_view"

                override fun handle(
                    component: Component<out View>,
                    action: Action
                ) {
                    val foldCardModel = (pageDataFlow.value as? DataState.Success<FolderCardModel>)?.value ?: return
                    // Nothing selected yet means the whole folder gets selected
                    val isSelected = foldCardModel.selectionState == FolderSelectionState.NONE
                    getCoroutineScope().launch {
                        // Example: state NONE gives SelectMode.ALL; any other state gives NORMAL.
                        // Either way selectedIds is empty, so the choice rests on the mode alone.
                        val selectMode = if (isSelected) SelectMode.ALL else SelectMode.NORMAL
                        GlobalActionDispatcher.dispatch(
                            FolderDetailSelectionChangedAction(
                                FolderDetailResult(
                                    folderId = folderId,
                                    selectMode = selectMode,
                                    selectedIds = listOf()
                                )
                            )
                        )
                    }
                }

                override fun handle(
                    component: Component<out View>,
                    action: Action,
                    sparkHandlerManager: Any?
                ) {
                    // The three-argument overload defers to the interface's own implementation;
                    // the behaviour lives in the two-argument handle above.
                    super.handle(component, action, sparkHandlerManager)
                }
            },
            object : XYSparkActionHandler {
                override fun actionName(): String = "on_click_view"

                override fun handle(
                    component: Component<out View>,
                    action: Action
                ) {
                    getCoroutineScope().launch {
                        // Launched because emit suspends; the card hands on only its folderId, not
                        // the model.
                        event.folderIdEvents.emit(folderId)
                    }
                }

                override fun handle(
                    component: Component<out View>,
                    action: Action,
                    sparkHandlerManager: Any?
                ) {
                    super.handle(component, action, sparkHandlerManager)
                }
            }
        )
    }

    private val sparkElement = XYSparkElement(listOf(dslEventHandler))

    override fun onCreate() {
        super.onCreate()

        addChild(sparkElement) {
            // Success is rewrapped as FolderCardSparkModel, while Error, Loading and NotStarted
            // pass through unchanged so the view receives them as is; the !! relies on every
            // Success here carrying a model.
            it.map<DataState<FolderCardModel>, DataState<IRebekaSparkModel>> { dataState ->
                when (dataState) {
                    is DataState.Success -> DataState.Success(FolderCardSparkModel(dataState.value!!))
                    is DataState.Error -> dataState
                    DataState.Loading -> DataState.Loading
                    DataState.NotStarted -> DataState.NotStarted
                }
            }
        }

        event.refreshEvents.onEach {
            // Before the first setData there is no model, so a refresh is ignored rather than
            // producing an empty card.
            val oldModel = (pageDataFlow.value as? DataState.Success<FolderCardModel>)?.value ?: return@onEach

            // copy keeps folderId and every other field and changes only the selection, so the
            // next select tap sees NONE and selects all.
            val model = oldModel.copy(
                selectedCount = 0,
                selectionState = FolderSelectionState.NONE
            )

            pageDataFlow.emit(DataState.Success(model))
        }.launchIn(getCoroutineScope())
    }

    /**
     * Assigned in setData before the emission is launched, so the handlers have the id even while
     * the flow update is still pending.
     */
    var folderId: String = ""
        private set

    override fun getImpressionRule(): IRecycleViewItemImpressionRule<FolderCardModel> =
        object : IRecycleViewItemImpressionRule<FolderCardModel> {
            // Impression items are identified by folderId rather than by position.
            override fun getUniqueId(item: FolderCardModel): Any = item.folderId

            override fun invokeImpression(
                item: FolderCardModel,
                position: Int,
                view: View
            ) {
                // item, position and view are unused; every impression only forces the spark node
                // to refresh.
                sparkElement.refreshNode(true)
            }
        }

    fun setData(model: FolderCardModel) {
        folderId = model.folderId

        getCoroutineScope().launch {
            pageDataFlow.emit(DataState.Success(model))
        }
    }

    /**
     * The base page observes the same flow that setData and the refresh loop write to.
     */
    override fun createDataFlow() = pageDataFlow

    override fun createView(context: Context, parent: ViewGroup?): View {
        // The whole view comes from the spark element, which is why onViewCreated has nothing to
        // bind.
        return sparkElement.view(context, parent)
    }

    override fun onViewCreated(view: View) {
    }

    override fun viewModelClass() =
        FolderCardViewModel::class
}
