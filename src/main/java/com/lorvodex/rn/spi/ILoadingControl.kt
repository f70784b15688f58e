/*
 * Contract with just a show call and a dismiss call; implementations decide what appears.
 */
package com.lorvodex.rn.spi

interface ILoadingControl {
    fun show()
    fun dismiss()
}
