package com.lorvodex.component.fragment

/**
 * The centre that keeps the fragments the hosts register.
 */
interface IComponentCenterFragment
