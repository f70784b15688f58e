/*
 * Contract for reporting the current theme for a context, streaming Theme values through an RxJava
 * Observable, and answering dark-mode queries.
 */
package com.lorvodex.android.xycanvas.render

import android.content.Context
import io.reactivex.Observable

interface ThemeManager {

    fun currentTheme(context: Context): Theme

    fun currentThemeObservable(): Observable<Theme>

    fun isDarkMode(): Boolean

}
