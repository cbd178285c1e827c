/*
 * Keeps process-wide mutable state in companion fields: ad and exit flags, IpBean locations,
 * connection flags, speeds, the server list with its chosen entries, and a connect-source code.
 * Callers read and write these directly or through the accessors. Nothing here synchronizes or
 * persists them, so every value returns to its initializer when the process restarts.
 */
package com.network.assis.plank.util

import com.network.assis.plank.network.IpBean
import com.network.assis.plank.network.VpnListBean

class SaveDataUtil {
    
    companion object{

        @JvmField var isShowAd = false
        var selectLocation:IpBean? = null
        @JvmField var localLocation:IpBean? = null
        var vpnConneting:Boolean = false
        @JvmField var isOUt:Boolean = false
        var connetedVpn:Boolean=false
        var upSpeed:Int=0
        @JvmField var downSpeed:Int=0
        @JvmField var conconlo=20
        @JvmField var listServers:List<VpnListBean.ListServersDTO>?=null
        @JvmField var mastServers:VpnListBean.ListServersDTO?=null
        @JvmField var seletServers:VpnListBean.ListServersDTO?=null
        /**
         * The report screens set this to 3 just before posting a reconnect or change-server event.
         */
        @JvmField var vpnConnetFrom=0
        val vpnState: Int
            @JvmName("vpnState") get() {
                return if (connetedVpn) {
                    if (seletServers != null && "US" == seletServers?.couShort) 1 else 2
                } else {
                    0
                }
            }

        // Java-style accessors, as the Java callers and most Kotlin callers call them.
        fun isShowAd() = isShowAd
        fun setShowAd(showAd: Boolean) { isShowAd = showAd }
        fun isOUt() = isOUt
        fun setOUt(out: Boolean) { isOUt = out }
        fun isConnetedVpn() = connetedVpn
        fun getVpnState() = vpnState
        fun getDownSpeed() = downSpeed
        fun getConconlo() = conconlo
        fun setConconlo(value: Int) { conconlo = value }
        fun getLocalLocation() = localLocation
        fun getListServers() = listServers
        fun setListServers(list: List<VpnListBean.ListServersDTO>?) { listServers = list }
        fun getMastServers() = mastServers
        fun getSeletServers() = seletServers
        fun setSeletServers(servers: VpnListBean.ListServersDTO?) { seletServers = servers }
        fun setVpnConnetFrom(from: Int) { vpnConnetFrom = from }
    }
    
}
