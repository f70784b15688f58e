/*
 * Empty marker interface that DynamicItemLayout implements and passes to adapters through
 * setCallback.
 */
package com.qualenex.diandian.settlement.widget

interface Callback
