/*
 * Per-position view holder callbacks with default bodies, so an implementer overrides only what it
 * needs; shouldHandle returns false unless overridden.
 */
package com.lorvodex.foundation.core.v2.recyclerview

interface ViewHolderDelegate<T> {

  fun shouldHandle(position: Int): Boolean {
    return false
  }

  fun onAttached(position: Int) {

  }

  fun bind(position: Int, data: T, payloads: Any?) {

  }

  fun onDetached(position: Int) {

  }

  fun onRecycled(position: Int) {

  }

}
