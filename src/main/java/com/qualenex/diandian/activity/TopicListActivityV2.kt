/*
 * Hosts a history list fragment on a component page whose view comes from TopicListHostPage.
 * initPresenter builds one page environment and registers it in the page's scope under two type
 * names, along with the action dispatcher. onAfterCreate then makes the system bars transparent
 * and shows the fragment.
 */
package com.qualenex.diandian.activity

import android.os.Build
import android.os.Bundle
import android.view.WindowManager
import com.qualenex.diandian.R
import com.qualenex.diandian.nordador.copyfromxhs.ImmersiveBarUtils
import com.qualenex.diandian.nordador.util.SafeMultiTypeAdapter
import com.qualenex.diandian.guard.DslInitGuard
import com.lorvodex.base.terpsi.TerpsiConfig
import com.lorvodex.base.terpsi.TerpsiLogger
import com.lorvodex.dot_agent_page.AbsComponentViewPageActivity
import com.lorvodex.dot_agent_page.NordaDorPageParams
import com.lorvodex.dot_agent_page.history.NordaDorHistoryListFragment
import com.lorvodex.dot_agent_page.manager.NordaDorPageEnvironment
import com.lorvodex.dot_agent_page.manager.NordaDorPageEnvironmentImpl
import com.lorvodex.dot_agent_page.ui.NordaDorPageUIAssistant
import com.lorvodex.dots.manager.DotsEnvironment
import com.lorvodex.dots.manager.DotsStatusManager

class TopicListActivityV2 : AbsComponentViewPageActivity<TopicListHostPage>() {

    override fun onCreate(savedInstanceState: Bundle?) {
        // Runs before super.onCreate so its setup comes ahead of the base activity's create steps.
        DslInitGuard.ensureInitialized(this)
        super.onCreate(savedInstanceState)
    }

    override fun createPage(): TopicListHostPage {
        return TopicListHostPage(this, this)
    }

    override fun initPresenter() {
        val uiAssistant = NordaDorPageUIAssistant(SafeMultiTypeAdapter(), activityActionDispatcher, this)
        // The environment gets an empty session ID, page params read from the intent extras (which
        // may be null), the UI assistant and a new status manager.
        val nordaDorPageEnvironment = NordaDorPageEnvironmentImpl().apply {
            setSessionId("")
            setPageParams(NordaDorPageParams.fromBundle(intent?.extras))
            setUiAssistant(uiAssistant)
            setStatusManager(DotsStatusManager())
        }
        // This links the assistant back to the environment, so each holds the other.
        uiAssistant.bindEnvironment(nordaDorPageEnvironment)
        val builder = page.diScope
        // 注入的类型不能是匿名类，debug 下直接报错
        val environmentName = NordaDorPageEnvironment::class.java.name
        // In debug builds, a type with no simple name, such as an anonymous class, stops startup
        // with an IllegalStateException; release builds skip the check.
        if (TerpsiConfig.isDebug() && NordaDorPageEnvironment::class.simpleName == null) {
            if (TerpsiConfig.isDebug()) {
                error("类型注入时，禁止使用匿名内部类")
            }
            TerpsiLogger.error("Terpsi", "errorIfDebug 类型注入时，禁止使用匿名内部类")
        }
        builder.register(environmentName, nordaDorPageEnvironment, false)
        val dotsEnvironmentName = DotsEnvironment::class.java.name
        if (TerpsiConfig.isDebug() && DotsEnvironment::class.simpleName == null) {
            if (TerpsiConfig.isDebug()) {
                error("类型注入时，禁止使用匿名内部类")
            }
            TerpsiLogger.error("Terpsi", "errorIfDebug 类型注入时，禁止使用匿名内部类")
        }
        // The same environment object is registered under the DotsEnvironment name as well, so
        // lookups for either type return this one instance.
        builder.register(dotsEnvironmentName, nordaDorPageEnvironment, false)
        builder.register("search_agent_element_page_action_dispatcher", activityActionDispatcher as Any)
    }

    override fun initViews() {
    }

    override fun onAfterCreate(savedInstanceState: Bundle?) {
        super.onAfterCreate(savedInstanceState)
        setupImmersiveBar()
        // The fragment goes into the container view with this id; initViews stays empty because
        // this fragment supplies the content.
        NordaDorHistoryListFragment.show(supportFragmentManager, R.id.fragment_topic_list_v2_container)
    }

    fun setupImmersiveBar() {
        // The cutout mode constant exists from API 28, so earlier devices skip drawing into the
        // display cutout on short edges.
        if (Build.VERSION.SDK_INT >= 28) {
            window.attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
        }
        ImmersiveBarUtils.setTransparentStatusBar(window, false)
        ImmersiveBarUtils.setTransparentNavigationBar(window, false)
    }
}
