/*
 * The page is built from four child elements: navigation bar, drawer, message content and input.
 * The host pushes the root model through updateRootModel into a state flow, which is the page's
 * data flow. The bar, content and input receive that flow unchanged, while the drawer gets a fixed
 * success. onCreate registers the children and bridges the bar's events and the page events to the
 * host callbacks and the drawer. createView inflates a DrawerLayout, and onViewCreated puts each
 * child's view into its slot in that layout.
 */
package com.lorvodex.dot_agent_page.agent

import android.app.Activity
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.ViewModelStoreOwner
import com.lihang.ShadowLayout
import com.qualenex.diandian.R
import com.qualenex.diandian.manager.DrawerPushContentHost
import com.qualenex.diandian.viewmodel.SessionViewModel
import com.qualenex.diandian.viewmodel.TopicViewModel
import com.lorvodex.base.terpsi.data.DataState
import com.lorvodex.base.terpsi.page.IViewPage
import com.lorvodex.dot_agent_page.agent.content.NordaDorContentElement
import com.lorvodex.dot_agent_page.agent.drawer.DotsConversationListViewModel
import com.lorvodex.dot_agent_page.agent.drawer.DotsDrawerSessionSelection
import com.lorvodex.dot_agent_page.agent.drawer.NordaDorDrawerElement
import com.lorvodex.dot_agent_page.agent.input.NordaDorInputElement
import com.lorvodex.dot_agent_page.agent.navigation.NordaDorNavigationBarElement
import com.lorvodex.dots.DotsPageRootModel
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

/**
 * Agent 页：导航栏、侧边栏、消息列表与输入区，根数据由 [updateRootModel] 写入。
 */
class NordaDorPage(
    private val activity: Activity,
    private val viewModelStoreOwner: ViewModelStoreOwner,
    private val pageContext: Context,
    sessionViewModel: SessionViewModel,
    conversationListViewModel: DotsConversationListViewModel,
    topicViewModel: TopicViewModel,
    currentChatIdProvider: () -> String?,
    onSessionSelected: (DotsDrawerSessionSelection) -> () -> Unit,
    private val onCreateConversation: () -> Unit,
    private val onOpenPrivateConversation: () -> Unit,
    private val onExitPrivateConversation: () -> Unit,
    onCurrentSessionDeleted: () -> Unit,
) : IViewPage<DotsPageRootModel, NordaDorPageEvent, NordaDorPageViewModel>() {

    /**
     * Starts as NotStarted, so the children see no model until the first updateRootModel call. As
     * a StateFlow, it gives a collector that arrives late the latest model.
     */
    private val rootModelFlow = MutableStateFlow<DataState<DotsPageRootModel>>(DataState.NotStarted)

    val navigationBar = NordaDorNavigationBarElement()

    private val content = NordaDorContentElement()

    private val input = NordaDorInputElement()

    /**
     * The trailing lambda reads view!!, so the drawer must not run it before createView has
     * produced the page view. It gives the drawer the page's root layout and shadow layout.
     */
    private val drawer = NordaDorDrawerElement(
        activity,
        sessionViewModel,
        conversationListViewModel,
        topicViewModel,
        currentChatIdProvider,
        onSessionSelected,
        onCreateConversation,
        onCurrentSessionDeleted,
    ) {
        val root = view!!
        DrawerPushContentHost(
            rootLayout = root.findViewById(R.id.dots_agent_page_root_view),
            shadowLayout = root.findViewById<ShadowLayout>(R.id.dots_agent_page_root_shadow),
        )
    }

    /**
     * Each call replaces the current state, and the children pick up the new model through the
     * flow returned by createDataFlow.
     */
    fun updateRootModel(model: DotsPageRootModel) {
        rootModelFlow.value = DataState.Success(model)
    }

    override fun createDataFlow(): Flow<DataState<DotsPageRootModel>> = rootModelFlow

    override fun viewModelClass(): KClass<NordaDorPageViewModel> = NordaDorPageViewModel::class

    override fun getViewModelStoreOwner(): ViewModelStoreOwner = viewModelStoreOwner

    override fun getContext(): Context = pageContext

    override fun onCreate() {
        super.onCreate()
        // The identity mapping hands the page's data flow to the child unchanged.
        addChild(navigationBar) { it }
        // The drawer does not depend on the root model, so it gets a single Success(Unit) instead
        // of the page's flow.
        addChild(drawer) { flowOf(DataState.Success(Unit)) }
        addChild(content) { it }
        addChild(input) { it }
        // The bar's action button posts one flow per state: create, enter private, leave private.
        navigationBar.event.unusedFlow.onEach { onCreateConversation() }.launchIn(getCoroutineScope())
        // Every collector here is launched in the page's coroutine scope and stops when that scope
        // is cancelled.
        navigationBar.event.privateActiveFlow.onEach { onOpenPrivateConversation() }.launchIn(getCoroutineScope())
        navigationBar.event.privateEntryFlow.onEach { onExitPrivateConversation() }.launchIn(getCoroutineScope())
        // Drawer commands and the user profile reach the drawer through the page event.
        event.drawerGestureFlow.onEach { drawer.event.gestureCommands.tryEmit(it) }.launchIn(getCoroutineScope())
        // tryEmit never suspends and its result is ignored, so a value the drawer's flow cannot
        // take at once is dropped.
        event.drawerUserProfileFlow.onEach { drawer.event.userProfiles.tryEmit(it) }.launchIn(getCoroutineScope())
    }

    override fun createView(context: Context, viewGroup: ViewGroup?): View {
        // The inflated root must be a DrawerLayout, because onViewCreated casts it to one.
        return LayoutInflater.from(context).inflate(R.layout.dots_agent_page_activity, viewGroup, false)
    }

    override fun onViewCreated(view: View) {
        val toolbar = view.findViewById<ViewGroup>(R.id.toolbar)
        // Each child builds its view against the slot it will be placed in and is then added to
        // that slot.
        toolbar.addView(navigationBar.view(getContext(), toolbar))
        val contentArea = view.findViewById<ViewGroup>(R.id.contentArea)
        contentArea.addView(content.view(getContext(), contentArea))
        val editContent = view.findViewById<ViewGroup>(R.id.editContent)
        editContent.addView(input.view(getContext(), editContent))
        // The drawer header slides in from the start edge.
        val drawerLayout = view as DrawerLayout
        // Added last with START gravity, this child becomes the DrawerLayout's drawer, while the
        // views added earlier stay in the main content.
        drawerLayout.addView(
            drawer.view(getContext(), drawerLayout),
            DrawerLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.START),
        )
    }
}
