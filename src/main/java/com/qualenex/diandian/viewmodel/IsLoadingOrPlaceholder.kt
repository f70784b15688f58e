/*
 * True for any value that is a LoadingData or a ChatPlaceholder.
 */
package com.qualenex.diandian.viewmodel

import com.qualenex.diandian.model.ChatPlaceholder
import com.qualenex.loading.LoadingData

val Any.isLoadingOrPlaceholder: Boolean
    get() = this is LoadingData || this is ChatPlaceholder
