package com.qualenex.diandian.settlement.variants.component.errorpage

/**
 * The presenter passes this single key to createNodeContainer for both its state and click
 * bindings.
 */
enum class GdErrorPageQualifier {
    ERROR_PAGE
}
