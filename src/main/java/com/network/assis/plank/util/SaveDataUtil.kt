package com.network.assis.plank.util

import com.network.assis.plank.network.IpBean
import com.network.assis.plank.network.VpnListBean

class SaveDataUtil {
    
    companion object{

        var isShowAd = false
        var selectLocation:IpBean? = null
        var localLocation:IpBean? = null
        var isVpnConneting:Boolean = false
        var isOUt:Boolean = false
        var isConnetedVpn:Boolean=false
        var upSpeed:Int=0
        var downSpeed:Int=0
        var conconlo=20
        var listServers:List<VpnListBean.ListServersDTO>?=null
        var mastServers:VpnListBean.ListServersDTO?=null
        var seletServers:VpnListBean.ListServersDTO?=null
        var vpnConnetFrom=0
        /**
         * 0 when not connected, 1 when connected to a server whose couShort is "US", and 2 for any
         * other connection, including one with no selected server.
         */
        val vpnState: Int
            get() {
                return if (isConnetedVpn) {
                    if (seletServers != null && "US" == seletServers?.couShort) 1 else 2
                } else {
                    0
                }
            }
    }
    
}
