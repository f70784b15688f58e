/*
 * Declares a singleton object that currently holds no members or state.
 */
package com.lorvodex.sharesdk.share.snapshot

object QRCodeUtils
