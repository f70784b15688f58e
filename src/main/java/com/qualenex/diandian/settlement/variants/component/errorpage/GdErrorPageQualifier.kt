package com.qualenex.diandian.settlement.variants.component.errorpage

/**
 * The presenter passes this single key to z for both its state and click bindings.
 */
enum class GdErrorPageQualifier {
    ERROR_PAGE
}
