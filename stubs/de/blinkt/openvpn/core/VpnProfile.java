/* Stand-in for the OpenVPN engine (de.blinkt.openvpn, not served). A device tunnel cannot be made
 * here: a started profile only opens a TCP connection to its remote host and port. */
package de.blinkt.openvpn.core;

import java.util.HashSet;

public class VpnProfile {
    public final String mName;
    public String mServerName;
    public String mServerPort;
    public boolean mUseUdp;
    public String mUsername;
    public String mPassword;
    /** The CA certificate, inline PEM. */
    public String mCaFilename;
    public HashSet<String> mAllowedAppsVpn = new HashSet<>();
    public boolean mAllowedAppsVpnAreDisallowed = true;

    public VpnProfile(String name) {
        mName = name;
    }
}
