package com.lorvodex.abtest.entities

/**
 * Where an experiment value comes from: a server experiment, or a local (client-side) one.
 */
enum class ExpType {
    EXP,
    LOCAL
}
