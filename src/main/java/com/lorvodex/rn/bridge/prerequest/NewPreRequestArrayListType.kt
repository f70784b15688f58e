/*
 * Subclassing TypeToken keeps the element type PreRequestsNew visible to Gson despite generic
 * erasure.
 */
package com.lorvodex.rn.bridge.prerequest

import com.google.gson.reflect.TypeToken
import com.lorvodex.rn.bridge.requestpreload.PreRequestsNew

class NewPreRequestArrayListType : TypeToken<ArrayList<PreRequestsNew>>() {

}
