package com.lorvodex.component.support

import android.app.Activity

/**
 * The activity a ProxyIntentBuilder's intent names unless another target class is set.
 */
open class ProxyIntentAct : Activity()
