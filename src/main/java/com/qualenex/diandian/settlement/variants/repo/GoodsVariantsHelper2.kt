/*
 * Turns a goods variant popup payload into selectable spec options, decides which purchasable
 * templates the popup works with, and keeps the user's option selection and the resulting SKU in
 * step. setPopupBean rebuilds everything. genCommonSkuOptions creates SpecOption objects from the
 * first common SKU list, and purchasable templates are grouped by key combination so the largest
 * group can be registered. A starting selection is then chosen from server variants, earlier
 * choices or defaults, and an adjacency matrix over all registered options is built. Each later
 * selection change runs updateSelectionState, which filters option states through the matrix,
 * resolves the matching template and publishes a CurrentSpecOptionState on stateSubject, while
 * selectSkuId pushes the chosen StandardTemplate to templateSubject.
 */
package com.qualenex.diandian.settlement.variants.repo

import com.qualenex.diandian.settlement.utils.ifNotBlank
import com.qualenex.diandian.settlement.utils.isNotBlank
import com.qualenex.diandian.settlement.utils.isTrue
import com.qualenex.diandian.settlement.utils.nullIfEmpty
import com.qualenex.diandian.settlement.variants.entities.GoodsVariantPopupBean
import com.qualenex.diandian.settlement.variants.entities.GoodsVariantPopupBean.SaleTag
import com.qualenex.diandian.settlement.variants.entities.GoodsVariantPopupBean.SkuItem
import com.qualenex.diandian.settlement.variants.entities.GoodsVariantPopupBean.TemplateData
import com.qualenex.diandian.settlement.variants.entities.GoodsVariantPopupBean.Variant
import com.qualenex.diandian.settlement.variants.repo.inter.AbstractVariantHelper
import com.lorvodex.utils.ext.runIfTrue
import com.lorvodex.widgets.toast.XHSToast
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

/**
 * initializedSkuId is the SKU the popup was opened for. It picks the fallback template when
 * nothing is purchasable, and on the first update it decides whether the opening SKU is out of
 * stock.
 */
class GoodsVariantsHelper2(private val initializedSkuId: String) : AbstractVariantHelper() {

    /**
     * 商品规格数据
     */
    private var popupBean: GoodsVariantPopupBean? = null

    /**
     * Starts true and is cleared only by the first-time branches of autoSelect and applySelection.
     * reset leaves it alone, so server-provided selections count as an initial choice only until
     * one of those branches has run.
     */
    @Volatile
    private var firstUpdate = true

    /**
     * 所有规格属性，按 [SpecKey] 分组
     */
    private val specOptionsByKey: LinkedHashMap<SpecKey, MutableList<SpecOption>> = linkedMapOf()

    /**
     * 所有具体的套餐信息
     */
    private val templateDataList: MutableList<TemplateData> = mutableListOf()

    /**
     * 所有可购买的套餐实例
     */
    private val holdersBySkuId: LinkedHashMap<String, TemplateDataHolder> = linkedMapOf()

    /**
     * 选择的规格属性值
     */
    private val selectedOptions: LinkedHashMap<SpecKey, SpecOptionHolder> = linkedMapOf()

    /**
     * [SpecOption] 按 sortedId 排序后的平铺数组，index 为 0~N-1 可以用于索引
     */
    private var sortedOptions: Array<SpecOption> = emptyArray()

    /**
     * 无向图
     */
    private var adjacencyMatrix: GoodsVariantMatrix = GoodsVariantMatrix(0)

    /**
     * 更新后 用于渲染规格的数据
     */
    private val optionDataHolders: LinkedHashMap<SpecKey, MutableList<SpecOptionDataHolder>> = LinkedHashMap()

    /**
     * 更新后已选择的 [SpecOption]
     */
    private val selectedOptionList = ArrayList<SpecOption>()

    /**
     * 更新后未选择的 [SpecKey]
     */
    private val unselectedKeys = ArrayList<SpecKey>()

    /**
     * 当前选中 sku 的 id
     */
    private var currentSkuId: String = ""

    /**
     * 当前选中 [TemplateDataHolder] 对应的商品
     */
    private var selectedHolder: TemplateDataHolder? = null

    /**
     * 商品状态
     */
    private var itemStatus: ItemStatus = ItemStatus.NORMAL

    /**
     * 当前选中的 [StandardTemplate]
     */
    private val templateSubject = BehaviorSubject.create<StandardTemplate>()

    /**
     * 当前规格选择状态
     */
    private val stateSubject = BehaviorSubject.create<CurrentSpecOptionState>()

    /**
     * 当前选中的模板
     */
    @Synchronized
    override fun getSelectedTemplate(): TemplateData? {
        // Without a current SKU there is no selection to report, even when templates exist.
        if (currentSkuId.isBlank()) {
            return null
        }
        // Lookup order is: a valid holder with the current id, then any stored template with that
        // id (including unpurchasable ones), then the first valid holder in key order, then the
        // first stored template. The result is null only when both lists are empty.
        val validTemplates = getAllValidTemplate()
        validTemplates.find { it.template.contentE1.id == currentSkuId }
            ?.let { return it.template }
        templateDataList.find { it.contentE1.id == currentSkuId }
            ?.let { return it }
        return validTemplates.firstOrNull()?.template ?: templateDataList.firstOrNull()
    }


    /**
     * 选择规格属性值。
     * @param specKey 目标属性分组
     * @param specOption 选中的属性值；传 null 表示取消选择
     */
    @Synchronized
    override fun selectSpecOption(specKey: SpecKey, specOption: SpecOption?) {
        // Writes into the slot for specKey only if that key was registered, and null clears the
        // slot. The full recompute that follows keeps availability, the matched template and the
        // published state in line with the change.
        setOption(specKey, specOption)
        updateSelectionState(UpdateSource.SPEC_MODIFY)
    }

    @Synchronized
    override fun isSpecSelectionComplete(): Boolean {
        return specOptionsByKey.any { it.key.specKeyType == SpecKeyType.Image }
    }

    @Synchronized
    override fun setPopupBean(goodsVariantPopupBean: GoodsVariantPopupBean, popupType: Int) {
        // Without at least one common SKU entry the call returns before touching any state, so the
        // previous payload stays in effect.
        val commonData = goodsVariantPopupBean.commonData.skuListCommon.skuList.getOrNull(0) ?: return
        popupBean = goodsVariantPopupBean
        // Captured before reset so that choices made against the old payload can later be mapped
        // onto the freshly built options by id in updateSelectedOptions.
        val oldSelectedOptions = getSelectedOptions()
        // reset keeps currentSkuId, firstUpdate and both subjects, so a refresh still knows which
        // SKU was shown.
        reset()
        // These options serve only to resolve template variants; only options referenced by the
        // winning group are registered later.
        val build = genCommonSkuOptions(commonData, goodsVariantPopupBean)
        val validTemplates = mutableMapOf<String, MutableList<TemplateDataHolder>>()
        // 按规格分组整理可售套餐，最后取套餐数量最多的分组
        goodsVariantPopupBean.templateData.forEach { templateData ->
            // 记录所有套餐
            templateDataList.add(templateData)
            // Templates that are not purchasable are still stored in templateDataList but never
            // become holders.
            val options = mutableListOf<SpecOption>()
            if (StockStatus.isPurchasable(templateData.contentE1.stockStatus)) {
                templateData.contentE1.variants.forEach {
                    val specOption = findSpecOption(it, build)
                    if (specOption != null) {
                        options.add(specOption)
                    }
                }
                // 按 SpecKey 的 sortedId 排序
                val group = options.sortedBy { t -> t.specKey.sortedId }.toList()
                // Options were sorted by their key's sortedId first, so the same combination
                // yields the same option key whatever order the variants arrive in. The
                // key-combination string decides which group a template joins.
                val optionKey = group.specOptionIdKey()
                val optionGroupKey = group.specKeyIdKey()
                // Variants that findSpecOption cannot resolve are dropped, so such a template is
                // grouped by the keys it did resolve.
                validTemplates.getOrPut(optionGroupKey) {
                    mutableListOf()
                }.add(
                    TemplateDataHolder(
                        optionKey, templateData, group
                    )
                )
            }
        }
        // 取套餐数量最多的分组
        val finalTemplate =
            validTemplates.values.takeIf { it.isNotEmpty() }?.maxWithOrNull { first, second ->
                first.size - second.size
            } ?: emptyList()
        // maxWithOrNull over group sizes keeps the first group in insertion order on a tie; for
        // example, groups of 3, 5 and 5 templates pick the first five-template group. An empty
        // result means no template was purchasable, so nothing is registered, the matrix stays
        // empty and the fallback template is reported through the abnormal status.
        if (finalTemplate.isEmpty()) {
            // 没有合法的template时
            val templateSelected =
                goodsVariantPopupBean.templateData.find { it.contentE1.selected }
                    ?: goodsVariantPopupBean.templateData.find {
                        it.matchesTemplateId(initializedSkuId)
                    } ?: goodsVariantPopupBean.templateData.firstOrNull()
            // Prefers the template flagged selected, then the one matching the opening SKU, then
            // the first; a null pick leaves currentSkuId blank.
            selectSkuId(templateSelected?.contentE1?.id)
            itemStatus = ItemStatus.ALL_SKU_OFF
            stateSubject.onNext(buildState(UpdateSource.COMMON))
            return
        }
        // Checked on the first holder of the chosen group; an empty option list means there are no
        // spec keys to choose from.
        if (finalTemplate.firstOrNull()?.specOptionGroup?.isEmpty() == true) {
            // 无规格商品：优先使用 selected 的套餐，其次默认选择第一个
            val selectedSkuId = finalTemplate.find { it.template.contentE1.selected }?.template
                ?: finalTemplate.firstOrNull()?.template
            selectSkuId(selectedSkuId?.contentE1?.id)
            // As with ALL_SKU_OFF, no matrix is built, and buildState falls back to
            // getSelectedTemplate for the selected template.
            itemStatus = ItemStatus.NONE_SPEC
            stateSubject.onNext(buildState(UpdateSource.COMMON))
            return
        }
        // 注册选中分组中的规格属性与套餐
        for (item in finalTemplate) {
            // Registration order decides key order in specOptionsByKey, but initSelectedHolders
            // reorders the selection slots by sortedId.
            item.specOptionGroup.registerOptions()
            // Holders are keyed by their option combination key, so two templates with the same
            // combination keep only the later one.
            holdersBySkuId[item.specOptionGroupKey] = item
        }
        // Slots must exist before any setOption call below, because setOption ignores keys without
        // a slot.
        initSelectedHolders()
        val selectedVariants: List<Variant>? = goodsVariantPopupBean.commonData.skuListCommon.selectedVariants
        if (selectedVariants != null) {
            if (firstUpdate) {
                // On the first update the opening SKU is checked. If it is out of stock, the
                // server's selected variants are used only when they name a template (same
                // variant-key set) that is itself not out of stock; otherwise the default choice
                // is made with its options applied.
                val currentTemplateStatus = findFirstMatchingTemplate()
                val needProcess = currentTemplateStatus.isOutOfStock()
                if (needProcess) {
                    val defaultPolicy = if (selectedVariants.isNotEmpty()) {
                        val validatedPolicy = findTemplateByVariants(selectedVariants)
                        val shouldApplyServer = validatedPolicy?.let { !it.isOutOfStock() }
                            ?: false
                        shouldApplyServer
                    } else {
                        false
                    }
                    if (defaultPolicy) {
                        applySelection(
                            oldSelectedOptions,
                            selectedSpecOptions = buildSelectedHolders(selectedVariants),
                        )
                    } else {
                        applySelection(oldSelectedOptions, initialSelectionNecessary = true)
                    }
                } else {
                    applySelection(
                        oldSelectedOptions,
                        selectedSpecOptions = buildSelectedHolders(selectedVariants),
                    )
                }
                // Runs after the selection, so templateSubject already holds the replacement
                // template to compare against.
                showSwitchToast(currentTemplateStatus)
            } else {
                // Later payloads keep the previous selection where it still fits.
                applySelection(oldSelectedOptions)
            }
        } else {
            // popupType 1 or the payload flag makes the default template's options get selected,
            // not only its SKU.
            autoSelect(
                initialSelectionNecessary = goodsVariantPopupBean.needAutoSelectSpec || popupType == 1,
                oldSelectedOptions = oldSelectedOptions,
                selectedSpecOptions = emptyMap(),
            )
        }
        // Built after registration so every option has an index. It must precede
        // updateSelectionState, which reads matrix rows by those indices.
        initAdjacencyMatrix()
        updateSelectionState(UpdateSource.SOURCE_UPDATE)
    }

    /**
     * Valid holders come back with their option group. Other stored templates have their variants
     * resolved against the registered options, with unresolvable variants dropped, so an
     * unpurchasable template may carry fewer options. An unknown id gives null.
     */
    override fun findStandardTemplate(skuId: String): StandardTemplate? {
        val validTemplates = getAllValidTemplate()
        // 先查找是否在 validTemplates 中
        val fromValid = validTemplates.find { it.matchesTemplateId(skuId) }

        if (fromValid == null) {
            // 不在可售套餐中时，从全量套餐中查找
            val fromAll = templateDataList.find { it.contentE1.id == skuId }
            if (fromAll != null) {
                // Convert TemplateData to StandardTemplate
                val variants = fromAll.contentE1.variants.mapNotNull { variant ->
                    findSpecOption(variant, specOptionsByKey)
                }
                return StandardTemplate(fromAll, variants)
            }
            return null
        }
        return StandardTemplate(fromValid.template, fromValid.specOptionGroup)
    }

    /**
     * 重置基础数据
     */
    private fun reset() {
        // Clears derived data only; popupBean is replaced just before this, while currentSkuId,
        // firstUpdate and the subjects persist across payloads.
        specOptionsByKey.clear()
        templateDataList.clear()
        holdersBySkuId.clear()
        selectedOptions.clear()
        sortedOptions = emptyArray()
        adjacencyMatrix = GoodsVariantMatrix(0)
        optionDataHolders.clear()
        // ------------------------------
        // 更新阶段使用数据
        // ------------------------------
        selectedOptionList.clear()
        unselectedKeys.clear()
        selectedHolder = null
        itemStatus = ItemStatus.NORMAL
    }

    /**
     * 根据可售商品的规格分组进行初始化
     */
    private fun initSelectedHolders() {
        selectedOptions.clear()
        // Slots are ordered by key sortedId. This fixes the order of selectedOptionList and
        // therefore the option key used to look up holders.
        val specKeys = specOptionsByKey.keys.sortedBy { it.sortedId }
        for (specKey in specKeys) {
            selectedOptions[specKey] = SpecOptionHolder()
        }
    }

    /**
     * 初始化邻接矩阵
     */
    private fun initAdjacencyMatrix() {
        // sortedOptions gives each registered option a dense index 0..N-1, which serves as its
        // matrix row and column.
        initSortedOptions()
        val size = sortedOptions.size
        adjacencyMatrix = GoodsVariantMatrix(size)
        //初始化套餐之间的特征邻接矩阵
        for (holder in holdersBySkuId.values) {
            val specOptionGroup = holder.specOptionGroup
            // Every ordered pair inside one template, including each option with itself, is marked
            // with that template's stock status. The diagonal cell of an option is therefore
            // marked by each template containing it. Options without a valid index are skipped.
            for (i in specOptionGroup.indices) {
                val indexI = specOptionGroup[i].getIndex()
                if (indexI < 0 || indexI >= size) continue
                for (j in specOptionGroup.indices) {
                    val indexJ = specOptionGroup[j].getIndex()
                    if (indexJ < 0 || indexJ >= size) continue
                    adjacencyMatrix.markStatus(indexI, indexJ, holder.templateStockStatus)
                }
            }
        }
        //关联同一规格的SpecOption
        for (i in sortedOptions.indices) {
            val option = sortedOptions[i]
            for (j in i until sortedOptions.size) {
                val otherOption = sortedOptions[j]
                if (option.specKey == otherOption.specKey) {
                    adjacencyMatrix.link(i, j)
                }
            }
        }
    }

    private fun initSortedOptions() {
        val options = mutableListOf<SpecOption>().apply {
            specOptionsByKey.values.forEach { entry ->
                addAll(entry)
            }
        }.toTypedArray()
        if (options.size > 1) {
            options.sortBy { it.sortedId }
        }
        sortedOptions = options
        // Example: registered options with sortedId 0, 2 and 5 get indices 0, 1 and 2, so gaps
        // left by unregistered options do not enlarge the matrix.
        for (i in options.indices) {
            options[i].setIndex(i)
        }
    }

    /**
     * 注册规格属性，同一key下不重复添加
     */
    private fun List<SpecOption>.registerOptions() {
        // Duplicates are detected through SpecOption equality, because the same option appears in
        // many templates of the group.
        for (option in this) {
            val group = specOptionsByKey.getOrPut(option.specKey) { mutableListOf() }
            if (!group.contains(option)) {
                group.add(option)
            }
        }
    }

    /**
     * 根据 [oldSelectedOptions]、[selectedSpecOptions] 以及 [selectedOptions] 的当前状态智能选择规格。
     * @param initialSelectionNecessary 是否需要选中默认套餐的规格
     */
    private fun autoSelect(
        initialSelectionNecessary: Boolean,
        oldSelectedOptions: Map<SpecKey, SpecOptionHolder>,
        selectedSpecOptions: Map<SpecKey, SpecOptionHolder>,
    ) {
        // The default path runs only when there is neither an earlier selection nor a current SKU.
        // It falls back to whatever holder resolveTemplateHolder picks for the blank id.
        val validTemplates = getAllValidTemplate()
        if (oldSelectedOptions.isEmpty() && currentSkuId.isBlank()) {
            if (firstUpdate) {
                firstUpdate = false
                // A non-empty server selection is copied into the slots only when some template
                // fits it, but the template found by findTemplateForSelection is emitted either
                // way.
                if (selectedSpecOptions.isNotEmpty()) {
                    if (validTemplates.anyTemplateMatchesSelection(selectedSpecOptions)) {
                        updateSelectedOptions(selectedSpecOptions)
                    }
                    val matched = validTemplates.findTemplateForSelection(selectedSpecOptions)
                    emitStandardTemplate(matched)
                    return
                }
            }
            // 触发默认选择
            validTemplates.resolveTemplateHolder(currentSkuId)?.let { fallback ->
                if (initialSelectionNecessary) {
                    fallback.specOptionGroup.forEach { specOption ->
                        setOption(specOption.specKey, specOption)
                    }
                }
                emitStandardTemplate(fallback)
            }
            return
        }
        // Otherwise earlier choices are carried over when compatible, and the SKU changes only if
        // the current one is no longer among the valid holders.
        if (validTemplates.anyTemplateMatchesSelection(oldSelectedOptions)) {
            updateSelectedOptions(oldSelectedOptions)
        }
        val shouldKeepCurrent = validTemplates.any { holder ->
            holder.matchesTemplateId(currentSkuId)
        }
        if (!shouldKeepCurrent) {
            val matched = validTemplates.findTemplateForSelection(oldSelectedOptions)
            emitStandardTemplate(matched)
        }
    }

    /**
     * 外部更新 GoodDetails 之后调用
     */
    private fun applySelection(
        oldSelectedOptions: Map<SpecKey, SpecOptionHolder> = emptyMap(),
        skuId: String = "",
        selectedSpecOptions: Map<SpecKey, SpecOptionHolder> = emptyMap(),
        initialSelectionNecessary: Boolean = false,
    ) {
        val validTemplates = getAllValidTemplate()
        // A non-blank currentSkuId, which survives reset, marks a refresh of an already shown
        // popup. That path mirrors the tail of autoSelect and does not clear firstUpdate.
        val isUserSelectedModify = !currentSkuId.isBlank()
        if (isUserSelectedModify) {
            // 触发用户选择逻辑，主要表现为更新规格后呈现到界面
            if (validTemplates.anyTemplateMatchesSelection(oldSelectedOptions)) {
                // 当前之前的选择和这个 GoodDetails 兼容，则沿用之前的选择
                updateSelectedOptions(oldSelectedOptions)
            }
            val shouldKeepCurrent = validTemplates.any { holder ->
                holder.matchesTemplateId(currentSkuId)
            }
            if (!shouldKeepCurrent) {
                val matched = validTemplates.findTemplateForSelection(oldSelectedOptions)
                emitStandardTemplate(matched)
            }
            return
        }
        if (firstUpdate) {
            // 首次更新
            firstUpdate = false
            if (selectedSpecOptions.isEmpty()) {
                // 服务端没有透传 selectedVariants 的情况
                val template = validTemplates.find { template ->
                    template.matchesTemplateId(skuId)
                }.keepIfInStock() ?: validTemplates.find { it.holderIsExist() }.keepIfInStock()
                ?: validTemplates.find { it.holderInStock() }
                ?: validTemplates.firstOrNull()
                // The SKU is emitted either way; options are preselected only when requested.
                if (initialSelectionNecessary && template != null) {
                    template.specOptionGroup.forEach { option ->
                        setOption(
                            specKey = option.specKey,
                            option = option,
                        )
                    }
                }
                emitStandardTemplate(template)
            } else {
                // 服务端有透传 selectedVariants 的情况
                val definePolicy = selectedSpecOptions.mapNotNull { (_, holder) ->
                    holder.specOption?.displayName
                }.toHashSet()
                // Display names rather than ids are compared, so a template matches when its
                // option names form exactly the server's name set; for example, server {Red, M}
                // matches a template holding M and Red.
                val template = validTemplates.find { template ->
                    template.specOptionGroup.map { it.displayName }.toHashSet() == definePolicy
                }
                if (template != null) {
                    // 找到与透传 selectedVariants 规格一致的套餐
                    if (template.holderInStock()) {
                        selectedSpecOptions.forEach { item ->
                            setOption(
                                specKey = item.key,
                                option = item.value.specOption,
                            )
                        }
                        emitStandardTemplate(template)
                        return
                    }

                    // 该套餐无库存时，回退到默认选中、有库存或第一个套餐
                    val fallback = validTemplates.find { it.holderIsExist() }.keepIfInStock()
                        ?: validTemplates.find { it.holderInStock() }
                        ?: validTemplates.firstOrNull()
                    // When out of stock, the fallback's own options replace the server choice, so
                    // the slots agree with the template actually emitted.
                    fallback?.specOptionGroup?.forEach { item ->
                        setOption(
                            specKey = item.specKey,
                            option = item
                        )
                    }
                    emitStandardTemplate(fallback)
                    return
                }
                // 在 validTemplates 中找不到与透传 selectedVariants 规格一致的套餐
                val targetSkuIdSpec = validTemplates.find { it.matchesTemplateId(skuId) }.keepIfInStock()
                    ?: validTemplates.find { it.holderIsExist() }.keepIfInStock()
                // Without an exact match, a holder matching skuId or flagged by holderIsExist is
                // emitted. The server's options are kept only if some template contains all their
                // names; otherwise that holder's options are shown.
                if (targetSkuIdSpec != null) {
                    val hasToListFlow = validTemplates.any { validTemplate ->
                        validTemplate.specOptionGroup.map { it.displayName }.toHashSet().containsAll(definePolicy)
                    }

                    if (hasToListFlow) {
                        // 存在包含全部透传规格的套餐时，沿用透传的规格
                        selectedSpecOptions.forEach { item ->
                            setOption(
                                specKey = item.key,
                                option = item.value.specOption,
                            )
                        }
                    } else {
                        // 否则使用命中套餐的规格
                        targetSkuIdSpec.specOptionGroup.forEach { specOption ->
                            setOption(
                                specKey = specOption.specKey,
                                option = specOption,
                            )
                        }
                    }
                    emitStandardTemplate(targetSkuIdSpec)
                    return
                }
                // 查找包含全部透传规格且有库存的套餐
                val foundContainsSpec = validTemplates.find { validTemplate ->
                    validTemplate.specOptionGroup.map { it.displayName }.toHashSet()
                        .containsAll(definePolicy)
                        && validTemplate.holderInStock()
                }
                // Reached when neither skuId nor the flagged holder qualified; an in-stock
                // template containing every server name keeps the server options.
                if (foundContainsSpec != null) {
                    selectedSpecOptions.forEach { item ->
                        setOption(
                            specKey = item.key,
                            option = item.value.specOption,
                        )
                    }
                    emitStandardTemplate(foundContainsSpec)
                    return
                }
                // 兜底：有库存的套餐，其次第一个套餐
                val firstFallback = validTemplates.find { template ->
                    template.holderInStock()
                } ?: validTemplates.firstOrNull()
                // The last resort shows the options of the first in-stock holder, or else the
                // first holder. Nothing is emitted when no holders exist.
                firstFallback?.specOptionGroup?.forEach { item ->
                    setOption(
                        specKey = item.specKey,
                        option = item,
                    )
                }
                emitStandardTemplate(firstFallback)
            }
        } else {
            // 非首次更新
            val template = validTemplates.resolveTemplateHolder(currentSkuId)
            // Later updates without a current SKU rebuild the selection from whichever holder
            // resolveTemplateHolder returns.
            if (template != null) {
                template.specOptionGroup.forEach { item ->
                    setOption(
                        specKey = item.specKey,
                        option = item,
                    )
                }
                emitStandardTemplate(template)
            }
        }
    }

    /**
     * 同步规格属性选择状态
     */
    private fun updateSelectedOptions(selectedSpecOptions: Map<SpecKey, SpecOptionHolder>) {
        // Old options belong to the previous payload's objects. They are matched onto current keys
        // by specKeyId and onto current options by value id. Entries with a cleared option or no
        // counterpart are skipped.
        selectedSpecOptions.forEach { item ->
            val option = item.value.specOption ?: return@forEach
            specOptionsByKey.keys.find {
                it.specKeyId == item.key.specKeyId
            }?.let { key ->
                specOptionsByKey[key]?.find {
                    it.specOptionValue.getValueId() == option.specOptionValue.getValueId()
                }?.let {
                    setOption(
                        specKey = key,
                        option = it
                    )
                }
            }
        }
    }

    /**
     * A null holder leaves the current SKU unchanged, so a partial selection with no resolvable
     * template keeps the previous SKU.
     */
    private fun emitStandardTemplate(template: TemplateDataHolder?) {
        template ?: return
        this.selectSkuId(template.template.contentE1.id)
    }

    /**
     * Keys without a slot are silently ignored, and null clears the slot.
     */
    private fun setOption(specKey: SpecKey, option: SpecOption?) {
        val specOptionHolder = selectedOptions[specKey]
        specOptionHolder?.specOption = option
    }

    // region Selection Logic
    /**
     * 重新计算可选状态并通知 UI。
     */
    private fun updateSelectionState(source: UpdateSource) {
        // Starts from a copy of the diagonal and applies the matrix row of each selected option as
        // a filter. With nothing selected, the diagonal alone decides each option's state; a
        // selected option whose index has no row is skipped.
        val counts = adjacencyMatrix.copyDiagonal()
        for (specOptionHolder in selectedOptions.entries) {
            val specOption = specOptionHolder.value.specOption ?: continue
            val matrix = adjacencyMatrix.row(specOption.getIndex()) ?: continue
            counts.applyFilter(matrix)
        }
        // Rebuilt in sortedOptions order, so each key's list follows sortedId order; entries
        // beyond sortedOptions are skipped.
        optionDataHolders.clear()
        for (i in counts.indices) {
            val node = counts[i]
            val specOption = sortedOptions.getOrNull(i) ?: continue
            val holders = optionDataHolders.getOrPut(specOption.specKey) { mutableListOf() }
            holders.add(
                SpecOptionDataHolder(
                    specOption,
                    node.combinedState(),
                    specOption == selectedOptions[specOption.specKey]?.specOption
                )
            )
        }
        // Split into chosen options and still-open keys, both in slot order.
        selectedOptionList.clear()
        unselectedKeys.clear()
        for (selectedOption in selectedOptions.entries) {
            val holder = selectedOption.value.specOption
            if (holder != null) {
                selectedOptionList.add(holder)
            } else {
                unselectedKeys.add(selectedOption.key)
            }
        }
        // A full selection in slot order yields the same option key as the sorted groups built in
        // setPopupBean, so it hits holdersBySkuId directly; otherwise the image rule below
        // applies.
        selectedHolder = holdersBySkuId[selectedOptionList.specOptionIdKey()]
            ?: run {
                // Only an image option can pick a template here. The current SKU's holder is
                // preferred if it contains that option, then an in-stock holder containing it,
                // then any holder containing it. Without an image option, selectedHolder stays
                // null.
                val option = selectedOptionList.find {
                    it.specOptionValue is SpecOptionImage
                } ?: return@run null
                // 若 selectedOptionList 中存在 SpecOptionImage 类型的规格属性，
                // 那么优先匹配对应图片的套餐，如果存在多个，那么先匹配当前套餐，然后选择有库存的，其次选择第一个
                val allVariantBean = getAllValidTemplate()
                val currentTemplate = allVariantBean.find { holder ->
                    holder.template.contentE1.id == currentSkuId
                }
                if (currentTemplate != null && currentTemplate.specOptionGroup.contains(option)) {
                    currentTemplate
                } else {
                    allVariantBean.find { item ->
                        item.specOptionGroup.contains(option) && item.holderInStock()
                    } ?: allVariantBean.find { item ->
                        item.specOptionGroup.contains(option)
                    }
                }
            }
        // Emitting before publishing makes buildState see the new currentSkuId.
        this.emitStandardTemplate(selectedHolder)
        // 通知 UI 更新
        stateSubject.onNext(buildState(source))
    }

    /**
     * 构建当前的状态快照。
     */
    private fun buildState(source: UpdateSource): CurrentSpecOptionState {
        val template = this.getSelectedTemplate()
        // The snapshot copies the map and lists, so later updates do not alter an emitted state.
        // Under an abnormal status no holder is ever matched, so the template from
        // getSelectedTemplate stands in as the selected one.
        return CurrentSpecOptionState(
            source,
            template,
            optionDataHolders.toMap(),
            if (selectedHolder == null && isStatusAbnormal()) {
                // 非 NORMAL 状态下没有选中套餐时，使用当前选中的 template
                template
            } else {
                selectedHolder?.template
            },
            unselectedKeys.toList(),
            selectedOptionList.toList(),
            specKeyIds
        )
    }

    /**
     * 判断商品是否处于非 NORMAL 状态
     */
    private fun isStatusAbnormal(): Boolean {
        return itemStatus != ItemStatus.NORMAL
    }
    //endregion

    /**
     * 查找初始化 skuId 对应的套餐
     */
    private fun findFirstMatchingTemplate(): TemplateData? {
        // Searches all stored templates, including unpurchasable ones, since the point is to learn
        // whether the opening SKU can be bought.
        return getTemplateDataList().find { it.matchesTemplateId(initializedSkuId) }
    }

    /**
     * 显示提示
     */
    private fun showSwitchToast(data: TemplateData?) {
        data ?: return
        val bean = popupBean ?: return
        val toast = bean.commonData.skuListCommon.toast
        // A server-provided message always wins.
        if (toast.isNotBlank()) {
            XHSToast.j(toast)
            return
        }
        // Otherwise a message appears only when the shown template differs from the opening one,
        // and the opening template's stock status chooses between the sold-out and off-shelf
        // texts; other statuses stay silent.
        val template = templateSubject.value?.template ?: return
        val matched = data.matchesTemplateId(template)
        if (matched) {
            return
        }
        when (StockStatus.fromValue(data.contentE1.stockStatus)) {
            StockStatus.SOLD_OUT -> {
                XHSToast.j("该规格已售罄，自动为你切换在架商品")
            }

            StockStatus.OFF -> {
                XHSToast.j("该规格已下架，自动为你切换在架商品")
            }

            else -> {
                /* noop */
            }
        }
    }

    /**
     * 返回内部可用的所有套餐，按 specOptionGroupKey 排序
     */
    @Synchronized
    fun getAllValidTemplate(): List<TemplateDataHolder> {
        // Sorted by the option key string on every call, so first-holder fallbacks pick the
        // lexicographically smallest key rather than payload order.
        return holdersBySkuId.values.sortedBy { it.specOptionGroupKey }
    }

    fun getSelectedOptions(): Map<SpecKey, SpecOptionHolder> {
        // Only slots holding an option are returned, as a new map.
        return selectedOptions.filterValues { it.specOption != null }
    }

    private fun selectSkuId(skuId: String?) {
        // Null becomes blank. currentSkuId changes even when no StandardTemplate is found, in
        // which case templateSubject keeps its previous value.
        currentSkuId = skuId ?: ""
        val template = findStandardTemplate(currentSkuId) ?: return
        templateSubject.onNext(template)
    }

    private fun findSpecOption(
        variant: Variant,
        specOptionsByKey: Map<SpecKey, List<SpecOption>>,
    ): SpecOption? {
        // The key is matched by id first, then by name, and the option must then have a value id
        // equal to the variant's value. Null comes back when either step fails.
        val specKey = specOptionsByKey.keys
            .find { it.specKeyId == variant.id } // 优先根据 ID 匹配
            ?: specOptionsByKey.keys.find { it.specKeyName == variant.name } // 回退根据名称匹配
            ?: return null
        return specOptionsByKey[specKey]?.find { it.specOptionValue.getValueId() == variant.value }
    }

    /**
     * Builds [SpecOptionImage] or [SpecOptionText] for each value.
     * Returns the options grouped by [SpecKey].
     */
    private fun genCommonSkuOptions(
        skuItem: SkuItem,
        goodsVariantPopupBean: GoodsVariantPopupBean,
    ): Map<SpecKey, MutableList<SpecOption>> {
        // The first option's format decides for all: when it has extended values, every option is
        // read from valuesExt, otherwise from plain values.
        val specIds = !skuItem.skuOptions.firstOrNull()?.valuesExt.isNullOrEmpty()
        val specValueWithImageSet = HashSet<String>()
        val specValueWithImageMap = mutableMapOf<String, String>()
        val topSaleSkuValueSet = HashSet<String>()
        val saleTagMap = mutableMapOf<String, SaleTag>()
        //1.过滤下架的skuId
        goodsVariantPopupBean.templateData.forEach { templateData ->
            // 过滤下架商品
            if (!StockStatus.isOff(templateData.contentE1.stockStatus)) {
                // Off-shelf templates contribute nothing, so an image, top-sale mark or tag seen
                // only on them is ignored. The key-id set marks a spec key as image-type, and for
                // each variant key the first image and the first tag encountered win.
                templateData.contentE1.variants.forEach { variant ->
                    // 合并 skuOptionsJson 中的 imageInfo
                    variant.imageUrl.ifNotBlank {
                        specValueWithImageSet.add(variant.id)
                        if (specValueWithImageMap[variant.getVariantKey()] == null) {
                            specValueWithImageMap[variant.getVariantKey()] = it
                        }
                    }
                    variant.topSale?.let { topSale ->
                        topSale.runIfTrue {
                            // 合并 skuOptionsJson 中的 topSale
                            topSaleSkuValueSet.add(variant.getVariantKey())
                        }
                    }
                    // 合并 skuOptionsJson 中的 saleTag
                    variant.saleTag?.let { tag ->
                        if (saleTagMap[variant.getVariantKey()] == null) {
                            saleTagMap[variant.getVariantKey()] = tag
                        }
                    }
                }
            }
        }
        //2.将 skuOptions 转换成 SpecOption
        return buildMap {
            // sortedId runs across all keys and values; for example, two colors then three sizes
            // get 0, 1, 2, 3, 4, the order sortedOptions later follows.
            var sortedId = 0
            skuItem.skuOptions.forEachIndexed { index, option ->
                // 带图规格中最长的 value 字数达到 6 时需要展开
                val needExpand: Boolean
                val specKeyId = option.id
                // A key is image-type when any non-off variant with that id carried an image.
                // Lookups use combineIdAndName(option id, value), so that string has to equal
                // Variant.getVariantKey for the picture, top-sale mark or tag to be found.
                val hasImage = specValueWithImageSet.contains(specKeyId)
                val specKey = SpecKey(
                    specKeyId,
                    option.name,
                    if (hasImage) SpecKeyType.Image else SpecKeyType.Text,
                    option.specBarTitle,
                    index,
                    option.arrow,
                    option.isMainSpec.isTrue()
                )
                if (specIds) {
                    // Example: values Red and Ocean Blue give a longest length of 10, so
                    // needExpand is true; text keys never expand.
                    needExpand = if (hasImage) {
                        option.valuesExt.maxOf { it.value.length } >= 6
                    } else {
                        false
                    }
                    // In this branch the tag comes from valuesExt, and saleTagMap is not
                    // consulted.
                    option.valuesExt.forEach { optionValueExt ->
                        // 格式化成 id + name 后，判断是否处于 topSaleSkuValueSet 中
                        val isTopSale =
                            topSaleSkuValueSet.contains(combineIdAndName(option.id, optionValueExt.value))
                        val optionValue = OptionValue(
                            optionValueExt.value,
                            isTopSale,
                            optionValueExt.tag,
                            true,
                            optionValueExt.hidden,
                            optionValueExt.priceTag,
                        )
                        val specOptionValue = if (hasImage) {
                            // 确保 value 和 image 是对应的
                            val key = combineIdAndName(option.id, optionValueExt.value)
                            // An image-key value with no image found gets an empty image string.
                            val imageInfo = specValueWithImageMap[key] ?: ""
                            SpecOptionImage(
                                optionValue,
                                imageInfo,
                                needExpand,
                            )
                        } else {
                            SpecOptionText(optionValue)
                        }
                        val spec = SpecOption(specKey, sortedId++, specOptionValue)
                        getOrPut(spec.specKey) { mutableListOf() }.add(spec)
                    }
                } else {
                    option.values.forEach { value ->
                        // 格式化成 id + name 后，当前 value 获取 imageInfo 信息
                        val key = combineIdAndName(option.id, value)
                        // 格式化成 id + name 后，判断是否处于 topSaleSkuValueSet 中
                        val isTopSale = topSaleSkuValueSet.contains(key)

                        val showTag = saleTagMap[key]
                        val optionValue = OptionValue(value, isTopSale, showTag)
                        val specOptionValue = if (hasImage) {
                            val imageInfo = specValueWithImageMap[key] ?: ""
                            SpecOptionImage(
                                optionValue,
                                imageInfo,
                            )
                        } else {
                            SpecOptionText(optionValue)
                        }
                        val spec = SpecOption(specKey, sortedId++, specOptionValue)
                        getOrPut(spec.specKey) { mutableListOf() }.add(spec)
                    }
                }
            }
        }
    }

    /**
     * 将 GoodsVariantPopupBean.Variant 转换成 Map<SpecKey, SpecOptionHolder>
     */
    private fun buildSelectedHolders(selectedVariants: List<Variant>): Map<SpecKey, SpecOptionHolder> {
        // Server variants are matched to slot keys by id and to options by value id. Unmatched
        // variants are dropped, and a repeated key keeps its last entry.
        return selectedVariants.mapNotNull { item ->
            val key = selectedOptions.keys.find { it.specKeyId == item.id } ?: return@mapNotNull null
            val option = specOptionsByKey[key]?.find {
                it.specOptionValue.getValueId() == item.value
            } ?: return@mapNotNull null
            key to SpecOptionHolder(option)
        }.toMap()
    }


    /**
     * Returns the internal list itself, not a copy; the lock covers only obtaining the reference.
     */
    @Synchronized
    fun getTemplateDataList(): List<TemplateData> = templateDataList

    private fun findTemplateByVariants(templateData: List<Variant>?): TemplateData? {
        templateData ?: return null
        val realTemplateData = templateData.nullIfEmpty() ?: return null
        // Matches on the set of variant keys, so order and repeats are ignored; for example, [Red,
        // M] equals [M, Red]. Null or empty input returns null.
        val filterKeys = realTemplateData.map { it.getVariantKey() }.toSet()

        return getTemplateDataList().find {
            val dataKeys = it.contentE1.variants.map { v -> v.getVariantKey() }.toSet()
            dataKeys == filterKeys
        }
    }

    /**
     * hide() hands out the stream without exposing the subject, and as a BehaviorSubject it
     * replays the latest state to each new subscriber.
     */
    @Synchronized
    override fun getSpecOptionStateObservable(): Observable<CurrentSpecOptionState> = stateSubject
        .hide()


    @Synchronized
    override fun getCurrentSpecOptionState(): CurrentSpecOptionState {
        // Before the first publication, a state is built on the spot but not pushed to
        // subscribers.
        return stateSubject.value ?: buildState(UpdateSource.COMMON)
    }
}
