package com.qualenex.diandian.viewmodel

import com.google.gson.reflect.TypeToken
import com.qualenex.diandian.bean.ProductCard

/**
 * 商品卡片列表的 TypeToken
 */
private class AskProductCardsTypeToken : TypeToken<List<ProductCard>>()
