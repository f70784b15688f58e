/*
 * Hosts the collection list screen: it colors the status bar, inflates the layout and places a
 * CollectListFragment in fragment_container. The back icon and the system back action both simply
 * finish the activity. Each method first lets PatchProxy take the call and returns early if it
 * does.
 */
package com.qualenex.diandian.activity

import android.os.Bundle
import androidx.activity.OnBackPressedCallback
import com.qualenex.common.utils.StatusBarUtils
import com.qualenex.diandian.R
import com.qualenex.diandian.databinding.ActivityCollectListBinding
import com.qualenex.diandian.fragment.CollectListFragment
import com.lorvodex.robust.PatchProxy

class CollectListActivity : BaseActivity() {

    private lateinit var binding: ActivityCollectListBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        if (PatchProxy.proxyVoid1Para(savedInstanceState, this, CollectListActivity::class.java, 90765)) {
            return
        }
        super.onCreate(savedInstanceState)
        StatusBarUtils.applyStatusBarColor(this, getColor(R.color.dots_collect_list_bg))

        binding = ActivityCollectListBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setupToolbar()
        initFragment(savedInstanceState)
    }

    private fun setupToolbar() {
        if (PatchProxy.proxyVoid0Para(this, CollectListActivity::class.java, 90766)) {
            return
        }
        binding.backIcon.setOnClickListener { view ->
            PatchProxy.proxyVoid2Para(this@CollectListActivity, view, null, CollectListActivity::class.java, 90768) || run {
                finish()
                return@setOnClickListener
            }
        }
        // Registered with the activity as lifecycle owner and created enabled, so it handles back
        // presses in place of the default behaviour and is dropped when the activity is destroyed.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                if (PatchProxy.proxyVoid0Para(this, javaClass, 91666)) return
                finish()
            }
        })
    }

    private fun initFragment(savedInstanceState: Bundle?) {
        if (PatchProxy.proxyVoid1Para(savedInstanceState, this, CollectListActivity::class.java, 90767)) {
            return
        }
        // After recreation the fragment manager restores the existing fragment, so replacing again
        // would build a second instance.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.fragment_container, CollectListFragment())
                .commit()
        }
    }
}
