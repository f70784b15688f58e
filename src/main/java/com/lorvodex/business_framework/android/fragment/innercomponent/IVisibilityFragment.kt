/*
 * Parent fragments implement this; child fragments are not made visible while it returns false.
 */
package com.lorvodex.business_framework.android.fragment.innercomponent

/**
 * 可见性Fragment
 */
interface IVisibilityFragment {

   fun isVisibleToUser(): Boolean
}
