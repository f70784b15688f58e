/*
 * Delegates straight to the view model's handleMessageTimeout and adds no logic of its own.
 */
package com.qualenex.diandian.viewmodel

private fun MainViewModel.handleMessageTimeoutOf() {
    handleMessageTimeout()
}
