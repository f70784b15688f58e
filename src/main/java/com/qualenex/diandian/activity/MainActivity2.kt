/*
 * Hosts a chat screen: a RecyclerView fed by ChatViewModel's message list, and an input box whose
 * send button passes trimmed, non-blank text to that view model. A second, factory-built view
 * model drives a lazily inflated scene view and a suggestion strip. observeGodCameraStatesIfNeeded
 * collects that view model's flows: it re-renders the scene on mode or image changes and shows or
 * hides the strip from the entered, loading and suggestion states. An A/B flag can keep the strip
 * hidden. Every member reaches views through the binding set in onCreate.
 */
package com.qualenex.diandian.activity

import android.os.Bundle
import android.view.View
import androidx.activity.ComponentActivity
import androidx.activity.viewModels
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import com.qualenex.common.tracker.UBATrackerUtils
import com.qualenex.diandian.R
import com.qualenex.diandian.abtest.ABTestConfig
import com.qualenex.diandian.adapter.ChatAdapter
import com.qualenex.diandian.bean.TaskChatNoticeResponse
import com.qualenex.diandian.databinding.ActivityMain2Binding
import com.qualenex.diandian.godcamera.view.GodCameraSceneView
import com.qualenex.diandian.godcamera.viewmodel.GodCameraViewModel
import com.qualenex.diandian.viewmodel.ChatViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch
import kotlin.jvm.internal.Ref

class MainActivity2 : ComponentActivity() {
    /**
     * Assigned in onCreate; reading it earlier, for example through a public method called before
     * onCreate, throws UninitializedPropertyAccessException.
     */
    lateinit var binding: ActivityMain2Binding

    val currentChatViewModel: ChatViewModel by viewModels()

    /**
     * The factory receives this activity and is used only when the view model is first created.
     */
    val godCameraViewModel: GodCameraViewModel by viewModels { GodCameraViewModelFactory(this) }

    lateinit var adapter: ChatAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMain2Binding.inflate(layoutInflater)
        setContentView(binding.root)
        // setupView must run before setupObservers, because the chat collector submits to the
        // adapter that setupView creates.
        setupView()
        setupObservers()
    }

    private fun setupView() {
        adapter = ChatAdapter()
        binding.rvChat.layoutManager = LinearLayoutManager(this)
        binding.rvChat.adapter = adapter
        binding.bottomLayout.textLayout.submitImage.setOnClickListener { onSendClick() }
    }

    private fun setupObservers() {
        lifecycleScope.launch {
            // Collection is cancelled when the activity drops below STARTED and relaunched on
            // return, so the list is not touched while the activity is stopped.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch { observeChatState() }
            }
        }
    }

    /** 事件回调：有待发送文本时交给 ViewModel 发送。 */
    private fun onSendClick() {
        val pendingText = getPendingText()
        if (pendingText != null) {
            currentChatViewModel.sendTextMessageWithLinkDetection(pendingText, null, null)
            // The box is cleared only after text was sent; blank input is left as typed.
            binding.bottomLayout.textLayout.editText.setText("")
        }
    }

    /** The text typed into the input box, or null while it is blank. */
    private fun getPendingText(): String? =
        binding.bottomLayout.textLayout.editText.text.toString().trim().takeIf { it.isNotEmpty() }

    /**
     * 观察聊天内容项和加载状态变化
     */
    private suspend fun observeChatState() {
        // Emits a pair whenever either flow emits, once both have a value, so a loading change
        // alone resubmits the same items.
        combine(
            currentChatViewModel.messageListState,
            currentChatViewModel.loadingState
        ) { items, isLoading ->
            items to isLoading
        }.collect { (items, isLoading) ->
            // The loading flag doubles as the initial-load marker.
            if (isLoading) {
                currentChatViewModel.setHasLoadedHistory(true)
            }
            // Posting defers submitList to a later turn of the main loop, outside any layout pass
            // that is running now.
            binding.rvChat.post { adapter.submitList(binding.rvChat, items) }
        }
    }

    /** Inflated from its ViewStub on first use. */
    private var godCameraSceneView: GodCameraSceneView? = null

    /** The current chat's session type, which ChatViewModel takes from its page source. */
    fun sessionTypeName(): String = currentChatViewModel.pageSource

    /**
     * The first call sets the layout and inflates the stub, which swaps the stub out of the
     * hierarchy; later calls return the cached view. The cache is required because a stub that has
     * been inflated once cannot be inflated again.
     */
    fun getGodCameraSceneView(): GodCameraSceneView =
        godCameraSceneView ?: binding.stubGodCameraScene.run {
            layoutResource = R.layout.god_camera_scene_view
            inflate() as GodCameraSceneView
        }.also { godCameraSceneView = it }

    /** The scene view if it was inflated already, without inflating it. */
    fun getGodCameraSceneView2(): GodCameraSceneView? = godCameraSceneView

    /** Re-renders the scene from the god camera's current mode, image and blogger pick. */
    fun refreshRecommendations() {
        // Does nothing while the scene view has not been inflated, so mode or image changes made
        // before entering never inflate it.
        getGodCameraSceneView2()?.renderEditMode(
            godCameraViewModel.editModeState.value,
            godCameraViewModel.imageState.value,
            godCameraViewModel.bloggerPickState.value
        )
    }

    fun resetSuggestions() {
        currentChatViewModel.resetSuggestions()
    }

    fun setDrawerLocked(locked: Boolean) {
        binding.drawerLayout.setDrawerLockMode(
            if (locked) DrawerLayout.LOCK_MODE_LOCKED_CLOSED else DrawerLayout.LOCK_MODE_UNLOCKED
        )
    }

    /**
     * Starts five independent collectors that run until the given scope is cancelled.
     */
    private fun observeGodCameraStatesIfNeeded(scope: CoroutineScope) {
        scope.launch {
            godCameraViewModel.sugListState.collect { items ->
                binding.godCameraSugView.setSugs(items)
                val isSugEnabled = godCameraViewModel.enteredState.value
                val showSug =
                    isSugEnabled && items.isNotEmpty() && !ABTestConfig.isSkillPackInputFlowUpgradeEnabled
                binding.godCameraSugView.visibility =
                    if (showSug)
                        View.VISIBLE
                    else View.GONE

                // 展示sug时上报曝光
                if (showSug) {
                    // Reports exposure on every emission that shows sugs. item_num carries the item
                    // count, e.g. "3".
                    UBATrackerUtils.receiveSugInfo(
                        item_num = items.size.toString(),
                        content = UBATrackerUtils.buildSugReportJson(items.map { it.content }),
                        sessionType = sessionTypeName(),
                        skillId = "",
                        skillName = "",
                        inputType = "sug"
                    )
                }

            }
        }
        scope.launch {
            godCameraViewModel.loadingState.collect { loading ->
                binding.godCameraSugView.setLoading(loading)
                // Only forces the strip visible while loading; it never hides it, so hiding is
                // left to the list and entered collectors.
                if (loading && godCameraViewModel.enteredState.value && !ABTestConfig.isSkillPackInputFlowUpgradeEnabled)
                    binding.godCameraSugView.visibility = View.VISIBLE
            }
        }
        scope.launch {
            godCameraViewModel.enteredState.collect { enabled ->
                if (enabled) {
                    // Inflating here on entry gives refreshRecommendations, which uses the
                    // non-inflating getter, a view to render into.
                    getGodCameraSceneView().showView()
                    refreshRecommendations() //当开启时显示替换场景，并重新获取推荐词 重新获取sug
                    val shouldShowSugView =
                        godCameraViewModel.loadingState.value || godCameraViewModel.sugListState.value.isNotEmpty()
                    binding.godCameraSugView.visibility =
                        if (shouldShowSugView && !ABTestConfig.isSkillPackInputFlowUpgradeEnabled)
                            View.VISIBLE
                        else View.GONE
                } else {
                    // The non-inflating getter is used so that leaving never inflates the scene.
                    getGodCameraSceneView2()?.hideView()
                    binding.godCameraSugView.visibility = View.GONE
                }
                // Runs in both branches, so suggestions reset on every entered-state emission.
                resetSuggestions()
            }
        }

        scope.launch {
            // The emitted value is unused; refreshRecommendations reads all three states from the
            // view model itself.
            godCameraViewModel.editModeState.collect { mode ->
                refreshRecommendations()
            }
        }
        scope.launch {
            godCameraViewModel.imageState.collect { img ->
                refreshRecommendations()
            }
        }
    }

    fun getLogTag(): String = TAG

    /** Leaving multiple-select mode: the chat list drops its select boxes. */
    fun onChatListRefreshed() {
        currentChatViewModel.updateMessageStates(false, null)
    }

    /** Shows the task-chat unread button while the notice reports unread task chats. */
    fun forwardTaskNotice(response: TaskChatNoticeResponse?) {
        // A null response, or hasUnread false or null, gives GONE; the button and its shadow
        // always share one visibility.
        val visibility = if (response?.hasUnread == true) View.VISIBLE else View.GONE
        binding.btnTaskUnread.visibility = visibility
        binding.btnTaskUnreadShadow.visibility = visibility
    }

    companion object {
        private const val TAG = "dian-MainActivity2"

        /** Runs action only the first time, for animator end and cancel both calling it. */
        fun runOnceGuarded(flag: Ref.BooleanRef, action: () -> Unit) {
            if (flag.element) return
            flag.element = true
            action()
        }
    }
}
