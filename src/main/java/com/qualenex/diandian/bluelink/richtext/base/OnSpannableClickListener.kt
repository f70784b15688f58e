/*
 * An empty marker interface with no members, used only as a type.
 */
package com.qualenex.diandian.bluelink.richtext.base

interface OnSpannableClickListener
