package app.modifiers

import androidx.compose.ui.Modifier

/**
 * Operations on a single [Modifier.Element]: each applies the given function to the element itself.
 */
public object ModifierElements {
    public fun any(element: Modifier.Element, predicate: (Modifier.Element) -> Boolean): Boolean =
        predicate(element)

    /**
     * A lone element folds in one step: operation runs once, with initial as the accumulator.
     */
    public fun foldIn(element: Modifier.Element, initial: Any?, operation: (Any?, Modifier.Element) -> Any?): Any? =
        operation(initial, element)
}
