/*
 * Abstract generic base for data sources, typed by a request holder and the response holder bound
 * to that request type.
 */
package com.lorvodex.business_framework.dataengine.core.datasource

import com.lorvodex.business_framework.dataengine.core.data.RequestHolder
import com.lorvodex.business_framework.dataengine.core.data.ResponseHolder

abstract class AbsDataSource<RequestHolderType : RequestHolder<*>, ResponseHolderType : ResponseHolder<RequestHolderType, *>>
