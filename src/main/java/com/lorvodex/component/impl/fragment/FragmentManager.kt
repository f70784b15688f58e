/*
 * Shared registry of fragment factories keyed by String, where each factory builds a Fragment from
 * an optional Bundle.
 */
package com.lorvodex.component.impl.fragment

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.lorvodex.component.support.Function1
import java.util.Collections
import java.util.HashMap

internal object FragmentManager {
    val fragmentFactories = Collections.synchronizedMap(HashMap<String, Function1<Bundle?, Fragment>>())
}
