/*
 * Keeps the purchase quantity together with the stock limits and the spec-selection state, and
 * turns them into a QuantityStateEvent. Each setter stores its input and then calls emitState.
 * emitState recomputes the button flags, clamps quantity and pushes the event to a
 * BehaviorSubject. Because emitState rewrites quantity, getQuantity returns the clamped value.
 */
package com.qualenex.diandian.settlement.variants.repo.helper

import com.qualenex.diandian.settlement.pay.entity.BuyCount
import com.qualenex.diandian.settlement.utils.isTrue
import com.qualenex.diandian.settlement.utils.orDefault
import com.qualenex.diandian.settlement.variants.repo.CurrentSpecOptionState
import com.qualenex.diandian.settlement.variants.repo.StockStatus
import com.qualenex.diandian.settlement.variants.repo.inter.IQuantityHolder
import io.reactivex.subjects.BehaviorSubject

/**
 * 数量数据持有类
 */
class VariantQuantityHolder(
    quantity: Int = 1,
    buyCount: BuyCount? = null,
    specOptionState: CurrentSpecOptionState? = null,
) : IQuantityHolder {

    private var quantity: Int = quantity
    private var buyCount: BuyCount? = buyCount
    private var specOptionState: CurrentSpecOptionState? = specOptionState //规格状态
    /**
     * The subject starts empty, so constructor values produce no event until a setter runs.
     */
    private val eventSubject: BehaviorSubject<QuantityStateEvent> = BehaviorSubject.create()
    /**
     * Only setQuantity updates this, so events triggered by the other setters carry the time of
     * the last quantity edit.
     */
    private var lastModifyTime = System.currentTimeMillis()

    override fun setBuyCount(value: BuyCount) {
        buyCount = value
        emitState()
    }

    override fun setQuantity(i: Int) {
        // Values below 1 are raised to 1, so 0 or -3 both become 1.
        quantity = i.coerceAtLeast(1)
        lastModifyTime = System.currentTimeMillis()
        emitState()
    }

    fun emitState() {
        val specState = specOptionState
        // 没有未选择的规格时视为已选完
        val isSelected =
            specState?.currentUnSelectSpecList.isNullOrEmpty()
        var addEnable = false
        var cutEnable = false
        var maxUp = false
        val counterEnable = isSelected
        val event = buyCount.let {
            if (it != null && isSelected) {
                if (!it.soldOut.isTrue() && it.selectedCount != StockStatus.OFF.value) {
                    // The flags are computed from the unclamped quantity. With a limit of 5 and a
                    // quantity of 7, addEnable is false and cutEnable is true, then quantity
                    // becomes 5 and maxUp is true.
                    val limitNumber = it.limitNumber.orDefault(1)
                    addEnable = quantity < limitNumber
                    cutEnable = quantity > 1
                    quantity = quantity.coerceAtLeast(0).coerceAtMost(limitNumber)
                    maxUp = quantity >= limitNumber

                    QuantityStateEvent(
                        displayCount = quantity.toString(),
                        buyCount = it,
                        addEnable = addEnable,
                        cutEnable = cutEnable,
                        counterEnable = counterEnable,
                        maxUp = maxUp,
                        quantity = quantity,
                        lastedModifyTime = lastModifyTime
                    )
                } else {
                    // When the item is sold out or selectedCount equals StockStatus.OFF's value,
                    // the display shows 0 while the held quantity resets to 1.
                    quantity = 1
                    QuantityStateEvent(
                        displayCount = "0",
                        buyCount = it,
                        addEnable = false,
                        cutEnable = false,
                        counterEnable = false,
                        maxUp = false,
                        quantity = 1,
                        lastedModifyTime = lastModifyTime
                    )
                }

            } else {
                // With no buyCount, or with specs still unselected, the counter is disabled, the
                // display shows 1 and quantity resets to 1.
                quantity = 1
                QuantityStateEvent(
                    displayCount = "1",
                    buyCount = buyCount,
                    addEnable = addEnable,
                    cutEnable = cutEnable,
                    counterEnable = false,
                    maxUp = maxUp,
                    quantity = 1,
                    lastedModifyTime = lastModifyTime
                )
            }
        }
        // BehaviorSubject replays this latest event to later subscribers.
        eventSubject.onNext(event)
    }

    override fun setSpecOptionState(value: CurrentSpecOptionState) {
        specOptionState = value
        emitState()
    }

    override fun getQuantity(): Int {
        // The first emitState branch can clamp quantity to a limit below 1, so callers still
        // receive at least 1.
        return quantity.coerceAtLeast(1)
    }

}
