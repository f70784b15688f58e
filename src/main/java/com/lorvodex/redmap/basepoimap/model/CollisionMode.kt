/*
 * Collision modes: value 1 takes part in dynamic collision, 0 does not.
 */
package com.lorvodex.redmap.basepoimap.model

enum class CollisionMode(val value: Int) {
    CollisionAfterMove(1), // 动态碰撞
    NoCollisionAfterMove(0) // 不参与碰撞
}
