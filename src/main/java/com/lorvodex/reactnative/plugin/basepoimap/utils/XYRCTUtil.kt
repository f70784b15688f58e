/*
 * Turns the loosely typed ReadableMap and ReadableArray arguments from React Native into the map
 * module's model objects, and builds the code/msg/data WritableMap sent back. Each parser checks
 * hasKey before reading and fills a fixed default for absent fields. Most parsers return null for
 * a null map, so callers can pass nested getMap results straight in. Parsers compose:
 * parseMarkerInfoList feeds parseMarkerInfo, which runs parseMapMarkerStyle and its per-style
 * parsers, which in turn use parseAnchorPoint, parseCollisionRect and parseSize. Only
 * parsePersistedPolylines touches storage, and parseOpenNavigationSheetInfo reads the last known
 * location.
 */
package com.lorvodex.reactnative.plugin.basepoimap.utils

import android.app.Activity
import android.content.res.Resources
import android.graphics.Point
import android.util.TypedValue
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReadableArray
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.WritableMap
import com.google.gson.Gson
import com.lorvodex.lbs.XhsLocationManager
import com.lorvodex.reactnative.plugin.basepoimap.mapview.RCTPOIMapBaseView
import com.lorvodex.redmap.basepoimap.model.AMapStyleInfo
import com.lorvodex.redmap.basepoimap.model.AddTrackTraceReq
import com.lorvodex.redmap.basepoimap.model.AddressInfo
import com.lorvodex.redmap.basepoimap.model.AnchorPoint
import com.lorvodex.redmap.basepoimap.model.CenterRegionInfo
import com.lorvodex.redmap.basepoimap.model.ChangeMapStatusInfo
import com.lorvodex.redmap.basepoimap.model.CircleInfo
import com.lorvodex.redmap.basepoimap.model.CollisionMode
import com.lorvodex.redmap.basepoimap.model.CollisionRect
import com.lorvodex.redmap.basepoimap.model.ColoredTextStyle
import com.lorvodex.redmap.basepoimap.model.CommonCallbackModel
import com.lorvodex.redmap.basepoimap.model.EntranceMapCardInfo
import com.lorvodex.redmap.basepoimap.model.EntranceMarkerInfo
import com.lorvodex.redmap.basepoimap.model.GetNearestMarkerV2Req
import com.lorvodex.redmap.basepoimap.model.GroupPoiMarkerStyle
import com.lorvodex.redmap.basepoimap.model.IconTitleStyle
import com.lorvodex.redmap.basepoimap.model.ImageStyle
import com.lorvodex.redmap.basepoimap.model.LimitMapRegionInfo
import com.lorvodex.redmap.basepoimap.model.LocationImageInfo
import com.lorvodex.redmap.basepoimap.model.MapCenterRadius
import com.lorvodex.redmap.basepoimap.model.MapConfigInfo
import com.lorvodex.redmap.basepoimap.model.MapMarkerStyle
import com.lorvodex.redmap.basepoimap.model.MapRegionInfo
import com.lorvodex.redmap.basepoimap.model.MapStyleInfo
import com.lorvodex.redmap.basepoimap.model.MapViewArea
import com.lorvodex.redmap.basepoimap.model.MarkerInfo
import com.lorvodex.redmap.basepoimap.model.MiniIconStyle
import com.lorvodex.redmap.basepoimap.model.MultiCircle
import com.lorvodex.redmap.basepoimap.model.MultiMarker
import com.lorvodex.redmap.basepoimap.model.ObjectTitleStyle
import com.lorvodex.redmap.basepoimap.model.PoiMarker
import com.lorvodex.redmap.basepoimap.model.PolygonRegion
import com.lorvodex.redmap.basepoimap.model.QMapStyleInfo
import com.lorvodex.redmap.basepoimap.model.RenderMapControl
import com.lorvodex.redmap.basepoimap.model.RenderMapInfo
import com.lorvodex.redmap.basepoimap.model.SimpleInfoStyle
import com.lorvodex.redmap.basepoimap.model.Size
import com.lorvodex.redmap.basepoimap.model.SnapShotInsets
import com.lorvodex.redmap.basepoimap.model.StandardActivityInfo
import com.lorvodex.redmap.basepoimap.model.StandardInfoStyle
import com.lorvodex.redmap.basepoimap.model.SuperMarkerStyle
import com.lorvodex.redmap.basepoimap.model.TitleStyle
import com.lorvodex.redmap.basepoimap.model.TrackTraceReq
import com.lorvodex.redmap.basepoimap.model.UserLocLayoutInfo
import com.lorvodex.redmap.basepoimap.model.UserLocStyleInfo
import com.lorvodex.redmap.basepoimap.model.ZIndex
import com.lorvodex.redmap.basepoimap.model.ZoomLevelInfo
import com.lorvodex.redmap.basepoimap.model.isStyleValid
import com.lorvodex.redmap.basepoimap.polyline.model.OpenNavigationSheetInfo
import com.lorvodex.redmap.basepoimap.polyline.model.PolylineDataInfo
import com.lorvodex.redmap.basepoimap.polyline.model.SetPolylinesInfo
import com.lorvodex.redmap.basepoimap.utils.isValidLatLng
import com.lorvodex.redmap.utils.parseDoubleOrDefault
import com.lorvodex.rn.common.ReactNativeJson
import com.lorvodex.robust.PatchProxy
import com.lorvodex.xhs.log.XHSLog
import com.lorvodex.xhs.xhsstorage.XhsKV
import com.lorvodex.xymap.core.model.XYBoundsPadding
import com.lorvodex.xymap.core.model.XYLatLng
import org.json.JSONObject

fun toWritableMap(commonCallbackModel: CommonCallbackModel): WritableMap {
    // PatchProxy is consulted first with this function's id. When it reports the call as
    // supported, its result is returned as the WritableMap and the conversion below is skipped.
    val result = PatchProxy.proxy1Para(
        commonCallbackModel,
        null,
        Class.forName("com.lorvodex.reactnative.plugin.basepoimap.utils.XYRCTUtilKt"),
        1562
    )
    if (result.isSupported) {
        return result.result as WritableMap
    }

    // Otherwise the callback model's code, msg and data go through createResponseMap, so both
    // entry points produce the same response shape.
    return createResponseMap(commonCallbackModel.code, commonCallbackModel.msg, commonCallbackModel.data)
}

fun createResponseMap(code: Int, msg: String, data: JSONObject? = null): WritableMap {
    // Same PatchProxy check as toWritableMap, under its own id. A supported result replaces the
    // whole map built below.
    val result = PatchProxy.proxy3Para(
        code,
        msg,
        data,
        null,
        Class.forName("com.lorvodex.reactnative.plugin.basepoimap.utils.XYRCTUtilKt"),
        1563
    )
    if (result.isSupported) {
        return result.result as WritableMap
    }

    // Builds a fresh map with exactly three keys. For code 0, msg "ok" and no data, the result is
    // {code: 0, msg: "ok", data: {}}.
    val wrapper = Arguments.createMap()
    wrapper.putInt("code", code)
    wrapper.putString("msg", msg)

    // A null data still produces a "data" entry, converted from an empty JSONObject, so the
    // JavaScript side always finds a map under "data".
    if (data == null) {
        wrapper.putMap("data", ReactNativeJson.convertJsonObject(JSONObject()))
    } else {
        wrapper.putMap("data", ReactNativeJson.convertJsonObject(data))
    }
    return wrapper
}

object XYRCTUtil {
    /**
     * Log tag shared by the parsers' debug and error lines; it is the object's simple class name.
     */
    val TAG: String = XYRCTUtil::class.java.simpleName
    /**
     * 地图方案带入参数解析开始
     * */
    fun parseMarkerInfo(map: ReadableMap?): MarkerInfo? {
        // A marker is kept only when three checks pass: a non-empty id, coordinates accepted by
        // isValidLatLng, and a style that parses and passes isStyleValid. Any failure returns null
        // instead of a partial marker, which is what lets the list parsers simply drop bad
        // entries.
        return if (map != null) {
            val id = map.getString("id") ?: ""
            // An absent latitude or longitude defaults to -1000.0 and then goes through the same
            // isValidLatLng check as supplied values.
            val lat = if (map.hasKey("latitude")) map.getDouble("latitude") else -1000.0
            val lng = if (map.hasKey("longitude")) map.getDouble("longitude") else -1000.0
            if(id.isNotEmpty() && isValidLatLng(lat, lng)) {
                // A missing "style" key leaves styleInfo null, which by itself rejects the marker.
                val styleInfo = if (map.hasKey("style"))  parseMapMarkerStyle( map.getMap("style"))  else null
                if(styleInfo != null && styleInfo.isStyleValid()) {
                    MarkerInfo(id, lat, lng, styleInfo)
                }else {
                    null
                }
            }else {
                null
            }
        } else {
            null
        }
    }

    /**
     * 解析地图上要显示的标注信息列表
     * */
    fun parseMarkerInfoList(map: ReadableMap?): List<MarkerInfo>? {
        // Returns null for a null map or when "markers" is absent. It returns an empty list when
        // the array is present but no entry survives parseMarkerInfo. Surviving entries keep the
        // array's order.
        return if (map != null) {
            val markersObj = if (map.hasKey("markers")) map.getArray("markers") else null
            val markers = markersObj?.let { markers ->
                val finalMarkerList: MutableList<MarkerInfo> = mutableListOf()
                for (i in 0 until markers.size()) {
                    // Invalid entries are dropped silently rather than failing the whole list.
                    // With three entries of which the second lacks an id, the result holds the
                    // first and third.
                    val markerMap = markers.getMap(i)
                    parseMarkerInfo(markerMap)?.let { markerInfo ->
                        finalMarkerList.add(markerInfo)
                    }
                }
                finalMarkerList
            }
            markers
        } else {
            null
        }
    }

    /**
     * 解析地图标注样式
     * */
    fun parseMapMarkerStyle(map: ReadableMap?): MapMarkerStyle? {
        // Every sub-style is optional and is parsed only when its key exists, so several may be
        // set at once; styleId defaults to an empty string. Whether the combination is usable is
        // decided later by isStyleValid in parseMarkerInfo.
        return if (map != null) {
            // groupPoiMarkerStyle is filled from the JavaScript key "pinInfoStyle", not from a key
            // of its own name, so renaming either side breaks the mapping.
            MapMarkerStyle(
                styleId = if (map.hasKey("styleId")) (map.getString("styleId") ?: "") else "",
                standardInfoStyle =  if (map.hasKey("standardInfoStyle")) parseStandardInfoStyle( map.getMap("standardInfoStyle"))  else  null,
                simpleInfoStyle =  if (map.hasKey("simpleInfoStyle")) parseSimpleInfoStyle( map.getMap("simpleInfoStyle"))  else  null,
                objectTitleStyle =  if (map.hasKey("objectTitleStyle"))  parseObjectTitleStyle( map.getMap("objectTitleStyle"))  else  null,
                titleStyle =  if (map.hasKey("titleStyle")) parseTitleStyle( map.getMap("titleStyle"))   else  null,
                coloredTextStyle =  if (map.hasKey("coloredTextStyle")) parseColoredTextStyle( map.getMap("coloredTextStyle"))   else  null,
                miniIconStyle =  if (map.hasKey("miniIconStyle")) parseMiniIconStyle( map.getMap("miniIconStyle"))   else  null,
                iconTitleStyle = if (map.hasKey("iconTitleStyle"))  parseIconTitleStyle( map.getMap("iconTitleStyle"))   else null,
                imageStyle = if (map.hasKey("imageStyle"))  parseImageStyle( map.getMap("imageStyle"))   else null,
                superMarkerStyle = if (map.hasKey("superMarkerStyle"))  parseSuperMarkerStyle( map.getMap("superMarkerStyle"))   else null,
                groupPoiMarkerStyle = if (map.hasKey("pinInfoStyle"))  parseGroupPoiMarkerStyle( map.getMap("pinInfoStyle"))   else null
            )
        } else {
            null
        }
    }

    /**
     * 解析MiniIcon样式
     * */
    fun parseMiniIconStyle(map: ReadableMap?): MiniIconStyle? {
        return if (map != null) {
            // "icon" is read without a hasKey check. An empty or null value yields no style at
            // all, instead of a style with a blank URL.
            val iconUrl = (map.getString("icon") ?: "")
            if(iconUrl.isEmpty()) return null
            MiniIconStyle(iconUrl)
        } else {
            null
        }
    }

    /**
     * 解析多个圆
     * */
    fun parseMultiCircle(map: ReadableMap?): MultiCircle? {
        // Returns null for a null map or a null "circle" array. When the "circle" key is absent,
        // the result is a MultiCircle with an empty list.
        if(null == map) return null
        val circleList = mutableListOf<CircleInfo>()
        //不存在circle字段的时候，返回空的圆列表
        if(map.hasKey("circle")) {
            val circleArray = map.getArray("circle") ?: return null
            for(i in 0 until circleArray.size()) {
                val partMap = circleArray.getMap(i)
                // Entries without "radius" are skipped. Entries lacking circleId, coordinate or
                // fillColor are skipped too, through the continue statements that leave the loop
                // body early.
                if(partMap.hasKey("radius")) {
                    val circleId = partMap.getString("circleId") ?: continue
                    val latLngArray = try {
                        (partMap.getString("coordinate") ?: continue).split(",").map { component ->
                            component.toDouble()
                        }
                    } catch (e: Exception) {
                        continue
                    }
                    val radius = partMap.getDouble("radius")
                    val fillColor = partMap.getString("fillColor") ?: continue
                    // strokeWidth arrives as a double and is narrowed to Float. strokeColor is the
                    // only string field that falls back to "" instead of skipping the circle.
                    val strokeWidth = partMap.getDouble("strokeWidth").toFloat()
                    val strokeColor = partMap.getString("strokeColor") ?: ""
                    circleList.add(CircleInfo(circleId,latLngArray,radius,fillColor,strokeWidth,strokeColor))
                }
            }
            return MultiCircle(circles = circleList)
        }else {
            return MultiCircle(circles = circleList)
        }
    }

    /**
     * 解析组合标注
     * */
    fun parseMultiMarker(map: ReadableMap?): MultiMarker? {
        return if (map != null) {
            // withAnimation defaults to true when absent. poiMarkers starts from whatever
            // MultiMarker() provides and receives only markers that pass parseMarkerInfo.
            val multiMarker = MultiMarker()
            val markerArray = if (map.hasKey("markers")) map.getArray("markers") else null
            multiMarker.withAnimation = if (map.hasKey("withAnimation")) map.getBoolean("withAnimation") else true
            markerArray?.let {
                for(i in 0 until it.size()) {
                    val partMap = it.getMap(i)
                    parseMarkerInfo(partMap)?.let {  markerInfo ->
                        multiMarker.poiMarkers.add( PoiMarker(markerInfo = markerInfo))
                    }
                }
            }
            // The optional fields below are assigned only when present, so MultiMarker's own
            // defaults remain for anything the caller omits. A null selectedPoiId is ignored as
            // well.
            if (map.hasKey("selectedPoiId")) {
                (map.getString("selectedPoiId"))?.let {
                    multiMarker.selectedPoiId = it
                }

            }
            if(map.hasKey("showPin")) {
                // The JavaScript key "showPin" drives showMiniMarker.
                multiMarker.showMiniMarker = map.getBoolean("showPin")
            }
            if(map.hasKey("reposition")) {
                multiMarker.reposition = map.getBoolean("reposition")
            }
            if(map.hasKey("repositionCenter")) {
                // repositionCenter is set only when the nested map carries both latitude and
                // longitude; a partial center leaves the default untouched.
                val centerMap = map.getMap("repositionCenter")
                if(centerMap != null) {
                    val latitude: Double? = if(centerMap.hasKey("latitude")) { centerMap.getDouble("latitude") } else { null }
                    val longitude: Double? = if(centerMap.hasKey("longitude")) { centerMap.getDouble("longitude") } else { null }
                    if(latitude != null && longitude != null) {
                        multiMarker.repositionCenter = XYLatLng(latitude,longitude)
                    }
                }
            }
            multiMarker
        } else {
            null
        }
    }

    /**
     * 解析ObjectTitle样式
     * */
    fun parseObjectTitleStyle(map: ReadableMap?): ObjectTitleStyle? {
        return if (map != null) {
            // Absent or null strings become "", followUser defaults to false and zIndex to 0.
            val icon = if (map.hasKey("icon")) (map.getString("icon") ?: "") else ""
            val title = if (map.hasKey("title")) (map.getString("title") ?: "") else ""
            val followUser = if(map.hasKey("followUser")) map.getBoolean("followUser") else false
            val zIndex = if(map.hasKey("zIndex")) map.getInt("zIndex") else 0
            ObjectTitleStyle(icon, title,followUser,zIndex)
        } else {
            null
        }
    }

    /**
     * 解析点
     * */
    fun parsePoint(map: ReadableMap?): Point? {
        // A missing x or y becomes 0, so {x: 12} gives Point(12, 0).
        return if (map != null) {
            Point(
                if(map.hasKey("x"))map.getInt("x") else 0,
                if(map.hasKey("y")){map.getInt("y")}else{ 0 },
            )
        } else {
            null
        }
    }

    /**
     * 解析持久化的折线
     * */
    fun parsePersistedPolylines(map: ReadableMap?): Pair<String, List<PolylineDataInfo>> {
        // The storage key comes from the field spelled "presistanceKey". A null map or a null
        // value gives "" and the early ("", empty) result.
        val spKey = map?.getString("presistanceKey") ?: ""
        XHSLog.debugAppLog(TAG,"handleParsePolylines , spKey=$spKey")
        if(spKey.isNotEmpty()) {
            // The serialized SetPolylinesInfo JSON is read from the default XhsKV store, with ""
            // when nothing is stored under the key.
            val resultValue = XhsKV.getDefaultKV().getString(spKey, "")
            XHSLog.debugAppLog(TAG,"handleParsePolylines resultValue.length=${resultValue.length}")
            if(resultValue.isNotEmpty()) {
                // Gson maps the stored JSON onto SetPolylinesInfo. A null result is logged and
                // reported as the key with an empty list.
                val setPolylineInfo = Gson().fromJson(resultValue, SetPolylinesInfo::class.java)
                if(setPolylineInfo != null) {
                    val polylineList = setPolylineInfo.polylineList
                    // Only a non-empty list consumes the stored entry: it is removed before
                    // returning, so a second call with the same key finds nothing and returns ("",
                    // empty). An empty or null list keeps the entry and returns the key with an
                    // empty list.
                    if(!polylineList.isNullOrEmpty()) {
                        XHSLog.debugAppLog(TAG,"handleParsePolylines 解析成功了 polylineList.size=${polylineList.size}")
                        //解析成功了，将数据删除掉
                        XhsKV.getDefaultKV().remove(spKey)
                        return Pair(spKey, polylineList)
                    }else {
                        XHSLog.debugAppLog(TAG,"handleParsePolylines  polylineList=empty or null")
                        return Pair(spKey, emptyList())
                    }
                }else {
                    XHSLog.debugAppLog(TAG,"handleParsePolylines fromJson failed")
                    return Pair(spKey, emptyList())
                }
            }else {
                // A key with nothing stored behaves like no key, and the returned key is "". This
                // lets callers tell "nothing stored" apart from "stored but empty".
                return Pair("", emptyList())
            }
        }else {
            return Pair("", emptyList())
        }
    }

    /**
     * 解析QMap样式
     * */
    fun parseQMapStyleInfo(map: ReadableMap?): QMapStyleInfo? {
        // styleId is read as an Int here, unlike parseAMapStyleInfo, which reads it as a String. A
        // missing styleId returns null.
        if(null == map) return null
        return if (map.hasKey("styleId")) {
            (QMapStyleInfo(map.getInt("styleId")))
        } else {
            null
        }
    }


    /**
     * 解析multiCircle的Id
     * */
    fun parseMultiCircleIds(map: ReadableMap?) :MultiCircle? {
        // Follows parseMultiCircle's null and missing-key rules but keeps only circleId; every
        // other CircleInfo field is set to an empty or zero value. Entries without circleId are
        // skipped, and unlike parseMultiCircle no "radius" is needed.
        if(null == map) return null
        val circleList = mutableListOf<CircleInfo>()
        //不存在circle字段的时候，返回空的圆列表
        if(map.hasKey("circle")) {
            val circleArray = map.getArray("circle") ?: return null
            for(i in 0 until circleArray.size()) {
                val partMap = circleArray.getMap(i)
                val circleId = partMap.getString("circleId") ?: continue
                circleList.add(CircleInfo(
                    circleId = circleId,
                    coordinate = emptyList(),
                    radius = 0.0,
                    fillColor = "",
                    strokeWidth = 0f,
                    strokeColor = "",
                ))
            }
            return MultiCircle(circles = circleList)
        }else {
            return MultiCircle(circles = circleList)
        }
    }

    /**
     * 要删除的线数组idList
     * */
    fun parseRemovePolylineIds(map: ReadableMap?): List<String>? {
        if(null != map) {
            // "lineIds" is read without hasKey. A null array returns null, while an empty array
            // returns an empty list.
            val lineIdList = map.getArray("lineIds")
            XHSLog.debugAppLog(TAG,"handleParseRemovePolylines  lineIdList=$lineIdList")
            if(null != lineIdList) {
                val realIdList = mutableListOf<String>()
                for (i in 0 until lineIdList.size()) {
                    // Entries are copied in order with no de-duplication, so repeated ids stay
                    // repeated.
                    val onePolyId = lineIdList.getString(i)
                    realIdList.add(onePolyId)
                }
                XHSLog.debugAppLog(TAG,"handleParseRemovePolylines  realIdList=$realIdList")
                return realIdList
            }
        }
        return null
    }


    /**
     * 解析渲染地图中多边形mapControl
     * */
    fun parseRenderMapControl(map: ReadableMap?): RenderMapControl? {
        // Returns null only for a null map. A map without polygon or padding still yields a
        // RenderMapControl, with an empty polygon and null padding.
        return if (null == map) {
            null
        } else {
            //地图多边形点
            val polygons: MutableList<XYLatLng> = map.getArray("polygon")?.let {
                // Each entry must be a string that splits into exactly two parts which both parse
                // as doubles; the pair is then swapped into XYLatLng. For example, "116.4,39.9"
                // becomes XYLatLng(39.9, 116.4). "116.4" alone, a number entry or "a,b" are
                // dropped.
                it.toArrayList()
                    .mapNotNull { item ->
                        (item as? String)?.split(",")?.takeIf { list -> list.size == 2 }?.let { list ->
                            // 经度在前，纬度在后
                            runCatching {
                                XYLatLng(list[1].toDouble(), list[0].toDouble())
                            }.getOrNull()
                        }
                    }.toMutableList()
            } ?: mutableListOf()
            //地图padding
            val padding: XYBoundsPadding? = map.getMap("padding")?.let {
                // Each padding side is given in dp and converted to whole pixels with the system
                // display metrics, truncated by toInt. At density 3.0 a left of 10 becomes 30 px,
                // and at 2.75 a left of 5 becomes 13 px. Absent sides are 0.
                XYBoundsPadding(
                    left = (if (it.hasKey("left")) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, it.getInt("left").toFloat(), Resources.getSystem().displayMetrics).toInt() else 0),
                    right = (if (it.hasKey("right")) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, it.getInt("right").toFloat(), Resources.getSystem().displayMetrics).toInt() else 0),
                    top = (if (it.hasKey("top")) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, it.getInt("top").toFloat(), Resources.getSystem().displayMetrics).toInt() else 0),
                    bottom = (if (it.hasKey("bottom")) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, it.getInt("bottom").toFloat(), Resources.getSystem().displayMetrics).toInt() else 0)
                )
            }
            RenderMapControl(
                polygon = polygons,
                padding = padding
            )
        }
    }


    /**
     * 解析渲染地图的info
     * */
    fun parseRenderMapInfo(map: ReadableMap?): RenderMapInfo? {
        return if (null == map) {
            null
        } else {
            // The same map is handed to parseMultiMarker, so "markers" and the other MultiMarker
            // keys are read from the top level of the render request; only its poiMarkers list is
            // kept.
            val multiMarker: MultiMarker? = parseMultiMarker(map)
            val poiMarkerList: MutableList<PoiMarker>  = multiMarker?.poiMarkers ?: mutableListOf()
            // polylines is passed through as an opaque string, "" when absent. snapshot defaults
            // to true and showsUserLocation to false.
            val polylines: String? = if(map.hasKey("polylines")) { map.getString("polylines") } else { "" }
            val snapshot: Boolean = if(map.hasKey("snapshot")) { map.getBoolean("snapshot") } else { true }
            val mapControl: RenderMapControl? = if(map.hasKey("mapControl")) { parseRenderMapControl( map.getMap("mapControl")) } else { null }
            val showsUserLocation: Boolean = if(map.hasKey("showsUserLocation")) { map.getBoolean("showsUserLocation") } else { false }
            //把所有的 poi Marker 的 snapshot 都设置成 true
            poiMarkerList.forEach { eachMarker ->
                eachMarker.isSnapshot = true
            }
            RenderMapInfo(
                markers = poiMarkerList,
                polylines = polylines,
                snapshot = snapshot,
                mapControl = mapControl,
                showsUserLocation = showsUserLocation
            )
        }
    }


    /**
     * 解析多边形区域
     * */
    fun parsePolygonRegion(map: ReadableMap?): PolygonRegion? {
        return if (map != null) {
            // withAnimation defaults to true. Polygon points come from parseLatLngList, which
            // turns a point missing latitude or longitude into 0.0 instead of dropping it.
            val polygonRegion = PolygonRegion()
            polygonRegion.withAnimation = if (map.hasKey("withAnimation")) map.getBoolean("withAnimation") else true
            if (map.hasKey("polygon")) {
                polygonRegion.polygon.addAll(parseLatLngList( map.getArray("polygon")))
            }
            polygonRegion
        } else {
            null
        }
    }

    /**
     * 解析是否有模态
     * */
    fun isShowModal(map: ReadableMap?): Boolean {
        // False for a null map, a missing key or an explicit false. The && chain keeps getBoolean
        // from running when the key is absent.
        return map != null && map.hasKey("showModal") && map.getBoolean("showModal")
    }


    /**
     * 解析Info样式
     * */
    fun parseSimpleInfoStyle(map: ReadableMap?): SimpleInfoStyle? {
        return if (map != null) {
            // All strings default to "", showPin to false and iconStyle to 0.
            val icon = if (map.hasKey("icon")) (map.getString("icon") ?: "") else ""
            val title = if (map.hasKey("title")) (map.getString("title") ?: "") else ""
            val desc = if (map.hasKey("desc")) (map.getString("desc") ?: "") else ""
            val showPin = if(map.hasKey("showPin")) { map.getBoolean("showPin") } else { false }
            val iconStyle = if(map.hasKey("iconStyle")) { map.getInt("iconStyle") } else { 0 }
            SimpleInfoStyle(icon, title, desc,showPin,iconStyle)
        } else {
            null
        }
    }

    /**
     * 解析Activity信息
     * */
    fun parseStandardActivityInfo(map: ReadableMap?, title: String): StandardActivityInfo? {
        return if (map != null) {
            // title is used only in the log lines below that report an empty bubble image.
            val activityImage = if (map.hasKey("activityImage")) (map.getString("activityImage") ?: "") else ""
            val pinBubbleImage = if (map.hasKey("pinBubbleImage")) (map.getString("pinBubbleImage") ?: "") else ""
            val pinIcon = if (map.hasKey("pinIcon")) (map.getString("pinIcon") ?: "") else ""
            val bubbleImage: String
            var autoFocusW = false
            // hasNormalBubbleImageConfig becomes true only when bubbleImage is present and
            // non-empty. An explicit empty string is logged and counts as not configured, the same
            // as a missing key.
            if(map.hasKey("bubbleImage")) {
                bubbleImage =  map.getString("bubbleImage") ?: ""
                if(bubbleImage.isNotEmpty()) {
                    autoFocusW = true
                }else {
                    XHSLog.debugAppLog(TAG,"$title  未配置bubbleImage")
                }
            }else {
                bubbleImage = ""
            }
            val selectedBubbleImage: String
            var autoFocusH = false
            // selectedBubbleImage follows the same rule and sets
            // hasNormalSelectedBubbleImageConfig.
            if(map.hasKey("selectedBubbleImage")) {
                selectedBubbleImage =  map.getString("selectedBubbleImage") ?: ""
                if(selectedBubbleImage.isNotEmpty()) {
                    autoFocusH = true
                }else {
                    XHSLog.debugAppLog(TAG,"$title  未配置selectBubbleImage")
                }
            }else {
                selectedBubbleImage = ""
            }
            StandardActivityInfo(
                activityImage= activityImage,
                bubbleImage = bubbleImage,
                selectedBubbleImage = selectedBubbleImage,
                pinBubbleImage= pinBubbleImage,
                pinIcon = pinIcon,
                hasNormalBubbleImageConfig = autoFocusW,
                hasNormalSelectedBubbleImageConfig = autoFocusH
            )
        } else {
            null
        }
    }

    /**
     * 解析Standard样式
     * */
    fun parseStandardInfoStyle(map: ReadableMap?): StandardInfoStyle? {
        return if (map != null) {
            // Defaults are empty strings, autoFocus and showPin false, iconStyle 0 and alpha 1f;
            // alpha is read as a double and narrowed to Float.
            val icon = if (map.hasKey("icon")) (map.getString("icon") ?: "") else ""
            val image = if (map.hasKey("image")) (map.getString("image") ?: "") else ""
            val title = if (map.hasKey("title")) (map.getString("title") ?: "") else ""
            val desc = if (map.hasKey("desc")) (map.getString("desc") ?: "") else ""
            val descPrefix = if (map.hasKey("descPrefix")) (map.getString("descPrefix") ?: "") else ""
            val autoFocus = if(map.hasKey("autoFocus")) { map.getBoolean("autoFocus") } else { false }
            val iconStyle = if(map.hasKey("iconStyle")) { map.getInt("iconStyle") } else { 0 }
            val showPin = if(map.hasKey("showPin")) { map.getBoolean("showPin") } else { false }
            // The parsed title is passed along only so the activity parser can name this marker in
            // its logs.
            val activity: StandardActivityInfo? = if(map.hasKey("activity")) { parseStandardActivityInfo(map.getMap("activity"), title = title) } else { null }
            // anchorPoint is read without a hasKey check; parseAnchorPoint returns null whenever
            // getMap gives null.
            val anchorPoint: AnchorPoint? = parseAnchorPoint(map.getMap("anchorPoint"))
            // collisionRect may still be null when the key is present, because parseCollisionRect
            // drops rects that keep the default size and scale.
            val collisionRect: CollisionRect? = if(map.hasKey("collisionRect")) { parseCollisionRect(map.getMap("collisionRect")) } else { null }
            val alpha: Float = if(map.hasKey("alpha")) { map.getDouble("alpha").toFloat() } else { 1f }
            StandardInfoStyle(
                icon = icon,
                image = image,
                title = title,
                desc = desc,
                descPrefix =  descPrefix,
                autoFocus = autoFocus,
                iconStyle =  iconStyle,
                showPin = showPin,
                activity = activity,
                anchorPoint = anchorPoint,
                collisionRect = collisionRect,
                alpha = alpha
            )
        } else {
            null
        }
    }

    /**
     * 解析 AddressInfo 信息
     * */
    fun parseAddressInfo(map: ReadableMap?): AddressInfo? {
        return if (map != null) {
            // Both fields default to "".
            val icon = if (map.hasKey("icon")) (map.getString("icon") ?: "") else ""
            val info = if (map.hasKey("info")) (map.getString("info") ?: "") else ""
            AddressInfo(
                icon = icon,
                info = info
            )
        } else {
            null
        }
    }

    /**
     * 超级标注样式
     * */
    fun parseSuperMarkerStyle(map: ReadableMap?): SuperMarkerStyle? {
        return if (map != null) {
            // type defaults to 1, not 0, when absent. String fields default to "", and address
            // stays null without its key.
            val type: Int = if(map.hasKey("type")) map.getInt("type") else 1
            val mainImage = if (map.hasKey("mainImage")) (map.getString("mainImage") ?: "") else ""
            val decorativeImage = if (map.hasKey("decorativeImage")) (map.getString("decorativeImage") ?: "") else ""
            val desc = if (map.hasKey("desc")) (map.getString("desc") ?: "") else ""
            val title = if (map.hasKey("title")) (map.getString("title") ?: "") else ""
            val subTitle = if (map.hasKey("subTitle")) (map.getString("subTitle") ?: "") else ""
            val address: AddressInfo? = if(map.hasKey("address")) { parseAddressInfo( map.getMap("address")) } else { null }
            SuperMarkerStyle(
                type = type,
                mainImage = mainImage,
                decorativeImage = decorativeImage,
                desc = desc,
                title = title,
                subTitle = subTitle,
                address = address
            )
        } else {
            null
        }
    }

    /**
     * 解析SnapShotInsets 信息
     * */
    fun parseSnapShotInsets(map: ReadableMap?): SnapShotInsets? {
        // Reads the sides from the nested "insets" map, not from the top level. Missing sides are
        // 0, and a null insets map gives null.
        return if (map != null && map.hasKey("insets")) {
            val insetMap = map.getMap("insets")
            if(insetMap != null) {
                val left = if(insetMap.hasKey("left")) { insetMap.getInt("left") } else { 0 }
                val top = if(insetMap.hasKey("top")) { insetMap.getInt("top") } else { 0 }
                val bottom = if(insetMap.hasKey("bottom")) { insetMap.getInt("bottom") } else { 0 }
                val right = if(insetMap.hasKey("right")) { insetMap.getInt("right") } else { 0 }
                SnapShotInsets(
                    left = left,
                    top = top,
                    bottom = bottom,
                    right = right
                )
            }else {
                null
            }
        } else {
            null
        }
    }

    /**
     * 解析标题样式，title 为空时返回 null
     * */
    fun parseTitleStyle(map: ReadableMap?): TitleStyle? {
        return if (null != map) {
            // A null or empty title returns null before any other field is read, so a title style
            // always carries text.
            val title: String = map.getString("title") ?: ""
            return if(title.isEmpty()) {
                null
            }else {
                val collision = if (map.hasKey("collision")) map.getBoolean("collision") else false
                val collisionRect: CollisionRect? = if(map.hasKey("collisionRect")) { parseCollisionRect(map.getMap("collisionRect")) } else { null }
                // desc is passed through as getString returns it when the key exists, and is ""
                // otherwise. collision and showPin default to false.
                val desc = if(map.hasKey("desc")) { map.getString("desc") } else { "" }
                val showPin = if(map.hasKey("showPin")) { map.getBoolean("showPin") } else { false }
                val pinIcon: String = if(map.hasKey("pinIcon")) { (map.getString("pinIcon") ?: "") } else { "" }
                val anchorPoint: AnchorPoint? = if(map.hasKey("anchorPoint")) { parseAnchorPoint(map.getMap("anchorPoint")) } else { null }
                TitleStyle(
                    title= title,
                    desc = desc,
                    showPin = showPin,
                    pinIcon = pinIcon,
                    anchorPoint =  anchorPoint,
                    collision = collision,
                    collisionRect = collisionRect
                )
            }
        } else {
            null
        }
    }

    /**
     * 解析已有轨迹信息
     * */
    fun parseTrackTraceReq(map: ReadableMap?): TrackTraceReq? {
        return if (null != map) {
            // trackId defaults to "", so a non-null map always yields a request.
            val trackId = if(map.hasKey("trackId")) { map.getString("trackId") ?: "" } else { "" }
            TrackTraceReq(trackId = trackId)
        }else {
            null
        }
    }

    /**
     * 解析 UserLocLayoutInfo
     * */
    fun parseUserLocLayoutInfo(map: ReadableMap?): UserLocLayoutInfo? {
        return if  (map != null) {
            // The two anchor points and the two sizes are read first; switchable alone is optional
            // and defaults to false.
            val userImageAnchorPoint = if(map.hasKey("userImageAnchorPoint")) {
                parseAnchorPoint(map.getMap("userImageAnchorPoint"))
            }else {
                null
            }
            val waveImageAnchorPoint = if(map.hasKey("waveImageAnchorPoint")) {
                parseAnchorPoint(map.getMap("waveImageAnchorPoint"))
            }else {
                null
            }
            val userImageSize = if(map.hasKey("userImageSize")) {
                parseSize(map.getMap("userImageSize"))
            }else {
                null
            }
            val waveImageSize = if(map.hasKey("waveImageSize")) {
                parseSize(map.getMap("waveImageSize"))
            }else {
                null
            }
            val switchable = if(map.hasKey("switchable")) {
                map.getBoolean("switchable")
            }else {
                false
            }
            // A missing anchor point, or a size rejected by parseSize, voids the whole layout
            // rather than leaving a partial one; parseUserLocStyleInfo then rejects the style.
            if(userImageAnchorPoint == null || waveImageAnchorPoint == null || userImageSize == null || waveImageSize == null) {
                null
            }else {
                UserLocLayoutInfo(
                    userAnchorPoint = userImageAnchorPoint,
                    waveAnchorPoint = waveImageAnchorPoint,
                    userImageSize = userImageSize,
                    waveSize = waveImageSize,
                    switchable = switchable
                )
            }
        }else {
            null
        }
    }

    /**
     * 由 insets 信息构建 [MapViewArea]
     * */
    fun buildMapViewArea(
        map: ReadableMap?,
        withAnimation: Boolean,
        shouldMove: Boolean = false
    ): MapViewArea? {
        // Sides are read as doubles and narrowed to Float without unit conversion, unlike the
        // dp-to-pixel step in parseRenderMapControl. Missing sides are 0f. The animation and move
        // flags come from the caller, not from the map.
        return if (map != null) {
            MapViewArea(
                paddingLeft = (if (map.hasKey("left")) map.getDouble("left").toFloat() else 0f),
                paddingTop = (if (map.hasKey("top")) map.getDouble("top").toFloat() else 0f),
                paddingBottom = (if (map.hasKey("bottom")) map.getDouble("bottom").toFloat() else 0f),
                paddingRight = (if (map.hasKey("right")) map.getDouble("right").toFloat() else 0f),
                withAnimation = withAnimation,
                shouldMove = shouldMove
            )
        } else {
            null
        }
    }

    /**
     * 解析 UserLocStyleInfo
     * */
    fun parseUserLocStyleInfo(map: ReadableMap?): UserLocStyleInfo? {
        return if (map != null) {
            // Both the layout and at least one valid image entry are required. Otherwise the map
            // is logged as an error and null is returned.
            val layoutInfo =
                if (map.hasKey("layout")) {
                    parseUserLocLayoutInfo(map.getMap("layout"))
                } else {
                    null
                }
            val imageList =
                if (map.hasKey("imageList")) {
                    parseLocationImageInfoList(map.getArray("imageList"))
                } else {
                    null
                }
            // An image list whose entries were all dropped by parseLocationImageInfo counts as
            // empty and fails here too.
            if (layoutInfo == null || imageList.isNullOrEmpty()) {
                XHSLog.errorAppLog(TAG, "parseUserLocStyleInfo(): map = $map, 有字段为空")
                null
            } else {
                UserLocStyleInfo(
                    layout = layoutInfo,
                    imageInfo = imageList
                )
            }
        } else {
            null
        }
    }

    /**
     * 解析 [XYLatLng] 数组
     * */
    fun parseLatLngList(array: ReadableArray?): MutableList<XYLatLng> {
        // A null array gives an empty list, never null. Null entries are skipped, but a point map
        // missing latitude or longitude is kept with 0.0 from parseLatLng.
        return mutableListOf<XYLatLng>().also { xyLatLngList ->
            array?.let { arry ->
                for (i in 0 until arry.size()) {
                    val latLngMap = arry.getMap(i)
                    parseLatLng(latLngMap)?.also { latLng ->
                        xyLatLngList.add(latLng)
                    }
                }
            }
        }
    }

    /**
     * 解析 AMap 样式信息
     * */
    fun parseAMapStyleInfo(map: ReadableMap?): AMapStyleInfo? {
        // styleId is taken as a string; without the key the result is null.
        return if (null != map && map.hasKey("styleId")) {
            (AMapStyleInfo(styleId = map.getString("styleId")))
        } else {
            null
        }
    }
    /**
     * 解析AddTrackTrace的数据
     * */
    fun parseAddTrackTraceReq(map: ReadableMap?): AddTrackTraceReq? {
        XHSLog.debugAppLog(TAG,"parseAddTrackTrace(), map: $map")
        return if(null != map) {
            // A missing or non-positive sportType becomes 1: 0 or -3 give 1, while 2 stays 2.
            val sportType = if (map.hasKey("sportType")) {
                val type = map.getInt("sportType")
                if (type <= 0){
                    1
                } else {
                    type
                }
            }else{
                1
            }
            AddTrackTraceReq(sportType)
        } else {
            null
        }
    }

    /**
     * 解析 AnchorPoint 信息
     * */
    fun parseAnchorPoint(map: ReadableMap?): AnchorPoint? {
        return if (null != map) {
            // Each coordinate is independently nullable, so {x: 0.5} gives AnchorPoint(0.5, null).
            // No range check is made.
            val x = if (map.hasKey("x")) map.getDouble("x") else null
            val y = if (map.hasKey("y")) map.getDouble("y") else null
            AnchorPoint(x, y)
        } else {
            null
        }
    }

    /**
     * 解析改变地图状态信息
     * */
    fun parseChangeMapStatusInfo(map: ReadableMap?): ChangeMapStatusInfo? {
        return if (null != map) {
            // Both flags are passed on as ints, 0 when absent, with no mapping to booleans here.
            val showsUserLocation = if(map.hasKey("showsUserLocation")) map.getInt("showsUserLocation")else 0
            val tracePrivacy= if(map.hasKey("tracePrivacy")) { map.getInt("tracePrivacy") } else { 0 }
            ChangeMapStatusInfo(showsUserLocation,tracePrivacy)
        }else {
            null
        }
    }

    /**
     * 解析彩字样式
     * */
    fun parseColoredTextStyle(map: ReadableMap?): ColoredTextStyle? {
        return if (null != map) {
            // Strings may come back null from getString and are normalized to "" when the style is
            // built. zIndex defaults to ZIndex.ZIndexNormal's indexValue as a Float.
            val title = if(map.hasKey("title")) map.getString("title") else ""
            val titleColor = if(map.hasKey("titleColor")) { map.getString("titleColor") } else { "" }
            val desc = if(map.hasKey("desc")) map.getString("desc") else ""
            val descColor = if(map.hasKey("descColor")) {  map.getString("descColor") } else { "" }
            val bgColor = if(map.hasKey("bgColor")) { map.getString("bgColor") } else { "" }
            val zIndex: Float = if(map.hasKey("zIndex")) {
                map.getDouble("zIndex").toFloat()
            } else {
                ZIndex.ZIndexNormal.indexValue.toFloat()
            }
            //偏移量
            val centerOffset: AnchorPoint?  = if(map.hasKey("centerOffset")) {
                parseAnchorPoint(map.getMap("centerOffset"))
            } else {
                null
            }
            ColoredTextStyle(
                title = title ?: "",
                titleColor = titleColor ?: "",
                desc = desc ?: "",
                descColor = descColor ?: "",
                bgColor = bgColor ?: "",
                zIndex = zIndex,
                centerOffset = centerOffset
            )
        } else {
            null
        }
    }


    /**
     * 解析入口地图卡片参数
     * */
    fun parseEntranceMapCardInfo(map: ReadableMap?): EntranceMapCardInfo? {
        // Markers are parsed from the top-level "markers" array and wrapped one by one in
        // EntranceMarkerInfo. Without that key the markers field stays null rather than empty.
        // showUserLocation defaults to false and replaceBySnapshot to true.
        return if (null != map) {
            //标记点
            val markers: List<MarkerInfo>? = parseMarkerInfoList(map)
            //标记点的转换新样式
            val entranceMarkers = if(markers == null) { null } else { ArrayList<EntranceMarkerInfo>().also { entranceMarkers ->
                markers.forEach {
                    entranceMarkers.add(EntranceMarkerInfo(it))
                }
            } }
            val userLocation: Boolean = if(map.hasKey("showUserLocation")) { map.getBoolean("showUserLocation") } else { false }
            val snapshot: Boolean = if(map.hasKey("replaceBySnapshot")) { map.getBoolean("replaceBySnapshot") } else { true }
            EntranceMapCardInfo(
                markers = entranceMarkers,
                showUserLocation = userLocation,
                replaceBySnapshot = snapshot
            )
        } else {
            null
        }
    }

    /**
     * 最近的标注请求参数解析
     * */
    fun parseGetNearestMarkerV2Req(map: ReadableMap?): GetNearestMarkerV2Req? {
        return if(null != map) {
            // styleId defaults to "" and the int "region" to 0.
            val styleId = if(map.hasKey("styleId")) { map.getString("styleId") ?: "" } else{ "" }
            val regionId = if(map.hasKey("region")) map.getInt("region") else 0
            GetNearestMarkerV2Req(styleId = styleId,region = regionId)
        }else {
            null
        }
    }

    /**
     * 聚合地图标注样式
     * */
    fun parseGroupPoiMarkerStyle(map: ReadableMap?): GroupPoiMarkerStyle? {
        return if (null != map) {
            // In each branch the elvis operator binds tighter than if/else, so a present but null
            // string also becomes "".
            val icon = if(map.hasKey("icon")) map.getString("icon") ?: "" else ""
            val title = if(map.hasKey("title")) { map.getString("title") ?: "" } else { "" }
            val desc = if(map.hasKey("desc")) { map.getString("desc") ?: "" } else { "" }
            GroupPoiMarkerStyle(icon,title,desc)
        } else {
            null
        }
    }

    /**
     * 解析图标和标题样式
     * */
    fun parseIconTitleStyle(map: ReadableMap?): IconTitleStyle? {
        return if (null != map) {
            // title and icon are read without hasKey and default to "" when null. anchorPoint is
            // null when the nested map is absent.
            val title = map.getString("title") ?: ""
            val icon = map.getString("icon") ?: ""
            val anchorPoint = parseAnchorPoint(  map.getMap("anchorPoint"))
            IconTitleStyle(icon,title,anchorPoint)
        } else {
            null
        }
    }

    /**
     * 解析图片样式
     * */
    fun parseImageStyle(map: ReadableMap?): ImageStyle? {
        return if (null != map) {
            // Defaults are an empty image, no collision, width, height and zIndex of 0, and a null
            // collisionRect and anchorPoint.
            val image = if(map.hasKey("image")) map.getString("image") ?: "" else ""
            val collision = if(map.hasKey("collision")) map.getBoolean("collision") else false
            val collisionRect: CollisionRect? = if(map.hasKey("collisionRect")) { parseCollisionRect(map.getMap("collisionRect")) } else { null }
            val width = if(map.hasKey("width")) map.getInt("width") else 0
            val height = if(map.hasKey("height")) { map.getInt("height")} else {0}
            val zIndex: Int = if(map.hasKey("zIndex")) {map.getInt("zIndex")} else { 0}
            val anchorPoint: AnchorPoint? = if(map.hasKey("anchorPoint")) { parseAnchorPoint(map.getMap("anchorPoint")) }else{ null}
            ImageStyle(
                image = image,
                collision = collision,
                collisionRect= collisionRect,
                width = width,
                height = height,
                zIndex = zIndex,
                anchorPoint = anchorPoint
            )
        } else {
            null
        }
    }

    /**
     * 解析 [Size] 信息
     * */
    fun parseSize(map: ReadableMap?): Size? {
        return if (null != map) {
            // Both dimensions are required, so a map with only width gives null. Values are
            // narrowed from Double to Float.
            val width = if (map.hasKey("width")) map.getDouble("width") else null
            val height = if (map.hasKey("height")) map.getDouble("height") else null
            if(width != null && height != null) {
                Size(width = width.toFloat(),height = height.toFloat())
            }else {
                null
            }
        } else {
            null
        }
    }

    /**
     * 解析图片 url
     * */
    fun parseImageUrl(map: ReadableMap?): String? {
        // Returns the "imageURL" string itself, which is still null when the stored value is null.
        return if (null != map && map.hasKey("imageURL")) {
            map.getString("imageURL")
        } else {
            null
        }
    }

    /**
     * 解析经纬度信息
     * */
    fun parseLatLng(map: ReadableMap?): XYLatLng? {
        return if (null != map) {
            // Unlike parseMarkerInfo, missing coordinates become 0.0 and no validity check is
            // made, so an empty map yields XYLatLng(0.0, 0.0).
            val lat = if(map.hasKey("latitude")) map.getDouble("latitude") else 0.0
            val lng = if(map.hasKey("longitude")) map.getDouble("longitude") else 0.0
            XYLatLng(lat,lng)
        }else {
            null
        }
    }

    /**
     * 解析字符串格式 longtitude,latitude 的数据
     * */
    fun parseLatLngString(content: String): XYLatLng? {
        // The second component becomes the first XYLatLng argument. For example, "120.1,30.2"
        // gives XYLatLng(30.2, 120.1) once isValidLatLng(30.2, 120.1) accepts it. A component that
        // does not parse becomes 360.0 before that check, and anything other than exactly two
        // parts returns null.
        val posArray = content.split(",")
        if(posArray.size == 2) {
            val longtitude = posArray[1].parseDoubleOrDefault(360.0)
            val latitude = posArray[0].parseDoubleOrDefault(360.0)
            return if(isValidLatLng(longtitude,latitude)) { XYLatLng(longtitude,latitude) } else { null }
        }else {
            return null
        }
    }

    /**
     * 解析限制地图范围信息
     * */
    fun parseLimitMapRegionInfo(map: ReadableMap?): LimitMapRegionInfo? {
        return if (null != map) {
            // region is a point list from parseLatLngList, or null without the key.
            val region = if(map.hasKey("region")) parseLatLngList(map.getArray("region")) else { null }
            // centerRegion needs a center plus width and height, and any missing one gives null.
            // Because parseLatLng defaults absent coordinates to 0.0, a "center" map without them
            // still counts as present.
            val centerRegion = if(map.hasKey("centerRegion")) map.getMap("centerRegion")?.let { centerMap ->
                val center = if(centerMap.hasKey("center")) parseLatLng(centerMap.getMap("center")) else null
                val width = if(centerMap.hasKey("width")) centerMap.getDouble("width") else null
                val height = if(centerMap.hasKey("height")) centerMap.getDouble("height") else null
                if(center == null || width == null || height == null) {
                    null
                }else {
                    CenterRegionInfo(
                        center = center,
                        width = width,
                        height = height
                    )
                }
            }else { null }
            LimitMapRegionInfo(
                region = region,
                centerRegion = centerRegion
            )
        } else {
            null
        }
    }

    /**
     * 解析地图的缩放级别
     * */
    fun parseZoomLevelInfo(map: ReadableMap?): ZoomLevelInfo? {
        return if (null != map) {
            // Each bound is optional and stays null when absent. Values are narrowed to Float, and
            // no order between min and max is checked.
            val minZoomLevel = if(map.hasKey("minZoomLevel")) {
                map.getDouble("minZoomLevel").toFloat()
            }else {
                null
            }
            val maxZoomLevel = if(map.hasKey("maxZoomLevel")) {
                map.getDouble("maxZoomLevel").toFloat()
            }else {
                null
            }
            ZoomLevelInfo(minZoomLevel,maxZoomLevel)
        } else {
            null
        }
    }

    /**
     * 解析 LocationImageInfo
     * */
    fun parseLocationImageInfo(map: ReadableMap?): LocationImageInfo? {
        return if (null != map) {
            // styleId, userImage and waveImage are required, while userBackImage is optional. Each
            // image comes from a nested map's "imageURL", so a nested map without it counts as
            // missing.
            val styleId = if (map.hasKey("styleId")) map.getString("styleId") else null
            val userImage = if (map.hasKey("userImage")) parseImageUrl( map.getMap("userImage")) else null
            val userBackImage = if (map.hasKey("userBackImage")) parseImageUrl( map.getMap("userBackImage")) else null
            val waveImage = if (map.hasKey("waveImage")) parseImageUrl(map.getMap("waveImage")) else null
            if (styleId == null || userImage == null || waveImage == null) {
                XHSLog.errorAppLog(TAG, "parseLocationImageInfo(): map = $map, 有字段为空")
                return null
            } else {
                LocationImageInfo(
                    styleId = styleId,
                    userFrontImage = userImage,
                    userBackImage = userBackImage,
                    waveImage = waveImage
                )
            }
        } else {
            null
        }
    }

    /**
     * 解析 LocationImageInfo 数组
     * */
    fun parseLocationImageInfoList(array: ReadableArray?): MutableList<LocationImageInfo>? {
        // Invalid entries are dropped, so the list can be empty even for a non-empty array. Null
        // is returned only for a null array.
        return if (array != null) {
            mutableListOf<LocationImageInfo>().also { locationImageInfoList ->
                for (i in 0 until array.size()) {
                    parseLocationImageInfo(array.getMap(i))?.also { imageInfo ->
                        locationImageInfoList.add(imageInfo)
                    }
                }
            }
        } else {
            null
        }
    }

    /**
     * 根据圆中心点和半径居中地图
     * */
    fun parseMapCenterRadius(map: ReadableMap?): MapCenterRadius? {
        return if (null != map) {
            // withAnimation, defaulting to true, is read before the insets because the view area
            // built from them takes the same flag. radius is null when absent.
            MapCenterRadius().also { mapCenterRadius ->
                mapCenterRadius.radius = if (map.hasKey("radius")) map.getDouble("radius") else null
                val center = if (map.hasKey("center")) map.getMap("center") else null
                val withAnimation = if (map.hasKey("withAnimation")) map.getBoolean("withAnimation") else true
                // center is set only when both latitude and longitude exist; otherwise
                // MapCenterRadius keeps its default center.
                center?.let { center ->
                    val latitude = if (center.hasKey("latitude")) center.getDouble("latitude") else null
                    val longitude = if (center.hasKey("longitude")) center.getDouble("longitude") else null
                    if(latitude != null && longitude != null) {
                        mapCenterRadius.center = XYLatLng(latitude,longitude)
                    }
                }
                (if (map.hasKey("insets")) map.getMap("insets") else null)?.let { mapViewAreaMap ->
                    mapCenterRadius.mapViewArea = buildMapViewArea(mapViewAreaMap, withAnimation)
                }
                mapCenterRadius.withAnimation = withAnimation
                // zoomLevel is assigned only when present, leaving the model's default otherwise.
                if(map.hasKey("zoomLevel")) {
                    mapCenterRadius.zoomLevel = map.getDouble("zoomLevel").toDouble()
                }

            }
        } else {
            null
        }
    }

    /**
     * 解析地图配置项
     * */
    fun parseMapConfigInfo(map: ReadableMap?): MapConfigInfo? {
        return if (null != map) {
            val collisionMode: CollisionMode
            // Only the exact value of CollisionMode.CollisionAfterMove selects that mode. Any
            // other int, or a missing key, gives NoCollisionAfterMove.
            if (map.hasKey("collisionMode")) {
                val mode = map.getInt("collisionMode")
                collisionMode = if (mode == CollisionMode.CollisionAfterMove.value) {
                    CollisionMode.CollisionAfterMove
                } else {
                    CollisionMode.NoCollisionAfterMove
                }
            } else {
                collisionMode = CollisionMode.NoCollisionAfterMove;
            }
            val limitZoomLevel : ZoomLevelInfo? = if(map.hasKey("limitZoomLevel")) { parseZoomLevelInfo( map.getMap("limitZoomLevel")) } else { null }
            val mapStyle = if(map.hasKey("mapStyle")) { map.getMap("mapStyle")} else{ null }
            // A present mapStyle always yields a MapStyleInfo, even when neither "amap" nor "qmap"
            // parses and both fields are null.
            val mapStyleInfo = if(null != mapStyle) {
                val amapStyleInfo = if(mapStyle.hasKey("amap")) { parseAMapStyleInfo(mapStyle.getMap("amap"))}else { null}
                val qmapStyleInfo = if(mapStyle.hasKey("qmap")) { parseQMapStyleInfo(mapStyle.getMap("qmap"))}else { null}
                MapStyleInfo(aMap = amapStyleInfo, qMap = qmapStyleInfo)
            } else { null }
            //解析用户定位样式
            val userLocStyle: UserLocStyleInfo? = if(map.hasKey("userLocStyle")) { parseUserLocStyleInfo(map.getMap("userLocStyle")) } else { null }
            //是否需要监听用户位置变化
            val isListenUserLocation: Int = if(map.hasKey("listenUserLocationChanged")) map.getInt("listenUserLocationChanged") else 0
            //限制地图范围
            val limitMapRegion = if(map.hasKey("limitMapRegion")) parseLimitMapRegionInfo(map.getMap("limitMapRegion")) else null
            // listenUserLocationChanged is true only for the int 1, so 2 or -1 both mean false.
            MapConfigInfo(
                collisionMode = collisionMode,
                limitZoomLevel = limitZoomLevel,
                mapStyle = mapStyleInfo,
                userLocStyle = userLocStyle,
                listenUserLocationChanged = (isListenUserLocation == 1),
                limitMapRegion = limitMapRegion
            )
        } else {
            null
        }
    }

    /**
     * 解析地图视野范围
     * */
    fun parseMapRegionInfo(map: ReadableMap?): MapRegionInfo? {
        return if (null != map) {
            // Fields are assigned onto a fresh MapRegionInfo. center is set only with both
            // coordinates, zoomLevel and radius are null when absent, and shouldUsePin defaults to
            // false.
            MapRegionInfo().also { mapRegionInfo ->
                if(map.hasKey("center")) {
                    map.getMap("center")?.let { center ->
                        val latitude = if (center.hasKey("latitude")) center.getDouble("latitude") else null
                        val longitude = if (center.hasKey("longitude")) center.getDouble("longitude") else null
                        if(latitude != null && longitude != null) {
                            mapRegionInfo.center = XYLatLng(latitude,longitude)
                        }
                    }
                }
                mapRegionInfo.zoomLevel = if (map.hasKey("zoomLevel")) map.getDouble("zoomLevel") else null
                mapRegionInfo.radius = if (map.hasKey("radius")) map.getDouble("radius") else null
                if(map.hasKey("insets")) {
                    // Insets here are always built with withAnimation false and shouldMove at its
                    // default of false.
                    mapRegionInfo.insets = buildMapViewArea(map.getMap("insets"), false)
                }
                mapRegionInfo.shouldUsePin =  if(map.hasKey("shouldUsePin")) map.getBoolean("shouldUsePin") else false

            }
        } else {
            null
        }
    }

    /**
     * open   字段为true 时代表直接拉起导航sheet
     * destName  目的地名称
     * destCoordinate  目的地坐标
     * startCoordinate  出发地坐标
     * */
    fun parseOpenNavigationSheetInfo(map: ReadableMap?, root: RCTPOIMapBaseView): OpenNavigationSheetInfo? {
        if(null == map) return  null
        // All three strings default to "". The coordinates use the comma form read by
        // parseLatLngString.
        val destName: String = map.getString("destName") ?: ""
        val startCoordinate: String = map.getString("startCoordinate") ?: ""
        val destCoordinate: String = map.getString("destCoordinate") ?: ""
        val info = OpenNavigationSheetInfo()
        info.destName = destName
        val start = if(startCoordinate.isEmpty()) null else parseLatLngString(startCoordinate)
        // When there is no usable start, it falls back to the last known location from
        // XhsLocationManager, and to (0.0, 0.0) when none is available. root's context must be an
        // Activity for the cast to succeed.
        if(start == null) {
            val activity = root.context as Activity
            val locationManager = XhsLocationManager.getOrCreate(activity.application)
            val location = locationManager.getLastLocation()
            info.startCoordinate = XYLatLng(location?.latitude ?: 0.0,location?.longtitude ?: 0.0)
        }else {
            info.startCoordinate = start
        }
        if (destCoordinate.isEmpty()) {
            // 存在没有目的地信息，直接触发拉起导航面板逻辑
            info.opened = true
        }else {
            //存在目的地信息的情况下，再取有效目的地信息
            val destCoord = parseLatLngString(destCoordinate)
            // An unparsable or invalid destination string is treated like a missing one. Only a
            // valid destination sets opened to false and fills destCoordinate.
            if(null == destCoord) {
                info.opened = true
            }else {
                info.opened = false
                info.destCoordinate = destCoord
            }
        }
        return info
    }

    /**
     * 解析地图可视区域
     * */
    fun parseMapViewArea(map: ReadableMap?): MapViewArea? {
        return if(map != null) {
            // Needs a nested "insets" map; without it the result is null even if the flags are
            // present. withAnimation defaults to true and shouldMove to false before both go to
            // buildMapViewArea.
            val mapRange = if(map.hasKey("insets")) { map.getMap("insets")} else {null}
            val withAnimation: Boolean = if(map.hasKey("withAnimation")) map.getBoolean("withAnimation") else true
            val shouldMove: Boolean = if(map.hasKey("shouldMove")) map.getBoolean("shouldMove") else false
            if(mapRange != null) {
                buildMapViewArea(mapRange, withAnimation, shouldMove)
            }else {
                null
            }
        }else {
            null
        }
    }

    /**
     * 解析冲突区域，width 或 height 为 -1 且 scale 为 1.0 时返回 null
     * */
    fun parseCollisionRect(map: ReadableMap?): CollisionRect? {
        return map?.let {
            // x and y default to 0, width and height to -1, and scale to 1.0. The rect is dropped
            // only when a size is -1 and scale is still 1.0. For example, {x: 4} gives null,
            // {width: 20, height: 10} is kept, and {scale: 2.0} is kept with width and height of
            // -1.
            val x = if (it.hasKey("x")) it.getInt("x") else 0
            val y = if (it.hasKey("y")) it.getInt("y") else 0
            val width = if (it.hasKey("width")) it.getInt("width") else -1
            val height = if (it.hasKey("height")) it.getInt("height") else -1
            val scale = if (it.hasKey("scale")) it.getDouble("scale") else 1.0
            if ((width == -1 || height == -1) && scale == 1.0) null else CollisionRect(x = x, y = y, width = width, height = height, scale = scale)
        }
    }

    /**
     * 从一个 map 中获取某个马克点的 key 信息
     * */
    fun parseMarkerInfoFromMarkerKey(map: ReadableMap?): MarkerInfo? {
        // Unwraps the nested "marker" map and applies parseMarkerInfo's full validation. A null
        // map or a null "marker" gives null.
        return parseMarkerInfo(map?.getMap("marker"))
    }

}
