/*
 * Gson type token for List<ProductCard>, keeping the generic element type at runtime.
 */
package com.qualenex.diandian.usecase

import com.google.gson.reflect.TypeToken
import com.qualenex.diandian.bean.ProductCard

class AskProductCardListType : TypeToken<List<ProductCard>>()
