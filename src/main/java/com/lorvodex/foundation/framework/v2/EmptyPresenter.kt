package com.lorvodex.foundation.framework.v2

/**
 * 不含任何逻辑的空 Presenter
 */
class EmptyPresenter : Presenter()
