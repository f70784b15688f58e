package com.lorvodex.dot_agent_page.input_bar

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

/**
 * 底部聊天UI按钮栏
 */
class NordaDorPageInputBarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : LinearLayout(context, attrs, defStyleAttr)
