/*
 * Provides a base bottom-sheet dialog fragment for goods variant pages that sizes the sheet, hides
 * it after a long enough drag, and manages the soft keyboard and a loading dialog. onCreate marks
 * the fragment alive, and onCreateDialog and onCreateView apply the height and window setup.
 * onCreateView also hides the keyboard when the linker's event flow sends a hide event or a
 * GoodsVariantRoot sees a touch-down. onResume registers a keyboard listener once, which records
 * keyBoardVisible and publishes keyboard events and a sticky keyboard state. Visibility and
 * keyboard events go through dispatchEvent, which drops them once onDestroy has cleared alive.
 */
@file:OptIn(com.lorvodex.foundation.core.v2.annotation.LCBInternalApi::class)

package com.qualenex.diandian.settlement.variants.widget

import android.app.Dialog
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.WindowManager
import androidx.fragment.app.FragmentManager
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.qualenex.commercial.R
import com.qualenex.diandian.settlement.utils.GoodsVariantKeyboardUtils
import com.qualenex.diandian.settlement.utils.hideKeyboard
import com.qualenex.diandian.settlement.variants.PageVisibleToUserEvent
import com.qualenex.diandian.settlement.variants.repo.inter.IVariantLoading
import com.lorvodex.android.redutils.findActivity
import com.lorvodex.android.redutils.setHeight
import com.lorvodex.foundation.core.v2.dialog.LCBBottomSheetDialogFragment
import com.lorvodex.foundation.core.v2.getEventFlow
import com.lorvodex.foundation.core.v2.getStateFlow
import com.lorvodex.utils.core.UIUtil
import com.lorvodex.utils.ext.runIfTrue
import com.lorvodex.xhstheme.view.ProgressNormalDialog
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import kotlin.math.abs

abstract class GoodsVariantExtendFragment : LCBBottomSheetDialogFragment(), IVariantLoading {
    private val mDisposable = CompositeDisposable()
    private var mProgressDialog: ProgressNormalDialog? = null
    val initTime = System.currentTimeMillis()

    /**
     * True from onCreate until onDestroy; dispatchEvent and the keyboard listener check it so
     * nothing is sent after teardown.
     */
    internal var alive: Boolean = false

    /**
     * Makes a released drag hide the sheet once it has moved at least 15% of its slide range,
     * instead of letting it settle back.
     */
    private fun bindHideChecker(dialog: Dialog?) {
        val bottomSheetDialog = dialog as? BottomSheetDialog ?: return
        // Stays -1 until the first onSlide, so state changes before any drag are ignored; it is
        // never reset, so it holds the last slide seen.
        var offSet = -1f
        bottomSheetDialog.behavior.addBottomSheetCallback(object :
            BottomSheetBehavior.BottomSheetCallback() {
            override fun onSlide(bottomSheet: View, slideOffset: Float) {
                if (slideOffset.isNaN()) return
                // Offsets below the collapsed position are negative; the absolute value clamped to
                // 0..1 gives a drag fraction, so both -0.2 and 0.2 store 0.2.
                val absSlide = abs(slideOffset).coerceAtMost(1f).coerceAtLeast(0f)
                offSet = absSlide
            }

            override fun onStateChanged(bottomSheet: View, newState: Int) {

                if (!bottomSheetDialog.behavior.isHideable) return
                if (newState == BottomSheetBehavior.STATE_HIDDEN) return
                if (offSet < 0f) return
                // Example: released at offset -0.3, offSet is 0.3, which is at least 0.15, so the
                // state is forced to STATE_HIDDEN; at -0.1 the sheet is left to settle.
                if (newState == BottomSheetBehavior.STATE_SETTLING || newState == BottomSheetBehavior.STATE_COLLAPSED) {
                    if (offSet >= 0.15f) {
                        //用户拖拽隐藏 且 移动超过15%取消保护行为
                        bottomSheetDialog.behavior.state = BottomSheetBehavior.STATE_HIDDEN
                        return
                    }
                }
            }

        })
    }

    /**
     * Forwards to sendEvent only while alive, so events raised after onDestroy are dropped.
     */
    internal fun dispatchEvent(e: Any) {
        if (!alive) return
        sendEvent(e)

    }

    /**
     * Skips showing once the manager has saved its state, where committing the show transaction
     * would throw.
     */
    override fun show(manager: FragmentManager, tag: String?) {
        if (manager.isStateSaved) {
            return
        }
        super.show(manager, tag)
    }

    /**
     * Pixel height is the larger of 450dp and three quarters of the screen height, e.g. on a
     * 2000px screen at density 3, 450dp is 1350px and 2000 / 4 * 3 is 1500, so 1500 is used.
     */
    private val dialogHeight: Int
        get() = kotlin.math.max(
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                450f,
                Resources.getSystem().displayMetrics
            ).toInt(),
            UIUtil.getScreenHeight(context) / 4 * 3
        )


    /**
     * Called from onCreateDialog, onCreateView and onConfigurationChanged, since the height
     * follows the current screen and dialogView only exists after onCreateView.
     */
    private fun setupConfig(dialog: Dialog?) {
        if (dialog !is BottomSheetDialog) return
        val dialogHeight = dialogHeight
        dialog.behavior.run {
            this.isHideable = true
            this.setPeekHeight(dialogHeight, false)
        }
        dialog.window?.apply {
            setGravity(Gravity.BOTTOM)
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        }
        // Still null during onCreateDialog, so the view height is applied only from onCreateView
        // onward.
        dialogView?.setHeight(dialogHeight)
    }

    /**
     * Written by the keyboard listener added in onResume; hideSoftInput does nothing while this is
     * false.
     */
    private var keyBoardVisible = false

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        setupConfig(dialog)
    }

    private var dialogView: View? = null
    /**
     * Registered at most once in onResume and removed in onDestroy.
     */
    private var keyboardChangeListener: ViewTreeObserver.OnGlobalLayoutListener? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.CommercialBottomSheetDialog)
        alive = true
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        setupConfig(dialog)
        bindHideChecker(dialog)
        return dialog
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        // Fixes the root view to the same height setupConfig uses as peek height.
        view?.layoutParams =
            ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dialogHeight)

        linker.getEventFlow().run {

            // A sticky VariantHideSoftEvent posted before this view existed is replayed first,
            // then live events follow, so an earlier hide request is not missed.
            val stickyEvent = this.stickyEvents[VariantHideSoftEvent::class.java]
            val stickyEventObs =
                (stickyEvent as VariantHideSoftEvent?)?.run { Observable.just(this) }
                    ?: Observable.empty()

            Observable.concat(
                stickyEventObs,
                this.events.ofType(VariantHideSoftEvent::class.java)
            )
        }.observeOn(AndroidSchedulers.mainThread()).also {
            // Subscriptions go into mDisposable, which onDestroy clears.
            mDisposable.add(it.subscribe {
                hideSoftInput()
            })
        }
        (view as? GoodsVariantRoot)?.run {
            // Touch-downs anywhere in a GoodsVariantRoot content view also hide the keyboard.
            this.touchDownFlow.observeOn(AndroidSchedulers.mainThread()).also {
                this@GoodsVariantExtendFragment.mDisposable.add(it.subscribe {
                    hideSoftInput()
                })
            }
        }


        dialogView = view
        // Rerun now that dialogView is set so its height is applied as well.
        setupConfig(dialog)
        return view
    }

    /**
     * Dismissing after the state is saved then does not throw.
     */
    override fun dismiss() {
        dismissAllowingStateLoss()
    }


    override fun onDestroy() {

        mDisposable.clear()

        alive = false
        // Unregisters the listener added in onResume from the current dialog; nothing is removed
        // if either is null.
        keyboardChangeListener?.let { listener -> dialog?.let { GoodsVariantKeyboardUtils.removeKeyboardListener(it, listener) } }
        super.onDestroy()
        // A loading dialog still showing is dismissed so it does not outlive the fragment.
        mProgressDialog?.let { dialog -> if (dialog.isShowing) dialog.dismiss() }
    }

    private fun hideSoftInput() {
        if (keyBoardVisible) {
            hideKeyboard(dialog?.currentFocus, dialog?.window)
        }
    }

    private var mIsFragmentVisibleToUser: Boolean = false

    // setUserVisibleHint 是否被调用过
    private var mIsUserVisibleHintValid: Boolean = false

    @Suppress("DEPRECATION")
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        mIsUserVisibleHintValid = true
        mIsFragmentVisibleToUser = isVisibleToUser
        sendPageVisibleEvent(mIsFragmentVisibleToUser)
    }

    override fun onResume() {
        super.onResume()
        // With no setUserVisibleHint call yet, the fragment counts as visible; otherwise only when
        // the last hint was true.
        if (mIsFragmentVisibleToUser || !mIsUserVisibleHintValid) {
            sendPageVisibleEvent(true)
        }
        (keyboardChangeListener == null).runIfTrue {
            val currentDialog = dialog ?: return@runIfTrue
            keyboardChangeListener = GoodsVariantKeyboardUtils.addKeyboardListener(currentDialog) {
                    visibility: Boolean,
                    height: Int ->
                keyBoardVisible = visibility
                if (alive) {
                    dispatchEvent(VariantKeyboardEvent(visibility, height))
                    // Besides the one-off event, the keyboard state is stored as sticky and pushed
                    // on the state stream, so later subscribers can read the latest visibility and
                    // height.
                    val stateFlow = linker.getStateFlow()
                    val state = Result.success(VariantKeyboardState(visibility, height))
                    stateFlow.stickyStates[VariantKeyboardState::class.java] = state
                    stateFlow.states.onNext(Result.success(VariantKeyboardState::class.java to state))
                }
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Mirrors onResume, so a hidden page never sends a false it never matched with a true.
        if (mIsFragmentVisibleToUser || !mIsUserVisibleHintValid) {
            sendPageVisibleEvent(false)
        }
    }

    private fun sendPageVisibleEvent(isVisible: Boolean) {
        dispatchEvent(PageVisibleToUserEvent(isVisible))
    }

    /**
     * Both loading methods return when there is no activity or it is finishing, then touch
     * mProgressDialog on the UI thread, so callers on any thread are handled.
     */
    override fun hideLoading() {

        val activity = context.findActivity() ?: return

        if (activity.isFinishing) {
            return
        }
        activity.runOnUiThread {
            if (mProgressDialog != null && mProgressDialog!!.isShowing && !activity.isDestroyed) {
                mProgressDialog!!.dismiss()
            }
        }

    }

    override fun showLoading() {
        val activity = context.findActivity() ?: return

        if (activity.isFinishing) {
            return
        }
        activity.runOnUiThread {
            // The progress dialog is created on the first showLoading and reused afterwards.
            if (mProgressDialog == null && !activity.isDestroyed) {
                mProgressDialog = ProgressNormalDialog.create(activity)
            }
            if (mProgressDialog != null && !activity.isDestroyed) {
                mProgressDialog!!.show()
            }
        }
    }
}
