/*
 * RvItemPresenter subclass that adds no members of its own.
 */
package com.lorvodex.foundation.core.v2.recyclerview

internal class DummyRvItemPresenter<T>: RvItemPresenter<T>()
