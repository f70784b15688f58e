package com.lorvodex.dots.entry.task

/**
 * Every task must belong to one of these two phases. Tasks that do not override phase default to
 * DATA.
 */
enum class EntrancePhase {
    DATA, // 数据阶段
    UI,   // UI阶段
}
