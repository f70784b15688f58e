/*
 * Shows a view-binding layout with the title 历史记录 and a status bar color from resources, and the
 * top bar's left icon closes the screen. binding is assigned in onCreate before setupViews reads
 * it, because reading a lateinit earlier would throw.
 */
package com.qualenex.diandian.activity

import android.os.Bundle
import com.qualenex.common.utils.StatusBarUtils
import com.qualenex.diandian.R
import com.qualenex.diandian.databinding.ActivityTopicListBinding

class TopicListActivity : BaseActivity() {

    lateinit var binding: ActivityTopicListBinding
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtils.applyStatusBarColor(this, getColor(R.color.dots_Bg1))
        
        binding = ActivityTopicListBinding.inflate(layoutInflater)
        setContentView(binding.root)
        
        setupViews()
    }

    fun setupViews() {
        binding.topBar.tvTitle.text = "历史记录"
        binding.topBar.ivLeft.setOnClickListener { 
            finish()
        }
    }

}
