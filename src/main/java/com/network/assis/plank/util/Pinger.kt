package com.network.assis.plank.util

import java.io.IOException
import java.net.InetAddress

/**
 * Pings one address (ICMP echo, or a TCP probe where raw sockets are not allowed) and reports the
 * round-trip time of each reply in milliseconds, or why there was none.
 */
class Pinger(private val address: InetAddress, private val listener: PingListener) {

    interface PingListener {
        fun onPing(timeMs: Long, count: Int)
        fun onPingException(e: Exception, count: Int)
    }

    fun run() {
        for (count in 1..PING_COUNT) {
            try {
                val start = System.nanoTime()
                if (address.isReachable(TIMEOUT_MS)) {
                    listener.onPing((System.nanoTime() - start) / 1_000_000L, count)
                } else {
                    listener.onPingException(IOException("no reply from ${address.hostAddress}"), count)
                }
            } catch (e: IOException) {
                listener.onPingException(e, count)
            }
        }
    }

    companion object {
        private const val PING_COUNT = 3
        private const val TIMEOUT_MS = 3000
    }
}
