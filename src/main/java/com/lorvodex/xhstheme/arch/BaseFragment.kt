/*
 * A Fragment base that tracks whether it counts as visible, from its resume state and the
 * user-visible hint, and notifies registered FragmentVisibleListeners when that changes. Until
 * setUserVisibleHint is first called, the fragment counts as visible. After that call the last
 * hint decides. onResume and onPause notify only while the fragment counts as visible, but
 * setUserVisibleHint notifies on every call. Attach, view-creation, view-destroy and detach events
 * go into a BehaviorSubject, so AutoDispose can bind streams to this fragment through
 * requestScope. The class also owns one lazily created progress dialog, and onPause hides it.
 */
package com.lorvodex.xhstheme.arch

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.fragment.app.Fragment
import com.uber.autodispose.lifecycle.CorrespondingEventsFunction
import com.uber.autodispose.lifecycle.LifecycleScopes
import com.lorvodex.robust.PatchProxy
import com.lorvodex.xhstheme.utils.ProviderUtils
import com.lorvodex.xhstheme.view.ProgressNormalDialog
import io.reactivex.CompletableSource
import io.reactivex.subjects.BehaviorSubject

open class BaseFragment : Fragment(), FragmentLifecycleScopeProvider {

    /**
     * Only ON_ATTACH, ON_VIEW_CREATED, ON_DESTROY_VIEW and ON_DETACH are emitted here, so
     * peekLifecycle returns null before onAttach.
     */
    private val lifecycleSubject = BehaviorSubject.create<FragmentLifecycleScopeProvider.LifecycleEvent>()
    /**
     * Holds the last value passed to setUserVisibleHint.
     */
    private var mIsFragmentVisibleToUser = false
    /**
     * Stays false until setUserVisibleHint is first called; while false, the fragment is treated
     * as visible regardless of mIsFragmentVisibleToUser.
     */
    private var mIsUserVisibleHintValid = false
    /**
     * True between onResume and onPause; combined with isVisibleToUser in isShow.
     */
    private var mIsResume = false
    /**
     * Public and settable from outside; showProgressDialog refuses to show unless it is true.
     */
    var mIsViewCreated = false

    /**
     * Every access is synchronized on the list itself.
     */
    private val fragmentVisibleListeners = ArrayList<FragmentVisibleListener>()
    /**
     * Created on the first successful showProgressDialog and reused afterwards, tied to the
     * Activity of that first call.
     */
    private var mProgressDialog: ProgressNormalDialog? = null

    fun addOnFragmentVisibleListener(listener: FragmentVisibleListener) {
        if (PatchProxy.proxyVoid1Para(listener, this, BaseFragment::class.java, 40052)) {
            return
        }
        // A plain ArrayList add, so the same listener registered twice is notified twice.
        synchronized(fragmentVisibleListeners) { fragmentVisibleListeners.add(listener) }
    }

    fun removeOnFragmentVisibleListener(listener: FragmentVisibleListener) {
        if (PatchProxy.proxyVoid1Para(listener, this, BaseFragment::class.java, 40054)) {
            return
        }
        // Removes only the first matching entry.
        synchronized(fragmentVisibleListeners) { fragmentVisibleListeners.remove(listener) }
    }

    /**
     * Returns a snapshot copy so that callbacks run outside the lock and may add or remove
     * listeners without disturbing iteration; returns null when none are registered.
     */
    private fun collectFragmentVisibleListeners(): Array<FragmentVisibleListener>? {
        val result = PatchProxy.proxy0Para(this, BaseFragment::class.java, 40056)
        if (result.isSupported) {
            @Suppress("UNCHECKED_CAST")
            return result.result as Array<FragmentVisibleListener>?
        }
        var listeners: Array<FragmentVisibleListener>? = null
        synchronized(fragmentVisibleListeners) {
            if (fragmentVisibleListeners.size > 0) {
                listeners = fragmentVisibleListeners.toTypedArray()
            }
        }
        return listeners
    }

    override fun onResume() {
        if (PatchProxy.proxyVoid0Para(this, BaseFragment::class.java, 40020)) {
            return
        }
        super.onResume()
        mIsResume = true

        // For example, if the hint was never set, mIsUserVisibleHintValid is false and listeners
        // get true; if the hint was last set to false, no notification is sent.
        if (mIsFragmentVisibleToUser || !mIsUserVisibleHintValid) {
            collectFragmentVisibleListeners()?.also { listeners -> listeners.forEach { it.onFragmentVisibleChange(this, true) } }
        }
    }

    override fun onPause() {
        if (PatchProxy.proxyVoid0Para(this, BaseFragment::class.java, 40023)) {
            return
        }
        super.onPause()
        mIsResume = false

        // The dialog is hidden before listeners hear about the pause.
        hideProgressDialog()

        if (mIsFragmentVisibleToUser || !mIsUserVisibleHintValid) {
            collectFragmentVisibleListeners()?.also { listeners ->
                listeners.forEach { it.onFragmentVisibleChange(this, false) }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        if (PatchProxy.proxyVoid2Para(view, savedInstanceState, this, BaseFragment::class.java, 40018)) {
            return
        }
        super.onViewCreated(view, savedInstanceState)
        lifecycleSubject.onNext(FragmentLifecycleScopeProvider.LifecycleEvent.ON_VIEW_CREATED)
        mIsViewCreated = true
    }

    override fun onDestroyView() {
        if (PatchProxy.proxyVoid0Para(this, BaseFragment::class.java, 40029)) {
            return
        }
        super.onDestroyView()
        lifecycleSubject.onNext(FragmentLifecycleScopeProvider.LifecycleEvent.ON_DESTROY_VIEW)
        mIsViewCreated = false
    }

    override fun onAttach(context: Context) {
        if (PatchProxy.proxyVoid1Para(context, this, BaseFragment::class.java, 40015)) {
            return
        }
        super.onAttach(context)
        lifecycleSubject.onNext(FragmentLifecycleScopeProvider.LifecycleEvent.ON_ATTACH)
    }

    override fun onDetach() {
        if (PatchProxy.proxyVoid0Para(this, BaseFragment::class.java, 40033)) {
            return
        }
        super.onDetach()
        lifecycleSubject.onNext(FragmentLifecycleScopeProvider.LifecycleEvent.ON_DETACH)
    }

    open fun isShow(): Boolean {
        val result = PatchProxy.proxy0Para(this, BaseFragment::class.java, 40059)
        if (result.isSupported) {
            return result.result as Boolean
        }
        // For example, resumed with the hint last set to false gives false; resumed with the hint
        // never set gives true.
        return mIsResume && isVisibleToUser
    }

    override fun onDestroy() {
        if (PatchProxy.proxyVoid0Para(this, BaseFragment::class.java, 40031)) {
            return
        }
        super.onDestroy()
        // After onDestroy no listener remains, so later visibility changes notify nobody until
        // listeners are added again.
        synchronized(fragmentVisibleListeners) { fragmentVisibleListeners.clear() }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        if (PatchProxy.proxyVoid1Para(isVisibleToUser, this, BaseFragment::class.java, 40026)) {
            return
        }
        super.setUserVisibleHint(isVisibleToUser)
        // Set before notifying, so from here on isVisibleToUser follows mIsFragmentVisibleToUser
        // only.
        mIsUserVisibleHintValid = true
        // Listeners are called before mIsFragmentVisibleToUser is updated, so isVisibleToUser read
        // inside a callback still returns the previous hint; notifications fire even when the hint
        // is unchanged or the fragment is not resumed.
        if (isVisibleToUser) { // 从invisible状态到visible状态切换; 出现
            collectFragmentVisibleListeners()?.also { listeners ->
                listeners.forEach { it.onFragmentVisibleChange(this, true) }
            }
            mIsFragmentVisibleToUser = true
        } else { // 从visible状态到invisible状态切换; 隐藏
            collectFragmentVisibleListeners()?.also { listeners ->
                listeners.forEach { it.onFragmentVisibleChange(this, false) }
            }
            mIsFragmentVisibleToUser = false
        }
    }

    val isVisibleToUser: Boolean
        get() {
            val result = PatchProxy.proxy0Para(this, BaseFragment::class.java, 40049)
            if (result.isSupported) {
                return result.result as Boolean
            }
            // No hint yet gives true; otherwise the result is the last hint value.
            return !mIsUserVisibleHintValid || mIsFragmentVisibleToUser
        }

    override fun requestScope(): CompletableSource {
        val result = PatchProxy.proxy0Para(this, BaseFragment::class.java, 40040)
        if (result.isSupported) {
            return result.result as CompletableSource
        }
        // AutoDispose reads peekLifecycle and maps it through correspondingEvents to the ending
        // event; with no event yet, before onAttach, no scope can be resolved.
        return LifecycleScopes.resolveScopeFromLifecycle(this)
    }

    override fun lifecycle(): BehaviorSubject<FragmentLifecycleScopeProvider.LifecycleEvent> {
        val result = PatchProxy.proxy0Para(this, BaseFragment::class.java, 40043)
        if (result.isSupported) {
            @Suppress("UNCHECKED_CAST")
            return result.result as BehaviorSubject<FragmentLifecycleScopeProvider.LifecycleEvent>
        }
        return lifecycleSubject
    }

    override fun peekLifecycle(): FragmentLifecycleScopeProvider.LifecycleEvent? {
        val result = PatchProxy.proxy0Para(this, BaseFragment::class.java, 40048)
        if (result.isSupported) {
            return result.result as FragmentLifecycleScopeProvider.LifecycleEvent?
        }
        return lifecycleSubject.value
    }

    override fun correspondingEvents(): CorrespondingEventsFunction<FragmentLifecycleScopeProvider.LifecycleEvent> {
        val result = PatchProxy.proxy0Para(this, BaseFragment::class.java, 40046)
        if (result.isSupported) {
            @Suppress("UNCHECKED_CAST")
            return result.result as CorrespondingEventsFunction<FragmentLifecycleScopeProvider.LifecycleEvent>
        }
        return ProviderUtils.fragmentCorrespondingEvents()
    }

    open fun showProgressDialog() {
        if (PatchProxy.proxyVoid0Para(this, BaseFragment::class.java, 40061)) {
            return
        }
        val act = activity
        // Shows only while the Activity is alive and not finishing, the view exists, the fragment
        // counts as visible and it is added, not detached and not being removed; otherwise the
        // call does nothing.
        if (act != null && !act.isFinishing && mIsViewCreated && isVisibleToUser && isAdded
            && !isDetached && !isRemoving
        ) {
            if (mProgressDialog == null) {
                mProgressDialog = ProgressNormalDialog.create(act)
            }

            // show is called on every qualifying call, even if the dialog is already showing.
            mProgressDialog!!.show()
        }
    }

    open fun hideProgressDialog() {
        if (PatchProxy.proxyVoid0Para(this, BaseFragment::class.java, 40063)) {
            return
        } else {
            val act = activity
            // Does nothing once the fragment has no Activity, so a dialog still showing at that
            // point stays up.
            if (act != null && mProgressDialog != null && mProgressDialog!!.isShowing) {
                try {
                    // An IllegalArgumentException from dismiss is swallowed, so onPause cannot
                    // crash on it.
                    mProgressDialog!!.dismiss()
                } catch (ignored: IllegalArgumentException) {
                }
            }
        }
    }

    override fun getLayoutInflater(savedInstanceState: Bundle?): LayoutInflater {
        val result = PatchProxy.proxy1Para(savedInstanceState, this, BaseFragment::class.java, 40036)
        if (result.isSupported) {
            return result.result as LayoutInflater
        }
        // Uses the hosting Activity's inflater and throws if the fragment is not attached.
        return activity!!.layoutInflater
    }
}
