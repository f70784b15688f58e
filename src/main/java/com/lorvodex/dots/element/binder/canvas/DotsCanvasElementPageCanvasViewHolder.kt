/*
 * RecyclerView view holder that only wraps the given view.
 */
package com.lorvodex.dots.element.binder.canvas

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class DotsCanvasElementPageCanvasViewHolder(view: View) : RecyclerView.ViewHolder(view)
