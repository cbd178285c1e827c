/*
 * Orders server entries by ascending pingMs, so a sort with it puts the lowest-ping server first.
 */
package com.network.assis.plank.util

import com.network.assis.plank.network.VpnListBean

class PingCompare : Comparator<VpnListBean.ListServersDTO> {
    override fun compare(k1: VpnListBean.ListServersDTO, k2: VpnListBean.ListServersDTO): Int {
        return k1.pingMs.compareTo(k2.pingMs)
    }
}
