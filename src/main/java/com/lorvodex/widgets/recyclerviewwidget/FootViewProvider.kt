/*
 * Declares a generic internal class over RecyclerView adapters, with no body.
 */
package com.lorvodex.widgets.recyclerviewwidget

import androidx.recyclerview.widget.RecyclerView

internal class FootViewProvider<T : RecyclerView.Adapter<RecyclerView.ViewHolder>>
