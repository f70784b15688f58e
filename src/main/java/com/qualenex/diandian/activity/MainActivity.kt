/*
 * Runs a chat screen: a message list of query, answer, time, divider, welcome and empty items, an
 * input box whose single button sends, stops or opens the plus panel, a suggestion panel, a
 * share-selection mode, and a top bar with location and weather. MainViewModel owns the state and
 * publishes it as LiveData, and observeViewModel turns each stream into view changes. Events
 * posted on CommonBus are received on the main thread and mostly forwarded to ViewModel calls.
 * onCreate must run initViews before initData, and observeViewModel runs last. onDestroy releases
 * the bus subscriptions and the lifecycle-free list observer. Fine-location access goes through
 * PermissionsDispatcher and a dialog that is scheduled only if it was never shown.
 */
package com.qualenex.diandian.activity

import android.Manifest
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Intent
import android.content.res.Resources
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.text.Editable
import android.text.TextWatcher
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.View
import android.view.animation.AnimationUtils
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import androidx.transition.AutoTransition
import androidx.transition.TransitionManager
import androidx.transition.TransitionSet
import com.drakeet.multitype.MultiTypeAdapter
import com.qualenex.common.account.AccountManager
import com.qualenex.common.eventbus.CommonBus
import com.qualenex.common.keyboard.KeyboardWatcher
import com.qualenex.common.longlink.IMHeartBeatManager
import com.qualenex.common.longlink.LongLinkManager
import com.lorvodex.utils.core.KeyboardUtils
import com.qualenex.common.utils.StatusBarUtils
import com.lorvodex.utils.XYUtilsCenter
import com.qualenex.common.utils.Utils as CommonUtils
import com.qualenex.common.view.hide
import com.qualenex.common.view.hideIf
import com.qualenex.common.view.setMarginBottom
import com.qualenex.common.view.setMarginTop
import com.qualenex.common.view.show
import com.qualenex.common.view.showIf
import com.qualenex.common.widgets.CommonToast
import com.qualenex.diandian.MainService
import com.qualenex.diandian.R
import com.qualenex.diandian.adapter.SearchSugAdapter
import com.qualenex.diandian.databinding.ActivityMainBinding
import com.qualenex.diandian.dialog.ExploringBottomSheet
import com.qualenex.diandian.dialog.LocationPermissionDialog
import com.qualenex.diandian.event.ChangeShareSelectEvent
import com.qualenex.diandian.event.ClearSelectWordEvent
import com.qualenex.diandian.event.ClickClObsEvent
import com.qualenex.diandian.event.ClickImageEvent
import com.qualenex.diandian.event.ClickVideoEvent
import com.qualenex.diandian.event.CopyEvent
import com.qualenex.diandian.event.FeedBackEvent
import com.qualenex.diandian.event.FoldDeepThinkEvent
import com.qualenex.diandian.event.InputTextEvent
import com.qualenex.diandian.event.MessageSendEvent
import com.qualenex.diandian.event.RecyclerViewScrollEvent
import com.qualenex.diandian.event.ShareEvent
import com.qualenex.diandian.event.WelcomeTopicEvent
import com.qualenex.diandian.model.AutoScrollState
import com.qualenex.diandian.model.ButtonState
import com.qualenex.diandian.model.ItemAnswer
import com.qualenex.diandian.model.ItemDivider
import com.qualenex.diandian.model.ItemEmpty
import com.qualenex.diandian.model.ItemQuery
import com.qualenex.diandian.model.ItemTime
import com.qualenex.diandian.model.ItemWelcome
import com.qualenex.diandian.model.MessageListChange
import com.qualenex.diandian.model.MessageListUpdate
import com.qualenex.diandian.model.SearchSugLoading
import com.qualenex.diandian.model.SugViewState
import com.qualenex.diandian.utils.Utils
import com.qualenex.diandian.view.ChatPlusViewPresenter
import com.qualenex.diandian.viewholder.AnswerViewDelegate
import com.qualenex.diandian.viewholder.DividerViewDelegate
import com.qualenex.diandian.viewholder.EmptyViewDelegate
import com.qualenex.diandian.viewholder.QueryViewDelegate
import com.qualenex.diandian.viewholder.TimeViewDelegate
import com.qualenex.diandian.viewholder.WelcomeViewDelegate
import com.qualenex.diandian.viewmodel.MainViewModel
import com.qualenex.diandian.viewmodel.event.LocationWeatherEvent
import com.qualenex.diandian.viewmodel.event.ScrollEvent
import com.qualenex.diandian.viewmodel.event.SelectWordEvent
import com.lorvodex.xhs.log.XHSLog
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import permissions.dispatcher.NeedsPermission
import permissions.dispatcher.RuntimePermissions
import kotlin.math.max
import kotlin.math.min

/**
 * Enables PermissionsDispatcher for this activity, which supplies showLocationWithPermissionCheck
 * and the two-argument onRequestPermissionsResult used below for the ACCESS_FINE_LOCATION method
 * showLocation.
 */
@RuntimePermissions
class MainActivity : AppCompatActivity() {

    private val tag = "dian-MainActivity"


    /**
     * Assigned in onCreate before initViews runs; touching it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var binding: ActivityMainBinding
    /**
     * Fetched from ViewModelProvider on first access, which at the latest is initData, so the same
     * instance survives configuration changes and is shared with anything else scoped to this
     * activity.
     */
    val viewModel: MainViewModel by lazy { createViewModel() }
    /**
     * The chat list adapter; its items are replaced wholesale by onMessageListUpdate, so every
     * item class the ViewModel emits needs a delegate registered in initViews before the first
     * update arrives.
     */
    private val adapter = MultiTypeAdapter()
    /**
     * Each of these disposables holds one CommonBus subscription made in observeViewModel, and all
     * of them are disposed in onDestroy.
     */
    private var messageSendDisposable: Disposable? = null
    private var copyDisposable: Disposable? = null
    private var shareDisposable: Disposable? = null
    private var recyclerScrollDisposable: Disposable? = null
    private var feedBackDisposable: Disposable? = null
    private var clearSelectWordDisposable: Disposable? = null


    private var changeShareSelectDisposable: Disposable? = null
    private var welcomeTopicDisposable: Disposable? = null
    private var inputTextDisposable: Disposable? = null
    private var foldDeepThinkDisposable: Disposable? = null
    private var clickClObsDisposable: Disposable? = null
    private var clickImageDisposable: Disposable? = null
    private var clickVideoDisposable: Disposable? = null

    /**
     * Last ButtonState handled by onButtonStateChanged; it is null until the first emission, and
     * that first emission is only stored, never animated.
     */
    private var buttonState: ButtonState? = null

    /**
     * Cancelled and cleared by cancelDelayJob, which onStart and onDestroy call.
     */
    private var delayJob: Job? = null
    private val timeoutMillis = 300_000L
    /**
     * Kept because it is registered with observeForever, which is not tied to the lifecycle, so
     * onDestroy has to remove it by reference.
     */
    private var messageListObserver: Observer<MessageListUpdate>? = null

    /**
     * Enforced in afterTextChanged by truncating the text, and also quoted in the toast shown when
     * the limit is hit.
     */
    private val maxInputLength: Int = 500

    private var keyboardWatcher: KeyboardWatcher? = null

    /**
     * True while the last height passed to onKeyboardHeightChanged was non-zero; it selects the
     * constraint set and the deep-think icon variant.
     */
    private var keyboardShow = false


    /**
     * The collapsed set is captured from the inflated input container in initViews, and the
     * expanded set is loaded from R.layout.main_input_layout_expand; updateInputLayout applies one
     * of the two.
     */
    private val collapsedConstraints = ConstraintSet()
    private val expandedConstraints = ConstraintSet()

    /**
     * Shared with chatBottomOperate through setPlusPresenter; its item selection is routed to
     * onImageInputRequested.
     */
    private val plusPresenter = ChatPlusViewPresenter()


    /**
     * Back first leaves share mode. Otherwise the task is moved to the background rather than
     * finished, so the activity and its ViewModel stay alive.
     */
    override fun onBackPressed() {
        if (viewModel.isShareMode.value == true) {
            viewModel.exitShareMode()
            return
        }

        moveTaskToBack(true)
    }

    /**
     * On recreation from saved state the account is restored before any view or ViewModel work.
     * Observers are attached after initData has started its requests; LiveData still hands each
     * lifecycle observer the latest value once it is active.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) {
            restoreAccount()
        }

        binding = ActivityMainBinding.inflate(layoutInflater)
        // Lets data-binding expressions in the layout observe LiveData with this activity's
        // lifecycle.
        binding.setLifecycleOwner(this)

        StatusBarUtils.setTransparent(this)
        setContentView(binding.getRoot())

        initViews()
        initData()

        observeViewModel()
    }

    /**
     * Lifecycle-bound LiveData observers are dropped automatically when the activity is destroyed,
     * but the observeForever one and the Rx subscriptions are not, hence the explicit cleanup
     * here.
     */
    override fun onDestroy() {
        super.onDestroy()
        messageSendDisposable?.dispose()
        copyDisposable?.dispose()
        recyclerScrollDisposable?.dispose()
        feedBackDisposable?.dispose()
        clearSelectWordDisposable?.dispose()
        shareDisposable?.dispose()
        changeShareSelectDisposable?.dispose()

        welcomeTopicDisposable?.dispose()
        inputTextDisposable?.dispose()
        foldDeepThinkDisposable?.dispose()
        clickClObsDisposable?.dispose()
        clickImageDisposable?.dispose()
        clickVideoDisposable?.dispose()
        cancelDelayJob()
        messageListObserver?.let { viewModel.messageListUpdateData.removeObserver(it) }
        messageListObserver = null
        KeyboardUtils.fixSoftInputLeaks(this)
    }

    /**
     * Passes the result to PermissionsDispatcher, which calls showLocation when the fine-location
     * request was granted.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        onRequestPermissionsResult(requestCode, grantResults)
    }

    /**
     * Location is rechecked on every resume because permission or the location service can change
     * while the user is in settings, for example after openAppSettings. The long link is
     * reconnected if it dropped, and then the heartbeat is started.
     */
    override fun onResume() {
        super.onResume()
        if (isLocationReady()) {
            showLocation()
        }

        viewModel.onPageResume()

        // 检测连接
        if (!LongLinkManager.isConnected()) {
            LongLinkManager.connect()
        }

        // 启动心跳
        IMHeartBeatManager.start()
    }

    override fun onStart() {
        super.onStart()
        cancelDelayJob()
    }

    /**
     * onAppBackground runs only when the whole app has left the foreground and a session exists.
     * Stopping because another activity of this app, such as ImageInputActivity, covers this one
     * does not count.
     */
    override fun onStop() {
        super.onStop()
        XHSLog.i(
            tag,
            "MainActivity onStop: 是否在前台:${XYUtilsCenter.isAppForeground()}  是否有会话：${
                viewModel.hasSession()
            }"
        )
        if (!XYUtilsCenter.isAppForeground() && viewModel.hasSession()) {
            onAppBackground()
        }
    }


    /**
     * The RecyclerView touch listener below never calls performClick, which is what the lint
     * suppression covers.
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun initViews() {
        val linearLayoutManager = LinearLayoutManager(this)
        // Six item classes map to six delegates; the order of registration does not matter to
        // MultiTypeAdapter, since it looks up by class.
        adapter.register(ItemQuery::class.java, QueryViewDelegate())
        adapter.register(ItemEmpty::class.java, EmptyViewDelegate())
        adapter.register(ItemDivider::class.java, DividerViewDelegate())
        adapter.register(ItemTime::class.java, TimeViewDelegate())
        adapter.register(ItemWelcome::class.java, WelcomeViewDelegate())
        adapter.register(ItemAnswer::class.java, AnswerViewDelegate())

        // 关闭该默认的item刷新动画
        binding.recyclerView.setItemAnimator(null)
        binding.recyclerView.setLayoutManager(linearLayoutManager)
        binding.recyclerView.setAdapter(adapter)

        // Pull-to-refresh starts disabled and is enabled later only by onRefreshStateChanged from
        // viewModel.refreshEnabled.
        binding.refreshLayout.setEnabled(false)

        binding.inputLayout.ivSend.setOnClickListener {
            onSendButtonClick(it)
        }

        binding.topBarLayout.btnService.setOnClickListener {
            onServiceButtonClick(it)
        }

        // Gaining focus resets the ViewModel's initial state, as the other touch and click
        // handlers do.
        binding.inputLayout.etInput.setOnFocusChangeListener(::onInputFocusChange)

        // beforeTextChanged keeps the previous text so that onTextChanged can detect an
        // empty-to-non-empty transition, and afterTextChanged enforces the limit and reports the
        // text. Within this watcher, tag is its own field, not the activity's log tag.
        binding.inputLayout.etInput.addTextChangedListener(object : TextWatcher {
            private var tag: String = ""
            override fun afterTextChanged(s: Editable?) {
                if (s != null) {
                    // setText re-enters this watcher with exactly 500 characters, and that nested
                    // call reports the text and refreshes the icon, so the outer call returns
                    // without reporting the overlong text. Example: pasting 20 characters into 490
                    // gives 510; the text is cut to the first 500 and a caret at 510 is clamped to
                    // 500.
                    if (s.length > maxInputLength) {
                        var selectionStart = binding.inputLayout.etInput.selectionStart
                        var selectionEnd = binding.inputLayout.etInput.selectionEnd
                        val truncatedText = s.subSequence(0, maxInputLength).toString()
                        binding.inputLayout.etInput.setText(truncatedText)
                        binding.inputLayout.etInput.setSelection(
                            min(selectionStart, truncatedText.length),
                            min(selectionEnd, truncatedText.length)
                        )
                        CommonToast.showToast("提问字数限制${maxInputLength}字以下")
                        return
                    }

                    viewModel.onInputTextChanged(s.toString())

                    // The suggestion panel closes when the field is cleared or passes 14
                    // characters; typing the 15th character sends HIDE.
                    if (s.length == 0 || s.length > 14) {
                        viewModel.updateSugViewState(SugViewState.HIDE)
                    }
                }
                refreshSendIcon()
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
                tag = s?.toString() ?: ""
            }

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
                // Suggestions open on the first character typed into an empty field, or on any
                // edit while the panel is already showing, but only when getBoundMessageId returns
                // a non-null empty string; a null id skips them.
                if ((tag.isEmpty() && !s.isNullOrEmpty()) || isSugPanelVisible()) {
                    val sugKey = viewModel.getBoundMessageId()
                    if (sugKey != null && sugKey.isEmpty()) {
                        viewModel.updateSugViewState(SugViewState.SHOW)
                        viewModel.loadSugList()
                    }
                }
            }

        })

        // Returning false leaves the touch to the RecyclerView, so scrolling still works; the
        // listener only downgrades AutoScrollToMindos.
        binding.recyclerView.setOnTouchListener { v, event ->
            // 只有自动滚动到明细的时候，手动滑动，切换为手动滑动
            if (viewModel.getAutoScrollState() == AutoScrollState.AutoScrollToMindos) {
                viewModel.setAutoScrollState(AutoScrollState.NoAutoScroll)
            }
            false
        }
        binding.ivScrollBottom.setOnClickListener {
            scrollToLatest()
        }
        // userScrolling turns true on DRAGGING and false only on IDLE, so a fling after a drag
        // still counts as user scrolling. Programmatic scrolls go from IDLE straight to SETTLING
        // and never set it.
        binding.recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            private var userScrolling = false
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                when (newState) {
                    RecyclerView.SCROLL_STATE_IDLE -> {
                        userScrolling = false
                    }

                    RecyclerView.SCROLL_STATE_DRAGGING -> {
                        userScrolling = true
                    }
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // This runs on every scroll step, so the scroll-to-bottom button tracks the
                // position live, and the returned at-bottom flag feeds the check below.
                val isAtBottm = refreshScrollButtonState()
                val hasMoreBelow: Boolean = binding.recyclerView.canScrollVertically(1)

                if (userScrolling) {
                    KeyboardUtils.hideSoftInput(this@MainActivity)
                }

                // 只有手动滑动的时候才处理，防止主动调用的scrollTo动画也触发了 自动状态的切换
                if (userScrolling && viewModel.loadingData.value == true && dy > 0 && isAtBottm && !hasMoreBelow) {
                    // While a response is loading, a downward drag that reaches the last item with
                    // nothing more below turns auto-scroll to the bottom back on, and any upward
                    // drag turns it off.
                    viewModel.setAutoScrollState(AutoScrollState.AutoScrollToBottom)
                } else if (userScrolling && viewModel.loadingData.value == true && dy < 0) {
                    viewModel.setAutoScrollState(AutoScrollState.NoAutoScroll)
                }
            }
        })

        // The spinner is stopped by onRefreshStateChanged when refreshEnabled next emits, not
        // here.
        binding.refreshLayout.setOnRefreshListener {
            viewModel.refreshMessages()
            viewModel.onPullRefresh()
        }


        binding.topBarLayout.tvLocation.setOnClickListener {
            onLocationClick(it)
        }

        binding.topShareLayout.btnExitShare.setOnClickListener {
            onClearChatClick(it)
        }

        binding.bottomShareLayout.shareTypeOneButton.setOnClickListener {
            onChatModeOneClick(it)
        }
        binding.bottomShareLayout.shareTypeTwoButton.setOnClickListener {
            onChatModeTwoClick(it)
        }

        binding.bottomSearchSugLayout.getRoot().setOnClickListener {
            onEmptyClick(it)
        }

        binding.bottomSearchSugLayout.btnCloseSug.setOnClickListener {
            onSugHideClick(it)
        }

        binding.sugMask.setOnClickListener {
            onHideSugClick(it)
        }


        // Only whether the height is zero matters downstream. A hide report also clears focus so
        // the caret goes away, and a show report subtracts the dp_12 dimension first, so a
        // keyboard exactly that tall would be treated as hidden.
        keyboardWatcher = KeyboardWatcher(this, object : KeyboardWatcher.Callback {
            override fun onKeyboardHide() {
                onKeyboardHeightChanged(0)
                binding.inputLayout.etInput.clearFocus()
            }

            override fun onKeyboardShow(keyboardHeight: Int) {
                // 吸附键盘，需要将输入框上浮一点
                val newHeight = keyboardHeight - resources.getDimensionPixelSize(R.dimen.dp_12)
                onKeyboardHeightChanged(newHeight)
            }
        })

        // Posting defers start until the root view's message queue runs the runnable, after the
        // view is attached.
        binding.getRoot().post {
            keyboardWatcher?.start()
        }

        binding.inputLayout.ivDeepThink.setOnClickListener { onInputExpandClick(it) }

        // 输入框收起与展开两套约束
        collapsedConstraints.clone(binding.inputLayout.inputContainer)
        expandedConstraints.load(this, R.layout.main_input_layout_expand)


        binding.chatBottomOperate.setPlusPresenter(plusPresenter)


        // Each plus-panel item yields an int plugin type that is forwarded to the image-input
        // flow.
        plusPresenter.onItemSelected = {
            onImageInputRequested(it)
        }

        // Any touch reported by this list listener resets the ViewModel's initial state.
        binding.recyclerView.setRecyclerViewTouchEventListener {
            onRecyclerTouched()
        }

    }

    /**
     * The shown-dialog flag is read before the permission check is recorded, and the dialog is
     * scheduled only when it was never shown. The message list and welcome content are then
     * initialised and requested in that order, with the initialised flag set between them.
     */
    private fun initData() {
        if (!isLocationReady()) {
            viewModel.onLocationNotReady()
        }
        if (!viewModel.hasLocationPermission(this)) {
            val isDialogShown = viewModel.hasShownLocationDialog()
            viewModel.recordLocationPermissionCheck()
            if (!isDialogShown) {
                scheduleLocationDialog()
            }
        }
        viewModel.initMessageList()
        viewModel.setInitialized(true)
        viewModel.initWelcome()
        viewModel.requestWelcome()
    }


    /**
     * initObserve runs before any observer is attached. The list updates use observeForever, so
     * they arrive even while the activity is stopped; the other streams deliver only while it is
     * at least started. Each bus stream is moved to the main thread, and in RxJava an error ends
     * that subscription, so it receives no further events.
     */
    private fun observeViewModel() {
        viewModel.initObserve()
        messageListObserver = Observer<MessageListUpdate> {
            onMessageListUpdate(it)
        }.also {
            viewModel.messageListUpdateData.observeForever(it)
        }
        viewModel.scrollEventData.observe(this) {
            onScrollEvent(it)
        }

        viewModel.selectWordEventData.observe(this) {
            onSelectWord(it)
        }

        viewModel.loadingData.observe(this) {
            onResponseStateChanged(it)
        }

        viewModel.refreshEnabled.observe(this) {
            onRefreshStateChanged(it)
        }

        viewModel.shareSelectCount.observe(this) {
            onShareCountChanged(it)
        }

        viewModel.isShareMode.observe(this) {
            onPanelVisibilityChanged(it)
        }

        viewModel.isDeepThink.observe(this) {
            onDeepThinkChanged(it)
        }

        viewModel.showKeyboard.observe(this) {
            onInputFocusRequested(it)
        }

        viewModel.locationWeatherData.observe(this) {
            onLocationWeather(it)
        }

        viewModel.sugViewStateData.observe(this) {
            onSugViewState(it)
        }
        viewModel.buttonStateData.observe(this) {
            onButtonStateChanged(it)
        }

        messageSendDisposable =
            CommonBus.observe(MessageSendEvent::class.java).observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer {
                    onMessageSend(it)
                }, Consumer {
                    onMessageSendError(it)
                })

        recyclerScrollDisposable =
            CommonBus.observe(RecyclerViewScrollEvent::class.java).observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer {
                    onRecyclerViewScroll(it)
                }, Consumer {
                    onRecyclerScrollError(it)
                })

        feedBackDisposable =
            CommonBus.observe(FeedBackEvent::class.java).observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer {
                    onFeedBack(it)
                }, Consumer {
                    onFeedBackError(it)
                })
        clearSelectWordDisposable =
            CommonBus.observe(ClearSelectWordEvent::class.java).observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer {
                    onClearSelectWord(it)
                }, Consumer {
                    onClearSelectWordError(it)
                })


        copyDisposable = CommonBus.observe(CopyEvent::class.java).observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer {
                onCopy(it)
            }, Consumer {
                onCopyError(it)
            })

        shareDisposable = CommonBus.observe(ShareEvent::class.java).observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer {
                onShare(it)
            }, Consumer {
                onShareError(it)
            })


        changeShareSelectDisposable =
            CommonBus.observe(ChangeShareSelectEvent::class.java).observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer {
                    onChangeShareSelect(it)
                }, Consumer {
                    onChangeShareSelectError(it)
                })

        welcomeTopicDisposable =
            CommonBus.observe(WelcomeTopicEvent::class.java).observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer {
                    onWelcomeTopicEvent(it)
                }, Consumer {
                    onWelcomeTopicError(it)
                })

        inputTextDisposable = CommonBus.observe(InputTextEvent::class.java).observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer {
                onInputText(it)
            }, Consumer {
                onInputTextError(it)
            })


        foldDeepThinkDisposable =
            CommonBus.observe(FoldDeepThinkEvent::class.java).observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer {
                    onFoldDeepThink(it)
                }, Consumer {
                    onFoldDeepThinkError(it)
                })

        clickClObsDisposable =
            CommonBus.observe(ClickClObsEvent::class.java).observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer {
                    onClickClObs(it)
                }, Consumer {
                    onClickClObsError(it)
                })

        clickImageDisposable =
            CommonBus.observe(ClickImageEvent::class.java).observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer {
                    onClickImage(it)
                }, Consumer {
                    onClickImageError(it)
                })

        clickVideoDisposable =
            CommonBus.observe(ClickVideoEvent::class.java).observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer {
                    onClickVideo(it)
                }, Consumer {
                    onClickVideoError(it)
                })
    }


    private fun createViewModel(): MainViewModel {
        return ViewModelProvider(this).get(MainViewModel::class.java)
    }

    /**
     * Called only when onCreate receives saved state.
     */
    private fun restoreAccount() {
        AccountManager.checkUserInfo()
    }

    private fun onRecyclerTouched() {
        viewModel.resetInitialState()
    }

    /**
     * While a response is loading the button stops it. With text present it sends the text, unless
     * the text is only whitespace: "   " shows a toast and keeps the text. With an empty field it
     * toggles buttonStateData between EXPAND and SHRINK, and a null state counts as not EXPAND, so
     * the first tap sets EXPAND.
     */
    private fun onSendButtonClick(v: View) {
        if (viewModel.loadingData.value == true) {
            viewModel.stopResponse()
        } else if (binding.inputLayout.etInput.getText().length > 0) {
            // 发送消息
            if (binding.inputLayout.etInput.getText().toString().trim().isEmpty()) {
                CommonToast.showToast("不能发送空白消息")
                return
            }

            val msg = binding.inputLayout.etInput.getText().toString()
            viewModel.sendText(msg)
            // Clearing the field fires the TextWatcher with empty text, which hides the suggestion
            // panel and switches the icon.
            binding.inputLayout.etInput.setText(null)
            KeyboardUtils.hideSoftInput(this)
        } else {
            val plusView = binding.chatBottomOperate.chatPlusView
            if (viewModel.buttonStateData.value == ButtonState.EXPAND) {
                plusView.resetState()
                KeyboardUtils.hideSoftInput(this)
                viewModel.buttonStateData.value = ButtonState.SHRINK
            } else {
                viewModel.buttonStateData.value = ButtonState.EXPAND
            }
        }
    }

    private fun onServiceButtonClick(v: View) {
        MainService.open(this)
    }

    /**
     * The exit button of the top share bar leaves share mode.
     */
    private fun onClearChatClick(v: View) {
        viewModel.exitShareMode()
    }

    private fun onLocationClick(v: View) {
        launchLocationDialog()
    }

    /**
     * Having a click listener makes the panel root clickable, so taps on its empty area are
     * consumed instead of reaching the mask behind it, which would close the panel.
     */
    private fun onEmptyClick(v: View) {}

    private fun onSugHideClick(v: View) {
        viewModel.updateSugViewState(SugViewState.HIDE)
    }

    /**
     * A tap on the mask also drops the keyboard, while the close button above only hides the
     * panel.
     */
    private fun onHideSugClick(v: View) {
        KeyboardUtils.hideSoftInput(binding.inputLayout.etInput)
        viewModel.updateSugViewState(SugViewState.HIDE)
    }

    private fun onInputExpandClick(v: View) {
        viewModel.toggleDeepThink()
    }

    private fun onChatModeOneClick(v: View) {
        viewModel.shareSelected(1)
    }

    private fun onChatModeTwoClick(v: View) {
        viewModel.shareSelected(2)
    }

    private fun onInputFocusChange(v: View, hasFocus: Boolean) {
        if (hasFocus) {
            viewModel.resetInitialState()
        }
    }

    /**
     * The plugin type and the bound message id travel as the "image_type" and "bound_message_id"
     * extras.
     */
    private fun openImageInput(pluginType: Int) {
        val intent = Intent(this, ImageInputActivity::class.java).apply {
            putExtra("image_type", pluginType)
            putExtra("bound_message_id", viewModel.getBoundMessageId())
        }
        startActivity(intent)
    }

    /**
     * The configKv flag "image_input_guide" defaults to false, and == true also covers a null
     * result. Until the flag is set, the guide activity opens with the same extras. Either way the
     * initial state is reset after launching.
     */
    private fun onImageInputRequested(pluginType: Int) {
        val isGuideShown = viewModel.configKv.getBoolean(
            "image_input_guide", false
        ) == true
        if (isGuideShown) {
            openImageInput(pluginType)
        } else {
            val intent = Intent(this, ImageInputGuideActivity::class.java).apply {
                putExtra("image_type", pluginType)
                putExtra("bound_message_id", viewModel.getBoundMessageId())
            }
            startActivity(intent)
        }
        //从其他页面返回应默认回到 initial 状态
        viewModel.resetInitialState()
    }

    /**
     * clear and append are two edits, so the TextWatcher runs twice: once empty, which hides
     * suggestions, then with the new text, which is still cut to 500 characters.
     */
    private fun onInputText(event: InputTextEvent) {
        val inputText = binding.inputLayout.etInput.text
        inputText.clear()
        inputText.append(event.text)
    }

    private fun onMessageSendError(throwable: Throwable) {}

    private fun onRecyclerScrollError(throwable: Throwable) {}

    private fun onFeedBackError(throwable: Throwable) {}

    private fun onClearSelectWordError(throwable: Throwable) {}

    private fun onCopyError(throwable: Throwable) {}

    private fun onShareError(throwable: Throwable) {}

    /**
     * Marks the request in the ViewModel, then asks through PermissionsDispatcher, which calls
     * showLocation at once if the permission is already held.
     */
    fun showLocationPermissionDialog() {
        viewModel.markLocationPermissionRequested()
        showLocationWithPermissionCheck()
    }

    /**
     * This is the confirm action of the location dialog. Since isLocationReady needs both checks,
     * the last branch is reached only with permission granted and the service off.
     */
    private fun onLocationButtonClick() {
        val hasLocationPermission = viewModel.hasLocationPermission(this)
        val isLocationServiceOn = viewModel.isLocationServiceEnabled()
        if (isLocationReady()) {
            showLocation()
        } else if (!hasLocationPermission) { // 1. 权限未授权 → 走权限流程
            checkLocationPermission()
        } else if (!isLocationServiceOn) {
            // 2. 权限已授权但定位服务未开启 → 引导开启定位
            CommonToast.showToast("请先开启系统位置信息授权")
        }
    }

    /**
     * 定位权限确认
     */
    private fun checkLocationPermission() {
        // Android reports false for the rationale both before the first request and after a
        // permanent denial. In that case canRequestLocationPermission decides between asking again
        // and sending the user to the app's settings page.
        val shouldShowRationale = shouldShowRequestPermissionRationale(
            Manifest.permission.ACCESS_FINE_LOCATION
        )

        when {
            // 可以再次请求权限 → 发起权限请求
            shouldShowRationale -> {
                showLocationPermissionDialog()
            }
            viewModel.canRequestLocationPermission() -> {
                showLocationPermissionDialog()
            }
            // 无法再请求权限 → 引导到设置页面
            else -> {
                openAppSettings()
            }
        }
    }


    /**
     * The coroutine is bound to lifecycleScope and so ends if the activity is destroyed during the
     * 6-second wait. Both conditions are checked again when it wakes, because the user may have
     * granted permission or tapped the location text meanwhile.
     */
    private fun scheduleLocationDialog() {
        lifecycleScope.launch {
            delay(6000L)
            if (!viewModel.hasLocationPermission(this@MainActivity) && !viewModel.hasShownLocationDialog()) {
                launchLocationDialog()
            }
        }
    }

    /**
     * Does nothing when permission is held. The dialog is marked as shown right after show(),
     * whatever the user then picks.
     */
    private fun launchLocationDialog() {
        val hasPermission = viewModel.hasLocationPermission(this)
        if (hasPermission) {
            return
        }
        LocationPermissionDialog(this).apply {
            onConfirm = {
                onLocationButtonClick()
            }
            show()
        }
        viewModel.setLocationDialogShown(true) // 状态更新
    }

    /**
     * Placeholder temperature, location text, icon and cloud image appear only before any weather
     * data exists, so a later call keeps the values already shown while the request refreshes
     * them.
     */
    @NeedsPermission(Manifest.permission.ACCESS_FINE_LOCATION)
    fun showLocation() {
        if (viewModel.locationWeatherData.value == null) {
            binding.topBarLayout.tvTemperature.text = "--℃"
            binding.topBarLayout.tvLocation.text = "定位中"
            val space = resources.getDimensionPixelSize(R.dimen.dp_12)
            CommonUtils.setDrawableLeft(binding.topBarLayout.tvLocation, R.drawable.icon_location_left, space)
            binding.topBarLayout.ivWeather.setImageResId(R.drawable.icon_weather_cloud)
        }
        viewModel.requestWeatherAndLocation()
    }

    /**
     * 判断定位是否就绪
     */
    private fun isLocationReady(): Boolean {
        val hasPermission = viewModel.hasLocationPermission(this)
        val isServiceOn = viewModel.isLocationServiceEnabled()
        return hasPermission && isServiceOn
    }

    private fun onAppBackground() {}


    /**
     * The swap and notification are posted to the RecyclerView, so they run after the current
     * message and not inside a layout pass or scroll callback already in progress. Positions in
     * the change refer to the new list. A null change swaps the list without any notification.
     */
    private fun onMessageListUpdate(update: MessageListUpdate) {
        binding.recyclerView.post {
            adapter.items = update.list
            when (val change = update.change) {
                is MessageListChange.Insert -> {
                    adapter.notifyItemInserted(change.position)
                }

                is MessageListChange.Remove -> {
                    adapter.notifyItemRangeRemoved(change.position, change.itemCount)
                }

                is MessageListChange.Change -> {
                    adapter.notifyItemChanged(change.position)
                }

                is MessageListChange.RangeChange -> {
                    adapter.notifyItemRangeChanged(change.position, change.count)
                }

                is MessageListChange.InsertMultiple -> {
                    adapter.notifyItemRangeInserted(change.position, change.items.size)
                }

                is MessageListChange.Reset -> {
                    adapter.notifyDataSetChanged()
                }

                null -> {}
            }
        }
    }

    /**
     * A retry first removes the failed entry at indexInList, skipped when it is -1, and then sends
     * the query with its metadata and files.
     */
    private fun onMessageSend(event: MessageSendEvent) {
        viewModel.resetInitialState()
        KeyboardUtils.hideSoftInput(binding.inputLayout.etInput) // 隐藏键盘

        binding.inputLayout.etInput.getText().clear()
        binding.inputLayout.etInput.clearFocus()

        viewModel.updateSugViewState(SugViewState.HIDE)

        if (event.isRetry && event.indexInList != -1) {
            viewModel.removeItems(event.indexInList)
        }

        viewModel.sendQuery(event.query, event.metaInfo, event.files)

        KeyboardUtils.hideSoftInput(this)
    }

    /**
     * An empty selection or a lone newline is ignored; otherwise a new bottom sheet instance is
     * shown each time.
     */
    private fun onSelectWord(event: SelectWordEvent) {
        if (event.selectWord.isEmpty() || event.selectWord == "\n") {
            return
        }

        viewModel.resetInitialState()
        var exploringBottomSheet = ExploringBottomSheet.newInstance(event)
        exploringBottomSheet.show(
            supportFragmentManager, "ExploringBottomSheet"
        )
    }

    private fun onFeedBack(event: FeedBackEvent) {
        viewModel.resetInitialState()
        viewModel.feedBack(event.messageId)
    }

    /**
     * Both the selected word and the text selection are cleared.
     */
    private fun onClearSelectWord(event: ClearSelectWordEvent) {
        viewModel.clearSelectWord()
        viewModel.clearSelection()
    }

    private fun onCopy(event: CopyEvent) {
        viewModel.resetInitialState()
        viewModel.copyMessage(event.messageId)
    }

    private fun onShare(event: ShareEvent) {
        viewModel.resetInitialState()
        viewModel.shareMessage(event.messageId, event.adapterPosition)
    }

    private fun onChangeShareSelect(event: ChangeShareSelectEvent) {
        viewModel.changeShareSelect(event.adapterPosition)
    }

    private fun onChangeShareSelectError(throwable: Throwable) {}


    /**
     * The panel is opened before the topic is sent, so suggestion states emitted for the topic
     * land in a visible panel.
     */
    private fun onWelcomeTopicEvent(event: WelcomeTopicEvent) {
        viewModel.updateSugViewState(SugViewState.SHOW)
        viewModel.sendWelcomeTopic(event.topicId, event.topicContent)
    }

    private fun onWelcomeTopicError(throwable: Throwable) {}
    private fun onInputTextError(throwable: Throwable) {}


    /**
     * 取消延迟任务
     */
    fun cancelDelayJob() {
        // Nulling the field makes a repeated call a no-op.
        delayJob?.cancel()
        delayJob = null
    }

    /**
     * 刷新输入框按钮状态
     * 1、发送
     * 2、暂停
     */
    fun refreshSendIcon() {
        updateSendButton()
    }


    /**
     * The early return stops a second SHOW from rebuilding the list or replaying the animation.
     * Each opening installs a fresh SearchSugAdapter (a local, not the chat adapter field), so the
     * previous list is gone and content arrives via later LOADING or SUCCESS states.
     */
    fun showSugPanel() {
        if (isSugPanelVisible()) {
            return
        }

        if (!KeyboardUtils.isSoftInputVisible(this)) {
            KeyboardUtils.showSoftInput(binding.inputLayout.etInput)
        }

        binding.mainBackground.setBackground(
            ResourcesCompat.getDrawable(this.getResources(), R.drawable.layer_list_main_bg, null)
        )
        binding.sugMask.show()
        binding.bottomSearchSugLayout.getRoot().show()

        binding.bottomSearchSugLayout.sugRecyclerView.layoutManager = LinearLayoutManager(this)
        val adapter = SearchSugAdapter()
        binding.bottomSearchSugLayout.sugRecyclerView.adapter = adapter
        startSugAnimation(binding.bottomSearchSugLayout.getRoot())

    }

    private fun isSugPanelVisible(): Boolean {
        return binding.bottomSearchSugLayout.getRoot().getVisibility() == View.VISIBLE
    }


    /**
     * The ViewModel list is cleared and the adapter emptied before the views are hidden, so
     * reopening never flashes stale rows, and onSugHidden is called last.
     */
    private fun hideSugList() {
        viewModel.clearSugList()
        showSearchSugList(emptyList())
        binding.bottomSearchSugLayout.getRoot().hide()
        binding.sugMask.hide()

        binding.mainBackground.setBackground(
            ResourcesCompat.getDrawable(this.getResources(), R.drawable.icon_main_background, null)
        )

        viewModel.onSugHidden()
    }


    /**
     * With a null title the default heading is used. The safe cast skips setData when showSugPanel
     * has not yet installed an adapter.
     */
    private fun showSearchSugList(list: List<Any>, topicContent: String? = null) {
        XHSLog.i(tag, "updateSearchSugList: list:$list")
        binding.bottomSearchSugLayout.sugEmptyView.hide()
        binding.bottomSearchSugLayout.sugRecyclerView.show()
        if (topicContent != null) {
            binding.bottomSearchSugLayout.tvSugTitle.text = topicContent
        } else {
            binding.bottomSearchSugLayout.tvSugTitle.text = "你可能想问"
        }

        (binding.bottomSearchSugLayout.sugRecyclerView.getAdapter() as? SearchSugAdapter)?.setData(list)
    }

    private fun showEmptySug() {
        binding.bottomSearchSugLayout.sugRecyclerView.hide()
        binding.bottomSearchSugLayout.sugEmptyView.show()
    }


    private fun startSugAnimation(targetView: View) {
        val animation = AnimationUtils.loadAnimation(
            this, R.anim.anim_search_sug_view
        )
        targetView.startAnimation(animation)
    }

    /**
     * 检查并更新发送按钮状态
     */
    private fun updateSendButton() {
        // Loading takes priority over typed text, so the pause icon shows even when the field has
        // content; the last branch is simply the empty-field case.
        if (viewModel.loadingData.value == true) {
            binding.inputLayout.ivSend.setImageResId(
                R.drawable.icon_send_pause
            ) // 正在返回状态
        } else if (binding.inputLayout.etInput.getText().length > 0) {
            binding.inputLayout.ivSend.setImageResId(R.drawable.icon_can_send) // 输入状态
        } else if (binding.inputLayout.etInput.getText() == null || binding.inputLayout.etInput.getText().length <= 0) {
            binding.inputLayout.ivSend.setImageResId(R.drawable.icon_chat_input_expand) // 展开按钮状态
        }
    }


    /**
     * Opens the system details page for this app's package, where location permission can be
     * changed.
     */
    private fun openAppSettings() {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        val uri = Uri.fromParts("package", packageName, null)
        intent.setData(uri)
        startActivity(intent)
    }

    private fun onFoldDeepThink(event: FoldDeepThinkEvent) {
        viewModel.resetInitialState()
        viewModel.foldDeepThink(event.messageId)
    }

    private fun onFoldDeepThinkError(throwable: Throwable) {}
    private fun onClickClObs(event: ClickClObsEvent) {
        viewModel.resetInitialState()
    }

    private fun onClickClObsError(throwable: Throwable) {}

    private fun onClickImage(event: ClickImageEvent) {
        viewModel.resetInitialState()
    }

    private fun onClickImageError(throwable: Throwable) {}

    private fun onClickVideo(event: ClickVideoEvent) {
        viewModel.resetInitialState()
    }

    private fun onClickVideoError(throwable: Throwable) {}

    /**
     * 更新键盘占位高度
     */
    fun onKeyboardHeightChanged(newHeight: Int) {
        XHSLog.i(tag, "updateKeyBoardPlaceHolderHeight: newHeight:$newHeight")
        // Only zero versus non-zero is kept, and every call runs a transition even when the state
        // has not changed.
        keyboardShow = newHeight != 0
        beginInputTransition()
    }

    /**
     * Collapsed, the field carries the rounded background; expanded, the container carries it and
     * the field's background is cleared, so the shape moves to the larger box. The deep-think icon
     * depends on keyboardShow, so it is refreshed here.
     */
    private fun updateInputLayout() {
        if (!keyboardShow) {  // 收起状态
            collapsedConstraints.applyTo(binding.inputLayout.inputContainer)
            binding.inputLayout.inputContainer.setBackground(null)
            binding.inputLayout.etInput.setBackgroundResource(R.drawable.shape_input_bg)
        } else {  // 弹出键盘
            expandedConstraints.applyTo(binding.inputLayout.inputContainer)
            binding.inputLayout.inputContainer.setBackgroundResource(R.drawable.shape_input_bg)
            binding.inputLayout.etInput.setBackground(null)
        }
        updateDeepThinkIcon()
    }

    /**
     * 更新深度思考按钮状态
     */
    fun updateDeepThinkIcon() {
        // The flag is read now, but the icon is set inside post. Example: deep think on with the
        // keyboard hidden gives icon_deep_think_open; with the keyboard shown it gives
        // icon_deep_think_expand_open.
        val isDeepThink = viewModel.isDeepThink.value ?: false
        XHSLog.i(tag, "updateDeepThinkIcon: isDeepThink:$isDeepThink  mKeyboardShow:$keyboardShow")
        binding.inputLayout.ivDeepThink.post {
            if (isDeepThink) {
                if (keyboardShow) {
                    binding.inputLayout.ivDeepThink.setImageResId(R.drawable.icon_deep_think_expand_open)
                } else {
                    binding.inputLayout.ivDeepThink.setImageResId(R.drawable.icon_deep_think_open)
                }
            } else {
                if (keyboardShow) {
                    binding.inputLayout.ivDeepThink.setImageResId(R.drawable.icon_deep_think_expand_close)
                } else {
                    binding.inputLayout.ivDeepThink.setImageResId(R.drawable.icon_deep_think_close)
                }
            }
        }
    }


    private fun beginInputTransition() {
        val transitionSet = TransitionSet().apply {
            duration = 100
            addTransition(AutoTransition())
        }
        // beginDelayedTransition must come before the constraint change so that AutoTransition
        // records the start layout and animates to the new one over 100 ms.
        TransitionManager.beginDelayedTransition(binding.inputLayout.inputContainer, transitionSet)
        updateInputLayout()
    }

    /**
     * In share mode the top bar and input are hidden, the share bars are shown, and the list's top
     * margin drops to 0; leaving restores the dp_8 margin.
     */
    private fun onPanelVisibilityChanged(panelVisible: Boolean?) {
        val exploringWeatherViewRoot = binding.topBarLayout.getRoot()
        exploringWeatherViewRoot.hideIf(panelVisible!!)
        binding.inputLayout.getRoot().hideIf(panelVisible)
        binding.topShareLayout.getRoot().showIf(panelVisible)
        binding.bottomShareLayout.getRoot().showIf(panelVisible)
        if (panelVisible) {
            binding.refreshLayout.setMarginTop(0)
        } else {
            binding.refreshLayout.setMarginTop(resources.getDimensionPixelSize(R.dimen.dp_8))
        }
    }

    private fun onShareCountChanged(shareCount: Int?) {
        // Example: 7 selected shows "7/20"; the title changes only at exactly 20.
        binding.topShareLayout.tvShareCount.text = "$shareCount/20"
        if (shareCount == 20) {
            binding.topShareLayout.tvShareTitle.setText("分享已达上限")
        } else {
            binding.topShareLayout.tvShareTitle.setText("分享对话")
        }
    }

    /**
     * Each false value delivered here marks the end of a response with a 100 ms vibration; every
     * value refreshes the send icon.
     */
    private fun onResponseStateChanged(isResponsing: Boolean?) {
        updateSendButton()
        if (isResponsing == false) {
            CommonUtils.vibrate(this, 100L)
        }
    }

    private fun onRefreshStateChanged(isRefreshing: Boolean?) {
        // The spinner is always stopped, and pull-to-refresh stays available only while the flag
        // is true.
        binding.refreshLayout.setRefreshing(false)
        binding.refreshLayout.setEnabled(isRefreshing!!)
    }

    private fun onDeepThinkChanged(isDeepThink: Boolean?) {
        updateDeepThinkIcon()
    }

    /**
     * Nothing happens on an empty list. The two index states behave the same: they pin
     * event.position to the top edge with zero offset unless it is already the first visible item.
     */
    private fun onScrollEvent(event: ScrollEvent) {
        if (adapter.items.isEmpty()) {
            return
        }
        when (viewModel.getAutoScrollState()) {
            AutoScrollState.NoAutoScroll -> {}

            AutoScrollState.AutoScrollToBottom -> {
                scrollToBottom()
            }

            AutoScrollState.AutoScrollToMindos -> {
                val layoutManager = binding.recyclerView.getLayoutManager() as LinearLayoutManager
                if (layoutManager.findFirstVisibleItemPosition() != event.position) {
                    layoutManager.scrollToPositionWithOffset(event.position, 0)
                }
            }

            AutoScrollState.OnlyScrollToIndex -> {
                val layoutManager = binding.recyclerView.getLayoutManager() as LinearLayoutManager
                if (layoutManager.findFirstVisibleItemPosition() != event.position) {
                    layoutManager.scrollToPositionWithOffset(event.position, 0)
                }
            }
        }
    }

    /**
     * Example: with 10 items and position 9 partly visible, this is true. An empty list gives -1
     * for both sides, which the != -1 check turns into false.
     */
    fun isAtBottom(): Boolean {
        val layoutManager = binding.recyclerView.getLayoutManager() as LinearLayoutManager
        val lastVisibleItemPosition: Int = layoutManager.findLastVisibleItemPosition()
        val totalItemCount: Int = layoutManager.getItemCount()
        val isLastItemVisible = lastVisibleItemPosition == totalItemCount - 1
        return isLastItemVisible && lastVisibleItemPosition != -1 // 且最后条目有效
    }

    /**
     * The button is visible exactly when the list is not at the bottom, and the return value
     * mirrors that for the scroll listener.
     */
    fun refreshScrollButtonState(): Boolean {
        // 返回列表是否已在底部，在底部时隐藏回到底部按钮
        if (isAtBottom()) {
            binding.ivScrollBottom.hide()
            return true
        } else {
            binding.ivScrollBottom.show()
            return false
        }
    }

    private fun scrollToLatest() {
        val lastPosition: Int = adapter.getItemCount() - 1
        binding.recyclerView.getLayoutManager()?.scrollToPosition(lastPosition)
    }

    /**
     * findLastVisibleItemPosition counts a partly visible item, so "at bottom" can still leave the
     * tail of a growing last item off screen. SNAP_TO_END scrolls until its bottom meets the edge.
     * At 480 dpi the speed is 100/480 ≈ 0.21 ms per pixel, so 1000 px takes about 208 ms.
     */
    private fun scrollToBottom() {
        if (isAtBottom() && isRecyclerScrollable()) {
            val layoutManager = binding.recyclerView.getLayoutManager() as LinearLayoutManager
            val smoothScroller: LinearSmoothScroller =
                object : LinearSmoothScroller(binding.recyclerView.getContext()) {
                    override fun getVerticalSnapPreference(): Int {
                        return SNAP_TO_END
                    }

                    override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics): Float {
                        return 100f / displayMetrics.densityDpi
                    }
                }
            smoothScroller.targetPosition = layoutManager.getItemCount() - 1
            layoutManager.startSmoothScroll(smoothScroller)
        } else {
            // Used when the last item is not visible yet or the content fits;
            // smoothScrollToPosition stops once that item is on screen.
            val lastPosition: Int = adapter.getItemCount() - 1
            binding.recyclerView.smoothScrollToPosition(lastPosition)
        }
    }

    /**
     * Example: if the last item's decorated bottom is 2300 px in a 2000 px list, the result is
     * 300, and a bottom above the edge gives 0. If the item is not laid out, a range of 5000,
     * height 2000 and offset 2500 gives 500, which is not clamped.
     */
    private fun distanceToLastItem(): Int {
        val layoutManager = binding.recyclerView.getLayoutManager() as LinearLayoutManager
        val lastItemView: View? = layoutManager.findViewByPosition(layoutManager.getItemCount() - 1)
        if (lastItemView != null) {
            return max(
                0,
                layoutManager.getDecoratedBottom(lastItemView) - binding.recyclerView.getHeight()
            )
        }
        // 如果最后一项未布局，使用滚动范围计算
        val recyclerViewHeight: Int = binding.recyclerView.getHeight()
        val maxScrollOffset: Int =
            binding.recyclerView.computeVerticalScrollRange() - recyclerViewHeight
        val currentScroll: Int = binding.recyclerView.computeVerticalScrollOffset()
        return maxScrollOffset - currentScroll
    }

    private fun isRecyclerScrollable(): Boolean {
        return binding.recyclerView.computeVerticalScrollRange() > binding.recyclerView.getHeight()
    }


    /**
     * A position other than -1 jumps there. Otherwise a positive distance larger than the room
     * left asks the ViewModel for the shortfall as bottom space and then scrolls. Example: 800
     * requested with 300 left adds 500, while 200 requested simply scrolls 200. A distance of zero
     * or less does nothing.
     */
    private fun onRecyclerViewScroll(event: RecyclerViewScrollEvent) {
        if (event.position != -1) {
            binding.recyclerView.scrollToPosition(event.position)
        } else if (event.distance > 0) {
            val disceToLastItem: Int = distanceToLastItem()
            XHSLog.i(
                tag,
                "RecyclerViewScrollEvent-->" + " scrollDistance: " + event.distance + "  disceToLastItem: " + disceToLastItem + " "
            )
            if (event.distance > disceToLastItem) {
                viewModel.appendBottomSpace(event.distance - disceToLastItem)
                // Posted, so the scroll runs after this call returns and after runnables already
                // queued on the RecyclerView, such as a list swap from onMessageListUpdate.
                binding.recyclerView.post { scrollToBottomDelayed() }
            } else {
                binding.recyclerView.smoothScrollBy(0, event.distance)
            }
        }
    }


    private fun scrollToBottomDelayed() {
        scrollToBottom()
    }

    private fun onSugViewState(state: SugViewState) {
        XHSLog.i(tag, "sugListEvent: $state")
        // SHOW only opens the panel; its content comes from later states. LOADING fills four
        // placeholder rows under the default title, SUCCESS shows the data with its own title, and
        // ERROR closes the panel before the toast.
        when (state) {
            SugViewState.EMPTY -> {
                showEmptySug()
            }

            SugViewState.HIDE -> {
                hideSugList()
            }

            SugViewState.SHOW -> {
                showSugPanel()
            }

            SugViewState.ERROR -> {
                hideSugList()
                CommonToast.showToast("网络连接失败，请重试")
            }

            SugViewState.LOADING -> {
                val loadingList: MutableList<Any> = MutableList(4) {
                    SearchSugLoading
                }
                showSearchSugList(loadingList, null)
            }

            is SugViewState.SUCCESS -> {
                showSearchSugList(state.data, state.title)
            }
        }
    }


    private fun onButtonStateChanged(data: ButtonState) {
        // Only a real change after the first recorded state animates; the first value and repeats
        // are just stored.
        if (data != buttonState && buttonState != null) {
            buttonState = data
            // SHRINK raises the input's bottom margin from 12 dp to 112 dp over 200 ms while
            // chatBottomOperate fades in, and rotates the send icon 45°. The keyboard is hidden at
            // the start and again at the end, since focus changes during the run can bring it
            // back.
            if (data == ButtonState.SHRINK) { // 收缩状态
                viewModel.updateSugViewState(SugViewState.HIDE) // 隐藏sug列表
                val animator = ValueAnimator.ofInt(
                    TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, 12f, Resources.getSystem().displayMetrics
                    ).toInt(), TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, 112f, Resources.getSystem().displayMetrics
                    ).toInt()
                )
                animator.setDuration(200)

                animator.addUpdateListener { valueAnimator: ValueAnimator ->
                    updateShrinkAnimation(
                        valueAnimator
                    )
                }

                animator.addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        super.onAnimationEnd(animation)
                        KeyboardUtils.hideSoftInput(this@MainActivity)
                    }
                })
                animator.start()
                KeyboardUtils.hideSoftInput(this)
                binding.inputLayout.ivSend.animate().rotation(45f).setDuration(200).start()
            } else {
                val animator = ValueAnimator.ofInt(
                    TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, 112f, Resources.getSystem().displayMetrics
                    ).toInt(), TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, 12f, Resources.getSystem().displayMetrics
                    ).toInt()
                )
                // A focused field makes the reverse run take 0 ms, so the input drops at once;
                // otherwise it takes 200 ms to match the icon rotation back to 0°.
                animator.setDuration(if (binding.inputLayout.etInput.hasFocus()) 0L else 200L)
                animator.addUpdateListener { valueAnimator: ValueAnimator ->
                    updateExpandAnimation(
                        valueAnimator
                    )
                }
                animator.start()
                binding.inputLayout.ivSend.animate().rotation(0f).setDuration(200).start()
            }
        } else {
            buttonState = data
        }
    }


    private fun updateShrinkAnimation(animation: ValueAnimator) {
        val value = animation.animatedValue as Int
        binding.inputLayout.inputContainer.setMarginBottom(value)
        // Alpha is the margin over 112 dp. At 3x density the run goes 36 to 336 px, so alpha moves
        // from 36/336 ≈ 0.11 to 1.0. Both sides use Resources.getSystem() metrics.
        binding.chatBottomOperate.alpha = value.toFloat() / TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 112f, Resources.getSystem().displayMetrics
        ).toInt()
    }

    /**
     * Mirrors updateShrinkAnimation for the 112 dp to 12 dp run, with the alpha shifted so that it
     * reaches 0 at the end.
     */
    private fun updateExpandAnimation(animation: ValueAnimator) {
        val value = animation.animatedValue as Int
        binding.inputLayout.inputContainer.setMarginBottom(value)
        // 100dp is 112dp minus 12dp, so (value − 12dp) / 100dp maps the 112dp→12dp run onto alpha
        // 1.0→0.0. At 3x density: (336 − 36) / 300 = 1.0 at the first frame, (36 − 36) / 300 = 0
        // at the last.
        val offset = value.toFloat() - TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 12f, Resources.getSystem().displayMetrics
        ).toInt()
        binding.chatBottomOperate.alpha = offset / TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 100f, Resources.getSystem().displayMetrics
        ).toInt()
    }


    private fun onLocationWeather(data: LocationWeatherEvent) {
        // Updates apply only while location is ready, and each field is overwritten only when
        // non-empty, so placeholders from showLocation stay. With no location name the existing
        // text keeps its value and the icon is set on its right side instead of the left.
        if (isLocationReady()) {
            if (data.icon.isNotEmpty()) {
                binding.topBarLayout.ivWeather.loadImageWithPlaceholder(data.icon, R.color.capaTransparent)
                binding.topBarLayout.ivWeatherPlaceholder.setImageDrawable(null)
            }
            if (data.weather.isNotEmpty()) {
                binding.topBarLayout.tvTemperature.setText(data.weather)
            }
            val space = resources.getDimensionPixelSize(R.dimen.dp_12)

            if (data.locationName.isNotEmpty()) {
                binding.topBarLayout.tvLocation.setText(data.locationName)
                CommonUtils.setDrawableLeft(binding.topBarLayout.tvLocation, R.drawable.icon_location_left, space)
            } else {
                CommonUtils.setDrawableRight(binding.topBarLayout.tvLocation, R.drawable.icon_location_right, space)
            }
        }
    }


    private fun onInputFocusRequested(requested: Boolean) {
        // A false request does nothing; it never hides the keyboard.
        if (requested) {
            KeyboardUtils.showSoftInput(binding.inputLayout.etInput)
        }
    }

}
