/*
 * A RecyclerView view holder whose item view is also the LayoutContainer root used for Kotlin
 * Android Extensions view lookups.
 */
package com.lorvodex.foundation.framework.v2.recyclerview

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import kotlinx.android.extensions.LayoutContainer

open class KotlinViewHolder(override val containerView: View) : RecyclerView.ViewHolder(containerView),
    LayoutContainer
