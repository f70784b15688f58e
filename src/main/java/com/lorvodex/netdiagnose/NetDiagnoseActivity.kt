/*
 * Builds a network-diagnosis screen with four vertical lists and a log pane that opens on request.
 * onCreate inflates the layout and wires the views, then starts loading data. A background task
 * fills the network-info and base-info lists and then starts LDNetDiagnoseService. The service's
 * per-domain callbacks fill the two domain lists, and its progress text is appended to the log
 * through a listener that holds the activity only weakly. Back closes the log pane before it
 * leaves the screen.
 */
package com.lorvodex.netdiagnose

import android.os.Build
import android.os.Bundle
import android.util.Pair
import android.view.View
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lorvodex.netdiagnose.utils.DnsUtil
import com.lorvodex.netdiagnose.utils.LDNetUtil
import com.lorvodex.utils.core.AppUtils
import com.lorvodex.utils.core.DeviceUtils
import com.lorvodex.utils.core.NetworkUtils
import java.lang.ref.WeakReference
import org.jetbrains.anko.doAsync

class NetDiagnoseActivity : AppCompatActivity() {
    private lateinit var mBaseInfoRecyclerView: RecyclerView
    private lateinit var mNetInfoRecyclerView: RecyclerView
    /**
     * Shows the rows reported for main.netdiag.example; mVRecyclerView below shows those for
     * gateway.netdiag.example.
     */
    private lateinit var mWRecyclerView: RecyclerView
    private lateinit var mVRecyclerView: RecyclerView
    private lateinit var tvLog: TextView
    private lateinit var tvWatchLog: TextView
    private lateinit var logScrollView: ScrollView

    /**
     * Each of the four lists gets the same setup: a linear layout manager, a vertical divider and
     * nested scrolling turned off.
     */
    private fun initializeView() {
        logScrollView = findViewById<View>(R.id.scroll_view_log) as ScrollView
        tvLog = findViewById<View>(R.id.tv_log) as TextView
        tvWatchLog = findViewById<View>(R.id.tv_watch_log) as TextView
        mWRecyclerView = findViewById<View>(R.id.www_recycler_view) as RecyclerView
        mVRecyclerView = findViewById<View>(R.id.edith_recycler_view) as RecyclerView
        mBaseInfoRecyclerView = findViewById<View>(R.id.base_info_recycler_view) as RecyclerView
        mNetInfoRecyclerView = findViewById<View>(R.id.net_info_recycler_view) as RecyclerView
        mWRecyclerView.layoutManager = LinearLayoutManager(this)
        mVRecyclerView.layoutManager = LinearLayoutManager(this)
        mBaseInfoRecyclerView.layoutManager = LinearLayoutManager(this)
        mNetInfoRecyclerView.layoutManager = LinearLayoutManager(this)
        mWRecyclerView.addItemDecoration(DividerItemDecoration(this, DividerItemDecoration.VERTICAL))
        mVRecyclerView.addItemDecoration(DividerItemDecoration(this, DividerItemDecoration.VERTICAL))
        mBaseInfoRecyclerView.addItemDecoration(DividerItemDecoration(this, DividerItemDecoration.VERTICAL))
        mNetInfoRecyclerView.addItemDecoration(DividerItemDecoration(this, DividerItemDecoration.VERTICAL))
        mWRecyclerView.isNestedScrollingEnabled = false
        mVRecyclerView.isNestedScrollingEnabled = false
        mBaseInfoRecyclerView.isNestedScrollingEnabled = false
        mNetInfoRecyclerView.isNestedScrollingEnabled = false
        // Tapping the label only shows the log pane; onBackPressed hides it again.
        tvWatchLog.setOnClickListener {
            if (logScrollView.visibility != View.VISIBLE) {
                logScrollView.visibility = View.VISIBLE
            }
        }
    }

    private fun initializeData() {
        // A missing extra becomes an empty string, which the user ID row then shows as is.
        val userId = intent.getStringExtra("USER_ID_INTENT_KEY") ?: ""
        /* 域名列表 */
        val domainsMap: HashMap<String, DomainInfoUpdate> = hashMapOf(
                "main.netdiag.example" to object : DomainInfoUpdate {
                    // runOnUiThread makes the adapter swap happen on the main thread whatever
                    // thread the service calls back on. Each update replaces the adapter with a
                    // new one that holds the whole domainInfo list.
                    override fun onDomainInfoUpdated(domainInfo: List<Pair<String, String>>) {
                        runOnUiThread {
                            mWRecyclerView.adapter = NetDiagnoseViewAdapter(this@NetDiagnoseActivity, domainInfo)
                        }
                    }
                },
                "gateway.netdiag.example" to object : DomainInfoUpdate {
                    override fun onDomainInfoUpdated(domainInfo: List<Pair<String, String>>) {
                        runOnUiThread {
                            mVRecyclerView.adapter = NetDiagnoseViewAdapter(this@NetDiagnoseActivity, domainInfo)
                        }
                    }
                })
        /* 诊断服务类实例化 */
        val diagnoseService = LDNetDiagnoseService(applicationContext,
                domainsMap, LDNetDiagnoseListenerImpl(WeakReference(this)))

        // Everything in this block runs off the main thread. Each list goes to the UI thread as
        // soon as it is built, and the diagnosis starts only after both info lists have been
        // posted.
        doAsync {
            val netInfoList = mutableListOf<Pair<String, String>>(
                Pair.create("是否联网", NetworkUtils.isNetworkAvailable().toString()),
                Pair.create("当前网络类型", LDNetUtil.getNetworkType(this@NetDiagnoseActivity.application))
            )
            val allDns = DnsUtil.getDnsServers(applicationContext)
            // DNS rows are numbered from zero, so two servers give DNS0 and DNS1; an empty result
            // adds no rows.
            for (i in allDns.indices) {
                netInfoList.add(Pair.create("DNS$i", allDns[i]))
            }
            runOnUiThread {
                mNetInfoRecyclerView.adapter = NetDiagnoseViewAdapter(this@NetDiagnoseActivity, netInfoList)
            }
            val baseInfoList = listOf<Pair<String, String>>(
                Pair.create("应用版本", AppUtils.getVersionName(applicationContext)),
                Pair.create("操作系统", DeviceUtils.getOsBrand()),
                Pair.create("用户ID", userId),
                Pair.create("运营商", NetworkUtils.getNetworkOperatorName()),
                Pair.create("机器类型", "${Build.MANUFACTURER}:${Build.BOARD}:${Build.MODEL}"),
                Pair.create("系统版本", "${Build.VERSION.RELEASE}"),
                Pair.create("ISOCountryCode", "${NetworkUtils.getNetworkCountryIso(applicationContext)}")
            )
            runOnUiThread {
                mBaseInfoRecyclerView.adapter = NetDiagnoseViewAdapter(this@NetDiagnoseActivity, baseInfoList)
            }
            /* 开始任务诊断 */
            diagnoseService.startNetDiagnosis()
        }
    }

    /**
     * With the log pane visible, the first Back press only hides it, and a second press leaves the
     * activity.
     */
    override fun onBackPressed() {
        if (logScrollView.visibility == View.VISIBLE) {
            logScrollView.visibility = View.GONE
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.netdiagnose_act_diagnose)
        initializeView()
        initializeData()
    }

    /* 网络诊断回调实例类 */
    class LDNetDiagnoseListenerImpl(val activityRef: WeakReference<NetDiagnoseActivity>)
        : LDNetDiagnoseListener {

        /* 诊断过程输出回调方法 */
        override fun onNetDiagnoseUpdated(currentStep: String?) {
            // The reference is read again inside the posted block because the activity may be gone
            // by the time it runs. A null step appends an empty string, and no separator is added,
            // so any line breaks must come in currentStep.
            activityRef.get()?.runOnUiThread {
                activityRef.get()?.tvLog?.append(currentStep ?: "")
            }
        }

    }

    companion object
}
