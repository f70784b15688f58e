/*
 * A group variant of the placeholder view that adds nothing to SectionPlaceHolderView.
 */
package com.lorvodex.business_framework.section.view

import android.content.Context

open class SectionGroupPlaceHolderView(
    context: Context
) : SectionPlaceHolderView(context)
