/*
 * Lets the user pick one of three levels (0, 1 or 2) for UBT and for APM logging, and stores each
 * pick through TrackerConfigKV. onCreate inflates the layout and pads the root below the status
 * bar. It then, for each of the two groups, attaches a listener that writes the chosen level and
 * checks the button matching the stored level. Both groups follow the same pattern, so adding a
 * level means adding a button id, a listener branch and a restore line.
 */
package com.lorvodex.smarttracking.config

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup
import com.lorvodex.smarttracking.R
import com.lorvodex.utils.ext.setPaddingTop
import com.lorvodex.xhstheme.arch.BaseActivity

class TrackLogLevelActivity : BaseActivity() {

    /**
     * Looks up the platform's internal status_bar_height dimension by name; a null context or a
     * missing resource (id 0) yields 0.
     */
    @SuppressLint("InternalInsetResource")
    fun getStatusBarHeight(context: Context?): Int {
        var result = 0
        context ?: return result
        val resourceId: Int = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        result = if (resourceId > 0) {
            context.resources.getDimensionPixelSize(resourceId)
        } else {
            0
        }
        return result
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_track_log_level)
        initTopBar("日志级别设置")

        // Pushes the content below the status bar, whose height comes from the lookup above.
        findViewById<View>(R.id.root_view).setPaddingTop(getStatusBarHeight(this))

        //ubt日志级别
        findViewById<RadioGroup>(R.id.ubt_radioGroup)?.apply {
            // Radio buttons map to levels in order: reduced 0, normal 1, detailed 2; an unknown id
            // stores nothing.
            setOnCheckedChangeListener { group, checkedId ->
                when (checkedId) {
                    R.id.ubt_reduced -> TrackerConfigKV.setUbtLogLevel(0)
                    R.id.ubt_normal -> TrackerConfigKV.setUbtLogLevel(1)
                    R.id.ubt_detailed -> TrackerConfigKV.setUbtLogLevel(2)
                }
            }
        }
        // The listener is already attached, so checking the stored button below also reports to it
        // and writes the same level back; a stored value outside 0..2 leaves every button
        // unchecked.
        val ubtLevel = TrackerConfigKV.getUbtLogLevel()
        findViewById<RadioButton>(R.id.ubt_reduced)?.isChecked = ubtLevel == 0
        findViewById<RadioButton>(R.id.ubt_normal)?.isChecked = ubtLevel == 1
        findViewById<RadioButton>(R.id.ubt_detailed)?.isChecked = ubtLevel == 2

        //apm日志级别
        findViewById<RadioGroup>(R.id.apm_radioGroup)?.apply {
            // Same mapping as the UBT group, written through the APM setter.
            setOnCheckedChangeListener { group, checkedId ->
                when (checkedId) {
                    R.id.apm_reduced -> TrackerConfigKV.setApmLogLevel(0)
                    R.id.apm_normal -> TrackerConfigKV.setApmLogLevel(1)
                    R.id.apm_detailed -> TrackerConfigKV.setApmLogLevel(2)
                }
            }
        }
        val apmLevel = TrackerConfigKV.getApmLogLevel()
        findViewById<RadioButton>(R.id.apm_reduced)?.isChecked = apmLevel == 0
        findViewById<RadioButton>(R.id.apm_normal)?.isChecked = apmLevel == 1
        findViewById<RadioButton>(R.id.apm_detailed)?.isChecked = apmLevel == 2
    }
}
