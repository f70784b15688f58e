/*
 * Models a cloud-bursting server response for Gson. It has a status triple (success, code, msg), a
 * list of per-domain Data entries and a ClientInfo describing the caller. Each Data entry gives a
 * domain's per-path IP lists, a default IP set, a TTL and discard settings.
 */
package com.lorvodex.cloudbursting.entities

import com.google.gson.annotations.SerializedName

class CloudBurstingEntity {

    /**
     * Nullable wrapper fields stay null when their key is absent from the JSON.
     */
    @SerializedName("success")
    var success: Boolean? = null

    @SerializedName("code")
    var code: Int? = null

    @SerializedName("msg")
    var msg: String? = null

    @SerializedName("data")
    var data: List<Data>? = null

    @SerializedName("client_info")
    var clientInfo: ClientInfo? = null

    override fun toString(): String {
        return "CloudBurstingEntity(success=$success, code=$code, msg=$msg, data=$data, clientInfo=$clientInfo)"
    }


    /**
     * Describes the requesting client as the server sees it: address, location, carrier, platform
     * and app versions.
     */
    class ClientInfo {
        @SerializedName("ip")
        var ip: String? = null

        @SerializedName("country")
        var country: String? = null

        @SerializedName("province")
        var province: String? = null

        @SerializedName("city")
        var city: String? = null

        @SerializedName("isp")
        var isp: String? = null

        @SerializedName("platform")
        var platform: String? = null

        @SerializedName("iosappversion")
        var iosappversion: String? = null

        @SerializedName("androidappversion")
        var androidappversion: String? = null

        @SerializedName("xydirection")
        var xydirection: Int? = null

        override fun toString(): String {
            return "ClientInfo(ip=$ip, country=$country, province=$province, city=$city, isp=$isp, platform=$platform, iosappversion=$iosappversion, androidappversion=$androidappversion, xydirection=$xydirection)"
        }

    }

    class Data {

        @SerializedName("domain")
        var domain: String? = null

        /**
         * Each Paths entry ties a group of path strings to its own primary and backup IP lists.
         */
        @SerializedName("paths")
        var paths: List<Paths>? = null

        /**
         * 是否为CDN域名
         */
        @SerializedName("is_cdn_domain")
        var isCdnDomain: Boolean? = null

        @SerializedName("default_value")
        var defaultValue: DefaultValue? = null

        /**
         * Gson builds this class through its no-argument constructor, so a missing "ttl" key
         * leaves the 600 initializer in place.
         */
        @SerializedName("ttl")
        var ttl: Long = 600L

        @SerializedName("discard_value")
        var discardValue: List<DiscardBean>? = null

        /**
         * 默认-1 ，丢包等级
         */
        @SerializedName("discard_level")
        var discardLevel: Int = -1

        /**
         * The JSON names here use hyphens, unlike the underscored names elsewhere, so
         * SerializedName must match them exactly.
         */
        @SerializedName("if-speedtest")
        var ifSpeedtest: Boolean = true

        @SerializedName("destination-zone")
        var destinationZone: String = ""

        override fun toString(): String {
            return "Data(domain=$domain, paths=$paths, isCdnDomain=$isCdnDomain, defaultValue=$defaultValue, ttl=$ttl, discardValue=$discardValue, discardLevel=$discardLevel, ifSpeedtest=$ifSpeedtest, destinationZone=$destinationZone)"
        }

        /**
         * Holds the fallback IP and backup IP lists for the domain, with a TTL that also defaults
         * to 600.
         */
        class DefaultValue {

            @SerializedName("ip")
            var ip: List<String>? = null

            @SerializedName("backup_ip")
            var backupIp: List<String>? = null

            @SerializedName("ttl")
            var ttl: Long = 600L

            override fun toString(): String {
                return "DefaultValue(ip=$ip, backupIp=$backupIp, ttl=$ttl)"
            }


        }

        /**
         * Lists the paths that share one set of primary and backup IPs.
         */
        class Paths {
            @SerializedName("ip")
            var ip: List<String>? = null

            @SerializedName("backup_ip")
            var backupIp: List<String>? = null

            @SerializedName("path")
            var path: List<String>? = null

            override fun toString(): String {
                return "Paths(ip=$ip, backupIp=$backupIp, path=$path)"
            }

        }

        /**
         * Gives a discard rate for a single path; the rate is -1 when the JSON omits it.
         */
        class DiscardBean {

            @SerializedName("path")
            var path: String = ""

            @SerializedName("discard_rate")
            var discardRate: Int = -1

            override fun toString(): String {
                return "DiscardBean(path=$path, discardRate=$discardRate)"
            }

        }
    }
}
