package app.modifiers

import androidx.compose.ui.CombinedModifier
import androidx.compose.ui.Modifier

/**
 * Chains [Modifier]s; chaining the empty [Modifier] returns the original one unchanged.
 */
public object ModifierCombiner {
    public fun combine(modifier: Modifier, other: Modifier): Modifier {
        // This is an identity test on the Modifier object, so only that exact empty instance is
        // skipped.
        return if (other === Modifier) modifier else CombinedModifier(modifier, other)
    }
}
