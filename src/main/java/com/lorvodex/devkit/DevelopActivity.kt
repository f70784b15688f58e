/*
 * Builds a developer options screen from the actions that DevConfig.getList returns. It groups
 * them by category, sorts the categories by key, and adds one DynamicActionView per non-empty
 * category to the mDynamicView container. The grouping runs on a short IO scheduler and the views
 * are added on the main thread. The subscription is tied to this activity through AutoDispose.
 * onCreate shows a progress dialog and starts the first load. The search button reloads the screen
 * and keeps only items whose default value or text contains the typed string, ignoring case.
 */
package com.lorvodex.devkit

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.SystemClock
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.uber.autodispose.AutoDispose
import com.lorvodex.android.xhscomm.XhsComm
import com.lorvodex.android.xhscomm.event.Event
import com.lorvodex.devkit.action.ViewAction
import com.lorvodex.devkit.config.DevConfig
import com.lorvodex.devkit.entities.ACTIONTYPE
import com.lorvodex.devkit.entities.ActionEntities
import com.lorvodex.devkit.entities.CLASSNAMEENDS
import com.lorvodex.devkit.view.DynamicActionView
import com.lorvodex.utils.async.LightExecutor
import com.lorvodex.utils.ext.subscribeWithCrash
import com.lorvodex.utils.ext.throttleClicks
import com.lorvodex.xhs.log.BusinessType
import com.lorvodex.xhs.log.XHSLog
import com.lorvodex.xhstheme.arch.BaseActivity
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.HashMap
import java.util.LinkedList

class DevelopActivity : BaseActivity() {
    private val TAG = "DevelopActivity"
    private val mDynamicView by lazy { findViewById<ViewGroup>(R.id.mDynamicView)!! }
    private val search_submit by lazy { findViewById<View>(R.id.search_submit)!! }
    private val search_text by lazy { findViewById<TextView>(R.id.search_text)!! }

    /**
     * Groups each action from DevConfig.getList under its category, keeping list order within a
     * category, and skips actions whose category is null. For example, A("net"), B("ui") and
     * C("net") give {"net": [A, C], "ui": [B]}.
     */
    private fun getActionEntity(): HashMap<String, LinkedList<ActionEntities>> {
        val map = HashMap<String, LinkedList<ActionEntities>>()
        val list = DevConfig.getList(this)
        for (action in list) {
            val className = action.getClassName()

            // the action type is derived from the suffix of the action's class name
            val actionType: String?
            var view: View? = null
            // The suffix checks run in this order and the first match wins. A class name matching
            // none of them leaves actionType null, but the entity is still built.
            if (className.endsWith(CLASSNAMEENDS.EDIT_ACTION)) {
                actionType = ACTIONTYPE.EDIT
            } else if (className.endsWith(CLASSNAMEENDS.SWITCH_ACTION)) {
                actionType = ACTIONTYPE.SWITCH
            } else if (className.endsWith(CLASSNAMEENDS.CLICK_ACTION)) {
                actionType = ACTIONTYPE.CLICK
            } else if (className.endsWith(CLASSNAMEENDS.INFO_ACTION)) {
                actionType = ACTIONTYPE.INFO
            } else if (className.endsWith(CLASSNAMEENDS.VIEW_ACTION)) {
                actionType = ACTIONTYPE.VIEW
                // Only this branch supplies a view; every other entity is built with a null view.
                view = (action as ViewAction).getView()
            } else {
                actionType = null
            }
            val category = action.getActionCategory()
            val text = action.getActionTextString()
            val value = action.getActionDefaultValue()
            val listener = action.getActionListener()
            if (category == null) continue
            val actionEntity = ActionEntities(category, text, value, actionType, listener, view)
            // The first action seen for a category creates that category's list, and later ones
            // are appended to it.
            val mappedList = map[category]
            if (mappedList == null) {
                val objects = LinkedList<ActionEntities>()
                objects.add(actionEntity)
                map[category] = objects
            } else {
                mappedList.add(actionEntity)
            }
        }
        return map
    }

    @SuppressLint("CheckResult")
    private fun updateView(searchText: String = "") {
        val startTime = SystemClock.elapsedRealtime()
        // Old views are removed synchronously before the asynchronous reload, so the container
        // stays empty until the results arrive.
        mDynamicView.removeAllViews()

        Observable.just(this)
            .map {
                // associate builds an insertion-ordered map, so categories keep the sorted key
                // order, for example "net" before "ui".
                val sortedBy = getActionEntity().entries.sortedBy { it.key }
                sortedBy.associate { it.key to it.value }
            }.subscribeOn(LightExecutor.createShortIoScheduler())
            .observeOn(AndroidSchedulers.mainThread())
            .`as`(AutoDispose.autoDisposable(this))
            .subscribe(
                { map ->
                    if (searchText.isNotEmpty()) {
                        // filter builds a new list, which then replaces the category's contents in
                        // place. A null field never matches, so searching "host" keeps an item
                        // with text "API Host" and drops one whose text and default value are both
                        // null.
                        map.forEach {
                            it.value.filter { item ->
                                val inDefaultValue =
                                    if (item.defaultValue != null) item.defaultValue!!.contains(
                                        searchText, true
                                    ) else false
                                val inTextString =
                                    if (item.textString != null) item.textString!!.contains(
                                        searchText, true
                                    ) else false
                                inDefaultValue || inTextString
                            }.apply {
                                it.value.clear()
                                it.value.addAll(this)
                            }
                        }
                    }

                    // Categories emptied by the search are skipped, so no section is added without
                    // items.
                    map.asSequence().filter { it.value.isNotEmpty() }.forEach {
                        mDynamicView.addView(
                            DynamicActionView(
                                this,
                                it.key,
                                it.value
                            )
                        )
                    }
                    DevConfig.clearList()
                    // Elapsed time is measured from before removeAllViews, so it covers the
                    // background grouping and the view creation.
                    val useTime = SystemClock.elapsedRealtime() - startTime
                    XHSLog.info(BusinessType.COMMON_LOG, TAG, "init end cost time: $useTime")
                },
                {
                    // The error path hides the dialog itself because onComplete is not called
                    // after an error. On success, Observable.just completes after its single item,
                    // so the third callback hides it.
                    hideProgressDialog()
                    XHSLog.errorThrowable(BusinessType.COMMON_LOG, TAG, it)
                },
                {
                    hideProgressDialog()
                })

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        XHSLog.log(TAG, "init begin")
        disableSwipeBack()
        setContentView(R.layout.devkit_activity_view)
        initTopBar("开发者选项")
        showProgressDialog()
        updateView()
        // Throttled clicks rerun updateView with the current text; an empty field restores the
        // full list.
        search_submit.throttleClicks().subscribeWithCrash(this) {
            updateView(search_text.text.toString())
        }
    }

    override fun onDestroy() {
        // The event is posted before super.onDestroy, and the dynamic views are cleared only after
        // it returns.
        XhsComm.postEvent(Event("Develop_onDestory"))
        super.onDestroy()
        mDynamicView.removeAllViews()
    }
}
