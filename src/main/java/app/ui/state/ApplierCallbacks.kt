package app.ui.state

import androidx.compose.runtime.Applier

// Empty callback hooks
fun <T> onApplierAttached(applier: Applier<T>) {
    // No-op
}

/**
 * Both hooks ignore the applier, so calling them has no effect.
 */
fun <T> onApplierDetached(applier: Applier<T>) {
    // No-op
}
