/*
 * Carries an optional ResultInfoPermit payload, which stays null until it is assigned.
 */
package com.lorvodex.uploader.api.internal

class MixedTokenPermit {

    var data: ResultInfoPermit? = null
}
