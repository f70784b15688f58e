/*
 * Shows the tracking debug controls grouped by category. getActionEntity collects the APM and UBT
 * DevkitAction configs, turns each into an ActionEntities and groups them into lists keyed by
 * category. onResume clears the container, builds that map off the main thread, sorts it by
 * category and adds one DynamicActionView per category on the main thread. Because the list is
 * rebuilt on every resume, the container must be emptied first or views would pile up.
 */
package com.lorvodex.smarttracking.config

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.ScopeProvider
import com.lorvodex.devkit.action.DevkitAction
import com.lorvodex.devkit.action.ViewAction
import com.lorvodex.devkit.entities.ACTIONTYPE
import com.lorvodex.devkit.entities.ActionEntities
import com.lorvodex.devkit.entities.CLASSNAMEENDS
import com.lorvodex.devkit.view.DynamicActionView
import com.lorvodex.smarttracking.R
import com.lorvodex.utils.async.LightExecutor
import com.lorvodex.xhstheme.arch.BaseActivity
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.LinkedList

class TrackSettingActivity : BaseActivity() {

    /**
     * Resolved on first use, which happens in onResume after onCreate has set the layout; the
     * non-null assertion throws if the layout lacks this id.
     */
    private val mDynamicView by lazy { findViewById<ViewGroup>(R.id.mDynamicView)!! }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_log_config)
        initTopBar("打点设置")
    }

    override fun onDestroy() {
        super.onDestroy()
        mDynamicView.removeAllViews()
    }

    override fun onResume() {
        super.onResume()
        // Clears views from an earlier resume before adding the fresh set.
        mDynamicView.removeAllViews()
        Observable.just(this)
            .map {
                // The map built by getActionEntity has no defined order, so entries are sorted by
                // category text, and associateBy keeps that order. For example, categories "ubt"
                // and "apm" come out as "apm" first.
                getActionEntity().entries.sortedWith(Comparator { o1, o2 -> compareValues(o1.key.toString(), o2.key.toString()) })
                    .associateBy({ it.key }) { it.value }
            }
            .subscribeOn(LightExecutor.createShortIoScheduler())
            .observeOn(AndroidSchedulers.mainThread())
            .`as`(AutoDispose.autoDisposable(ScopeProvider.UNBOUND)).subscribe({
                it.forEach {
                    mDynamicView.addView(
                            DynamicActionView(this, it.key, it.value)
                    )
                }
            }, {
                throw it
            }, {

            })
    }

    /**
     * APM controls are added before UBT ones, so within a shared category APM entries come first.
     */
    fun getActionEntity(): MutableMap<String, LinkedList<ActionEntities>> {
        val map = HashMap<String, LinkedList<ActionEntities>>()
        val controlList = mutableListOf<DevkitAction>()
        val ubtControls = TrackerConfig.getUbtLogConfigList()
        val apmControls = TrackerConfig.getApmLogConfigList()
        controlList.addAll(apmControls)
        controlList.addAll(ubtControls)
        controlList.forEach {
            var actionType: String? = null
            var view: View? = null
            // The action type comes from the class name suffix; if no suffix matches, the type
            // stays null and the entry is still kept.
            when {
                it.getClassName().endsWith(CLASSNAMEENDS.EDIT_ACTION) -> actionType = ACTIONTYPE.EDIT
                it.getClassName().endsWith(CLASSNAMEENDS.SWITCH_ACTION) -> actionType = ACTIONTYPE.SWITCH
                it.getClassName().endsWith(CLASSNAMEENDS.CLICK_ACTION) -> actionType = ACTIONTYPE.CLICK
                it.getClassName().endsWith(CLASSNAMEENDS.INFO_ACTION) -> actionType = ACTIONTYPE.INFO
                it.getClassName().endsWith(CLASSNAMEENDS.VIEW_ACTION) -> {
                    actionType = ACTIONTYPE.VIEW
                    // Only VIEW actions carry a view, obtained by casting to ViewAction.
                    view = (it as ViewAction).getView()
                }
            }
            val category = it.getActionCategory()
            val text = it.getActionTextString()
            val defaultValue = it.getActionDefaultValue()
            val listener = it.getActionListener()
            // An action with a null category is skipped entirely.
            val actionEntity = ActionEntities(
                    category ?: return@forEach,
                    text,
                    defaultValue,
                    actionType,
                    listener,
                    view
            )
            // The first entry for a category creates its list; later entries for that category are
            // appended.
            if (map[category] == null) {
                val list = LinkedList<ActionEntities>()
                list.add(actionEntity)
                map[category] = list
            } else {
                map[category]?.add(actionEntity)
            }
        }
        return map
    }
}
