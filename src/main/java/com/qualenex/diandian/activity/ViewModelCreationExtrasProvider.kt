/*
 * Picks ViewModel creation extras: the supplied producer's non-null result wins; otherwise the
 * activity's defaults are used.
 */
package com.qualenex.diandian.activity

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

private val ViewModelCreationExtrasProvider: ComponentActivity.((() -> CreationExtras?)?) -> CreationExtras = { extrasProducer -> extrasProducer?.invoke() ?: defaultViewModelCreationExtras }
