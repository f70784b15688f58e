/*
 * Keeps the cashier's selection state for one session: the chosen pay method key, plus per-method
 * maps of the chosen sub-channel key and the installment term. The constructor fills defaults in a
 * fixed order, handleClickEvent changes the state from clicks, and buildPayMethodData and
 * buildSelectPayWay read it to produce list rows and a CsPayWay. The companion builds a holder
 * only to compute a pay way.
 */
package com.qualenex.diandian.settlement.pay.cashierselect

import com.qualenex.diandian.settlement.pay.cashierselect.item.CsPayMethodDatum
import com.qualenex.diandian.settlement.pay.entity.CashierBean
import com.qualenex.diandian.settlement.pay.entity.CashierPayMethod
import com.qualenex.diandian.settlement.pay.entity.filterSupported
import com.qualenex.diandian.settlement.pay.repo.inter.IPayWay
import com.qualenex.diandian.settlement.utils.isNotTrue
import com.qualenex.diandian.settlement.utils.isTrue

/**
 * 收银台选择状态管理器。
 *
 * 管理支付方式、营销子标签、分期计划三个维度的选中状态。
 *
 * @param sessionId 会话 ID
 * @param cashierData 收银台原始数据
 * @param originalPayMethodUk 原始支付方式 unionKey
 */
class CashierSelectHolder(
    val sessionId: String,
    val cashierData: CashierBean,
    val originalPayMethodUk: String,
) {
    /** 当前选中的支付方式 unionKey */
    var selectedPayMethodUk: String = originalPayMethodUk
        /**
         * Only the init steps and handleClickEvent can change this, so the public maps are the
         * only state callers can edit directly.
         */
        private set

    /** 每个支付方式下选中的营销子标签：Map<payMethodUk, subChannelUk> */
    val selectedSubChannels: MutableMap<String, String> = mutableMapOf()

    /** 每个支付方式下选中的分期计划 termNum：Map<payMethodUk, termNum> */
    val selectedInstallments: MutableMap<String, Int?> = mutableMapOf()

    /**
     * The pay method is settled first; the two map initialisers fill only entries that are
     * missing, so calling them again keeps earlier choices.
     */
    init {
        initSelectedPayMethod()
        initDefaultSubChannels()
        initDefaultInstallments()
    }

    /**
     * 初始化默认选中的分期计划。
     *
     * 为所有有分期计划的支付方式设置默认的分期选项。
     * 选择服务端 selected=true 的分期计划，若无则选择第一个。
     */
    fun initDefaultInstallments() {
        val methodsWithInstallments = cashierData.payMethodList
            .orEmpty()
            .filter { !it.installmentPlans.isNullOrEmpty() }

        methodsWithInstallments.forEach { method ->
            val payMethodUk = method.paymentUnionKey
            // A key stored with a null term counts as unset and is refilled.
            if (selectedInstallments[payMethodUk] == null) {
                // The filter above guarantees a non-empty list, so the non-null assertion and
                // first() cannot fail here.
                val list = method.installmentPlans!!
                // For plans with terms 3, 6 and 12 where 6 is marked selected, the default is 6;
                // with none marked it is 3.
                val defaultTerm =
                    list.firstOrNull { it.selected.isTrue() }?.termNum
                        ?: list.first().termNum
                selectedInstallments[payMethodUk] = defaultTerm
            }
        }
    }

    /**
     * 初始化默认选中的支付方式。
     *
     * 若 selectedPayMethodUk 为空或不是可用支付方式，则依次选择服务端选中的、
     * viewMode=1 且可用的、第一个可用的支付方式。
     */
    fun initSelectedPayMethod() {
        val methods = cashierData.payMethodList
        // With no methods, the constructor value is kept even if it is blank.
        if (methods.isNullOrEmpty()) return
        // A current key naming a method that is not forbidden is kept, so the server's own
        // selection does not override it.
        if (selectedPayMethodUk.isNotBlank() &&
            methods.any { it.paymentUnionKey == selectedPayMethodUk && it.forbidden.isNotTrue() }
        ) return
        // The fallbacks run in order: the server-selected method (after filterSupported, which may
        // yield null), then the first usable method with viewMode 1, then the first usable one,
        // and finally an empty key when every method is forbidden.
        selectedPayMethodUk =
            methods.firstOrNull { it.selected.isTrue() }?.filterSupported()?.paymentUnionKey
                ?: methods.firstOrNull { it.viewMode == 1 && it.forbidden.isNotTrue() }?.paymentUnionKey
                ?: methods.firstOrNull { it.forbidden.isNotTrue() }?.paymentUnionKey
                ?: ""
    }

    /**
     * 初始化默认选中的营销子标签。
     */
    fun initDefaultSubChannels() {
        // 第一轮：为 forceSelectSubPayMethod=true 且有子标签的支付方式设置初始选中状态
        cashierData.payMethodList.orEmpty()
            .filter { !it.forceSelectSubPayMethod.isNotTrue() }
            .forEach { method ->
                val subList = method.subPayMethodList
                // Methods without sub-channels get no map entry.
                if (subList.isNullOrEmpty()) return@forEach

                val unionKey = method.paymentUnionKey
                // A stored key that no longer matches any sub-channel is replaced by the default
                // below.
                val selected = selectedSubChannels[unionKey]
                // 已选中且仍存在于列表中，跳过
                if (!selected.isNullOrBlank() && subList.any { it.subChannelUnionKey == selected }) return@forEach

                // A forced method always ends up with a sub-channel: the server-selected one, else
                // the first.
                val default = subList.firstOrNull { it.selected.isTrue() } ?: subList.first()
                selectedSubChannels[unionKey] = default.subChannelUnionKey
            }

        // 第二轮：为 forceSelectSubPayMethod 非 true 且尚未选中子标签的支付方式，选中服务端 selected=true 的子标签
        cashierData.payMethodList.orEmpty()
            .filterNot { it.forceSelectSubPayMethod.isTrue() || it.paymentUnionKey in selectedSubChannels }
            .forEach { method ->
                method.subPayMethodList?.firstOrNull { it.selected.isTrue() }?.let {
                    // Unforced methods get an entry only when the server marks a sub-channel;
                    // otherwise none is chosen.
                    selectedSubChannels[method.paymentUnionKey] = it.subChannelUnionKey
                }
            }
    }

    /**
     * 构建支付方式列表数据（用于 RecyclerView 展示）。
     *
     * @return 可用且无分期计划的支付方式数据列表
     */
    fun buildPayMethodData(): List<Any> {
        val result = mutableListOf<Any>()
        cashierData.payMethodList
            ?.filter { it.forbidden.isNotTrue() }
            ?.forEach { method ->
                if (method.installmentPlans.isNullOrEmpty()) {
                    // Forbidden methods and methods with installment plans are left out of these
                    // rows; only the key comparison sets the selected flag.
                    result.add(CsPayMethodDatum(method, method.paymentUnionKey == selectedPayMethodUk))
                }
            }
        return result
    }

    /**
     * 构建当前选中的支付方式对象。
     *
     * @return 支付方式对象，若无法构建则为 null
     */
    fun buildSelectPayWay(): IPayWay? {
        // A null or empty method list yields no pay way.
        val methods = cashierData.payMethodList?.takeIf { it.isNotEmpty() } ?: return null

        val selectedIndex = methods.indexOfFirst {
            it.paymentUnionKey == selectedPayMethodUk && it.forbidden.isNotTrue()
        }
        // When the selected key is missing or forbidden, indexOfFirst gives -1, so the first
        // usable method is used and methodIndex becomes 0.
        val method = methods.getOrNull(selectedIndex)
            ?: methods.firstOrNull { it.forbidden.isNotTrue() }
            ?: return null

        val unionKey = method.paymentUnionKey
        // A stored sub-channel key that is not in this method's list gives a null sub-channel.
        val selectedSubChannel = selectedSubChannels[unionKey]
            ?.let { uk -> method.subPayMethodList?.find { it.subChannelUnionKey == uk } }
        // With no matching term, the first plan is used; methods without plans get null.
        val selectedInstallment = method.installmentPlans
            ?.firstOrNull { it.termNum == selectedInstallments[unionKey] }
            ?: method.installmentPlans?.firstOrNull()
        return CsPayWay(
            methodIndex = selectedIndex.coerceAtLeast(0),
            globalExtendMap = cashierData.payExtendMap,
            method = method,
            methodPayExtendInfo = method.payExtendMap,
            paySubChannel = selectedSubChannel,
            installmentPlan = selectedInstallment,
            tags = method.paymentTagDataList.orEmpty()
        )
    }

    /**
     * 获取当前选中的支付方式原始数据。
     */
    fun getSelectedPayMethod(): CashierPayMethod? {
        // Unlike buildSelectPayWay, this lookup ignores the forbidden flag.
        return cashierData.payMethodList?.find { it.paymentUnionKey == selectedPayMethodUk }
    }

    /**
     * 处理点击事件。
     *
     * @param event 点击事件
     * @return 点击支付方式且该支付方式带有分期计划时为 true，否则为 false
     */
    fun handleClickEvent(event: CsPayMethodClickEvent): Boolean {
        val isSelected = event.requestSelectState
        when (val item = event.method) {
            is CashierSelectModel.CsPayMethod -> {
                selectedPayMethodUk = item.payMethodInfo.paymentUnionKey
                val installments = getSelectedPayMethod()?.installmentPlans
                // The selection has already changed when true is returned.
                if (!installments.isNullOrEmpty()) return true
            }

            is CashierSelectModel.CsMarketingSubChannel -> {
                val parentUk = item.payMethodInfo.paymentUnionKey
                selectedPayMethodUk = parentUk
                val stateUnionKey = item.subChannel.subChannelUnionKey
                if (isSelected) {
                    selectedSubChannels[parentUk] = stateUnionKey
                } else {
                    // Deselecting removes the entry, so buildSelectPayWay then passes a null
                    // sub-channel.
                    selectedSubChannels.remove(parentUk)
                }
            }

            is CashierSelectModel.CsInstallmentPlan -> {
                val parentUk = item.payMethodInfo.paymentUnionKey
                selectedInstallments[parentUk] = item.installmentPlan.termNum
                // Choosing a term also makes its parent the selected method.
                selectedPayMethodUk = parentUk
            }
        }
        return false
    }

    companion object {
        fun createPayWay(bean: CashierBean?, originalPayMethodUk: String?): IPayWay? {
            if (bean == null) return null
            // A null key becomes empty, so init falls through to the server or first usable
            // method; the session id is blank.
            return CashierSelectHolder("", bean, originalPayMethodUk.orEmpty()).buildSelectPayWay()
        }
    }
}
