/*
 * Shows AccountManager's avatar full screen between black status and navigation bars and tells the
 * caller whether the user asked to change it. onCreate colors the bars, inflates the binding and
 * only then calls initViews, which reads that binding. The close image just finishes, while the
 * modify button returns RESULT_OK with the boolean extra modify_avatar set to true, so only that
 * path hands a result back. Each method first lets PatchProxy take the call and returns early if
 * it does.
 */
package com.qualenex.diandian.activity

import android.content.Intent
import android.os.Bundle
import com.qualenex.common.account.AccountManager
import com.qualenex.common.utils.NavigationBarUtil
import com.qualenex.common.utils.StatusBarUtils
import com.qualenex.diandian.R
import com.qualenex.diandian.databinding.ActivityAvatarPreViewBinding
import com.lorvodex.robust.PatchProxy

class AvatarPreViewActivity : BaseActivity() {
    private lateinit var binding: ActivityAvatarPreViewBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        if (PatchProxy.proxyVoid1Para(savedInstanceState, this, AvatarPreViewActivity::class.java, 91526)) {
            return
        }
        super.onCreate(savedInstanceState)

        StatusBarUtils.applyStatusBarColor(this, getColor(R.color.black))

        NavigationBarUtil.setNavigationColor(this, getColor(R.color.black))

        binding = ActivityAvatarPreViewBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Must follow inflate, since initViews reads the lateinit binding and would throw if it
        // ran earlier.
        initViews()
    }

    private fun initViews() {
        if (PatchProxy.proxyVoid0Para(this, AvatarPreViewActivity::class.java, 91527)) {
            return
        }
        // A null avatar leaves avatarImage showing whatever its layout already sets.
        val avatar = AccountManager.avatar
        avatar?.run {
            binding.avatarImage.setImageURI(this)
        }

        binding.blackImage.setOnClickListener { view ->
            PatchProxy.proxyVoid2Para(this@AvatarPreViewActivity, view, null, AvatarPreViewActivity::class.java, 91528) || run {
                finish()
                return@setOnClickListener
            }
        }

        binding.modifyButton.setOnClickListener { view ->
            PatchProxy.proxyVoid2Para(this@AvatarPreViewActivity, view, null, AvatarPreViewActivity::class.java, 91529) || run {
                val resultIntent = Intent()
                resultIntent.putExtra("modify_avatar", true)
                setResult(RESULT_OK, resultIntent)
                finish()
                return@setOnClickListener
            }
        }
    }
}
