package com.lorvodex.fortuna.engine.auth.model

/**
 * Authorization decision outcomes.
 * 授权决策结果。
 */
enum class AuthDecision {
    /**
     * Declaration order fixes ordinal and compareTo, so reordering changes both.
     */
    ALLOW,
    DENY,
    CONSENT,
    DEGRADE,
}
