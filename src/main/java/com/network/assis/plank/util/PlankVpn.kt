/*
 * Single shared bridge between the OpenVPN engine and the app's screens. initPlankVpn subscribes
 * it to VpnStatus. From then on each state or byte-count callback is reposted to the main thread
 * and given to every registered listener. startPlankVpn builds a VpnProfile from the caller's
 * server data and the excluded-app set, which must be set beforehand to apply to that start.
 */
package com.network.assis.plank.util

import android.app.Activity
import android.net.VpnService
import android.os.Handler
import android.os.Looper
import de.blinkt.openvpn.core.ConnectionStatus
import de.blinkt.openvpn.core.VPNLaunchHelper
import de.blinkt.openvpn.core.VpnProfile
import de.blinkt.openvpn.core.VpnStatus
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Starts and stops OpenVPN profiles through the engine and hands its state and byte counts to the
 * app's listeners on the main thread.
 */
class PlankVpn private constructor() : VpnStatus.StateListener, VpnStatus.ByteCountListener {

    /**
     * Every engine level folds into one of these three; see updateState.
     */
    enum class PlankVpnStatusRe { CONNECTING, CONNECTED, DISCONNECTED }

    interface PlankVpnStatusListener {
        fun onPlankByteCountDataChanged(inBytes: Long, outBytes: Long, diffIn: Long, diffOut: Long)
        fun onPlankStateStatusChanged(state: String?, level: ConnectionStatus?, status: PlankVpnStatusRe?)
    }

    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Copy-on-write lets a listener remove itself while forEach is running, and addIfAbsent keeps
     * any listener from being called twice.
     */
    private val listeners = CopyOnWriteArrayList<PlankVpnStatusListener>()
    private var disallowedApps: Set<String> = emptySet()

    /**
     * Until this has run, no state or byte counts reach the listeners.
     */
    fun initPlankVpn(activity: Activity) {
        VpnStatus.addStateListener(this)
        VpnStatus.addByteCountListener(this)
    }

    fun addPlankLodingOpenVpnListener(listener: PlankVpnStatusListener) {
        listeners.addIfAbsent(listener)
    }

    fun removePlankLodingOpenVpnListener(listener: PlankVpnStatusListener) {
        listeners.remove(listener)
    }

    fun setPlankDisallowPackageAppNames(packageNames: Set<String>) {
        disallowedApps = packageNames
    }

    /**
     * Returns false after asking the system for the VPN permission (request code 7598); otherwise
     * starts the profile and returns true.
     */
    fun startPlankVpn(
        activity: Activity, proto: String, ip: String?, port: String, user: String?, password: String?,
        name: String?, caCert: String?, useAuth: Boolean
    ): Boolean {
        val permission = VpnService.prepare(activity)
        if (permission != null) {
            // The outcome comes back to the activity's onActivityResult with this request code,
            // and startPlankVpn must be called again after consent.
            activity.startActivityForResult(permission, VPN_PERMISSION_REQUEST)
            return false
        }
        val profile = VpnProfile(name)
        profile.mServerName = ip
        profile.mServerPort = port
        // Only the exact string "udp" selects UDP; "UDP" or "tcp" both give TCP.
        profile.mUseUdp = "udp" == proto
        if (useAuth) {
            profile.mUsername = user
            profile.mPassword = password
        }
        profile.mCaFilename = caCert
        // A copy of the set, together with the flag below, makes the listed packages bypass the
        // tunnel; an empty set routes every app through it.
        profile.mAllowedAppsVpn = HashSet(disallowedApps)
        profile.mAllowedAppsVpnAreDisallowed = true
        VPNLaunchHelper.startOpenVpn(profile, activity.applicationContext)
        return true
    }

    fun stopPlankVpn() {
        VPNLaunchHelper.stopOpenVpn()
    }

    override fun updateState(state: String?, logmessage: String?, localizedResId: Int, level: ConnectionStatus?) {
        // LEVEL_CONNECTED and LEVEL_NOTCONNECTED map directly; every other level, null included,
        // becomes CONNECTING.
        val status = when (level) {
            ConnectionStatus.LEVEL_CONNECTED -> PlankVpnStatusRe.CONNECTED
            ConnectionStatus.LEVEL_NOTCONNECTED -> PlankVpnStatusRe.DISCONNECTED
            else -> PlankVpnStatusRe.CONNECTING
        }
        // Listeners get the enum name, such as "CONNECTED", instead of the engine's state string.
        mainHandler.post { listeners.forEach { it.onPlankStateStatusChanged(status.name, level, status) } }
    }

    override fun updateByteCount(`in`: Long, out: Long, diffIn: Long, diffOut: Long) {
        mainHandler.post { listeners.forEach { it.onPlankByteCountDataChanged(`in`, out, diffIn, diffOut) } }
    }

    companion object {
        const val VPN_PERMISSION_REQUEST = 7598
        /**
         * Kotlin's lazy is synchronized by default, so all callers share one instance.
         */
        private val plankVpn by lazy { PlankVpn() }

        fun getInstance(): PlankVpn = plankVpn
    }
}
