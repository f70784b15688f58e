/*
 * DNS probe that resolves subRequest.target, using subRequest.type as the DNS type code and the
 * DnsParam timeout. The resulting addresses are reduced to strings according to addr_type. The
 * probe returns a DnsResult with the DNS type name, the address strings, and "Inet List is Empty"
 * when no address remains. An exception becomes a DnsResult that carries only an error message.
 */
package com.lorvodex.net.probe.task.concrete

import com.lorvodex.net.probe.entities.SubRequest
import com.lorvodex.net.probe.entities.data.DnsParam
import com.lorvodex.net.probe.entities.data.DnsResult
import com.lorvodex.net.probe.entities.data.Result
import com.lorvodex.net.probe.task.IProbeTask
import java.net.Inet4Address
import java.net.Inet6Address

class DnsProbeTask(subRequest: SubRequest):IProbeTask(subRequest){
    companion object {}

    override fun getName(): String = "DnsProbeTask"

    override fun runProbe(): Result {
        // A param of any other type ends the probe without a lookup.
        if((subRequest.param !is DnsParam)) return DnsResult(error_msg = "Not DnsParam")
        val dnsParam = subRequest.param as DnsParam
        val dnsResult = try{
            val hosts = queryHostAddresses(dnsParam.dns_timeout,dnsParam.addr_type)
            val result = DnsResult(getDnsTypeName(subRequest.type),
                hosts,
                if(hosts.isEmpty()) "Inet List is Empty" else ""
            )
            result
        }catch (e: Exception){
            // An exception message can be null, so the class name is used instead.
            val error_msg = e.message ?: e::class.java.name
            DnsResult(error_msg = error_msg)
        }

        return dnsResult
    }

    /**
     * addr_type 1 keeps only IPv4 addresses, 2 keeps only IPv6 addresses, anything else keeps all.
     */
    fun queryHostAddresses(dns_timeout: Long, addr_type: Int): List<String> {
        val hosts = mutableListOf<String>()
        // The default ipStack 0 means no filtering happens inside getInetAddress. Lookup errors
        // are swallowed there too, so here they show up as an empty list.
        val ips = getInetAddress(getName(),subRequest.target,subRequest.type,dns_timeout)

        if(ips.isEmpty()) return hosts

        // For example, one IPv4 and one IPv6 address with addr_type 1 yield one string, with 2
        // yield the other, and with 0 yield both.
        when(addr_type){
            1 -> {
                ips.forEach {
                    if(it is Inet4Address){
                        hosts.add(it.hostAddress.toString())
                    }
                }
            }
            2 ->{
                ips.forEach {
                    if(it is Inet6Address){
                        hosts.add(it.hostAddress.toString())
                    }
                }
            }

            else ->{
                ips.forEach {
                    hosts.add(it.hostAddress.toString())
                }

            }
        }
        return hosts

    }
}
