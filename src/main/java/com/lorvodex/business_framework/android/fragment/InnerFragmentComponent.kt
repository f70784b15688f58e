package com.lorvodex.business_framework.android.fragment

/**
 * A component every AbsComponentFragment builds itself (e.g. its visibility detection); inner components run
 * before the regular ones.
 */
abstract class InnerFragmentComponent(fragment: AbsComponentFragment) : FragmentComponent(fragment)
