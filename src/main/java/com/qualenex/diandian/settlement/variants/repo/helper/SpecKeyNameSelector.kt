/*
 * A function object that maps a SpecKey to its specKeyName, for use wherever a (SpecKey) ->
 * CharSequence is expected.
 */
package com.qualenex.diandian.settlement.variants.repo.helper

import com.qualenex.diandian.settlement.variants.repo.SpecKey

internal object SpecKeyNameSelector : (SpecKey) -> CharSequence {
    override fun invoke(key: SpecKey): CharSequence {
        return key.specKeyName
    }
}
