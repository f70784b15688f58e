/*
 * Connects a DrawerLayout to the page's session list and drawer manager. inflateBinding keeps the
 * container as the DrawerLayout and inflates the header. bindViews then builds a
 * DotsDrawerSessionManager and a MainDrawerManager around that binding, and onCreate turns the
 * event flows into manager calls. inflateBinding must run before bindViews, because drawerLayout
 * is lateinit. Until bindViews sets drawerManager, each call on it is skipped through ?., so
 * commands that arrive earlier are dropped.
 */
package com.lorvodex.dot_agent_page.agent.drawer

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.drawerlayout.widget.DrawerLayout
import com.qualenex.diandian.databinding.DrawerHeaderBinding
import com.qualenex.diandian.manager.DrawerPushContentHost
import com.qualenex.diandian.manager.MainDrawerManager
import com.qualenex.diandian.viewmodel.SessionViewModel
import com.qualenex.diandian.viewmodel.TopicViewModel
import com.lorvodex.base.terpsi.element.IViewBindingElement
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

/**
 * 侧边栏：DrawerLayout 与会话管理。
 */
class NordaDorDrawerElement(
    private val activity: Activity,
    private val sessionViewModel: SessionViewModel,
    private val conversationListViewModel: DotsConversationListViewModel,
    private val topicViewModel: TopicViewModel,
    private val currentChatIdProvider: () -> String?,
    private val onSessionSelected: (DotsDrawerSessionSelection) -> () -> Unit,
    private val onCreateConversation: () -> Unit,
    private val onCurrentSessionDeleted: () -> Unit,
    private val pushContentHostProvider: () -> DrawerPushContentHost
) : IViewBindingElement<Unit, NordaDorDrawerEvent, NordaDorDrawerViewModel, DrawerHeaderBinding>() {

    /**
     * Set only in inflateBinding; reading it before then throws.
     */
    private lateinit var drawerLayout: DrawerLayout

    /**
     * Null until bindViews runs, so each use checks for null.
     */
    private var drawerManager: MainDrawerManager? = null

    override fun viewModelClass(): KClass<NordaDorDrawerViewModel> = NordaDorDrawerViewModel::class

    override fun inflateBinding(
        context: Context,
        container: ViewGroup?
    ): DrawerHeaderBinding {
        // The container must be a DrawerLayout; a null container or any other type makes this cast
        // throw.
        drawerLayout = container as DrawerLayout
        // attachToRoot is false, so inflating does not add the header to the drawer.
        return DrawerHeaderBinding.inflate(LayoutInflater.from(context), container, false)
    }

    override fun bindViews(binding: DrawerHeaderBinding) {
        // The closeDrawer lambda reads drawerManager when it is called, so it still works even
        // though the manager is built after this. With no manager, afterClose runs at once instead
        // of being lost.
        val sessionManager = DotsDrawerSessionManager(
            activity = activity,
            drawerBinding = binding,
            viewModel = conversationListViewModel,
            closeDrawer = { afterClose -> drawerManager?.closeDrawer(afterClose) ?: afterClose() },
            onSessionSelected = onSessionSelected,
            onCurrentSessionDeleted = onCurrentSessionDeleted
        )

        drawerManager = MainDrawerManager(
            activity = activity,
            drawerLayout = drawerLayout,
            navigationView = binding,
            sessionViewModel = sessionViewModel,
            topicViewModel = topicViewModel,
            currentChatIdProvider = currentChatIdProvider,
            pushContentHost = pushContentHostProvider(),
            sessionController = sessionManager,
            createSessionCallback = onCreateConversation
        ).apply {
            // Each drag start sends a dismiss signal; tryEmit does not block, because the flow has
            // a one-slot buffer that drops the oldest value.
            onDragStart = {
                event.dismissEvents.tryEmit(Unit)
            }
        }
        // Notices are collected for as long as coroutineScope lives.
        sessionViewModel.sidebarNotice
            .onEach { drawerManager?.updateSidebarNotice(it) }
            .launchIn(coroutineScope)
        // Posted to the view's message queue, so the blur is restored after bindViews returns, not
        // during it.
        drawerLayout.post { drawerManager?.restoreBlurIfDrawerOpen() }
    }

    override fun onCreate() {
        super.onCreate()
        event.refreshEvents
            .onEach { drawerManager?.openDrawer() }
            .launchIn(coroutineScope)
        event.gestureCommands
            .onEach { command ->
                when (command) {
                    is NordaDorDrawerGestureCommand.Move -> {
                        drawerManager?.moveDrawerToOffset(command.offset)
                    }
                    NordaDorDrawerGestureCommand.Open -> {
                        drawerManager?.openDrawer("gesture")
                    }
                    NordaDorDrawerGestureCommand.Close -> {
                        drawerManager?.closeDrawer()
                    }
                    is NordaDorDrawerGestureCommand.CloseAfter -> {
                        // Same fallback as the closeDrawer lambda: without a manager, the callback
                        // runs immediately.
                        drawerManager?.closeDrawer(command.afterClosed) ?: command.afterClosed()
                    }
                }
            }
            .launchIn(coroutineScope)
        event.userProfiles
            .onEach { profile ->
                drawerManager?.updateUserProfile(profile.nickname, profile.avatarUrl)
            }
            .launchIn(coroutineScope)
    }
}
