/*
 * Declares MemoryFeaturePopupWindow as a class with no members or behavior.
 */
package com.qualenex.diandian.view

class MemoryFeaturePopupWindow
